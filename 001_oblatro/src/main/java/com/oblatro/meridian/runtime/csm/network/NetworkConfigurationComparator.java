/*
 * Orders objects by the priority of the NetworkConfiguration annotation on their runtime class,
 * lower numbers first.
 */
package com.oblatro.meridian.runtime.csm.network;

import java.util.Comparator;

/**
 * Orders objects by the priority of their {@link NetworkConfiguration} annotation.
 */
public class NetworkConfigurationComparator implements Comparator<Object> {
    @Override
    public int compare(Object o1, Object o2) {
        NetworkConfiguration annotationO1 = o1.getClass().getAnnotation(NetworkConfiguration.class);
        NetworkConfiguration annotationO2 = o2.getClass().getAnnotation(NetworkConfiguration.class);

        if (null != annotationO1 && null != annotationO2) {
            // For priorities 1 and 3 this yields -2, placing the first object earlier.
            return annotationO1.priority() - annotationO2.priority();
        } else {
            // If either class lacks the annotation, the two objects count as equal.
            return 0;
        }
    }
}
