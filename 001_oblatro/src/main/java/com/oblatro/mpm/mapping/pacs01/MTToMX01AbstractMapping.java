/*
 * Maps fields of an MT payment message onto a pacs.008.001.01 credit transfer, filling target
 * elements handed out by getters inherited from the base mapping. Institution fields arrive as
 * text whose lines are separated by a literal backslash-n pair, written \n below. An optional
 * first line starting with "/" is a party identifier, routed to a branch id, an IBAN, a
 * proprietary account or a clearing-system member id; the rest becomes a BIC, or a name and postal
 * address. setSendersCorrespondent and setReceiversCorrespondent record in two shared flags
 * whether options A or D were used, and setSettlementInformation reads those flags, so it must run
 * after them. The remaining helpers convert dates, times with offsets, amounts, clearing codes and
 * free text into MX form.
 */
package com.oblatro.mpm.mapping.pacs01;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.Validators;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

import x01.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x01.x001.x008.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01.x001.x008.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01.x001.x008.isoStdIso20022TechXsdPacs.SettlementMethod1Code;

/**
 * This class extends {@link AbstractMappingToPacs008_001_01 AbstractMappingToPacs008_001_01}
 * It implements common MT to MX mapping functions
 */

public class MTToMX01AbstractMapping extends AbstractMappingToPacs008_001_01 {

	/**
	 * The source code revision control keyword
	 */
	public static final String _revision = "$Id: MTToMX01AbstractMapping.java,v 1.5 2014-08-05 11:52:38 devuser Exp $";
	
	/**
	 * The logger
	 */
	private static Logger logger = Logger.getLogger(MTToMX01AbstractMapping.class.getName());
	
	
	/**
	 * 
	 * Is true if the Sender's Correspondent is given in option A or D
	 * or
	 * Is true if the Receiver's Correspondent is given in option A
	 *
	 */
	protected boolean sendersCorresAorD = false;
	/**
	 * Set to true only when the receiver's correspondent arrives in option A, never for option D;
	 * read by setSettlementInformation together with sendersCorresAorD.
	 */
	protected boolean receiversCorresA = false;
	
	/**
	 * Callers pass "/" plus the candidate account, so substring(3) skips the slash and the two
	 * country letters and demands digits for the rest before the library check runs. For example
	 * "/DE89370400440532013000" passes the digit test, while an account with letters after the
	 * country code returns false and is mapped as a proprietary account instead. Values of five
	 * characters or fewer return false without validation.
	 */
	protected boolean isValidIBAN(String iban){
						
		// Check if string contains '\\n' and remove everything after it
		if (iban.indexOf("\\n")!=-1)
		iban = iban.substring(0,iban.indexOf("\\n"));
		
		if (iban.length()>5) {
			// Check for all numerical characters after ISO Country Code to detect NBAN like entries
			String regexpString = "^[0-9]*$";
			if (Validators.validateRegexp(iban.substring(3), regexpString) == false) {
				logger.debug("This is not a valid IBAN - it contains non numerical characters " + iban.substring(3));
				return false;
			}
			
			// Check if it is a valid IBAN
			logger.debug("Check if IBAN is valid");
			// The string given to the library still carries the leading slash added by the caller.
			return com.oblatro.meridian.util.validation.Validators.validIBAN(iban);
		}
		return false ;

	}
		
	/**
	 * A sender's correspondent in option A or D, or a receiver's correspondent in option A, gives
	 * COVE. Otherwise a sender's correspondent option B starting with "/C/" gives INGA, and every
	 * other case, including a null or empty option B, gives INDA.
	 */
	protected void setSettlementInformation(String sendersCorrespondentB) {
		// Check Cover or Direct
		if (sendersCorresAorD || receiversCorresA) {
			getSttlmInf().setSttlmMtd(SettlementMethod1Code.COVE);
		} else {
			if (!sendersCorresAorD && sendersCorrespondentB!=null && sendersCorrespondentB.length()>0) { 
				if (sendersCorrespondentB.startsWith("/C/")) {
					getSttlmInf().setSttlmMtd(SettlementMethod1Code.INGA);
				} else 
				getSttlmInf().setSttlmMtd(SettlementMethod1Code.INDA);
			} else
				getSttlmInf().setSttlmMtd(SettlementMethod1Code.INDA);
		}		
	}

