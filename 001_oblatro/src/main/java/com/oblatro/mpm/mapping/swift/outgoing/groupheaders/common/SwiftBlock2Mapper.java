/*
 * Copies four block 2 header fields (input time, output date, output time and MIR) from the
 * original SWIFT copy into the target message unchanged and returns the target.
 */
package com.oblatro.mpm.mapping.swift.outgoing.groupheaders.common;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTHeaderFields;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.groupheaders.AbstractOutgoingSwiftHeadersMapper;

public class SwiftBlock2Mapper extends AbstractOutgoingSwiftHeadersMapper {

	@Override
	protected Message doMapping() throws MessageException,
			RepositoryCacheException {

		// All four values are read before any is written. A MessageException on a read therefore
		// leaves the target without any block 2 field set by this method.
		String b2InputTime = originalSwiftCopy.getString(SWIFTHeaderFields.B2_O_INPUT_TIME.getName());
		String b2OutputDate = originalSwiftCopy.getString(SWIFTHeaderFields.B2_O_OUTPUTDATE.getName());
		String b2OutputTime = originalSwiftCopy.getString(SWIFTHeaderFields.B2_O_OUTPUTTIME.getName());
		String b2Mir = originalSwiftCopy.getString(SWIFTHeaderFields.B2_O_MIR.getName());

		targetMessage.setField(SWIFTHeaderFields.B2_O_INPUT_TIME.getName(), b2InputTime);
		targetMessage.setField(SWIFTHeaderFields.B2_O_MIR.getName(), b2Mir);
		targetMessage.setField(SWIFTHeaderFields.B2_O_OUTPUTDATE.getName(), b2OutputDate);
		targetMessage.setField(SWIFTHeaderFields.B2_O_OUTPUTTIME.getName(), b2OutputTime);
		return targetMessage;
	}
}
