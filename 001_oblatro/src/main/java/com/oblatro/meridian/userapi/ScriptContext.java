package com.oblatro.meridian.userapi;

import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.webservice.WebServiceLookup;
import com.oblatro.meridian.shared.ContextException;

import java.sql.Connection;
import java.util.List;

/**
 * Services a script can call for the node now executing. Nearly every call declares
 * ContextException, so a script must catch or rethrow it.
 */
public interface ScriptContext
{

   public void trace(String msg);

   public Lookup getLookup(String lookupName) throws ContextException;

   // returns the value of the parameter, or null
   public String getParameter(String name) throws ContextException;

   // sets the value of the parameter
   public void setParameter(String name, String value) throws ContextException;

   /**
    * Raise an alert with given name to be managed by the Operator team
    *
    * @param name the name of the alert to be raised.
    * @param logData the additional information to log to the alert.
    * @param description   additional description of the alert to log
    * @throws ContextException if the alert cannot be raised
    */
   public void alert(String name, String logData, String description)
      throws ContextException;


   /**
    * Raise an alert with given name to be managed by the Operator team
    *
    * @param name the name of the alert to be raised.
    * @param logData the additional information to log to the alert.
    * @param description   additional description of the alert to log
    * @throws ContextException if the alert cannot be raised
    */
   public void alert(String name, List logData, String description)
      throws ContextException;

   /**
    * Add the supplied message to the specified named publishing log
    * @param listName the name of the log to publish the alert to, the name
    * must match that defined in the Project and underlying .lst file
    * @param text the text to log
    * @throws ContextException if the log cannot be published
    */
   public void log(String listName, String text) throws ContextException;


   /**
    * Add the supplied messages to the specified named publishing log
    * @param listName the name of the log to publish the alert to, the name
    * must match that defined in the Project and underlying .lst file
    * @param messages the messages to log
    * @throws ContextException if the log cannot be published
    */
   public void log(List messages, String listName) throws ContextException;


   /**
    * Reports against a specific message, unlike alert, which takes only a name and free text.
    */
   public void error(Message message, String description)
      throws ContextException;

   /**
    * Lookup failure comes back as ContextException, not SQLException.
    */
   public Connection getConnection(String name) throws ContextException;

   public MessageTransformer getMessageTransformer(MessageTransformerProperties pro)
      throws ContextException;

   /**
    * Resolves one operation of a named service; pass the result as the ws argument of
    * invokeWebService.
    */
   public WebServiceLookup getWebServiceLookup(String serviceName, String operationName)
      throws ContextException;

   /**
    * Declares FilterException, not ContextException, so a handler written for the other calls here
    * will not catch this failure.
    */
   public Message invokeWebService(Message msg, Message dataTmpl, WebServiceLookup ws)
      throws FilterException;

   public NameSpaceMapper getNameSpaceMapper(String projectName);

   /**
    * Neither mapper call declares a checked exception, unlike the rest of this interface.
    */
   public NameSpaceMapper getNameSpaceMapperForCurrentProject();

   /**
    * suspending a node will prevent any threads from entering that node.
    * @param nodeName must be a fully qualified node name e.g. com.oblatro.apps.start
    * @return true if the node was found and suspended.
    * @throws ContextException
    */
   public boolean suspendNode(String nodeName) throws ContextException;

   /**
    * Resuming a node will re-enable a suspended node. If the node is not
    * already suspended when this is called it will be left disabled.
    * @param nodeName must be a fully qualified node name e.g. com.oblatro.apps.start
    * @return true if the node was found in a disabled state and re-enabled.
    * @throws ContextException
    */
   public boolean resumeNode(String nodeName) throws ContextException;


   //
   // new logging methods.
   // The first "word" in the message is the category and determines the log level and what extra data will be logged.
   // subsequent line will be logged but only an appropriate default prefix will be chosen.
   //
   // e.g. logDebug("UTIL_MY_STUFF Here is some debug logging");
   // e.g. UTIL_MY_STUFF should be declared as a default prefix for the asset and log at TRACE_DEBUG level
   //

   void logDebug(String msg, Object... args);
   /**
    * Follows the same rule as logDebug: the first word of msg is the category that sets the level.
    */
   void logInfo(String msg, Object... args);
   void logWarn(String msg, Object... args);
   void logError(String msg, Object... args);
}
