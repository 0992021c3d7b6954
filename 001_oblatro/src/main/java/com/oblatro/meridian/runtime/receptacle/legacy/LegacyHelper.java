package com.oblatro.meridian.runtime.receptacle.legacy;

/**
 * A helper that a legacy worker may hand to the code using it, through its getLegacyHelper
 * method. The flat file worker has none and returns null.
 */
public class LegacyHelper {
}
