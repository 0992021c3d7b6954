/*
 * Runtime method marker for the equality method AuditableAnnotationProcessor calls; without one,
 * public equals(Object) is used.
 */
package com.oblatro.meridian.userapi.domainobjects.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FineEquals {}
