package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

/**
 * Mapping logic from SWIFT Field 405 Rejection Reason to PACS StsRsnInf.
 *
 */
public class F405RejectionReasonMapper extends AbstractIncomingSwiftFieldsMapper
{

	
	
	/**
	 * Mapper implementation.
	 * 
	 * @return the target message
	 * @throws MessageException
	 *             In case of a problem with the message (format issues etc)
	 */
	@Override
	protected Message doMapping() throws MessageException
	{
		// Field 405 is copied unchanged into the proprietary status reason, and only when it is
		// not blank.
		String rejectionReason = sourceMessage.getString(SWIFTFields.F405.getName());
		
		if (!Text.isBlank(rejectionReason))
		{
			pacsMessageAdapter.setStatusReasonProprietary(rejectionReason);
		}
		return targetMessage;
	}
}
