package com.oblatro.meridian.util.sql;

public class DatabaseRuntimeException extends RuntimeException {
}
