package com.oblatro.meridian.runtime.message.fed.util;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * 
 * FedEmptyMessageCheckerImpl.
 * 
 * Checks messages/repeat blocks recursively to find out whether any of
 *  their fields carry data.
 */
public class FedEmptyMessageCheckerImpl implements EmptyMessageChecker {

	//Logger for this class
	private static Logger logger = Logger.getLogger(FedEmptyMessageCheckerImpl.class.getName()); 


	/**
	 * isEmpty checks if the top-level message passed is 'empty' meaning it has no details
	 * populated in any fields.
	 */
	@Override
	public boolean isEmpty(Message message) {
		
		// Starts true and only ever flips to false, so a message with no elements, or one whose
		// iterator is null, reports empty.
		boolean empty = true;
		
		// a null message counts as empty
		if (message == null) {
			return empty;
		}
		if (message instanceof RepeatBlock) {
			logger.debug("starting isMessageEmpty for message " + ((RepeatBlock) message).getRepeatBlockName());
		} else {
			logger.debug("starting isMessageEmpty for message " + message.getMessageName());
		}

		// get iterator for the messages elements, if it is not null, iterator it through the elements.
		Iterator msgIterator = message.iterator();
		if (msgIterator == null) {
			return empty;
		}

		// The loop stops on the first non-empty element, so later elements are neither inspected
		// nor logged.
		while ((msgIterator.hasNext()) && (empty)) {

			Element element = (Element) msgIterator.next();

			// if the element is a field (type 3) then get the field's attributes
			// and analyse them, if the field is not 'blank', then set empty = false
			if (element.getElementType() == 3) { // field
				Field field = (Field) element;

				FieldAttributes fa = field.getFieldAttributes();

				// A field with fixed text is not judged by its own content, since that text is
				// present whatever the message carries.
				if (Text.isBlank(fa.fixedText)) {
					if (!field.isEmpty()) {
						empty = false;
					}
				}

				// A type 1 field with a non-blank default value makes the message non-empty even
				// when the field itself holds nothing.
				if (fa.type == 1) {
					if (!Text.isBlank(fa.defaultValue)) {
						empty = false;
					}
				}
				logger.debug("isMessageEmpty : field " + field.getFieldName() + " empty = " + empty);
			}

			// if the element is a RepeatBlock (type 2) then iterator through each
			// message in turn and call isMessageEmpty recursively on it. Stop iterating
			// through the message detail whenever the return value is false
			if (element.getElementType() == 2) { // repeat block
				RepeatBlock rb = (RepeatBlock) element;
				logger.debug("isMessageEmpty : repeatblock " + rb.getRepeatBlockName());

				Iterator iter = rb.iterator();
				// Each entry of the repeat block is checked as its own message; one non-empty
				// entry makes the whole parent non-empty.
				while ((iter.hasNext()) && (empty)) {
					Message message2 = (Message) iter.next();
					empty = isEmpty(message2);
				}
			}

			// if the element is a Message (type 1) then call isMessageEmpty recursively 
			// on it to see if it is blank or not.
			if (element.getElementType() == 1) {
				logger.debug("isMessageEmpty : sub-message");
				// The sub-message result overwrites empty directly, which is fine because the loop
				// only runs while empty is still true.
				empty = isEmpty((Message) element);
			}
		}
		
		if (message instanceof RepeatBlock) {
			logger.debug("ending isMessageEmpty for message " + ((RepeatBlock) message).getRepeatBlockName() + " returning empty = " + empty);
		} else {
			logger.debug("ending isMessageEmpty for message " + message.getMessageName() + " returning empty = " + empty);
		}
		return empty;
	}
	
		
}
