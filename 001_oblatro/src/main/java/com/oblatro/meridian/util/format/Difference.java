package com.oblatro.meridian.util.format;

public class Difference {
}
