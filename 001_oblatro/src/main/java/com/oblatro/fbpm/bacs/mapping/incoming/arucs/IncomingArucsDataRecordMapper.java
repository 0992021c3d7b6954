/*
 * Copies the fields of one ARUCS data record into the PACS adapter. Destination sort code and
 * account go to the debtor agent and debtor account, and origin sort code and account go to the
 * creditor side. The same amount field fills both the returned settlement amount and the original
 * instructed amount. Both currencies are set to GBP unconditionally. The reason code takes the
 * first character of the numeric reference. The destination account name is split at position 12
 * into debtor name and debtor id. Each call is independent, so a blank source field only skips its
 * own target.
 */
package com.oblatro.fbpm.bacs.mapping.incoming.arucs;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldMapperConfig;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldsMapper;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IncomingArucsDataRecordMapper implements IncomingBacsFieldsMapper {

	private static Logger LOGGER = LoggerFactory.getLogger(IncomingArucsDataRecordMapper.class);

	/**
	 * Calls only the data record helper, so every value arrives trimmed before it is split or
	 * parsed.
	 */
	@Override
	public void map(IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig) throws MappingException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Mapping BACS DataRecord fields");
		}
		PacsMessageAdapter pacsMessageAdapter = incomingBacsFieldMapperConfig.getPacsMessageAdapter();
		// Destination maps to the debtor side and origin to the creditor side, the reverse of the
		// ARUDD data record mapper.
		mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.DEST_SORTING_CODE,
				pacsMessageAdapter::setDbtrAgtFinInstnIdClrSysMmbIdId);// DB Reference
		mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.DEST_ACC_NUMBER,
				pacsMessageAdapter::setDbtrAcctIdPrtryAcctId); // DbtrAcc Id
		mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.TRANSACTION_CODE,
				pacsMessageAdapter::setCdOrPrtry);
		mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.ORIGIN_SORTING_CODE,
				pacsMessageAdapter::setCdtrAgtFinInstnIdClrSysMmbIdId); // Credit
		// Reference
		mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.ORIGIN_ACC_NUMBER,
				pacsMessageAdapter::setCdtrAcctIdPrtryAcctId); // CdtrAcc Id
		// Only the first character becomes the status reason, so "A12345" gives "A".
		mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.NUM_REFERENCE,
				s -> pacsMessageAdapter.setStatusReasonProprietary(s.substring(0, 1))); // Return Reason
		mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.AMOUNT,
				s -> pacsMessageAdapter.setRtrdIntrBkSttlmAmt(BACSUtil.getAmount(s))); // Return amount
		// The currency is set even when the amount was blank and no amount was written.
		pacsMessageAdapter.setRtrdIntrBkSttlmAmtCcy("GBP"); // Return amount
		// Currency
		mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.SERVICE_USER_NAME,
				pacsMessageAdapter::setCdtrNm);// Credit Party
		mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.SERVICE_USER_REF,
				pacsMessageAdapter::setOriginalInstructorId);
		// AMOUNT is read a second time for the original amount. After that, the trimmed
		// destination account name is split, so "ABCDEFGHIJKLXYZ" gives debtor name "ABCDEFGHIJKL"
		// and debtor id "XYZ".
		mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.AMOUNT,
				s -> pacsMessageAdapter.setOrgnlInstdAmt(BACSUtil.getAmount(s))); // Original
		// amount
		pacsMessageAdapter.setOrgnlInstdAmtCcy("GBP"); // Original Amount
		// Currency
		mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.DEST_ACC_NAME,
				s -> pacsMessageAdapter.setDbtrNm(s.substring(0, 12)));// Debtor
		 																// Name
		mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.DEST_ACC_NAME,
				s -> pacsMessageAdapter.setDbtrIdOrgIdOthrId(s.substring(12)));// Debtor Id
	}
}
