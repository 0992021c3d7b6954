/*
 * Maps MT message fields, passed in as strings, onto the settlement, agent, amount and time
 * elements of a pacs.008 document reached through the parent class's getters. Each set method
 * takes one MT field or its option A, B and D alternatives, splits it on the literal two-character
 * sequence backslash and n, and separates a leading party identifier line from the BIC or the name
 * and address lines. It then writes account, IBAN, clearing member, branch or postal data into the
 * matching MX element. Shared helpers convert accounts, clearing codes, dates, time offsets and
 * free text. The correspondent setters record in two flags whether option A or D was seen, and
 * setSettlementInformation reads those flags, so it must run after them.
 */
package com.oblatro.mpm.mapping.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.validation.bicplusiban.BicPlusIbanValidator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SettlementMethod1Code;

/**
 * Base class for MTToMX01Mapping which provides a variety of static and protected utility functions.
 * @todo - Consider dividing this into smaller classes where the utility functions are more easily
 * reusable.
 */
public class MTToMX01AbstractMapping extends AbstractMappingToPacs008_001_01 {

    private static Logger logger = Logger.getLogger( MTToMX01AbstractMapping.class.getName() );
    /**
     * Set true by setSendersCorrespondent when option A or D supplies the sender's correspondent;
     * nothing in this class resets it, and setSettlementInformation reads it to choose COVE.
     */
    protected boolean sendersCorresAorD = false;
    /**
     * Set true only when option A of the receiver's correspondent is present; like
     * sendersCorresAorD it is never reset here and feeds setSettlementInformation.
     */
    protected boolean receiversCorresA = false;

    /**
     * Expects a non-null value whose first character is a prefix, such as the slash callers
     * prepend; only the text after that prefix, up to the first literal backslash-n pair, is
     * check-digit validated.
     */
    protected static boolean isValidIBAN(String iban)
    {
        logger.debug("MTToMX01AbstractMapping.isValidIBAN() : iban ='" + iban + "'");
        if (iban.indexOf("\\n") != -1) // strip off newlines in case of no-option line-1
        {
            iban = iban.substring(0, iban.indexOf("\\n"));
        }
        // Five characters or fewer, prefix included, are rejected without validation, so "/AB12"
        // returns false; a longer value is passed on without its first character.
        if (iban.length() > 5)
        {
            boolean chkDigit = new BicPlusIbanValidator().validateIbanCheckDigit(iban.substring(1));
            logger.debug("MTToMX01AbstractMapping.isValidIBAN() : chkDigit = " + chkDigit);
            return chkDigit;
        }
        else
        {
            return false;
        }
    }

    /**
     * Chooses the settlement method from the flags set by the correspondent setters, so those
     * setters must run first. Either flag true gives COVE; otherwise a missing option B gives
     * INDA, option B "/C/12345" gives INGA, and any other option B, such as "/D/12345", gives
     * INDA.
     */
    protected void setSettlementInformation(String sendersCorrespondentB)
    {
        if (sendersCorresAorD || receiversCorresA)
        {
            getSttlmInf().setSttlmMtd(SettlementMethod1Code.COVE);
        }
        else if (sendersCorresAorD || sendersCorrespondentB == null || sendersCorrespondentB.length() == 0)
        {
            getSttlmInf().setSttlmMtd(SettlementMethod1Code.INDA);
        }
        else if (sendersCorrespondentB.startsWith("/C/"))
        {
            getSttlmInf().setSttlmMtd(SettlementMethod1Code.INGA);
        }
        else
        {
            getSttlmInf().setSttlmMtd(SettlementMethod1Code.INDA);
        }
    }

