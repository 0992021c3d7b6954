/*
 * Declares five enum constants with no fields or methods.
 */
package com.oblatro.meridian.util.swift;

public enum SwiftErrorCodes {
	D10, C30, C12, D06, C06
}
