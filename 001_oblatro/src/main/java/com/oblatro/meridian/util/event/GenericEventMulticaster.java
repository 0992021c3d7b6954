package com.oblatro.meridian.util.event;

public class GenericEventMulticaster {
}
