package com.oblatro.meridian.shared;

public class MessageNotFoundRuntimeException extends RuntimeException {
}
