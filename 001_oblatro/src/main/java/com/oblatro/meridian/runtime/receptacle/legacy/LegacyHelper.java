package com.oblatro.meridian.runtime.receptacle.legacy;

public class LegacyHelper {
}
