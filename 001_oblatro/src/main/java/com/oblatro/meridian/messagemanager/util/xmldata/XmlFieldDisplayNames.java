package com.oblatro.meridian.messagemanager.util.xmldata;

import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Display text for XML fields comes from the base bundle and numbered extra bundles. Results are
 * cached in the maps below, keyed by "name.msgType" or by the name alone.
 */
public class XmlFieldDisplayNames
{

   /**
    * Revision string filled in by the SCM system.
    */
   public static final String _revision = "$Id: XmlFieldDisplayNames.java,v 1.3 2014-08-05 11:41:39 devuser Exp $";
   public static final Logger logger = Logger.getLogger( XmlFieldDisplayNames.class );

   /** This is the name and (if necessary) the location and filename base of the
    *  XML elements localization file(s)
    *
    *  Note that the names of these files end in _n.properties, where n is
    *  the index (starting at 1) of the file that is referenced
    */
   private ResourceBundle xmlFieldNames;

   /**
    * This is the hashmap of XML element names to their display names as they
    * occur in the main resource file
    */
   private HashMap<String, String> displayNames = new HashMap<String, String>();

   /**
    * This is the hashmap of XML element names to their field descriptions as they
    * occur in the main resource file
    */
   private HashMap<String, String> fieldDescriptions = new HashMap<String, String>();

   /**
    * This is the hashmap of XML element names to their display types as they
    * occur in the main resource file
    */
   private HashMap<String, String> displayTypes = new HashMap<String, String>();

   /**
    * the list of system names known to this repository.
    */
   private List<String> systemNames = new ArrayList<String>();

   /**
    * This is the hashmap of additional resources in order. The first additional
    * resource would go in the first position and so on. Thus the next resource
    * to be looked at will always be number 1, 2, .. 9 etc.
    */
   private HashMap<String, ResourceBundle> additionalResources = new HashMap<String, ResourceBundle>();

   /**
    * This variable is used to specify the base referenced file name.
    */
   private String fileName = "xmlFieldNames";

   /**
    * Constructor
    *
    * @param appConfig the current {@link AppConfig} instance
    * @param user the current user
    */
   public XmlFieldDisplayNames(AppConfig appConfig, User user)
   {
      init(appConfig,user);
   }
   
   public XmlFieldDisplayNames(User user)
   {
       AppConfig appConfig = AppConfig.getAppConfig(user);
       init(appConfig,user);
   }

   /**
     * @param appConfig the current {@link AppConfig} instance
     */
    private void initSystemNames(AppConfig appConfig)
   {
      // A failure here leaves systemNames empty, and then message types are used without any
      // prefix stripping.
      try
      {
         RepositoryInstanceFacade repFacade = appConfig.getRepositoryInstanceFacade();
         systemNames.addAll( repFacade.getSystemNames() );
      } catch (Exception e)
      {
         logger.error("Failed to get system names");
      }
   }
   
   /**
    * Loads resources for this class
    *
    * @param appConfig the current {@link AppConfig} instance
    * @param user the current user
    */
   private void init(AppConfig appConfig, User user)
   {
      // NB: May need some kind of locale?
      initSystemNames(appConfig);

      xmlFieldNames = AppConfig.getBundle(fileName, user);

      boolean fileUnavailable = false;
      int fileCount = 1;

      // load numbered additional bundles until one is missing
      while (!fileUnavailable) {
         String nextFileName = fileName + "_" + fileCount;

         try {
            ResourceBundle additionalResource = AppConfig.getBundle(nextFileName, user);
            additionalResources.put(nextFileName, additionalResource);
            fileCount++;
         }
         catch (MissingResourceException e)
         {
            fileUnavailable = true;
         }
      }
   }

   /**
    * Method "identifyExternalMessageType"
    *
    * Strips a leading system name (with or without a following underscore) from the message type.
    *
    * @param msgType the message type
    *
    * @return The message type without the system name prefix
    */
   private String identifyExternalMessageType(String msgType)
   {
      Iterator<String> iter = systemNames.iterator();
      boolean msgTypeFound = false;

      while ( iter.hasNext() && !msgTypeFound)
      {
         String systemName = iter.next();

         if (msgType.startsWith(systemName + "_"))
         {
            msgType = msgType.substring(systemName.length()+1);
            msgTypeFound = true;
         }

         if (msgType.startsWith(systemName))
         {
            msgType = msgType.substring(systemName.length());
            msgTypeFound = true;
         }
      }

      return msgType;
   }