	/**
	 * Option A wins; option D is read only when both A and B are null or empty, so a non-empty
	 * option B maps nothing here and also hides option D.
	 */
	protected void setReceiversCorrespondent(String receiversCorrespondentA,	String receiversCorrespondentB,	String receiversCorrespondentD) {
		String nameAndAddress;
		String swiftId;
		String mairId;
		//  Receivers Correspodents or Intermediary
		swiftId = receiversCorrespondentA;
		if (swiftId!=null && swiftId.length()>0) {
			receiversCorresA = true;
			nameAndAddress = swiftId; 
			// A leading "/" marks a party-identifier line; the value is then expected to hold a
			// second line, which becomes the BIC.
			if (swiftId.startsWith("/")){
				swiftId = swiftId.split("\\\\n")[0];
				nameAndAddress = receiversCorrespondentA.split("\\\\n")[1];
				// A single slash means an account, optionally prefixed by /C/ or /D/; a double
				// slash means a clearing-system code.
				if (!(swiftId.startsWith("//"))){
					// In SWIFT-to-SWIFT mode the C or D letter at index 1 becomes the branch id,
					// e.g. "/D/12345" gives "D".
					if (swiftToSwift && (swiftId.startsWith("/C/") || swiftId.startsWith("/D/"))) {
						String s = swiftId.substring(1, 2);
						getSttlmInfInstdRmbrsmntAgtBrnchId().setId(s);
					}
					// Strip off first character or /C/ or /D/
					mairId = mtToMxFinInstAccount(swiftId);
					// Example: "/C/GB29..." is stripped to "GB29..." and checked as "/GB29...", so
					// index 3 is again the first character after the country code.
					boolean isIBAN = isValidIBAN("/"+mairId);
					if (isIBAN) {
						getSttlmInfInstdRmbrsmntAgtAcctId().setIBAN(mairId);
					} else {
						getSttlmInfInstdRmbrsmntAgtAcctIdPrtryAcct().setId(mairId);
					}
				} else {
					getSttlmInfInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(swiftId));
				}
			}
			// Without an identifier line the whole option A value is used as the BIC.
			getSttlmInfInstdRmbrsmntAgtFinInstnIdCmbndId().setBIC(nameAndAddress);
		} else {
			swiftId = receiversCorrespondentB;
			if (swiftId==null || swiftId.length()<=0) {
				swiftId = receiversCorrespondentD;
				if (swiftId!=null && swiftId.length()>0) {
					nameAndAddress = swiftId; 
					if (swiftId.startsWith("/")){
						swiftId = swiftId.split("\\\\n")[0];
						// Skips the identifier line plus the two-character separator, so
						// "/12345\nNAME\nXX" leaves "NAME\nXX".
						nameAndAddress = receiversCorrespondentD.substring(swiftId.length()+2);
						if (!(swiftId.startsWith("//"))){
							if (swiftToSwift && (swiftId.startsWith("/C/") || swiftId.startsWith("/D/"))) {
								String s = swiftId.substring(1, 2);
								getSttlmInfInstdRmbrsmntAgtBrnchId().setId(s);
							}
							// Strip off first character or /C/ or /D/
							mairId = mtToMxFinInstAccount(swiftId);
							boolean isIBAN = isValidIBAN("/"+mairId);
							if (isIBAN) {
								getSttlmInfInstdRmbrsmntAgtAcctId().setIBAN(mairId);
							} else {
								getSttlmInfInstdRmbrsmntAgtAcctIdPrtryAcct().setId(mairId);
							}
						} else {
							getSttlmInfInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(swiftId));
						}
					}
					// setPostalAddress1 may add a postal address from the later lines and returns
					// the first line, which becomes the institution name.
					String nm = null;
					if (!(isBlank(nameAndAddress))) { 
						nm = setPostalAddress1(nameAndAddress, getSttlmInfInstdRmbrsmntAgtFinInstnIdCmbndId());
					}
					if (!isBlank(nm)) {
						getSttlmInfInstdRmbrsmntAgtFinInstnIdCmbndId().setNm(nm);
					}
				}
			} 
		}		
	}
	
	/**
	 * Same precedence as the receiver's variant, but option B is mapped here: its identifier line
	 * becomes the settlement account, as IBAN or proprietary id, and the flag stays false. Options
	 * A and D both set sendersCorresAorD, which leads setSettlementInformation to COVE.
	 */
	protected void setSendersCorrespondent(String sendersCorrespondentA, String sendersCorrespondentB, String sendersCorrespondentD) {
		String nameAndAddress;
		String swiftId;
		String mairId;
		// Senders Correspodent
		
		swiftId = sendersCorrespondentA;
		if (swiftId!=null && swiftId.length()>0) {
			sendersCorresAorD = true;
			nameAndAddress = swiftId; 
			if (swiftId.startsWith("/")){
				swiftId = swiftId.split("\\\\n")[0];
				nameAndAddress = sendersCorrespondentA.split("\\\\n")[1];
				if (!(swiftId.startsWith("//"))){
					if (swiftToSwift && (swiftId.startsWith("/C/") || swiftId.startsWith("/D/")) ) {
						String s = swiftId.substring(1, 2);
						getSttlmInfInstgRmbrsmntAgtBrnchId().setId(s);
					}
					// Strip off first character or /C/ or /D/
					mairId = mtToMxFinInstAccount(swiftId);
					boolean isIBAN = isValidIBAN("/"+mairId);
					if (isIBAN) {
						getSttlmInfInstgRmbrsmntAgtAcctId().setIBAN(mairId);
					} else {
						getSttlmInfInstgRmbrsmntAgtAcctIdPrtryAcct().setId(mairId);
					}
				} else {
					getSttlmInfInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(swiftId));
				}
			}
			getSttlmInfInstgRmbrsmntAgtFinInstnIdCmbndId().setBIC(nameAndAddress);
		} else {
			swiftId = sendersCorrespondentB;
			if (swiftId!=null && swiftId.length()>0) {
				// Option B maps only an identifier line starting with "/"; later lines are
				// ignored, and a "//" value loses one slash in mtToMxFinInstAccount, e.g. "//XYZ"
				// gives "/XYZ".
				if (swiftId.startsWith("/")){
					swiftId = swiftId.split("\\\\n")[0];
					mairId = mtToMxFinInstAccount(swiftId);
					boolean isIBAN = isValidIBAN("/"+mairId);
					if (isIBAN) {
						getSttlmInfSttlmAcctId().setIBAN(mairId);
					} else {
						getSttlmInfSttlmAcctIdPrtryAcct().setId(mairId);
					}
				}
			} else {
				swiftId = sendersCorrespondentD;
				if (swiftId!=null && swiftId.length()>0) {
					sendersCorresAorD = true;
					nameAndAddress = swiftId; 
					if (swiftId.startsWith("/")){
						swiftId = swiftId.split("\\\\n")[0];
						// Same two-character skip as for the receiver's option D, leaving the name
						// and address lines.
						nameAndAddress = sendersCorrespondentD.substring(swiftId.length()+2);
						if (!(swiftId.startsWith("//"))){
							if (swiftToSwift && (swiftId.startsWith("/C/") || swiftId.startsWith("/D/"))) {
								String s = swiftId.substring(1, 2);
								getSttlmInfInstgRmbrsmntAgtBrnchId().setId(s);
							}
							// Strip off first character or /C/ or /D/
							mairId = mtToMxFinInstAccount(swiftId);
							boolean isIBAN = isValidIBAN("/"+mairId);
							if (isIBAN) {
								getSttlmInfInstgRmbrsmntAgtAcctId().setIBAN(mairId);
							} else {
								getSttlmInfInstgRmbrsmntAgtAcctIdPrtryAcct().setId(mairId);
							}
						} else {
							getSttlmInfInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(swiftId));
						}
					}
					String nm = null;
					if (!(isBlank(nameAndAddress))) { 
						nm = setPostalAddress1(nameAndAddress, getSttlmInfInstgRmbrsmntAgtFinInstnIdCmbndId());
					}
					if (!isBlank(nm)) {
						getSttlmInfInstgRmbrsmntAgtFinInstnIdCmbndId().setNm(nm);
					}
				}
			}
		}		
	}
	
	/**
	 * Maps the ordering institution onto the debtor agent, preferring option A over option D;
	 * unlike the correspondent setters it sets no flag.
	 */
	protected void setOrderingInstitution(String orderingInstitutionA, String orderingInstitutionD) {
		String nameAndAddress;
		String swiftId;
		String mairId;
		swiftId = orderingInstitutionA;
		if (swiftId != null && swiftId.length()>0) {
			nameAndAddress = swiftId; 
			if (swiftId.startsWith("/")){
				swiftId = swiftId.split("\\\\n")[0];
				nameAndAddress = orderingInstitutionA.split("\\\\n")[1];
				if (!(swiftId.startsWith("//"))){
					if (swiftToSwift && (swiftId.startsWith("/C/") || swiftId.startsWith("/D/"))){
						String s = swiftId.substring(1, 2);
						getDbtrAgtBrnchId().setId(s);
					}
					// Strip off first character or /C/ or /D/
					mairId = mtToMxFinInstAccount(swiftId);
					boolean isIBAN = isValidIBAN("/"+mairId);
					if (isIBAN) {
						getDbtrAgtAcctId().setIBAN(mairId);
					} else {
						getDbtrAgtAcctIdPrtryAcct().setId(mairId);
					}
					
				} else if (swiftId.startsWith("//") && !(swiftId.startsWith("//FW"))){
					getDbtrAgtFinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(swiftId));
				} 
			}
			getDbtrAgtFinInstnIdCmbndId().setBIC(nameAndAddress);
		} else {
			swiftId = orderingInstitutionD;
			if (swiftId!=null && swiftId.length()>0) {
				nameAndAddress = swiftId; 
				if (swiftId.startsWith("/")){
					swiftId = swiftId.split("\\\\n")[0];
					nameAndAddress = orderingInstitutionD.substring(swiftId.length()+2);
					// In option D, "//CH" is handled as an account, not a clearing code:
					// mtToMxFinInstAccount drops only the two slashes, so "//CH123456" becomes
					// "CH123456" and is tried as an IBAN. Other "//" codes go to the
					// clearing-system member id, single-slash identifiers to branch and account.
					if (swiftId.startsWith("//") && !(swiftId.startsWith("//CH"))){
						if (!(isBlank(swiftId))) {
							getDbtrAgtFinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(swiftId));
						}
					} else {
						if (swiftToSwift && (swiftId.startsWith("/C/") || swiftId.startsWith("/D/"))) {
							String s = swiftId.substring(1, 2);
							getDbtrAgtBrnchId().setId(s);
						}
						// Strip off first character or /C/ or /D/
						mairId = mtToMxFinInstAccount(swiftId);
						boolean isIBAN = isValidIBAN("/"+mairId);
						if (isIBAN) {
							getDbtrAgtAcctId().setIBAN(mairId);
						} else {
							getDbtrAgtAcctIdPrtryAcct().setId(mairId);
						}
					}
				}
				String nm = null;
				if (!(isBlank(nameAndAddress))) { 
					nm = setPostalAddress1(nameAndAddress, getDbtrAgtFinInstnIdCmbndId());
				}
				if (!isBlank(nm)) {
					getDbtrAgtFinInstnIdCmbndId().setNm(nm);
				}
				
			}
		}		
	}
	
	/**
	 * Expects six date characters, a three-letter currency and then the amount, so the value must
	 * be at least nine characters long; e.g. "YYMMDDUSD100,50" gives currency "USD" and amount
	 * text "100,50".
	 */
	protected void setValueDateCcyAmount(String valueDateCcyInterbankSettledAmt) {
		String valueDate = valueDateCcyInterbankSettledAmt.substring(0, 6);
		String currency = valueDateCcyInterbankSettledAmt.substring(6, 9);
		String settledAmount = valueDateCcyInterbankSettledAmt.substring(9);
		cdtTrfTxInf.setIntrBkSttlmDt(mtToMxDate(valueDate));
		getIntrBkSttlmAmt().setCcy(currency);
		getIntrBkSttlmAmt().setBigDecimalValue(convertSwiftAmountToBigDecimal(settledAmount));	
	}
	
	/**
	 * Walks every repetition of the time block; each entry has the form /CODE/HHMM followed by a
	 * sign and an HHMM offset. Only the first CLSTIME, SNDTIME and RNCTIME entry is used; later
	 * duplicates and other codes are skipped. CLSTIME keeps the current date, while the other two
	 * take the value date from the first six characters of the amount field.
	 */
	protected void setTimeIndication(String valueDateCcyInterbankSettledAmt,  RepeatBlock rbTime) throws MessageException {
		// Variables calculated further down
			int startPos;
			int endPos;
			String code, indication, sign, offset;
		String valueDate = valueDateCcyInterbankSettledAmt.substring(0, 6);
		String timeIndication;
		boolean clsTimeSet = false;
		boolean sndTimeSet = false;
		boolean rncTimeSet = false;
		while (rbTime.next()) {
			timeIndication = rbTime.getString("TimeIndication");
			if(timeIndication != null){
				// Example "/SNDTIME/1015+0100": startPos 0, endPos 8, code "SNDTIME", indication
				// "1015", sign "+", offset "0100".
				startPos = timeIndication.indexOf('/');
				endPos = timeIndication.indexOf('/', startPos + 1);
				code = timeIndication.substring(startPos + 1, endPos);
				indication = timeIndication.substring(endPos + 1, endPos + 5);
				sign = timeIndication.substring(endPos + 5,endPos + 6);
				offset = timeIndication.substring(endPos + 6);
				if (code.equals("CLSTIME") && !(clsTimeSet)){
					clsTimeSet = true;
					getSttlmTmReq().setCLSTm(mtToMxTimeOffset(indication,sign,offset));
				} else if (code.equals("SNDTIME") && !(sndTimeSet)){
					sndTimeSet = true;
					getSttlmTmIndctn().setDbtDtTm(mtToMxDateTimeOffset(indication,sign,offset,valueDate));
				} else if (code.equals("RNCTIME") && !(rncTimeSet)){
					rncTimeSet = true;
					getSttlmTmIndctn().setCdtDtTm(mtToMxDateTimeOffset(indication,sign,offset,valueDate));
				}
			}
		}
	}
	
	/**
	 * The sender's SWIFT address, shortened to a BIC, becomes the instructing agent in both the
	 * group header and the transaction. The debtor agent BIC gets ordering institution option A,
	 * or the sender's BIC when A is null; in SWIFT-to-SWIFT mode with A null the debtor agent BIC
	 * is not set here.
	 */
	protected void setSendersAddress(String orderingInstitutionA, String sendersAddress ) {
		// BIC Mapping
		
		String orderingInstitution = orderingInstitutionA;
				
		sendersAddress = mtSWIFTAddressToMxBIC(sendersAddress);
	
		if (orderingInstitution==null) 
			orderingInstitution = sendersAddress;
		
		getGprHdrInstgAgtFinInstnIdCmbndId().setBIC(sendersAddress);
		getInstgAgtFinInstnIdCmbndId().setBIC(sendersAddress);
		if (!swiftToSwift || orderingInstitutionA!=null)
			getDbtrAgtFinInstnIdCmbndId().setBIC(orderingInstitution);	
	}

	protected String mtSWIFTAddressToMxBIC(String swiftAddress) {
		String mxBIC = swiftAddress;
		// A 12 character SWIFT Address is mapped to an 11 character BIC
		// by dropping the ninth character
		if (swiftAddress != null && swiftAddress.length()==12) {
			// Example: "AAAABBCCXDDD" becomes "AAAABBCCDDD"; null and other lengths are returned
			// unchanged.
			mxBIC = swiftAddress.substring(0, 8) + swiftAddress.substring(9);
		}
		return mxBIC;
	}
	
	/**
	 * Returns null when mtCode does not occur. The text starts five characters after the code's
	 * position, which lines up with the code's end only for a five-character code, and is cut at
	 * the next known sender-to-receiver code when getNextCodePos returns a position above zero.
	 */
	protected String mt72ToMxText(String senderToReceiverInfo, String mtCode, int maxLength) {
		String mxText = null;
		int codePos = senderToReceiverInfo.indexOf(mtCode);
		if (codePos > -1) {
			mxText = senderToReceiverInfo.substring(codePos + 5);
			int nextCodePos = getNextCodePos(mxText, 0, senderToReceiverCodes);
			if (nextCodePos > 0) {
				mxText = mxText.substring(0, nextCodePos);
			}
			// Replacing "//" first and then deleting the separators joins continuation lines with
			// one space: "abc\n//def" becomes "abc\n def" and then "abc def".
			mxText = Text.replaceString(mxText, "//", " ");
			mxText = Text.replaceString(mxText, "\\n", "");
			// The cut to maxLength runs after the replacements, so it counts the cleaned text.
			if (mxText.length() > maxLength) {
				mxText = mxText.substring(0, maxLength);
			}
		}
		return mxText;
	}
	
	/**
	 * Drops the party-identifier prefix: "/C/12345" and "/D/12345" give "12345", "//CH123456"
	 * gives "CH123456", and any other value loses only its first character, so "/12345" gives
	 * "12345".
	 */
	protected String mtToMxFinInstAccount(String partyIdentifier) {
		String account = "";
		if (partyIdentifier.startsWith("/C/") || partyIdentifier.startsWith("/D/")){
			account = partyIdentifier.substring(3);
		} else if (partyIdentifier.startsWith("//CH")){
			account = partyIdentifier.substring(2);
		} else {
			account = partyIdentifier.substring(1);
		}
		return account;
	}
	
	/**
	 * Joins the lines with no separator, so "INV 1\nINV 2" gives "INV 1INV 2"; null or empty input
	 * gives an empty string.
	 */
	protected String mtToMxRemittanceInformation(String mtRemittanceInfo) {
		String mxRemittanceInfo = "";
		if (mtRemittanceInfo!=null && mtRemittanceInfo.length()>0) {
			int length = mtRemittanceInfo.split("\\\\n").length;
			// String.split drops trailing empty strings, so a value made only of separators splits
			// into zero parts and is returned unchanged.
			if (length<1) {
				mxRemittanceInfo = mtRemittanceInfo;
			} else {
				for(int i=0; i<length; ++i) {
					mxRemittanceInfo+=mtRemittanceInfo.split("\\\\n")[i];
				}
			}	
		}
		return mxRemittanceInfo;
	}
	
	/**
	 * Takes the date from a new GregorianCalendar, i.e. the current date.
	 */
	protected Calendar mtToMxTimeOffset(String indication, String sign, String offset) {		
		Calendar cal = new GregorianCalendar();
		return mtToMxTimeOffset(indication, sign, offset, cal);
	}
	
	/**
	 * Only year, month and day are read from pCal; indication gives HHMM with seconds zero, and
	 * offset gives HHMM turned into milliseconds and negated for a "-" sign. Example: indication
	 * "0915", sign "+", offset "0130" gives 09:15:00 with ZONE_OFFSET 5,400,000 (30 × 60,000 + 1 ×
	 * 3,600,000).
	 */
	protected Calendar mtToMxTimeOffset(String indication, String sign, String offset, Calendar pCal) {		
		// Take the date from pCal and just set the time from the indication
		//Convert to millisecs
		int hourOfDay = Integer.parseInt(indication.substring(0, 2));
		int minute = Integer.parseInt(indication.substring(2, 4));
		int second = 0;
		int year = pCal.get(Calendar.YEAR);
		int month = pCal.get(Calendar.MONTH);
		int day = pCal.get(Calendar.DATE);
		int offsetHours  = Integer.parseInt(offset.substring(0, 2));
		int offsetMinutes  = Integer.parseInt(offset.substring(2, 4));
		int offsetInMillis = offsetMinutes * 60 * 1000 + offsetHours * 60 * 60 * 1000;
		String offsetTime;
		if (sign.equals("-")) {
			// Invert the offset for a -
			offsetInMillis = -offsetInMillis;
			offsetHours  = -offsetHours;
			offsetMinutes  = -offsetMinutes;
		}
		Calendar cal = new GregorianCalendar(year, month, day, hourOfDay, minute, second);
		cal.set(Calendar.ZONE_OFFSET, offsetInMillis);
		if (logger.isDebugEnabled()) {
			offsetTime = offset.substring(0, 2) + ":" + offset.substring(2, 4);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:SS" + sign + offsetTime);
			logger.debug("cal: [" + sdf.format(cal.getTime()) + "]");
		}
		return cal;
	}
	
	/**
	 * formatDateTo8Chars must yield YYYYMMDD; the month is made zero-based for Calendar, and
	 * mtToMxTimeOffset then adds time and offset to that date.
	 */
	protected Calendar mtToMxDateTimeOffset(String indication, String sign, String offset, String date) {			
		date = formatDateTo8Chars(date);
		int year = Integer.parseInt(date.substring(0, 4));
		int month = Integer.parseInt(date.substring(4, 6));
		int day = Integer.parseInt(date.substring(6, 8));
		Calendar cal = new GregorianCalendar();			
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1 ); // 0 to 11
		cal.set(Calendar.DATE, day);			
		cal = mtToMxTimeOffset(indication,sign, offset, cal);
		if (logger.isDebugEnabled()) {
			String offsetTime = offset.substring(0, 2) + ":" + offset.substring(2, 4);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS" + sign + offsetTime);
			logger.debug("cal: [" + sdf.format(cal.getTime()) + "]");
		}
		return cal;
	}
	
	/**
	 * Splits a "//" identifier into a two-letter MT clearing system and the code after it, then
	 * prefixes the code with the MX system name. "//RT//BL12345678" and "//BL12345678" both give
	 * system "BL" and code "12345678". "SW" with a code of at most five characters becomes
	 * "CHBCC", so "//SW12345" gives "CHBCC12345"; other systems go through mtToMxClearingSysList
	 * or are kept as is. The result is cut to 35 characters.
	 */
	protected String mtToMxClearingIdentifier(String partyIdentifier) {
		String mxClearingIdentifier = "";
		String mxClearingSystem = "";
		String mtClearingSystem = "";
		String mtClearingCode = "";
		if (partyIdentifier.startsWith("//RT//") && partyIdentifier.length() > 8) {
				// Strip the first 6 characters off and test the next two
			mtClearingSystem = partyIdentifier.substring(6, 8);
			mtClearingCode = partyIdentifier.substring(8);
		} else if (!(partyIdentifier.startsWith("//RT//")) && partyIdentifier.length()>4) {
			mtClearingSystem = partyIdentifier.substring(2, 4);
			mtClearingCode = partyIdentifier.substring(4);
		}
		
		if (mtClearingSystem.equals("SW") && mtClearingCode.length()<=5) {
			mxClearingSystem = "CHBCC";
		} else if (mtToMxClearingSysList.containsKey(mtClearingSystem)) {
			mxClearingSystem = mtToMxClearingSysList.get(mtClearingSystem);
		} else {
			mxClearingSystem = mtClearingSystem;
		}
		
		mxClearingIdentifier = mxClearingSystem + mtClearingCode;
		if (mxClearingIdentifier.length()>35){
			mxClearingIdentifier = mxClearingIdentifier.substring(0, 35);
		}
		return mxClearingIdentifier;
	}
	
	/**
	 * Only year, month and day are replaced; the time-of-day fields keep the current time from the
	 * new GregorianCalendar.
	 */
	protected Calendar mtToMxDate(String date) {			
		date = formatDateTo8Chars(date);
		int year = Integer.parseInt(date.substring(0, 4));
		int month = Integer.parseInt(date.substring(4, 6));
		int day = Integer.parseInt(date.substring(6, 8));
		Calendar cal = new GregorianCalendar();			
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1 ); // 0 to 11
		cal.set(Calendar.DATE, day);
		if (logger.isDebugEnabled()) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			logger.debug("cal: [" + sdf.format(cal.getTime()) + "]");
		}
		return cal;
	}
	
	/**
	 * Returns the first line as the name; a one-line value is returned whole with no address
	 * added. A last line of exactly two characters, or with "/" as its third character, is read as
	 * country with optional town and post code, e.g. "NAME\nSTREET 1\nXX/TOWN/12345". Otherwise
	 * the lines after the first become address lines only in SWIFT-to-SWIFT mode.
	 */
	protected String setPostalAddress1(String nameAndAddress, FinancialInstitutionIdentification3 financialInstId) {
		logger.debug("nameAndAddress = " + nameAndAddress);
		int numberOfLines = nameAndAddress.split("\\\\n").length;
		logger.debug("numberOfLines = " + numberOfLines);
		String name = nameAndAddress;
		
		
		if(numberOfLines>1) {
			name = nameAndAddress.split("\\\\n")[0];
			PostalAddress1 postalAddress;
			String lastLine = nameAndAddress.split("\\\\n")[numberOfLines - 1];
			if ((lastLine.length() == 2) || ((lastLine.length() > 2) && (lastLine.substring(2, 3).equals("/")))) {
				// Last line holds the country, ie CA/Town Name/Post Code
				postalAddress = financialInstId.addNewPstlAdr();
				setPostalAddress(nameAndAddress, postalAddress, numberOfLines, lastLine);
			} else if (swiftToSwift) {

				postalAddress = financialInstId.addNewPstlAdr();
				setPostalAddress(nameAndAddress, postalAddress, numberOfLines);
			}
		} 
		
		return name;
	}
	
	/**
	 * Same rules as the overload above, applied to a party instead of a financial institution.
	 */
	protected String setPostalAddress1(String nameAndAddress, PartyIdentification8 partyId) {
		logger.debug("nameAndAddress = " + nameAndAddress);
		int numberOfLines = nameAndAddress.split("\\\\n").length;
		logger.debug("numberOfLines = " + numberOfLines);
		String name = nameAndAddress;
		
		if(numberOfLines>1) {
			name = nameAndAddress.split("\\\\n")[0];
			PostalAddress1 postalAddress;
			String lastLine = nameAndAddress.split("\\\\n")[numberOfLines - 1];
			if ((lastLine.length() == 2) || ((lastLine.length() > 2) && (lastLine.substring(2, 3).equals("/")))) {
				// Last line holds the country, ie CA/Town Name/Post Code
				postalAddress = partyId.addNewPstlAdr();
				setPostalAddress(nameAndAddress, postalAddress, numberOfLines, lastLine);
			} else if (swiftToSwift) {

				postalAddress = partyId.addNewPstlAdr();
				setPostalAddress(nameAndAddress, postalAddress, numberOfLines);
			}
		} 
		
		return name;
	}
	
	/**
	 * Lines between the first and the last become address lines; the last gives the country from
	 * its first two characters, the town from index 3 up to the next slash and the post code after
	 * it. Example "XX/TOWN/12345": country "XX", slashPos 7, town "TOWN", post code "12345";
	 * "XX/TOWN" sets no post code.
	 */
	protected void setPostalAddress(String nameAndAddress, PostalAddress1 postalAddress, int numberOfLines, String lastLine) {
		for (int i=1; i < numberOfLines; i++) {
			if (i < numberOfLines - 1) {
				postalAddress.addAdrLine(nameAndAddress.split("\\\\n")[i]);				
			} else {
				postalAddress.setCtry(lastLine.substring(0, 2));
				if (lastLine.length() > 2) {
					String town = lastLine.substring(3);
					int slashPos = lastLine.indexOf("/", 3);
					if (slashPos > 0) {
						town = lastLine.substring(3, slashPos);
						postalAddress.setPstCd(lastLine.substring(slashPos + 1));
					}
					postalAddress.setTwnNm(town);
				}			
			}
		}
	}
	
	/**
	 * Adds every line after the first, the last one included, as an address line; no country is
	 * set.
	 */
	protected void setPostalAddress(String nameAndAddress, PostalAddress1 postalAddress, int numberOfLines) {
		for (int i=1; i < numberOfLines; i++) {
			postalAddress.addAdrLine(nameAndAddress.split("\\\\n")[i]);				
		}
	}

}
