/*
 * Defines a strategy that maps a message to the id of a matching message, plus a factory that
 * builds that strategy from a configured class name.
 */
package com.oblatro.meridian.runtime.userapi.cover;

import com.oblatro.meridian.userapi.Message;

@FunctionalInterface
public interface CoverMatcher {
    int getMatchId(Message msg);

    public static class Factory {
        /**
         * Creates the class through its no-arg constructor. A class that loads but does not
         * implement CoverMatcher yields a NullCoverMatcher (match id 0) rather than an error; load
         * or construction failures become IllegalArgumentException.
         */
        public static CoverMatcher create(String customClassName) {
            try {
                Object customClass = Class.forName(customClassName).newInstance();

                if (customClass instanceof CoverMatcher) {
                    return (CoverMatcher) customClass;
                } else {
                    return new NullCoverMatcher();
                }
            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
                throw new IllegalArgumentException("Unable to create an instance of cover matcher custom class.", e);
            }
        }
    }
}
