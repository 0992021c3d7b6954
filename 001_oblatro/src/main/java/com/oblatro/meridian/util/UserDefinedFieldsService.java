package com.oblatro.meridian.util;

public interface UserDefinedFieldsService {
}
