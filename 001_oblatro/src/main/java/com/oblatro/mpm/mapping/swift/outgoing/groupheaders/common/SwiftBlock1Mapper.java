/*
 * Fills the four block 1 header fields of the target message: application id, service id, session
 * and sequence. doMapping copies indexes 0 to 3 of the list from getBlock1Elements into the
 * matching fields, so both methods depend on that list keeping exactly this order.
 */
package com.oblatro.mpm.mapping.swift.outgoing.groupheaders.common;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTHeaderFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.groupheaders.AbstractOutgoingSwiftHeadersMapper;

import java.util.ArrayList;
import java.util.List;

public class SwiftBlock1Mapper extends AbstractOutgoingSwiftHeadersMapper {

	@Override
	protected Message doMapping() throws MessageException {

		// The list always holds four entries, added in the order app id, service id, session,
		// sequence, so get(0) through get(3) cannot go out of range.
		List<String> block1Elements = getBlock1Elements();

		targetMessage.setField(SWIFTHeaderFields.B1_APP_ID.getName(),
				block1Elements.get(0));
		targetMessage.setField(SWIFTHeaderFields.B1_SERVICE_ID.getName(),
				block1Elements.get(1));
		targetMessage.setField(SWIFTHeaderFields.B1_SESSION.getName(),
				block1Elements.get(2));
		targetMessage.setField(SWIFTHeaderFields.B1_SEQUENCE.getName(),
				block1Elements.get(3));

		return targetMessage;
	}

	/**
	 * Returns the block 1 values (application id, service id, session,
	 * sequence). For status messages they are cut out of the message id,
	 * otherwise they are taken from the original SWIFT copy.
	 */
	private List<String> getBlock1Elements() throws MessageException {
		List<String> elements = new ArrayList<String>();

		String b1AppId;
		String b1ServiceId;
		String b1Session;
		String b1Sequence;

		// Only the message name ISO20022_MPMStatus takes the slicing branch; every other name
		// reads the four values from originalSwiftCopy.
		if (sourceMessage.getMessageName()
				.equals("ISO20022_MPMStatus")) {

			// Fixed offsets apply: character 0 is the app id, characters 1–2 the service id, 15–18
			// the session and 19–24 the sequence, and characters 3–14 are skipped. The id needs at
			// least 25 characters, or substring throws StringIndexOutOfBoundsException; for a
			// 25-character id the last slice is exactly six characters.
			String block1 = pacsMessageAdapter.getMessageId();
			b1AppId = block1.substring(0, 1);
			b1ServiceId = block1.substring(1, 3);
			b1Session = block1.substring(15, 19);
			b1Sequence = block1.substring(19, 25);

		} else {

			b1AppId = originalSwiftCopy.getString(SWIFTHeaderFields.B1_APP_ID
					.getName());
			b1ServiceId = originalSwiftCopy
					.getString(SWIFTHeaderFields.B1_SERVICE_ID.getName());
			b1Session = originalSwiftCopy
					.getString(SWIFTHeaderFields.B1_SESSION.getName());
			b1Sequence = originalSwiftCopy
					.getString(SWIFTHeaderFields.B1_SEQUENCE.getName());
		}

		elements.add(b1AppId);
		elements.add(b1ServiceId);
		elements.add(b1Session);
		elements.add(b1Sequence);
		return elements;
	}
}
