/*
 * Builds and sends session-level messages that have no transfer record, such as
 * HandleInitResponse, HandleTermResponse, the context requests and primitive requests.
 * send(msgName) fills the message through populatePrimitive for "PrimitiveRequest" or through
 * populate for any other name, and either path sets the envelope's msgFormat. It then wraps the
 * XML in the session envelope and writes it to the client request queue named by the session's
 * profile. It returns true only when the MQ write succeeds, storing the message id on the session;
 * build and write failures are logged and return false.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.sender;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;

import org.apache.log4j.Logger;

public class SagInitTermSender extends SagSender
{
public static String _revision = "$Id: SagInitTermSender.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";

Logger logger = Logger.getLogger(SagInitTermSender.class);

private SessionData sessionData;
/**
 * Read only when send is called with "PrimitiveRequest"; the init and term response senders pass
 * null.
 */
private String primitiveName;
/**
 * The user whose session details supply the security context, password and flags; this is null for
 * HandleTermResponse, which uses none of them.
 */
private String user;

public SagInitTermSender(FileActWorkerService service, SessionData sessionData,
                        String primitiveName, String user)
{
super();
this.service = service;
this.sessionData = sessionData;
this.primitiveName = primitiveName;
this.user = user;
}

public boolean send(String msgName)
{
boolean messageSentOk = false;
logger.debug("Sending " + msgName + "...");

String textMessage = null;
try
	{
	logger.debug("Creating " + msgName + "...");
	Message message = getEmptyMessage("SWIFTNet", msgName);

	if (msgName.equals("PrimitiveRequest"))
		{
		logger.debug("Populating primitive " + primitiveName + "...");
		message = populatePrimitive(message);
		}
	else
		{
		logger.debug("Populating message " + msgName + "...");
		message = populate(message, msgName);
		}
	
	logger.debug("Converting message to text...");
	textMessage = getXmlMessage(message);
	logger.debug("Message " + msgName + " is " + loggableText(msgName, textMessage));
	// The envelope is added with false as the third argument, unlike the transfer responses, which
	// pass true.
	textMessage = sessionData.envelope.add(textMessage, msgName, false);
	logger.debug("Message with envelope is " + loggableText(msgName, textMessage));
	}
catch (Exception e)
	{
	logger.error("Error creating " + msgName, e);
	}

if (textMessage != null)
	{
        logger.debug("Getting queue managers and queue names...");
        // The queue details are read from the service on each send, using the session's profile id
        // rather than a transfer record.
        String queueManager = service.getProfileData(sessionData.getProfileId()).getClientRequestConnection();
        String queueName = service.getProfileData(sessionData.getProfileId()).getClientRequestQueue();

        String replyToQueueManager      = service.getProfileData(sessionData.getProfileId()).getReplyToQueueManager();
        String replyToQueueName = service.getProfileData(sessionData.getProfileId()).getClientReplyToQueueName();

	logger.debug("Sending " + msgName + " '" + loggableText(msgName, textMessage) +
		"' to '" + queueManager + "#" + queueName + "' with replyTo '" +
		replyToQueueManager + "#" + replyToQueueName + "' ...");
	try
		{
		// There is no transfer record at this level, so null is passed, and "InitTermSender" is
		// given in the slot where the other senders pass their message name.
		String messageId = sendToMQ(null, "InitTermSender",
                        queueManager, queueName, replyToQueueManager, replyToQueueName, textMessage);

		// The message id is kept on the session, since there is no transfer record to hold it.
		sessionData.setSentMessageDetails(messageId);
		logger.debug("Message written, messageId=" + messageId);
                messageSentOk = true;
		}
	catch (Exception e)
		{
                logger.error("Error writing " + msgName + " to Sag MQ", e);
		}
        }

logger.debug("Send complete");
return messageSentOk;
} // end send()

// CreateContextRequest carries the user's password, so its text is not logged
private String loggableText(String msgName, String text)
{
if ("CreateContextRequest".equals(msgName))
	{
	return "<content hidden>";
	}
return text;
}

// fill in the fields specific to each message
private Message populate(Message msg, String msgName) throws PromptableFatalException
{
try
{
// The format is stored on the session's envelope, so it stays set for later messages until the
// next populate or populatePrimitive call changes it.
sessionData.envelope.msgFormat = "Sag:SNL";

// A name not matched below, including HandleTermResponse, comes back with no fields added; any
// exception is rethrown as PromptableFatalException, which send() catches and logs.
if (msgName.equals("HandleInitResponse"))
	{
	msg.setField("CryptoMode", "Automatic");
	msg.setField("FACryptoMode", "Automatic");


        RepeatBlock rbContext = msg.getRepeatBlock("AuthorisationContext");
        rbContext.addElement();
	String securityContext = sessionData.getUserSecurityContext(user);
	rbContext.setField("UserDN", securityContext);
	}
else if (msgName.equals("CreateContextRequest"))
	{
	// FileName carries the user name, and the signing, encrypting and authorising flags are sent
	// as upper-cased text.
	msg.setField("FileName", user);
	msg.setField("Password", sessionData.getUserPassword(user));
	msg.setField("Sign",
		String.valueOf(sessionData.getUserSigning(user)).toUpperCase());
	msg.setField("Decrypt",
		String.valueOf(sessionData.getUserEncrypting(user)).toUpperCase());
	msg.setField("Authorisation",
		String.valueOf(sessionData.getUserAuthorising(user)).toUpperCase());
	}
else if (msgName.equals("DestroyContextRequest"))
	{
        RepeatBlock rbSec = msg.getRepeatBlock("SecurityContext");
        rbSec.addElement();
	rbSec.setField("UserDN", sessionData.getUserSecurityContext(user));
	}
else if (msgName.equals("HandleTermResponse"))
	{
	}

return msg;
}
catch (Exception e)
	{
        throw new PromptableFatalException("Failed to populate message " + msgName, e);
	}
}

// fill in the fields of a primitive request
private Message populatePrimitive(Message msg) throws PromptableFatalException
{
try
{
String pname = primitiveName;

sessionData.envelope.msgFormat = "Sag:Primitive";

msg.setField("PrimitiveName", pname);
msg.setField("PrimitiveRelease", "SAG 4.0");

// StartServer sends the envelope's applicationId as its command line; StopServer sends an empty
// flag element; any other primitive name gets only the name and release fields.
if (pname.equals("StartServer"))
	{
        RepeatBlock rbStart = msg.getRepeatBlock("StartServerRequest");
        rbStart.addElement();
        RepeatBlock rbCmdLine = rbStart.getRepeatBlock("CommandLine");
        rbCmdLine.addElement();
        rbCmdLine.setField("Line", sessionData.envelope.applicationId);
	}
else if (pname.equals("StopServer"))
	{
        msg.setField("StopServerRequest", ""); // element only used as flag
	}

return msg;
}
catch (Exception e)
	{
        throw new PromptableFatalException("Failed to populate primitive message " + primitiveName, e);
	}
}
}
