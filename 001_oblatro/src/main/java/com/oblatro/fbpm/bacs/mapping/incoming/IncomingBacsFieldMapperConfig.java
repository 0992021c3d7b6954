/*
 * Holds the shared inputs for one incoming BACS mapping run: the source message, the target
 * message, a PACS message adapter bound to the target, and the first cleared data record taken
 * from the source. Field mappers read from the source or the data record and write through the
 * adapter. All of this state is set once in the constructor and only read through getters
 * afterwards.
 */
package com.oblatro.fbpm.bacs.mapping.incoming;

import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.XmlMessage;

import java.util.Iterator;

public class IncomingBacsFieldMapperConfig {

	private PacsMessageAdapter pacsMessageAdapter;

	private Message sourceMessage;

	private Message targetMessage;

	private Message dataRecord;

	public IncomingBacsFieldMapperConfig(Message sourceMessage, Message targetMessage) throws MessageException {
		this.sourceMessage = sourceMessage;
		this.targetMessage = targetMessage;
		// The adapter factory comes from the application context, and the target is cast to
		// XmlMessage, so a target of any other type fails here with ClassCastException.
		MessageAdapterFactory pacsMessageAdapterFactoryImpl = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);
		pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) targetMessage);
		// This must run after sourceMessage is assigned, because extractDataRecord reads that
		// field.
		dataRecord = extractDataRecord();

	}

	/**
	 * Only the first element of the cleared data record repeat block is used, and any later
	 * elements are ignored. If the block is empty, Iterator.next throws NoSuchElementException,
	 * and construction fails.
	 */
	private Message extractDataRecord() throws MessageException  {
		RepeatBlock rb = sourceMessage
				.getRepeatBlock(BACSSubmessage.DATARECORD_CLEARED.getRepeatBlockName());
		Iterator rbIter = rb.iterator();
		Message rbMsg = (Message) rbIter.next();
		return rbMsg.getMessage(BACSSubmessage.DATARECORD_CLEARED.getName());

	}

	public PacsMessageAdapter getPacsMessageAdapter() {
		return pacsMessageAdapter;
	}

	public Message getSourceMessage() {
		return sourceMessage;
	}

	public Message getTargetMessage() {
		return targetMessage;
	}

	public Message getDataRecord() {
		return dataRecord;
	}
}