    /**
     * Uses the first non-empty value of options A, B and D, in that order, for the instructed
     * reimbursement agent. Option A is a BIC, optionally preceded by a party identifier line, and
     * sets receiversCorresA; option D is an optional party identifier followed by name and address
     * lines.
     */
    protected void setReceiversCorrespondent(String receiversCorrespondentA, String receiversCorrespondentB, String receiversCorrespondentD)
    {
        String receiversCorrespondent = receiversCorrespondentA;
        if (receiversCorrespondent == null || receiversCorrespondent.length() <= 0)
        {
            receiversCorrespondent = receiversCorrespondentB;
            if (receiversCorrespondent == null || receiversCorrespondent.length() <= 0)
            {
                receiversCorrespondent = receiversCorrespondentD;
                if (receiversCorrespondent != null && receiversCorrespondent.length() > 0)
                {
                    String nameAndAddress = receiversCorrespondent;

                    if (receiversCorrespondent.startsWith("/"))
                    {
                        // The regex matches the literal pair backslash and n, so the first line is
                        // the party identifier and the +2 skips it and its separator; the value
                        // must have a line after the party identifier or the substring index runs
                        // past the end.
                        String partyIdentifier = (receiversCorrespondent.split("\\\\n"))[0];
                        nameAndAddress = receiversCorrespondent.substring(partyIdentifier.length()+2);

                        // A leading "//" marks a clearing-system code, which goes to the clearing
                        // member id; any other slash form is treated as an account.
                        if (!partyIdentifier.startsWith("//"))
                        {
                            // When swiftToSwift is set, the letter C or D at index 1 of "/C/..."
                            // or "/D/..." is stored as the branch id.
                            if (swiftToSwift && (partyIdentifier.startsWith("/C/") || partyIdentifier.startsWith("/D/")))
                            {
                                String branchId = partyIdentifier.substring(1,2);
                                getSttlmInfInstdRmbrsmntAgtBrnchId().setId(branchId);
                            }

                            // The prefix is stripped, so "/C/12345" becomes "12345", and a slash
                            // is put back only for isValidIBAN, which drops its first character; a
                            // value passing the check digit becomes the IBAN, anything else the
                            // proprietary account id.
                            partyIdentifier = mtToMxFinInstAccount(partyIdentifier);
                            boolean isIBAN = isValidIBAN("/" + partyIdentifier);
                            if (isIBAN)
                            {
                                getSttlmInfInstdRmbrsmntAgtAcctId().setIBAN(partyIdentifier);
                            }
                            else
                            {
                                getSttlmInfInstdRmbrsmntAgtAcctIdPrtryAcct().setId(partyIdentifier);
                            }
                        }
                        else
                        {
                            getSttlmInfInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
                        }
                    }

                    // Only the first name-and-address line becomes the name; setPostalAddress1 may
                    // also attach a postal address to the same combined identification.
                    String name = null;
                    if (!isBlank(nameAndAddress))
                    {
                        name = setPostalAddress1(nameAndAddress, getSttlmInfInstdRmbrsmntAgtFinInstnIdCmbndId());
                    }
                    if (!isBlank(name))
                    {
                        getSttlmInfInstdRmbrsmntAgtFinInstnIdCmbndId().setNm(name);
                    }
                }
            }
        }
        else
        {
            // Option A: this flag makes setSettlementInformation choose COVE.
            receiversCorresA = true;
            String identifierCode = receiversCorrespondent;
            if (receiversCorrespondent.startsWith("/"))
            {
                // With a party identifier the BIC is on the second line, so the value needs at
                // least two lines: "/12345\nAAAABBCCDDD" gives account "12345" and BIC
                // "AAAABBCCDDD".
                String partyIdentifier = (receiversCorrespondent.split("\\\\n"))[0];
                identifierCode = (receiversCorrespondent.split("\\\\n"))[1];

                if (!partyIdentifier.startsWith("//"))
                {
                    if (swiftToSwift && (partyIdentifier.startsWith("/C/") || partyIdentifier.startsWith("/D/")))
                    {
                        String branchId = partyIdentifier.substring(1,2);
                        getSttlmInfInstdRmbrsmntAgtBrnchId().setId(branchId);
                    }

                    partyIdentifier = mtToMxFinInstAccount(partyIdentifier);
                    boolean isIBAN = isValidIBAN("/" + partyIdentifier);
                    if (isIBAN)
                    {
                        getSttlmInfInstdRmbrsmntAgtAcctId().setIBAN(partyIdentifier);
                    }
                    else
                    {
                        getSttlmInfInstdRmbrsmntAgtAcctIdPrtryAcct().setId(partyIdentifier);
                    }
                }
                else
                {
                    getSttlmInfInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
                }
            }
            // Without a leading slash the whole option A value is taken as the BIC.
            getSttlmInfInstdRmbrsmntAgtFinInstnIdCmbndId().setBIC(identifierCode);
        }
    }

