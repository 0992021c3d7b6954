package com.oblatro.meridian.util.sql;

public class DatabaseException extends Exception {
}
