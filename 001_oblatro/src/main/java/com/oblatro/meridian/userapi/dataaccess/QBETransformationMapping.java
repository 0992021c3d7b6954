package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link TransformationMappingDA} to select transformation mappings (all of them, or one by id).
 */
public class QBETransformationMapping extends AbstractQueryByExample {
}
