package com.oblatro.meridian.runtime.common;

public class LookupImpl {
}
