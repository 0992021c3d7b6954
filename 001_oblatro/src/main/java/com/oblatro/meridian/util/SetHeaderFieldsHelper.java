package com.oblatro.meridian.util;

public class SetHeaderFieldsHelper {
}
