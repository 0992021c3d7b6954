/*
 * Contract that turns a pacs message and a reported SWIFT field error into the pacs element and
 * value behind that field.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.swift.mapping;

import com.oblatro.meridian.runtime.filter.csm.validation.fed.SWIFTFieldDetails;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.library.ErrorDetails;

public interface SWIFTMapping {
	/**
	 * May throw MessageException. The MT202 implementation returns a result for any non-null tag.
	 */
	public SWIFTFieldDetails convertToSwiftFieldDetails(final PacsMessageAdapter pacsMessageAdapter, final ErrorDetails errorDetails)
			throws MessageException;
}
