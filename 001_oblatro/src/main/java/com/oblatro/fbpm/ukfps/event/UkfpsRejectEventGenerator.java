/*
 * Generates the event id for UKFPS reject messages. It first resolves the original message, from
 * the common CSM service or else from the first entry of a shallow original-message extraction. It
 * then returns no event for outgoing rejects and hands every other reject to the injected reject
 * event generator.
 */
package com.oblatro.fbpm.ukfps.event;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.event.ShallowOriginalMessageListExtractor;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.event.EventGenerator;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@AccountPostingSetting(network = "UKFPS", messageTypes = {"Reject" })

public class UkfpsRejectEventGenerator extends EventGenerator{

	private Message originalMsg;
	
	 @Autowired
    private CommonCSMService commonCSMService;
  
    @Autowired
	private StatusTypeIdentifierService statusTypeIdentifierService;
    
    @Autowired
    private EventGenerator rejectEventGenerator; 

	@Override
	public String generateEventId() throws MessageException, CommonTransactionalException {
		originalMsg = commonCSMService.getOrigMsg(message);

		if (originalMsg == null) {
			// When the service finds no original, the shallow extractor is tried. A null or empty
			// list ends in an exception, so no event id is produced without an original message.
			List<Message> messageList = new ShallowOriginalMessageListExtractor().execute(message);
			if(messageList == null || messageList.size() == 0){
				throw new CommonTransactionalException("Unable to get original message type.");
			}			
			originalMsg = messageList.get(0);
		}		

		// An outgoing reject yields a null event id. Any other direction value is handed on after
		// the delegate has been given this same message.
		if (message.getString(Fields.DIRECTION.getName()).equals(Direction.OUTGOING.getDirection())) {
			return null;
		} else {
			rejectEventGenerator.setMessage(message);
			return rejectEventGenerator.generateEventId();

		}
	}
}
