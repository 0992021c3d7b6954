package com.oblatro.meridian.runtime.filter;

public class SetHeaderFieldsFilter {
}
