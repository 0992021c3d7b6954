package com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.message.MessageSorter;

import java.util.List;

/**
 * Abstract class which prohibits the use of a constructor and which is derived by payment and non payment bulk
 * creators.
 * 
 */
public abstract class SEPABulkCreator {

    /** The instance that knows how to arrange the messages in the message list into a suitable organisation for bulking. */
    protected MessageSorter sorter;

    /**
     * Create bulks from a list of messages.
     * 
     * @param messageList list of messages for bulking.
     * @return list of bulks, each of which is a list of messages.
     * @throws DataTypeException
     * @throws MessageException
     * @throws MeridianException
     */
    public abstract List<List<Message>> bulk(List<Message> messageList) throws DataTypeException, MessageException,
            MeridianException;

    /**
     * Return the {@link MessageSorter} instance used for sorting the message list as part of the
     * bulking process.
     * 
     * @return messageSorter instance.
     */
    public MessageSorter getSorter() {
        // Subclasses set this in their constructors; bulk() in SEPABulkCreatorImpl refuses to run
        // while it is null.
        return sorter;
    }

    /**
     * Set the {@link MessageSorter} instance to used for sorting the message list as part of the
     * bulking process.
     * 
     * @param sorter messageSorter instance.
     */
    public void setSorter(MessageSorter sorter) {
        // Replacing the sorter changes how later bulk() calls group messages.
        this.sorter = sorter;
    }

}
