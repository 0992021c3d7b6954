package com.oblatro.meridian.shared;

public class EmailException extends Exception {
}