    /**
     * Fills settlement details from the sender's correspondent, using the first non-empty value of
     * options A, B and D. Options A and D describe the instructing reimbursement agent and set
     * sendersCorresAorD; option B describes only the settlement account and is read only when it
     * starts with a slash.
     */
    protected void setSendersCorrespondent(String sendersCorrespondentA, String sendersCorrespondentB, String sendersCorrespondentD)
    {
        String sendersCorrespondent = sendersCorrespondentA;
        if (sendersCorrespondent == null || sendersCorrespondent.length() <= 0)
        {
            sendersCorrespondent = sendersCorrespondentB;
            if (sendersCorrespondent != null && sendersCorrespondent.length() > 0)
            {
                if (sendersCorrespondent.startsWith("/"))
                {
                    // Only the first line of option B is read here; it becomes an IBAN or a
                    // proprietary settlement account id, and later lines are not used.
                    String partyIdentifier = (sendersCorrespondent.split("\\\\n"))[0];

                    partyIdentifier = mtToMxFinInstAccount(partyIdentifier);
                    boolean isIBAN = isValidIBAN("/" + partyIdentifier);
                    if (isIBAN)
                    {
                        getSttlmInfSttlmAcctId().setIBAN(partyIdentifier);
                    }
                    else
                    {
                        getSttlmInfSttlmAcctIdPrtryAcct().setId(partyIdentifier);
                    }
                }
            }
            else
            {
                // Option D is consulted only when both A and B are empty.
                sendersCorrespondent = sendersCorrespondentD;
                if (sendersCorrespondent != null && sendersCorrespondent.length() > 0)
                {
                    sendersCorresAorD = true;
                    String nameAndAddress = sendersCorrespondent;

                    if (sendersCorrespondent.startsWith("/"))
                    {
                        String partyIdentifier = (sendersCorrespondent.split("\\\\n"))[0];
                        nameAndAddress = sendersCorrespondent.substring(partyIdentifier.length()+2);

                        if (!partyIdentifier.startsWith("//"))
                        {
                            if (swiftToSwift && (partyIdentifier.startsWith("/C/") || partyIdentifier.startsWith("/D/")))
                            {
                                String branchId = partyIdentifier.substring(1,2);
                                getSttlmInfInstgRmbrsmntAgtBrnchId().setId(branchId);
                            }

                            partyIdentifier = mtToMxFinInstAccount(partyIdentifier);
                            boolean isIBAN = isValidIBAN("/" + partyIdentifier);
                            if (isIBAN)
                            {
                                getSttlmInfInstgRmbrsmntAgtAcctId().setIBAN(partyIdentifier);
                            }
                            else
                            {
                                getSttlmInfInstgRmbrsmntAgtAcctIdPrtryAcct().setId(partyIdentifier);
                            }
                        }
                        else
                        {
                            getSttlmInfInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
                        }
                    }

                    String name = null;
                    if (!isBlank(nameAndAddress))
                    {
                        name = setPostalAddress1(nameAndAddress, getSttlmInfInstgRmbrsmntAgtFinInstnIdCmbndId());
                    }
                    if (!isBlank(name))
                    {
                        getSttlmInfInstgRmbrsmntAgtFinInstnIdCmbndId().setNm(name);
                    }
                }
            }
        }
        else
        {
            // Option A: parsed in the same way as on the receiver's side, but written to the
            // instructing reimbursement agent.
            sendersCorresAorD = true;
            String identifierCode = sendersCorrespondent;
            if (sendersCorrespondent.startsWith("/"))
            {
                String partyIdentifier = (sendersCorrespondent.split("\\\\n"))[0];
                identifierCode = (sendersCorrespondent.split("\\\\n"))[1];

                if (!partyIdentifier.startsWith("//"))
                {
                    if (swiftToSwift && (partyIdentifier.startsWith("/C/") || partyIdentifier.startsWith("/D/")))
                    {
                        String branchId = partyIdentifier.substring(1,2);
                        getSttlmInfInstgRmbrsmntAgtBrnchId().setId(branchId);
                    }

                    partyIdentifier = mtToMxFinInstAccount(partyIdentifier);
                    boolean isIBAN = isValidIBAN("/" + partyIdentifier);
                    if (isIBAN)
                    {
                        getSttlmInfInstgRmbrsmntAgtAcctId().setIBAN(partyIdentifier);
                    }
                    else
                    {
                        getSttlmInfInstgRmbrsmntAgtAcctIdPrtryAcct().setId(partyIdentifier);
                    }
                }
                else
                {
                    getSttlmInfInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
                }
            }
            getSttlmInfInstgRmbrsmntAgtFinInstnIdCmbndId().setBIC(identifierCode);
        }
    }

