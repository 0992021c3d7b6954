package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.common;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * This class maps data from FTM Receipt_Timestamp sub message into ITM.
 *
 */
public class ReceiptTimestampMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Instantiates a new relevant sub message mapper.
     *
     * @param adapter
     *            the message adapter
     */
    public ReceiptTimestampMapper(final PacsMessageAdapter adapter) {
        super(adapter);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper#getSubMessageName()
     */
    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.RECEIPT_TIMESTAMP.getName();
    }

    /**
     * Maps the fields in this sub message into ITM.
     *
     * @throws MessageException
     *             the message exception
     */
    @Override
    protected void doMapping() throws MessageException {

		final double receiptDtDbl = this.subMessage.getDouble(FedFields.RECEIPT_DATE
				.getName());
        // Date and time are each padded to four digits, so a time of 905 becomes "0905", keeping
        // the packed value at a fixed width.
        final String receiptDtStr = String.format("%04d", (new Double(receiptDtDbl)).intValue());

		final double receiptTmDbl = this.subMessage.getDouble(FedFields.RECEIPT_TIME
				.getName());
        final String receiptTmStr = String.format("%04d", (new Double(receiptTmDbl)).intValue());

        final String applicationId = this.subMessage.getString(
                FedFields.RECEIPT_APPLICATION_ID.getName());

        // The value is date + time + application id with no separator; for example "0315" + "0905"
        // + the id.
        this.targetMessageAdapter.setUserDefinedFields(
                FtmSubMessages.RECEIPT_TIMESTAMP.getName(), receiptDtStr + receiptTmStr
                        + applicationId);

    }

}
