package com.oblatro.meridian.runtime.csm.network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NetworkConfiguration {

    String network();

    /**
     * Orders {@link NetworkIdentifier} implementations in cases where multiple implementations could simultaneously
     * return true for {@link NetworkIdentifier#isMessageForThisNetwork}
     * 
     * @return The priority associated with the implementation (lower numbers are checked first. Default=0)
     */
    int priority() default 0;

}
