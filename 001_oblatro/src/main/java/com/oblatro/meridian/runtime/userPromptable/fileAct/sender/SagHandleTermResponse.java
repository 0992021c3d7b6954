/*
 * Sends a HandleTermResponse for a session through SagInitTermSender, passing no primitive name or
 * user, because populate() adds no fields for this message.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.sender;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;

public class SagHandleTermResponse extends SagInitTermSender
{
public static String _revision = "$Id: SagHandleTermResponse.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";
public SagHandleTermResponse(FileActWorkerService service, SessionData sessionData)
{
super(service, sessionData, null, null);
}
public boolean send()
{
return super.send("HandleTermResponse");
}
}
