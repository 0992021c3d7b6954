/*
 * Declares an empty public class with no members beyond the default constructor.
 */
package com.oblatro.meridian.repository.loader;

public class BankFusionRepositoryDocLoader {
}
