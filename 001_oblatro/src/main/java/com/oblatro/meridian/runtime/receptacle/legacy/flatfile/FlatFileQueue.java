package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

public class FlatFileQueue {
}
