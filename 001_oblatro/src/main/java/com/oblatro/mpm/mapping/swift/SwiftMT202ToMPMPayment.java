/*
 * Maps an MT202-style source message, read by field names such as TRN and ValueDateCcyAmount, into
 * the first credit transfer of a pacs.008 document held in the target message. doMapping first
 * fetches that document and caches its group header and first transaction in the inherited fields
 * grpHdr and cdtTrfTxInf. It then calls one setter per source field, in tag order. Three of these
 * setters pass a clearingChannelSet flag along: intermediary (56), account with institution (57)
 * and beneficiary (58). Only the first of them whose party identifier carries an RTGS code sets
 * the clearing channel. Multi-line fields are split on the two-character sequence backslash-n. The
 * first line is a party identifier when it starts with a slash, and the rest is a BIC or a name
 * and address.
 */
package com.oblatro.mpm.mapping.swift;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.userapi.Mapping;

import java.util.Iterator;

import org.apache.log4j.Logger;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ClearingChannel2Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;

public class SwiftMT202ToMPMPayment
	extends MTToMX01AbstractMapping
	implements Mapping
{
	/**
	 * Shared by all instances; every debug message below is written only when isDebugEnabled is
	 * true.
	 */
	private static Logger logger = Logger.getLogger(SwiftMT202ToMPMPayment.class.getName());

	
	/* (non-Javadoc)
	 * @see com.oblatro.mpm.userapi.Mapping#doMapping(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.ScriptContext)
	 */
	@Override
	@SuppressWarnings("rawtypes")	
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException {
		// This is an inherited flag read by the party setters below. Only while it is true do RTGS
		// codes also fill the intermediary agent's clearing member id, and /C/ or /D/ prefixes
		// also fill a branch id.
		swiftToSwift = true;
		
		// Copy the header block
		Iterator iter = targetMsg.iterator();
		// Header fields are mapped before any body field, walking the target through its own
		// iterator.
		mapHeaderFields(sourceMsg, targetMsg, iter);
		
		// Now get the ISO20022 message object
		targetMsg.setField("ExternalMessageType", "MPMPayment");
		// The message id is written as a numeric zero of type double.
		targetMsg.setField("MessageID", (double)0);
		DocumentDocument pacsMsg = getPacsMsg(targetMsg);
		// Every later step writes through these cached objects, for example
		// setTransactionReference through grpHdr and setSenderToReceiverInfo through cdtTrfTxInf,
		// so they must be assigned before any setter runs.
		grpHdr = pacsMsg.getDocument().getPacs00800101().getGrpHdr();
		// Only the transaction at index 0 is mapped, which matches NbOfTxs being set to "1"
		// further down.
		cdtTrfTxInf = pacsMsg.getDocument().getPacs00800101().getCdtTrfTxInfArray(0);
		
		// Set the Category Purpose code
		cdtTrfTxInf.addNewPurp();
		// The purpose code is fixed to BTR for every message this class maps.
		cdtTrfTxInf.getPurp().setCd("BTR");
		
		/*----------------------------------
		 * Payment Type Information
		 */
		getPmtTpInfLclInstrm().setCd("202");
		
		/*----------------------------------
		 * Sender's Address
		 */
		String orderingInstitutionA = sourceMsg.getString("OrderingInstitutionA");
		String sendersAddress = sourceMsg.getString("SenderAddress");
		if (logger.isDebugEnabled()) {
			logger.debug("Set the sender's address");
		}
		// The 52A value is read once here and passed again to setOrderingInstitution further down.
		setSendersAddress(orderingInstitutionA, sendersAddress);
		
		/*----------------------------------
		 * Receiver's Address
		 */
		String receiversAddress = sourceMsg.getString("DestinationAddress");
		if (logger.isDebugEnabled()) {
			logger.debug("Set the receiver's address");
		}
		// The destination address is copied unchanged as the instructed agent's BIC.
		getInstdAgtFinInstnId().setBIC(receiversAddress);
		
		/*----------------------------------
		 * Transaction reference
		 */
		String transactionRef = sourceMsg.getString("TRN");										// 20
		String relatedReference = sourceMsg.getString("RelatedReference");						// 21
		if (logger.isDebugEnabled()) {
			logger.debug("Set the transaction reference number");
		}
		// This must follow the grpHdr assignment above, because the message id is written through
		// it.
		setTransactionReference(transactionRef, relatedReference);
		
		/*----------------------------------
		 * Number of transactions
		 */
	    grpHdr.setNbOfTxs("1");
		
		/*----------------------------------
		 * Time indication
		 */
		String valueDateCcyAmt = sourceMsg.getString("ValueDateCcyAmount");				// 32A
		// 13C is read as a repeat block and mapped together with the 32A string.
		RepeatBlock rbTime = sourceMsg.getRepeatBlock("Time");							// 13C
		if (logger.isDebugEnabled()) {
			logger.debug("Set the time indication");
		}
		setTimeIndication(valueDateCcyAmt, rbTime);
		
		/*----------------------------------
		 * Amount and date
		 */
		if (logger.isDebugEnabled()) {
			logger.debug("Set the value date, currency and settled amount");
		}
		// The same 32A string used for the time indication is reused here.
		setValueDateCcyAmount(valueDateCcyAmt);
		
		/*----------------------------------
		 * Ordering Institution
		 */
		String orderingInstitutionD = sourceMsg.getString("OrderingInstitutionD");				// 52D
		if (logger.isDebugEnabled()) {
			logger.debug("Set ordering institution");
		}
		// Receives both the 52A and the 52D options; 52A is the same value already given to
		// setSendersAddress.
		setOrderingInstitution(orderingInstitutionA, orderingInstitutionD);
				
		/*----------------------------------
		 * Sender's Correspodent
		 */
		String sendersCorrespondentA = sourceMsg.getString("SendersCorrespondentA");			// 53A
		String sendersCorrespondentB = sourceMsg.getString("SendersCorrespondentB");			// 53B
		String sendersCorrespondentD = sourceMsg.getString("SendersCorrespondentD");			// 53D
		if (logger.isDebugEnabled()) {
			logger.debug("Set Sender's Correspondent");
		}
		// The 53B value is also passed to setSettlementInformation as the last step of doMapping.
		setSendersCorrespondent(sendersCorrespondentA, sendersCorrespondentB, sendersCorrespondentD);
		
		/*----------------------------------
		 * Receiver's Correspodent
		 */
		String receiversCorrespondentA = sourceMsg.getString("ReceiversCorrespondentA");		// 54A
		String receiversCorrespondentB = sourceMsg.getString("ReceiversCorrespondentB");		// 54B
		String receiversCorrespondentD = sourceMsg.getString("ReceiversCorrespondentD");		// 54D
		if (logger.isDebugEnabled()) {
			logger.debug("Set Receiver's Correspondent");
		}
		setReceiversCorrespondent(receiversCorrespondentA, receiversCorrespondentB, receiversCorrespondentD);
		
		/*----------------------------------
		 * Intermediary institution
		 */
		String intermediaryInstitutionA = sourceMsg.getString("IntermediaryInstitutionA");		// 56A
		String intermediaryInstitutionD = sourceMsg.getString("IntermediaryInstitutionD");		// 56D
		if (logger.isDebugEnabled()) {
			logger.debug("Set Intermediary Institution");
		}
		// The intermediary is mapped first because its result seeds the RTGS flag for fields 57
		// and 58.
		boolean clearingChannelSet = setIntermediaryInstitution(intermediaryInstitutionA, intermediaryInstitutionD);
		
		/*----------------------------------
		 * Account With Institution
		 */
		String accountWithInstitutionA = sourceMsg.getString("AccountWithInstitutionA");		// 57A
		String accountWithInstitutionB = sourceMsg.getString("AccountWithInstitutionB");		// 57B
		String accountWithInstitutionD = sourceMsg.getString("AccountWithInstitutionD");		// 57D
		if (logger.isDebugEnabled()) {
			logger.debug("Set Account With Institution");
		}
		// The flag is passed in and returned. An RTGS code in 56 stops 57 from setting the channel
		// again, and 57 can itself turn the flag on for 58.
		clearingChannelSet = setAccountWithInstitution(accountWithInstitutionA,accountWithInstitutionB, accountWithInstitutionD, clearingChannelSet);
		
		/*----------------------------------
		 * Beneficiary
		 */
		String beneficiaryA = sourceMsg.getString("BeneficiaryA");								// 58A
		String beneficiaryD = sourceMsg.getString("BeneficiaryD");								// 58D
		if (logger.isDebugEnabled()) {
			logger.debug("Set Beneficiary");
		}
		// Field 58 only reads the flag; it sets the RTGS channel itself only when neither 56 nor
		// 57 did.
		setBeneficiary(beneficiaryA, beneficiaryD, clearingChannelSet);
		
		/*-----------------------------------
		 * Senders to receiver info
		 */
		String senderToReceiverInfo = sourceMsg.getString("SenderToReceiverInfo");				// 72
		if (logger.isDebugEnabled()) {
			logger.debug("Set sender To receiver Info");
		}
		setSenderToReceiverInfo(senderToReceiverInfo);
		
		/*-----------------------------------
		 * Senders Correspondent
		 * - Set the Settlement Information field
		 */
		setSettlementInformation(sendersCorrespondentB);
	}
	
	
	/**
	 * Field 72 is cut at 140 characters. The first 140 go to one creditor-agent instruction, and
	 * the whole remainder, of any length, goes to one next-agent instruction. For example, 200
	 * characters give 140 and 60, exactly 140 give a single creditor-agent instruction, and null
	 * or empty adds nothing.
	 */
	private void setSenderToReceiverInfo(String senderToReceiverInfo) {
		int maxLength = 140;
		// If instruction for creditor's bank is longer than 140, then it needs to be broken down
		// into text of 140.
		
		String mxText = "";
		if (senderToReceiverInfo != null && senderToReceiverInfo.length() > 0) {
			if (senderToReceiverInfo.length() > maxLength) {
				// Split the string
				mxText = senderToReceiverInfo.substring(0, maxLength);
				cdtTrfTxInf.addNewInstrForCdtrAgt().setInstrInf(mxText);
				mxText = senderToReceiverInfo.substring(maxLength);
				cdtTrfTxInf.addNewInstrForNxtAgt().setInstrInf(mxText);
			} else {
				mxText = senderToReceiverInfo;
				cdtTrfTxInf.addNewInstrForCdtrAgt().setInstrInf(mxText);
			}
		}
	
	}
	
	/**
	 * Sets the value of the Beneficiary Party Identification Code
	 * @param beneficiaryA
	 * @param beneficiaryD
	 */
	private void setBeneficiary(String beneficiaryA, String beneficiaryD, boolean clearingChannelSet) {
		
		// Option A wins whenever it is non-empty; option D is read only when A is null or empty.
		String beneficiary = beneficiaryA;
		if (beneficiary != null && beneficiary.length() > 0) {			
			String identifierCode = beneficiary;
			if (beneficiary.startsWith("/")) {
				// The regex \\n matches a literal backslash followed by n, not a newline. So
				// "/123\nABCDXX22", written with that two-character separator, gives identifier
				// "/123" and BIC "ABCDXX22". A value that starts with a slash but has no separator
				// has no element at index 1, and the next line throws
				// ArrayIndexOutOfBoundsException.
				String partyIdentifier = beneficiary.split("\\\\n")[0];
				identifierCode = beneficiary.split("\\\\n")[1];
				// && binds tighter than ||, so this matches //RT not followed by //, or any //FW
				// or //TA prefix. "//RT//x" fails here and falls to the // branch below.
				if (partyIdentifier.startsWith("//RT") && !partyIdentifier.startsWith("//RT//") || partyIdentifier.startsWith("//FW") || partyIdentifier.startsWith("//TA")) {
					// RTGS Payment
					if (!clearingChannelSet) {
						getPmtTpInf().setClrChanl(ClearingChannel2Code.RTGS);
						if (swiftToSwift) {
							// The converted code goes on the intermediary agent, not the creditor.
							// When 56 or 57 already set the channel, this identifier is not mapped
							// at all.
							getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
						}
					}
				} else if (!partyIdentifier.startsWith("//")) {
					// Account number
					partyIdentifier = mtToMxFinInstAccount(partyIdentifier);
					// mtToMxFinInstAccount converts the identifier first, and the IBAN check then
					// runs on that result with a slash put back in front. A pass sets the IBAN;
					// anything else becomes a proprietary account id.
					boolean isIBAN = isValidIBAN("/" + partyIdentifier);
					if (isIBAN) {
						getCdtrAcctId().setIBAN(partyIdentifier);
					} else {
						getCdtrAcctIdPrtryAcct().setId(partyIdentifier);
					}
				} else if (partyIdentifier.startsWith("//")) {
					// Clearing system identifier code and member identifier
					getCdtrIdOrgId().addNewPrtryId().setId(partyIdentifier);
				}
			}
			// Without a leading slash the whole field is the BIC; with one, only the second line
			// is.
			getCdtrIdOrgId().setBIC(identifierCode);
		} else {
			// Set party information
			beneficiary = beneficiaryD;
			if (beneficiary != null && beneficiary.length() > 0) {				
				String nameAndAddress = beneficiary;
				if (beneficiary.startsWith("/")) {
					String partyIdentifier = beneficiary.split("\\\\n")[0];
					// The + 2 skips the two-character separator, so for "/ACC\nNAME" the name and
					// address text is "NAME".
					nameAndAddress = beneficiary.substring(partyIdentifier.length() + 2);
					// Unlike option A, option D treats only //RT as RTGS, so //FW and //TA fall to
					// the clearing-code branch.
					if (partyIdentifier.startsWith("//RT") && !partyIdentifier.startsWith("//RT//")) {
						// RTGS Payment
						if (!clearingChannelSet) {
							getPmtTpInf().setClrChanl(ClearingChannel2Code.RTGS);
							if (swiftToSwift) {
								getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
							}
						}
					} else if (partyIdentifier.startsWith("//") && !partyIdentifier.startsWith("//CH")) {
						// Clearing system identifier code and member identifier
						if (partyIdentifier.startsWith("//")) {
							// Beneficiary clearing codes are stored as written, as a proprietary
							// org id, without passing through mtToMxClearingIdentifier.
							getCdtrIdOrgId().addNewPrtryId().setId(partyIdentifier);
						}
					} else {
						// Account number
						partyIdentifier = mtToMxFinInstAccount(partyIdentifier);
						boolean isIBAN = isValidIBAN("/" + partyIdentifier);
						if (isIBAN) {
							getCdtrAcctId().setIBAN(partyIdentifier);
						} else {
							getCdtrAcctIdPrtryAcct().setId(partyIdentifier);
						}
					}
				}
				
				// The value returned by setPostalAddress1, after it fills the creditor's address,
				// becomes the creditor's name.
				String name = setPostalAddress1(nameAndAddress, getCdtr());
				
				getCdtr().setNm(name);
			}
		}
	}
	
	
	/**
	 * Sets the creditor agent details
	 * @param accountWithInstitutionA
	 * @param accountWithInstitutionB
	 * @param accountWithInstitutionD
	 */
	private boolean setAccountWithInstitution(String accountWithInstitutionA, String accountWithInstitutionB, String accountWithInstitutionD, boolean clearingChannelSet) {
		// Set the full field
		String accountWithInstitution = accountWithInstitutionA;
		// Unlike the beneficiary, every // clearing code here is converted with
		// mtToMxClearingIdentifier, and the possibly updated flag is returned.
		if (accountWithInstitution != null && accountWithInstitution.length() > 0) {
			String identifierCode = accountWithInstitution;
			if (accountWithInstitution.startsWith("/")) {
				String partyIdentifier = accountWithInstitution.split("\\\\n")[0];
				identifierCode = accountWithInstitution.split("\\\\n")[1];
				// Uses the same precedence as the beneficiary: //RT without a following //, or
				// //FW, or //TA.
				if (partyIdentifier.startsWith("//RT") && !partyIdentifier.startsWith("//RT//") || partyIdentifier.startsWith("//FW") || partyIdentifier.startsWith("//TA")) {
					if (!clearingChannelSet) {
						// RTGS system
						getPmtTpInf().setClrChanl(ClearingChannel2Code.RTGS);
						// Setting the flag here stops setBeneficiary from setting the channel
						// again.
						clearingChannelSet = true;
						if (swiftToSwift) {
							getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
						}
					}
				} else if (!partyIdentifier.startsWith("//")) {
					// Account number
					if (swiftToSwift && (partyIdentifier.startsWith("/C/") || partyIdentifier.startsWith("/D/"))) {
						// Branch code
						String branchId = partyIdentifier.substring(1,2);
						// substring(1,2) is the single letter after the first slash, so "/C/123"
						// gives branch id "C" and "/D/123" gives "D". The full identifier still
						// goes on to the account mapping below.
						getCdtrAgtBrnchId().setId(branchId);
					}
					partyIdentifier = mtToMxFinInstAccount(partyIdentifier);
					boolean isIBAN = isValidIBAN("/" + partyIdentifier);
					if (isIBAN) {
						getCdtrAgtAcctId().setIBAN(partyIdentifier);
					} else {
						getCdtrAgtAcctIdPrtryAcct().setId(partyIdentifier);
					}
				} else if (partyIdentifier.startsWith("//")) {
					// A // identifier that is not an RTGS code becomes the creditor agent's
					// clearing member id.
					getCdtrAgtFinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
				}
			}
			getCdtrAgtFinInstnId().setBIC(identifierCode);
		} else {
			// Set Party information
			accountWithInstitution = accountWithInstitutionB;
			// A non-empty option B ends the method here with nothing mapped. Option D is read only
			// when both A and B are null or empty.
			if (accountWithInstitution == null || accountWithInstitution.length() <= 0) {
				// Set party information
				accountWithInstitution = accountWithInstitutionD;
				if (accountWithInstitution != null && accountWithInstitution.length() > 0) {
					
					String nameAndAddress = accountWithInstitution;
					if (accountWithInstitution.startsWith("/")) {
						String partyIdentifier = accountWithInstitution.split("\\\\n")[0];
						nameAndAddress = accountWithInstitution.substring(partyIdentifier.length() + 2);
						// As in the beneficiary's D branch, only //RT counts as RTGS, and //CH
						// codes go to the account branch.
						if (partyIdentifier.startsWith("//RT") && !partyIdentifier.startsWith("//RT//")) {
							if (!clearingChannelSet) {
								// RTGS system
								getPmtTpInf().setClrChanl(ClearingChannel2Code.RTGS);
								clearingChannelSet = true;
								if (swiftToSwift) {
									getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
								}
							}
						} else if (partyIdentifier.startsWith("//") && !partyIdentifier.startsWith("//CH")) {
							if (partyIdentifier.startsWith("//")) {
								getCdtrAgtFinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
							}
						} else {
							// Get account number
							if (swiftToSwift && (partyIdentifier.startsWith("/C/") || partyIdentifier.startsWith("/D/"))) {
								String branchId = partyIdentifier.substring(1,2);
								getCdtrAgtBrnchId().setId(branchId);
							}
							partyIdentifier = mtToMxFinInstAccount(partyIdentifier);
							boolean isIBAN = isValidIBAN("/" + partyIdentifier);
							if (isIBAN) {
								getCdtrAgtAcctId().setIBAN(partyIdentifier);
							} else {
								getCdtrAgtAcctIdPrtryAcct().setId(partyIdentifier);
							}
						}
					}
					
					String name = null;
					// Name and address are mapped only when text follows the identifier, and Nm is
					// set only when setPostalAddress1 returns non-blank text; otherwise it stays
					// absent.
					if (!isBlank(nameAndAddress)) {
						name = setPostalAddress1(nameAndAddress, getCdtrAgtFinInstnIdCmbndId());
					}
					
					if (!isBlank(name)) {
						getCdtrAgtFinInstnIdCmbndId().setNm(name);
					}
				}
			}
		}
		// Returns the incoming flag unchanged unless an RTGS code found here turned it true.
		return clearingChannelSet;
	}
	
	
	/**
	 * Sets the intermediary agent details
	 * @param intermediaryInstitutionA
	 * @param intermediaryInstitutionD
	 * @return true if the clearing channel was set to RTGS
	 */
	private boolean setIntermediaryInstitution(String intermediaryInstitutionA, String intermediaryInstitutionD) {
		// The flag starts false, so the result is true only when 56A or 56D carries an RTGS code.
		String intermediaryInstitution = intermediaryInstitutionA;
		String party = "";
		boolean clearingChannelSet = false;
		if (intermediaryInstitution != null && intermediaryInstitution.length() > 0) {	
			String identifierCode = intermediaryInstitution;
			if (intermediaryInstitution.startsWith("/")) {
				party = intermediaryInstitution.split("\\\\n")[0];
				identifierCode = intermediaryInstitution.split("\\\\n")[1];
				// Same precedence as for fields 57 and 58: //RT without a following //, or //FW,
				// or //TA.
				if (party.startsWith("//RT") && !party.startsWith("//RT//") || party.startsWith("//FW") || party.startsWith("//TA")) {
					// RTGS system
					clearingChannelSet = true;
					getPmtTpInf().setClrChanl(ClearingChannel2Code.RTGS);
					if (swiftToSwift) {
						getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(party));
					}
				} else if (!party.startsWith("//")) {
					// Get account number
					if (swiftToSwift && (party.startsWith("/C/") || party.startsWith("/D/"))) {
						// Gives branch id "C" or "D" for a /C/ or /D/ prefix, the same way as for
						// the creditor agent.
						String branchId = party.substring(1,2);
						getIntrmyAgt1BrnchId().setId(branchId);
					}
					party = mtToMxFinInstAccount(party);
					boolean isIBAN = isValidIBAN("/" + party);
					if (isIBAN) {
						getIntrmyAgt1AcctId().setIBAN(party);
					} else {
						getIntrmyAgt1AcctIdPrtryAcct().setId(party);
					}
				} else if (party.startsWith("//")) {
					// A non-RTGS // code becomes this agent's own clearing member id, so it does
					// not conflict with the RTGS branch above.
					getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(party));
				}
			}
			// Without a leading slash the whole 56A value is taken as the BIC.
			getIntrmyAgt1FinInstnId().setBIC(identifierCode);
		} else {
			// Set as party information
			intermediaryInstitution = intermediaryInstitutionD;
			if (intermediaryInstitution != null && intermediaryInstitution.length() > 0) {				
				String nameAndAddress = intermediaryInstitution;
				if (intermediaryInstitution.startsWith("/")) {
					party = intermediaryInstitution.split("\\\\n")[0];
					nameAndAddress = intermediaryInstitution.substring(party.length() + 2);
					// In option D only //RT counts as RTGS; //FW and //TA are treated as plain
					// clearing codes.
					if (party.startsWith("//RT") && !party.startsWith("//RT//")) {
						// RTGS system
						clearingChannelSet = true;
						getPmtTpInf().setClrChanl(ClearingChannel2Code.RTGS);
						if (swiftToSwift) {
							getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(party));
						}
					} else if (party.startsWith("//") && !party.startsWith("//CH")) {
						// Clearing system identifier code and member identifier
						if (party.startsWith("//")) {
							getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(party));
						}						
					} else {
						// Get account number
						if (swiftToSwift && (party.startsWith("/C/") || party.startsWith("/D/"))) {
							String branchId = party.substring(1,2);
							getIntrmyAgt1BrnchId().setId(branchId);
						}
						// Single-slash identifiers and //CH codes both reach the account mapping
						// here.
						party = mtToMxFinInstAccount(party);
						boolean isIBAN = isValidIBAN("/" + party);
						if (isIBAN) {
							getIntrmyAgt1AcctId().setIBAN(party);
						} else {
							getIntrmyAgt1AcctIdPrtryAcct().setId(party);
						}
					}
				}
				
				String name = null;
				if (!isBlank(nameAndAddress)) {
					// The name is set only when setPostalAddress1 returns non-blank text.
					name = setPostalAddress1(nameAndAddress, getIntrmyAgt1FinInstnIdCmbndId());
				}
				
				if (!isBlank(name)) {
					getIntrmyAgt1FinInstnIdCmbndId().setNm(name);
				}
			}
		}
		return clearingChannelSet;
	}
	
	
	
	/**
	 * Sets the value of the Transaction Reference
	 * @param sendersReference - Sender's Reference of 20
	 * @param relatedReference - Related Reference of 21
	 */
	private void setTransactionReference(String sendersReference, String relatedReference) {
		// The field 20 value becomes the instruction id, the group message id and the transaction
		// id, while field 21 becomes the end-to-end id.
		getPmtId().setInstrId(sendersReference);
		grpHdr.setMsgId(sendersReference);
		getPmtId().setTxId(sendersReference);
		getPmtId().setEndToEndId(relatedReference);
	}
}
