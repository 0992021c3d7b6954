package com.oblatro.meridian.runtime.message;

import com.oblatro.meridian.deployment.configuration.InvalidConfigurationException;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.format.Format;
import com.oblatro.meridian.runtime.format.FormattingEngine;
import com.oblatro.meridian.runtime.format.ParsingEngine;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.format.FieldLocaliser;
import com.oblatro.meridian.userapi.format.FieldLocaliserFactory;
import com.oblatro.meridian.userapi.library.SimpleMessageTransformer;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The standard implementation of the MessageTransformer interface.
 *
 */

@Component
@Scope("prototype")
public class MessageTransformerImpl
      implements MessageTransformer, SimpleMessageTransformer
{

   /**
    * Revision tag kept as a public constant. No code shown reads it.
    */
   public static final String _revision =
         "$Id: MessageTransformerImpl.java,v 1.27.8.4 2011-03-30 12:09:38 jsmith Exp $";

   private Logger logger = Logger.getLogger(MessageTransformerImpl.class.getName());

   /**
    * Both engines are per-instance mutable state: format, namespace and serialised text are set on
    * them call by call. One transformer must not be shared across threads, which fits the
    * prototype scope.
    */
   private FormattingEngine formattingEngine = new FormattingEngine();

   private ParsingEngine parsingEngine = new ParsingEngine();

   private MessageTransformerProperties props;

   private RepositoryCache repCache;

   /**
    * Retrieve an instance of the MessageTransformer interface
    *
    */
   public static MessageTransformerImpl valueOf(MessageTransformerProperties props ) throws RepositoryCacheException
   {
      return new MessageTransformerImpl(props);
   }


   public MessageTransformerImpl(MessageTransformerProperties props  ) throws RepositoryCacheException
   {

      this.props = props;
      // RepositoryCache.getInstance() is the one call here that can throw
      // RepositoryCacheException, which is why this constructor declares it.
      this.repCache = RepositoryCache.getInstance();
   }

   /**
    * Replaces the engines as well as the properties, so no format or unparsed text from an earlier
    * message carries over to the new configuration.
    */
   public void setProperties(MessageTransformerProperties props) throws RepositoryCacheException {
      this.props = props;
      this.repCache = RepositoryCache.getInstance();
      this.formattingEngine = new FormattingEngine();
      this.parsingEngine = new ParsingEngine();
   }

   /**
    * Uses the supplied cache instead of the shared instance. props must not be null, because
    * getNodeName() is called on it when debug logging is on.
    */
   public MessageTransformerImpl( MessageTransformerProperties props,  RepositoryCache repCache )
      throws MessageException
   {
      this.props = props;
      if (logger.isDebugEnabled()) {
         logger.debug("MessageTransformerImpl nodeName=" + this.props.getNodeName());
      }
      this.repCache=repCache;
   }

   public String getNodeName()
   {
      return props.getNodeName();
   }


   public MessageTransformerProperties getMessageTransformerProperties()
   {
      return props;
   }

   /**
    * Builds a fresh transformer that shares the same props object rather than copying it, and
    * always uses the shared repository cache. Returns null, after logging, if the cache cannot be
    * obtained.
    */
   public MessageTransformer clone()
   {
      try
      {
         return new MessageTransformerImpl(props);
      }
      catch(RepositoryCacheException e)
      {
         logger.error("Could not clone MessageTransformer - " + e);
         return null;
      }
   }


   public  String serialise(Message message)
      throws DataTypeException, RepositoryCacheException, MessageException
   {
      return serialise(message, null);
   }

   /**
    * This makes the serialise method use the passed in message object
    * as the header object when serialising
    *
    *  @param message     The meridian message to serialise as text
    *  @param headerMessage  Optional passed in header object for use in serialisation
    */
   public  String serialise(Message message,  Message headerMessage)
      throws DataTypeException, MessageException, NoMessageDefinitionException, 
             RepositoryCacheException
   {

      // The charset is applied to the shared formatting engine on every call, so a change in props
      // takes effect on the next serialise.
      formattingEngine.setCharset(props.getCharset());
      //Serialise the message in this format
      StringBuffer outBuf = new StringBuffer(4096);
      Format      messageFormat;

      String messageFormatName = props.getMessageFormatName();

      if (logger.isDebugEnabled()) {
         logger.debug("serialise(), messageFormatName is " + messageFormatName);
      }

      //
      // Retrieve from within the message the default format name.
      //
      if ( messageFormatName == null )
      {

         // A null format name in props falls back to the message's own default. That value is also
         // what gets written into the header's MessageFormat field.
         messageFormatName = message.getDefaultFormatName();

            if (logger.isDebugEnabled()) {
               logger.debug("serialise(), null format name, so using default for message, which is " + messageFormatName);
            }
      }

      try
      {
         boolean useHeader = props.getUseHeader();

         logger.debug("serialise(), use header variable is "+useHeader+" for node "+props.getNodeName());

         if ( useHeader )
         {

            // A header supplied by the caller is serialised as given. Otherwise a new header is
            // built from the namespace, header system name and full header name in props.
            if (headerMessage == null)
               headerMessage =
                  repCache.getNewMessageSlashDelim
                     (props.getNamespace(),
                      props.getHeaderSystemName(),
                      props.getFullHeaderName());

            String headerFormatName = props.getHeaderFormatName();

            if ( headerFormatName == null )
            {
               headerFormatName = headerMessage.getDefaultFormatName();
            }

            StandardHeaderInfo headerInfo =
               new StandardHeaderInfo();

            String removeNamespaceSN =
               message.getSystemNameWithNamespace();

            if (message.getSystemNameWithNamespace() != null)
            {
               // Keeps only the text after the last dot, removing the namespace. For example
               // "a.b.Pay" becomes "Pay", and a name with no dot is left as it is.
               int index = removeNamespaceSN.lastIndexOf(".");
               if (index != -1)
                  removeNamespaceSN =
                     removeNamespaceSN.substring(index+1);
            }
            headerInfo.systemName = removeNamespaceSN;

            headerInfo.messageName = message.getMessageName();

            String removeNamespaceMFN = messageFormatName;
            if (messageFormatName != null)
            {
               int index = removeNamespaceMFN.lastIndexOf(".");
               if (index != -1)
                  removeNamespaceMFN =
                     removeNamespaceMFN.substring(index+1);
            }
            headerInfo.messageFormatName =
               removeNamespaceMFN;

            // The header fields must be filled before the header is serialised, because its
            // SystemName, MessageName and MessageFormat fields are written from headerInfo.
            headerInfo.setHeaderValues( headerMessage );

            Format headerFormat = repCache.getFormat( headerFormatName );
            formattingEngine.setFormat(headerFormat);
            // The namespace is set only on the header path. The body is serialised later with
            // whatever namespace the engine already holds.
            formattingEngine.setNamespace(props.getNamespace());
            ((MeridianSerialisable)headerMessage).serialise(formattingEngine);
            // The header text goes first and the body text is appended after it with no separator.
            // deserialise depends on this order, splitting the two with the header format's
            // unparsed portion.
            outBuf.append(formattingEngine.getMessageText());

         }
      }
      catch ( MessageException me )
      {
         // Header failures are tied to the body message before being rethrown, so the error names
         // the message being sent rather than the header.
         me.updateMessage( message );
         throw me;
      }

      messageFormat = repCache.getFormat( messageFormatName );

      if (logger.isDebugEnabled()) {
         logger.debug("MessageTransformerImpl about to serialise "+message.getMessageName()+" in format "+messageFormatName);
      }

      formattingEngine.setFormat( messageFormat);
      ((MeridianSerialisable)message).serialise(formattingEngine);
      outBuf.append(formattingEngine.getMessageText());

      return outBuf.toString();

   }

   /**
    * Deserialise a message
    *
    * @param buffer The buffer of message to be deserialised.
    *
    * @return message         The resulting meridian message, close to (clone of) class specified in props.
    * @throws RepositoryCacheException
    */
   public Message deserialise (String buffer)

      throws UnparsableMessageException, RepositoryCacheException
   {
      if (buffer == null) {
         throw new NullPointerException("null buffer");
      }

      // Return the deserialized message, passing in neither a message nor a full message name.
      return deserialise(buffer, null, null);
   }


   /**
    * Deserialise a message using the name of the fully qualified message
    * given in the message name field.
    *
    * @param buffer The buffer of message to be deserialised.
    * @param fullMessageName The fully qualified message name.
    *
    * @return message         The resulting meridian message, close to (clone of) class specified in props.
    * @throws RepositoryCacheException
    */
   public Message deserialise(String buffer, String fullMessageName)

      throws UnparsableMessageException, RepositoryCacheException
   {
      return deserialise(buffer, null, fullMessageName);
   }


   /**
    * Deserialise a message, specifying the message to be used for deserialization.
    *
    * @param buffer The buffer of message to be deserialised.
    * @param message The message to use
    *
    * @return message         The resulting meridian message, close to (clone of) class specified in props.
    * @throws RepositoryCacheException
    */
   public Message deserialise(String buffer, Message message)
      throws UnparsableMessageException, RepositoryCacheException
   {
      return deserialise(buffer, message, null);
   }

   /**
    * Deserialise a message, with either a specified message to deseralise, or a fullMessageName
    * or a message name.
    *
    * @param buffer The buffer of message to be deserialised.
    * @param message The message to use.  If null, use fullMessageName instead.
    * @param fullMessageName The fully qualified message name to use if message is null.
    *        If null, then the messageName specified on the message transformer props
    *        is used instead.
    *
    * @return message         The resulting meridian message, close to (clone of) class specified in props.
    * @throws RepositoryCacheException
    */
   private Message deserialise(String buffer, Message message, String fullMessageName)
      throws UnparsableMessageException, RepositoryCacheException
   {
      String messageName = null;
      String schemaName = null;

      String oldMessageName = null;

      try
      {

         // This must run first: every later repository lookup reads props.getNamespace(), which is
         // filled in here when it is unset.
         resolveNamespaceBean();

         // Determine the message name to use
         //
         if (message != null)
         {
            messageName = message.getMessageName();
            logger.debug("MessageTransformerImpl.deserialise:message.getMessageName(): " + messageName);
         }
         else if (fullMessageName != null)
         {
            // Use the passed in fully qualified message name
            messageName = fullMessageName;
            logger.debug("MessageTransformerImpl.deserialise:fullMessageName: " + messageName);
         }
         else
         {
            // Use the message name from the message props
            messageName = props.getMessageName();
            // The schema name is taken from props only when neither a message nor a full name was
            // passed in. The schema-based branch below can therefore apply only in that case.
            schemaName  = props.getSchemaName();
            logger.debug("MessageTransformerImpl.deserialise:props.getMessageName(): " + messageName);
         }

         // props.setMessageName overwrites the name further down. This saved value is put back in
         // finally, so the next call on the same transformer starts from the configured name.
         oldMessageName = messageName;  // save for restoring when finished.

         String messageFormatName = props.getMessageFormatName();

         Message headerMessage = null;

         if ( logger.isDebugEnabled() )
            logger.debug("deserialise(), use header = " + props.getUseHeader());

         String restOfText = buffer;

         // A header is specified, so we must deserialize it at some point first.
         if ( props.getUseHeader() )
         {
            // Only use the slash delim message name we are sure will work
            // For header names.
            headerMessage =
                  repCache.getNewMessageSlashDelim
               (props.getNamespace(),
                     props.getHeaderSystemName(),
                     props.getFullHeaderName()
               );

            String headerFormatName =
               props.getHeaderFormatName();

            if (headerFormatName == null)
            {
               headerFormatName = headerMessage.getDefaultFormatName();
            }

            Format headerFormat =
               repCache.getFormat( headerFormatName );

            if ( logger.isDebugEnabled() )
               logger.debug("about to deserialise; format='" + headerFormat + "', buffer='" + buffer + "'");

            // Deserialise the header
            //

            parsingEngine.setFormat(headerFormat);
            parsingEngine.setSerialisedMessage(buffer);
            ((MeridianSerialisable)headerMessage).deserialise(parsingEngine);
            ((MessageImpl) headerMessage).setFormatName(headerFormatName);
            // When the header is present, the body is parsed only from the text left after it. A
            // null remainder means the header did not parse.
            restOfText = parsingEngine.getUnparsedPortion();

            if ( restOfText == null )
            {
               throw
               new UnparsableMessageException
                  (MessageFormat.format(
                        LogCodes.MESSAGE000007_ERROR_PARSING_HEADER, headerFormatName),
                      buffer);
            }
            else
            {
               StandardHeaderInfo headerInfo = new StandardHeaderInfo();

               try
               {
                  headerInfo.getHeaderValues(headerMessage);
               }
               catch ( DataTypeException dte)
               {
                  throw new UnparsableMessageException(
                        "Unable to get header information for message",
                        buffer);
               }

               // Set message name to the one in the header, if null currently
               //
               if (messageName == null || messageName.equals(""))
               {
                  messageName = headerInfo.messageName;
                  logger.debug("MessageTransformerImpl.deserialise:headerInfo.messageName: " + messageName);
               }

               if (messageFormatName == null)
                  messageFormatName = headerInfo.messageFormatName;
            }
         }

         // The message is resolved by node when a node is configured, and otherwise by system. Any
         // lookup failure, including the missing-configuration exception thrown inside this try,
         // is reported as the same generic "Unable to get message" error.
         if (message == null && messageName != null && !(messageName.equals("")))
         {
            try
            {
               String nodeName = getNodeName();

               if (nodeName == null)
               {
                  String systemName = getSystemName();

                  if (systemName == null)
                     throw new UnparsableMessageException("Unable to get message " +
                           messageName+" as no node or system has been configured",
                         buffer);

                  message =
                     repCache.getNewMessageBySystem(systemName, messageName);
               }
               else
               {
                  message = repCache.getNewMessage(props.getNamespace(), nodeName, messageName);
               }
            }
            catch(Exception e)
            {
               throw new UnparsableMessageException("Unable to get message "+
                  messageName+" for node "+
                  getNodeName(), buffer);
            }

            if ( messageFormatName == null )
               messageFormatName = message.getDefaultFormatName();
         }
         else if (message == null && schemaName != null && !(schemaName.equals("")))
         {
            parsingEngine.setMessageTransformerProps(props);

            try
            {
               message = repCache.getNewXmlMessage(getNodeName(),schemaName);
            }
            catch(Exception e)
            {
               throw new UnparsableMessageException("Unable to get schema based message "+
                  schemaName+" for node "+
                  getNodeName(), buffer);
            }

            if ( messageFormatName == null )
               messageFormatName = "StandardXML";
         }

         if ( messageFormatName == null )
         {
            throw
            new UnparsableMessageException (LogCodes.MESSAGE000008_UNDETERMINED_MESSAGE_FORMAT, buffer);
         }

         Format messageFormat;

         //
         // A format name containing a "." is fully qualified with the namespace. If not, and it
         // cannot be found as given, it is qualified with the package name of the namespace.
         String splitter = ".";
         // A name without a dot is tried as given first. If that lookup throws, it is tried again
         // prefixed with the namespace package name, so "Fmt" becomes "pkg.Fmt". Names that
         // contain a dot get no retry.
         if (messageFormatName.contains(splitter))
         {
            messageFormat = repCache.getFormat(messageFormatName);
         }
         else
         {
            try
            {
               messageFormat = repCache.getFormat(messageFormatName);
            }
            catch(Exception e)
            {
               NamespaceBean nsb = props.getNamespace();

               messageFormat = repCache.getFormat(nsb.getPackageName() + "." + messageFormatName);
            }
         }
         if (logger.isDebugEnabled()) {
                logger.debug("deserialise(), format name is " + messageFormatName+" and format = "+messageFormat.getFormatName());
         }

         parsingEngine.setFormat(messageFormat);

    
         if (logger.isDebugEnabled()) {
            logger.debug("deserialise(), setting serialised message " +
                         " for parsing engine to be restoftext = " + restOfText);
         }
         // The body format and text must be set before getMessageName(), because the message name
         // is read out of the body itself when nothing else supplied it.
         parsingEngine.setSerialisedMessage(restOfText);

         if ((messageName==null || messageName.equals("")) &&
             (schemaName==null || schemaName.equals("")))
         {
             parsingEngine.setMessageTransformerProps(props);

             messageName = parsingEngine.getMessageName();
             logger.debug("deserialise(), message name = "+messageName);

             if (messageName == null)
                throw new UnparsableMessageException
                   (LogCodes.MESSAGE000009_UNDETERMINED_MESSAGE_NAME, buffer);

               if ( parsingEngine.msgIsSchemaBased() )
               {
                  schemaName = messageName;

                  if (null != getNodeName())
                     message = repCache.getNewXmlMessage(props.getNamespace(), getNodeName(),
                                                         schemaName);

                  else if (null != props.getSystemName())
                     message = repCache.getNewXmlMessageBySystem(props.getNamespace(), props.getSystemName(),
                                                            schemaName);
               }
               else
               {
                  // A full message name combined with a system name is looked up slash-delimited
                  // by system. Otherwise a node name is required.
                  if (fullMessageName != null &&
                      props.getSystemName() != null)
                  {
                    message =
                      repCache.getNewMessageSlashDelim(props.getNamespace(), props.getSystemName(), messageName);
                  }
                  else
                  {
                    if (getNodeName() == null)
                      throw new UnparsableMessageException
                          ("Either a node name, or a system name plus a " +
                           "fully-qualified message name, must be " +
                           "specified in order to parse a message",
                           buffer);

                    message = repCache.getNewMessage(props.getNamespace(),getNodeName(), messageName);
                  }

               }
         }

         if (message == null)
         {
            throw new UnparsableMessageException("Unable to get message "+
               messageName+" for node "+
               getNodeName(), buffer);
         }
         // Now set back messageName on props, so we know what message we are parsing to.
         props.setMessageName(message.getMessageName());

         logger.debug("deserialize(), props is " + props);

         parsingEngine.setMessageTransformerProps(props);

         ((MeridianSerialisable)message).deserialise(parsingEngine);

         MessageImpl messageImpl = (MessageImpl)message;

         messageImpl.setFormatName(messageFormatName);
         messageImpl.setMessageHeader(headerMessage);
      }
      catch(MessageException e)
      {
         // Clearing these locals has no effect on the caller. Only the wrapped exception, which
         // keeps the cause and the original buffer, reaches the caller.
         fullMessageName = null;
         message = null;
         throw
            new UnparsableMessageException
               ("Unable to parse message at node: " + getNodeName() +
                     " (  " +
                     e.getLocalizedMessage() +
                     " )",
                     e, /* nested exception */
                     buffer);
      }
      finally
      {
         // Restore name to passed in name, so that afterwards if another message uses this
         // same transformer, it works ok, and does not keep the name of the previous one.
         //
         props.setMessageName(oldMessageName);
      }

      return message;
   }

   /**
    * Resolves the namespace Bean and sets it on the props if it wasnt already set
    */
   private void resolveNamespaceBean()
   {
      NamespaceBean namespaceBean = props.getNamespace();

      logger.debug("Namespace bean:"+namespaceBean);

      if (namespaceBean == null)
      {
         String nodeName = props.getNodeName();

         logger.debug("Node name:"+nodeName);

         if (!(Text.isBlank(nodeName)))
         {
            namespaceBean = NodeRegistry.getInstance().getNamespaceBean(nodeName);
         }
         else
         {
            // If namespaceBean and nodeName are blank, set to the
            // NamespaceBean that has been set in NameSpaceMapper.
            namespaceBean = NameSpaceMapper.getInstance().getMyCallingNamespace();
         }
      }

      props.setNamespace(namespaceBean);

      // Record the resolved namespace bean in NameSpaceMapper as the calling namespace.
      NameSpaceMapper.getInstance().setMyCallingNamespace(namespaceBean);
   }

   private String getSystemName()
   {
      return props.getSystemName();
   }

   /**
    * Carries the three header values that identify the body. Header fields are matched by their
    * headerFieldType attribute, not by field name.
    */
   private class StandardHeaderInfo
   {

      private final static String SYSTEM_NAME_METADATA   = "SystemName";
      private final static String MESSAGE_NAME_METADATA  = "MessageName";
      private final static String MESSAGE_FORMAT_METADATA= "MessageFormat";

      public String systemName;
      public String messageName;
      public String messageFormatName;

      /**
       * Writes the held values into matching simple header fields, including nulls. Message parts
       * and repeat blocks in the header are not searched.
       */
      public void setHeaderValues( Message headerMessage )
         throws DataTypeException
      {

         Iterator       headerIter = headerMessage.iterator();
         Element        element;

         while( headerIter.hasNext() )
         {
            element = (Element) headerIter.next();
            switch ( element.getElementType() )
            {

               // Type 3 is treated as a simple field by both methods. Other element types are
               // skipped without any error.
               case 3 : // simple field
               {
                  Field  field     = (Field)element;
                  String fieldType = null;

                  fieldType = field.getFieldAttributes().headerFieldType;

                  if ( fieldType != null )
                  {
                     if ( fieldType.equals( SYSTEM_NAME_METADATA ) )
                     {
                        field.set(systemName);
                     }
                     else if ( fieldType.equals( MESSAGE_NAME_METADATA ) )
                     {
                        field.set(messageName);
                     }
                     else if ( fieldType.equals( MESSAGE_FORMAT_METADATA ) )
                     {
                        field.set(messageFormatName);
                     }
                  }
                  break;
               }
            }
         }
      }

      /**
       * The reverse of setHeaderValues: it reads matching fields into the held values. If no field
       * matches, the value stays null.
       */
      public void getHeaderValues( Message headerMessage )
         throws DataTypeException
      {

         Iterator       headerIter = headerMessage.iterator();
         Element        element;

         while( headerIter.hasNext() )
         {
            element = (Element) headerIter.next();
            switch ( element.getElementType() )
            {

               case 3 : // simple field
               {
                  Field  field     = (Field)element;
                  String fieldType = null;

                  fieldType = field.getFieldAttributes().headerFieldType;

                  if (fieldType != null)
                  {
                     if ( fieldType.equals( SYSTEM_NAME_METADATA ) )
                     {
                        systemName = field.getString();
                     }
                     else if (fieldType.equals( MESSAGE_NAME_METADATA))
                     {
                        messageName = field.getString();
                     }
                     else if (fieldType.equals( MESSAGE_FORMAT_METADATA ) )
                     {
                        messageFormatName = field.getString();
                     }
                  }
                  break;
               }
            }
         }
      }
   }

    /**
     *
     * Get an unpopulated meridian xml message by giving it the schema name.
     * This method uses the node name, or failing that the system name, from the properties,
     * and throws an exception if neither is specified.
     *
     * @param schemaName the name of the xml schema, excluding the .xsd extension.
     * Since the namespace is already specified in the message transformer properties,
     * this does not need to be a fully qualified package name, deriving from the namespace specified.
     * @return a complete Message object, including defaults
     */
    public XmlMessage getUnpopulatedXmlMessage(String schemaName) 
            throws NoMessageDefinitionException, RepositoryCacheException {

        String nodeName = props.getNodeName();

        if (nodeName != null) {
            return repCache.getNewXmlMessage(props.getNamespace(), props.getNodeName(), schemaName);
        } else {
            String system = props.getSystemName();
            if (system == null) {
                throw new RepositoryCacheException("In order to get a schema of type " + schemaName +
                        " this message transformer needs to be configured with either a node name or system name");
            }
            return repCache.getNewXmlMessageBySystem(system, schemaName);
        }
    }

    /**
     *
     * Get an unpopulated message by giving it the message name.
     * This method uses the node name, or failing that the system name, from the properties,
     * and throws an exception if neither is specified.
     *
     * @param messageName the name of the message. Since the namespace is already specified
     * in the message transformer properties, this does not need to be a fully qualified package name, deriving
     * from the namespace specified.
     * @return a complete Message object, including defaults
     */
    public Message getUnpopulatedMessage(String messageName) 
            throws NoMessageDefinitionException, RepositoryCacheException {

        String nodeName = props.getNodeName();

        if (nodeName != null) {
            return repCache.getNewMessage(props.getNamespace(), props.getNodeName(), messageName);
        } else {
            String system = props.getSystemName();
            if (system == null) {
                throw new RepositoryCacheException("In order to get a message of type " + messageName +
                        " this message transformer needs to be configured with either a node name or system name");
            }
            return repCache.getNewMessageBySystem(system, messageName);
        }
    }

    // Names of attributes used by the localiser
    public static final String FIELD_NAME_ATTR = "localisedFieldName";
    public static final String FIELD_DESC_ATTR = "localisedFieldDescription";
    public static final String FIELD_VALUE_ATTR = "localisedFieldValue";

    /**
     * A null localiser leaves the field unchanged. Otherwise all three attributes are set, even
     * when the localiser returns null for one of them.
     */
    private void localiseField(Field field, FieldLocaliser localiser, Locale locale)
            throws MeridianException {
        if (localiser != null) {
            String localisedName = localiser.localiseFieldName(field, locale);
            field.setAttribute(FIELD_NAME_ATTR, localisedName);
            String localisedDescription = localiser.localiseFieldDescription(field, locale);
            field.setAttribute(FIELD_DESC_ATTR, localisedDescription);
            String localisedValue = localiser.localiseFieldValue(field, locale);
            field.setAttribute(FIELD_VALUE_ATTR, localisedValue);
        }
    }

    /*
        Recursively localise messages and fields.
     */
    private void localiseAux(Message message, FieldLocaliserFactory factory, Locale locale)
            throws MeridianException {

        // The message itself is localised as a field before its children, with the message passed
        // as both the container and the element.
        FieldLocaliser localiser = factory.getFieldLocaliser(this, message, message);
        localiseField(message, localiser, locale);

        Iterator fieldIter = message.iterator();
        while (fieldIter.hasNext()) {
            Field field = (Field) fieldIter.next();
            localiser = factory.getFieldLocaliser(this, message, field);
            localiseField(field, localiser, locale);
            switch (field.getElementType()) {
                // Type 1 message parts are recursed into directly. For type 2 repeat blocks, every
                // item is recursed into. Other types get field localisation only.
                case 1: // message part
                    localiseAux((Message) field, factory, locale);
                    break;
                case 2: // repeat block
                    RepeatBlock repeatBlock = (RepeatBlock) field;
                    Iterator rbIter = repeatBlock.iterator();
                    while (rbIter.hasNext()) {
                        Message item = (Message) rbIter.next();
                        localiseAux(item, factory, locale);
                    }
                    break;
            }
        }
    }

    /*
        Localise messages and fields in the supplied message.

        Localisation adds informaton contained in the current repository contents
        (enumerations, description strings)
        to the message. The attribute names should resolve information
        relevant to the specified locale (typically language-specific text).
     */
    public void localise(Message message, Locale locale) throws MeridianException {

        // Get the name of the field localiser factory.
        String localiserFactoryClassName = message.getMetaData("FieldLocaliserFactory");
        // The factory class comes from message metadata, so a missing or empty value is a
        // configuration error rather than a reason to skip localisation.
        if ((localiserFactoryClassName == null) || (localiserFactoryClassName.length() == 0)) {
            throw new InvalidConfigurationException("Metadata attribute FieldLocaliserFactory"
                    + " not set on message "
                    + message.getMessageName());
        }

        // Instantiate the factory.
        FieldLocaliserFactory factory = null;
        try {
            factory = (FieldLocaliserFactory)
                    (Class.forName(localiserFactoryClassName)).newInstance();
            // This return value is discarded, so the call has no effect on the factory set-up.
            props.getNamespace();
            factory.init(repCache.getConnectorFactory());
        } catch (java.lang.InstantiationException e) {
            throw new InvalidConfigurationException("Can't instantiate FieldLocaliserFactory class "
                    + localiserFactoryClassName,
                    e);
        } catch (java.lang.IllegalAccessException e) {
            throw new InvalidConfigurationException("Can't instantiate FieldLocaliserFactory class "
                    + localiserFactoryClassName,
                    e);
        } catch (java.lang.ClassNotFoundException e) {
            throw new InvalidConfigurationException("Can't instantiate FieldLocaliserFactory class "
                    + localiserFactoryClassName,
                    e);
        }
    
        localiseAux(message, factory, locale);
    }

    public Message getUnpopulatedMessageSlashDelim(String systemName, String fullMessageName) throws NoMessageDefinitionException, RepositoryCacheException {

        return repCache.getNewMessageSlashDelim(props.getNamespace(), systemName, fullMessageName);
    }

}
