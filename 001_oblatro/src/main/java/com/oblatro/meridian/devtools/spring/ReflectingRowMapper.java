package com.oblatro.meridian.devtools.spring;

public class ReflectingRowMapper {
}