   /**
    * Method "getXmlDisplayName"
    *
    * Returns the display name for the message. This will obtained from the
    * resource bundles referencing the given, name and message type entries.
    *
    * @param externalMessageType the external message type - it may be appropriate
    * to identify this using the identifyExternalMessageType method
    * @param pName the message specific name that is to be obtained from the resource bundles
    *
    * @return String the display name that will be associated with the name
    */
   public String getXmlDisplayName(String pName, String externalMessageType)
   {
      return getXmlFieldInformation(pName, externalMessageType, displayNames, "name");
   }

   /**
    * Method "getXmlDisplayType"
    *
    * Returns the display type for the field. This will be obtained from the
    * resource bundles referencing the given name and incoming format entries
    * as identified in the given external message type.
    *
    * @param externalMessageType the external message type - it may be appropriate
    * to identify this using the identifyExternalMessageType method
    * @param pName the message specific name that is to be obtained from the resource bundles
    * @param isDisplayFormatControl isDisplayFormatControl pass true if this is a DisplayFormat control; otherwise false
    *
    * @return the display type that will be associated with the name or
    *         an empty String if the display type is the same as the XML name
    */
   public String getXmlDisplayType(String pName, String externalMessageType, boolean isDisplayFormatControl)
   {
      String type = getXmlFieldInformation(pName, externalMessageType, displayTypes, "type");

      // Returns "" when no type is found or the type equals the name. A DisplayFormat control gets
      // the type wrapped in parentheses.
      if (type != null && !type.equals(pName)) {

         if (isDisplayFormatControl) {
            type = "(" + type + ")";
         }
      } else {
         type = "";
      }

      return type;
   }

   /**
    * Method "getXmlFieldDescription"
    *
    * Returns the field description for the message. This will be obtained from the
    * resource bundles referencing the given name and incoming format entries
    * as identified in the given external message type.
    *
    * @param externalMessageType the external message type - it may be appropriate
    * to identify this using the identifyExternalMessageType method
    * @param pName the message specific name that is to be obtained from the resource bundles
    *
    * @return the field description that will be associated with the name
    */
    public String getXmlFieldDescription (String pName, String externalMessageType)
   {
      String fieldDescription = getXmlFieldInformation(pName, externalMessageType, fieldDescriptions, "description");

      /**
       * In case where the fieldDescription is actually a duplicate of the pName then we default
       * to using the display name as the field description.
       * Note that we make an assumption here that a message detail node display name is not identical to
       * its node name.
       */
      if (fieldDescription.equals(pName)) {
         String displayName = getXmlDisplayName(pName, externalMessageType);

         if (!pName.equals(displayName)) {
            fieldDescription = displayName +" <" + pName + ">";
         } else {
            fieldDescription = displayName;
         }

         fieldDescriptions.put(pName + "." + externalMessageType, fieldDescription);
      }

      // we place the <Tag-Name> at the end of the field description if it is not already there.

      if (fieldDescription.indexOf("<"+pName+">") < 0) {
         fieldDescription =  fieldDescription + " <"+pName+">";
      }

      return fieldDescription;
   }

