package com.oblatro.meridian.util.date;

public class TimestampConverter {
}
