package com.oblatro.meridian.devtools;

public class PropertyParser {
}
