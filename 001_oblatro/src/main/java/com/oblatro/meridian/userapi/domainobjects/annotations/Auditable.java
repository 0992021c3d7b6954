/*
 * Runtime class marker whose dataname AuditableAnnotationProcessor reads, rejecting a null or
 * blank value with a RuntimeException.
 */
package com.oblatro.meridian.userapi.domainobjects.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Auditable
{   
    public String dataname();
}
