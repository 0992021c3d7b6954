package com.oblatro.meridian.runtime.userapi.batchfile.joiner;

import com.oblatro.meridian.runtime.userapi.batchfile.ExtendedProperty;

import java.util.List;

/**
 * {@link MessageJoiner} takes messages from this interface.
 * 
 * 
 */
public interface SplitSource extends ExtendedProperty {

    /**
     * This method should return the previous message taken from the File. If from the currentIndex we already know it is 
     * not possible to go any further back, null value should be returned.
     * 
     * @return Previous message
     */
    public String previous ();

    /**
     * This method should return the next message taken from File. If from the current index we already know it is not possible to
     * go any further, null value should be returned.
     * 
     * @return Next message
     */
    public String next ();

    /**
     * This method should return true if it is possible to take the next message from the file (sometimes that could happen if
     * a batch file has no more messages), or false if there are no more messages.
     * 
     * @return boolean
     */
    public boolean hasNext ();

    /**
     * This method should return number of messages present at the file this instance of SplitSource represents.
     * 
     * @return the number of messages in the file
     */
    public int size ();

    /**
     * This method should return true if the last call to next method returned a message just before the special message
     * 
     * @return boolean true if the last call to next method returned a message just before the special message
     */
    public boolean isFirst ();

    /**
     * This method should return true if the last call to next method the last message in the file
     * 
     * @return boolean true if the current message is the special message or the last message in the file ( with nothing after it).
     */
    public boolean isLast ();

    /**
     * The index of the current message.
     * 
     * @return The message index. Should be 0 indexed.
     */
    public int index ();

    /**
     * Returns true if there are any pending splits that have been previously seen but have not been split. This would be true when
     * we had hit a special message while splitting, in which case the whole split in anticipation of receiving the kill pill.
     * 
     * @return true if there were a set of messages previously seen, but that have been kept just in case a special message is seen
     * @see #getPendingSplits()
     */
    public boolean hasPendingSplits ();

    /**
     * Instead of re-splitting the messages again, this method makes the pending messages available.
     * 
     * @return a pending list of messages previously seen and not split yet pending from the current position.
     * @see #hasPendingSplits()
     */
    public List getPendingSplits ();
}
