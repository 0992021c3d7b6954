/*
 * Builds the OMAD identifier from the six output fields of the OMAD sub message. The identifier is
 * used as both the message id and the status id of the target, and the creation date-time is then
 * derived from the cycle date and the output time. Unlike the OMAD user-defined field mapping,
 * this one always writes, even when every field is zero or blank. Its id segments come from
 * OUTPUT_DESTINATION_ID and OUTPUT_FRB_APPLICATION_ID.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * This class implements mapping of OMAD subcomponent from FRB message to PACS MT Status message.
 */
public class OutputMessageAccountabilityDataMapper extends AbstractIncomingSubMsgMapper {

	public OutputMessageAccountabilityDataMapper(PacsMessageAdapter targetMessageAdapter) {
		super(targetMessageAdapter);
	}
	
	@Override
	protected String getSubMessageName() {		
		return FtmSubMessages.OMAD.getName();
	}

	@Override
	protected void doMapping() throws MessageException {		
		final double outputCycleDate = Double.valueOf(subMessage.getDouble(FedFields.OUTPUT_CYCLE_DATE.getName()));
		final double outputSequenceNumber = Double.valueOf(subMessage.getDouble(FedFields.OUTPUT_SEQUENCE_NUMBER.getName()));
		final double outputDate= Double.valueOf(subMessage.getDouble(FedFields.OMADDT.getName()));
		final double outputTime = Double.valueOf(subMessage.getDouble(FedFields.OMADTM.getName()));
		// Numbers are truncated to int and zero-padded: the cycle date to 8 digits, the sequence
		// number to 6, and the date and time to 4 each. For example, a sequence number of 42.0
		// becomes "000042".
		final String outputCycleDateStr =  String.format("%08d", new Double(outputCycleDate).intValue());
		final String outputDestinationId = subMessage.getString(FedFields.OUTPUT_DESTINATION_ID.getName());
		final String outputSequenceNumberStr =  String.format("%06d", new Double(outputSequenceNumber).intValue());
		final String outputDateStr =  String.format("%04d", new Double(outputDate).intValue());
		final String outputTimeStr =  String.format("%04d", new Double(outputTime).intValue());
		final String outputFrbApplication = subMessage.getString(FedFields.OUTPUT_FRB_APPLICATION_ID.getName());		
		
		final String omad = outputCycleDateStr + outputDestinationId + outputSequenceNumberStr + outputDateStr +
				outputTimeStr + outputFrbApplication;
		targetMessageAdapter.setMessageId(omad);
		targetMessageAdapter.setStatusId(omad);
	
		// The date part is characters 2 to 7 of the padded cycle date, so "01234567" gives
		// "234567"; the four-digit output time is passed alongside it.
		targetMessageAdapter.setCreationDateTime(getCreationDateTime(outputCycleDateStr.substring(2, 8), outputTimeStr));
	}
}
