/*
 * When the F79 narrative is non-blank, passes it to setOrgnlRmtInfUstrd with 0 as the second
 * argument, and returns the target message unchanged.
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
* <code>F79NarrativeDescOrgnlMsgMapper</code> assigns non repetitive {@link SWIFTFields#F79} to 
* {@link PacsMessageAdapter#setOrgnlRmtInfUstrd(String, int)}.
*
*/
public class F79NarrativeDescOrgnlMsgMapper extends AbstractIncomingSwiftFieldsMapper {
	
	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	protected Message doMapping() throws MessageException {
		
		String narrative = sourceMessage.getString(SWIFTFields.F79.getName());
		logger.debug("Source Message Narrative Desc is {}", narrative);
		if(!Text.isBlank(narrative)) {
			// The whole narrative goes over in this one call without being split, whatever its
			// length or line breaks.
			pacsMessageAdapter.setOrgnlRmtInfUstrd(narrative, 0);
		}
		
		return targetMessage;
	}

}
