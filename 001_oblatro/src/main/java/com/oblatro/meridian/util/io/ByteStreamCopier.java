package com.oblatro.meridian.util.io;

public class ByteStreamCopier {
}
