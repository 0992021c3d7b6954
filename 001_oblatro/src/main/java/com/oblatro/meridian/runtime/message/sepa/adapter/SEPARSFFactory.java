package com.oblatro.meridian.runtime.message.sepa.adapter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMReversalPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMStatusPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMReversalPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;

import org.apache.xmlbeans.XmlException;

import x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.Document;
import x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument;
import x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.FIToFIPaymentStatusReportV03;
import x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.S2SDDCurrencyAndAmount;
import x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.S2SDDCurrencyCode;
import x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.S2SDDGroupHeader5;
import x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.S2SDDOriginalGroupInformation1S2;
import x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.S2SDDOriginalTransactionReference1;
import x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.S2SDDPaymentTransactionInformation1;
import x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.S2SDDStatusReason1Choice;
import x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.S2SDDStatusReasonInformation2;
import x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.S2SDDTransactionGroupStatus1Code;
import x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.S2SDDTransactionIndividualStatus1Code;
import x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.S2SDDTransactionRejectReason3Code;

/**
 * This class is used to generate the status message for rejected MPM debit, reversal and return messages.
 * The generated status report carries the transaction status RJCT including a status reason signalling the
 * reject of the message.
 * 
 */
public class SEPARSFFactory {

   private static final String REJECT = "RJCT";
   private static final String REASON_CODE_ED05 = "ED05";
   
   /**
    * This method is used to create the status report for rejection of the message in RSF
    * 
    * @param msg
    * @param rsfStatusDocumentAdapter
    * @param status
    * @return PacsDocumentAdapter, or null if the external message type is not supported
    * @throws CommandException
    */
   public static PacsDocumentAdapter createStatusMsg(Message msg, SEPARSFStatusDocumentAdapter rsfStatusDocumentAdapter, String status)
         throws CommandException {
      try {
         final String externalMsgType = msg.getString(Fields.EXTERNALMESSAGETYPE.getName());
         // Dispatch is by the external message type field; a null type throws here, and any type
         // other than MPM debit, MPM reversal or return falls through and returns null.
         if(externalMsgType.equals(PacsUtil.MeridianExternalMessageName.MPMDEBIT.getType()))
            return createStatusMsgForDebit(msg, rsfStatusDocumentAdapter, status);
         if(externalMsgType.equals(PacsUtil.MeridianExternalMessageName.MPMREVERSAL.getType()))
            return createStatusMsgForReversal(msg, rsfStatusDocumentAdapter, status);
         if(externalMsgType.equals(PacsUtil.MeridianExternalMessageName.RETURN.getType()))
            return createStatusMsgForReturn(msg, rsfStatusDocumentAdapter, status);
     } catch (DataTypeException e) {
         // Data type, message and XML failures from the builders are all rewrapped as
         // CommandException with only the original text, so callers deal with a single exception
         // type.
         throw new CommandException(e.toString());
     } catch (MessageException e) {
        throw new CommandException(e.toString());
     } catch (XmlException e) {
        throw new CommandException(e.toString());
     }
      // Reached only when no branch matched; callers must handle a null adapter.
      return null;
   }

