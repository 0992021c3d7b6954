package com.oblatro.meridian.messagemanager.action.message;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.extendedproperties.CSMExtendedPropertyRetriever;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSM;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSMExtendedProperties;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMExtendedProperties;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneService;
import com.oblatro.meridian.util.csm.CommonCSMService;

import java.text.ParseException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * A prototype bean, so each instance carries its own message. It depends on appContextManager
 * because its methods fetch beans through AppContextManager. The message must be set through the
 * constructor before any method that reads it, or those methods throw NullPointerException.
 */
@Component
@Scope("prototype")
@DependsOn("appContextManager")
public class SEPADDReturnReasonCodeWindowHelper
{
   /** Return message whose instrument and value date decide the reason code list */
   private Message message;
   private AppConfig appConfig;

   /** Default number of authorised refund forward notice days */
   private final int DEFAULT_AUTHORIZED_FORWARD_NOTICE_DAYS = 47;
   
   /** Reading the local instrument type */
   private final String PROPERTY_NAME = "LOCALINSTRUMENTTYPE";

   /** Reading the extended property name */
   private final String ASSIGN_PROPERTY_NAME_RETURN = "RETURNFORWARDDAYS";

   /** Reading the extended property name */
   private final String ASSIGN_PROPERTY_NAME_AUTHORISE = "AUTHORISEREFUNDDAYS";
   
   /** filter out the MD01 reason code from return scenario */
   private final String UNAUTHORIZED_ERROR_CODE = "MD01";
   /** filter out the MD06 reason code from return scenario */
   private final String AUTHORIZED_ERROR_CODE = "MD06";   
   
   /** Reason code only applicable to B2B */
   private final String B2B_SPECIFIC_ERROR_CODE = "AC13";
   
   /** Reason codes only applicable to CORE and COR1 */
   private final String CORE_COR1_SPECIFIC_ERROR_CODE_1 = "FF05";
   /**
    * These codes are removed for B2B while the return window is open.
    */
   private final String CORE_COR1_SPECIFIC_ERROR_CODE_2 = "MD07";

   /** Timezones accessor */
   @Autowired
   private TimeZoneService timeZoneService;
   
   /** CSM Service **/
   @Autowired
   private CommonCSMService commonCSMService;

   /**
    * CSM extended property retriever.
    */
   private CSMExtendedPropertyRetriever csmExtendedPropertyRetriever;


   
   /**
    * 
    * Parameterized Constructor.
    * @param returnMessage Message to be passed to get it's instrument and value date to decide the reason code list.
    */
   public SEPADDReturnReasonCodeWindowHelper(Message returnMessage)
   {
      this.message = returnMessage;
   }

   /**
    * Empty constructor
    */
   public SEPADDReturnReasonCodeWindowHelper()
   {
   }

