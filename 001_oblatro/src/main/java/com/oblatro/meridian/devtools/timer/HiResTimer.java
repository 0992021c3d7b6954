package com.oblatro.meridian.devtools.timer;

public class HiResTimer {
}
