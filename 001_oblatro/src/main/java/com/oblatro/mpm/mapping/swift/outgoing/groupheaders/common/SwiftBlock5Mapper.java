/*
 * Copies the block 5 content field from the original SWIFT copy into the target message as a
 * single value and returns the target.
 */
package com.oblatro.mpm.mapping.swift.outgoing.groupheaders.common;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTHeaderFields;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.groupheaders.AbstractOutgoingSwiftHeadersMapper;

public class SwiftBlock5Mapper extends AbstractOutgoingSwiftHeadersMapper {

	@Override
	protected Message doMapping() throws MessageException,
			RepositoryCacheException {
		
		String b5Content = originalSwiftCopy.getString(SWIFTHeaderFields.B5_CONTENT.getName());
		
		targetMessage.setField(SWIFTHeaderFields.B5_CONTENT.getName(), b5Content);
		return targetMessage;
	}
}
