/*
 * Builds the creation date-time and one concatenated user-defined field from the OMAD sub-message.
 * Numeric fields arrive as doubles, are cut to int and zero-padded to fixed widths, so every part
 * of the joined value has a known length except the destination ID and the application ID.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * This class extends AbstractIncomingSubMsgMapper to manage mapping of OMAD
 * Sub Message.
 * 
 */
public class OMADMapper extends AbstractIncomingSubMsgMapper {

	/**
	 * Constructor. {@inheritDoc}
	 */
	public OMADMapper(final PacsMessageAdapter adapter) {
		super(adapter);
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.OMAD.getName();
	}

	@Override
	protected void doMapping() throws MessageException {

		double outputCycleDateDbl = subMessage.getDouble(FedFields.OUTPUT_CYCLE_DATE.getName());
		// intValue drops any fraction, and %08d pads on the left, so 1234567 becomes "01234567".
		String outputCycleDate = String.format("%08d", new Double(outputCycleDateDbl).intValue());

		String destinationId = subMessage.getString(FedFields.DESTINATION_ID.getName());

		double outputSequenceNumberDbl = subMessage.getDouble(FedFields.OUTPUT_SEQUENCE_NUMBER.getName());
		String outputSequenceNumber = String.format("%06d", new Double(outputSequenceNumberDbl).intValue());

		double omadDtDbl = subMessage.getDouble(FedFields.OMADDT.getName());
		String omadDt = String.format("%04d", new Double(omadDtDbl).intValue());

		double omadTmDbl = subMessage.getDouble(FedFields.OMADTM.getName());
		String omadTm = String.format("%04d", new Double(omadTmDbl).intValue());

		String frbApplicationId = subMessage.getString(FedFields.FRB_APPLICATION_ID.getName());

		// substring(2, 8) keeps the last six of the eight padded digits, so "01234567" gives
		// "234567". That value is paired with the padded OMAD time.
		targetMessageAdapter.setCreationDateTime(getCreationDateTime(outputCycleDate.substring(2, 8), omadTm));

		// The parts are joined with no separator in this order: 8-digit cycle date, destination
		// ID, 6-digit sequence number, 4-digit date, 4-digit time, application ID.
		targetMessageAdapter.setUserDefinedFields(FtmSubMessages.OMAD.getName(), outputCycleDate + destinationId + outputSequenceNumber + omadDt + omadTm + frbApplicationId);
	}
}