   /**
    * Method "getXmlFieldInformation"
    *
    * This method returns the field information such as description or name
    * for the message. These will be obtained from the
    * resource bundles by referencing the given name, incoming format and
    * field information (provided by infoName param).
    *
    * @param externalMessageType the external message type - it may be appropriate
    * to identify this using the identifyExternalMessageType method
    * @param pName the message specific name that is to be obtained from the
    * resource bundles
    * @param fieldInfoMap a reference to the hashmap that will contain the stitched in
    * pieces of information that are the responsibility of this class
    * @param infoName The part of the properties file code following the display
    * name which indicates the kind of information to be retrieved: it can be
    * description or name, for example.
    *
    * @return String the field information that is associated with the name
    */
   private String getXmlFieldInformation(String pName, String externalMessageType, HashMap<String, String> fieldInfoMap, String infoName)
   {
      // The message type has its system prefix stripped before use. The lookup order is cache by
      // name.type, then cache by name, then field.name.type.info in the base bundle and then the
      // extra bundles in order, and finally the name-only keys.
      externalMessageType = identifyExternalMessageType(externalMessageType);
      String fieldInfo = pName;

      if ((externalMessageType != null) && fieldInfoMap.containsKey(pName + "." + externalMessageType))
      {
         fieldInfo = (String)fieldInfoMap.get(pName + "." + externalMessageType);
      }
      else
      {
         if (fieldInfoMap.containsKey(pName))
         {
            fieldInfo = (String)fieldInfoMap.get(pName);
         }
         else
         {
            if ((externalMessageType != null) && (externalMessageType.trim().length() > 0))
            {
               try
               {
                  fieldInfo = xmlFieldNames.getString("field." + pName + "." + externalMessageType + "." + infoName);
                  fieldInfoMap.put(pName + "." + externalMessageType, fieldInfo);
               }

               catch (MissingResourceException me1)
               {
                  boolean nameFound = false;

                  if (additionalResources.size() > 0)
                  {
                     // Extra bundles are searched in index order and the first hit wins. This
                     // relies on the bundles being numbered with no gaps, as init loads them.
                     for (int fileCount = 1; ((fileCount <= additionalResources.size()) && (!nameFound)); fileCount++)
                     {
                        if ((externalMessageType != null) && (externalMessageType.trim().length() > 0))
                        {
                           try
                           {
                              String nextFileName = fileName + "_" + fileCount;

                              if (additionalResources.containsKey(nextFileName))
                              {
                                 fieldInfo = additionalResources.get(nextFileName).getString("field." + pName + "." + externalMessageType + "." + infoName);
                                 fieldInfoMap.put(pName + "." + externalMessageType, fieldInfo);
                                 nameFound = true;
                              }
                           }
                           catch (MissingResourceException me)
                           {
                              // test in other sets
                           }
                        }
                     }
                  }

                  if (!nameFound)
                  {
                     // When no type-specific key exists, the lookup falls back to keys that carry
                     // no message type.
                     fieldInfo = getFieldInformation(pName, externalMessageType, fieldInfoMap, infoName);
                  }
               }
            }
            else
            {
               fieldInfo = getFieldInformation(pName, externalMessageType, fieldInfoMap, infoName);
            }
         }
      }

      return fieldInfo;
   }

   /**
    * Method "getFieldInformation"
    *
    * This method returns the field information such as description or name
    * for the message. These will be obtained from the
    * resource bundles by referencing the given name and
    * field information (provided by infoName param).
    *
    * @param externalMessageType the external message type, used to key the cached information
    * @param pName the message specific name that is to be obtained from the
    * resource bundles
    * @param fieldInfoMap a reference to the hashmap that will contain the stitched in
    * pieces of information that are the responsibility of this class
    * @param infoName The part of the properties file code following the display
    * name which indicates the kind of information to be retrieved: it can be
    * description or name, for example.
    *
    * @return String the field information that is associated with the name
    */
   private String getFieldInformation(String pName, String externalMessageType, HashMap<String, String>fieldInfoMap, String infoName)
   {
      String fieldInfo = pName;

      try
      {
         fieldInfo = xmlFieldNames.getString("field." + pName + "." + infoName);

         fieldInfoMap.put(pName + "." + externalMessageType, fieldInfo);
      }

      catch (MissingResourceException me1)
      {
         if (additionalResources.size() > 0)
         {
            boolean nameFound = false;

            for (int fileCount = 1; ((fileCount <= additionalResources.size()) && (!nameFound)); fileCount++)
            {
               try
               {
                  String nextFileName = fileName + "_" + fileCount;

                  if (additionalResources.containsKey(nextFileName))
                  {
                     fieldInfo = (additionalResources.get(nextFileName)).getString("field." + pName + "." + infoName);
                     fieldInfoMap.put(pName + "." + externalMessageType, fieldInfo);
                     nameFound = true;
                  }
               }
               catch (MissingResourceException me)
               {
                  // test in other sets
               }
            }
         }
      }

      return fieldInfo;
   }

}
