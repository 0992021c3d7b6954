package com.oblatro.meridian.runtime.receptacle.legacy;

public class LegacyConnectionFactory {
}
