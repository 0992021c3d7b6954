package com.oblatro.meridian.devtools.spring;

public class StringRowMapper {
}