    /**
     * Fills the debtor agent from option A when it is non-empty, otherwise from option D. The two
     * options treat "//" identifiers differently: option A sends every such code except "//FW" to
     * the clearing member id, while option D sends every one except "//CH" there and treats
     * "//CH..." as an account.
     */
    protected void setOrderingInstitution(String orderingInstitutionA, String orderingInstitutionD)
    {
        String orderingInstitution = orderingInstitutionA;
        if (orderingInstitution != null && orderingInstitution.length() > 0)
        {
            String identifierCode = orderingInstitution;

            if (orderingInstitution.startsWith("/"))
            {
                String partyIdentifier = (orderingInstitution.split("\\\\n"))[0];
                identifierCode = (orderingInstitution.split("\\\\n"))[1];

                if (!partyIdentifier.startsWith("//"))
                {
                    if (swiftToSwift && (partyIdentifier.startsWith("/C/") || partyIdentifier.startsWith("/D/")))
                    {
                        String branchId = partyIdentifier.substring(1,2);
                        getDbtrAgtBrnchId().setId(branchId);
                    }

                    partyIdentifier = mtToMxFinInstAccount(partyIdentifier);
                    boolean isIBAN = isValidIBAN("/" + partyIdentifier);
                    if (isIBAN)
                    {
                        getDbtrAgtAcctId().setIBAN(partyIdentifier);
                    }
                    else
                    {
                        getDbtrAgtAcctIdPrtryAcct().setId(partyIdentifier);
                    }
                }
                else if (partyIdentifier.startsWith("//") && !partyIdentifier.startsWith("//FW"))
                {
                    getDbtrAgtFinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
                }
            }

            // setSendersAddress also writes this BIC, so whichever of the two methods runs last
            // decides the final value.
            getDbtrAgtFinInstnIdCmbndId().setBIC(identifierCode);
        }
        else
        {
            orderingInstitution = orderingInstitutionD;
            if (orderingInstitution != null && orderingInstitution.length() > 0)
            {
                String nameAndAddress = orderingInstitution;
                if (orderingInstitution.startsWith("/"))
                {
                    String partyIdentifier = (orderingInstitution.split("\\\\n"))[0];
                    nameAndAddress = orderingInstitution.substring(partyIdentifier.length()+2);

                    // Here "//CH12345" counts as an account, and mtToMxFinInstAccount keeps
                    // "CH12345"; every other "//" code goes to the clearing member id.
                    if (partyIdentifier.startsWith("//") && !partyIdentifier.startsWith("//CH"))
                    {
                        if (!isBlank(partyIdentifier))
                        {
                            getDbtrAgtFinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
                        }
                    }
                    else
                    {
                        if (swiftToSwift && (partyIdentifier.startsWith("/C/") || partyIdentifier.startsWith("/D/")))
                        {
                            String indicator = partyIdentifier.substring(1,2);
                            getDbtrAgtBrnchId().setId(indicator);
                        }
                        partyIdentifier = mtToMxFinInstAccount(partyIdentifier);
                        boolean isIBAN = isValidIBAN("/" + partyIdentifier);
                        if (isIBAN)
                        {
                            getDbtrAgtAcctId().setIBAN(partyIdentifier);
                        }
                        else
                        {
                            getDbtrAgtAcctIdPrtryAcct().setId(partyIdentifier);
                        }
                    }
                }

                String name = null;
                if (!isBlank(nameAndAddress))
                {
                    name = setPostalAddress1(nameAndAddress, getDbtrAgtFinInstnIdCmbndId());
                }
                if (!isBlank(name))
                {
                    getDbtrAgtFinInstnIdCmbndId().setNm(name);
                }
            }
        }
    }

    /**
     * Splits a value laid out as six date characters, a three-letter currency and the amount:
     * YYMMDD followed by "EUR1000,50" gives currency "EUR" and amount "1000,50". The input needs
     * at least nine characters. The same date, currency and amount are written both to the group
     * header totals and to the transaction.
     */
    protected void setValueDateCcyAmount(String valueDateCcyInterbankSettledAmt)
    {
        String valueDate = valueDateCcyInterbankSettledAmt.substring(0, 6);
        String currency = valueDateCcyInterbankSettledAmt.substring(6, 9);
        String settledAmount = valueDateCcyInterbankSettledAmt.substring(9);

        grpHdr.setIntrBkSttlmDt(mtToMxDate(valueDate));
        getGrpTtlIntrBkSttlmAmt().setCcy(currency);
        getGrpTtlIntrBkSttlmAmt().setBigDecimalValue(convertSwiftAmountToBigDecimal(settledAmount));

        cdtTrfTxInf.setIntrBkSttlmDt(mtToMxDate(valueDate));
        getIntrBkSttlmAmt().setCcy(currency);
        getIntrBkSttlmAmt().setBigDecimalValue(convertSwiftAmountToBigDecimal(settledAmount));
    }

