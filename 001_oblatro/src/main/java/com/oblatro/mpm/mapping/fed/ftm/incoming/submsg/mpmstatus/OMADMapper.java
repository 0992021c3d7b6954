/*
 * Builds the OMAD (output message accountability data) for a status message from the fields of the
 * inherited subMessage. It first sets the target's creation date-time from the output cycle date
 * and the OMAD time. It then stores the six OMAD fields, joined with no separator, as a
 * user-defined field keyed by the OMAD sub message name. Numeric fields arrive as doubles and are
 * truncated to int and zero-padded, so each numeric segment has a fixed width and sits between the
 * two free-text ids.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * This class implements the mapping of OMAD Subcomponent containing STATUS OMAD fields. 
 */
public class OMADMapper extends AbstractIncomingSubMsgMapper {

	public OMADMapper(PacsMessageAdapter targetMessageAdapter) {
		super(targetMessageAdapter);
	}

	
	@Override
	protected void doMapping() throws MessageException {
		final double outputCycleDateDbl = subMessage.getDouble(FedFields.OUTPUT_CYCLE_DATE.getName());
		// Padding to eight digits keeps substring(2, 8) below in range for short values. For
		// example, 1234567.0 becomes "01234567", which gives "234567" for the creation date, and
		// an OMAD time of 930.0 becomes "0930".
		final String outputCycleDate = String.format("%08d", new Double(outputCycleDateDbl).intValue());
		final double omadTmDbl = subMessage.getDouble(FedFields.OMADTM.getName());
		final String omadTm = String.format("%04d", new Double(omadTmDbl).intValue());
		targetMessageAdapter.setCreationDateTime(getCreationDateTime(outputCycleDate.substring(2, 8), omadTm));
	
		final String outputCycleDateStr = String.format("%08d", new Double(outputCycleDateDbl).intValue());
		final String destinationId = subMessage.getString(FedFields.DESTINATION_ID.getName());
		final double outputSequenceNumberDbl = subMessage.getDouble(FedFields.OUTPUT_SEQUENCE_NUMBER
				.getName());
		final String outputSequenceNumberStr = String.format("%06d",
				new Double(outputSequenceNumberDbl).intValue());
		final double omadDtDbl = subMessage.getDouble(FedFields.OMADDT.getName());
		final String omadDtStr = String.format("%04d", new Double(omadDtDbl).intValue());
		final String omadTmStr = String.format("%04d", new Double(omadTmDbl).intValue());
		final String frbApplicationId = subMessage.getString(FedFields.FRB_APPLICATION_ID.getName());
		String omad = "";

		// The OMAD string is built only when at least one field is non-zero or non-blank. When
		// every field is empty, omad stays "" and the check below skips the store.
		if (outputCycleDateDbl != 0 || !Text.isBlank(destinationId) || outputSequenceNumberDbl != 0
				|| omadDtDbl != 0 || omadTmDbl != 0 || !Text.isBlank(frbApplicationId)) {

			omad = outputCycleDateStr + destinationId + outputSequenceNumberStr + omadDtStr + omadTmStr
					+ frbApplicationId;
		}
		
		if (!Text.isBlank(omad)) {
			targetMessageAdapter.setUserDefinedFields(FtmSubMessages.OMAD.getName() , omad);
		}
	}
	

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.OMAD.getName();
	}	
}
