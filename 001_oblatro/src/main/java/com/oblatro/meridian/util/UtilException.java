package com.oblatro.meridian.util;

public class UtilException extends Exception {
}