    /**
     * Walks every repeat of the time indication block and maps only the first CLSTIME, SNDTIME and
     * RNCTIME entries; later repeats of a code and any other code are skipped. CLSTIME is placed
     * on the current date, while SNDTIME and RNCTIME are placed on the value date taken from the
     * first six characters of the amount field.
     */
    protected void setTimeIndication(String valueDateCcyInterbankSettledAmt, RepeatBlock rbTime)
    throws MessageException
    {
        String valueDate = valueDateCcyInterbankSettledAmt.substring(0, 6);
        boolean clsTimeSet = false;
        boolean sndTimeSet = false;
        boolean rncTimeSet = false;

        while (rbTime.next())
        {
            String timeIndication = rbTime.getString("TimeIndication");
            if (timeIndication != null)
            {
                // For "/CLSTIME/0915+0100": startPos 0, endPos 8, code "CLSTIME", indication
                // "0915", sign "+", offset "0100"; each entry must follow this layout for the
                // substring calls to succeed.
                int startPos = timeIndication.indexOf('/');
                int endPos = timeIndication.indexOf('/', startPos+1);
                String code = timeIndication.substring(startPos+1, endPos);
                String indication = timeIndication.substring(endPos+1, endPos+5);
                String sign = timeIndication.substring(endPos+5, endPos+6);
                String offset = timeIndication.substring(endPos+6);

                if (code.equals("CLSTIME") && !clsTimeSet)
                {
                    clsTimeSet = true;
                    // The three-argument form uses a new GregorianCalendar, so the date part is
                    // today's date.
                    getSttlmTmReq().setCLSTm(mtToMxTimeOffset(indication, sign, offset));
                }
                else if (code.equals("SNDTIME") && !sndTimeSet)
                {
                    sndTimeSet = true;
                    getSttlmTmIndctn().setDbtDtTm(mtToMxDateTimeOffset(indication, sign, offset, valueDate));
                }
                else if (code.equals("RNCTIME") && !rncTimeSet)
                {
                    rncTimeSet = true;
                    getSttlmTmIndctn().setCdtDtTm(mtToMxDateTimeOffset(indication, sign, offset, valueDate));
                }
            }
        }
    }

    /**
     * The sender's address always becomes the instructing agent BIC. The debtor agent BIC is the
     * raw option A value or, if that is null, the sender BIC; it is not written when swiftToSwift
     * is set and option A is null. Only null triggers the fallback, so an empty option A is
     * written as it is.
     */
    protected void setSendersAddress(String orderingInstitutionA, String sendersAddress)
    {
        String orderingInstitution = orderingInstitutionA;
        sendersAddress = mtSWIFTAddressToMxBIC(sendersAddress);
        if (orderingInstitution == null)
        {
            orderingInstitution = sendersAddress;
        }
        getInstgAgtFinInstnIdCmbndId().setBIC(sendersAddress);
        if (!swiftToSwift || orderingInstitutionA != null)
        {
            getDbtrAgtFinInstnIdCmbndId().setBIC(orderingInstitution);
        }
    }

    /**
     * Turns a 12-character address into an 11-character BIC by dropping the character at index 8,
     * so "AAAABBCCXDDD" becomes "AAAABBCCDDD"; other lengths and null are returned unchanged.
     */
    protected String mtSWIFTAddressToMxBIC(String swiftAddress)
    {
        String mxBIC = swiftAddress;
        if (swiftAddress != null && swiftAddress.length() == 12)
        {
            mxBIC = swiftAddress.substring(0,8) +
                    swiftAddress.substring(9);
        }
        return mxBIC;
    }

