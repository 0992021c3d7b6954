package com.oblatro.meridian.util.xml;

public class XMLPrinter {
}
