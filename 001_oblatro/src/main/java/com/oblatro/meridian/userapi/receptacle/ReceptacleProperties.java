/*
 * Wraps a node name, a receptacle class name and a map of configuration strings supplied by the
 * caller. Getters read keys from that map, and getMessageTransformerProperties turns chosen keys
 * into a MessageTransformerProperties, using UTF8 as the charset when none is set. The constructor
 * stores the map reference itself, so replaceProperty and any outside change to the map are seen
 * on both sides.
 */
package com.oblatro.meridian.userapi.receptacle;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.util.io.CharacterSets;

import java.io.IOException;
import java.util.Map;

public final class ReceptacleProperties {

   public static final String _revision = "$Id: ReceptacleProperties.java,v 1.13.32.1 2011-02-18 15:12:58 devuser Exp $";

   /**
    * Keys into the properties map: getConnector reads PROP_CONNECTOR, and
    * getMessageTransformerProperties reads all the others.
    */
   public static final String PROP_CONNECTOR = "Connector";

   public static final String PROP_ENCODING = "CharacterSet";

   public static final String PROP_USE_HEADER = "UseHeader";

   public static final String PROP_HEADER_FORMAT = "HeaderFormat";

   public static final String PROP_HEADER_SYSTEM = "HeaderSystem";

   public static final String PROP_FULL_HEADER_NAME = "FullHeaderName";

   public static final String PROP_MESSAGE_FORMAT = "MessageFormat";

   public static final String PROP_MESSAGE_NAME = "MessageType";

   public static final String PROP_SCHEMA_NAME = "SchemaType";

   private String nodeName;

   private String receptacleClassname;

   /**
    * The constructor does not set this, so it stays false until setCustomReceptacle is called.
    */
   private boolean isCustomReceptacle;

   /**
    * Values are expected to be Strings, because getProperty casts them.
    */
   private Map properties;

   public ReceptacleProperties(String nodeName, String receptacleClassname,
         Map properties) {
      this.nodeName = nodeName;
      this.receptacleClassname = receptacleClassname;
      this.properties = properties;
   }

   /*
    * Returns the node specific endpoint property
    */
   public Object getEndPoint() {
      // Uses the literal key "EndPoint", which has no constant, and returns the raw Object.
      return properties.get("EndPoint");
   }

   /*
    * Returns the node specific connector property
    */
   public Object getConnector() {
      return properties.get(PROP_CONNECTOR);
   }

   public String getCharset() {
      String charset = getProperty(PROP_ENCODING);
      // A null value, an empty value or the literal text "null" all give UTF8; for example
      // CharacterSet=null in the config gives "UTF8". getMessageTransformerProperties repeats this
      // rule, so keep the two in step.
      if (charset == null || charset.length() == 0 || charset.equals("null")) {
         // default to UTF-8
         charset = "UTF8";
      }
      return charset;
   }

   public MessageTransformerProperties getMessageTransformerProperties()
         throws RepositoryCacheException {
      MessageTransformerProperties mtp = new MessageTransformerProperties();
      String charset = getProperty(PROP_ENCODING);
      if (charset == null || charset.length() == 0 || charset.equals("null")) {
         // default to UTF-8
         charset = "UTF8";
      }
      mtp.setNodeName(nodeName);
      try {
         // Resolves the charset by its Java name; an IOException while loading the character sets
         // becomes a RepositoryCacheException.
         mtp.setCharset(CharacterSets.getCharacterSets().getByJavaName(charset));
      } catch (IOException e) {
         throw new RepositoryCacheException("Can't get character sets", e);
      }
      // Absent keys pass null into these setters.
      mtp.setHeaderFormatName(getProperty(PROP_HEADER_FORMAT));
      mtp.setHeaderSystemName(getProperty(PROP_HEADER_SYSTEM));
      mtp.setFullHeaderName(getProperty(PROP_FULL_HEADER_NAME));
      mtp.setMessageFormatName(getProperty(PROP_MESSAGE_FORMAT));
      mtp.setMessageName(getProperty(PROP_MESSAGE_NAME));
      mtp.setSchemaName(getProperty(PROP_SCHEMA_NAME));
      // False unless the value is "true" in any letter case, so a missing key means false.
      mtp.setUseHeader(getPropertyAsBoolean(PROP_USE_HEADER));
      return mtp;
   }

   public int getPropertyAsInt(String key) {
      // Throws NumberFormatException when the key is missing (null) or the value is not a number.
      return Integer.parseInt(getProperty(key));
   }

   public boolean getPropertyAsBoolean(String key) {
      return Boolean.valueOf(getProperty(key)).booleanValue();
   }

   public String getProperty(String key) {
      // Gives null for a missing key, and a ClassCastException if a non-String value was stored.
      return (String) properties.get(key);
   }

   public String getNodeName() {
      return nodeName;
   }

   public Map getProperties() {
      return properties;
   }

   public String getReceptacleClassname() {
      return receptacleClassname;
   }

   /**
    * Changes the shared map, so whoever passed it to the constructor sees the new value.
    */
   public void replaceProperty(String key, String newValue) {
      // replace the existing value
      properties.remove(key);
      properties.put(key, newValue);
   }

   @Override
   public String toString() {
      return "Receptacle Properties: IntegrationFacadeImpl: " + nodeName
            + ", Receptacle class: " + receptacleClassname + ", properties: "
            + properties;
   }

   public boolean isCustomReceptacle() {
      return isCustomReceptacle;
   }

   public void setCustomReceptacle(boolean isCustomReceptacle) {
      this.isCustomReceptacle = isCustomReceptacle;
   }

}
