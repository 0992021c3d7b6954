package com.oblatro.meridian.runtime.userPromptable.fileAct.sender;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;

/**
 * This class sends a primitive request to
 * the SAG FileAct outbound queue.
 */
public class SagPrimitiveRequest extends SagInitTermSender {
	public static String _revision = "$Id: SagPrimitiveRequest.java,v 1.1 2012-04-24 13:07:38 jdoe Exp $";

	/**
	 * Constructor.
	 * @param service the FileActWorkerService
	 * @param sessionData the SessionData for this connection
	 * @param primitiveName the primitive name
	 */
	public SagPrimitiveRequest (FileActWorkerService service,
								SessionData sessionData,
			                    String primitiveName) {
		// Passes null as the fourth constructor argument of SagInitTermSender.
		super (service, sessionData, primitiveName, null);
	}

	/**
	 * Calls the parent <code>send</code> with the
	 * PrimitiveRequest primitive name to send the request.
	 * @return true if sending the request was successful, false if not 
	 */
	public boolean send () {
		// The primitive name given to the constructor is kept separately; "PrimitiveRequest" is
		// always the message type sent.
		return (super.send("PrimitiveRequest"));
	}
}