    /**
     * Returns null when mtCode does not occur. The text starts five characters after the match,
     * which is just past mtCode when the code is five characters long, and it ends before the next
     * position that getNextCodePos reports for senderToReceiverCodes. A position of 0 or less
     * keeps the rest of the field. senderToReceiverInfo must be non-null.
     */
    protected String mt72ToMxText(String senderToReceiverInfo, String mtCode, int maxLength)
    {
        String mxText = null;
        int codePos = senderToReceiverInfo.indexOf(mtCode);
        if (codePos > -1)
        {
            mxText = senderToReceiverInfo.substring(codePos + 5);
            int nextCodePos = getNextCodePos(mxText, 0, senderToReceiverCodes);
            if (nextCodePos > 0)
            {
                mxText = mxText.substring(0, nextCodePos);
            }
            // Remove newlines and slashes
            mxText  = Text.replaceString(mxText,"//"," ");
            // This runs after the "//" replacement, so continuation lines join with a space: with
            // mtCode "/ABC/", the text "/ABC/FIRST\n//SECOND" yields "FIRST SECOND".
            mxText  = Text.replaceString(mxText,"\\n","");
            // Truncation comes after cleaning, so maxLength counts characters of the joined text.
            if (mxText.length() > maxLength)
            {
                mxText = mxText.substring(0,maxLength);
            }
        }
        return mxText;
    }

    /**
     * Strips the MT prefix from a party identifier line: "/C/12345" and "/D/12345" give "12345",
     * "//CH123456" gives "CH123456", and any other form loses only its first character, so
     * "/12345" gives "12345". The input must be non-null and non-empty.
     */
    protected String mtToMxFinInstAccount(String partyIdentifier)
    {
        String account = "";
        if (partyIdentifier.startsWith("/C/") || partyIdentifier.startsWith("/D/"))
        {
            account = partyIdentifier.substring(3);
        }
        else if (partyIdentifier.startsWith("//CH"))
        {
            account = partyIdentifier.substring(2);
        }
        else
        {
            account = partyIdentifier.substring(1);
        }
        return account;
    }

    /**
     * Joins the lines of a multi-line field with no separator, so "AB\nCD" becomes "ABCD"; null or
     * empty input returns an empty string.
     */
    protected String mtToMxRemittanceInformation(String mtRemittanceInfo)
    {
        String mxRemittanceInfo = "";
        if (mtRemittanceInfo != null && mtRemittanceInfo.length() > 0)
        {
            int length = (mtRemittanceInfo.split("\\\\n")).length;
            // split drops trailing empty strings, so a value made only of separators yields an
            // empty array and the raw value is returned.
            if (length < 1)
            {
                mxRemittanceInfo = mtRemittanceInfo;
            }
            else
            {
                for (int i=0; i<length; i++)
                {
                    mxRemittanceInfo += (mtRemittanceInfo.split("\\\\n"))[i];
                }
            }
        }
        return mxRemittanceInfo;
    }

    /**
     * Places the time on today's date, read from a new GregorianCalendar in the default zone.
     */
    protected Calendar mtToMxTimeOffset(String indication, String sign, String offset)
    {
        Calendar now = new GregorianCalendar();
        return mtToMxTimeOffset(indication, sign, offset, now);
    }

    /**
     * Convert MT time with offsets to an MX date time.  The date value is passed in as
     * a Calendar object.
     *
     * @param indication time in hhmm format
     * @param sign the sign indicating negative or positive offset
     * @param offset the offset in hhmm format
     * @param pCal the date expressed as a Calendar
     * @return Calendar  returns the calendar object for the date passed in, with time and timezone
     *					 adjusted.
     */
    protected Calendar mtToMxTimeOffset(String indication, String sign, String offset, Calendar pCal)
    {
        // Both indication and offset must start with four digits in hhmm form; seconds are always
        // zero.
        int hourOfDay = Integer.parseInt(indication.substring(0,2));
        int minute = Integer.parseInt(indication.substring(2,4));
        int second = 0;
        int year = pCal.get(Calendar.YEAR);
        int month = pCal.get(Calendar.MONTH);
        int day = pCal.get(Calendar.DATE);

        int offsetHours = Integer.parseInt(offset.substring(0,2));
        int offsetMinutes = Integer.parseInt(offset.substring(2,4));
        // For offset "0130": 1*3600000 + 30*60000 = 5400000 ms, negated to -5400000 when sign is
        // "-"; any other sign counts as positive.
        int offsetInMillis = offsetMinutes*60*1000 + offsetHours*60*60*1000;
        if (sign.equals("-"))
        {
            offsetInMillis = -offsetInMillis;
            offsetHours = -offsetHours;
            offsetMinutes = -offsetMinutes;
        }

        // A new calendar is built, so only the date fields of pCal are used. Setting ZONE_OFFSET
        // makes the hour and minute be read in the MT offset instead of the default zone, for
        // example 09:15 at +01:30.
        Calendar cal = new GregorianCalendar(year, month, day, hourOfDay, minute, second);
        cal.set(Calendar.ZONE_OFFSET, offsetInMillis);

        if (logger.isDebugEnabled())
        {
            String offsetTime = offset.substring(0,2) + ":" + offset.substring(2,4);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:SS" + sign + offsetTime);
            logger.debug("cal: [" + sdf.format(cal.getTime()) + "]");
        }

        return cal;
    }

