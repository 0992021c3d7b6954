/*
 * Uses the F20_202 transaction reference as both the cancellation id and the message id on the
 * pacs adapter, and returns the target message without changing it.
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
* <code>F20TransactionReferenceNumberMapper</code> assigns non repetitive {@link SWIFTFields#F20_202}
* to {@link PacsMessageAdapter#setCancellationId(String)} and {@link PacsMessageAdapter#setMessageId(String)}.
*
*/

public class F20TransactionReferenceNumberMapper extends AbstractIncomingSwiftFieldsMapper {
	
	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	protected Message doMapping() throws MessageException {
		
		String trn = sourceMessage.getString(SWIFTFields.F20_202.getName());
		logger.debug("Source Message TRN is {}", trn);
		
		// A blank reference sets neither id, so whatever the adapter already held for them stays
		// as it was.
		if (!Text.isBlank(trn)) {
			pacsMessageAdapter.setCancellationId(trn);
			pacsMessageAdapter.setMessageId(trn);
		}
		
		return targetMessage;
	}

}
