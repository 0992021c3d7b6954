/*
 * Sends a DestroyContextRequest for one user. It passes that request name to the shared
 * SagInitTermSender send logic, which uses the given session data, and returns whether the send
 * succeeded.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.sender;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;

public class SagDestroyContextRequest extends SagInitTermSender {
	public static String _revision = "$Id: SagDestroyContextRequest.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";

	public SagDestroyContextRequest(FileActWorkerService service,SessionData sessionData,String user) {
		
		// As for context creation, the third superclass argument is null and only the service,
		// session data and user are supplied.
		super(service, sessionData, null, user);
		
	}
	
	public boolean send() {
		return super.send("DestroyContextRequest");
	}
}
