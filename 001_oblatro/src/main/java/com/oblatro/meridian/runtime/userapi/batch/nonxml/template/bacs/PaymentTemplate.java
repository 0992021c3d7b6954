/*
 * Builds a BACS payment batch by mapping canonical messages to their CSM form and copying records
 * into a blank BACSPayment message. preBatchProcess stamps batch ids onto the canonicals and
 * copies the PWRD, VOL, HDR1, HDR2 and UHL1 records from the first canonical's mapping. batch
 * appends the first TransactionDetails entry of each mapped message. postBatchProcess appends the
 * first message's second entry as a contra record carrying the summed amount, copies EOF1, EOF2
 * and UTL1, and fills the UTL1 totals and counts. The batch file id comes from the first extra
 * argument of execute.
 */
package com.oblatro.meridian.runtime.userapi.batch.nonxml.template.bacs;

import com.oblatro.meridian.runtime.csm.TransformationMappingService;
import com.oblatro.meridian.runtime.csm.TransformationMappingServiceImpl;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Batches non XML Messages
 * for BACS CSM messages 
 * 
 */
public class PaymentTemplate extends AbstractBacsBatchTemplate {

	/**
	 * Passed only as the category for error text; the base class fixes the lookup category.
	 */
	private static final String BACS_CATEGORY = "BACS";

	private static final String BACS_PAYMENT = "BACSPayment";

	/**
	 * Name of the repeat block holding transaction entries in both the mapped messages and the
	 * batch.
	 */
	private static final String TRANSACTION_DETAILS_REPEATE_BLOCK = "TransactionDetails";

	/**
	 * Element inside each contra entry that holds the Amount field rewritten with the batch total.
	 */
	private static final String TRANSACTION_DETAILS_RECORD = "TransactionDetail";

	private static final String UTL_RECORD_CREDIT_RECORD_COUNT = "CreditRecordCount";

	private static final String UTL_RECORD_CREDIT_RECORD_MONETARY_TOTAL = "CreditRecordsMonetaryTotal";

	private static final String UTL_RECORD_DEBIT_RECORD_MONETARY_TOTAL = "DebitRecordsMonetaryTotal";

	private static final String UTL_RECORD_TRAILER_RECORD_COUNT = "TrailerRecordCounter";

	private static final String UTL_RECORD_DEBIT_RECORD_COUNT = "DebitRecordCount";

	private static final String AMOUNT = "Amount";

	private static final String PWRD_MESSAGE = "PWRD";

	private static final String VOL_MESSAGE = "VOL";

	private static final String HDR1_MESSAGE = "HDR1";

	private static final String HDR2_MESSAGE = "HDR2";

	private static final String UHL1_MESSAGE = "UHL1";

	private static final String EOF1_MESSAGE = "EOF1";

	private static final String EOF2_MESSAGE = "EOF2";

	private static final String UTL1_MESSAGE = "UTL1";

	private static final Logger logger = Logger.getLogger(PaymentTemplate.class);

	@Override
	public void preBatchProcess(Message batch, List<Message> canonicals) throws TransactionalException {
		// Stamps the batch file id onto every canonical first, so the mapping below sees the
		// updated ids.
		updateCanonicalMessages(canonicals);

		// An empty list cannot reach this point, because execute returns early for it.
		Message firstCanonical = canonicals.get(0);

		TransformationMappingService service = new TransformationMappingServiceImpl();
		// The mapped first canonical is the only source of the header records copied below.
		Message transformedMessage = service.execute(firstCanonical);

		Message sourePWDMessage = transformedMessage.getMessage(PWRD_MESSAGE);
		Message batchPWDMessage = batch.getMessage(PWRD_MESSAGE);

		// Each header record is copied field by field into the batch's record of the same name.
		setFields(sourePWDMessage, batchPWDMessage);

		Message soureVOLMessage = transformedMessage.getMessage(VOL_MESSAGE);
		Message batchVOLMessage = batch.getMessage(VOL_MESSAGE);

		setFields(soureVOLMessage, batchVOLMessage);

		Message soureHDR1Message = transformedMessage.getMessage(HDR1_MESSAGE);
		Message batchHDR1Message = batch.getMessage(HDR1_MESSAGE);

		setFields(soureHDR1Message, batchHDR1Message);

		Message soureHDR2Message = transformedMessage.getMessage(HDR2_MESSAGE);
		Message batchHDR2Message = batch.getMessage(HDR2_MESSAGE);

		setFields(soureHDR2Message, batchHDR2Message);

		Message soureUHL1Message = transformedMessage.getMessage(UHL1_MESSAGE);
		Message batchUHL1Message = batch.getMessage(UHL1_MESSAGE);

		setFields(soureUHL1Message, batchUHL1Message);

	}

