package com.oblatro.meridian.util.naming;

public class JNDINameCreator {
}
