package com.oblatro.meridian.security;

public interface StrictSecurityLoader {
}