	@Override
	public void batch(Message batch, List<Message> canonicals) throws TransactionalException {

		// Every canonical is mapped again here. convertToCSMFormat returns null only for an empty
		// list, which execute never passes.
		List<Message> csmFormatMessage = convertToCSMFormat(canonicals);
		for (Message message : csmFormatMessage) {
			// preMergeProcess and postMergeProcess are the inherited no-op hooks unless a subclass
			// overrides them.
			preMergeProcess(batch, message);

			RepeatBlock sourceMessageTransactionDetailRepeatBlock = message
					.getRepeatBlock(TRANSACTION_DETAILS_REPEATE_BLOCK);

			// Only the first entry of each mapped message's block is copied. The second entry is
			// the one postBatchProcess uses as the contra record.
			if (sourceMessageTransactionDetailRepeatBlock.next()) {
				Object sourceTransactionDetail = sourceMessageTransactionDetailRepeatBlock.iterator().next();
				RepeatBlock batchRepeatBlock = batch.getRepeatBlock(TRANSACTION_DETAILS_REPEATE_BLOCK);
				// addElement appends a new entry to the batch block, which copyRepeatBlock then
				// fills recursively.
				Object targetTransactionDetail = batchRepeatBlock.addElement();
				copyRepeatBlock(sourceTransactionDetail, targetTransactionDetail);
			}
			postMergeProcess(batch, message);
		}
	}

	@Override
	public void postBatchProcess(Message batch, List<Message> canonicals) throws TransactionalException {
		// Stamping runs again with the same values, since the stored arguments do not change
		// within one execute unless a hook calls setVarArgs.
		updateCanonicalMessages(canonicals);

		Message firstCanonicalMessage = canonicals.get(0);

		TransformationMappingService service = new TransformationMappingServiceImpl();
		// The first canonical is mapped once more to supply the contra entry and the end records.
		Message transformedMessage = service.execute(firstCanonicalMessage);

		RepeatBlock sourceMessageTransactionDetailRepeatBlock = transformedMessage
				.getRepeatBlock(TRANSACTION_DETAILS_REPEATE_BLOCK);

		if (sourceMessageTransactionDetailRepeatBlock.next()) {
			// The second transaction detail entry is the contra record
			Iterator sourceMessageTransactionDetailRepeatBlockItr = sourceMessageTransactionDetailRepeatBlock.iterator();
			sourceMessageTransactionDetailRepeatBlockItr.next();
			Object contraRecordTransactionDetail = sourceMessageTransactionDetailRepeatBlockItr.next();
			RepeatBlock batchRepeatBlock = batch
					.getRepeatBlock(TRANSACTION_DETAILS_REPEATE_BLOCK);
			// The contra entry is appended after all per-message entries, so it is always the last
			// transaction entry in the batch.
			Object targetContraTransactionDetail = batchRepeatBlock.addElement();
			copyRepeatBlock(contraRecordTransactionDetail, targetContraTransactionDetail);
			// The copied amount is then replaced by the total of all canonicals; for example,
			// amounts 150 and 250 give 00000000400.
			setContraTransactionAmount(targetContraTransactionDetail,canonicals);
		}


		Message soureEOF1Message = transformedMessage.getMessage(EOF1_MESSAGE);
		Message batchEOF1Message = batch.getMessage(EOF1_MESSAGE);
		setFields(soureEOF1Message, batchEOF1Message);

		Message soureEOF2Message = transformedMessage.getMessage(EOF2_MESSAGE);
		Message batchEOF2Message = batch.getMessage(EOF2_MESSAGE);
		setFields(soureEOF2Message, batchEOF2Message);

		Message soureUTL1Message = transformedMessage.getMessage(UTL1_MESSAGE);
		Message batchUTL1Message = batch.getMessage(UTL1_MESSAGE);
		setFields(soureUTL1Message, batchUTL1Message);

		// These counts and totals overwrite the values that setFields has just copied from the
		// first message's UTL1 record.
		setUTLRecord(batchUTL1Message,canonicals);

	}

	@Override
	public Message getBlankBatchMessage() throws CommonTransactionalException {
		// Looks up the BACSPayment message; the BACS category only appears in error text.
		return getMessage(BACS_CATEGORY, BACS_PAYMENT);
	}

