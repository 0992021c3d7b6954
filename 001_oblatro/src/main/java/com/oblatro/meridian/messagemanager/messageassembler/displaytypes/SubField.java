package com.oblatro.meridian.messagemanager.messageassembler.displaytypes;

/**
 * Swift subfield marker.
 */
public interface SubField {
	// No code required.
}
