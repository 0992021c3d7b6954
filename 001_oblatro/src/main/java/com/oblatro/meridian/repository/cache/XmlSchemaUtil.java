package com.oblatro.meridian.repository.cache;

public class XmlSchemaUtil {
}
