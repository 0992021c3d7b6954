package com.oblatro.meridian.runtime.userapi.batchfile.joiner;

import com.oblatro.meridian.runtime.userapi.batchfile.ExtendedProperty;

/**
 * Receives the constructed bulk file.
 * 
 * <p>A <code>JoinedMessageReceiver</code> is handed to an implementor of
 * {@link MessageJoiner} to assemble a bulk file.</p>
 * 
 * <p>A <code>JoinedMessageReceiver</code> is also an {@link ExtendedProperty},
 * that allows the properties of the batching process to be examined.</p>
 */
public interface JoinedMessageReceiver extends ExtendedProperty {
    
    /**
     * A joiner calls setMessageJoiner and begin first, then the header, messages and trailers, and
     * complete last.
     */
    public void begin();
    
    public void receiveHeader(String header);
    
    public void receive(String msg);
    
    public void receiveTrailer(String trailer);
    
    public void complete();
    
    public void setMessageJoiner(MessageJoiner messageJoiner);
    
    public MessageJoiner getMessageJoiner();
    
    /**
     * The in-memory receiver does nothing here.
     */
    public void touch();
    
}
