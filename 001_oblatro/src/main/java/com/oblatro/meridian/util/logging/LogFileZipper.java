package com.oblatro.meridian.util.logging;

public class LogFileZipper {
}
