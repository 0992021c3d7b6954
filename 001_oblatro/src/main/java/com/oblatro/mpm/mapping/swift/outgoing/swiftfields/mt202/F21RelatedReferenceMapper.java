/*
 * Supplies AbstractReferenceMapper's hooks for the MT202 field 21: the pacs end-to-end id as
 * reference, this class's logger and the F21 field name.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt202;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.AbstractReferenceMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class F21RelatedReferenceMapper extends AbstractReferenceMapper
{
	@Override
	protected String getReference() {
		getLogger().debug("EndToEndID is : '{}' ", pacsMessageAdapter.getEndToEndId());
		// Returned as is, with no blank check or fallback, so a missing end-to-end id passes
		// straight through.
		return pacsMessageAdapter.getEndToEndId();		
	}

	@Override
	protected Logger getLogger() {	
		return LoggerFactory.getLogger(F21RelatedReferenceMapper.class);
	}

	@Override
	protected String getSWIFTField() {
		return SWIFTFields.F21.getName();
	}

}
