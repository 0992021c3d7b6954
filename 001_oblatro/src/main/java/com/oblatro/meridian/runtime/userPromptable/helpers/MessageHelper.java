package com.oblatro.meridian.runtime.userPromptable.helpers;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.config.PaymentReleaseConfigurationManager;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class MessageHelper {
   public static final String _revision = "$Id: MessageHelper.java,v 1.4 2014-08-05 12:55:24 devuser Exp $";
   private static Logger LOGGER = LoggerFactory.getLogger(MessageHelper.class);
   private DateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");

   /**
    * Delegates to the repository facade bound to this runtime's repository; the facade is released
    * in finally whether or not the call succeeds.
    */
   public void transmitMessage(String nodeName, String key) throws MeridianException, RemoteException {
      RepositoryInstanceFacade repositoryFacade = null;
      try {
         repositoryFacade = AppContextManager.getBean(RepositoryInstanceFacade.class);
         repositoryFacade.setIntegrationFlowName(getRepositoryName());
         repositoryFacade.transmitMessage(nodeName, key);
      } catch (Exception e) {
         handleException(e, "Unable to transmit message on node " + nodeName + " with key " + key);
      } finally {
         if (repositoryFacade != null) {
            // Released on every path, including after a failed lookup or transmit, so no facade
            // outlives the call.
            repositoryFacade.remove();
         }
      }
   }

   /**
    * Wraps the checked MeridianException in an unchecked IllegalStateException and keeps it as the
    * cause.
    */
   public String getRepositoryName() throws IllegalStateException {
      String repositoryName;
      try {
         repositoryName = LookupUtil.getInstance().getRepositoryName();
      } catch (MeridianException e) {
         throw (IllegalStateException) new IllegalStateException("Unable to retrieve repository name").initCause(e);
      }
      return repositoryName;
   }
   
   private void handleException(Exception e, String loggingMessage) throws MeridianException, RemoteException  {
	   throw new IllegalStateException("[AL] Handle me please, I don't know what I am doing here!");
   }
   
   public Message browseMessage(String nodeName, String key) throws MeridianException, RemoteException {
      RepositoryInstanceFacade repositoryFacade = null;
      try {
         repositoryFacade = AppContextManager.getBean(RepositoryInstanceFacade.class);
         // The facade must be bound to the repository before browsing, otherwise the lookup by
         // node and key has no repository to search.
         repositoryFacade.setIntegrationFlowName(getRepositoryName());
         Message msg = repositoryFacade.browseMessage(nodeName, key);
         return msg;
      } catch (Exception e) {
         handleException(e, "Unable to browse message on node " + nodeName + " with key " + key);
      } finally {
         if (repositoryFacade != null) {
            repositoryFacade.remove();
         }
      }
      return null;
   }

   public PaymentRelease getPaymentRelease(Message msg) {
      ConfigurationManager paymentReleaseConfigurationManager = AppContextManager.getBean(PaymentReleaseConfigurationManager.class);
      PaymentRelease paymentRelease;
      try {
         // A MessageException is logged and turned into null, so callers must handle a null
         // release.
         paymentRelease = (PaymentRelease) paymentReleaseConfigurationManager.findByMessage(msg);
      } catch (MessageException e) {
         LOGGER.warn("Exception encountered while retrieving Payment Release Configuration", e);
         paymentRelease = null;
      }
      return paymentRelease;
   }

   /**
    * Method that will retrieve a particular Field Object from the message.
    * It will check to see if the Field is of Type Date and return an converted object as such.
    * If the Field is of Type String it will perform a parse on the data and return a converted objec.
    * If the Field if of any other type (Float, Number, etc) it will NOT perform any conversion and will return null.  
    * @param msg meridian Message object
    * @param fieldName The field we wish to retrieve
    * @return will return the given field's underlying format Date or String data as a converted java.util.Date object.
    */
   public Date getFieldAsDate(Message msg, String fieldName) {
	   Date returnDate = null;
	   try {
		   // A blank field name, a missing field, or a field type other than 2 or 0 all give null
		   // without an exception.
		   if (!Text.isBlank(fieldName)) {
		       Field f = msg.getField(fieldName);
		       if (f != null) {
		           // type 2 is a date field, type 0 a string field
		           if (f.getFieldAttributes().type == 2) {
		               returnDate = f.getDate();
		           } else if (f.getFieldAttributes().type == 0) {
		               // String fields must start with an eight-digit year-month-day value. A
		               // parse failure is logged below and null is returned.
		               returnDate = yyyyMMdd.parse(f.getString());
		           }
		       }
		   }
	   } catch (Exception e) {
		  LOGGER.error("Error converting Field " + fieldName + " to a date.  Returning null.  Exception was ", e);
	   }
	   return returnDate;
   }
}
