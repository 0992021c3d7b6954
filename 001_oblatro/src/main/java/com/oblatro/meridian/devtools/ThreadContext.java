package com.oblatro.meridian.devtools;

public class ThreadContext {
}
