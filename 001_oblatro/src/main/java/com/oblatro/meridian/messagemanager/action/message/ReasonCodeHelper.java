/*
 * Supplies reason-code lists for payment messages and mandates. Two methods return fixed STEP2
 * code lists. The other lookups either fill a query-by-example or pass the message's network field
 * to the message manager facade, which they get from the AppConfig given at construction. Those
 * facade calls catch data, message and remote failures, log them at debug level and return an
 * empty map instead, so a caller cannot tell a failed lookup from a network with no codes.
 */
package com.oblatro.meridian.messagemanager.action.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.QBEErrorCodeDefinition;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ReasonCodeHelper
{

   /**
    * Compared case-insensitively, so "step2" or "Step2" also selects the STEP2 code lists.
    */
   private static final String STEP2_CSM = "STEP2";

   /**
    * Source of properties, the system user and both facades; every method except the two
    * fixed-list ones dereferences it, so it must not be null.
    */
   private AppConfig appConfig;
   private static final Logger logger = Logger.getLogger(ReasonCodeHelper.class.getName());

   public ReasonCodeHelper(AppConfig appConfig)
   {
      this.appConfig = appConfig;
   }


   /**
    * Returns the list of all reason codes which do not need additional reason codes
    *
    * @param network
    * @return
    */
   public List<String> getCancNOAdditionalReason(String network, boolean isCancellation,
         boolean isOriginalMessagePayment)
   {
      // Stays null for any network other than STEP2, so callers must null-check; STEP2 without
      // cancellation gives an empty list, not null.
      List<String> codesWithNoAdditionalReasons = null;

      // A null network throws NullPointerException here rather than returning null.
      if (network.equalsIgnoreCase(STEP2_CSM))
      {
         codesWithNoAdditionalReasons = new ArrayList<String>();

         if (isCancellation)
         {
            codesWithNoAdditionalReasons.add("DUPL");
            codesWithNoAdditionalReasons.add("TECH");

            // Example: STEP2 cancellation of a payment gives [DUPL, TECH], while a non-payment
            // original gives [DUPL, TECH, FRAD, CUST].
            if (!isOriginalMessagePayment)
            {
               codesWithNoAdditionalReasons.add("FRAD");
               codesWithNoAdditionalReasons.add("CUST");
            }
         }
      }

      return codesWithNoAdditionalReasons;

   }

   /**
    * Returns the list of all negative resolution codes which do not need additional reason codes
    *
    * @param network
    * @param isNegativeResolution
    * @return
    */
   public List<String> getNegativeResNOAdditionalReason(String network, boolean isNegativeResolution)
   {
      // Null unless the network is STEP2 and the flag is true; in that case the six codes are
      // always returned together.
      List<String> codesWithNoAdditionalReasons = null;

      if (network.equalsIgnoreCase(STEP2_CSM) && isNegativeResolution)
      {
         codesWithNoAdditionalReasons = new ArrayList<String>();
         codesWithNoAdditionalReasons.add("CUST");
         codesWithNoAdditionalReasons.add("NOAS");
         codesWithNoAdditionalReasons.add("AC04");
         codesWithNoAdditionalReasons.add("AM04");
         codesWithNoAdditionalReasons.add("NOOR");
         codesWithNoAdditionalReasons.add("ARDT");
      }

      return codesWithNoAdditionalReasons;

   }

   /**
    * This method parses a CSV from a property and returns it as List of Strings.
    *
    * @param propName
    * @return list
    * @throws ParseException
    */
   public List<String> parseCSVFromProperty(String propName) throws ParseException
   {
      List<String> parsedCSV = new ArrayList<String>();
      String propFile = appConfig.getProperty(propName);

      // A missing or blank property yields an empty list rather than reaching the CSV parser, so
      // the result is never null from this branch.
      if (!Text.isBlank(propFile))
      {
         parsedCSV = Text.parseCsv(propFile);
      }
      return parsedCSV;
   }

   /**
    * Returns the list of reason codes for a given message and Trnsaction Type
    *
    * @param message
    * @param messageType
    * @param transactionType
    * @return
    */
   public Map<String, String> getCSMReasonCodes(Message message, String messageType, String transactionType)
         throws CommonTransactionalException
   {

      Map<String, String> csmReasonCodes = new HashMap<String, String>();
      QBEErrorCodeDefinition qbe = new QBEErrorCodeDefinition();

      try
      {
         qbe.setNetwork(message.getString(Fields.NETWORK.getName()));
         qbe.setMessageType(messageType);
         qbe.setTransactionType(transactionType);

         // A null transactionType throws NullPointerException here, outside the try/catch, as do
         // other unchecked exceptions.
         if (transactionType.equals(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType()))
         {
            // Only the MPM debit type needs the message cast to XmlMessage; a message of another
            // class fails with ClassCastException, which is not caught.
            final PacsMessageAdapter msgAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);

            String localInstrumentType = msgAdapter.getLocalInstrument();
            // The local instrument narrows the query only when present, so a blank value leaves
            // the query matching every instrument.
            if (!Text.isBlank(localInstrumentType))
            {
               qbe.setLocalInstrumentType(localInstrumentType);
            }

         }
         // The facade result replaces the empty default only on success; any caught exception
         // leaves the empty map from above.
         csmReasonCodes = getMMFacade().readErrorCodesForMessageType(qbe);

      }
      catch (final DataTypeException dte)
      {
         logger.debug("Something is wrong with the Data");
      }
      catch (final MessageException me)
      {
         logger.debug("Message is invalid..");
      }
      catch (java.rmi.RemoteException re)
      {
         logger.debug("Unable to connect to Facade..");
      }
      // Guarded so the map is not converted to a string when debug logging is off.
      if (logger.isDebugEnabled())
      {
         logger.debug("Got CSM Reason codes: " + csmReasonCodes);
      }

      return csmReasonCodes;
   }

   /**
    * Returns the list of reason codes for a given mandate and message type
    *
    * @param mandate
    * @param messageType
    * @return
    */
   public Map<String, String> getCSMReasonCodes(Mandate mandate, String messageType)
   {

      Map<String, String> csmReasonCodes = new HashMap<String, String>();
      QBEErrorCodeDefinition qbe = new QBEErrorCodeDefinition();

      try
      {
         // Only RemoteException is caught here; a mandate without a direct debit scheme fails with
         // an unchecked exception.
         qbe.setNetwork(mandate.getDirectDebitScheme().getValue());
         qbe.setMessageType(messageType);
         csmReasonCodes = getMMFacade().readErrorCodesForMessageType(qbe);

      }
      catch (java.rmi.RemoteException re)
      {
         logger.debug("Unable to connect to Facade..");
      }
      if (logger.isDebugEnabled())
      {
         logger.debug("Got CSM Reason codes: " + csmReasonCodes);
      }

      return csmReasonCodes;
   }

   /**
    * Returns the list of reason codes for a given message
    *
    * @param message
    * @return
    */
   public Map<String, String> getCSMReasonCodes(Message message)
   {

      Map<String, String> csmReasonCodes = new HashMap<String, String>();

      try
      {
         // Uses the application's system user rather than a caller-supplied user, and queries by
         // network alone with no message type or transaction type filter.
         csmReasonCodes =
               getMMFacade().readErrorCodesByNetwork(appConfig.getSystemUser(),
                     message.getString(Fields.NETWORK.getName()));

      }
      catch (final DataTypeException dte)
      {
         logger.debug("Something is wrong with the Data");
      }
      catch (final MessageException me)
      {
         logger.debug("Message is invalid..");
      }
      catch (java.rmi.RemoteException re)
      {
         logger.debug("Unable to connect to Facade..");
      }
      if (logger.isDebugEnabled())
      {
         logger.debug("Got CSM Reason codes: " + csmReasonCodes);
      }

      return csmReasonCodes;
   }

   public Map<String, String> getSTEP2RejectRefusalReasonCodes(Message message)
   {

      Map<String, String> csmReasonCodes = new HashMap<String, String>();

      try
      {
         // Requires an XmlMessage; the adapter's local instrument is sent as the scheme together
         // with the network name.
         PacsMessageAdapter ddAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
         String scheme = ddAdapter.getLocalInstrument();

         // The facade reads the STEP2 reject and refusal codes by short name, so the returned map
         // holds only those codes for this scheme.
         csmReasonCodes = getMMFacade().readSTEP2RejectRefusalErrorCodesUsingShortName(appConfig.getSystemUser(),
               message.getString(Fields.NETWORK.getName()), scheme);
      }
      catch (final DataTypeException dte)
      {
         logger.debug("Something is wrong with the Data");
      }
      catch (final MessageException me)
      {
         logger.debug("Message is invalid..");
      }
      catch (java.rmi.RemoteException re)
      {
         logger.debug("Unable to connect to Facade..");
      }
      if (logger.isDebugEnabled())
      {
         logger.debug("Got CSM Reason codes: " + csmReasonCodes);
      }

      return csmReasonCodes;
   }

   /**
    * This method will return the message manager facade
    * 
    * @return
    */
   public MessageManagerFacade getMMFacade()
   {
      // Fetched from AppConfig on each call and not cached, so every lookup above goes through
      // whatever facade the config currently holds.
      return appConfig.getMessageManagerFacade();
   }


   /**
    * This method will return the repository instance facade
    * 
    * @return
    */
   public RepositoryInstanceFacade getRepFacade()
   {
      // Not used by any method shown here; it gives callers the repository facade from the same
      // AppConfig.
      return appConfig.getRepositoryInstanceFacade();
   }
}
