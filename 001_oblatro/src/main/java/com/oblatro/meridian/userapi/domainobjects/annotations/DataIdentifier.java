/*
 * Runtime method marker: AuditableAnnotationProcessor invokes the first such public method it
 * finds, or getId, to get the identifier.
 */
package com.oblatro.meridian.userapi.domainobjects.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DataIdentifier {}
