package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

/**
 * Receiver DI sub message mapping. Extends abstract mapper to provide generic mapper
 * from <code>PACS</code> message adapter to the specific sub-message type.
 * 
 */
public class ReceiverDIMapper extends AbstractOutgoingSubMsgMapper {

	/**
	 * Class constructor.
	 * 
	 * @param pacsMessageAdapter
	 *            message adapter
	 */
	public ReceiverDIMapper(final PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	/**
	 * Fixed width of the receiver short name field.
	 */
	private static int SHORTNAME_LENGTH = 18;

	/**
	 * Returns the name of this sub message.
	 * 
	 * @return The name of this sub message.
	 */
	@Override
	public String getSubMessageName() {
		return FtmSubMessages.RECEIVER_DI.getName();
	}

	/**
	 * Returns Receiver DI Message.
	 * 
	 * @throws MessageException
	 *             MessageException
	 * @return Receiver DI sub message
	 */
	@Override
	protected Message doMapping() throws MessageException {

		final String memberId = pacsMessageAdapter.getGrpHdrInstdAgtClrSysMemId();
		final String memberName = pacsMessageAdapter.getGrpHdrInstdAgtClrSysMemNm();

		// Only a non-blank, numeric member id is written as the ABA; otherwise the field is left
		// unset.
		if (!Text.isBlank(memberId) && Text.isNumeric(memberId)) {
			// Parsing to double drops leading zeros, so "021000021" is stored as 21000021.0.
			subMessage.setField(FedFields.ABA.getName(), Double.parseDouble(memberId));
		}
		// The short name is written even when the ABA was skipped, using the instructed agent
		// name.
		subMessage.setField(FedFields.SHORTNAME.getName(), getFixLength(memberName, SHORTNAME_LENGTH));

		return subMessage;
	}

}
