/*
 * Runtime method marker: AuditableAnnotationProcessor invokes the first such method found, passing
 * the object itself, to get XML.
 */
package com.oblatro.meridian.userapi.domainobjects.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ToXMLString {}
