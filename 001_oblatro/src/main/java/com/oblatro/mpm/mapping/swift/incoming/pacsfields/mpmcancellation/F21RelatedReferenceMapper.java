/*
 * Uses the F21 related reference as both the original message id and the original transaction id
 * on the pacs adapter; the target message itself is not touched.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmcancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* <code>F21RelatedReferenceMapper</code> assigns repetitive {@link SWIFTFields#F21} to 
* {@link PacsMessageAdapter#setOriginalMessageId(String)} and {@link PacsMessageAdapter#setOriginalTransactionId(String)}.
*
*/

public class F21RelatedReferenceMapper extends AbstractIncomingSwiftFieldsMapper {
	
	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	protected Message doMapping() throws MessageException {
		String relatedReference = sourceMessage.getString(SWIFTFields.F21.getName());
		logger.debug("Source Message Related Reference is {}", relatedReference);

		// Both ids are set together from the same value or not at all: a blank reference skips
		// both calls, so neither id is written by this mapper.
		if (!Text.isBlank(relatedReference)) {
			pacsMessageAdapter.setOriginalMessageId(relatedReference);
			pacsMessageAdapter.setOriginalTransactionId(relatedReference);
		}
		
		return targetMessage;
	}

}
