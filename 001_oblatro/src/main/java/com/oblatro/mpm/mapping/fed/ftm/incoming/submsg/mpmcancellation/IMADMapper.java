package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * Mapping class for FED IMAD Incoming Message
 */
public class IMADMapper extends AbstractIncomingSubMsgMapper {
	
	/**
	 * Constructor for the class
	 * @param sourceMessageAdapter Source message adapter
	 */
	public IMADMapper(PacsMessageAdapter sourceMessageAdapter) {
		super(sourceMessageAdapter);
	}


	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.IMAD.getName();
	}
	@Override
	protected String getRelatedSubMessageName() {
		return FtmSubMessages.OMAD.getName();
	}


	/**
	 * Needs the related OMAD sub-message, since creation time comes from OMAD fields rather than
	 * from IMAD.
	 */
	@Override
	protected void doMapping() throws MessageException {

		/*Message Header Fields*/
		// Creation date and Time, taken from the related OMAD output cycle date and OMAD time
		double outputCycleDateDbl = relatedSubMessage.getDouble(FedFields.OUTPUT_CYCLE_DATE.getName());
		// Zero-pads to 8 digits so the substring below is always in range.
		String outputCycleDate = String.format("%08d", new Double(outputCycleDateDbl).intValue());
		double omadTmDbl = relatedSubMessage.getDouble(FedFields.OMADTM.getName());
		String omadTm = String.format("%04d", new Double(omadTmDbl).intValue());
		// Characters 2 to 8 of the padded cycle date are passed with the 4-digit time, e.g.
		// "20240315" gives "240315".
		targetMessageAdapter.setCreationDateTime(getCreationDateTime(outputCycleDate.substring(2, 8), omadTm));


		String iMAD = FedMessageUtil.getImad(subMessage);
		targetMessageAdapter.setMessageId(iMAD);
		// The same IMAD value serves as both message id and cancellation id.
		targetMessageAdapter.setCancellationId(iMAD);
	}

}
