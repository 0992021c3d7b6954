package com.oblatro.meridian.util.sql;

public class DatabaseProductInfo {
}
