/*
 * Maps an incoming FTFR12 message onto an MPM status PACS message. transform first finds the
 * original outgoing message by decoding the id held at the end of the source's URC and browsing
 * the transmitted-to-CSM queue. It then fills the target adapter from the source's OMAD fields
 * (message id, creation time, user-defined fields) and from the original (name id, message id,
 * control sum, originator identifier). The original's type, found by isPayment, isDirectDebit,
 * isCancellation and isResponse, decides which amount and which party's identifiers are copied.
 * Errors inside transform are logged, not thrown.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.AbstractTransformationMapping;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class FTFR12_To_ISO20022_MPMStatus extends AbstractTransformationMapping
{
  private static final Logger logger = Logger.getLogger(AbstractIncomingSubMsgMapper.class.getName());

  private static final Object PARSE_EXCEPTION_MESSAGE =
      "Error encountered while parsing output date and time.";

  /*
   * (non-Javadoc)
   * @see com.oblatro.meridian.userapi.csm.AbstractTransformationMapping#transform(com.oblatro.meridian.userapi.domainobjects.TransformationMapping
   * , com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.Message, java.lang.Object[])
   */
  @Override
  public Message transform(TransformationMapping mapping, Message sourceMessage, Message targetMessage,
      Object... args) throws TransformationMappingException
  {
    // Every failure below ends in one of the two catch blocks, including the
    // TransformationMappingException for a missing original, a failed cast or a malformed URC. The
    // caller therefore always gets targetMessage back, possibly only partly filled.
    try
    {
      MPMStatusPacsMessageAdapter adapter = (MPMStatusPacsMessageAdapter) PacsMessageAdapterFactory
          .getPacsMessageAdapter((XmlMessage) targetMessage);
      // A blank URC makes getOriginalMessage return null, so mapping stops at the throw below.
      PacsMessageAdapter originalMessageAdapter = getOriginalMessage(
          sourceMessage.getString(FedFields.URC.getName()));
      if (originalMessageAdapter == null)
      {
        throw new TransformationMappingException(
            "Exception encountered mapping " + sourceMessage.getMessageName() + " to a FED message.");
      }

      String omad = FTFR12OmadHelper.getOmad(sourceMessage);
      String outputCycleYear = getOutputCycleYear(sourceMessage);

      String originalMessageNameId =
          getOriginalMessageNameId(originalMessageAdapter);

      // The message id is the 4-digit output cycle year followed by the OMAD. For example, year 7
      // and cycle date 45 give the prefix "00070045".
      adapter.setMessageId(outputCycleYear + omad);
      adapter.setCreationDateTime(getCreationDateTime(sourceMessage));
      adapter.setOriginalMessageNameId(originalMessageNameId);
      // The status always covers exactly one original transaction and reports the fixed group
      // status ACTC.
      adapter.setOriginalNumberOfTransactions("1");
      adapter.setGroupStatus("ACTC");
      adapter.setOriginalMessageId(originalMessageAdapter.getMessageId());
      setOriginalControlSum(adapter, originalMessageAdapter);
      setIdentifier(adapter, originalMessageAdapter);

      // The input date and time is zero-padded to eight digits, so 9301200 becomes "09301200", and
      // is stored under its FED field name.
      String inputDateNTime = getInputDtAndTm(sourceMessage);
      if (!Text.isBlank(inputDateNTime))
      {
        adapter.setUserDefinedFields(FedFields.FTFR12_INPUT_DATE_N_TIME.getName(), inputDateNTime);
      }

      String inputFRBAppId = sourceMessage.getString(FedFields.FTFR12_INPUT_FRB_APPLICATIONID.getName());
      if (!Text.isBlank(inputFRBAppId))
      {
        adapter.setUserDefinedFields(FedFields.FTFR12_INPUT_FRB_APPLICATIONID.getName(), inputFRBAppId);
      }

      // The status code is read as text but parsed as a number, so "3.0" is stored as "3".
      // Non-numeric text throws NumberFormatException, which reaches the generic catch and leaves
      // the later fields unset.
      String msgStatusCD = sourceMessage.getString(FedFields.FTFR12_MSGSTATUS_CD.getName());
      if (!Text.isBlank(msgStatusCD))
      {
        adapter.setUserDefinedFields(FedFields.FTFR12_MSGSTATUS_CD.getName(),
            String.format("%01d",new Double(msgStatusCD).intValue()));       
      }

      String msgDuplicationCD = sourceMessage.getString(FedFields.FTFR12_MSGDUPLICATIONCODE.getName());
      if (!Text.isBlank(msgDuplicationCD))
      {
        adapter.setUserDefinedFields(FedFields.FTFR12_MSGDUPLICATIONCODE.getName(), msgDuplicationCD);
      }
      double outputSequenceDbl = sourceMessage.getDouble(FedFields.FTFR12_OUTPUTSEQUENCENUMBER.getName());
      // The sequence number is padded to six digits, so 42 gives "000042". The width is only a
      // minimum, so longer numbers keep all their digits.
      String outputSequence = String.format("%06d", new Double(outputSequenceDbl).intValue());
      if (!Text.isBlank(outputSequence))
      {
        adapter.setUserDefinedFields(FedFields.FTFR12_OUTPUTSEQUENCENUMBER.getName(), outputSequence);
      }
    }
    catch (MessageException | UnsupportedOperationException e)
    {
      // These two exception types only print a stack trace; every other exception is logged with
      // the source message name but without its cause.
      e.printStackTrace();
    }
    catch (Exception e)
    {
      logger.error("Exception encountered mapping " + sourceMessage.getMessageName() + " to a FED message.");
    }
    return targetMessage;
  }

  /**
   * Payment is checked first, then direct debit. Any other original, cancellations and responses
   * included, reports the PACS_002 type.
   */
  private String getOriginalMessageNameId(PacsMessageAdapter originalMessageAdapter)
  {
    if (isPayment(originalMessageAdapter))
    {
      return PacsUtil.PacsType.PACS_008_001_01MPM.getType();
    }
    else if (isDirectDebit(originalMessageAdapter))
    {
      return PacsUtil.PacsType.PACS_003_001_01MPM.getType();
    }
    else
    {
      return PacsUtil.PacsType.PACS_002_001_02MPM.getType();
    }
  }

  /**
   * Payments, direct debits and cancellations supply their own interbank settlement amount; any
   * other original supplies its OrgnlIntrBkSttlmAmtStatus value.
   */
  private void setOriginalControlSum(MPMStatusPacsMessageAdapter adapter,
      PacsMessageAdapter originalMessageAdapter)
  {
    BigDecimal amt;
    if (isPaymentOrDirectDebitOrCancellation(originalMessageAdapter))
    {
      amt = originalMessageAdapter.getInterBankSettlementAmtValue();
    }
    else
    {
      amt = originalMessageAdapter.getOrgnlIntrBkSttlmAmtStatus();
    }
    adapter.setOriginalControlSum(amt);
  }

  private boolean isPaymentOrDirectDebitOrCancellation(PacsMessageAdapter originalMessageAdapter)
  {
    return isPayment(originalMessageAdapter) || isCancellation(originalMessageAdapter)
        || isDirectDebit(originalMessageAdapter);
  }

  /**
   * Sets at most one status originator identifier. Candidates come from the debtor for payments,
   * cancellations and responses (through different getters), and from the creditor otherwise,
   * direct debits included. The ABA number comes from the group header instructing agent for
   * payments and direct debits, and from the instructing agent otherwise.
   */
  private void setIdentifier(MPMStatusPacsMessageAdapter adapter,
      PacsMessageAdapter originalMessageAdapter)
  {
    String bic = null;
    String prtyId = null;
    String prtyAcctId = null;
    String duns = null;
    String uschu = null;
    String psstptNb = null;
    String taxIdNb = null;
    String drvsLicNb = null;
    String alnRegnNb = null;
    String mplyrIdNb = null;
    String othrId = null;
    String abaNumber = null;

    boolean isPayment = isPayment(originalMessageAdapter);
    boolean isCancellation = isCancellation(originalMessageAdapter);
    boolean isDirectDebit = isDirectDebit(originalMessageAdapter);

    // Only the second branch uses isResponse, but it also decides where the proprietary account id
    // sits in the priority chain below.
    boolean isResponse = isResponse(originalMessageAdapter);
    if (isPayment || isCancellation)
    {
      bic = originalMessageAdapter.getDbtrOrgIdBic();
      prtyId = originalMessageAdapter.getDbtrOrgIdPrtryId();
      prtyAcctId = originalMessageAdapter.getDbtrAcctIdPrtryAcctId();
      duns = originalMessageAdapter.getDbtrOrgIdDUNS();
      uschu = originalMessageAdapter.getDbtrOrgIdUSCHU();
      psstptNb = originalMessageAdapter.getDbtridPrvtIdPssptNb();
      taxIdNb = originalMessageAdapter.getDbtridPrvtIdTaxIdNb();
      drvsLicNb = originalMessageAdapter.getDbtridPrvtIdDrvrsLicNb();
      alnRegnNb = originalMessageAdapter.getDbtridPrvtIdAlinRegnNb();
      mplyrIdNb = originalMessageAdapter.getDbtrIdPrvtIdMplyrId();
      othrId = originalMessageAdapter.getDbtridPrvtIdOthrId();
      
    }
    else if (isResponse)
    {
      bic = originalMessageAdapter.getDbtrBIC();
      prtyId = originalMessageAdapter.getDbtrIdOrgIdPrtryIdId();
      prtyAcctId = originalMessageAdapter.getDbtrAcctIdPrtryAcctId();
      duns = originalMessageAdapter.getDbtrDUNS();
      uschu = originalMessageAdapter.getDbtrUSCHU();
      psstptNb = originalMessageAdapter.getDbtridPrvtIdPssptNb();
      taxIdNb = originalMessageAdapter.getDbtridPrvtIdTaxIdNb();
      drvsLicNb = originalMessageAdapter.getDbtridPrvtIdDrvrsLicNb();
      alnRegnNb = originalMessageAdapter.getDbtridPrvtIdAlinRegnNb();
      mplyrIdNb = originalMessageAdapter.getDbtrIdPrvtIdMplyrIdNb();
      othrId = originalMessageAdapter.getDbtridPrvtIdOthrId();
      
    }
    else
    {
      bic = originalMessageAdapter.getCdtrBIC();
      prtyId = originalMessageAdapter.getCdtrIdOrgIdPrtryIdId();
      prtyAcctId = originalMessageAdapter.getCdtrAcctIdPrtryAcctId();
      duns = originalMessageAdapter.getCdtrDUNS();
      uschu = originalMessageAdapter.getCdtrUSCHU();
      psstptNb = originalMessageAdapter.getCdtridPrvtIdPssptNb();
      taxIdNb = originalMessageAdapter.getCdtridPrvtIdTaxIdNb();
      drvsLicNb = originalMessageAdapter.getCdtrIdPrvtIdDrvrsLicNb();
      alnRegnNb = originalMessageAdapter.getCdtrIdPrvtIdAlnRegnNb();
      mplyrIdNb = originalMessageAdapter.getCdtrIdPrvtIdMplyrIdNb();
      othrId = originalMessageAdapter.getCdtrIdPrvtIdOthrId();
    }
    if (isPayment || isDirectDebit)
    {
      abaNumber = originalMessageAdapter.getGrpHdrInstgAgtClrSysMemId();
    }
    else
    {
      abaNumber = originalMessageAdapter.getInstgAgtFinInstnIdClrSysMmbId();
    }
    // Only the first non-blank candidate is set, in this order: BIC, proprietary id, proprietary
    // account id, DUNS, USCHU, passport, tax id, driver's licence, alien registration, employer
    // id, other id, ABA number. If every candidate is blank, nothing is set.
    if (!Text.isBlank(bic))
    {
      adapter.setStatusOriginatorOrgIdBIC(bic);
    }
    else if (!Text.isBlank(prtyId))
    {
      adapter.setStatusOriginatorOrgIdPrtryIdId(prtyId);
    }
    else if (!Text.isBlank(prtyAcctId) && !isResponse)
    {
      adapter.setStatusOriginatorOrgIdPrtryIdId(prtyAcctId);
    }
    else if (!Text.isBlank(duns))
    {
      adapter.setStatusOriginatorIdDUNS(duns);
    }
    else if (!Text.isBlank(uschu))
    {
      adapter.setStatusOriginatorOrgIdUSCHU(uschu);
    }
    else if (!Text.isBlank(psstptNb))
    {
      adapter.setStatusOriginatorPrvtIdPsptNb(psstptNb);
    }
    else if (!Text.isBlank(taxIdNb))
    {
      adapter.setStatusOriginatorPrvtIdTaxIdNb(taxIdNb);
    }
    else if (!Text.isBlank(drvsLicNb))
    {
      adapter.setStatusOriginatorPrvtIdDrvrsLicNb(drvsLicNb);
    }
    else if (!Text.isBlank(alnRegnNb))
    {
      adapter.setStatusOriginatorPrvtIdAlnRegnNb(alnRegnNb);
    }
    else if (!Text.isBlank(mplyrIdNb))
    {
      adapter.setStatusOriginatorPrvtIdMplyrIdNb(mplyrIdNb);
    }
    else if (!Text.isBlank(othrId))
    {
      adapter.setStatusOriginatorPrvtIdOthrId(othrId);
    }
   else if (!Text.isBlank(prtyAcctId) && isResponse)
    {
      adapter.setStatusOriginatorOrgIdPrtryIdId(prtyAcctId);
    }
    else if (!Text.isBlank(abaNumber))
    {
      // The ABA number, the last resort, is written through the DUNS setter.
      adapter.setStatusOriginatorIdDUNS(abaNumber);
    }
  }

  /**
   * Asks StatusTypeIdentifier for the status type of the wrapped PACS message. If that throws
   * CommonTransactionalException, the original is treated as not a response.
   */
  private boolean isResponse(PacsMessageAdapter adapter)
  {
    Message message = adapter.getPacsMessage();
    if (!adapter.getMessageName().equals(PacsUtil.PacsType.PACS_002_001_02MPM))
    {
    }
    boolean isResponse;
    try
    {
      isResponse = StatusTypeIdentifier.getStatusType(message).isResponse();
    }
    catch (CommonTransactionalException e)
    {
      isResponse = false;
    }
    return isResponse;
  }

  private boolean isCancellation(PacsMessageAdapter originalMessageAdapter)
  {
    return originalMessageAdapter.getMessageName().equals(PacsUtil.PacsType.PACS_006_001_01MPM);
  }

  private boolean isPayment(PacsMessageAdapter originalMessageAdapter)
  {
    return originalMessageAdapter.getMessageName().equals(PacsUtil.PacsType.PACS_008_001_01MPM);
  }

  private boolean isDirectDebit(PacsMessageAdapter originalMessageAdapter)
  {
    return originalMessageAdapter.getMessageName().equals(PacsUtil.PacsType.PACS_003_001_01MPM);
  }
  
  /**
   * The last 8 characters of the URC hold the original message id in hexadecimal; the original message is
   * browsed from the transmitted-to-CSM queue.
   */
  private PacsMessageAdapter getOriginalMessage(String urc) throws Exception
  {
    // urc must be non-null for trim(). A blank value returns null, which transform turns into a
    // TransformationMappingException.
    if (Text.isBlank(urc.trim()))
    {
      return null;
    }
    // Only the last eight characters are read as hex; a URC ending in "0000002A" browses message
    // id "42". A URC shorter than eight characters throws StringIndexOutOfBoundsException, and hex
    // above 7FFFFFFF throws NumberFormatException; transform catches both.
    urc = urc.substring(urc.length() - 8);
    int messageId = Integer.parseInt(urc, 16);
    FlowAgnosticNode agnosticNode = new FlowAgnosticNode();
    Message reqMsg =
        agnosticNode.browseMessage(Queue.TRANSMITTED_TO_CSM.getNodeName(), String.valueOf(messageId));
    return PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) reqMsg);
  }

  /**
   * Both hooks pass their argument through unchanged.
   */
  @Override
  public Message postProcessing(Message targetMsg, Message sourceMsg)
      throws DataTypeException, MessageException
  {
    return targetMsg;
  }

  @Override
  public TransformationMapping preProcessing(Message sourceMsg, TransformationMapping mapInfo)
      throws DataTypeException, MessageException, CommonTransactionalException
  {
    return mapInfo;
  }

  /**
   * Joins the output cycle year, the 4-digit cycle date and the last four digits of the output
   * date and time into the 12 characters that yyyyMMddHHmm expects.
   */
  protected Calendar getCreationDateTime(Message sourceMessage) throws DataTypeException, MessageException
  {
    String outputCycleYear = FTFR12OmadHelper.getOutputCycleYear(sourceMessage);
    String outputCycleDate = FTFR12OmadHelper.getOutputCycleDate(sourceMessage);
    String omadDtAndTm = FTFR12OmadHelper.getOmadDtAndTm(sourceMessage);

    // the last four digits of the output date and time are the hours and minutes
    String outputTime = omadDtAndTm.substring(4);
    Calendar calendar = null;
    try
    {
      // SimpleDateFormat is lenient by default, so out-of-range month or day values roll over
      // instead of failing. The result uses the default time zone, and getCalendar returns the
      // calendar the parse filled.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
      sdf.parse(outputCycleYear + outputCycleDate + outputTime);
      calendar = sdf.getCalendar();
    }
    catch (ParseException e)
    {
      logger.error(PARSE_EXCEPTION_MESSAGE);
    }
    // On a parse failure only the error is logged, and null is returned and passed on to
    // setCreationDateTime.
    return calendar;
  }
  
  private static String getInputDtAndTm(Message msg) throws DataTypeException, MessageException
  {
    double omadDtAndTmDbl = msg.getDouble(FedFields.FTFR12_INPUT_DATE_N_TIME.getName());
    String omadDtAndTm = String.format("%08d", new Double(omadDtAndTmDbl).intValue());
    return omadDtAndTm;
  }

  private static String getOutputCycleYear(Message msg) throws DataTypeException, MessageException
  {
    double outCycleYear = msg.getDouble(FedFields.FTFR12_OUTPUTCYCLEYEAR.getName());
    return String.format("%04d", new Double(outCycleYear).intValue());
  }
}
