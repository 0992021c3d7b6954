package com.oblatro.meridian.security;

public class MeridianSecurityException extends Exception {
}
