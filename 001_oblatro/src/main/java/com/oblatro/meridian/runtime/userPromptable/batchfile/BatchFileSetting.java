/*
 * An annotation kept at runtime that carries a service type string and a Direction, so code can
 * read both values through reflection.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BatchFileSetting {

    String serviceType();

    Direction direction();
}
