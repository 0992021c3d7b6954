package com.oblatro.meridian.runtime.receptacle.database;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.util.sql.TableInfo;

import java.util.Iterator;
import java.util.List;

/**
 * Workout how to generate a message non-key fields from its key fields (and vice-versa).
 * To use this class, you need to set of up with the message transformer from the 
 * appropriate adapter, and then call one or both of {@link #setKeyFromFields setKeyFromFields}
 * or {@link #setFieldsFromKey setFieldsFromKey}
 *
 */
public class MessageKeyUtil
{
    /**
     * This constant defines the revision label for the file. 
     */
    public static final String _revision =
        "$Id: MessageKeyUtil.java,v 1.7 2008-11-18 12:56:34 devuser1 Exp $"; //$NON-NLS-1$

    /**
     * A message transformer (for the standard message format) to use for transformation.
     */
    private MessageTransformer messageTransformer = null;
    
    /**
     * Constructor - grab the message transformer properties from the supplied adapter message transformer.
     * Then use these properties to build a message transformer that handles the standard message format.
     * @param adapterMessageTransformer
     * @throws RepositoryCacheException
     */
    public MessageKeyUtil(
        MessageTransformer  adapterMessageTransformer)
    throws RepositoryCacheException 
    {
        // copy node name and charset from the adapter, but use the standard key field list format
        MessageTransformerProperties 
            adapterTransProps = adapterMessageTransformer.getMessageTransformerProperties(),
            transProps = new MessageTransformerProperties();

        // Only the node name and charset are taken from the adapter; the message format is always
        // replaced below, so keys use one layout whatever the adapter's own format.
        transProps.setNodeName(adapterTransProps.getNodeName());
        transProps.setCharset(adapterTransProps.getCharset());        
        // This format name must stay the same between setKeyFromFields and setFieldsFromKey, since
        // a key written under one format is parsed back under it.
        transProps.setMessageFormatName("StandardKeyFieldList"); //$NON-NLS-1$

        messageTransformer = new MessageTransformerImpl(transProps);
    }
    
    /**
     * Map from a standard-format message key to a message name.
     * @param key - the message key.
     * @return - the message name.
     */
    public String getMessageName(
        final String    key)
    {
        // the message name is the part before the colon
        int sepPos = key.indexOf(':');
        
        // If the key has no colon, indexOf returns -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException. For "Trade:abc" the result is "Trade".
        return key.substring(0, sepPos);
    }

    /**
     * Map from a message to a message key (based on the field names of the key fields).
     * @param tableInfo - the table info (used to identify the columns in the table for
     * which the message stores data).
     * @param message - the message
     */
    public void setKeyFromFields(
        TableInfo   tableInfo,
        Message     message)
        throws DataTypeException, 
               RepositoryCacheException, 
               MessageException
    {        
        // Key fields must be marked before serialising, because the serialiser picks the key
        // fields by this marker.
        markKeyFields(tableInfo, message);
        
        // serialise the key fields to a string
        String key = null;
        // The key string comes from the standard key field list transformer built in the
        // constructor, not from the adapter's transformer.
        key = messageTransformer.serialise(message);

        // key is its name, followed by a colon, followed by the serialised form of the key fields
        message.setKey(message.getMessageName() + ":" + key); //$NON-NLS-1$
    }

    /**
     * Map from a key to the corresponding message fields (based on the specified key for
     * the specified message.
     * @param tableInfo - the table info (used to identify the columns in the table for
     * which the message stores data).
     * @param message - the message.
     * @throws RepositoryCacheException
     * @throws MessageException
     */
    public void setFieldsFromKey(
        TableInfo   tableInfo,
        Message     message)
        throws RepositoryCacheException, 
               MessageException 
    {       
        // Marking must come before deserialise so the key string is mapped back onto the same
        // fields that setKeyFromFields wrote.
        markKeyFields(tableInfo, message);
        
        // from the key, identify the key string and pass this to the deserialiser.
        String fullKey = message.getKey();

        // key format is messagename:keystring. Skip everything up
        // to the colon.
        int sepPos = fullKey.indexOf(':');
        // Only the first colon splits the key, so a key string holding colons of its own survives.
        // With no colon, sepPos + 1 is 0 and the whole key is passed on.
        String key = fullKey.substring(sepPos + 1);
        
        // Fills the message's key fields from the key string taken from the message's own key.
        messageTransformer.deserialise(key, message);
    }
    
    /**
     * Set the isKeyField() marker for all the key fields in the message (based on the 
     * specified table info). The serialisation process uses these fields to identify
     * the fields that make up the key.
     * @param tableInfo - the table info (identifies the key fields).
     * @param message - the message to mark.
     * @throws MessageException
     */
    private void markKeyFields(
        TableInfo   tableInfo,
        Message     message)
        throws MessageException
    {               
        // Every name in this list must be a field of the message; the cast to FieldImpl assumes
        // the message's fields are of that class.
        List keyFields = tableInfo.getKeyFields();
        for(Iterator iter = keyFields.iterator(); iter.hasNext();)
        {
            String fieldName = (String) iter.next();
            FieldImpl field = (FieldImpl) message.getField(fieldName);
            // Fields are only ever marked, never unmarked, so a field marked earlier stays a key
            // field.
            field.setIsKeyField(true);
        }
    }
}
