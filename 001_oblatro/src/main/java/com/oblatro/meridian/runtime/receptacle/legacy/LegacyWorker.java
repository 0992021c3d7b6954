package com.oblatro.meridian.runtime.receptacle.legacy;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;

import java.util.List;

import javax.resource.ResourceException;

/**
 * The interface which implementations must support in order to provide access to a particular
 * kind of legacy queue.
 */
public interface LegacyWorker
{
    /**
     * Open this worker and connect to the legacy queue.
     * @param legacyProps the legacy configuration for this worker.
     * @throws LegacyConnectionException indicates any failure to connect to the legacy queue.
     * @throws RepositoryCacheException indicates a failure of the Repository Cache.
     * @throws MessageException indicates an inability to handle the format of the messages.
     * @throws FatalCommunicationException indicates an unrecoverable communication failure.
     * @see #close()
     */
    void open(LegacyProperties legacyProps)
        throws LegacyConnectionException,RepositoryCacheException,
        MessageException, FatalCommunicationException;
    
    /**
     * Test if this worker allows concurrent access.
     * @return <code>true</code> if this worker supports concurrent access.
     */
    boolean allowsConcurrentAccess();
    
    /**
     * Close and disconnect this worker from its legacy queue connection.
     * @throws javax.resource.ResourceException indicates any failure to disconnect from the
     * legacy queue.
     * @see #open(LegacyProperties)
     */
    void close()
        throws javax.resource.ResourceException;
    
    /**
     * Get the next message from the legacy queue.
     * @param rProps configuration details for the receptacle and its receptacle connection.
     * @param transformer converts the message into a format recognized by the Meridian components.
     * @return the message.
     * @throws LegacyConnectionException indicates any failure to retrieve a message from the legacy
     * queue.
     * @throws RepositoryCacheException indicates a failure of the Repository Cache.
     * @throws MessageException indicates an inability to handle the format of the message.
     * @throws FatalCommunicationException indicates an unrecoverable communication failure.
     */
    Message getMessage(ReceptacleProperties rProps, MessageTransformer transformer)
        throws LegacyConnectionException,RepositoryCacheException,
        MessageException, FatalCommunicationException;

    /**
     * Put a message to a legacy queue.
     * @param message is the message to put to the legacy queue.
     * @param rProps configuration details for the receptacle and its receptacle connection.
     * @param transformer converts the message from the Meridian format.
     * @throws LegacyConnectionException indicates any failure to transfer the message to the legacy
     * queue.
     * @throws RepositoryCacheException indicates a failure of the Repository Cache.
     * @throws MessageException indicates an inability to handle the format of the message.
     * @throws FatalCommunicationException indicates an unrecoverable communication failure.
     */
    void putMessage(Message message, ReceptacleProperties rProps, MessageTransformer transformer)
        throws LegacyConnectionException,RepositoryCacheException,
        MessageException, FatalCommunicationException;
    
    /**
     * Get the number of messages currently on the queue.
     * @param rProps configuration details for the receptacle and its receptacle connection.
     * @return the number of messages currently on the queue.
     * @throws LegacyConnectionException indicates any failure to determine the queue depth.
     * @throws RepositoryCacheException indicates a failure of the Repository Cache.
     * @throws FatalCommunicationException indicates an unrecoverable communication failure.
     */
    int depth(ReceptacleProperties rProps)
        throws LegacyConnectionException,RepositoryCacheException,
        FatalCommunicationException;

    /**
     * Determine whether implementation supports XA.
     */
    boolean isXAResource();
    
    /**
     * Determine whether we can get depth information.
     */
    boolean canGetDepth();

    /**
     * Move the connection being worked with into the mode given by the receptacle properties.
     * @param rProps indicates the endpoint that this connection should be put into.
     * @throws LegacyConnectionException indicates that the connection cannot be moved into the
     * specified mode.
     * @throws FatalCommunicationException indicates an unrecoverable communication failure.
     */
    void initialiseMode(ReceptacleProperties rProps)
        throws LegacyConnectionException,FatalCommunicationException;

    /**
     * Tell whether this worker is in error.
     */
    boolean isInError();
    
    /**
     * An extension to the LegacyWorker for workers that provide selective access to messages and
     * contents on a given queue.
     */
    public interface Browsable
    {
        /**
         * Get the message with the given ID.
         */
        Message getMessage(ReceptacleProperties rProps, MessageTransformer transformer,
                           String messageId)
            throws LegacyConnectionException, RepositoryCacheException, MessageException,
            FatalCommunicationException;

        /**
         * Browse the message with the given ID without removing it.
         */
        Message browseMessage(ReceptacleProperties rProps, MessageTransformer transformer,
                              String messageId)
            throws LegacyConnectionException, RepositoryCacheException, MessageException,
            FatalCommunicationException;

        /**
         * Browse a number of messages from the given start index.
         */
        List browseMessages(ReceptacleProperties rProps, MessageTransformer transformer,
                              int startIndex, int count)
            throws LegacyConnectionException,
                   RepositoryCacheException,
                   MessageException,
                   FatalCommunicationException;
        
        /**
         * Browse the contents of a number of messages from the given start index.
         */
        List browseContents(ReceptacleProperties rProps, MessageTransformer transformer,
                            int startIndex, int count)
            throws LegacyConnectionException,
                   RepositoryCacheException,
                   MessageException,
                   FatalCommunicationException;

        /**
         * Remove the message with the given ID from the queue.
         */
        void deleteMessage(String messageId, ReceptacleProperties rProps)
            throws LegacyConnectionException, RepositoryCacheException, MessageException,
            FatalCommunicationException;
    }
}
