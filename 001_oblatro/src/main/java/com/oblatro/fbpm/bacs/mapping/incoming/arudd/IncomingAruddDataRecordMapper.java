/*
 * Copies the fields of one ARUDD data record into the PACS adapter. It mirrors the ARUCS mapper
 * with the parties reversed: destination sort code and account go to the creditor side, origin
 * goes to the debtor side, and the service user name becomes the debtor name. The amount is again
 * written as both the returned and the original amount, with GBP set unconditionally for each. The
 * destination account name is split at position 12 into creditor name and creditor id.
 */
package com.oblatro.fbpm.bacs.mapping.incoming.arudd;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldMapperConfig;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldsMapper;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IncomingAruddDataRecordMapper implements IncomingBacsFieldsMapper {

    private static Logger LOGGER = LoggerFactory.getLogger(IncomingAruddDataRecordMapper.class);

    @Override
    public void map(IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig) throws MappingException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Mapping BACS DataRecord fields");
        }
        PacsMessageAdapter pacsMessageAdapter = incomingBacsFieldMapperConfig.getPacsMessageAdapter();
        // Destination maps to the creditor agent and account, the opposite of the ARUCS mapping.
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.DEST_SORTING_CODE, pacsMessageAdapter::setCdtrAgtFinInstnIdClrSysMmbIdId);// Credit Reference
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.DEST_ACC_NUMBER, pacsMessageAdapter::setCdtrAcctIdPrtryAcctId); //  CdtrAcc Id
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.TRANSACTION_CODE, pacsMessageAdapter::setCdOrPrtry);
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.ORIGIN_SORTING_CODE, pacsMessageAdapter::setDbtrAgtFinInstnIdClrSysMmbIdId);// DB Reference
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.ORIGIN_ACC_NUMBER, pacsMessageAdapter::setDbtrAcctIdPrtryAcctId);// DbtrAcc Id
        // Only the first character of the trimmed reference becomes the status reason, so "B99"
        // gives "B".
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.NUM_REFERENCE, s -> pacsMessageAdapter.setStatusReasonProprietary(s.substring(0, 1)));// Return Reason
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.AMOUNT, s -> pacsMessageAdapter.setRtrdIntrBkSttlmAmt(BACSUtil.getAmount(s)));// Return amount
        // The currency is set even if the amount was blank and skipped.
        pacsMessageAdapter.setRtrdIntrBkSttlmAmtCcy("GBP"); // Return amount Currency
        // Here the service user name fills the debtor name, whereas ARUCS uses it for the creditor
        // name.
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.SERVICE_USER_NAME, pacsMessageAdapter::setDbtrNm);// Debit Party
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.SERVICE_USER_REF, pacsMessageAdapter::setOriginalInstructorId);
        // The same AMOUNT field is read again, so returned and original amounts always match.
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.AMOUNT, s -> pacsMessageAdapter.setOrgnlInstdAmt(BACSUtil.getAmount(s)));// Original amount
        pacsMessageAdapter.setOrgnlInstdAmtCcy("GBP"); // Original Amount Currency
        // The first 12 characters of the trimmed destination account name become the creditor
        // name. For "ABCDEFGHIJKLXYZ", that is "ABCDEFGHIJKL".
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.DEST_ACC_NAME, s -> pacsMessageAdapter.setCdtrNm(s.substring(0, 12)));// Creditor Name
        // The remainder after position 12 becomes the creditor id, "XYZ" in the example above.
        mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.DEST_ACC_NAME, s -> pacsMessageAdapter.setCdtrIdOrgIdOthrId(s.substring(12)));// Creditor Id
    }
}
