package com.oblatro.meridian.security;

public class SecurityAuthorisation {
}
