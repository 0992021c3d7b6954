/*
 * Mutable holder for one exchange's results: the return message and code, the thread id, the
 * session and the attachments, each set and read through plain accessors.
 */
package com.oblatro.meridian.userapi.receptacle;

import com.oblatro.meridian.runtime.receptacle.camel.SummitSession;
import com.oblatro.meridian.userapi.Message;

import java.util.Map;

import javax.activation.DataHandler;

public class TransactionContext {

   private Message returnMessage = null;

   /**
    * Starts at -1, which is what getReturnCode gives if setReturnCode never ran.
    */
   private long returnCode = -1;

   /**
    * Defaults to an empty string rather than null.
    */
   private String threadID = "";

   private SummitSession summitSession = null;

   /**
    * Stays null until setAttachments is called; after that it holds the caller's own map.
    */
   private Map<String, DataHandler> attachments;

   // Access Methods

   public SummitSession getSummitSession() {
      return summitSession;
   }

   public void setSummitSession(SummitSession summitReceptacle) {
      this.summitSession = summitReceptacle;
   }

   public String getThreadID() {
      return threadID;
   }

   public void setThreadID(String threadID) {
      this.threadID = threadID;
   }

   public Message getReturnMessage() {
      return returnMessage;
   }

   public void setReturnMessage(Message returnMessage) {
      this.returnMessage = returnMessage;
   }

   public long getReturnCode() {
      return returnCode;
   }

   public void setReturnCode(long returnCode) {
      this.returnCode = returnCode;
   }

   public void setAttachments(Map<String, DataHandler> attachments) {
      this.attachments = attachments;
   }

   /**
    *
    * @return Returns the attachments
    */
   public Map<String, DataHandler> getAttachments() {
      return attachments;
   }

}