   /**
    * This method is used to create the status report for rejection of an MPM debit message
    * 
    * @param msg
    * @param rsfStatusDocumentAdapter
    * @param status
    * @return PacsDocumentAdapter
    * @throws XmlException
    * @throws MessageException
    */
   private static PacsDocumentAdapter createStatusMsgForDebit(Message msg, SEPARSFStatusDocumentAdapter rsfStatusDocumentAdapter,
         String status) throws XmlException, MessageException {

      // The cast assumes the factory returns a direct debit adapter for an MPM debit message; any
      // other adapter type throws ClassCastException.
      final MPMDirectDebitPacsMessageAdapter pacsMessageAdapter =
         (MPMDirectDebitPacsMessageAdapter) PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) msg);
      final String msgDirection = msg.getString(Fields.DIRECTION.getName());
      
      // Get the group header
      final S2SDDGroupHeader5 groupHeader = rsfStatusDocumentAdapter.getGroupHeader();
      
      // Get the original group information
      final S2SDDOriginalGroupInformation1S2 orgnlGrpInfo = rsfStatusDocumentAdapter.getOriginalGroupInfo();

      // Create the new pacs.002 document
      final DocumentDocument pacs2DocumentDocument = PacsDocumentFactory.newPacs002_001_03S2DD();

      // Get the new status message
      final Document pacs2Document = pacs2DocumentDocument.getDocument();
      final FIToFIPaymentStatusReportV03 pmtSts = pacs2Document.getFIToFIPmtStsRptS2();

      // Set the group header in the document
      pmtSts.addNewGrpHdr();
      // The group header from the RSF report replaces the freshly added element, so the new
      // document carries the same header values as the RSF report.
      pmtSts.setGrpHdr(groupHeader);

      // Set the original group information to the body
      pmtSts.addNewOrgnlGrpInfAndSts();
      // The original group information, including its status reason, is taken over from the RSF
      // report; group status and NbOfTxsPerSts are adjusted afterwards on this copy.
      pmtSts.setOrgnlGrpInfAndSts(orgnlGrpInfo);
      // Remove the NumberOfTransactionPerStatus
      removeNbOfTxsPerSts(pmtSts);
      // Set the group status to the given status
      pmtSts.getOrgnlGrpInfAndSts().setGrpSts(S2SDDTransactionGroupStatus1Code.Enum.forString(status));
      // Set the status element
      pmtSts.addNewTxInfAndSts();
      // Exactly one transaction entry was just added, so index 0 is that new entry.
      final S2SDDPaymentTransactionInformation1 newTxnInfAndSts = pmtSts.getTxInfAndStsArray(0);
      final Double msgID = msg.getDouble(Fields.MESSAGEID.getName());
      // The numeric message id is truncated to an int before use, so 1234.0 becomes "1234" and the
      // status id becomes "1234-RSF"; a null id throws on unboxing, and ids beyond the int range
      // do not convert faithfully.
      final String msgIDStr = String.valueOf(msgID.intValue());
      newTxnInfAndSts.setStsId(msgIDStr + "-RSF");

      // Set the remaining fields
      newTxnInfAndSts.setOrgnlEndToEndId(pacsMessageAdapter.getEndToEndId());
      // Only the first transaction id of the debit is reported.
      newTxnInfAndSts.setOrgnlTxId(pacsMessageAdapter.getTransactionId()[0]);
      newTxnInfAndSts.setTxSts((S2SDDTransactionIndividualStatus1Code.Enum.forString(REJECT)));

      // Set the status reason to the element
      S2SDDStatusReasonInformation2 newStsRsnInf = newTxnInfAndSts.addNewStsRsnInf();
      
      // Get the status reason originator BIC or BEI
      String stsRsnOrgntrBIC = getStsOrgntrBIC(orgnlGrpInfo);
      
      // If OrgntrBIC is still blank we need to get from the message
      if(Text.isBlank(stsRsnOrgntrBIC)) {
         // Used when the RSF report names no originator BIC; for debits there is no further
         // fallback, so the originator may stay blank.
         stsRsnOrgntrBIC = msg.getString(Fields.DESTINATIONADDRESS.getName());
      }
      
      // Whatever value was resolved above is written, even when it is still blank.
      newStsRsnInf.addNewOrgtr().addNewId().addNewOrgId().setBICOrBEI(stsRsnOrgntrBIC);

      // Set the reason using the rejection message
      S2SDDStatusReason1Choice statusRsn = orgnlGrpInfo.getStsRsnInf().getRsn();
      // The coded reason takes precedence over the proprietary text; if neither is present the
      // reason stays empty.
      String reasonCode = "";
      if(statusRsn != null) {
        if(statusRsn.getCd() != null) {
         reasonCode = statusRsn.getCd().toString();
        } else if(!Text.isBlank(statusRsn.getPrtry())) {
           reasonCode = statusRsn.getPrtry();
        }
      }
      
      // Only ED05 is written as a coded reason; every other reason, including an empty one when
      // the RSF report carries no reason, goes into the proprietary element, so a Rsn element is
      // always added.
      if(!Text.isBlank(reasonCode) && reasonCode.equals(REASON_CODE_ED05)) {
         newStsRsnInf.addNewRsn().setCd(S2SDDTransactionRejectReason3Code.Enum.forString(reasonCode));
      }
      else
         newStsRsnInf.addNewRsn().setPrtry(reasonCode);
      newTxnInfAndSts.setStsRsnInf(newStsRsnInf);

      // For outgoing debits the instructed agent is reported, otherwise the instructing agent,
      // each taken from the original debit.
      if(msgDirection.equalsIgnoreCase(Direction.OUTGOING.getDirection())) {
         newTxnInfAndSts.addNewInstdAgt().addNewFinInstnId().setBIC(pacsMessageAdapter.getInstdAgntBIC());
      } else {
         newTxnInfAndSts.addNewInstgAgt().addNewFinInstnId().setBIC(pacsMessageAdapter.getInstgAgntBIC());
      }

      final S2SDDOriginalTransactionReference1 newOrnlTxRef = newTxnInfAndSts.addNewOrgnlTxRef();
      final S2SDDCurrencyAndAmount newAmountAndCcy = newOrnlTxRef.addNewIntrBkSttlmAmt();
      newAmountAndCcy.setBigDecimalValue(pacsMessageAdapter.getInterBankSettlementAmtValue());
      newAmountAndCcy.setCcy(S2SDDCurrencyCode.Enum.forString(pacsMessageAdapter.getInterBankSettlementAmtCcy()));
      newOrnlTxRef.setIntrBkSttlmAmt(newAmountAndCcy);
      newOrnlTxRef.setIntrBkSttlmDt(pacsMessageAdapter.getInterBankSettlementDate());
      newOrnlTxRef.addNewDbtrAgt().addNewFinInstnId().setBIC(pacsMessageAdapter.getDbtrAgtBIC());
      newOrnlTxRef.addNewCdtrAgt().addNewFinInstnId().setBIC(pacsMessageAdapter.getCdtrAgtBIC());
      newTxnInfAndSts.setOrgnlTxRef(newOrnlTxRef);
      // The built pacs.002 document is wrapped in a generic adapter for the caller.
      final PacsDocumentAdapter newAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacs2DocumentDocument);
      return newAdapter;
   }

   /**
    * This method is used to create the status report for rejection of an MPM reversal message
    * 
    * @param msg
    * @param rsfStatusDocumentAdapter
    * @param status
    * @return PacsDocumentAdapter
    * @throws XmlException
    * @throws MessageException
    */
   private static PacsDocumentAdapter createStatusMsgForReversal(Message msg,
         SEPARSFStatusDocumentAdapter rsfStatusDocumentAdapter, String status) throws XmlException, MessageException {

      // The cast assumes a reversal adapter for an MPM reversal message; the document adapter
      // obtained next supplies the reversed amount and settlement date.
      final MPMReversalPacsMessageAdapter pacsMessageAdapter = (MPMReversalPacsMessageAdapter) PacsMessageAdapterFactory
            .getPacsMessageAdapter((XmlMessage) msg);
      final MPMReversalPacsDocumentAdapter pacsDocumentAdapter = (MPMReversalPacsDocumentAdapter) pacsMessageAdapter
            .getPacsDocumentAdapter();
      final String msgDirection = msg.getString(Fields.DIRECTION.getName());
      
      // Get the group header
      final S2SDDGroupHeader5 groupHeader = rsfStatusDocumentAdapter.getGroupHeader();
      
      // Get the original group information
      final S2SDDOriginalGroupInformation1S2 orgnlGrpInfo = rsfStatusDocumentAdapter.getOriginalGroupInfo();

      // Create the new pacs.002 document
      final DocumentDocument pacs2DocumentDocument = PacsDocumentFactory.newPacs002_001_03S2DD();

      // Get the new status message
      final Document pacs2Document = pacs2DocumentDocument.getDocument();
      final FIToFIPaymentStatusReportV03 pmtSts = pacs2Document.getFIToFIPmtStsRptS2();

      // Set the group header in the document
      pmtSts.addNewGrpHdr();
      pmtSts.setGrpHdr(groupHeader);

      // Set the original group information to the body
      pmtSts.addNewOrgnlGrpInfAndSts();
      pmtSts.setOrgnlGrpInfAndSts(orgnlGrpInfo);
      // Remove the NumberOfTransactionPerStatus
      removeNbOfTxsPerSts(pmtSts);
      // Set the group status to the given status
      pmtSts.getOrgnlGrpInfAndSts().setGrpSts(S2SDDTransactionGroupStatus1Code.Enum.forString(status));
      // Set the status element
      pmtSts.addNewTxInfAndSts();
      final S2SDDPaymentTransactionInformation1 newTxnInfAndSts = pmtSts.getTxInfAndStsArray(0);
      final Double msgID = msg.getDouble(Fields.MESSAGEID.getName());
      final String msgIDStr = String.valueOf(msgID.intValue());
      newTxnInfAndSts.setStsId(msgIDStr + "-RSF");
      // Set the remaining fields
      newTxnInfAndSts.setOrgnlEndToEndId(pacsMessageAdapter.getorgnlEndToEndId());
      // The reversal id of the rejected message is reported as the original transaction id.
      newTxnInfAndSts.setOrgnlTxId(pacsMessageAdapter.getReversalId());
      newTxnInfAndSts.setTxSts((S2SDDTransactionIndividualStatus1Code.Enum.forString(REJECT)));

      // Set the status reason to the element
      S2SDDStatusReasonInformation2 newStsRsnInf = newTxnInfAndSts.addNewStsRsnInf();
      
      // Get the status reason originator BIC or BEI
      String stsRsnOrgntrBIC = getStsOrgntrBIC(orgnlGrpInfo);
      
      // If OrgntrBIC is still blank we need to get from the message
      if(Text.isBlank(stsRsnOrgntrBIC)) {
         stsRsnOrgntrBIC = msg.getString(Fields.DESTINATIONADDRESS.getName());
         if (Text.isBlank(stsRsnOrgntrBIC)) {
            // Reversals and returns add a third fallback to the debtor BIC when the destination
            // address is also blank.
            stsRsnOrgntrBIC = pacsMessageAdapter.getDebtorBIC();
         }
      }
      
      newStsRsnInf.addNewOrgtr().addNewId().addNewOrgId().setBICOrBEI(stsRsnOrgntrBIC);

      // Set the reason using the rejection message
      S2SDDStatusReason1Choice statusRsn = orgnlGrpInfo.getStsRsnInf().getRsn();
      String reasonCode = "";
      if(statusRsn != null) {
        if(statusRsn.getCd() != null) {
         reasonCode = statusRsn.getCd().toString();
        } else if(!Text.isBlank(statusRsn.getPrtry())) {
           reasonCode = statusRsn.getPrtry();
        }
      }
      
      if(!Text.isBlank(reasonCode) && reasonCode.equals(REASON_CODE_ED05)) {
         newStsRsnInf.addNewRsn().setCd(S2SDDTransactionRejectReason3Code.Enum.forString(reasonCode));
      }
      else
         newStsRsnInf.addNewRsn().setPrtry(reasonCode);
      newTxnInfAndSts.setStsRsnInf(newStsRsnInf);

      // For outgoing reversals the debtor BIC becomes the instructed agent; otherwise the creditor
      // BIC becomes the instructing agent.
      if(msgDirection.equalsIgnoreCase(Direction.OUTGOING.getDirection())) {
         String instdAgent = pacsMessageAdapter.getDebtorBIC();
         newTxnInfAndSts.addNewInstdAgt().addNewFinInstnId().setBIC(instdAgent);
         
      } else {
         String instgAgent = pacsMessageAdapter.getCreditorBIC();
         newTxnInfAndSts.addNewInstgAgt().addNewFinInstnId().setBIC(instgAgent);
      }

      final S2SDDOriginalTransactionReference1 newOrnlTxRef = newTxnInfAndSts.addNewOrgnlTxRef();
      final S2SDDCurrencyAndAmount newAmountAndCcy = newOrnlTxRef.addNewIntrBkSttlmAmt();
      // The reversed settlement amount, not the original one, is reported together with its
      // currency.
      newAmountAndCcy.setBigDecimalValue(pacsDocumentAdapter.getRvsdIntrBkSttlmAmt().getBigDecimalValue());
      newAmountAndCcy.setCcy(S2SDDCurrencyCode.Enum.forString(pacsDocumentAdapter.getRvsdIntrBkSttlmAmt().getCcy()));
      newOrnlTxRef.setIntrBkSttlmAmt(newAmountAndCcy);
      newOrnlTxRef.setIntrBkSttlmDt(pacsDocumentAdapter.getInterBankSettlementDate());
      newOrnlTxRef.addNewDbtrAgt().addNewFinInstnId().setBIC(pacsMessageAdapter.getDebtorBIC());
      newOrnlTxRef.addNewCdtrAgt().addNewFinInstnId().setBIC(pacsMessageAdapter.getCreditorBIC());
      newTxnInfAndSts.setOrgnlTxRef(newOrnlTxRef);
      final PacsDocumentAdapter newAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacs2DocumentDocument);
      return newAdapter;
   }
   
   
   /**
    * This method is used to create the status report for rejection of a return message
    * 
    * @param msg
    * @param rsfStatusDocumentAdapter
    * @param status
    * @return PacsDocumentAdapter
    * @throws XmlException
    * @throws MessageException
    * @throws DataTypeException 
    */
   private static PacsDocumentAdapter createStatusMsgForReturn(Message msg,
         SEPARSFStatusDocumentAdapter rsfStatusDocumentAdapter, String status) throws XmlException,
         DataTypeException, MessageException {

      // The cast assumes a status adapter for a return message; its document adapter supplies the
      // returned amount, agents and the status id.
      final MPMStatusPacsMessageAdapter pacsMessageAdapter = (MPMStatusPacsMessageAdapter) PacsMessageAdapterFactory
            .getPacsMessageAdapter((XmlMessage) msg);
      final MPMStatusPacsDocumentAdapter pacsDocumentAdapter = (MPMStatusPacsDocumentAdapter) pacsMessageAdapter
            .getPacsDocumentAdapter();
      final String msgDirection = msg.getString(Fields.DIRECTION.getName());
      
      // Get the group header
      final S2SDDGroupHeader5 groupHeader = rsfStatusDocumentAdapter.getGroupHeader();
      
      // Get the original group information
      final S2SDDOriginalGroupInformation1S2 orgnlGrpInfo = rsfStatusDocumentAdapter.getOriginalGroupInfo();

      // Create the new pacs.002 document
      final DocumentDocument pacs2DocumentDocument = PacsDocumentFactory.newPacs002_001_03S2DD();

      // Get the new status message
      final Document pacs2Document = pacs2DocumentDocument.getDocument();
      final FIToFIPaymentStatusReportV03 pmtSts = pacs2Document.getFIToFIPmtStsRptS2();

      // Set the group header in the document
      pmtSts.addNewGrpHdr();
      pmtSts.setGrpHdr(groupHeader);

      // Set the original group information to the body
      pmtSts.addNewOrgnlGrpInfAndSts();
      pmtSts.setOrgnlGrpInfAndSts(orgnlGrpInfo);
      // Remove the NumberOfTransactionPerStatus
      removeNbOfTxsPerSts(pmtSts);
      // Set the group status to the given status
      pmtSts.getOrgnlGrpInfAndSts().setGrpSts(S2SDDTransactionGroupStatus1Code.Enum.forString(status));
      // Set the status element
      pmtSts.addNewTxInfAndSts();
      final S2SDDPaymentTransactionInformation1 newTxnInfAndSts = pmtSts.getTxInfAndStsArray(0);
      final Double msgID = msg.getDouble(Fields.MESSAGEID.getName());
      final String msgIDStr = String.valueOf(msgID.intValue());
      newTxnInfAndSts.setStsId(msgIDStr + "-RSF");
      // Set the remaining fields
      newTxnInfAndSts.setOrgnlEndToEndId(pacsMessageAdapter.getorgnlEndToEndId());
      // The status id of the return is reported as the original transaction id.
      newTxnInfAndSts.setOrgnlTxId(pacsDocumentAdapter.getStatusId());
      newTxnInfAndSts.setTxSts((S2SDDTransactionIndividualStatus1Code.Enum.forString(REJECT)));

      // Set the status reason to the element
      S2SDDStatusReasonInformation2 newStsRsnInf = newTxnInfAndSts.addNewStsRsnInf();
      
      // Get the status reason originator BIC or BEI
      String stsRsnOrgntrBIC = getStsOrgntrBIC(orgnlGrpInfo);
      
      // If OrgntrBIC is still blank we need to get from the message
      if(Text.isBlank(stsRsnOrgntrBIC)) {
         stsRsnOrgntrBIC = msg.getString(Fields.DESTINATIONADDRESS.getName());
         if (Text.isBlank(stsRsnOrgntrBIC)) {
            stsRsnOrgntrBIC = pacsMessageAdapter.getDebtorBIC();
         }
      }
      
      newStsRsnInf.addNewOrgtr().addNewId().addNewOrgId().setBICOrBEI(stsRsnOrgntrBIC);

      // Set the reason using the rejection message
      S2SDDStatusReason1Choice statusRsn = orgnlGrpInfo.getStsRsnInf().getRsn();
      String reasonCode = "";
      if(statusRsn != null) {
        if(statusRsn.getCd() != null) {
         reasonCode = statusRsn.getCd().toString();
        } else if(!Text.isBlank(statusRsn.getPrtry())) {
           reasonCode = statusRsn.getPrtry();
        }
      }
      
      if(!Text.isBlank(reasonCode) && reasonCode.equals(REASON_CODE_ED05)) {
         newStsRsnInf.addNewRsn().setCd(S2SDDTransactionRejectReason3Code.Enum.forString(reasonCode));
      }
      else
         newStsRsnInf.addNewRsn().setPrtry(reasonCode);
      newTxnInfAndSts.setStsRsnInf(newStsRsnInf);

      // Return agents are mirrored against debits and reversals: outgoing sets the instructing
      // agent from the creditor agent, incoming sets the instructed agent from the debtor agent.
      if(msgDirection.equalsIgnoreCase(Direction.OUTGOING.getDirection())) {
         // Requires the creditor agent with a BIC in the return document; an absent agent or BIC
         // throws a NullPointerException.
         String instgAgtBIC = pacsDocumentAdapter.getCdtrAgt(true).getFinInstnId().getBIC().toString();
         newTxnInfAndSts.addNewInstgAgt().addNewFinInstnId().setBIC(instgAgtBIC);
         
      } else {
         String instdAgtBIC = pacsDocumentAdapter.getDbtrAgt(true).getFinInstnId().getBIC().toString();
         newTxnInfAndSts.addNewInstdAgt().addNewFinInstnId().setBIC(instdAgtBIC);
         
      }

      final S2SDDOriginalTransactionReference1 newOrnlTxRef = newTxnInfAndSts.addNewOrgnlTxRef();
      final S2SDDCurrencyAndAmount newAmountAndCcy = newOrnlTxRef.addNewIntrBkSttlmAmt();
      // The returned settlement amount and its currency are reported.
      newAmountAndCcy.setBigDecimalValue(pacsDocumentAdapter.getRtrdIntrBkSttlmAmt());
      newAmountAndCcy.setCcy(S2SDDCurrencyCode.Enum.forString(pacsDocumentAdapter.getRtrdIntrBkSttlmAmtCcy()));
      newOrnlTxRef.setIntrBkSttlmAmt(newAmountAndCcy);
      newOrnlTxRef.setIntrBkSttlmDt(pacsDocumentAdapter.getInterBankSettlementDate());
      // Both agent BICs must be present in the return document, otherwise this throws a
      // NullPointerException.
      newOrnlTxRef.addNewDbtrAgt().addNewFinInstnId().setBIC(pacsDocumentAdapter.getDbtrAgt(true).getFinInstnId().getBIC().toString());
      newOrnlTxRef.addNewCdtrAgt().addNewFinInstnId().setBIC(pacsDocumentAdapter.getCdtrAgt(true).getFinInstnId().getBIC().toString());
      newTxnInfAndSts.setOrgnlTxRef(newOrnlTxRef);
      final PacsDocumentAdapter newAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacs2DocumentDocument);
      return newAdapter;
   }
  
   private static void removeNbOfTxsPerSts(FIToFIPaymentStatusReportV03 pmtSts) {

      // The group status is read before the caller overwrites it, so this sees the status copied
      // from the RSF report; NbOfTxsPerSts entries are stripped only when that copied status is
      // PART, and any other status keeps them.
      if(pmtSts.getOrgnlGrpInfAndSts().getGrpSts().equals(S2SDDTransactionGroupStatus1Code.PART)) {
         final int numberOfTransactionPerStatusArrayLength =
            pmtSts.getOrgnlGrpInfAndSts().getNbOfTxsPerStsArray().length;
         for(int i = 0; i < numberOfTransactionPerStatusArrayLength; i++) {
            // Index 0 is removed each pass because every removal shifts the remaining entries
            // down; the length is captured once before the loop so the count does not shrink while
            // iterating. With 3 entries, three removals at index 0 empty the array.
            pmtSts.getOrgnlGrpInfAndSts().removeNbOfTxsPerSts(0);
         }
      }
   }
   
   private static String getStsOrgntrBIC(S2SDDOriginalGroupInformation1S2 orgnlGrpInfo) {
      
      // Each step of the chain may be absent in the RSF report, so every level is checked before
      // descending; any missing level yields null and the callers then fall back to the message
      // destination address.
      if (orgnlGrpInfo != null
            && orgnlGrpInfo.getStsRsnInf() != null
            && orgnlGrpInfo.getStsRsnInf().getOrgtr() != null
            && orgnlGrpInfo.getStsRsnInf().getOrgtr().getId() != null
            && orgnlGrpInfo.getStsRsnInf().getOrgtr().getId().getOrgId() != null
            && orgnlGrpInfo.getStsRsnInf().getOrgtr().getId().getOrgId().getBICOrBEI() != null) {
         return orgnlGrpInfo.getStsRsnInf().getOrgtr().getId().getOrgId().getBICOrBEI();
      }
      else return null;
   }
}
