package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link AppPropertyConfigDA} to select all application properties (the full APPPROPERTYCONFIG table; read by id).
 */
public class QBEAppPropertyConfig extends AbstractQueryByExample {
}
