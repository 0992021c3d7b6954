/*
 * Exposes a pacs.008 credit-transfer message through a broad getter and setter interface for the
 * MPM payment case. Values are reached in three ways. Some methods walk named repeat blocks of the
 * generic XmlMessage sub-message, some navigate the typed document tree from
 * pacsDocumentAdapter.getPacsDocument(), and the rest pass straight through to
 * pacsDocumentAdapter. Every transaction-level read or write written out in this class touches
 * only the first CdtTrfTxInf entry, and the agent BIC fallbacks try group-header values before
 * transaction-level ones. Cancellation, reversal and status setters throw, while the create
 * methods hand this adapter to creator objects that build reply messages.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.BusinessFunctionCodes;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMPaymentPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.CancellationCreator;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.RejectCreator;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.ReturnCreator;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.ReversalCreator;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.AdditionalReason;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GroupHeader2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.MPMEvent;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.UserDefinedField;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.UserDefinedFields;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ValidationError;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ValidationErrors;

@SuppressWarnings({"PMD.LawOfDemeter","PMD.TooManyMethods","PMD.ExcessivePublicCount"})
public class MPMPaymentPacsMessageAdapter extends AbstractPacsMessageAdapter {

	private static final Logger logger = Logger.getLogger(MPMPaymentPacsMessageAdapter.class);
	// Key of the sub-message that holds the pacs content inside the generic message. Every
	// RepeatBlock-based method here starts from pacsMessage.getMessage with this key, including
	// the static isCreditorAccountPresent, so changing it affects all of them at once.
	private static final String PACS008_001_01_SUB_MESSAGE = "pacs_008_001_01MPM";

	// Adds nothing beyond handing the message to the superclass. The pacsMessage,
	// pacsDocumentAdapter and EMPTY_STRING members used throughout are inherited.
	public MPMPaymentPacsMessageAdapter(final XmlMessage pacsMessage) {
		super(pacsMessage);
	}

	// Classifies the payment by whether the first transaction carries a creditor account
	// identifier. The result is "GRP1" when isCreditorAccountPresent finds a non-blank IBAN or
	// proprietary account id, and "GRP2" otherwise, which includes a message where no CdtTrfTxInf,
	// CdtrAcct or Id block is reached. A MessageException from the lookup is logged and rethrown
	// as a RuntimeException, so callers only ever see unchecked failures.
	@Override
	public String getBankOperationType() {
		boolean creditorAccountPresent;
        try {
            creditorAccountPresent = isCreditorAccountPresent(pacsMessage);

            if (creditorAccountPresent) {
                return "GRP1";
            } else {
                return "GRP2";
            }
        }
        catch (MessageException e) {
            String msg = "Exception occured while trying to obtain the BankOperationType " +
            "value from the PACS message object";
            logger.error(msg, e);
            throw new RuntimeException(msg, e);
        }
	}

    // Walks CdtTrfTxInf and then PmtId, calling next() once on each newly obtained block, and
    // reads EndToEndId only when both calls succeed. If either level yields nothing, the method
    // falls through to EMPTY_STRING rather than null. Any exception on the way is logged and
    // rethrown unchecked. getEndToEndId further down reads the same element through the typed tree
    // instead.
    @Override
	public String getPaymentEndToEndId() {
		 try {
			 final RepeatBlock creditTransferTxInfoBlock = pacsMessage.getMessage(
	                    PACS008_001_01_SUB_MESSAGE).getRepeatBlock("CdtTrfTxInf");
				if (creditTransferTxInfoBlock.next()) {
					final RepeatBlock paymentId = creditTransferTxInfoBlock.getRepeatBlock("PmtId");
					if (paymentId.next()) {
						final Field pmtId = paymentId.getField("EndToEndId");
						return pmtId.getString();
					}
				}
			} catch (final Exception e) {
				final String msg = "Exception occured while trying to obtain the " +
						"EndToEndId Field value from the PACS message object";
				logger.error(msg, e);

				throw new RuntimeException(msg, e);
			}
			return EMPTY_STRING;
	}

    // This is the first of many one-line delegations to the document adapter. They add no checks,
    // defaults or conversions of their own, so their behaviour on null or absent elements is
    // whatever pacsDocumentAdapter gives.
    @Override
    public String getPaymentInstructorId() {
        return pacsDocumentAdapter.getPaymentInstructorId();
    }

	// Uses the same repeat-block walk as getPaymentEndToEndId but reads TxId from PmtId. An absent
	// CdtTrfTxInf or PmtId gives EMPTY_STRING, and any exception is logged and rethrown.
	// setTransactionId writes this element through the typed document.
	@Override
	public String getPaymentTransactionId() {
		try {
			final RepeatBlock creditTransferTxInfoBlock = pacsMessage.getMessage(
                    PACS008_001_01_SUB_MESSAGE).getRepeatBlock("CdtTrfTxInf");
			if (creditTransferTxInfoBlock.next()) {
				final RepeatBlock paymentId = creditTransferTxInfoBlock.getRepeatBlock("PmtId");
				if (paymentId.next()) {
					final Field pmtId = paymentId.getField("TxId");
					return pmtId.getString();
				}
			}
		} catch (final Exception e) {
			final String msg = "Exception occured while trying to obtain the " +
					"TxId Field value from the PACS message object";
			logger.error(msg, e);

			throw new RuntimeException(msg, e);
		}
		return EMPTY_STRING;
	}

	// Parses the IntrBkSttlmAmt text of the first CdtTrfTxInf block as a double, so "1500.50"
	// yields 1500.5. Unlike the identifier getters, failures here are only logged. A missing block
	// returns 0, and unparsable text such as "" throws NumberFormatException inside the try and
	// also ends in 0, so 0 does not prove the amount was zero. getInterBankSettlementAmtValue
	// returns the exact BigDecimal from the typed tree.
	@Override
	public double getInterBankSettlementAmount() {
		 try {
			 final RepeatBlock creditTransferTxInf = pacsMessage.getMessage(
	                    PACS008_001_01_SUB_MESSAGE).getRepeatBlock("CdtTrfTxInf");
				if (creditTransferTxInf.next()) {
					return Double.parseDouble(creditTransferTxInf.getString("IntrBkSttlmAmt"));
				}
			} catch (final Exception e) {
				final String msg = "Exception occured while trying to obtain the " +
						"TxId Field value from the PACS message object";
				logger.error(msg, e);
			}
			return 0;
	}


	// Reads the Ccy attribute of the IntrBkSttlmAmt field, not its text. Like the amount getter,
	// it swallows exceptions after logging and returns EMPTY_STRING when the block is absent or
	// the read fails.
	@Override
	public String getInterBankSettlementCcy() {
		 try {
			 final RepeatBlock creditTransferTxInf = pacsMessage.getMessage(
	                    PACS008_001_01_SUB_MESSAGE).getRepeatBlock("CdtTrfTxInf");
				if (creditTransferTxInf.next()) {
					final Field sttmAmt = creditTransferTxInf.getField("IntrBkSttlmAmt");
					return sttmAmt.getAttribute("Ccy");
				}
			} catch (final Exception e) {
				final String msg = "Exception occured while trying to obtain the " +
						"TxId Field value from the PACS message object";
				logger.error(msg, e);
			}
			return EMPTY_STRING;
	}

	// Static so it can be applied to any Message that contains the pacs sub-message;
	// getBankOperationType passes the wrapped pacsMessage. It descends CdtTrfTxInf, CdtrAcct and
	// Id, taking the first entry at each level, and returns false as soon as a level yields
	// nothing. MessageException is declared rather than caught, so the caller decides how to
	// handle it.
	public static boolean isCreditorAccountPresent(final Message message) throws MessageException {
	    final Message pacsMessage = message.getMessage(PACS008_001_01_SUB_MESSAGE);
	    final RepeatBlock creditTransferTxInfoBlock = pacsMessage.getRepeatBlock("CdtTrfTxInf");

	        if (creditTransferTxInfoBlock.next()) {
	            final RepeatBlock creditorAccountBlock = creditTransferTxInfoBlock.getRepeatBlock("CdtrAcct");

	            if (creditorAccountBlock.next()) {
	                final RepeatBlock idRepeatBlock = creditorAccountBlock.getRepeatBlock("Id");

	                if (idRepeatBlock.next()) {
	                    // The IBAN is read from the Id block without any guard. The proprietary id
	                    // starts as an empty string and is replaced only when a PrtryAcct block is
	                    // found.
	                    String iban = null;
	                    final Field ibanField = idRepeatBlock.getField("IBAN");
	                    iban = ibanField.getString();

	                    String prtryAccountId = "";
	                    final RepeatBlock prtryAcctBlock = idRepeatBlock.getRepeatBlock("PrtryAcct");

	                    if (prtryAcctBlock.next()) {
	                        final Field prtryAccountIdField = prtryAcctBlock.getField("Id");
	                        prtryAccountId = prtryAccountIdField.getString();
	                    }

	                    // Presence means at least one of the two identifiers is non-blank. A blank
	                    // IBAN with PrtryAcct Id "12345" gives true, and both blank gives false.
	                    // BBAN and UPIC are not consulted, so an account identified only by them
	                    // counts as absent here, although getCreditorAccount does fall back to
	                    // them.
	                    if (Text.isBlank(iban) && Text.isBlank(prtryAccountId)) {
	                        return false;
	                    } else {
	                        return true;
	                    }
	                }

	            }
	        }
	    return false;
	}

	// Reads the proprietary service level along GrpHdr, PmtTpInf, SvcLvl and Prtry in the
	// repeat-block view; the coded form is not examined. getServiceLevelCode and
	// getServiceLevelProprietary further down go through the document adapter instead. A missing
	// level yields EMPTY_STRING, and exceptions become RuntimeException after logging.
	@Override
	public String getServiceLevel() {
		try {
			final RepeatBlock groupHeader = pacsMessage.getMessage(
                    PACS008_001_01_SUB_MESSAGE).getRepeatBlock("GrpHdr");
			if (groupHeader.next()) {
				final RepeatBlock pamentTypeInfoBlock = groupHeader.getRepeatBlock("PmtTpInf");
				if (pamentTypeInfoBlock.next()) {
					final RepeatBlock serviceLevelBlock = pamentTypeInfoBlock.getRepeatBlock("SvcLvl");
					if (serviceLevelBlock.next()) {
						final Field svcLvl = serviceLevelBlock.getField("Prtry");
						return svcLvl.getString();
					}
				}
			}
		} catch (final Exception e) {
			final String msg = "Exception occured while trying to obtain the field" +
					" SvcLvl from the PACS message object";
			logger.error(msg, e);
			throw new RuntimeException(msg, e);
		}
		return EMPTY_STRING;
	}

	// Returns only the CmbndId BIC of the group header's InstdAgt, along GrpHdr, InstdAgt,
	// FinInstnId, CmbndId and BIC. A BIC placed directly under FinInstnId is not seen on this
	// path, whereas getInstdAgntBIC looks at both and has further fallbacks. Missing blocks give
	// EMPTY_STRING, and exceptions are logged and rethrown unchecked.
	@Override
	public String getInstructedAgentBIC() {
		try {
			final RepeatBlock groupHeader = pacsMessage.getMessage(
                    PACS008_001_01_SUB_MESSAGE).getRepeatBlock("GrpHdr");
			if (groupHeader.next()) {
				final RepeatBlock instdAgt = groupHeader.getRepeatBlock("InstdAgt");
				if (instdAgt.next()) {
					final RepeatBlock finInstnId = instdAgt.getRepeatBlock("FinInstnId");
					if (finInstnId.next()) {
						final RepeatBlock cmbndId = finInstnId.getRepeatBlock("CmbndId");
						if (cmbndId.next()) {
							final Field bic = cmbndId.getField("BIC");
							return bic.getString();
						}
					}
				}
			}
		} catch (final Exception e) {
			final String msg = "Exception occured while trying to obtain the field" +
					" MsgId from the PACS message object";
			logger.error(msg, e);
			throw new RuntimeException(msg, e);
		}
		return EMPTY_STRING;
	}

    // Writing is delegated while getInstructedAgentBIC above reads through the repeat-block view.
    // The plain BIC and the combined-id BIC each have their own setter, so choose the one that
    // matches the element the reader expects.
    @Override
	public void setInstructedAgentBIC (final String bic) {
        pacsDocumentAdapter.setInstructedAgentBIC(bic);
	}

	@Override
    public void setInstructedAgentCombinedIdBIC (final String bic){
        pacsDocumentAdapter.setInstructedAgentCombinedIdBIC(bic);
    }

    // Mirrors getInstructedAgentBIC for InstgAgt. The local named instdAgt holds the instructing
    // agent block here. The method returns EMPTY_STRING when any level is missing.
    @Override
	public String getInstructingAgentBIC() {
		try {
			final RepeatBlock groupHeader = pacsMessage.getMessage(
                    PACS008_001_01_SUB_MESSAGE).getRepeatBlock("GrpHdr");
			if (groupHeader.next()) {
				final RepeatBlock instdAgt = groupHeader.getRepeatBlock("InstgAgt");
				if (instdAgt.next()) {
					final RepeatBlock finInstnId = instdAgt.getRepeatBlock("FinInstnId");
					if (finInstnId.next()) {
						final RepeatBlock cmbndId = finInstnId.getRepeatBlock("CmbndId");
						if (cmbndId.next()) {
							final Field bic = cmbndId.getField("BIC");
							return bic.getString();
						}
					}
				}
			}
		} catch (final Exception e) {
			final String msg = "Exception occured while trying to obtain the field" +
					" MsgId from the PACS message object";
			logger.error(msg, e);
			throw new RuntimeException(msg, e);
		}
		return EMPTY_STRING;
	}

	// These are the instructing-agent counterparts of the two instructed-agent setters. The plain
	// BIC and the CmbndId BIC are again separate calls on the delegate.
	@Override
    public void setInstructingAgentBIC(final String bic) {
        pacsDocumentAdapter.setInstructingAgentBIC(bic);
    }

    @Override
    public void setInstructingAgentCombinedIdBIC(final String bic) {
        pacsDocumentAdapter.setInstructingAgentCombinedIdBIC(bic);
    }

    // The settlement method set here is read back through getSettlementMethod further down.
    // setSttlmtInfSttlmtMtd is a separate delegate call.
    @Override
    public void setSettlementMethod(final String settlementMethod) {
        pacsDocumentAdapter.setSettlementMethod(settlementMethod);
    }

    @Override
    public void setClearingSystemProprietary(final String clearingSystemProprietary) {
        pacsDocumentAdapter.setClearingSystemProprietary(clearingSystemProprietary);
    }

    @Override
    public String getClearingChannel() {
        return pacsDocumentAdapter.getClearingChannel();
    }

	// Reading the clearing channel is delegated, but writing goes through the repeat-block view
	// and sets ClrChan on the first PmtTpInf under the first GrpHdr. If either block is absent,
	// nothing is written and no error is raised, so on a message without PmtTpInf the call has no
	// effect.
	@Override
	public void setClearingChannel(final String clearingChannel) {
		try {
			final RepeatBlock groupHeader = pacsMessage.getMessage(
                    PACS008_001_01_SUB_MESSAGE).getRepeatBlock("GrpHdr");
			if (groupHeader.next()) {
				final RepeatBlock pmtInf = groupHeader.getRepeatBlock("PmtTpInf");
				// Unlike in the getters, the result of getRepeatBlock is null-checked here before
				// next() is called.
				if(pmtInf != null && pmtInf.next()){
					pmtInf.setField("ClrChan", clearingChannel);
				}
			}
		} catch (final Exception e) {
			final String msg = "Exception occured while trying to set the field" +
					" ClrChan from the PACS message object";
			logger.error(msg, e);
			throw new RuntimeException(msg, e);
		}
	}

	// Writes TxId on the first CdtTrfTxInf of the typed document. A null or empty array makes this
	// a no-op. PmtId must already exist on that entry, because it is fetched, not created.
	@Override
	public void setTransactionId(final String transactionId) {
		final CreditTransferTransactionInformation2[] crdTransferTxInfoArray =
			((DocumentDocument)pacsDocumentAdapter.getPacsDocument())
			.getDocument().getPacs00800101().getCdtTrfTxInfArray();
		if (crdTransferTxInfoArray != null && crdTransferTxInfoArray.length > 0) {
			final CreditTransferTransactionInformation2 crdTransferTx = crdTransferTxInfoArray[0];
			crdTransferTx.getPmtId().setTxId(transactionId);
		}
	}

	// This adapter handles payment messages. The group-cancellation, reversal, original-message,
	// cancellation-id, reason-code, status and original-id setters in this run all throw
	// UnsupportedOperationException, so callers must not invoke them on this adapter.
	@Override
	public void setGroupCancellation(final Boolean groupCancellation) {
		throw new UnsupportedOperationException("This operation is not valid on a Direct Payment Message ");
	}

	@Override
    public void setGroupReversal(Boolean groupReversal) {
	    throw new UnsupportedOperationException("This operation is not valid on a Payment Message ");
    }

	@Override
	public void setOriginalMessageCreationDateTime(final Calendar originalMessageCreDateTime) {
		throw new UnsupportedOperationException("This operation is not valid on a Direct Payment Message ");
	}

	@Override
	public void setOriginalMessageNameId(final String originalMessageNameId) {
		throw new UnsupportedOperationException("This operation is not valid on a Direct Payment Message ");
	}

	@Override
	public void setCancellationId(final String cancellationId) {
		throw new UnsupportedOperationException("This operation is not valid on a Direct Payment Message ");
	}

	@Override
	public void setReasonCodes(final Map<String, String> cancellationReasonCodes) {
		throw new UnsupportedOperationException("This operation is not valid on a Direct Payment Message ");
	}

	@Override
	public void setReasonCodesNested(final Map<String, Map<String, String>> cancellationReasonCodes) {
		throw new UnsupportedOperationException("This operation is not valid on a Direct Payment Message ");
	}

	@Override
	public void setStatusId(final String statusId) {
		throw new UnsupportedOperationException("This operation is not valid on a Direct Payment Message ");
	}

	@Override
	public void setOriginalTransactionIds(final String[] originalTxIds) {
		throw new UnsupportedOperationException("This operation is not valid on a Direct Payment Message ");
	}

	@Override
	public void setTransactionStatus(final String[] txStatusArray) {
		throw new UnsupportedOperationException("This operation is not valid on a Direct Payment Message ");
	}

	@Override
	public void setOriginalEndToEndIds(final String[] originalEndToEndIds) {
		throw new UnsupportedOperationException("This operation is not valid on a Direct Payment Message ");
	}

	// Stores the account as the proprietary id under CdtrAcct, Id and PrtryAcct of the first
	// transaction, not as an IBAN, and every element on that chain must already exist.
	// getCreditorAccount returns this value only when the IBAN is null, because it checks the IBAN
	// first.
	@Override
	public void setCreditorAccount(final String creditorAcct) {
			final CreditTransferTransactionInformation2[] crdTransferTxInfoArray =
				((DocumentDocument)pacsDocumentAdapter.getPacsDocument())
				.getDocument().getPacs00800101().getCdtTrfTxInfArray();
			if (crdTransferTxInfoArray != null && crdTransferTxInfoArray.length > 0) {
				final CreditTransferTransactionInformation2 crdTransferTx = crdTransferTxInfoArray[0];
				crdTransferTx.getCdtrAcct().getId().getPrtryAcct().setId(creditorAcct);
			}
	}


	/*
	 * Sets the creditor agent BIC on the first credit transfer transaction.
	 */
	public void setCreditorBICt(final String creditorBIC) {
			// Writes the BIC directly under CdtrAgt and FinInstnId, which is the first place
			// getCreditorBIC looks. It does not write under CmbndId, which getCdtrAgtBIC prefers.
			// The call is a no-op when the transaction array is null or empty.
			final CreditTransferTransactionInformation2[] crdTransferTxInfoArray =
				((DocumentDocument)pacsDocumentAdapter.getPacsDocument())
				.getDocument().getPacs00800101().getCdtTrfTxInfArray();
			if (crdTransferTxInfoArray != null && crdTransferTxInfoArray.length > 0) {
				final CreditTransferTransactionInformation2 crdTransferTx = crdTransferTxInfoArray[0];
				crdTransferTx.getCdtrAgt().getFinInstnId().setBIC(creditorBIC);
			}
	}

	// Returns Purp/Prtry of the first transaction when it is non-blank. A missing Purp, a blank
	// Prtry or an empty transaction list gives EMPTY_STRING. Any exception from the typed
	// navigation is logged and rethrown as RuntimeException.
	@Override
	public String getPurposeCode() {
		try {
			final CreditTransferTransactionInformation2[] crdTransferTxInfoArray =
				((DocumentDocument)pacsDocumentAdapter.getPacsDocument())
				.getDocument().getPacs00800101().getCdtTrfTxInfArray();
			if (crdTransferTxInfoArray != null && crdTransferTxInfoArray.length > 0) {
				final CreditTransferTransactionInformation2 crdTransferTx = crdTransferTxInfoArray[0];
				if (crdTransferTx != null && crdTransferTx.getPurp() != null) {
					final String prtry = crdTransferTx.getPurp().getPrtry();
					if (!Text.isBlank(prtry)){
						return prtry;
					}
					return EMPTY_STRING;
				}
			}
		} catch (final Exception e) {
			final String msg = "Exception occured while trying to obtain the " +
					"Prtry Field value from the PACS message object";
			logger.error(msg, e);

			throw new RuntimeException(msg, e);
		}
		return EMPTY_STRING;
	}

	// Picks one identifier from the first transaction's CdtrAcct/Id in a fixed priority: IBAN,
	// then PrtryAcct Id, then BBAN, then UPIC. It returns null when none is set or when CdtrAcct
	// or Id is missing. For an Id carrying PrtryAcct Id "P1" and BBAN "B1", the result is "P1".
	// Values are tested for null, not blankness, so an empty IBAN element is still returned ahead
	// of a filled proprietary id. The array comes through the MPMPaymentPacsDocumentAdapter cast,
	// so the delegate must be of that type.
	@Override
	public String getCreditorAccount() {
		String creditorAccount = null;
		final CreditTransferTransactionInformation2[] ctTxInfoArray = ((MPMPaymentPacsDocumentAdapter)pacsDocumentAdapter).getCreditTransferTransactionInformation();
		if(ctTxInfoArray != null && ctTxInfoArray.length>0){
			final CreditTransferTransactionInformation2 creditTransferTransactionInformation = ctTxInfoArray[0];
			if(creditTransferTransactionInformation.getCdtrAcct() != null){
				final CashAccount7 creditorAccountDetails = creditTransferTransactionInformation.getCdtrAcct();
				if(creditorAccountDetails.getId() != null){
					final AccountIdentification3Choice creditorAccountIdChoice = creditorAccountDetails.getId();
					if(creditorAccountIdChoice != null){
						if(creditorAccountIdChoice.getIBAN() != null){
							creditorAccount = creditorAccountIdChoice.getIBAN();
                            return creditorAccount;
						}
						else{
                            final SimpleIdentificationInformation2 prtryAccount = creditorAccountIdChoice.getPrtryAcct();
							if(prtryAccount != null && prtryAccount.getId() != null){
                                creditorAccount = prtryAccount.getId();
                                return creditorAccount;
							}
							else if(creditorAccountIdChoice.getBBAN() != null){
                                creditorAccount = creditorAccountIdChoice.getBBAN();
                                return creditorAccount;
							}
							else if(creditorAccountIdChoice.getUPIC() != null){
                                creditorAccount = creditorAccountIdChoice.getUPIC();
                                return creditorAccount;
							}
						}
					}
				}
			}
		}
		return creditorAccount;
	}

	// Applies the same IBAN, PrtryAcct Id, BBAN, UPIC priority as getCreditorAccount to DbtrAcct,
	// and otherwise returns null. getDbtrAcct further down instead returns only the IBAN, read by
	// indexed typed access.
	@Override
    public String getDebtorAccount() {
        String debtorAccount = null;
        final CreditTransferTransactionInformation2[] ctTxInfoArray = ((MPMPaymentPacsDocumentAdapter)pacsDocumentAdapter).getCreditTransferTransactionInformation();
        if(ctTxInfoArray != null && ctTxInfoArray.length>0){
            final CreditTransferTransactionInformation2 creditTransferTransactionInformation = ctTxInfoArray[0];
            final CashAccount7 debtorAccountDetails = creditTransferTransactionInformation.getDbtrAcct();
                if(debtorAccountDetails.getId() != null){
                    final AccountIdentification3Choice debtorAccountIdChoice = debtorAccountDetails.getId();
                    if(debtorAccountIdChoice != null){
                        if(debtorAccountIdChoice.getIBAN() != null){
                            debtorAccount = debtorAccountIdChoice.getIBAN();
                            return debtorAccount;
                        }
                        else{
                            final SimpleIdentificationInformation2 prtryAccount = debtorAccountIdChoice.getPrtryAcct();
                            if(prtryAccount != null && prtryAccount.getId() != null){
                                debtorAccount = prtryAccount.getId();
                                return debtorAccount;
                            }
                            else if(debtorAccountIdChoice.getBBAN() != null){
                                debtorAccount = debtorAccountIdChoice.getBBAN();
                                return debtorAccount;
                            }
                            else if(debtorAccountIdChoice.getUPIC() != null){
                                debtorAccount = debtorAccountIdChoice.getUPIC();
                                return debtorAccount;
                            }
                        }
                    }
                }
            }

        return debtorAccount;
    }
	// Prefers the BIC directly under CdtrAgt/FinInstnId and takes the CmbndId BIC when that is
	// blank. Exceptions are printed, logged with the message object and swallowed, so the result
	// is whatever was assigned before the failure. With a blank direct BIC and no CmbndId,
	// getCmbndId() returns null, and the resulting NullPointerException leaves EMPTY_STRING.
	// getInstdAgntBIC uses this method as its last fallback.
	@Override
	public String getCreditorBIC(){
		String creditorBIC = EMPTY_STRING;
		try {
			final CreditTransferTransactionInformation2[] crdTransferTxInfoArray =
				((DocumentDocument)pacsDocumentAdapter.getPacsDocument())
				.getDocument().getPacs00800101().getCdtTrfTxInfArray();
			if (crdTransferTxInfoArray != null && crdTransferTxInfoArray.length > 0) {
				final CreditTransferTransactionInformation2 crdTransferTx = crdTransferTxInfoArray[0];
				if(!Text.isBlank(crdTransferTx.getCdtrAgt().getFinInstnId().getBIC())){
					creditorBIC = crdTransferTx.getCdtrAgt().getFinInstnId().getBIC();
				}else{
					creditorBIC = crdTransferTx.getCdtrAgt().getFinInstnId().getCmbndId().getBIC();
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
			logger.error(pacsMessage, e);
		}
		return creditorBIC;
	}

	// Debtor-side twin of getCreditorBIC over DbtrAgt. It uses the same order, direct BIC first
	// and then CmbndId, and the same handling that logs errors and returns the current value.
	// getInstgAgntBIC falls back to it.
	@Override
	public String getDebtorBIC(){
		String debtorBIC = EMPTY_STRING;
		try {
			final CreditTransferTransactionInformation2[] crdTransferTxInfoArray =
				((DocumentDocument)pacsDocumentAdapter.getPacsDocument())
				.getDocument().getPacs00800101().getCdtTrfTxInfArray();
			if (crdTransferTxInfoArray != null && crdTransferTxInfoArray.length > 0) {
				final CreditTransferTransactionInformation2 crdTransferTx = crdTransferTxInfoArray[0];
				if(!Text.isBlank(crdTransferTx.getDbtrAgt().getFinInstnId().getBIC())){
					debtorBIC = crdTransferTx.getDbtrAgt().getFinInstnId().getBIC();
				}else{
					debtorBIC = crdTransferTx.getDbtrAgt().getFinInstnId().getCmbndId().getBIC();
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
			logger.error(pacsMessage, e);
		}
		return debtorBIC;
	}

    // Returns the creditor agent's direct FinInstnId BIC, or its ClrSysMmbId Id when that BIC is
    // blank. If ClrSysMmbId is absent, the value read as BIC is kept. Errors are swallowed as in
    // getCreditorBIC, leaving EMPTY_STRING if the failure comes before the first assignment.
    public String getCreditorAgentAddress(){
        String creditorAgent = EMPTY_STRING;
        try {
            final CreditTransferTransactionInformation2[] crdTransferTxInfoArray =
                ((DocumentDocument)pacsDocumentAdapter.getPacsDocument())
                    .getDocument().getPacs00800101().getCdtTrfTxInfArray();
            if (crdTransferTxInfoArray != null && crdTransferTxInfoArray.length > 0) {
                final CreditTransferTransactionInformation2 crdTransferTx = crdTransferTxInfoArray[0];
                creditorAgent = crdTransferTx.getCdtrAgt().getFinInstnId().getBIC();
                if (Text.isBlank(creditorAgent)) {
                    final ClearingSystemMemberIdentification3Choice clrSysMmbId =
                        crdTransferTx.getCdtrAgt().getFinInstnId().getClrSysMmbId();
                    if (clrSysMmbId != null) {
                        creditorAgent = clrSysMmbId.getId();
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            logger.error(pacsMessage, e);
        }
        return creditorAgent;
    }

    // Debtor-agent twin of getCreditorAgentAddress. It returns the direct BIC, or else the DbtrAgt
    // ClrSysMmbId Id, and swallows errors in the same way.
    public String getDebtorAgentAddress() {
        String debtorAgent = EMPTY_STRING;
        try {
            final CreditTransferTransactionInformation2[] crdTransferTxInfoArray =
                ((DocumentDocument)pacsDocumentAdapter.getPacsDocument())
                    .getDocument().getPacs00800101().getCdtTrfTxInfArray();
            if (crdTransferTxInfoArray != null && crdTransferTxInfoArray.length > 0) {
                final CreditTransferTransactionInformation2 crdTransferTx = crdTransferTxInfoArray[0];
                debtorAgent = crdTransferTx.getDbtrAgt().getFinInstnId().getBIC();
                if (Text.isBlank(debtorAgent)) {
                    final ClearingSystemMemberIdentification3Choice clrSysMmbId =
                        crdTransferTx.getDbtrAgt().getFinInstnId().getClrSysMmbId();
                    if (clrSysMmbId != null) {
                        debtorAgent = crdTransferTx.getDbtrAgt().getFinInstnId().getClrSysMmbId().getId();
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            logger.error(pacsMessage, e);
        }
        return debtorAgent;
    }

	// Prefers the group header's IntrBkSttlmDt. Only when that is null does it ask the document
	// adapter for the date that getCreditTransferInterBankSettlementDate returns directly, so a
	// message carrying both dates reports the header one here.
	@Override
    public Calendar getInterBankSettlementDate(){
        final Calendar interBankSettlementDate =((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).
                getDocument().getPacs00800101().getGrpHdr().getIntrBkSttlmDt();
        if(interBankSettlementDate != null) {
            return interBankSettlementDate;
        }
        return pacsDocumentAdapter.getCreditTransferInterBankSettlementDate();
    }

    @Override
    public Calendar getCreditTransferInterBankSettlementDate() {
        return pacsDocumentAdapter.getCreditTransferInterBankSettlementDate();
    }

	// Reads the amount straight from the first transaction by indexed typed access, with no catch.
	// An empty transaction list or an absent IntrBkSttlmAmt therefore reaches the caller as an
	// exception rather than the 0 that getInterBankSettlementAmount returns.
	@Override
    public BigDecimal getInterBankSettlementAmtValue(){
        return ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).
                getDocument().getPacs00800101().getCdtTrfTxInfArray(0).getIntrBkSttlmAmt().getBigDecimalValue();
    }

	// Typed counterpart of getInterBankSettlementCcy. It reads the Ccy attribute of the first
	// transaction's IntrBkSttlmAmt and has the same need for that element to exist.
	@Override
    public String getInterBankSettlementAmtCcy(){
        return ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).
                getDocument().getPacs00800101().getCdtTrfTxInfArray(0).getIntrBkSttlmAmt().getCcy();
    }


	// The debtor and creditor names come from the first transaction with no null guards, so Dbtr
	// and Cdtr must be present. A missing Nm is returned as null.
	@Override
    public String getDbtrNm(){
        return ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).
                getDocument().getPacs00800101().getCdtTrfTxInfArray(0).getDbtr().getNm();
    }


	@Override
    public String getCdtrNm(){
        return ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).
                getDocument().getPacs00800101().getCdtTrfTxInfArray(0).getCdtr().getNm();
    }

	// Returns only the IBAN choice of the account Id, so an account identified by proprietary id,
	// BBAN or UPIC gives null here. DbtrAcct/Id and CdtrAcct/Id must exist for the chain to be
	// followed.
	@Override
    public String getDbtrAcct(){
        return ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).
                getDocument().getPacs00800101().getCdtTrfTxInfArray(0).getDbtrAcct().getId().getIBAN();
    }

	@Override
    public String getCdtrAcct(){
        return ((DocumentDocument)pacsDocumentAdapter
                .getPacsDocument()).getDocument().getPacs00800101()
                .getCdtTrfTxInfArray(0).getCdtrAcct().getId().getIBAN();
    }


	// Typed-tree reads of the first transaction's PmtId EndToEndId and InstrId. Values are
	// returned as stored, possibly null, rather than replaced with EMPTY_STRING as the
	// repeat-block getters do.
	@Override
    public String getEndToEndId() {
	    return ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).
	            getDocument().getPacs00800101().getCdtTrfTxInfArray(0).getPmtId().getEndToEndId();
	}

    @Override
    public String getInstructorId() {
        return ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).
                getDocument().getPacs00800101().getCdtTrfTxInfArray(0).getPmtId().getInstrId();
    }

	// Returns the BIC placed directly under the group header's InstdAgt/FinInstnId. It returns
	// null when InstdAgt or FinInstnId is absent. CmbndId is not consulted, so an agent identified
	// only by a combined id gives null. The group header itself must be present.
	@Override
	public String getGrpHdrInstdAgt() {
		 final GroupHeader2 groupHeader =
				((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).
				getDocument().getPacs00800101().getGrpHdr();
		 final BranchAndFinancialInstitutionIdentification3 instdAgt
		 	= groupHeader.getInstdAgt();
		 if(instdAgt == null){
			 return null;
		 }

		 final FinancialInstitutionIdentification5Choice finInstnId =
				instdAgt.getFinInstnId();

		 if(finInstnId == null){
			 return null;
		 }

		 return finInstnId.getBIC();
	}

	// Three-step fallback for the instructed agent BIC: the group header InstdAgt, then the first
	// transaction's InstdAgt, then getCreditorBIC. Each helper is called twice, once for the blank
	// test and once for the value; because the helpers only read, both calls give the same value.
	// For example, a header InstdAgt with no BIC and a transaction InstdAgt with CmbndId BIC X
	// gives X, and with neither, the creditor agent's BIC is returned.
	@Override
    public String getInstdAgntBIC() {

        if (!Text.isBlank(getInstdAgtBICFromGrpHdr())) {
            return getInstdAgtBICFromGrpHdr();
        }
        if (!Text.isBlank(getInstdAgtBICFromCreditTransferInfo())) {
            return getInstdAgtBICFromCreditTransferInfo();
        }
        return getCreditorBIC();
	}

	// Instructing-agent counterpart: the group header InstgAgt, then the transaction InstgAgt,
	// then getDebtorBIC as the last resort.
	@Override
    public String getInstgAgntBIC() {

        if (!Text.isBlank(getInstgAgtBICFromGrpHdr())) {
            return getInstgAgtBICFromGrpHdr();
        }
        if (!Text.isBlank(getInstgAgtBICFromCreditTransferInfo())) {
            return getInstgAgtBICFromCreditTransferInfo();
        }
        return getDebtorBIC();
	}

	@Override
    public String getIntrmyAgt1Bic() {
        return pacsDocumentAdapter.getIntrmyAgt1Bic();
    }

	// Unlike getDebtorBIC and getCreditorBIC, these two go through
	// getBICFromBranchAndFinancialInstitutionId. That helper prefers the CmbndId BIC and gives
	// null rather than EMPTY_STRING when no BIC is found, and nothing here catches exceptions.
	@Override
    public String getDbtrAgtBIC() {

        return getBICFromDebtorAgent();
	}

	@Override
    public String getCdtrAgtBIC() {

        return getBICFromCreditorAgent();
	}

	// Header-level InstdAgt through the shared BIC extractor. A missing group header yields null,
	// which lets getInstdAgntBIC move on to the transaction level.
	private String getInstdAgtBICFromGrpHdr() {
	    String data = null;
        final GroupHeader2 grpHdr =
                ((DocumentDocument)pacsDocumentAdapter.getPacsDocument())
                .getDocument().getPacs00800101().getGrpHdr();
        if (grpHdr != null) {
            data = getBICFromBranchAndFinancialInstitutionId(grpHdr.getInstdAgt());
        }
        return data;
    }

    // Reads the InstdAgt of the first transaction through the shared extractor and gives null when
    // the agent or both of its BICs are absent.
    private String getInstdAgtBICFromCreditTransferInfo() {
        String data = null;
        final CreditTransferTransactionInformation2 creditTransferInfo =
                        ((DocumentDocument)pacsDocumentAdapter.getPacsDocument())
                        .getDocument().getPacs00800101().getCdtTrfTxInfArray(0);
        if (creditTransferInfo != null) {
            data = getBICFromBranchAndFinancialInstitutionId(creditTransferInfo.getInstdAgt());
        }
        return data;
    }

    // Instructing-agent versions of the two helpers above, used only by getInstgAgntBIC.
    private String getInstgAgtBICFromGrpHdr() {
        String data = null;
        final GroupHeader2 grpHdr =
                        ((DocumentDocument)pacsDocumentAdapter.getPacsDocument())
                        .getDocument().getPacs00800101().getGrpHdr();
        if (grpHdr != null) {
            data = getBICFromBranchAndFinancialInstitutionId(grpHdr.getInstgAgt());
        }
        return data;
    }

    private String getInstgAgtBICFromCreditTransferInfo() {
        String data = null;
        final CreditTransferTransactionInformation2 creditTransferInfo =
                        ((DocumentDocument)pacsDocumentAdapter.getPacsDocument())
                            .getDocument().getPacs00800101().getCdtTrfTxInfArray(0);
        if (creditTransferInfo != null) {
            data = getBICFromBranchAndFinancialInstitutionId(creditTransferInfo.getInstgAgt());
        }
        return data;
    }

    // Agent helpers behind getCdtrAgtBIC and getDbtrAgtBIC. Both read the first transaction's
    // CdtrAgt or DbtrAgt through the shared extractor.
    private String getBICFromCreditorAgent(){
        String data = null;
        final CreditTransferTransactionInformation2 creditTransferInfo =
                    ((DocumentDocument)pacsDocumentAdapter.getPacsDocument())
                    .getDocument().getPacs00800101().getCdtTrfTxInfArray(0);
        if (creditTransferInfo != null) {
            data = getBICFromBranchAndFinancialInstitutionId(creditTransferInfo.getCdtrAgt());
        }
        return data;
    }

    private String getBICFromDebtorAgent(){
        String data = null;
        final CreditTransferTransactionInformation2 creditTransferInfo =
                    ((DocumentDocument)pacsDocumentAdapter.getPacsDocument())
                    .getDocument().getPacs00800101().getCdtTrfTxInfArray(0);
        if (creditTransferInfo != null) {
            data = getBICFromBranchAndFinancialInstitutionId(creditTransferInfo.getDbtrAgt());
        }
        return data;
    }

    // Shared BIC extractor. The CmbndId BIC wins over the direct FinInstnId BIC, which is the
    // reverse of getCreditorBIC's order, and null is returned for a null agent or when neither BIC
    // is set. An agent with CmbndId BIC A and direct BIC B gives A here but B from getCreditorBIC.
    // The checks test for null only, so an empty CmbndId BIC still wins.
    private String getBICFromBranchAndFinancialInstitutionId(final BranchAndFinancialInstitutionIdentification3 branchAndFinancialInstitutionId) {
        String data = null;
        if (branchAndFinancialInstitutionId != null &&
                branchAndFinancialInstitutionId.getFinInstnId() !=null &&
                branchAndFinancialInstitutionId.getFinInstnId().getCmbndId() !=null &&
                branchAndFinancialInstitutionId.getFinInstnId().getCmbndId().getBIC() !=null ) {
            data = branchAndFinancialInstitutionId.getFinInstnId().getCmbndId().getBIC();
        }
        else if (branchAndFinancialInstitutionId != null &&
                branchAndFinancialInstitutionId.getFinInstnId().getBIC() !=null) {
            data = branchAndFinancialInstitutionId.getFinInstnId().getBIC();
        }
        return data;
    }

    // Converts the MPMEvnt element of the first transaction into a PacsEvent through
    // populatePacsEvent. It returns null when the transaction array is null or no event is stored.
    @Override
    public PacsEvent getMpmEvent(){
        final CreditTransferTransactionInformation2[] array = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).
        getDocument().getPacs00800101().getCdtTrfTxInfArray();
        if(array != null) {
            final MPMEvent mpmEvent = array[0].getMPMEvnt();
            if(mpmEvent != null) {
                return populatePacsEvent(mpmEvent);
            }
        }
        return null;
    }

    // A non-null event replaces the first transaction's MPMEvnt with a newly built element. A null
    // event removes an existing MPMEvnt instead, but only when the array is non-empty and the
    // element is present, so clearing an event that was never set does nothing.
    @Override
    public void setMpmEvent(final PacsEvent pacsEvent) {
        final CreditTransferTransactionInformation2[] array = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).
                getDocument().getPacs00800101().getCdtTrfTxInfArray();
        if(array != null) {
            if (pacsEvent != null) {
                final MPMEvent mpmEvent = createMPMEvent(pacsEvent);
                array[0].setMPMEvnt(mpmEvent);
            }
            else if (array.length > 0 && array[0].getMPMEvnt() != null){
                array[0].unsetMPMEvnt();
            }
        }
    }

    // Both user-defined-field accessors obtain an adapter from PacsDocumentAdapterFactory for
    // getPacsDocument() rather than using the pacsDocumentAdapter field, and cast it to
    // MPMPaymentPacsDocumentAdapter; a factory result of another type throws ClassCastException.
    // isCoverPayment reads its flag through getUserDefinedFields.
    @Override
    public void setUserDefinedFields(final String name, final String value) {
        final MPMPaymentPacsDocumentAdapter mpmPaymentDocumentAdapter =
                (MPMPaymentPacsDocumentAdapter)
                PacsDocumentAdapterFactory.getPacsDocumentAdapter(getPacsDocument());
        mpmPaymentDocumentAdapter.setUserDefinedFields(name, value);
    }

    @Override
    public String getUserDefinedFields(final String name) {
        final MPMPaymentPacsDocumentAdapter mpmPaymentDocumentAdapter =
                (MPMPaymentPacsDocumentAdapter)
                PacsDocumentAdapterFactory.getPacsDocumentAdapter(getPacsDocument());
        return mpmPaymentDocumentAdapter.getUserDefinedFields(name);
    }

    // Copies name, description, charge indicator and source one to one and converts the additional
    // reasons. A null input gives null.
    private PacsEvent populatePacsEvent(final MPMEvent mpmEvent){
        if (mpmEvent != null) {
            final PacsEvent pacsEvent = new PacsEvent();
            pacsEvent.setName(mpmEvent.getName());
            pacsEvent.setDescription(mpmEvent.getDescription());
            pacsEvent.setChargeIndicator(mpmEvent.getChargeIndicator());
            pacsEvent.setAdditionalReason(getAdditionalReason(mpmEvent));
            pacsEvent.setSource(mpmEvent.getSource());
            return pacsEvent;
        }
        return null;
    }

    // Builds one PacsAdditionalReason per AdditionalReason, in array order. The code is copied as
    // is and the reason only when non-blank, so a blank reason stays unset. An absent or empty
    // array gives null, not an empty list.
    private List<PacsAdditionalReason> getAdditionalReason(final MPMEvent mpmEvent) {
        final AdditionalReason [] reasonArray = mpmEvent.getAdtnlrsnArray();
        if (reasonArray !=null && reasonArray.length >0) {
            final List <PacsAdditionalReason> additionalReasons = new ArrayList<>();

            for (int i = 0; i < reasonArray.length; i++) {
                final PacsAdditionalReason pacsAdditionalReason = new PacsAdditionalReason();
                final String code = reasonArray[i].getCode();
                final String reason = reasonArray[i].getReason();

                pacsAdditionalReason.setCode(code);
                if (!Text.isBlank(reason)) {
                    pacsAdditionalReason.setReason(reason);
                }

                additionalReasons.add(pacsAdditionalReason);
            }
            return additionalReasons;
        }
        return null;
    }

    // Builds a new MPMEvent from the PacsEvent, copying name, description, reasons and source.
    private MPMEvent createMPMEvent(final PacsEvent pacsEvent){
        if (pacsEvent != null) {
            final MPMEvent mpmEvent = MPMEvent.Factory.newInstance();
            mpmEvent.setName(pacsEvent.getName());
            mpmEvent.setDescription(pacsEvent.getDescription());
            // The charge indicator is written only when true, so a PacsEvent with a false
            // indicator produces an MPMEvent without that element rather than one set to false.
            if (pacsEvent.isChargeIndicator()) {
                final boolean value = pacsEvent.isChargeIndicator();
                mpmEvent.setChargeIndicator(value);
            }
            mpmEvent.setAdtnlrsnArray(getAdditionalReason(pacsEvent));
            mpmEvent.setSource(pacsEvent.getSource());
            return mpmEvent;
        }
        return null;
    }

    // Reverse conversion into an array sized to the list and filled in iteration order, with i
    // advanced once per element. Blank reasons are left unset, as in the other direction. A null
    // or empty list yields null, which createMPMEvent passes to setAdtnlrsnArray.
    private AdditionalReason[] getAdditionalReason(final PacsEvent pacsEvent) {
        final List<PacsAdditionalReason> additionalReason = pacsEvent.getAdditionalReason();
        if (additionalReason != null && additionalReason.size() > 0) {
            final Iterator<PacsAdditionalReason> iter = additionalReason.iterator();
            final AdditionalReason[] reasonArray = new AdditionalReason[additionalReason.size()];
            int i = 0;
            while (iter.hasNext()) {
                final PacsAdditionalReason pacsAdditionalReason = iter.next();
                final String code = pacsAdditionalReason.getCode();
                final String reason = pacsAdditionalReason.getReason();

                reasonArray[i] = AdditionalReason.Factory.newInstance();

                reasonArray [i].setCode(code);
                if (!Text.isBlank(reason)) {
                    reasonArray [i].setReason(reason);
                }
                i++;
            }
            return reasonArray;
        }
        return null;
    }

    // Collects code-to-description pairs from the first transaction's VldtnErrs into a new map on
    // each call, and returns it empty, never null, when there are no errors.
    @Override
    public Map <String, String> getValidationErrors(){
        final Map <String, String> validationErrorMap = new HashMap<>();
        final CreditTransferTransactionInformation2[] array = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).
                getDocument().getPacs00800101().getCdtTrfTxInfArray();
        if(array != null && array.length > 0) {
            final CreditTransferTransactionInformation2 objTx = array[0];
            final ValidationErrors validationErrors = objTx.getVldtnErrs();
            if(validationErrors != null) {
                final ValidationError[] validationErrorArray = validationErrors.getVldtnErrArray();
                if(validationErrorArray!= null && validationErrorArray.length > 0) {
                    for(int i = 0 ; i < validationErrorArray.length; i++) {
                        final ValidationError error = validationErrorArray[i];
                        final String errorCode = error.getCode();
                        final String errorDescription = error.getDescription();
                        // Codes that are null or only whitespace are skipped, and descriptions are
                        // stored unchanged. A repeated code keeps the description of its last
                        // occurrence, so errors (E1, "a"), (" ", "b"), (E1, "c") produce {E1=c}.
                        if(errorCode != null && errorCode.trim().length() > 0) {
                            validationErrorMap.put(errorCode, errorDescription);
                        }
                    }
                }
            }
        }
        return validationErrorMap;
    }

    // Returns the clearing system member identifier of the first transaction's creditor agent. The
    // choice is made by getClrSysMmbIdFromFinInstnId, and a missing CdtrAgt or FinInstnId gives
    // null.
    @Override
	public String getFinancialInstructionByPrtryId (){
		String prtry=null;
		final CreditTransferTransactionInformation2 creditTransferTransactionInformation =
			((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument()
				.getPacs00800101().getCdtTrfTxInfArray(0);
		if (creditTransferTransactionInformation.getCdtrAgt()!=null){
			final BranchAndFinancialInstitutionIdentification3 branchAndFinancialInstitutionIdentification =
			creditTransferTransactionInformation.getCdtrAgt();
			if (branchAndFinancialInstitutionIdentification.getFinInstnId()!=null){
				prtry = getClrSysMmbIdFromFinInstnId(branchAndFinancialInstitutionIdentification);
			}
		}
		return prtry;
	}

	// Takes the ClrSysMmbId Id when it is non-blank, otherwise its Prtry when that is non-blank,
	// and otherwise null, so an Id of "" with Prtry "X1" yields "X1".
	private String getClrSysMmbIdFromFinInstnId(final BranchAndFinancialInstitutionIdentification3 branchAndFinancialInstitutionIdentification) {
	    String prtry = null;
        final FinancialInstitutionIdentification5Choice financialInstitutionIdentification5Choice =
                 branchAndFinancialInstitutionIdentification.getFinInstnId();
        if (financialInstitutionIdentification5Choice.getClrSysMmbId()!=null){
            final ClearingSystemMemberIdentification3Choice clearingSystemMemberIdentification3Choice =
                     financialInstitutionIdentification5Choice.getClrSysMmbId();
            if (!Text.isBlank(clearingSystemMemberIdentification3Choice.getId())){
                prtry = clearingSystemMemberIdentification3Choice.getId();
            }
            else if (!Text.isBlank(clearingSystemMemberIdentification3Choice.getPrtry()))
            {
                prtry = clearingSystemMemberIdentification3Choice.getPrtry();
            }
        }
        return prtry;
    }

    // Returns only the proprietary account id of the first transaction's creditor account. It
    // gives null when CdtrAcct, Id or PrtryAcct is missing, so an account identified only by IBAN
    // yields null, unlike getCreditorAccount.
    @Override
	public String getCreditorAccountForSLC(){
		String prtryId=null;
		final CreditTransferTransactionInformation2 creditTransferTransactionInformation =
			((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument()
					.getPacs00800101().getCdtTrfTxInfArray(0);
				if (creditTransferTransactionInformation.getCdtrAcct()!= null){
					final CashAccount7 creditorAccountDetails = creditTransferTransactionInformation.getCdtrAcct();
					if (creditorAccountDetails.getId()!=null){
						prtryId = getPrtryFromCdtrAcct(creditorAccountDetails);
					}
				}
		return prtryId;
	}

	// Accepts a proprietary id only when it is non-blank; a blank id leaves the result null.
	private String getPrtryFromCdtrAcct(final CashAccount7 creditorAccountDetails) {
	    String prtryId = null;
        final AccountIdentification3Choice creditorAccountIdChoice = creditorAccountDetails.getId();
        if (creditorAccountIdChoice!=null){
            final SimpleIdentificationInformation2 prtryAccount = creditorAccountIdChoice.getPrtryAcct();
            if (prtryAccount!=null && !Text.isBlank(prtryAccount.getId())){
                prtryId = prtryAccount.getId();
            }
        }
        return prtryId;
    }

    // Each create method passes this adapter to the given creator and returns the message the
    // creator builds, letting its CommonTransactionalException propagate. createPositiveAnswer and
    // createReturn both take a ReturnCreator, so the creator instance, not the method chosen,
    // decides the result.
    public PacsMessageAdapter createPositiveAnswer(final ReturnCreator creator) throws CommonTransactionalException {
        return creator.create(this);
    }

	public PacsMessageAdapter createCancellation(final CancellationCreator creator) throws CommonTransactionalException {
		return creator.create(this);
	}

    public PacsMessageAdapter createReversal(final ReversalCreator creator) throws CommonTransactionalException {
        return creator.create(this);
    }

	public PacsMessageAdapter createReturn(final ReturnCreator creator) throws CommonTransactionalException {
		return creator.create(this);
	}

	public PacsMessageAdapter createReject(final RejectCreator creator) throws CommonTransactionalException {
		return creator.create(this);
	}


    // Copies every user-defined field of the first transaction, in array order, into a new
    // UserDefinedFieldContent. With no UsrDfndFlds the content comes back empty. This method reads
    // through the pacsDocumentAdapter field, while getUserDefinedFields above goes through a
    // factory-obtained adapter.
    @Override
	public UserDefinedFieldContent getUserDefinedFieldContent() {
		final UserDefinedFieldContent content = new UserDefinedFieldContent();
		final CreditTransferTransactionInformation2 creditTransferTransactionInformation =
				((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00800101().getCdtTrfTxInfArray(0);
		final UserDefinedFields userDefinedFields = creditTransferTransactionInformation.getUsrDfndFlds();
		if (userDefinedFields != null) {
			final UserDefinedField[] array = userDefinedFields.getUsrDfndFldArray();
			if (array != null && array.length > 0) {
				for (final UserDefinedField u : array) {
					content.add(u.getName(), u.getValue());
				}
			}
		}
		return content;
	}

	// Clearing system member id and name accessors for the instructing and instructed agents. They
	// are pass-throughs and are distinct from the GrpHdr-prefixed clearing member accessors
	// further down.
	@Override
	public String getInstructingAgentClearingSystemMemberid() {
		return pacsDocumentAdapter.getInstructingAgentClearingSystemMemberid();
	}

	@Override
	public void setInstructingAgentClearingSystemMemberid(final String id) {
		pacsDocumentAdapter.setInstructingAgentClearingSystemMemberid(id);
	}

	@Override
	public String getInstructingAgentClearingSystemMemberName() {
		return pacsDocumentAdapter.getInstructingAgentClearingSystemMemberName();
	}

	@Override
	public void setInstructingAgentClearingSystemMemberName(final String name) {
		pacsDocumentAdapter.setInstructingAgentClearingSystemMemberName(name);
	}

	@Override
	public String getInstructedAgentClearingSystemMemberid() {
		return pacsDocumentAdapter.getInstructedAgentClearingSystemMemberid();
	}

	@Override
	public void setInstructedAgentClearingSystemMemberid(final String id) {
		pacsDocumentAdapter.setInstructedAgentClearingSystemMemberid(id);
	}

	@Override
	public String getInstructedAgentClearingSystemMemberName() {
		return pacsDocumentAdapter.getInstructedAgentClearingSystemMemberName();
	}

	@Override
	public void setInstructedAgentClearingSystemMemberName(final String name) {
		pacsDocumentAdapter.setInstructedAgentClearingSystemMemberName(name);
	}

	// The charge bearer and the charges list are read and written only through the document
	// adapter. They never go through the repeat-block view used by the getters near the top of the
	// class.
	@Override
	public String getChargeBearer() {
		return pacsDocumentAdapter.getChargeBearer();
	}

	@Override
	public void setChargeBearer(final String chargeBearer) {
		pacsDocumentAdapter.setChargeBearer(chargeBearer);
	}

	@Override
	public List<String> getCharges() {
		return pacsDocumentAdapter.getCharges();
	}

	@Override
	public void setCharges(final List<String> charges) {
		pacsDocumentAdapter.setCharges(charges);
	}

	// The instructed amount, its currency and the exchange rate pass through unchanged. No
	// rounding or currency check happens in this class.
	@Override
	public String getInstructedAmountCcy() {
		return pacsDocumentAdapter.getInstructedAmountCcy();
	}

	@Override
	public void setInstructedAmountCcy(final String settlementCcy) {
		pacsDocumentAdapter.setInstructedAmountCcy(settlementCcy);
	}

	@Override
	public BigDecimal getInstructedAmount() {
		return pacsDocumentAdapter.getInstructedAmount();
	}

	@Override
	public void setInstructedAmount(final BigDecimal instructedAmt) {
		pacsDocumentAdapter.setInstructedAmount(instructedAmt);
	}

	@Override
	public BigDecimal getExchangeRate() {
		return pacsDocumentAdapter.getExchangeRate();
	}

	@Override
	public void setExchangeRate(final BigDecimal exchangeRate) {
		pacsDocumentAdapter.setExchangeRate(exchangeRate);
	}

	// Presence tests are delegated as well. Callers can check hasInstrForNxtAgt, hasIntrmyAgt1 and
	// the like before calling the matching getters, since this class supplies no defaults for
	// absent parts.
	@Override
	public boolean hasInstrForNxtAgt() {
		return pacsDocumentAdapter.hasInstrForNxtAgt();
	}

	@Override
	public boolean hasIntrmyAgt1() {
		return pacsDocumentAdapter.hasIntrmyAgt1();
	}

	// Intermediary agent 1 details come in combined-id, account-id and postal-address forms.
	// getIntermediaryAgent1Account is a separate accessor from the IBAN, BBAN, UPIC and
	// proprietary ones, and which of them it returns is decided by the delegate.
	@Override
	public String getIntermediaryAgent1CmbndIdBic() {
		return pacsDocumentAdapter.getIntermediaryAgent1CmbndIdBic();
	}

	@Override
	public String getIntermediaryAgent1CmbndIdClrsysMmbId() {
		return pacsDocumentAdapter.getIntermediaryAgent1CmbndIdClrsysMmbId();
	}


	@Override
	public String getIntermediaryAgent1AcctIdPrptyAcctId() {
		return pacsDocumentAdapter.getIntermediaryAgent1AcctIdPrptyAcctId();
	}

	@Override
	public String getIntermediaryAgent1AcctIdIBAN() {
		return pacsDocumentAdapter.getIntermediaryAgent1AcctIdIBAN();

	}

	@Override
	public String getIntermediaryAgent1AcctIdBBAN() {
		return  pacsDocumentAdapter.getIntermediaryAgent1AcctIdBBAN();
	}


	@Override
	public String getIntermediaryAgent1AcctIdUPIC() {
		return  pacsDocumentAdapter.getIntermediaryAgent1AcctIdUPIC();
	}

	@Override
	public String getIntermediaryAgent1Account() {
		return pacsDocumentAdapter.getIntermediaryAgent1Account();
	}

	@Override
	public String getIntermediaryAgent1CmbndIdName() {
		return  pacsDocumentAdapter.getIntermediaryAgent1CmbndIdName();
	}


	@Override
	public List<String> getIntermediaryAgent1CmbndIdPstlAdrAdrLine() {
		return pacsDocumentAdapter.getIntermediaryAgent1CmbndIdPstlAdrAdrLine();
	}

	// Creditor agent detail getters. These are separate from getCdtrAgtBIC above, which reads the
	// first transaction's CdtrAgt through this class's own extractor.
	@Override
	public boolean hasCdtrAgt() {
		return pacsDocumentAdapter.hasCdtrAgt();
	}

	@Override
	public String getCdtrAgtCmbndIdBic() {
		return  pacsDocumentAdapter.getCdtrAgtCmbndIdBic();
	}

	@Override
	public String getCdtrAgtCmbndIdClrsysMmbId() {
		return  pacsDocumentAdapter.getCdtrAgtCmbndIdClrsysMmbId();
	}


	@Override
	public String getCdtrAgtAcctIdPrptyAcctId() {
		return pacsDocumentAdapter.getCdtrAgtAcctIdPrptyAcctId();
	}

	@Override
	public String getCdtrAgtCmbndIdName() {
		return  pacsDocumentAdapter.getCdtrAgtCmbndIdName();
	}


	@Override
	public List<String> getCdtrAgtCmbndIdPstlAdrAdrLine() {
		return pacsDocumentAdapter.getCdtrAgtCmbndIdPstlAdrAdrLine();
	}

	@Override
	public boolean hasCdtr() {
		return pacsDocumentAdapter.hasCdtr();
	}

	@Override
	public boolean hasDbtrAgt() {
		return pacsDocumentAdapter.hasDbtrAgt();
	}

	@Override
	public String getDbtrAgtCmbndIdBic() {
		return  pacsDocumentAdapter.getDbtrAgtCmbndIdBic();
	}

	@Override
	public String getDbtrAgtCmbndIdClrsysMmbId() {
		return  pacsDocumentAdapter.getDbtrAgtCmbndIdClrsysMmbId();
	}


	@Override
	public String getDbtrAgtAcctIdPrptyAcctId() {
		return pacsDocumentAdapter.getDbtrAgtAcctIdPrptyAcctId();
	}

	@Override
	public String getDbtrAgtCmbndIdName() {
		return  pacsDocumentAdapter.getDbtrAgtCmbndIdName();
	}


	@Override
	public List<String> getDbtrAgtCmbndIdPstlAdrAdrLine() {
		return pacsDocumentAdapter.getDbtrAgtCmbndIdPstlAdrAdrLine();
	}

	// The previous instructing agent getters keep the direct agent fields apart from the CmbndId
	// ones for both BIC and clearing member id or proprietary value, so read the variant that
	// matches where the value was written.
	@Override
	public boolean hasPrvsInstgAgt(){
		return pacsDocumentAdapter.hasPrvsInstgAgt();
	}
	@Override
	public String getPrvsInstgAgtBic(){
		return (pacsDocumentAdapter.getPrvsInstgAgtBic());
	}
	@Override
	public String getPrvsInstgCmbndIdBic(){
		return (pacsDocumentAdapter.getPrvsInstgCmbndIdBic());
	}

	@Override
	public  String getPrvsInstgAgtClrsysMmbId(){
		return (pacsDocumentAdapter.getPrvsInstgAgtClrsysMmbId());
	}

	@Override
	public  String getPrvsInstgAgtClrsysMmbIdPrtry(){
		return (pacsDocumentAdapter.getPrvsInstgAgtClrsysMmbIdPrtry());
	}

	@Override
	public  String	getPrvsInstgCmbndIdClrsysMmbId(){
		return (pacsDocumentAdapter.getPrvsInstgCmbndIdClrsysMmbId());
	}

	@Override
	public  String	getPrvsInstgCmbndIdClrsysMmbIdPrtry(){
		return (pacsDocumentAdapter.getPrvsInstgCmbndIdClrsysMmbIdPrtry());
	}

	@Override
	public  String	getPrvsInstgAcctIdPrptyAcctId(){
		return (pacsDocumentAdapter.getPrvsInstgAcctIdPrptyAcctId());
	}

	@Override
	public  String	getPrvsInstgCmbndIdName(){
		return (pacsDocumentAdapter.getPrvsInstgCmbndIdName());
	}

	@Override
	public  List<String>	getPrvsInstgCmbndIdPstlAdrAdrLine(){
		return (pacsDocumentAdapter.getPrvsInstgCmbndIdPstlAdrAdrLine());
	}

	@Override
	public String getPrvsInstgAgtCmbndIdPstlAdrCtry(){
		return pacsDocumentAdapter.getPrvsInstgAgtCmbndIdPstlAdrCtry();
	}

    // Instruction-for-next-agent text and code and the unstructured remittance lines are read only
    // through the delegate; getRmtInfUstrd returns a list.
    @Override
    public String getInstrForNxtAgtInstrInf() {
        return pacsDocumentAdapter.getInstrForNxtAgtInstrInf();
    }

    @Override
    public List<String> getRmtInfUstrd() {
        return pacsDocumentAdapter.getRmtInfUstrd();
    }

    @Override
    public String getInstrForNxtAgtCd() {
        return pacsDocumentAdapter.getInstrForNxtAgtCd();
    }

	// Intermediary agent 1 setters. Where each value is placed is left to the delegate; the
	// FinInstnId-level setters further down are separate calls.
	@Override
	public void setIntermediaryAgent1AcctId(final String iban){
		pacsDocumentAdapter.setIntermediaryAgent1AcctId(iban);
	}

	@Override
	public void setIntermediaryAgent1CmbndIdBic(final String cmbndIdBic){
		pacsDocumentAdapter.setIntermediaryAgent1CmbndIdBic(cmbndIdBic);
	}
	@Override
	public void setIntermediaryAgent1CmbndIdClrsysMmbId(final String cmbndIdClrsysMmbId){
		pacsDocumentAdapter.setIntermediaryAgent1CmbndIdClrsysMmbId(cmbndIdClrsysMmbId);
	}
	@Override
	public void setIntermediaryAgent1AcctIdPrptyAcctId(final String prptyAcctId){
		pacsDocumentAdapter.setIntermediaryAgent1AcctIdPrptyAcctId(prptyAcctId);
	}
	@Override
	public void setIntermediaryAgent1CmbndIdName(final String cmbndIdName){
		pacsDocumentAdapter.setIntermediaryAgent1CmbndIdName(cmbndIdName);
	}
	@Override
	public void setIntermediaryAgent1CmbndIdPstlAdrAdrLine(final List <String> cmbndIdPstlAdrAdrLine){
		pacsDocumentAdapter.setIntermediaryAgent1CmbndIdPstlAdrAdrLine(cmbndIdPstlAdrAdrLine);
	}
	@Override
	public void setIntermediaryAgent1CmbndIdPstlAdrCtry(final String country){
		pacsDocumentAdapter.setIntermediaryAgent1CmbndIdPstlAdrCtry(country);
	}
	@Override
	public String getIntermediaryAgent1CmbndIdPstlAdrCtry(){
		return pacsDocumentAdapter.getIntermediaryAgent1CmbndIdPstlAdrCtry();

	}
	@Override
	public void setCdtrAgtCmbndIdPstlAdrCtry(final String country){
		pacsDocumentAdapter.setCdtrAgtCmbndIdPstlAdrCtry(country);
	}
	// Sets the amount on the first transaction's IntrBkSttlmAmt and creates the element with
	// addNewIntrBkSttlmAmt when it is absent. Amount and currency are set independently, so an
	// element created here has no Ccy until setInterbankSettlementAmountCcy is called; the two
	// calls can come in either order. The array must hold at least one entry.
	@Override
	public void setInterbankSettlementAmount(BigDecimal settlementAmt){
		CreditTransferTransactionInformation2[] txInfArray = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).
				getDocument().getPacs00800101().getCdtTrfTxInfArray();
		if(txInfArray[0].getIntrBkSttlmAmt()==null){
			CurrencyAndAmount c = txInfArray[0].addNewIntrBkSttlmAmt();
			c.setBigDecimalValue(settlementAmt);
		}
	else{
			CurrencyAndAmount currencyAndAmount = txInfArray[0].getIntrBkSttlmAmt();
			currencyAndAmount.setBigDecimalValue(settlementAmt);
		}
		}
	// Currency counterpart of the amount setter. It creates IntrBkSttlmAmt if needed and leaves
	// any existing amount untouched.
	@Override
	public void setInterbankSettlementAmountCcy(String ccy){
		CreditTransferTransactionInformation2[] txInfArray = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).
				getDocument().getPacs00800101().getCdtTrfTxInfArray();
		if(txInfArray[0].getIntrBkSttlmAmt()==null){
			CurrencyAndAmount c = txInfArray[0].addNewIntrBkSttlmAmt();
			c.setCcy(ccy);
		}
		else{
				CurrencyAndAmount currencyAndAmount = txInfArray[0].getIntrBkSttlmAmt();
				currencyAndAmount.setCcy(ccy);
			}
	}
	/**
	 * Method to get the Instruction Information for Instruction for creditor agent
	 */
	@Override
	public String getInstrForCdtrAgtInstrInf(){
		return pacsDocumentAdapter.getInstrForCdtrAgtInstrInf();
	}

	// Debtor identity and address setters, all delegated. setDbtrPstlAdrAdrLines takes a whole
	// list, while setDbtrPstlAdrLine further down takes a single line.
	@Override
	public void setDbtrPrtryIdIssr(String issr) {
		pacsDocumentAdapter.setDbtrPrtryIdIssr(issr);
	}

	@Override
	public void setDbtrPstlAdrAdrLines(List<String> addressLines) {
		pacsDocumentAdapter.setDbtrPstlAdrAdrLines(addressLines);
	}

	@Override
	public void setCdtrPstlAdrAdrLines(List<String> addressLines) {
		pacsDocumentAdapter.setCdtrPstlAdrAdrLines(addressLines);
	}

	@Override
	public void setDbtrOrgIdBic(String bic) {
		pacsDocumentAdapter.setDbtrOrgIdBic(bic);
	}

	@Override
	public void setDbtrOrgIdDuns(String duns) {
		pacsDocumentAdapter.setDbtrOrgIdDuns(duns);
	}

	@Override
	public void setDbtrOrgIdUSCHU(String uschu) {
		pacsDocumentAdapter.setDbtrOrgIdUSCHU(uschu);
	}

	@Override
	public void setDbtrPassptNb(String passptNb) {
		pacsDocumentAdapter.setDbtrPassptNb(passptNb);
	}

	@Override
	public void setDbtrTaxIdNb(String taxIdNb) {
		pacsDocumentAdapter.setDbtrTaxIdNb(taxIdNb);
	}

	@Override
	public void setDbtrDrvrsLicNb(String drvrsLicNb) {
		pacsDocumentAdapter.setDbtrDrvrsLicNb(drvrsLicNb);
	}

	@Override
	public void setDbtrAlnRegnNb(String alnRegnNb) {
		pacsDocumentAdapter.setDbtrAlnRegnNb(alnRegnNb);

	}

	@Override
	public void setDbtrOthrId(String othrId) {
		pacsDocumentAdapter.setDbtrOthrId(othrId);
	}

	@Override
	public void setDbtrPstlAdrCtry(String country) {
		pacsDocumentAdapter.setDbtrPstlAdrCtry(country);
	}

	@Override
	public void setDbtrAcctId(String id) {
		pacsDocumentAdapter.setDbtrAcctId(id);
	}

	@Override
	public void setDebtorName(String name) {
		pacsDocumentAdapter.setDebtorName(name);
	}

	// Two overloads: one passes a code to the delegate and the other takes none. How each selects
	// its instruction is decided by the delegate.
	@Override
	public String getInstrForCdtrAgtCd(final String code){
		return pacsDocumentAdapter.getInstrForCdtrAgtCd(code);
	}

	@Override
	public String getInstrForCdtrAgtCd(){
		return pacsDocumentAdapter.getInstrForCdtrAgtCd();
	}

	// Creditor agent setters for the combined id, clearing member id, account and name.
	// setCreditorBICt above instead writes the direct FinInstnId BIC itself through the typed
	// tree.
	@Override
	public void setCdtrAgtCmbndIdBic(String bic){
		pacsDocumentAdapter.setCdtrAgtCmbndIdBic(bic);
	}
	@Override
	public void setCdtrAgtCmbndIdClrsysMmbId(String mmbId){
		pacsDocumentAdapter.setCdtrAgtCmbndIdClrsysMmbId(mmbId);
	}
	@Override
	public void setCdtrAgtAcctIdPrptyAcctId(String acctId){
		pacsDocumentAdapter.setCdtrAgtAcctIdPrptyAcctId(acctId);
	}

	@Override
	public void setCdtrAgtAcct(String iban){
		pacsDocumentAdapter.setCdtrAgtAcct(iban);
	}
	@Override
	public void setCdtrAgtCmbndIdName(String idName){
		pacsDocumentAdapter.setCdtrAgtCmbndIdName(idName);
	}
	@Override
	public void setCdtrAgtCmbndIdPstlAdrAdrLine(final List <String> pstlAdrAdrLine){
		pacsDocumentAdapter.setCdtrAgtCmbndIdPstlAdrAdrLine(pstlAdrAdrLine);
	}
	// Single-line address setter for the debtor, distinct from the list form
	// setDbtrPstlAdrAdrLines.
	@Override
	public void setDbtrPstlAdrLine(String addressLine){
		pacsDocumentAdapter.setDbtrPstlAdrLine(addressLine);
	}

	// Debtor agent setters for the combined-id BIC, account, clearing member id, name and address.
	// setDbtrAgtFinInstnIdCmbndIdBic further down is a separate delegate call.
	@Override
	public void setDbtrAgtCmbndIdBIC(String bic){
		 pacsDocumentAdapter.setDbtrAgtCmbndIdBIC(bic);
	}

	@Override
	public void setDbtrAgtAcctPrtryAcctId(String id){
		 pacsDocumentAdapter.setDbtrAgtAcctPrtryAcctId(id);
	}

	@Override
	public void setDbtrAgtClrSysMmId(String id){
		 pacsDocumentAdapter.setDbtrAgtClrSysMmId(id);
	}

	@Override
	public void setDbtrAgtCmbndIdName(String name) {
		pacsDocumentAdapter.setDbtrAgtCmbndIdName(name);
	}

    @Override
    public void setDbtrAgtCmbndIdPstlAdrLine(String addressLine) {
        pacsDocumentAdapter.setDbtrAgtCmbndIdPstlAdrLine(addressLine);
        
    }
	
    @Override
    public void setDbtrAgtCmbndIdPstlAdrCtry(String country) {
        pacsDocumentAdapter.setDbtrAgtCmbndIdPstlAdrCtry(country);
        
    }
    
	// Takes a single unstructured remittance string, while getRmtInfUstrd returns a list.
	@Override
	public void setRmtInfUstrd(String ustrd) {
		pacsDocumentAdapter.setRmtInfUstrd(ustrd);
	}

	// Previous instructing agent setters, followed by the next-agent instruction setters. The
	// one-argument setInstrForNxtAgtInstrInf differs from the two-argument overload further down,
	// which also passes a code.
	@Override
	public void setPrvsInstgAgtCmbndIdBIC(String bic) {
		pacsDocumentAdapter.setPrvsInstgAgtCmbndIdBIC(bic);

	}

	@Override
	public void setPrvsInstgAgtAcctPrtryAcctId(String id) {
		pacsDocumentAdapter.setPrvsInstgAgtAcctPrtryAcctId(id);
	}

	@Override
	public void setPrvsInstgAgtClrSysMmId(String id) {
		pacsDocumentAdapter.setPrvsInstgAgtClrSysMmId(id);
	}

	@Override
	public void setInstrForNxtAgtInstrInf(String inf) {
		pacsDocumentAdapter.setInstrForNxtAgtInstrInf(inf);
	}

	@Override
	public void setInstrForNxtAgtCd(String cd) {
		pacsDocumentAdapter.setInstrForNxtAgtCd(cd);
	}

	@Override
	public void setPrvsInstgAgtCmbndIdName(String name) {
		pacsDocumentAdapter.setPrvsInstgAgtCmbndIdName(name);
	}

	@Override
	public void setPrvsInstgAgtCmbndIdPstlAdrLine(String addressLine) {
		pacsDocumentAdapter.setPrvsInstgAgtCmbndIdPstlAdrLine(addressLine);
	}

	@Override
	public void setPrvsInstgAgtCmbndIdPstlAdrCtry(String country) {
		pacsDocumentAdapter.setPrvsInstgAgtCmbndIdPstlAdrCtry(country);
	}

	// Creditor identity setters mirror the debtor ones above and are all delegated.
	@Override
	public void setCdtrPrtryIdIssr(String issr) {
		pacsDocumentAdapter.setCdtrPrtryIdIssr(issr);
	}

	@Override
	public void setCdtrOrgIdBic(String bic) {
		pacsDocumentAdapter.setCdtrOrgIdBic(bic);
	}

	@Override
	public void setCdtrOrgIdDuns(String duns) {
		pacsDocumentAdapter.setCdtrOrgIdDuns(duns);
	}

	@Override
	public void setCdtrOrgIdUSCHU(String uschu) {
		pacsDocumentAdapter.setCdtrOrgIdUSCHU(uschu);
	}

	@Override
	public void setCdtrPassptNb(String passptNb) {
		pacsDocumentAdapter.setCdtrPassptNb(passptNb);
	}

	@Override
	public void setCdtrTaxIdNb(String taxIdNb) {
		pacsDocumentAdapter.setCdtrTaxIdNb(taxIdNb);
	}

	@Override
	public void setCdtrDrvrsLicNb(String drvrsLicNb) {
		pacsDocumentAdapter.setCdtrDrvrsLicNb(drvrsLicNb);
	}

	@Override
	public void setCdtrAlnRegnNb(String alnRegnNb) {
		pacsDocumentAdapter.setCdtrAlnRegnNb(alnRegnNb);

	}

	@Override
	public void setCdtrOthrId(String othrId) {
		pacsDocumentAdapter.setCdtrOthrId(othrId);
	}

	@Override
	public void setCdtrNm(String name) {
		 pacsDocumentAdapter.setCdtrNm(name);
	}

	@Override
	public void setCdtrPrtryIdId(String id) {
		pacsDocumentAdapter.setCdtrPrtryIdId(id);
	}

	@Override
	public void setCdtrPstlAdrCtry(String country) {
		pacsDocumentAdapter.setCdtrPstlAdrCtry(country);
	}

	@Override
	public void setCdtrPstlAdrLine(String addressLine) {
	    pacsDocumentAdapter.setCdtrPstlAdrLine(addressLine);
	}

	@Override
	public void setCreditorName(String name) {
		pacsDocumentAdapter.setCreditorName(name);
	}

	// Writes EndToEndId on the first transaction's existing PmtId. It requires a non-null,
	// non-empty transaction array and a present PmtId. getEndToEndId reads the value back from the
	// same element.
	@Override
	public void setEndToEndId(final String endToEnd) {
	    final CreditTransferTransactionInformation2[] crdTransferTxInfoArray =
            ((DocumentDocument)pacsDocumentAdapter.getPacsDocument())
            .getDocument().getPacs00800101().getCdtTrfTxInfArray();
	    final CreditTransferTransactionInformation2 crdTransferTx =
	        crdTransferTxInfoArray[0];
	    crdTransferTx.getPmtId().setEndToEndId(endToEnd);
	}

	// Creditor organisation and private identification getters. Each returns the delegate's value
	// for one identification scheme without any fallback between schemes.
	@Override
    public String getCdtrOrgIdBic() {
	    return pacsDocumentAdapter.getCdtrOrgIdBic();
	}

	@Override
	public String getCdtrOrgIdUSCHU() {
		return pacsDocumentAdapter.getCdtrOrgIdUSCHU();
	}

	@Override
	public String getCdtrOrgIdDUNS() {
		return pacsDocumentAdapter.getCdtrOrgIdDUNS();
	}

	@Override
	public String getCdtrOrgIdPrtryId() {
		return pacsDocumentAdapter.getCdtrOrgIdPrtryId();
	}

	@Override
	public String getCdtridPrvtIdPssptNb() {
		return pacsDocumentAdapter.getCdtridPrvtIdPssptNb();
	}

	@Override
	public String getCdtridPrvtIdTaxIdNb() {
		return pacsDocumentAdapter.getCdtridPrvtIdTaxIdNb();
	}

	@Override
	public String getCdtridPrvtIdDrvrsLicNb() {
		return pacsDocumentAdapter.getCdtridPrvtIdDrvrsLicNb();
	}

	@Override
	public String getCdtridPrvtIdAlinRegnNb() {
		return pacsDocumentAdapter.getCdtridPrvtIdAlinRegnNb();
	}

	@Override
	public String getCdtridPrvtIdOthrId() {
		return pacsDocumentAdapter.getCdtridPrvtIdOthrId();
	}

	@Override
	public String getCdtridPrvtIdOthr() {
		return pacsDocumentAdapter.getCdtridPrvtIdOthr();
	}

	@Override
	public List<String> getCdtrPstlAdrAdrLines() {
		return pacsDocumentAdapter.getCdtrPstlAdrAdrLines();
	}

	// Debtor-side identification getters, matching the creditor ones above.
	@Override
	public String getDbtrOrgIdBic() {
		return pacsDocumentAdapter.getDbtrOrgIdBic();
	}

	@Override
	public String getDbtrOrgIdUSCHU() {
		return pacsDocumentAdapter.getDbtrOrgIdUSCHU();
	}

	@Override
	public String getDbtrOrgIdDUNS() {
		return pacsDocumentAdapter.getDbtrOrgIdDUNS();
	}

	@Override
	public String getDbtrOrgIdPrtryId() {
		return pacsDocumentAdapter.getDbtrOrgIdPrtryId();
	}

	@Override
	public String getDbtridPrvtIdPssptNb() {
		return pacsDocumentAdapter.getDbtridPrvtIdPssptNb();
	}

	@Override
	public String getDbtridPrvtIdTaxIdNb() {
		return pacsDocumentAdapter.getDbtridPrvtIdTaxIdNb();
	}

	@Override
	public String getDbtridPrvtIdDrvrsLicNb() {
		return pacsDocumentAdapter.getDbtridPrvtIdDrvrsLicNb();
	}

	@Override
	public String getDbtridPrvtIdAlinRegnNb(){
		return pacsDocumentAdapter.getDbtridPrvtIdAlinRegnNb();
	}

	@Override
	public String getDbtridPrvtIdOthrId() {
		return pacsDocumentAdapter.getDbtridPrvtIdOthrId();
	}

	@Override
	public String getDbtridPrvtIdOthr() {
		return pacsDocumentAdapter.getDbtridPrvtIdOthr();
	}

    @Override
    public List<String> getDbtrPstlAdrAdrLines() {
        return pacsDocumentAdapter.getDbtrPstlAdrAdrLines();
    }

    // Tells whether a debtor part is present; the debtor getters return the delegate's value for
    // an absent debtor.
    @Override
    public boolean hasDbtr() {
        return pacsDocumentAdapter.hasDbtr();
    }

    // True only when both markers agree: the delegate's local instrument equals the CTP business
    // function code, and the user-defined field named by FED_3610_LOCALINTSTRUMENTCODE equals
    // "COVS", both compared ignoring case. businessFunctionCode holds the local instrument value
    // and localInstrumentCode holds the user-defined field. A local instrument equal to the CTP
    // code with the field "covs" gives true, while the same local instrument without the field
    // gives false.
    @Override
    public boolean isCoverPayment() {
        final String businessFunctionCode = pacsDocumentAdapter.getLocalInstrument();
        final String localInstrumentCode = getUserDefinedFields(com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields.FED_3610_LOCALINTSTRUMENTCODE.getName());

        if(!Text.isBlank(businessFunctionCode)) {
            if(businessFunctionCode.equalsIgnoreCase(BusinessFunctionCodes.CTP.getCode())) {
                if (!Text.isBlank(localInstrumentCode) && localInstrumentCode.equalsIgnoreCase("COVS")) {
                    return true;
                }
            }
        }
        return false;
    }

    // Employer id and proprietary account id getters for debtor and creditor, delegated without
    // defaults.
    @Override
    public String getDbtrIdPrvtIdMplyrId() {
        return pacsDocumentAdapter.getDbtrIdPrvtIdMplyrId();
    }

    @Override
    public String getCdtrIdPrvtIdMplyrId() {
        return pacsDocumentAdapter.getCdtrIdPrvtIdMplyrId();
    }

    @Override
    public String getDbtrAcctIdPrtryAcctId() {
        return pacsDocumentAdapter.getDbtrAcctIdPrtryAcctId();
    }

    @Override
    public String getCdtrAcctIdPrtryAcctId() {
        return pacsDocumentAdapter.getCdtrAcctIdPrtryAcctId();
    }

    // isCoverPayment reads this value back through the delegate's getLocalInstrument.
    // setLocalInstrumentPrtry further down is a separate call.
    @Override
    public void setLocalInstrument(final String cd) {
        pacsDocumentAdapter.setLocalInstrument(cd);

    }

    // Group header clearing member id and name for both agents, read and written through the
    // delegate.
    @Override
    public String getGrpHdrInstgAgtClrSysMemId() {
        return pacsDocumentAdapter.getGrpHdrInstgAgtClrSysMemId();
    }

    @Override
    public String getGrpHdrInstgAgtClrSysMemNm() {
        return pacsDocumentAdapter.getGrpHdrInstgAgtClrSysMemNm();
    }

    @Override
    public String getGrpHdrInstdAgtClrSysMemId() {
        return pacsDocumentAdapter.getGrpHdrInstdAgtClrSysMemId();
    }

    @Override
    public String getGrpHdrInstdAgtClrSysMemNm() {
        return pacsDocumentAdapter.getGrpHdrInstdAgtClrSysMemNm();
    }

    @Override
    public void setGrpHdrInstgAgtClrSysMemId(String id) {
        pacsDocumentAdapter.setGrpHdrInstgAgtClrSysMemId(id);
    }

    @Override
    public void setGrpHdrInstgAgtClrSysMemNm(String name) {
        pacsDocumentAdapter.setGrpHdrInstgAgtClrSysMemNm(name);
    }

    @Override
    public void setGrpHdrInstdAgtClrSysMemId(String id) {
        pacsDocumentAdapter.setGrpHdrInstdAgtClrSysMemId(id);
    }

    @Override
    public void setGrpHdrInstdAgtClrSysMemNm(String name) {
        pacsDocumentAdapter.setGrpHdrInstdAgtClrSysMemNm(name);
    }

    // Instructed id and debtor proprietary id setters, then the employer id setters, all passed
    // straight to the delegate.
    @Override
    public void setInstructedId(String instructedId) {
        pacsDocumentAdapter.setInstructedId(instructedId);
    }

    @Override
    public void setDbtrPrtryIdId(String prtryIdId) {
        pacsDocumentAdapter.setDbtrPrtryIdId(prtryIdId);
    }

    @Override
    public void setCdtrMplyrIdNb(String mplyrIdNb){
        pacsDocumentAdapter.setCdtrMplyrIdNb(mplyrIdNb);
    }

    @Override
    public void setDbtrMplyrIdNb(String mplyrIdNb) {
        pacsDocumentAdapter.setDbtrMplyrIdNb(mplyrIdNb);

    }

    // The position argument is passed to the delegate unchanged, so it is the delegate that
    // interprets or checks the index.
    @Override
    public void setChargesPtyClrSysMmbId(String id,int position) {
        pacsDocumentAdapter.setChargesPtyClrSysMmbId(id,position);
    }

    // Returns the delegate's list of maps for creditor-agent instructions, one map per list entry;
    // no copy or filtering happens here.
    @Override
    public List<Map<String,String>> getInstrForCdtrAgtMap() {
        return pacsDocumentAdapter.getInstrForCdtrAgtMap();
    }

    // Two-argument forms pass an instruction text and a code together, unlike the one-argument
    // setInstrForNxtAgtInstrInf above.
    @Override
    public void setInstrForCdtrAgtInstrInf(String instrInf, String code) {
        pacsDocumentAdapter.setInstrForCdtrAgtInstrInf(instrInf,code);
    }

    @Override
    public void setInstrForNxtAgtInstrInf(String instrInf, String code) {
        pacsDocumentAdapter.setInstrForNxtAgtInstrInf(instrInf,code);
    }

    @Override
    public void setCdtrAcctIdPrtryAcctId(String id) {
        pacsDocumentAdapter.setCdtrAcctIdPrtryAcctId(id);
    }

    // Settlement method and settlement account identifiers. The IBAN, BBAN, UPIC and proprietary
    // forms are separate getters with no priority applied here.
    @Override
    public String getSettlementMethod() {
        return pacsDocumentAdapter.getSettlementMethod();
    }

    @Override
    public String getSettlementAccountIBAN() {
        return pacsDocumentAdapter.getSettlementAccountIBAN();
    }

    @Override
    public String getSettlementAccountBBAN() {
       return pacsDocumentAdapter.getSettlementAccountBBAN();
    }

    @Override
    public String getSettlementAccountUPIC() {
        return pacsDocumentAdapter.getSettlementAccountUPIC();
    }

    @Override
    public String getSettlementAccountPrtryAcctId() {
       return pacsDocumentAdapter.getSettlementAccountPrtryAcctId();
    }

    // Instructing reimbursement agent getters cover combined id, clearing member id or proprietary
    // value, name, postal address parts and proprietary id, all from the delegate.
    @Override
    public String getInstructingReimbursementAgentCombinedIdBIC() {
        return pacsDocumentAdapter.getInstructingReimbursementAgentCombinedIdBIC();
    }

    @Override
    public String getInstructingReimbursementAgentClearingSystemMemberId() {
       return pacsDocumentAdapter.getInstructingReimbursementAgentClearingSystemMemberId();
    }

    @Override
    public String getInstructingReimbursementAgentClearingSystemMemberPrtry() {
      return pacsDocumentAdapter.getInstructingReimbursementAgentClearingSystemMemberPrtry();
    }

    @Override
    public String getInstructingReimbursementAgentCombinedIdNm() {
      return pacsDocumentAdapter.getInstructingReimbursementAgentCombinedIdNm();
    }

    @Override
    public List<String> getInstructingReimbursementAgentNameAndAddressPstlAdrAddressLine() {
       return pacsDocumentAdapter.getInstructingReimbursementAgentNameAndAddressPstlAdrAddressLine();
    }

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrCountry() {
       return pacsDocumentAdapter.getInstructingReimbursementAgentNameAndAddressPstlAdrCountry();
    }

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrPostCode() {
        return pacsDocumentAdapter.getInstructingReimbursementAgentNameAndAddressPstlAdrPostCode();
    }

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrTownName() {
      return pacsDocumentAdapter.getInstructingReimbursementAgentNameAndAddressPstlAdrTownName();
    }

    @Override
    public String getInstructingReimbursementAgentPrtryId() {
      return pacsDocumentAdapter.getInstructingReimbursementAgentPrtryId();
    }

    @Override
    public String getInstructingReimbursementAgentPrtryIssr() {
      return pacsDocumentAdapter.getInstructingReimbursementAgentPrtryIssr();
    }

    @Override
    public String getInstructingReimbursementAgentCmbndIdPrtryId() {
      return pacsDocumentAdapter.getInstructingReimbursementAgentCmbndIdPrtryId();
    }

    // getServiceLevelCode and getServiceLevelProprietary go through the delegate, whereas
    // getServiceLevel reads GrpHdr SvcLvl Prtry from the repeat blocks.
    // getServiceLevelCodeFromCdtTrfTxInf is the transaction-level form.
    @Override
    public String getServiceLevelCode() {
      return pacsDocumentAdapter.getServiceLevelCode();
    }

    @Override
    public String getServiceLevelProprietary() {
      return pacsDocumentAdapter.getServiceLevelProprietary();
    }

    @Override
    public String getCategoryPurposeCode() {
      return pacsDocumentAdapter.getCategoryPurposeCode();
    }

    @Override
    public List<String> getRegulatoryReportingDetailsInformation() {
        return pacsDocumentAdapter.getRegulatoryReportingDetailsInformation();
    }

    // The settlement time indications and the CLS time request are returned as Calendar objects
    // from the delegate. setSettlementTimeRequestCLSTime further down writes the last of these.
    @Override
    public Calendar getSettlementTimeIndicationCdtDtTm() {
       return pacsDocumentAdapter.getSettlementTimeIndicationCdtDtTm();
    }

    @Override
    public Calendar getSettlementTimeIndicationDbtDtTm() {
       return pacsDocumentAdapter.getSettlementTimeIndicationDbtDtTm();
    }

    @Override
    public Calendar getSettlementTimeRequestCLSTm() {
        return pacsDocumentAdapter.getSettlementTimeRequestCLSTm();
    }

    // Debtor organisation identifiers beyond those above: IBEI, BEI, EANGLN, bank party id, tax id
    // and proprietary issuer.
    @Override
    public String getDbtrOrgIdIBEI() {
        return pacsDocumentAdapter.getDbtrOrgIdIBEI();
    }

    @Override
    public String getDbtrOrgIdBEI() {
        return pacsDocumentAdapter.getDbtrOrgIdBEI();
    }

    @Override
    public String getDbtrOrgIdEANGLN() {
        return pacsDocumentAdapter.getDbtrOrgIdEANGLN();
    }

    @Override
    public String getDbtrOrgIdBkPtyId() {
        return pacsDocumentAdapter.getDbtrOrgIdBkPtyId();
    }

    @Override
    public String getDbtrOrgIdTaxIdNb() {
        return pacsDocumentAdapter.getDbtrOrgIdTaxIdNb();
    }

    @Override
    public String getDbtrOrgIdPrtryIdIssr() {
        return pacsDocumentAdapter.getDbtrOrgIdPrtryIdIssr();
    }

    // Debtor private identification details, including the date and place of birth, whose date
    // comes back as a Calendar.
    @Override
    public String getDbtridPrvtIdCstmrNb() {
        return pacsDocumentAdapter.getDbtridPrvtIdCstmrNb();
    }

    @Override
    public String getDbtridPrvtIdSclSctyNb() {
        return pacsDocumentAdapter.getDbtridPrvtIdSclSctyNb();
    }

    @Override
    public String getDbtridPrvtIdIdntyCardNb() {
        return pacsDocumentAdapter.getDbtridPrvtIdIdntyCardNb();
    }

    @Override
    public String getDbtridPrvtIdDtAndPlcOfBirthCityOfBirth() {
        return pacsDocumentAdapter.getDbtridPrvtIdDtAndPlcOfBirthCityOfBirth();
    }

    @Override
    public String getDbtridPrvtIdDtAndPlcOfBirthCountryOfBirth() {
        return pacsDocumentAdapter.getDbtridPrvtIdDtAndPlcOfBirthCountryOfBirth();
    }

    @Override
    public Calendar getDbtridPrvtIdDtAndPlcOfBirthBirthDate() {
        return pacsDocumentAdapter.getDbtridPrvtIdDtAndPlcOfBirthBirthDate();
    }

    // Debtor postal address parts, one getter per element.
    @Override
    public String getDbtrPstlAdrAdrTp() {
        return pacsDocumentAdapter.getDbtrPstlAdrAdrTp();
    }

    @Override
    public String getDbtrPstlAdrStrtNm() {
        return pacsDocumentAdapter.getDbtrPstlAdrStrtNm();
    }

    @Override
    public String getDbtrPstlAdrBldgNb() {
        return pacsDocumentAdapter.getDbtrPstlAdrBldgNb();
    }

    @Override
    public String getDbtrPstlAdrPstCd() {
        return pacsDocumentAdapter.getDbtrPstlAdrPstCd();
    }

    @Override
    public String getDbtrPstlAdrTwnNm() {
        return pacsDocumentAdapter.getDbtrPstlAdrTwnNm();
    }

    @Override
    public String getDbtrPstlAdrCtrySubDvsn() {
        return pacsDocumentAdapter.getDbtrPstlAdrCtrySubDvsn();
    }

    // The debtor account IBAN, BBAN and UPIC each have their own getter. getDebtorAccount, by
    // contrast, picks one of them by priority.
    @Override
    public String getDbtrAcctIdIBAN() {
        return pacsDocumentAdapter.getDbtrAcctIdIBAN();
    }

    @Override
    public String getDbtrAcctIdBBAN() {
        return pacsDocumentAdapter.getDbtrAcctIdBBAN();
    }

    @Override
    public String getDbtrAcctIdUPIC() {
        return pacsDocumentAdapter.getDbtrAcctIdUPIC();
    }

    // Returns a raw List of Map from the delegate, so callers cast the entries themselves.
    @Override
    public List<Map> getChargesInformationMap() {
       return pacsDocumentAdapter.getChargesInformationMap();
    }

    // Transaction-level service level and category purpose codes, as opposed to
    // getServiceLevelCode and getCategoryPurposeCode above.
    @Override
    public String getServiceLevelCodeFromCdtTrfTxInf() {
       return pacsDocumentAdapter.getServiceLevelCodeFromCdtTrfTxInf();
    }

    @Override
    public String getCategoryPurposeCodeFromCdtTrfTxInf() {
        return pacsDocumentAdapter.getCategoryPurposeCodeFromCdtTrfTxInf();
    }

    // Takes a primitive boolean, so a caller cannot express an unset value through this method.
    @Override
    public void setBatchBooking(boolean batchBooking) {
       pacsDocumentAdapter.setBatchBooking(batchBooking);
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
        return pacsDocumentAdapter.getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry();
    }

    @Override
    public String getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
        return pacsDocumentAdapter.getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry();
    }

    @Override
    public String getCdtrPstlAdrCtry() {
       return pacsDocumentAdapter.getCdtrPstlAdrCtry();
    }

    @Override
    public String getDbtrPstlAdrCtry() {
        return pacsDocumentAdapter.getDbtrPstlAdrCtry();
    }

    // Debtor identity and account setters, followed by the CLS time and reimbursement-agent
    // setters, all delegated.
    @Override
    public void setDbtrCstmrNb(String customerNb) {
        pacsDocumentAdapter.setDbtrCstmrNb(customerNb);
    }

    @Override
    public void setDbtrIdntyCardNb(String idntyCardNb) {
        pacsDocumentAdapter.setDbtrIdntyCardNb(idntyCardNb);

    }

    @Override
    public void setDbtrSclSctyNb(String sclSctyNb) {
        pacsDocumentAdapter.setDbtrSclSctyNb(sclSctyNb);
    }

    @Override
    public void setCategoryPurposeCodeFromCdtTrfTxInf(String code) {
        pacsDocumentAdapter.setCategoryPurposeCodeFromCdtTrfTxInf(code);

    }

    @Override
    public void setDbtrAcctIdIBAN(String iban) {
        pacsDocumentAdapter.setDbtrAcctIdIBAN(iban);
    }

    @Override
    public void setSettlementTimeRequestCLSTime(Calendar clsTime) {

        pacsDocumentAdapter.setSettlementTimeRequestCLSTime(clsTime);
    }

    @Override
    public void setInstdRmbrsmtAgtAcctIdPrtryId(String id) {
        pacsDocumentAdapter.setInstdRmbrsmtAgtAcctIdPrtryId(id);
    }

    @Override
    public void setInstdRmbrsmtAgtAcct(String id) {
       pacsDocumentAdapter.setInstdRmbrsmtAgtAcct(id);
    }

    @Override
    public void setInstdRmbrsmtAgt(String agt) {
      pacsDocumentAdapter.setInstdRmbrsmtAgt(agt);
    }

    // Service level and purpose setters. setServiceLevelPrtry writes the value getServiceLevel
    // reads only if the delegate places it under GrpHdr PmtTpInf.
    @Override
    public void setServiceLevelPrtry(String prtry) {
      pacsDocumentAdapter.setServiceLevelPrtry(prtry);
    }

    @Override
    public void setServiceLevelCode(String code) {
      pacsDocumentAdapter.setServiceLevelCode(code);
    }

    @Override
    public void setPurposeProprietary(String prtry) {
      pacsDocumentAdapter.setPurposeProprietary(prtry);
    }

    @Override
    public void setSettlementTimeIndicationDbtDtTm(Calendar dbtDtTm) {
       pacsDocumentAdapter.setSettlementTimeIndicationDbtDtTm(dbtDtTm);
    }

    @Override
    public void setSettlementTimeIndicationCdtDtTm(Calendar cdtDtTm) {
        pacsDocumentAdapter.setSettlementTimeIndicationCdtDtTm(cdtDtTm);
    }

    @Override
    public void setRegulatoryReportingDetailsInformation(String regDetails) {
        pacsDocumentAdapter.setRegulatoryReportingDetailsInformation(regDetails);
    }

    // Setters for the previous instructing agent at transaction level and for the third
    // reimbursement agent, passed through unchanged.
    @Override
    public void setTxPreviousInstructingAgent(String sndrToRcvr) {
        pacsDocumentAdapter.setTxPreviousInstructingAgent(sndrToRcvr);
    }

    @Override
    public void setThirdReimbursementAgentAccount(String ptyId) {
        pacsDocumentAdapter.setThirdReimbursementAgentAccount(ptyId);
    }

    @Override
    public void setThirdReimbursementAgentBIC(String bic) {
        pacsDocumentAdapter.setThirdReimbursementAgentBIC(bic);
    }

    @Override
    public void setSttlmtInfSttlmtMtd(String mtd) {
      pacsDocumentAdapter.setSttlmtInfSttlmtMtd(mtd);
    }

    // setCreditorBICt above writes the creditor agent's direct BIC through the typed tree itself,
    // while these setters leave placement to the delegate.
    @Override
    public void setDbtrAgtFinInstnIdBic(String bic) {
       pacsDocumentAdapter.setDbtrAgtFinInstnIdBic(bic);
    }

    @Override
    public void setCdtrAgtFinInstnIdBic(String bic) {
        pacsDocumentAdapter.setCdtrAgtFinInstnIdBic(bic);
    }

    @Override
    public void setCdtrAgtBrnchId(String id) {
      pacsDocumentAdapter.setCdtrAgtBrnchId(id);
    }

    @Override
    public void setCdtrAgtBrnchIdIdNm(String id, String nm) {
      pacsDocumentAdapter.setCdtrAgtBrnchIdIdNm(id, nm);
    }

    // Instructing reimbursement agent account setters and presence tests. The has methods let
    // callers skip the account getters when the agent or its account is missing.
    @Override
    public void setInstructingReimbursementAgentAccount(String iban) {
        pacsDocumentAdapter.setInstructingReimbursementAgentAccount(iban);
    }

    @Override
    public void setInstructingReimbursementAgentAccountIdProprietaryId(String proprietaryId) {
        pacsDocumentAdapter.setInstructingReimbursementAgentAccountIdProprietaryId(proprietaryId);
    }

    @Override
    public boolean hasInstructingReimbursementAgent() {
        return pacsDocumentAdapter.hasInstructingReimbursementAgent();
    }

    @Override
    public boolean hasInstructingReimbursementAgentAccount() {
        return pacsDocumentAdapter.hasInstructingReimbursementAgentAccount();
    }

    @Override
    public String getInstructingReimbursementAgentAccountIdIBAN() {
        return pacsDocumentAdapter.getInstructingReimbursementAgentAccountIdIBAN();
    }

    @Override
    public String getInstructingReimbursementAgentAccountIdBBAN() {
        return pacsDocumentAdapter.getInstructingReimbursementAgentAccountIdBBAN();
    }

    @Override
    public String getInstructingReimbursementAgentAccountIdUPIC() {
        return pacsDocumentAdapter.getInstructingReimbursementAgentAccountIdUPIC();
    }

    @Override
    public String getInstructingReimbursementAgentAccountIdPrtryAcctId() {
        return pacsDocumentAdapter.getInstructingReimbursementAgentAccountIdPrtryAcctId();
    }

    // Debtor agent account presence test and debtor agent combined-id, address and account
    // getters, all delegated.
    @Override
    public boolean hasDbtrAgtAcct() {
        return pacsDocumentAdapter.hasDbtrAgtAcct();
    }

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrBuildingNumber() {
        return pacsDocumentAdapter.getInstructingReimbursementAgentNameAndAddressPstlAdrBuildingNumber();
    }

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrStreetName() {
        return pacsDocumentAdapter.getInstructingReimbursementAgentNameAndAddressPstlAdrStreetName();
    }

    @Override
    public String getDbtrAgtCmbndIdClrsysMmbPrtry() {
        return pacsDocumentAdapter.getDbtrAgtCmbndIdClrsysMmbPrtry();
    }

    @Override
    public String getDbtrAgtCmbndIdPrtryId() {
        return pacsDocumentAdapter.getDbtrAgtCmbndIdPrtryId();
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrPostCode() {
        return pacsDocumentAdapter.getDbtrAgtFinInstnIdCmbndIdPstlAdrPostCode();
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrTownName() {
        return pacsDocumentAdapter.getDbtrAgtFinInstnIdCmbndIdPstlAdrTownName();
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrBuildingNumber() {
        return pacsDocumentAdapter.getDbtrAgtFinInstnIdCmbndIdPstlAdrBuildingNumber();
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrStreetName() {
        return pacsDocumentAdapter.getDbtrAgtFinInstnIdCmbndIdPstlAdrStreetName();
    }

    @Override
    public String getDbtrAgtAcctIdIBAN() {
        return pacsDocumentAdapter.getDbtrAgtAcctIdIBAN();
    }

    @Override
    public String getDbtrAgtAcctIdBBAN() {
        return pacsDocumentAdapter.getDbtrAgtAcctIdBBAN();
    }

    @Override
    public String getDbtrAgtAcctIdUPIC() {
        return pacsDocumentAdapter.getDbtrAgtAcctIdUPIC();
    }

    // Instructed reimbursement agent accessors mirror the instructing reimbursement agent ones
    // above, field for field.
    @Override
    public boolean hasInstructedReimbursementAgent() {
        return pacsDocumentAdapter.hasInstructedReimbursementAgent();
    }

    @Override
    public boolean hasInstructedReimbursementAgentAccount() {
        return pacsDocumentAdapter.hasInstructedReimbursementAgentAccount();
    }

    @Override
    public String getInstructedReimbursementAgentAccountIdIBAN() {
        return pacsDocumentAdapter.getInstructedReimbursementAgentAccountIdIBAN();
    }

    @Override
    public String getInstructedReimbursementAgentAccountIdBBAN() {
        return pacsDocumentAdapter.getInstructedReimbursementAgentAccountIdBBAN();
    }

    @Override
    public String getInstructedReimbursementAgentAccountIdUPIC() {
        return pacsDocumentAdapter.getInstructedReimbursementAgentAccountIdUPIC();
    }

    @Override
    public String getInstructedReimbursementAgentAccountIdPrtryAcctId() {
        return pacsDocumentAdapter.getInstructedReimbursementAgentAccountIdPrtryAcctId();
    }

    @Override
    public String getInstructedReimbursementAgentCombinedIdBIC() {
        return pacsDocumentAdapter.getInstructedReimbursementAgentCombinedIdBIC();
    }

    @Override
    public String getInstructedReimbursementAgentClearingSystemMemberId() {
        return pacsDocumentAdapter.getInstructedReimbursementAgentClearingSystemMemberId();
    }

    @Override
    public String getInstructedReimbursementAgentClearingSystemMemberPrtry() {
        return pacsDocumentAdapter.getInstructedReimbursementAgentClearingSystemMemberPrtry();
    }

    @Override
    public String getInstructedReimbursementAgentCombinedIdNm() {
        return pacsDocumentAdapter.getInstructedReimbursementAgentCombinedIdNm();
    }

    @Override
    public List<String> getInstructedReimbursementAgentNameAndAddressPstlAdrAddressLine() {
        return pacsDocumentAdapter.getInstructedReimbursementAgentNameAndAddressPstlAdrAddressLine();
    }

    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrCountry() {
        return pacsDocumentAdapter.getInstructedReimbursementAgentNameAndAddressPstlAdrCountry();
    }

    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrPostCode() {
        return pacsDocumentAdapter.getInstructedReimbursementAgentNameAndAddressPstlAdrPostCode();
    }

    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrTownName() {
        return pacsDocumentAdapter.getInstructedReimbursementAgentNameAndAddressPstlAdrTownName();
    }

    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrBuildingNumber() {
        return pacsDocumentAdapter.getInstructedReimbursementAgentNameAndAddressPstlAdrBuildingNumber();
    }

    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrStreetName() {
        return pacsDocumentAdapter.getInstructedReimbursementAgentNameAndAddressPstlAdrStreetName();
    }

    @Override
    public String getInstructedReimbursementAgentPrtryId() {
        return pacsDocumentAdapter.getInstructedReimbursementAgentPrtryId();
    }

    @Override
    public String getInstructedReimbursementAgentCmbndIdPrtryId() {
        return pacsDocumentAdapter.getInstructedReimbursementAgentCmbndIdPrtryId();
    }

    // Intermediary agent 1 clearing, proprietary and postal address getters complete the
    // combined-id getters near the top of the delegation block.
    @Override
    public String getIntermediaryAgent1ClearingSystemMemberPrtry() {
        return pacsDocumentAdapter.getIntermediaryAgent1ClearingSystemMemberPrtry();
    }

    @Override
    public String getIntermediaryAgent1CmbndIdPrtryId() {
        return pacsDocumentAdapter.getIntermediaryAgent1CmbndIdPrtryId();
    }

    @Override
    public String getIntermediaryAgent1NameAndAddressPstlAdrCountry() {
        return pacsDocumentAdapter.getIntermediaryAgent1NameAndAddressPstlAdrCountry();
    }

    @Override
    public String getIntermediaryAgent1NameAndAddressPstlAdrPostCode() {
        return pacsDocumentAdapter.getIntermediaryAgent1NameAndAddressPstlAdrPostCode();
    }

    @Override
    public String getIntermediaryAgent1NameAndAddressPstlAdrTownName() {
        return pacsDocumentAdapter.getIntermediaryAgent1NameAndAddressPstlAdrTownName();
    }

    @Override
    public String getIntermediaryAgent1NameAndAddressPstlAdrBuildingNumber() {
        return pacsDocumentAdapter.getIntermediaryAgent1NameAndAddressPstlAdrBuildingNumber();
    }

    @Override
    public String getIntermediaryAgent1NameAndAddressPstlAdrStreetName() {
        return pacsDocumentAdapter.getIntermediaryAgent1NameAndAddressPstlAdrStreetName();
    }

    // Creditor agent clearing proprietary value and account identifiers, with one getter per
    // account form.
    @Override
    public String getCdtrAgtCmbndIdClrsysMmbPrtry() {
        return pacsDocumentAdapter.getCdtrAgtCmbndIdClrsysMmbPrtry();
    }

    @Override
    public String getCdtrAgtAcctIdIBAN() {
        return pacsDocumentAdapter.getCdtrAgtAcctIdIBAN();
    }

    @Override
    public String getCdtrAgtAcctIdBBAN() {
        return pacsDocumentAdapter.getCdtrAgtAcctIdBBAN();
    }

    @Override
    public String getCdtrAgtAcctIdUPIC() {
        return pacsDocumentAdapter.getCdtrAgtAcctIdUPIC();
    }

    // Creditor postal address parts; the country is read through getCdtrPstlAdrCtry above.
    @Override
    public String getCdtrPstlAdrStrtNm() {
        return pacsDocumentAdapter.getCdtrPstlAdrStrtNm();
    }

    @Override
    public String getCdtrPstlAdrBldgNb() {
        return pacsDocumentAdapter.getCdtrPstlAdrBldgNb();
    }

    @Override
    public String getCdtrPstlAdrPstCd() {
        return pacsDocumentAdapter.getCdtrPstlAdrPstCd();
    }

    @Override
    public String getCdtrPstlAdrTwnNm() {
        return pacsDocumentAdapter.getCdtrPstlAdrTwnNm();
    }

    // getCreditorAgentAcct and getCreditorAcct are delegated reads. They differ from
    // getCreditorAccount, which applies the IBAN-first priority in this class, and from
    // getCdtrAcct, which returns only the IBAN.
    @Override
    public String getCreditorAgentAcct() {
        return pacsDocumentAdapter.getCreditorAgentAcct();
    }

    @Override
    public String getCdtrAcctIdIBAN() {
        return pacsDocumentAdapter.getCdtrAcctIdIBAN();
    }

    @Override
    public String getCdtrAcctIdBBAN() {
        return pacsDocumentAdapter.getCdtrAcctIdBBAN();
    }

    @Override
    public String getCdtrAcctIdUPIC() {
        return pacsDocumentAdapter.getCdtrAcctIdUPIC();
    }

    @Override
    public String getCreditorAcct() {
        return pacsDocumentAdapter.getCreditorAcct();
    }

    // Postal address parts of the creditor agent's combined id.
    @Override
    public String getCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm() {
        return pacsDocumentAdapter.getCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm();
    }

    @Override
    public String getCdtrAgtFinInstnIdCmbndIdPstlAdrBldgNb() {
        return pacsDocumentAdapter.getCdtrAgtFinInstnIdCmbndIdPstlAdrBldgNb();
    }

    @Override
    public String getCdtrAgtFinInstnIdCmbndIdPstlAdrStrtNm() {
        return pacsDocumentAdapter.getCdtrAgtFinInstnIdCmbndIdPstlAdrStrtNm();
    }

    @Override
    public String getCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd() {
        return pacsDocumentAdapter.getCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd();
    }

    // Third reimbursement agent getters; use hasThirdReimbursementAgent and
    // hasThirdReimbursementAgentAccount to test for the agent and its account first.
    @Override
    public List<String> getThirdReimbursementAgentPstlAdrAddressLine() {
        return pacsDocumentAdapter.getThirdReimbursementAgentPstlAdrAddressLine();
    }

    @Override
    public String getThirdReimbursementAgentClearingSystemMemberId() {
        return pacsDocumentAdapter.getThirdReimbursementAgentClearingSystemMemberId();
    }

    @Override
    public String getThirdReimbursementAgentClearingSystemMemberPrtry() {
        return pacsDocumentAdapter.getThirdReimbursementAgentClearingSystemMemberPrtry();
    }

    @Override
    public String getThirdReimbursementAgentCombinedIdNm() {
        return pacsDocumentAdapter.getThirdReimbursementAgentCombinedIdNm();
    }

    @Override
    public String getThirdReimbursementAgentCmbndIdPrtryId() {
        return pacsDocumentAdapter.getThirdReimbursementAgentCmbndIdPrtryId();
    }

    @Override
    public String getThirdReimbursementAgentPstlAdrCountry() {
        return pacsDocumentAdapter.getThirdReimbursementAgentPstlAdrCountry();
    }

    @Override
    public String getThirdReimbursementAgentPstlAdrTownName() {
        return pacsDocumentAdapter.getThirdReimbursementAgentPstlAdrTownName();
    }

    @Override
    public String getThirdReimbursementAgentPstlAdrPostCode() {
        return pacsDocumentAdapter.getThirdReimbursementAgentPstlAdrPostCode();
    }

    @Override
    public String getThirdReimbursementAgentPstlAdrBuildingNumber() {
        return pacsDocumentAdapter.getThirdReimbursementAgentPstlAdrBuildingNumber();
    }

    @Override
    public String getThirdReimbursementAgentPstlAdrStreetName() {
        return pacsDocumentAdapter.getThirdReimbursementAgentPstlAdrStreetName();
    }

    @Override
    public boolean hasThirdReimbursementAgent() {
        return pacsDocumentAdapter.hasThirdReimbursementAgent();
    }

    @Override
    public boolean hasThirdReimbursementAgentAccount() {
        return pacsDocumentAdapter.hasThirdReimbursementAgentAccount();
    }

    @Override
    public String getThirdReimbursementAgentAccountIdPrtryAcctId() {
        return pacsDocumentAdapter.getThirdReimbursementAgentAccountIdPrtryAcctId();
    }

    @Override
    public String getThirdReimbursementAgentAccountIdIBAN() {
        return pacsDocumentAdapter.getThirdReimbursementAgentAccountIdIBAN();
    }

    @Override
    public String getThirdReimbursementAgentAccountIdBBAN() {
        return pacsDocumentAdapter.getThirdReimbursementAgentAccountIdBBAN();

    }

    @Override
    public String getThirdReimbursementAgentAccountIdUPIC() {
        return pacsDocumentAdapter.getThirdReimbursementAgentAccountIdUPIC();
    }

    @Override
    public String getThirdReimbursementAgentBIC() {
        return pacsDocumentAdapter.getThirdReimbursementAgentBIC();
    }

    // Creditor organisation BEI, a separate scheme from getCdtrOrgIdBic.
    @Override
    public String getCdtrOrgIdBei() {
       return pacsDocumentAdapter.getCdtrOrgIdBei();
    }

    // Structured remittance getters. hasRmtInfStrd tells whether any structured remittance is
    // present; the amount comes back as BigDecimal and the related date as Calendar.
    @Override
    public boolean hasRmtInfStrd() {
        return pacsDocumentAdapter.hasRmtInfStrd();
    }

    @Override
    public String getRmtInfStrdRfrdDocNb() {
        return pacsDocumentAdapter.getRmtInfStrdRfrdDocNb();
    }

    @Override
    public String getRmtInfStrdRfrdDocTpCd() {
       return pacsDocumentAdapter.getRmtInfStrdRfrdDocTpCd();
    }

    @Override
    public String getRmtInfStrdRfrdDocTpPrtry() {
        return pacsDocumentAdapter.getRmtInfStrdRfrdDocTpPrtry();
    }

    @Override
    public Calendar getRmtInfStrdRfrdDocRltdDt() {
        return pacsDocumentAdapter.getRmtInfStrdRfrdDocRltdDt();
    }

    @Override
    public BigDecimal getRmtInfStrdRfrdDocAmtDuePyblAmt() {
        return pacsDocumentAdapter.getRmtInfStrdRfrdDocAmtDuePyblAmt();
    }

    @Override
    public String getRmtInfStrdRfrdDocAmtDuePyblCcy() {
        return pacsDocumentAdapter.getRmtInfStrdRfrdDocAmtDuePyblCcy();
    }

    @Override
    public String getRmtInfStrdCdtrRef() {
        return pacsDocumentAdapter.getRmtInfStrdCdtrRef();
    }

    @Override
    public String getRltdRmtInfRmtId() {
        return pacsDocumentAdapter.getRltdRmtInfRmtId();
    }

    // Issuer of the debtor private identification, passed through.
    @Override
    public String getDbtridPrvtIdIssr() {
        return pacsDocumentAdapter.getDbtridPrvtIdIssr();
    }

    // Instructing reimbursement agent setters. The direct and combined-id BICs, and the clearing
    // member id and proprietary value at each level, each have their own setter, so set the
    // variant the reading side expects.
    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdBIC(String bic) {
        pacsDocumentAdapter.setInstgRmbrsmntAgtFinInstnIdCmbndIdBIC(bic);
    }

    @Override
    public void setInstgRmbrsmntAgtFinInstnIdBIC(String bic) {
        pacsDocumentAdapter.setInstgRmbrsmntAgtFinInstnIdBIC(bic);
    }

    @Override
    public void setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdId(String clearingSystem) {
       pacsDocumentAdapter.setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdId(clearingSystem);
    }

    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId(String clearingSystem) {
        pacsDocumentAdapter.setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId(clearingSystem);
    }

    @Override
    public void setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry(String clearingSystem) {
        pacsDocumentAdapter.setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry(clearingSystem);
    }

    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry(String clearingSystem) {
        pacsDocumentAdapter.setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry(clearingSystem);
    }

    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> addressLines) {
       pacsDocumentAdapter.setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(addressLines);
    }

    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(String countryCode) {
        pacsDocumentAdapter.setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(countryCode);
    }

    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(String townName) {
        pacsDocumentAdapter.setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(townName);
    }

    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(String postCode) {
        pacsDocumentAdapter.setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(postCode);
    }

    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdNm(String name) {
        pacsDocumentAdapter.setInstgRmbrsmntAgtFinInstnIdCmbndIdNm(name);
    }

    // Instructed reimbursement agent setters, one per element as for the instructing agent.
    @Override
    public void setInstdRmbrsmntAgtFinInstnIdCmbndIdNm(String name) {
       pacsDocumentAdapter.setInstdRmbrsmntAgtFinInstnIdCmbndIdNm(name);
    }

    @Override
    public void setInstdRmbrsmntAgtFinInstnIdCmbndIdBIC(String bic) {
      pacsDocumentAdapter.setInstdRmbrsmntAgtFinInstnIdCmbndIdBIC(bic);
    }

    @Override
    public void setInstdRmbrsmntAgtFinInstnIdBIC(String bic) {
        pacsDocumentAdapter.setInstdRmbrsmntAgtFinInstnIdBIC(bic);
    }

    @Override
    public void setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdId(String clearingSystem) {
        pacsDocumentAdapter.setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdId(clearingSystem);
    }

    @Override
    public void setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId(String clearingSystem) {
       pacsDocumentAdapter.setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId(clearingSystem);
    }

    @Override
    public void setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry(String clearingSystem) {
       pacsDocumentAdapter.setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry(clearingSystem);
    }

    @Override
    public void setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry(String clearingSystem) {
      pacsDocumentAdapter.setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry(clearingSystem);
    }

    @Override
    public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> addressLines) {
       pacsDocumentAdapter.setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(addressLines);
    }

    @Override
    public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(String countryCode) {
       pacsDocumentAdapter.setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(countryCode);
    }

    @Override
    public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(String townName) {
      pacsDocumentAdapter.setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(townName);
    }

    @Override
    public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(String postCode) {
      pacsDocumentAdapter.setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(postCode);
    }

    // FinInstnId-level setters for intermediary agent 1, distinct from the earlier
    // setIntermediaryAgent1 setters.
    @Override
    public void setIntrmyAgt1FinInstnIdBIC(String bic) {
       pacsDocumentAdapter.setIntrmyAgt1FinInstnIdBIC(bic);
    }

    @Override
    public void setIntrmyAgt1FinInstnIdCmbndIdBIC(String bic) {
       pacsDocumentAdapter.setIntrmyAgt1FinInstnIdCmbndIdBIC(bic);
    }

    @Override
    public void setIntrmyAgt1FinInstnIdClrSysMmbIdId(String clearingSystem) {
       pacsDocumentAdapter.setIntrmyAgt1FinInstnIdClrSysMmbIdId(clearingSystem);

    }

    @Override
    public void setIntrmyAgt1FinInstnIdClrSysMmbIdPrtry(String clearingSystem) {
       pacsDocumentAdapter.setIntrmyAgt1FinInstnIdClrSysMmbIdPrtry(clearingSystem);
    }

    @Override
    public void setIntrmyAgt1FinInstnIdCmbndIdClrSysMmbIdPrtry(String clearingSystem) {
       pacsDocumentAdapter.setIntrmyAgt1FinInstnIdCmbndIdClrSysMmbIdPrtry(clearingSystem);
    }

    @Override
    public void setIntrmyAgt1FinInstnIdCmbndIdPstlAdrTwnNm(String townName) {
       pacsDocumentAdapter.setIntrmyAgt1FinInstnIdCmbndIdPstlAdrTwnNm(townName);
    }

    @Override
    public void setIntrmyAgt1FinInstnIdCmbndIdPstlAdrPstCd(String postCode) {
      pacsDocumentAdapter.setIntrmyAgt1FinInstnIdCmbndIdPstlAdrPstCd(postCode);
    }

    // Creditor agent clearing member and combined-id postal setters.
    @Override
    public void setCdtrAgtFinInstnIdClrSysMmbIdId(String clearingSystem) {
       pacsDocumentAdapter.setCdtrAgtFinInstnIdClrSysMmbIdId(clearingSystem);
    }

    @Override
    public void setCdtrAgtFinInstnIdClrSysMmbIdPrtry(String clearingSystem) {
       pacsDocumentAdapter.setCdtrAgtFinInstnIdClrSysMmbIdPrtry(clearingSystem);
    }

    @Override
    public void setCdtrAgtFinInstnIdCmbndIdClrSysMmbIdId(String clearingSystem) {
       pacsDocumentAdapter.setCdtrAgtFinInstnIdCmbndIdClrSysMmbIdId(clearingSystem);
    }

    @Override
    public void setCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm(String townName) {
      pacsDocumentAdapter.setCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm(townName);
    }

    @Override
    public void setCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd(String postCode) {
    pacsDocumentAdapter.setCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd(postCode);
    }

    // Town and post code setters for the debtor and creditor postal addresses.
    @Override
    public void setDbtrPstlAdrTwnNm(String townName) {
        pacsDocumentAdapter.setDbtrPstlAdrTwnNm(townName);
    }

    @Override
    public void setDbtrPstlAdrPstCd(String postCode) {
        pacsDocumentAdapter.setDbtrPstlAdrPstCd(postCode);
    }

    @Override
    public void setCdtrPstlAdrTwnNm(String townName) {
        pacsDocumentAdapter.setCdtrPstlAdrTwnNm(townName);
    }

    @Override
    public void setCdtrPstlAdrPstCd(String postCode) {
        pacsDocumentAdapter.setCdtrPstlAdrPstCd(postCode);
    }

    // Debtor organisation and birth-detail setters; the birth date is passed as a Calendar.
    @Override
    public void setDbtrOrgIdIBEI(String ibei) {
       pacsDocumentAdapter.setDbtrOrgIdIBEI(ibei);
    }

    @Override
    public void setDbtrIssr(String issr) {
        pacsDocumentAdapter.setDbtrIssr(issr);
    }

    @Override
    public void setDbtrDateAndPlaceOfBirthBirthDt(Calendar date) {
       pacsDocumentAdapter.setDbtrDateAndPlaceOfBirthBirthDt(date);
    }

    @Override
    public void setDbtrDateAndPlaceOfBirthCityOfBirth(String city) {
        pacsDocumentAdapter.setDbtrDateAndPlaceOfBirthCityOfBirth(city);
    }

    @Override
    public void setDbtrDateAndPlaceOfBirthCtryOfBirth(String country) {
      pacsDocumentAdapter.setDbtrDateAndPlaceOfBirthCtryOfBirth(country);
    }

    // Sets the creditor account IBAN through the delegate, while setCreditorAccount above writes
    // only the proprietary id.
    @Override
    public void setCdtrAcctIdIBAN(String iban) {
      pacsDocumentAdapter.setCdtrAcctIdIBAN(iban);
    }

    // Debtor name setter, distinct from setDebtorName above; both pass straight to the delegate.
    @Override
    public void setDbtrNm(String name) {
        pacsDocumentAdapter.setDbtrNm(name);
    }

    // Third reimbursement agent setters for the account, BIC, clearing member id and proprietary
    // value, and the combined-id name and address.
    @Override
    public void setThirdReimbursementAgentAccountIdPrtryAcctId(String id) {
        pacsDocumentAdapter.setThirdReimbursementAgentAccountIdPrtryAcctId(id);
    }

    @Override
    public void setThirdReimbursementAgentAccountIdIBAN(String iban) {
      pacsDocumentAdapter.setThirdReimbursementAgentAccountIdIBAN(iban);
    }

    @Override
    public void setThirdReimbursementAgentFinInstnIdCmbndIdBIC(String bic) {
      pacsDocumentAdapter.setThirdReimbursementAgentFinInstnIdCmbndIdBIC(bic);
    }

    @Override
    public void setThirdReimbursementAgentFinInstnIdBIC(String bic) {
       pacsDocumentAdapter.setThirdReimbursementAgentFinInstnIdBIC(bic);
    }

    @Override
    public void setThirdReimbursementAgentFinInstnIdClrSysMmbIdId(String clearingSystem) {
       pacsDocumentAdapter.setThirdReimbursementAgentFinInstnIdClrSysMmbIdId(clearingSystem);
    }

    @Override
    public void setThirdReimbursementAgentCmbndIdClrsysMmbId(String clearingSystem) {
      pacsDocumentAdapter.setThirdReimbursementAgentCmbndIdClrsysMmbId(clearingSystem);
    }

    @Override
    public void setThirdReimbursementAgentFinInstnIdClrSysMmbIdPrtry(String clearingSystem) {
       pacsDocumentAdapter.setThirdReimbursementAgentFinInstnIdClrSysMmbIdPrtry(clearingSystem);
    }

    @Override
    public void setThirdReimbursementAgentFinInstnIdCmbndIdClrSysMmbIdPrtry(String clearingSystem) {
      pacsDocumentAdapter.setThirdReimbursementAgentFinInstnIdCmbndIdClrSysMmbIdPrtry(clearingSystem);
    }

    @Override
    public void setThirdReimbursementAgentFinInstnIdCmbndIdName(String name) {
        pacsDocumentAdapter.setThirdReimbursementAgentFinInstnIdCmbndIdName(name);
    }

    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> addressLines) {
       pacsDocumentAdapter.setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(addressLines);
    }

    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(String countryCode) {
      pacsDocumentAdapter.setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(countryCode);
    }

    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(String townName) {
     pacsDocumentAdapter.setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(townName);
    }

    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(String postCode) {
       pacsDocumentAdapter.setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(postCode);
    }

    // Debtor agent setters. setDbtrAgtFinInstnIdCmbndIdBic is a separate delegate call from
    // setDbtrAgtCmbndIdBIC above.
    @Override
    public void setDbtrAgtAcctIdIBAN(String iban) {
         pacsDocumentAdapter.setDbtrAgtAcctIdIBAN(iban);
    }

    @Override
    public void setDbtrAgtCmbndIdPstlTwnNm(String townName) {
        pacsDocumentAdapter.setDbtrAgtCmbndIdPstlTwnNm(townName);
    }

    @Override
    public void setDbtrAgtPstlAdrPstCd(String postCode) {

        pacsDocumentAdapter.setDbtrAgtPstlAdrPstCd(postCode);
    }

    @Override
    public void setDbtrAgtCmbndIdClrSysMmIdPrtry(String prtry) {
        pacsDocumentAdapter.setDbtrAgtCmbndIdClrSysMmIdPrtry(prtry);

    }

    @Override
    public void setDbtrAgtFinInstnIdCmbndIdBic(String bic) {
        pacsDocumentAdapter.setDbtrAgtFinInstnIdCmbndIdBic(bic);

    }

    // Purpose proprietary code from the delegate, distinct from getPurposeCode, which reads Purp
    // Prtry through the typed tree here.
    @Override
    public String getPurposeProprietaryCode() {
        return pacsDocumentAdapter.getPurposeProprietaryCode();
    }

    @Override
    public void setDbtrIdOrgIdOthrId(String id) {
        pacsDocumentAdapter.setDbtrIdOrgIdOthrId(id);
    }

    // Clearing member ids of the creditor and debtor agents as the delegate reports them.
    // getFinancialInstructionByPrtryId above adds a Prtry fallback on the creditor side.
    @Override
    public String getCrdtrAgtFinInstnClrSysMmbIdMmId() {
        return pacsDocumentAdapter.getCrdtrAgtFinInstnClrSysMmbIdMmId();
    }

    @Override
    public String getDbtrAgtFinInstnClrSysMmbIdMmId() {
        return pacsDocumentAdapter.getDbtrAgtFinInstnClrSysMmbIdMmId();
    }

    // Regulatory reporting exposes codes as a single string, details as a list and a count through
    // getRegulatoryReportingDetailsSize; setRgltryRptgRgltryDtlsCd writes a code.
    @Override
    public String getRegulatoryReportingDetailsCodes() {
      return pacsDocumentAdapter.getRegulatoryReportingDetailsCodes();
    }

    @Override
    public void setRgltryRptgRgltryDtlsCd(String cd) {
       pacsDocumentAdapter.setRgltryRptgRgltryDtlsCd(cd);
    }

	@Override
	public void setDbtrAgtFinInstnIdClrSysMmbIdId(String id) {
		pacsDocumentAdapter.setDbtrAgtFinInstnIdClrSysMmbIdId(id);
	}

	// The control sum is a BigDecimal passed through in both directions; no sum over transactions
	// is computed in this class.
	@Override
	public void setControlSum(BigDecimal sum) {
		pacsDocumentAdapter.setControlSum(sum);
	}

	@Override
	public BigDecimal getControlSum() {
		return pacsDocumentAdapter.getControlSum();
	}

	@Override
	public String getDbtrOrgIdOthrId() {
		return pacsDocumentAdapter.getDbtrOrgIdOthrId();
	}

	@Override
	public String getCdtrOrgIdOthrId() {
		return pacsDocumentAdapter.getCdtrOrgIdOthrId();
	}

    @Override
    public int getRegulatoryReportingDetailsSize() {
       return pacsDocumentAdapter.getRegulatoryReportingDetailsSize();
    }

    // Proprietary local instrument and settlement account id setters, delegated.
    @Override
    public void setLocalInstrumentPrtry(String prtry) {
        pacsDocumentAdapter.setLocalInstrumentPrtry(prtry);
    }

    @Override
    public void setSettlementAccountIdIBAN(String iban) {
        pacsDocumentAdapter.setSettlementAccountIdIBAN(iban);
    }

    @Override
    public void setSettlementAccountIdPrtryId(String id) {
        pacsDocumentAdapter.setSettlementAccountIdPrtryId(id);
    }

	// Charges presence test, to use before getCharges or getChargesInformationMap.
	@Override
	public boolean hasChargesInformation() {
		return pacsDocumentAdapter.hasChargesInformation();
	}

	// A third route to the settlement currency, beside the repeat-block getInterBankSettlementCcy
	// and the typed getInterBankSettlementAmtCcy; the three read different views and can differ if
	// those views disagree.
	@Override
    public String getInterbankSettlementCurrency() {
       return pacsDocumentAdapter.getInterbankSettlementCurrency();
	}

	@Override
	public String getCreditorReferenceInformationReference(){
		return pacsDocumentAdapter.getCreditorReferenceInformationReference();
	}

	// Number of CdtTrfTxInf entries as the delegate counts them. The methods written out in this
	// class read or write only the first entry.
	@Override
	public int getCreditTransferTransactionNumberOfInstances() {
		return pacsDocumentAdapter.getCreditTransferTransactionNumberOfInstances();
	}

	// Category purpose proprietary value, and then clearing member ids of the instructing and
	// instructed agents at FinInstnId level, all passed through.
	@Override
	public String getCategoryPurposePrtry() {
		return pacsDocumentAdapter.getCategoryPurposePrtry();
	}

	@Override
	public String getInstgAgtFinInstnIdClrSysMmbId() {
		return pacsDocumentAdapter.getInstgAgtFinInstnIdClrSysMmbId();
	}

	@Override
	public String getInstdAgtFinInstnIdClrSysMmbId() {
		return pacsDocumentAdapter.getInstdAgtFinInstnIdClrSysMmbId();
	}

	// Additional remittance information and the credit-side instructing agent clearing member id
	// close the delegation block, again with no processing here.
	@Override
	public String getAddtlRmtInfo() {
		return pacsDocumentAdapter.getAddtlRmtInfo();
	}

	@Override
	public String getCdtInstgAgtFinInstnIdClrSysMmbId() {
		return pacsDocumentAdapter.getCdtInstgAgtFinInstnIdClrSysMmbId();
	}
}