	/**
	 * @param source
	 * @param target
	 * @throws MessageException
	 */
	protected void setFields(Message source, Message target) throws MessageException {
		// Copies each field from the source iterator onto the target with setField. Target fields
		// absent from the source are not touched by this loop.
		Iterator sourceMessageIterator = source.iterator();

		while (sourceMessageIterator.hasNext()) {
			Field sourceField = (Field)sourceMessageIterator.next();
			target.setField(sourceField);
		}
	}

	/**
	 * @param pacsMessageList
	 * @return List<String>
	 * @throws TransactionalException
	 */
	public List<String> getMessageAsText(List<Message> pacsMessageList) throws TransactionalException{
		List<String> pacsMessageAsTextList = new ArrayList<String>();
		// A null or empty input yields an empty list, not null.
		if (pacsMessageList ==null || pacsMessageList.isEmpty()){
			return pacsMessageAsTextList;
		}
		for (Message batchableMessage : pacsMessageList) {
			PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory
			.getPacsMessageAdapter((XmlMessage) batchableMessage);
			// The double message id is cast to long, which drops any fractional part; for example,
			// 7.0 becomes transaction id 7.
			long messageId = (long) batchableMessage.getDouble(Fields.MESSAGEID.getName());
			pacsMessageAdapter.setTransactionId(Long.toString(messageId));
			String pacsMessageTxt = PacsUtil.getCsmFormat(batchableMessage
					);
			pacsMessageAsTextList.add(pacsMessageTxt);
		}
		return pacsMessageAsTextList;
	}

	/**
	 * @param canonicalMessageList
	 * @return List<Message>  CSM Formatted  messages 
	 * @throws TransactionalException 
	 */
	private List<Message> convertToCSMFormat(List<Message> canonicalMessageList) throws TransactionalException{
		// Returns null rather than an empty list for no input.
		if (canonicalMessageList ==null || canonicalMessageList.isEmpty()){
			return null;
		}

		if(logger.isDebugEnabled()){
			logger.debug("The size of the BACS canonical message List "+canonicalMessageList.size());
			logger.debug("The BACS canonical message  "+canonicalMessageList);
		}
		List<Message> csmFormatMessageList = new ArrayList<Message>();

		for (Message canonicalMessage : canonicalMessageList) {
			// A new mapping service is created for each message, and the mapped messages keep the
			// input order.
			TransformationMappingService service = new TransformationMappingServiceImpl();
			Message transformedMessage = service.execute(canonicalMessage);
			csmFormatMessageList.add(transformedMessage);
		}
		if(logger.isDebugEnabled()){
			logger.debug("The size of the BACS CSM Format message List "+csmFormatMessageList.size());
			logger.debug("The BACS CSM Format message  "+csmFormatMessageList);
		}

		return csmFormatMessageList;
	}

	/**
	 * @param source
	 * @param target
	 * @throws MessageException
	 */
	public static void copyRepeatBlock(Object source, Object target) throws MessageException {
		// If we are merging 2 RepeatBlocks together
		if (source instanceof RepeatBlock && target instanceof RepeatBlock) {
			// Each source entry gets a new target entry through addElement and is copied
			// recursively, so entries are appended after any already in the target.
			Iterator it = ((RepeatBlock) source).iterator();
			while (it.hasNext()) {
				Object transactionDetailRecord =  it.next();
				copyRepeatBlock(transactionDetailRecord, ((RepeatBlock) target).addElement());
			}
		} // If we are merging 2 Messages together
		else if (source instanceof Message && target instanceof Message) {
			((MessageImpl) target).set(((MessageImpl) source).getString());
			// After the message's own string value is copied, every named child element is copied
			// into the target element of the same name. A name missing in the target leads to the
			// ClassCastException branch.
			for (Iterator it = ((MessageImpl) source).getNameListIterator(); it.hasNext();) {
				String nextElementName = (String) it.next();
				copyRepeatBlock(((MessageImpl) source).getElement(nextElementName),
						((MessageImpl) target).getElement(nextElementName));
			}
		} // If we are merging 2 Fields together
		else if (source instanceof Field && target instanceof Field) {
			((Field) target).set((Field) source);
		} else {
			// Mismatched or unknown element kinds stop the copy with a ClassCastException.
			throw new ClassCastException("Error copying RepeatBlock, " + ((Field) source).getFieldName()
					+ " is a different object from " + target);
		}
	}

