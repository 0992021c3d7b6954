package com.oblatro.meridian.userapi.library;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;

/**
 * This class transformers between a Simple Message (in XML Format)
 * and a Meridian Messoge Object. Use this class to manipulate payload
 * data in from other systems in an efficient way. On its own this is
 * the most primitive way of handling a message in Meridian. Other wrappers
 * are available that allow better message handling by utilising meta-data
 * descriptions and loaded in schemas from multiple systems.
 *
 */
public interface SimpleMessageTransformer {

    //~ Methods --------------------------------------------------------------------------------------------------------

    /**
     * Returns a <code>Message</code> object that has yet to be populated.
     * This can be used when ready to manually examine a messages data
     * contents. Most usage of this will involved calling message.examinePopulated()
     * when sensible to do so.
     *
     * @param messageName name of Message.
     * @return Message object.
     * @throws RepositoryCacheException --
     * @throws RepositoryLoaderException --
     * @throws NoMessageDefinitionException --
     */
    Message getUnpopulatedMessage(String messageName)
      throws RepositoryCacheException,
             RepositoryLoaderException,
             NoMessageDefinitionException;

    /**
     * Returns a <code>XMLMessage</code> object
     * This can be used when the underlying schema of the message contains information
     * about the XML structure, with currently repeating etc. Helpful but not a required method to use
     * when using this class. It should be used with a call to getUnpopulatedMessage when needed.
     *
     * @param messageName name of Message.
     * @return Message object.
     * @throws NoMessageDefinitionException --
     * @throws RepositoryCacheException --
     */
    XmlMessage getUnpopulatedXmlMessage(String messageName)
      throws NoMessageDefinitionException,
             RepositoryCacheException;

    /**
     * Serialise the given <code>Message</code> as an XML string.
     *
     * @param msg - The Message object to serialise
     * @return an XML string representing the Message object
     * @throws RepositoryCacheException --
     * @throws MessageException --
     * @throws DataTypeException --
     */
    String serialise(Message msg) 
      throws RepositoryCacheException,
             DataTypeException,
             MessageException;
  
    /**
     * Create a <code>Message</code> object from the given XML string.
     *
     * @param xmlMsg - The message XML in a String
     * @return the Message object generated from the XML string.
     * @throws UnparsableMessageException --
     * @throws RepositoryCacheException --
     */
    Message deserialise(String xmlMsg) 
      throws UnparsableMessageException,
             RepositoryCacheException;
  
}
