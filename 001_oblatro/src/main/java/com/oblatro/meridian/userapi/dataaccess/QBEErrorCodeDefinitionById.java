package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link ErrorCodeDefinitionDA} to select an error code definition by its id.
 */
public class QBEErrorCodeDefinitionById extends AbstractQueryByExample {
}