   /**
    * Reads the local instrument type from the message
    * 
    * @return String
    */
   public String getLocalInstrumentTypeFromMessage() throws MessageException
   {
      PacsMessageAdapter ddAdapter;
      // The message is cast to XmlMessage, so a message of any other type throws
      // ClassCastException here.
      ddAdapter = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class).getPacsMessageAdapter(
            (XmlMessage) message);
      String localInstrumentType = ddAdapter.getLocalInstrument();
      return localInstrumentType;
   }


   /**
    * getter to get the Extended properties corresponding to the SEPA
    * 
    * @return
    * @throws DataTypeException 
    */
   public CSMExtendedPropertyRetriever getCSMExtendedPropertyRetriever() throws DataTypeException, MessageException
   {
      QBECSM qbe = new QBECSM();
      qbe.setNetworkName(CSMNetwork.STEP2.getName());
      CSM csm = (CSM) CSM.read(qbe);
      QBECSMExtendedProperties qbeProperties = new QBECSMExtendedProperties();
      qbeProperties.setCsmName(CSMNetwork.STEP2.getName());
      qbeProperties.setPropertyName(PROPERTY_NAME);
      qbeProperties.setPropertyValue(getLocalInstrumentTypeFromMessage());
      // Each call builds a new retriever for STEP2 and the instrument of the message, and stores
      // it in the field, replacing the previous one.
      csmExtendedPropertyRetriever = AppContextManager
            .getBean(CSMExtendedPropertyRetriever.class, csm, qbeProperties);
      return csmExtendedPropertyRetriever;
   }
   

   /**
    * getter to get the Extended properties corresponding to the SEPA
    * 
    * @return
    * @throws DataTypeException 
    */
   public CSMExtendedPropertyRetriever getCSMExtendedPropertyRetriever(String localInstrumentType) throws DataTypeException, MessageException
   {
      QBECSM qbe = new QBECSM();
      qbe.setNetworkName(CSMNetwork.STEP2.getName());
      CSM csm = (CSM) CSM.read(qbe);
      QBECSMExtendedProperties qbeProperties = new QBECSMExtendedProperties();
      qbeProperties.setCsmName(CSMNetwork.STEP2.getName());
      qbeProperties.setPropertyName(PROPERTY_NAME);
      qbeProperties.setPropertyValue(localInstrumentType);
      csmExtendedPropertyRetriever = AppContextManager
            .getBean(CSMExtendedPropertyRetriever.class, csm, qbeProperties);
      return csmExtendedPropertyRetriever;
   }
   

   /** 
    * Getter method for the return forward notice days. This is also
    * called as RETURN window.
    * @return Forward Days
    */
   public int getForwardNoticeDays() throws DataTypeException, MessageException
   {
      // Falls back to 5 days when STEP2 has no instrument properties or no RETURNFORWARDDAYS value
      // for this instrument. A value that is not numeric throws NumberFormatException.
      int forwardNoticeDays = 5;
      CSMExtendedPropertyRetriever retriever = getCSMExtendedPropertyRetriever();
      List<CSMExtendedProperties> propertyList = retriever.getAllPropsForPropertyName(PROPERTY_NAME);
      if (propertyList == null || propertyList.isEmpty())
      {
         return forwardNoticeDays;
      }
      String retrievedString = retriever.getAssignableValueFor(PROPERTY_NAME, getLocalInstrumentTypeFromMessage(), ASSIGN_PROPERTY_NAME_RETURN);
      if (null == retrievedString)
      {
         return forwardNoticeDays;
      }
      else
      {
         // For example, a stored "8" gives a return window of 8 days.
         forwardNoticeDays = Integer.parseInt(retrievedString);
      }
      return forwardNoticeDays;
   }


   /** 
    * Getter method for the return forward notice days of the given local instrument type. This is also
    * called as RETURN window.
    * @return Forward Days
    */
   public int getForwardNoticeDays(String localInstrumentType) throws DataTypeException, MessageException
   {
      // Same as the method without arguments, except that the caller supplies the instrument
      // instead of it being read from the message.
      int forwardNoticeDays = 5;
      CSMExtendedPropertyRetriever retriever = getCSMExtendedPropertyRetriever(localInstrumentType);
      List<CSMExtendedProperties> propertyList = retriever.getAllPropsForPropertyName(PROPERTY_NAME);
      if (propertyList == null || propertyList.isEmpty())
      {
         return forwardNoticeDays;
      }
      String retrievedString = retriever.getAssignableValueFor(PROPERTY_NAME, localInstrumentType, ASSIGN_PROPERTY_NAME_RETURN);
      if (null == retrievedString)
      {
         return forwardNoticeDays;
      }
      else
      {
         forwardNoticeDays = Integer.parseInt(retrievedString);
      }
      return forwardNoticeDays;
   }

   /** 
    * Getter method for AuthorizedForwardNoticeDays. This method returns the AUTHORIZATION FORWARD days. This is also
    * called as AUTHORIZE window.
    * @return Forward Days
    */
   public int getAuthorizedRefundForwardNoticeDays() throws DataTypeException, MessageException
   {
      // Falls back to 47 days when STEP2 has no instrument properties or no AUTHORISEREFUNDDAYS
      // value. A value that is not numeric throws NumberFormatException.
      int authorizedForwardNoticeDays = DEFAULT_AUTHORIZED_FORWARD_NOTICE_DAYS;
      CSMExtendedPropertyRetriever retriever = getCSMExtendedPropertyRetriever();
      List<CSMExtendedProperties> propertyList = retriever.getAllPropsForPropertyName(PROPERTY_NAME);
      if (propertyList == null || propertyList.isEmpty())
      {
         return authorizedForwardNoticeDays;
      }
      String retrievedString = retriever.getAssignableValueFor(PROPERTY_NAME, getLocalInstrumentTypeFromMessage(), ASSIGN_PROPERTY_NAME_AUTHORISE);
      if (null == retrievedString)
      {
         return authorizedForwardNoticeDays;
      }
      else
      {
         authorizedForwardNoticeDays = Integer.parseInt(retrievedString);
      }
      return authorizedForwardNoticeDays;
   }
   
   /** 
    * Method decides the eligible return reason code list.
    * 
    * If the return window is open and the list is not empty: CORE and COR1 drop AC13, B2B drops FF05 and MD07,
    * any other instrument drops the whole list.
    * Otherwise B2B drops MD01 and MD06, only MD01 and MD06 are kept, and MD06 is dropped as well once the
    * authorisation window has closed.
    * @param reasons             Source reason code list
    * @return reasons             Filtered reason code list.
    * @throws CommandException 
    */
   public Map<String, String> filterReturnCSMReasonCodes(Map<String, String> reasons) throws DataTypeException, MessageException, ParseException, CommandException 
   {
      // Both window checks use the time zone of the host that owns the message. The map passed in
      // is changed in place and is also returned.
      String hostId = message.getString(Fields.HOSTID.getName());
      String timeZone = timeZoneService.getTimeZone(hostId);
      Calendar valueDate = this.timeZoneService.getDateWithNoTimeInTimeZone(this.message);
      @SuppressWarnings("unused")
      Calendar copyValueDate = valueDate;
      String localInstrumentType = getLocalInstrumentTypeFromMessage();
      boolean windowOpen = this.commonCSMService.isReturnWindowOpen(getForwardNoticeDays(), timeZone, this.message);
      
      // An empty list takes this branch even when the return window is open.
      if ( reasons.isEmpty() || !windowOpen )
      {
         if(localInstrumentType.equalsIgnoreCase("B2B"))
         {
            // This runs before retainAll, so for B2B the list always ends up empty.
            reasons.keySet().removeAll(getAuthorizedAndUnauthorizedErrorCode());
         }
         // check for AUTHORISATION WINDOW and remove the corresponding error codes
         windowOpen = this.commonCSMService.isReturnWindowOpen(getAuthorizedRefundForwardNoticeDays(), timeZone, this.message);
         // Keeps only MD01 and MD06. For example, {MD01, MD06, AC04} becomes {MD01, MD06}, and
         // then just {MD01} once the authorisation window has also closed.
         reasons.keySet().retainAll(getAuthorizedAndUnauthorizedErrorCode());
         if(!windowOpen)
         {
            // Filter out the authorized error code once the authorisation window has closed
            reasons.keySet().remove(AUTHORIZED_ERROR_CODE);
         }
         return reasons;
      }

      if (localInstrumentType.equalsIgnoreCase("CORE") || localInstrumentType.equalsIgnoreCase("COR1"))
      {
         // Filter out the B2B error code from the error code list for CORE and COR1
         reasons.remove(B2B_SPECIFIC_ERROR_CODE);
      }
      else if (localInstrumentType.equalsIgnoreCase("B2B"))
      {
         // Filter out the CORE and COR1 error codes from the error code list for B2B
         reasons.remove(CORE_COR1_SPECIFIC_ERROR_CODE_1);
         reasons.remove(CORE_COR1_SPECIFIC_ERROR_CODE_2);
      }
      else
      {
         // An instrument other than CORE, COR1 or B2B gets no reason codes while the window is
         // open.
         reasons.keySet().clear();
      }
      return reasons;
   }

   /** 
    * These are the two error codes which can still be issued once the window for return has closed.
    * @return
    */
   public Set<String> getAuthorizedAndUnauthorizedErrorCode()
   {
      // A new set on every call, so callers may change it freely.
      Set<String> set = new HashSet<String>();
      set.add(UNAUTHORIZED_ERROR_CODE);
      set.add(AUTHORIZED_ERROR_CODE);
      return set;
   }
   

}