	/**
	 * @return BigInteger  batch total
	 * @throws MessageException
	 */
	private BigInteger  getTotalBatchAmount(List<Message> messageList ) throws MessageException{
		// Null or empty input gives zero.
		if (messageList ==null || messageList.isEmpty()){
			return BigInteger.ZERO;
		}
		BigInteger totalAmount = BigInteger.valueOf(0);

		for (Message m : messageList)
		{
			// Each Amount is truncated to a whole number by the cast to long before it is added;
			// for example, 150.0 and 250.9 sum to 400.
			long amount = (long)m.getDouble(Fields.AMOUNT.getName());
			BigInteger amountBigInteger = BigInteger.valueOf(amount);
			totalAmount = totalAmount.add(amountBigInteger);
		}

		return totalAmount;
	}

	private void setContraTransactionAmount(Object targetContraTransactionDetail,List<Message> messageList) throws MessageException{

		// The contra Amount field is 11 characters wide.
		final int CONTRA_RECORD_TOTAL_AMOUNT_FIELD_LENGHT = 11;
		// If the check fails the processing is skipped
		if (targetContraTransactionDetail instanceof Message){
			// The amount is rewritten only if the entry holds a TransactionDetail message with an
			// Amount element. Otherwise the copied value stays.
			Object transactionDetailObject = ((MessageImpl) targetContraTransactionDetail).getElement(TRANSACTION_DETAILS_RECORD);
			if (transactionDetailObject instanceof Message){
				Object amountFieldObject = ((MessageImpl) transactionDetailObject).getElement(AMOUNT);
				if (amountFieldObject != null){
					String value = ((Field) amountFieldObject).getString();
					if(logger.isDebugEnabled())logger.debug("Contra record total amount "+value);
					// For example, a batch total of 400 is padded to 00000000400 and written into
					// the contra amount.
					BigInteger totalBatchAmount 	= this.getTotalBatchAmount(messageList);
					if(logger.isDebugEnabled())logger.debug("Total Batch Amount Value "+totalBatchAmount.longValue());
					((Field)amountFieldObject).set(padTotalAmount(totalBatchAmount,CONTRA_RECORD_TOTAL_AMOUNT_FIELD_LENGHT));
				}
			}
		}
	}

	/**
	 * @param targetTransactionDetail
	 * @param messageList
	 * @throws MessageException
	 */
	private void setUTLRecord(Object targetTransactionDetail, List<Message> messageList) throws MessageException{

		// The widths are character counts of the UTL1 fields: 13 for the monetary totals and 7 for
		// the record counts.
		final int UTL_CREDIT_RECORD_MONETARY_TOTAL_FIELD_LENGHT = 13;

		final int UTL_DEBIT_RECORD_MONETARY_TOTAL_FIELD_LENGHT = 13;

		final int UTL_RECORD_DEBIT_RECORD_COUNT_FIELD_LENGHT = 7;

		final int UTL_RECORD_CREDIT_RECORD_COUNT_FIELD_LENGHT = 7;

		// Each UTL1 field is rewritten only when the record has it.
		if (targetTransactionDetail instanceof Message){

			Object creditRecordMonetaryTotal = ((MessageImpl) targetTransactionDetail).getElement(UTL_RECORD_CREDIT_RECORD_MONETARY_TOTAL);
			if (creditRecordMonetaryTotal != null){
				String value = ((Field) creditRecordMonetaryTotal).getString();
				if(logger.isDebugEnabled())logger.debug("UTL Record Credit Record Monetary Total "+value);
				// The credit total is the same sum used for the contra record, padded to 13
				// digits; for example, 400 becomes 0000000000400.
				BigInteger totalBatchAmount 	= this.getTotalBatchAmount(messageList);
				if(logger.isDebugEnabled())logger.debug("Total Batch Amount Value "+totalBatchAmount.longValue());
				((Field)creditRecordMonetaryTotal).set(padTotalAmount(totalBatchAmount,UTL_CREDIT_RECORD_MONETARY_TOTAL_FIELD_LENGHT));
			}

			Object debitRecordCount = ((MessageImpl) targetTransactionDetail).getElement(UTL_RECORD_DEBIT_RECORD_COUNT);
			// The debit count is always written as zero, so it becomes 0000000.
			if (debitRecordCount != null){
				String value = ((Field) debitRecordCount).getString();
				if(logger.isDebugEnabled())logger.debug("UTL Record Credit Record Count "+value);
				((Field)debitRecordCount).set(padTotalAmount(BigInteger.ZERO,UTL_RECORD_DEBIT_RECORD_COUNT_FIELD_LENGHT));
			}

			Object creditRecordCount = ((MessageImpl) targetTransactionDetail).getElement(UTL_RECORD_CREDIT_RECORD_COUNT);
			if (creditRecordCount != null){
				String value = ((Field) creditRecordCount).getString();
				if(logger.isDebugEnabled())logger.debug("UTL Record Credit Record Count "+value);
				// The credit count is the number of canonical messages; for example, 3 messages
				// give 0000003.
				int paymentMessageCount 	= messageList.size();
				if(logger.isDebugEnabled())logger.debug("UTL Credit Record Count "+new BigInteger(Integer.toString(paymentMessageCount)));
				((Field)creditRecordCount).set(padTotalAmount(new BigInteger(Integer.toString(paymentMessageCount)),UTL_RECORD_CREDIT_RECORD_COUNT_FIELD_LENGHT));
			}

			Object trailerRecordCount = ((MessageImpl) targetTransactionDetail).getElement(UTL_RECORD_TRAILER_RECORD_COUNT);
			// The trailer count is set to the literal 1, with no padding.
			if (trailerRecordCount != null){
				((Field)trailerRecordCount).set("1");
			}

			Object debitRecordMonetaryTotal = ((MessageImpl) targetTransactionDetail).getElement(UTL_RECORD_DEBIT_RECORD_MONETARY_TOTAL);
			if (debitRecordMonetaryTotal != null){
				// The debit total is always zero and is padded with the credit width constant,
				// which is also 13, giving 0000000000000.
				BigInteger totalBatchAmount 	= BigInteger.ZERO;
				if(logger.isDebugEnabled())logger.debug("Total Debit Batch Amount Value "+totalBatchAmount.longValue());
				((Field)debitRecordMonetaryTotal).set(padTotalAmount(totalBatchAmount,UTL_CREDIT_RECORD_MONETARY_TOTAL_FIELD_LENGHT));
			}
		}
	}

