/*
 * Copies data from a SEPA credit transfer into the original-transaction-reference block of a
 * recall, answer or return. copyCTtoOrgnlTxRef reads the first FIToFICstmrCdtTrf entry and walks
 * its CdtTrfTxInf entries. For each entry it writes settlement and payment type data chosen by the
 * message type string, then passes each party, account, agent and remittance sub-block to the
 * recursive copyRepeatBlock. The class holds no state of its own; everything lives in the messages
 * passed in.
 */
package com.oblatro.meridian.messagemanager.messageassembler;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class SEPACommon {

    public static final Logger logger = Logger.getLogger(SepaRecallMessage.class);

    /**
     * Fills orgnlTxRef in place and returns the same object; a null creditTransfer returns it
     * untouched. "NegativeAnswer" adds amount, date and clearing system; "PositiveAnswer" and
     * "Return" add only the date; "Recall" adds only the clearing system; any other string gets
     * just the common parts.
     */
    public static Message copyCTtoOrgnlTxRef(Message creditTransfer, Message orgnlTxRef,
        String messageType) throws IndexOutOfBoundsException, MeridianException {
        if (creditTransfer != null) {
            RepeatBlock srcCTMsgRoot = creditTransfer.getRepeatBlock("FIToFICstmrCdtTrf");
            // Moves to the first FIToFICstmrCdtTrf entry so the nested lookups read from it; the
            // boolean result is ignored and later entries are not visited.
            srcCTMsgRoot.next();
            RepeatBlock srcCdtTrfTxInf = srcCTMsgRoot.getRepeatBlock("CdtTrfTxInf");
            // Each CdtTrfTxInf entry appends its own SttlmInf and PmtTpInf elements, so two source
            // transactions give two of each in orgnlTxRef.
            while (srcCdtTrfTxInf.next()) {
                String element = "";
                Message dstSttlmInf, dstClrSys;
                if ("NegativeAnswer".equals(messageType)) {
                    element = "IntrBkSttlmAmt";
                    // The amount is read through the helper from the root rather than from
                    // srcCdtTrfTxInf, and the currency attribute is set to EUR whatever the source
                    // holds.
                    orgnlTxRef.setField(element, getIntrBkSttlmAmtFromCT(srcCTMsgRoot));
                    orgnlTxRef.getField(element).setAttribute("Ccy", "EUR");
                }
                if ("PositiveAnswer".equals(messageType)
                    || "NegativeAnswer".equals(messageType)
                    || "Return".equals(messageType)) {
                    element = "IntrBkSttlmDt";
                    orgnlTxRef.setField(element, getIntrBkSttlmDtFromCT(srcCTMsgRoot));
                }
                dstSttlmInf = orgnlTxRef.getRepeatBlock("SttlmInf").addElement();
                element = "SttlmMtd";
                dstSttlmInf.setField(element, "CLRG");
                if ("Recall".equals(messageType) || "NegativeAnswer".equals(messageType)) {
                    dstClrSys = dstSttlmInf.getRepeatBlock("ClrSys").addElement();
                    dstClrSys.setField("Prtry", "ST2");
                }

                RepeatBlock srcPmtTpInf = srcCdtTrfTxInf.getRepeatBlock("PmtTpInf");
                // One PmtTpInf element with service level SEPA is created per transaction;
                // LclInstrm and CtgyPurp from every source PmtTpInf entry are then appended into
                // this same element.
                Message dstPmtTpInf = orgnlTxRef.getRepeatBlock("PmtTpInf").addElement();
                Message dstSvcLvl = dstPmtTpInf.getRepeatBlock("SvcLvl").addElement();
                dstSvcLvl.setField("Cd", "SEPA");
                while (srcPmtTpInf.next()) {
                    RepeatBlock srcLclInstrm = srcPmtTpInf.getRepeatBlock("LclInstrm");
                    Message dstLclInstrm = dstPmtTpInf.getRepeatBlock("LclInstrm");
                    copyRepeatBlock(srcLclInstrm, dstLclInstrm);
                    RepeatBlock srcCtgyPurp = srcPmtTpInf.getRepeatBlock("CtgyPurp");
                    Message dstCtgyPurp = dstPmtTpInf.getRepeatBlock("CtgyPurp");
                    copyRepeatBlock(srcCtgyPurp, dstCtgyPurp);
                }

                // copyRepeatBlock appends one target item per source item, so an empty source
                // block adds nothing to its target.
                RepeatBlock srcRmtInf = srcCdtTrfTxInf.getRepeatBlock("RmtInf");
                Message dstRmtInf = orgnlTxRef.getRepeatBlock("RmtInf");
                copyRepeatBlock(srcRmtInf, dstRmtInf);
                RepeatBlock srcUltmtDbtr = srcCdtTrfTxInf.getRepeatBlock("UltmtDbtr");
                Message dstUltmtDbtr = orgnlTxRef.getRepeatBlock("UltmtDbtr");
                copyRepeatBlock(srcUltmtDbtr, dstUltmtDbtr);
                RepeatBlock srcDbtr = srcCdtTrfTxInf.getRepeatBlock("Dbtr");
                Message dstDbtr = orgnlTxRef.getRepeatBlock("Dbtr");
                copyRepeatBlock(srcDbtr, dstDbtr);
                RepeatBlock srcDbtrAcct = srcCdtTrfTxInf.getRepeatBlock("DbtrAcct");
                Message dstDbtrAcct = orgnlTxRef.getRepeatBlock("DbtrAcct");
                copyRepeatBlock(srcDbtrAcct, dstDbtrAcct);
                RepeatBlock srcDbtrAgt = srcCdtTrfTxInf.getRepeatBlock("DbtrAgt");
                Message dstDbtrAgt = orgnlTxRef.getRepeatBlock("DbtrAgt");
                copyRepeatBlock(srcDbtrAgt, dstDbtrAgt);
                RepeatBlock srcCdtrAgt = srcCdtTrfTxInf.getRepeatBlock("CdtrAgt");
                Message dstCdtrAgt = orgnlTxRef.getRepeatBlock("CdtrAgt");
                copyRepeatBlock(srcCdtrAgt, dstCdtrAgt);
                RepeatBlock srcCdtr = srcCdtTrfTxInf.getRepeatBlock("Cdtr");
                Message dstCdtr = orgnlTxRef.getRepeatBlock("Cdtr");
                copyRepeatBlock(srcCdtr, dstCdtr);
                RepeatBlock srcCdtrAcct = srcCdtTrfTxInf.getRepeatBlock("CdtrAcct");
                Message dstCdtrAcct = orgnlTxRef.getRepeatBlock("CdtrAcct");
                copyRepeatBlock(srcCdtrAcct, dstCdtrAcct);
                RepeatBlock srcUltmtCdtr = srcCdtTrfTxInf.getRepeatBlock("UltmtCdtr");
                Message dstUltmtCdtr = orgnlTxRef.getRepeatBlock("UltmtCdtr");
                copyRepeatBlock(srcUltmtCdtr, dstUltmtCdtr);
            }
        }
        return orgnlTxRef;
    }

    /**
     * Deep copies source into target by recursing on the kind of node. Both sides must be the same
     * kind, and the Message branch casts both to MessageImpl; a mismatch ends in
     * ClassCastException.
     */
    public static void copyRepeatBlock(Object source, Object target) throws MessageException {
        // RepeatBlock is tested first because a RepeatBlock is also a Message, and it needs a
        // fresh target element per source item rather than a name-by-name copy.
        if (source instanceof RepeatBlock && target instanceof RepeatBlock) {
            Iterator it = ((RepeatBlock) source).iterator();
            while (it.hasNext()) {
                copyRepeatBlock(it.next(), ((RepeatBlock) target).addElement());
            }
        } else if (source instanceof Message && target instanceof Message) {
            ((MessageImpl) target).set(((MessageImpl) source).getString());
            // After the node's own value is copied, each named child goes into the target's
            // element of the same name.
            Iterator it = ((MessageImpl) source).getNameListIterator();
            while (it.hasNext()) {
                String nextElementName = (String) it.next();
                copyRepeatBlock(((MessageImpl) source).getElement(nextElementName),
                    ((MessageImpl) target).getElement(nextElementName));
            }
        } else if (source instanceof Field && target instanceof Field) {
            ((Field) target).set((Field) source);
        } else {
            throw new ClassCastException("Error copying RepeatBlock, "
                + ((Field) source).getFieldName() + " is a different object from "
                + target);
        }
    }

    /**
     * Removes all hyphens or, only when there are none, all slashes, so a value holding both keeps
     * its slashes; null passes through unchanged.
     */
    public static String stripDateSeparators(String date) {
        if ((date != null) && (date.indexOf("-") != -1)) {
            date = date.replaceAll("[-]", "");
        } else if ((date != null) && (date.indexOf("/") != -1)) {
            date = date.replaceAll("[/]", "");
        }

        return date;
    }

    /**
     * Takes the date from the CdtTrfTxInf entry reached by next(), falling back to the group
     * header when that is blank; gives an empty string when neither block has an entry.
     */
    private static String getIntrBkSttlmDtFromCT(Message ctMsgRoot) throws MeridianException {
        String intrBkSttlmDt = "";
        RepeatBlock cdtTrfTxInf = ctMsgRoot.getRepeatBlock("CdtTrfTxInf");
        if (cdtTrfTxInf.next()) {
            intrBkSttlmDt = cdtTrfTxInf.getString("IntrBkSttlmDt");
        }
        if (Text.isBlank(intrBkSttlmDt)) {
            RepeatBlock grpHdr = ctMsgRoot.getRepeatBlock("GrpHdr");
            if (grpHdr.next()) {
                intrBkSttlmDt = grpHdr.getString("IntrBkSttlmDt");
            }
        }
        return intrBkSttlmDt;
    }

    /**
     * No group-header fallback here: an empty string is returned when CdtTrfTxInf has no entry.
     */
    private static String getIntrBkSttlmAmtFromCT(Message ctMsgRoot) throws MeridianException {
        String intrBkSttlmAmt = "";
        RepeatBlock cdtTrfTxInf = ctMsgRoot.getRepeatBlock("CdtTrfTxInf");
        if (cdtTrfTxInf.next()) {
            intrBkSttlmAmt = cdtTrfTxInf.getString("IntrBkSttlmAmt");
        }
        return intrBkSttlmAmt;
    }

}
