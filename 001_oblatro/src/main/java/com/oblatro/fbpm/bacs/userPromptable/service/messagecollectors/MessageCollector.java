/*
 * Contract for classes that assemble candidate messages. collect returns them as a list and may
 * throw SQL, parse or message exceptions.
 */
package com.oblatro.fbpm.bacs.userPromptable.service.messagecollectors;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.List;

public interface MessageCollector {
	String BULKED ="Bulked";

	List<Message> collect() throws SQLException, ParseException, MessageException;
}
