/*
 * Declares a public class with no declared members.
 */
package com.oblatro.meridian.repository.loader;

public class WSLookupLoader 
{
}
