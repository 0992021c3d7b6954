package com.oblatro.meridian.runtime.format;

public class SwiftParser {
}
