/*
 * Maps the receiver depository institution onto the instructed agent in the group header. Its ABA
 * always becomes the clearing member ID, and its short name becomes the member name when present.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * This class extends AbstractIncomingSubMsgMapper to manage mapping of
 * Receiver Depository Institution(FI) Sub Message.
 * 
 */
public class ReceiverDIMapper extends AbstractIncomingSubMsgMapper {

	/**
	 * Constructor. {@inheritDoc}
	 */
	public ReceiverDIMapper(final PacsMessageAdapter adapter) {
		super(adapter);
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.RECEIVER_DI.getName();
	}

	@Override
	protected void doMapping() throws MessageException {
		double aba = subMessage.getDouble(FedFields.ABA.getName());
		// The ABA arrives as a double, is cut to int and padded with zeros to nine digits, so
		// 12345678 becomes "012345678".
		String abaStr = String.format("%09d", new Double(aba).intValue());
		targetMessageAdapter.setGrpHdrInstdAgtClrSysMemId(abaStr);

		String shortName = subMessage.getString(FedFields.SHORTNAME.getName());
		// A blank short name leaves the member name unset.
		if (!Text.isBlank(shortName)) {
			targetMessageAdapter.setGrpHdrInstdAgtClrSysMemNm(shortName);
		}
	}
}
