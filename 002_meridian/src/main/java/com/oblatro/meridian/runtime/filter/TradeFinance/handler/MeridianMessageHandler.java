package com.oblatro.meridian.runtime.filter.TradeFinance.handler;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.library.SimpleMessageTransformer;

import java.util.List;

/**
 * All Message handlers to implement this interface.  It provides core functionality which
 * describes how MT messages could be splitted and/or merged.  It is different story whether
 * message could be transformed to message recognizable to Meridian and vice versa.
 */
public interface MeridianMessageHandler {

    /**
     * Method decides whwether provided message can be handled by Message handler implementing this
     * interface
     *
     * @param message to be checked if it could be handled
     *
     * @return <tt>true</tt> if message can be handled
     */
    boolean canHandleMessage(Message message);

    /**
     * Method decides whether provided messages can be handled by Message handler implementing this
     * interface
     *
     * @param messages to be checked if it could be handled
     *
     * @return <code>true</code> if message can be handled
     */
    boolean canHandleMessages(List<Message> messages);

    /**
     * Method is responsible for splitting specific meridian message into two or more messages
     *
     * @param message to be splitted
     *
     * @return list of messages
     */
    List<Message> splitMessage(Message message);

    /**
     * Method is responsible for merging more Meridian external compliant messages into one Meridian
     * external compliant message.
     *
     * @param list with external compliant messages
     *
     * @return meridian external compliant message.
     */
    Message mergeMessages(List<Message> list);

    /**
     * Method sets instance of Simple message transformer used to transform one meridian external
     * compliant message into one external compliant message.
     *
     * @param simpleTransformer that is responsible for transformation.
     */
    void setSimpleMessageTransformer(SimpleMessageTransformer simpleTransformer);
}
