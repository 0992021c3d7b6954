/*
 * Copies the block 3 banking priority and MUR fields from the original SWIFT copy into the target
 * message unchanged and returns the target.
 */
package com.oblatro.mpm.mapping.swift.outgoing.groupheaders.common;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTHeaderFields;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.groupheaders.AbstractOutgoingSwiftHeadersMapper;

public class SwiftBlock3Mapper extends AbstractOutgoingSwiftHeadersMapper {

	@Override
	protected Message doMapping() throws MessageException,
			RepositoryCacheException {

		// Both values are read before either is written, so a failed read leaves neither field set
		// by this method.
		String b3PriorityCode = originalSwiftCopy.getString(SWIFTHeaderFields.B3_BANKING_PRIORITY.getName());
		String b3Mur = originalSwiftCopy.getString(SWIFTHeaderFields.B3_MUR.getName());

		targetMessage.setField(SWIFTHeaderFields.B3_BANKING_PRIORITY.getName(), b3PriorityCode);
		targetMessage.setField(SWIFTHeaderFields.B3_MUR.getName(), b3Mur);
		return targetMessage;
	}
}
