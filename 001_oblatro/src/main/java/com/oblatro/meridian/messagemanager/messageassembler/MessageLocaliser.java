/*
 * Contract for localising a rendered message: localiseMessage walks a message tree and
 * localiseField annotates single fields, while getUser and getSymbols supply the user and number
 * formatting symbols.
 */
package com.oblatro.meridian.messagemanager.messageassembler;

import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import java.text.DecimalFormatSymbols;

public interface MessageLocaliser {

    User getUser();

    DecimalFormatSymbols getSymbols();

    void localiseField(Field messageField) throws MeridianException, MessageException;

    Message localiseMessage(Message renderMsg) throws MeridianException;

}
