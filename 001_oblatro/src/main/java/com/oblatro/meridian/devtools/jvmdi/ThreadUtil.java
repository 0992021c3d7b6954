package com.oblatro.meridian.devtools.jvmdi;

public class ThreadUtil {
}
