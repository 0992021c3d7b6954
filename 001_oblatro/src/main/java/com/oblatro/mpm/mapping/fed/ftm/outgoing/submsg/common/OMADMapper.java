/*
 * Splits the OMAD user-defined field at fixed offsets into output cycle date, destination ID,
 * output sequence number, two four-character numeric parts and the FRB application ID, only when
 * the direction is INCOMING.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

public class OMADMapper extends AbstractOutgoingSubMsgMapper {

	public OMADMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}
	
	@Override
	public String getSubMessageName() {
		return FtmSubMessages.OMAD.getName();
	}

	@Override
	protected Message doMapping() throws MessageException {
		// Returns the submessage unfilled when the field is blank or the direction is not
		// INCOMING.
		if (Text.isBlank(pacsMessageAdapter.getUserDefinedFields(FtmSubMessages.OMAD.getName())) == false) {
			if (direction == Direction.INCOMING) {
				String omad = pacsMessageAdapter.getUserDefinedFields(FtmSubMessages.OMAD.getName());
				// The value needs at least 30 characters, and the slices 0-8, 16-22, 22-26 and
				// 26-30 must parse with Double.parseDouble. The slice from 30 to the end becomes
				// the application ID, which is empty when the value is exactly 30 characters long.
				subMessage.setField(FedFields.OUTPUT_CYCLE_DATE.getName(), Double.parseDouble(omad.substring(0, 8)));	//8
				subMessage.setField(FedFields.DESTINATION_ID.getName(), omad.substring(8, 16));						//8
				subMessage.setField(FedFields.OUTPUT_SEQUENCE_NUMBER.getName(), Double.parseDouble(omad.substring(16, 22)));		//6
				subMessage.setField(FedFields.OMADDT.getName(), Double.parseDouble(omad.substring(22, 26)));		//4
				subMessage.setField(FedFields.OMADTM.getName(), Double.parseDouble(omad.substring(26, 30)));		//4
				subMessage.setField(FedFields.FRB_APPLICATION_ID.getName(), omad.substring(30, omad.length()));
			}
		}
		return subMessage;
	}
}