	/**
	 * @param totalBatchAmount
	 * @param length
	 * @return String
	 */
	private String padTotalAmount(BigInteger totalBatchAmount , int length){
		// Adds zeros on the left until the value reaches the given width; for example, 400 at
		// width 11 becomes 00000000400. A longer value is returned unchanged, not truncated, and
		// only an error is logged.
		String totalBatchAmountStr = totalBatchAmount.toString();
		if(totalBatchAmountStr.trim().length() < length ){
			do{
				totalBatchAmountStr = "0" + totalBatchAmountStr;
			}while(totalBatchAmountStr.trim().length() < length); 
		}
		if(totalBatchAmountStr.trim().length() > length ){
			logger.error("The total BACS Batch Contra Amount exceeds the 11 digits limit");
		}
		return totalBatchAmountStr;
	}

	/**
	 * @param canonicalMessageList
	 * @throws MessageException
	 */

	protected void updateCanonicalMessages(List<Message> canonicalMessageList) throws MessageException {

		// A null or empty list is left alone.
		if(canonicalMessageList ==null || canonicalMessageList.size() <=0 ){
			return;
		}
		// Without extra arguments, the batch file id defaults to 0.
		Long batchFileId = 0L;
		if (getVarArgs() != null && (getVarArgs().length > 0)) {
			// The first extra argument must be a Long; any other type fails this cast with a
			// ClassCastException.
			batchFileId = (Long) getVarArgs()[0];
		}
		for (Message canonicalMessage : canonicalMessageList) {
			PacsMessageAdapter canonicalAdapter= PacsMessageAdapterFactory
			.getPacsMessageAdapter((XmlMessage) canonicalMessage);
			long messageId = (long) canonicalMessage.getDouble(Fields.MESSAGEID.getName());
			// The transaction id becomes batchFileId-messageId, so batch 42 and message id 7.0
			// give 42-7. The adapter's message id is the batch id alone, 42.
			canonicalAdapter.setTransactionId(batchFileId+"-"+Long.toString(messageId));
			canonicalAdapter.setMessageId(batchFileId.toString());

			// BATCHFILEID and BATCHMSGID both carry the batch id, one as a number and one as text.
			canonicalMessage.setField(Fields.BATCHFILEID.getName(), batchFileId.longValue());
			canonicalMessage.setField(Fields.BATCHMSGID.getName(), batchFileId.toString());
		}
	}
}
