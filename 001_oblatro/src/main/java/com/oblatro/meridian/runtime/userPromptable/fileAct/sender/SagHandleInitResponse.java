/*
 * Sends a HandleInitResponse for one user's session through SagInitTermSender, with no primitive
 * name, so that populate() sets the crypto modes and the user's security context.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.sender;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;

public class SagHandleInitResponse extends SagInitTermSender
{
public static String _revision = "$Id: SagHandleInitResponse.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";
public SagHandleInitResponse(FileActWorkerService service, SessionData sessionData, String user)
{
super(service, sessionData, null, user);
}
public boolean send()
{
return super.send("HandleInitResponse");
}
}