    protected Calendar mtToMxDateTimeOffset(String indication, String sign, String offset, String date)
    {
        // The date is parsed as yyyyMMdd after formatDateTo8Chars, and the month is decremented
        // because Calendar counts January as 0. Only the year, month and day reach
        // mtToMxTimeOffset, which builds a fresh calendar from them.
        date = formatDateTo8Chars(date);
        int year = Integer.parseInt(date.substring(0,4));
        int month = Integer.parseInt(date.substring(4,6));
        int day = Integer.parseInt(date.substring(6,8));
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month-1);
        cal.set(Calendar.DATE, day);

        cal = mtToMxTimeOffset(indication, sign, offset, cal);

        if (logger.isDebugEnabled())
        {
            String offsetTime = offset.substring(0,2) + ":" + offset.substring(2,4);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS" + sign + offsetTime);
            logger.debug("cal: [" + sdf.format(cal.getTime()) + "]");
        }

        return cal;
    }

    /**
     * Splits a "//" party identifier into system letters and code. "//RT//" forms take the system
     * from indices 6-8, so "//RT//XY123" gives "XY" and "123"; other forms take it from indices
     * 2-4, so "//XY1234" gives "XY" and "1234". Identifiers of at most 8 characters (RT form) or 4
     * characters (others) leave both parts empty.
     */
    protected String mtToMxClearingIdentifier(String partyIdentifier)
    {
        String mxClearingIdentifier = "";
        String mxClearingSystem = "";
        String mtClearingSystem = "";
        String mtClearingCode = "";
        if (partyIdentifier.startsWith("//RT//") && partyIdentifier.length() > 8)
        {
            mtClearingSystem = partyIdentifier.substring(6,8);
            mtClearingCode = partyIdentifier.substring(8);
        }
        else if (!partyIdentifier.startsWith("//RT//") && partyIdentifier.length() > 4)
        {
            mtClearingSystem = partyIdentifier.substring(2,4);
            mtClearingCode = partyIdentifier.substring(4);
        }

        // Special cases:
        if (mtClearingSystem.equals("SW") && mtClearingCode.length() <= 5)
        {
            // An "SW" code of at most five characters maps to CHBCC, so "//SW12345" gives
            // "CHBCC12345"; longer SW codes and other systems go through mtToMxClearingSysList,
            // and systems it lacks keep their MT letters.
            mxClearingSystem = "CHBCC";
        }
        else if (mtToMxClearingSysList.containsKey(mtClearingSystem))
        {
            mxClearingSystem = mtToMxClearingSysList.get(mtClearingSystem);
        }
        else
        {
            mxClearingSystem = mtClearingSystem;
        }

        mxClearingIdentifier = mxClearingSystem + mtClearingCode;

        // The combined identifier is capped at 35 characters.
        if (mxClearingIdentifier.length() > 35)
        {
            mxClearingIdentifier = mxClearingIdentifier.substring(0,35);
        }

        return mxClearingIdentifier;
    }

    /**
     * Convert an MT date in the format YYMMDD to an MX date object, represented
     * as a Calendar.
     * @param date
     * @return Calendar	 As an MX date format when building the MX XMLBeans.
     */
    protected Calendar mtToMxDate(String date)
    {
        // Only year, month and day are set on a calendar that starts at the current moment, so its
        // time-of-day fields keep the current time.
        date = formatDateTo8Chars(date);
        int year = Integer.parseInt(date.substring(0,4));
        int month = Integer.parseInt(date.substring(4,6));
        // Note: Calendar months are numbered January = 0 whereas MT months are numbered January = 01
        int day = Integer.parseInt(date.substring(6,8));

        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month-1);
        cal.set(Calendar.DATE, day);
        cal.clear(Calendar.ZONE_OFFSET);

        if (logger.isDebugEnabled())
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            logger.debug("cal: [" + sdf.format(cal.getTime()) + "]");
        }

        return cal;
    }

    /**
     * Returns the first line as the name, or the whole value when it has only one line. With
     * several lines, a last line of exactly two characters or with a slash at index 2, such as
     * "XX" or "XX/TOWN/12345", is parsed into country, town and postcode. Any other last line
     * stays a plain address line, and the address is then added only when swiftToSwift is set.
     */
    protected String setPostalAddress1(String nameAndAddress, FinancialInstitutionIdentification3 financialInstId)
    {
        logger.debug("nameAndAddress = " + nameAndAddress);
        int numberOfLines = (nameAndAddress.split("\\\\n")).length;
        logger.debug("numberOfLines = " + numberOfLines);

        String name = nameAndAddress;
        if (numberOfLines > 1) // Then this is a name and address option
        {
            name = (nameAndAddress.split("\\\\n"))[0];
            String lastLine = (nameAndAddress.split("\\\\n"))[numberOfLines - 1];

            // Example: "XX/TOWN" fails this test and takes the structured branch, while "SOME
            // TEXT" passes and stays unstructured.
            if (lastLine.length() != 2 && (lastLine.length() <= 2 || !lastLine.substring(2,3).equals("/")))
            {
                if (swiftToSwift)
                {
                    PostalAddress1 postalAddress = financialInstId.addNewPstlAdr();
                    setPostalAddress (nameAndAddress, postalAddress, numberOfLines);
                }
            }
            else
            {
                PostalAddress1 postalAddress = financialInstId.addNewPstlAdr();
                setPostalAddress (nameAndAddress, postalAddress, numberOfLines, lastLine);
            }
        }

        return name;
    }

   /**
     * Generate a Postal address from a name and address, as represented by a
     * sequence of lines delimited by \n.
     * @param nameAndAddress
     * @param partyId
     * @return name	 The first line of the nameAddress is the name, which is returned.
     */
    protected String setPostalAddress1(String nameAndAddress, PartyIdentification8 partyId)
    {
        logger.debug("nameAndAddress = " + nameAndAddress);
        int numberOfLines = (nameAndAddress.split("\\\\n")).length;
        logger.debug("numberOfLines = " + numberOfLines);

        // Applies the same rules as the FinancialInstitutionIdentification3 overload, but attaches
        // the address to a party identification.
        String name = nameAndAddress;
        if (numberOfLines > 1) // Then this is a name and address option
        {
            name = (nameAndAddress.split("\\\\n"))[0];
            String lastLine = (nameAndAddress.split("\\\\n"))[numberOfLines - 1];

            if (lastLine.length() != 2 && (lastLine.length() <= 2 || !lastLine.substring(2,3).equals("/")))
            {
                if (swiftToSwift)
                {
                    PostalAddress1 postalAddress = partyId.addNewPstlAdr();
                    setPostalAddress (nameAndAddress, postalAddress, numberOfLines);
                }
            }
            else
            {
                PostalAddress1 postalAddress = partyId.addNewPstlAdr();
                setPostalAddress (nameAndAddress, postalAddress, numberOfLines, lastLine);
            }
        }

        return name;
    }

    protected void setPostalAddress(String nameAndAddress, PostalAddress1 postalAddress, int numberOfLines, String lastLine)
    {
        for (int i=1; i<numberOfLines; i++)
        {
            if (i < numberOfLines - 1)
            {
                postalAddress.addAdrLine((nameAndAddress.split("\\\\n"))[i]);
            }
            else
            {
                postalAddress.setCtry(lastLine.substring(0,2));
                if (lastLine.length() > 2)
                {
                    String town = lastLine.substring(3);
                    // The search starts at index 3, so the slash after the country is never
                    // matched and any hit is at least 3.
                    int slashPos = lastLine.indexOf("/",3);
                    if (slashPos > 0)
                    {
                        town = lastLine.substring(3,slashPos);
                        postalAddress.setPstCd(lastLine.substring(slashPos+1));
                    }
                    postalAddress.setTwnNm(town);
                }
            }
        }
    }

    /**
     * Copies every line after the name, the last included, as an address line without parsing.
     */
    protected void setPostalAddress(String nameAndAddress, PostalAddress1 postalAddress, int numberOfLines)
    {
        for (int i=1; i<numberOfLines; i++)
        {
            postalAddress.addAdrLine((nameAndAddress.split("\\\\n"))[i]);
        }
    }
}
