package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.acknak;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

/**
 * The <code>F405RejectionReasonMapper</code> class maps Status Reason Proprietary
 * from the SWIFT pacs.002 Message to field 405 of the target message.
 *
 *
 */
public class F405RejectionReasonMapper extends AbstractOutgoingSwiftFieldsMapper {

	@Override
	protected Message doMapping() throws MessageException {
		final String stsRsn = pacsMessageAdapter.getStatusReasonProprietary();
		// Field 405 stays unset when no proprietary reason is present, rather than being set to an
		// empty value.
		if (!Text.isBlank(stsRsn)) {
			targetMessage.setField(SWIFTFields.F405.getName(), stsRsn);
		}
		return targetMessage;
	}

}
