/*
 * Builds the pieces of an XML bulk credit-transfer file as strings, and reads single values back
 * out of message strings by plain text search. The fixed start and end tags wrap the whole file
 * and each bulk. The get* builders return child elements that the caller must place between those
 * tags in order, because nothing here assembles a full document. File references join a timestamp
 * prefix to a sequence number from FileProcessorService, while the extract methods back getAmount,
 * getMessageType and the other readers. The is*Message predicates sort a message-type string into
 * the CT, PCR, RFR, ROI and SR categories counted in the file header.
 */
package com.oblatro.meridian.util.joiner;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Utility methods used by the Joiner tool
 */
public class Step2Utils {
  private static final Logger logger = Logger.getLogger(Step2Utils.class.getName());
  public static final String _revision = "$Id: Step2Utils.java,v 1.1 2012-04-24 13:07:46 jdoe Exp $";
  

  
  /**
   * The dollar sign in these namespace strings is literal text, since Java string literals do no
   * interpolation, so it is written to the output exactly as shown.
   */
  public static final String SCT_ICF_BLKCREDTRF_DEFAULT_NS = "xmlns=\"urn:S2SCTIcf:xsd:$SCTIcfBlkCredTrf\"";
  public static final String S2_SCT_ICF_NS = "xmlns:S2SCTIcf=\"urn:S2SCTIcf:xsd:$SCTIcfBlkCredTrf\"";
  public static final String XSI_NS = "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"";
  public static final String XSI_SCHEMA_LOCATION = "xsi:schemaLocation=\"urn:S2SCTIcf:xsd:$SCTIcfBlkCredTrf SCTIcfBlkCredTrf.xsd\"";
  /**
   * Opens the file with the XML declaration and the root element, and binds the S2SCTIcf prefix
   * used by every header and bulk tag in this class; SCT_ICF_END_TAG must close it after the last
   * bulk.
   */
  public static final String SCT_ICF_START_TAG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                                                 "<S2SCTIcf:SCTIcfBlkCredTrf " +
                                                    SCT_ICF_BLKCREDTRF_DEFAULT_NS+ " " +
                                                    S2_SCT_ICF_NS + " " +
                                                    XSI_NS + " " +
                                                    XSI_SCHEMA_LOCATION + ">";
  public static final String SCT_ICF_END_TAG = "</S2SCTIcf:SCTIcfBlkCredTrf>";
    
  /**
   * Each bulk wrapper rebinds the default namespace to its ISO 20022 schema, so unprefixed
   * children written inside it, such as GrpHdr, belong to that schema rather than to the file's
   * default namespace.
   */
  public static final String PACS_008_START_TAG = "<S2SCTIcf:FIToFICstmrCdtTrf xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.008.001.02\">";
  public static final String PACS_008_END_TAG = "</S2SCTIcf:FIToFICstmrCdtTrf>";


  public static final String CAMT_056_START_TAG = "<S2SCTIcf:FIToFIPmtCxlReq xmlns=\"urn:iso:std:iso:20022:tech:xsd:camt.056.001.01\">";
  public static final String CAMT_056_END_TAG = "</S2SCTIcf:FIToFIPmtCxlReq>";

  
  public static final String PACS_004_START_TAG = "<S2SCTIcf:PmtRtr xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.004.001.02\">";
  public static final String PACS_004_END_TAG = "</S2SCTIcf:PmtRtr>";

  
  public static final String CAMT_029_START_TAG = "<S2SCTIcf:RsltnOfInvstgtn xmlns=\"urn:iso:std:iso:20022:tech:xsd:camt.029.001.03\">";
  public static final String CAMT_029_END_TAG = "</S2SCTIcf:RsltnOfInvstgtn>";
  
  
  /**
   * Bare element names without angle brackets, the form that extractTag and extractTagValue expect
   * because they add the brackets themselves.
   */
  public static final String CDTTRFTXINF_TAG = "CdtTrfTxInf";

  public static final String TXINF_TAG = "TxInf";
  public static final String TXINFANDSTS_TAG = "TxInfAndSts";

  
  /**
   * The first five entries line up index by index with bulkStartTags and bulkEndTags, so
   * reordering one array means reordering the others.
   */
  public static final String [] messageTypes = {"ISO20022_SEPAPayment",
                                                "ISO20022_SEPACancellation",
                                                "ISO20022_SEPAReturn",
                                                "ISO20022_SEPAPositiveAnswer",  
                                                "ISO20022_SEPAResolution",
                                                "ISO20022_SEPAStatus"
                                               };


  
  /**
   * Return and PositiveAnswer share the pacs.004 wrapper, so the entries at indexes 2 and 3 are
   * the same tag.
   */
  public static final String [] bulkStartTags = {PACS_008_START_TAG,
                                                 CAMT_056_START_TAG,
                                                 PACS_004_START_TAG,
                                                 PACS_004_START_TAG,
                                                 CAMT_029_START_TAG
                                             };
  
  /**
   * Must keep the same order as bulkStartTags so that one index picks a matching start and end
   * tag.
   */
  public static final String [] bulkEndTags = {PACS_008_END_TAG,
                                                CAMT_056_END_TAG,
                                                PACS_004_END_TAG,
                                                PACS_004_END_TAG,
                                                CAMT_029_END_TAG  
                                             };
  
  /**
   * Returns the file-level header elements as newline-separated lines, with no enclosing element
   * and no trailing newline. All values are inserted without XML escaping, and each count is a
   * number of bulks in the category that the matching is*Message predicate selects.
   */
  public static String getStep2Header(String fileReference, 
                                      String sndgInst,
                                      String rcvgInst,
                                      String tstCode,
                                      int numOfCT,
                                      int numOfPCR,
                                      int numOfRFR,
                                      int numOfROI,
                                      int numOfSR) throws IOException
  {
    // A new formatter is made on each call because SimpleDateFormat is not thread-safe; the time
    // uses the JVM default zone and carries no offset or fractional seconds.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    Date now = new Date(System.currentTimeMillis());
    String formattedDate = sdf.format(now);

    String step2Header = new StringBuilder()
                                .append("<S2SCTIcf:SndgInst>")
                                .append(sndgInst)
                                .append("</S2SCTIcf:SndgInst>")
                                .append("\n<S2SCTIcf:RcvgInst>")
                                .append(rcvgInst)
                                .append("</S2SCTIcf:RcvgInst>")
                                .append("\n<S2SCTIcf:FileRef>")
                                .append(fileReference)
                                .append("</S2SCTIcf:FileRef>")
                                .append("\n<S2SCTIcf:SrvcId>SCT</S2SCTIcf:SrvcId>")
                                .append("\n<S2SCTIcf:TstCode>")
                                .append(tstCode)
                                .append("</S2SCTIcf:TstCode>")
                                .append("\n<S2SCTIcf:FType>ICF</S2SCTIcf:FType>")
                                .append("\n<S2SCTIcf:FDtTm>")
                                .append(formattedDate)
                                .append("</S2SCTIcf:FDtTm>")
                                .append("\n<S2SCTIcf:NumCTBlk>")
                                .append(numOfCT)
                                .append("</S2SCTIcf:NumCTBlk>")
                                .append("\n<S2SCTIcf:NumPCRBlk>")
                                .append(numOfPCR)
                                .append("</S2SCTIcf:NumPCRBlk>")
                                .append("\n<S2SCTIcf:NumRFRBlk>")
                                .append(numOfRFR)
                                .append("</S2SCTIcf:NumRFRBlk>")
                                .append("\n<S2SCTIcf:NumROIBlk>")
                                .append(numOfROI)
                                .append("</S2SCTIcf:NumROIBlk>")
                                .append("\n<S2SCTIcf:NumSRBlk>")
                                .append(numOfSR)
                                .append("</S2SCTIcf:NumSRBlk>")
                                .toString();
    
    
    return step2Header;
  }
  
  /**
   * Builds the GrpHdr for one bulk; the total-amount element name is chosen from messageType,
   * TtlIntrBkSttlmAmt for Payment and TtlRtrdIntrBkSttlmAmt for Return or PositiveAnswer, and the
   * currency is always EUR.
   */
  public static String getGrpHdr(String messageType, 
                                 String fileReference, 
                                 String valueDate,
                                 double amount,
                                 int bulkMessageCount,
                                 String sendingInst)
  {
    StringBuffer sb = new StringBuffer();
    String amountBeingSentTag = "";
    
    // The comparison is case-sensitive, unlike the is*Message predicates, and a null messageType
    // throws NullPointerException here.
    if(messageType.equals("ISO20022_SEPAPayment"))
    {
      amountBeingSentTag = "TtlIntrBkSttlmAmt";
    }
    else if(messageType.equals("ISO20022_SEPAReturn") || 
            messageType.equals("ISO20022_SEPAPositiveAnswer"))
    {
      amountBeingSentTag = "TtlRtrdIntrBkSttlmAmt";
    }
    
    logger.debug("*** Step2Utils: getGrpHdr: amountBeingSentTag : " + amountBeingSentTag);

    DecimalFormat decFormat = new DecimalFormat("#.00");
    DecimalFormatSymbols decSymbol = new DecimalFormatSymbols();

    String formattedAmount = CurrencyEx.formatAmount("EUR", amount, decSymbol);
    // Strips every comma from the formatted amount, so a grouped value such as 1,234.50 becomes
    // 1234.50.
    formattedAmount = formattedAmount.replaceAll(",", "");
    
    logger.debug("*** Step2Utils: getGrpHdr: amount : " + amount);
    logger.debug("*** Step2Utils: getGrpHdr: formattedAmount : " + formattedAmount);
    
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    Date now = new Date(System.currentTimeMillis());
    String formattedDate = sdf.format(now);
    String formattedValueDate = "";
    // A non-blank valueDate must be in yyyyMMdd form with at least eight characters; it is cut at
    // positions 4 and 6 to become yyyy-MM-dd. Shorter input throws
    // StringIndexOutOfBoundsException, and blank input leaves IntrBkSttlmDt empty.
    if(!Text.isBlank(valueDate))
    {
      formattedValueDate = valueDate.substring(0,4) 
                              + "-" + valueDate.substring(4,6) 
                              + "-" + valueDate.substring(6,8);
    }
    
    // NbOfTxs is the caller's bulkMessageCount and is not counted here; the settlement method and
    // clearing system are fixed literals, and sendingInst becomes the instructing agent's BIC.
    sb.append(new StringBuilder().append("<GrpHdr>\n")
                                 .append("\t<MsgId>").append(fileReference).append("</MsgId>")
                                 .append("\n\t<CreDtTm>").append(formattedDate).append("</CreDtTm>")
                                 .append("\n\t<NbOfTxs>").append(bulkMessageCount).append("</NbOfTxs>")
                                 .append("\n\t<").append(amountBeingSentTag).append(" Ccy=\"EUR\">")
                                 .append(formattedAmount).append("</").append(amountBeingSentTag).append(">")
                                 .append("\n\t<IntrBkSttlmDt>").append(formattedValueDate).append("</IntrBkSttlmDt>")
                                 .append("\n\t<SttlmInf>")
                                 .append("\n\t\t<SttlmMtd>CLRG</SttlmMtd>")
                                 .append("\n\t\t<ClrSys>")
                                 .append("\n\t\t\t<Prtry>ST2</Prtry>")
                                 .append("\n\t\t</ClrSys>")
                                 .append("\n\t</SttlmInf>")
                                 .append("\n\t<InstgAgt>")
                                 .append("\n\t\t<FinInstnId>")
                                 .append("\n\t\t\t<BIC>").append(sendingInst).append("</BIC>")
                                 .append("\n\t\t</FinInstnId>")
                                 .append("\n\t</InstgAgt>")
                                 .append("\n</GrpHdr>")
                                 .toString());
    
    return sb.toString();
  }
  
  
  /**
   * Builds the Assgnmt block: fileReference is its Id, sendingInst is the assigner BIC, recvngInst
   * is the assignee BIC, and the creation time is the current local time.
   */
  public static String getAssgnmt(String fileReference, 
                                  String valueDate,
                                  String sendingInst,
                                  String recvngInst)
  {
    StringBuffer sb = new StringBuffer();
    
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    Date now = new Date(System.currentTimeMillis());
    String formattedDate = sdf.format(now);
    
    
    sb.append(new StringBuilder().append("<Assgnmt>\n")
                                 .append("\t<Id>").append(fileReference).append("</Id>")
                                 .append("\n\t<Assgnr>")
                                 .append("\n\t\t<Agt>")
                                 .append("\n\t\t\t<FinInstnId>")
                                 .append("\n\t\t\t\t<BIC>").append(sendingInst).append("</BIC>")
                                 .append("\n\t\t\t</FinInstnId>")
                                 .append("\n\t\t</Agt>")
                                 .append("\n\t</Assgnr>")
                                 .append("\n\t<Assgne>")
                                 .append("\n\t\t<Agt>")
                                 .append("\n\t\t\t<FinInstnId>")
                                 .append("\n\t\t\t\t<BIC>").append(recvngInst).append("</BIC>")
                                 .append("\n\t\t\t</FinInstnId>")
                                 .append("\n\t\t</Agt>")
                                 .append("\n\t</Assgne>")
                                 .append("\n\t<CreDtTm>").append(formattedDate).append("</CreDtTm>")
                                 .append("\n</Assgnmt>")
                                 .toString());
    
    
    return sb.toString();
  }
  
  /**
   * For a count of 3 this yields three lines: the CtrlData opening, a tab-indented NbOfTxs holding
   * 3, and the closing.
   */
  public static String getCtrlData(int bulkMessageCount)
  {
    StringBuffer sb = new StringBuffer();
    sb.append("<CtrlData>\n")
      .append("\t<NbOfTxs>" + bulkMessageCount + "</NbOfTxs>")
      .append("\n</CtrlData>");
    return sb.toString();
  }
  
  
  /**
   * conf is joined by string concatenation, so a null value is written as the text null.
   */
  public static String getSts(String conf)
  {
    StringBuffer sb = new StringBuffer();
    sb.append("<Sts>\n")
      .append("\t<Conf>" + conf + "</Conf>")
      .append("\n</Sts>");
    return sb.toString();
  }
  
  /**
   * 
   * @return Use as a prefix when creating the unique fileId:
   * 'I' followed by the current date and time.
   */
  public static String getFileRefPrefix()
  {
    SimpleDateFormat sdf = new SimpleDateFormat("'I'yyMMddHHmmss");
    Date now = new Date(System.currentTimeMillis());
    return sdf.format(now);
  }
  
  /**
   * 
   * @return Use as a prefix when creating the unique fileId for the
   * DD (Direct Debit).
   */
  public static String getDDFileRefPrefix()
  {
    // The result is 10 characters, the literal ISSS followed by six date digits, so every call on
    // the same day gives the same prefix.
    SimpleDateFormat sdf = new SimpleDateFormat("'ISSS'yyMMdd");
    Date now = new Date(System.currentTimeMillis());
    return sdf.format(now);
  }
  
  /**
   * Appends the value from getStep2SFRSequence for this profile and connection to the 13-character
   * prefix from getFileRefPrefix.
   */
  public static String getFileReference(FileProcessorService fileProcessorService,
                                        long profileId,
                                        String physicalFileName,
                                        FileActConnection fileActConnection) throws IOException
  {
    String fileRefPrefix = getFileRefPrefix();
    String fileReference = fileRefPrefix + fileProcessorService.getStep2SFRSequence(profileId,
                                                                                    fileActConnection);
    return fileReference;
  }
  
  /**
   * Same as getFileReference, but uses the day-level DD prefix and the getStep2DDSFRSequence
   * counter.
   */
  public static String getDDFileReference(FileProcessorService fileProcessorService,
                                        long profileId,
                                        String physicalFileName,
                                        FileActConnection fileActConnection) throws IOException
  {
    String fileRefPrefix = getDDFileRefPrefix();
    String fileReference = fileRefPrefix + fileProcessorService.getStep2DDSFRSequence(profileId,
                                                                                      fileActConnection);
    return fileReference;
  }
  
  
  /**
   * Returns the first occurrence of the element, from its opening tag through its closing tag.
   * Returns an empty string when the end position is not after the start, including when neither
   * tag is present and both searches give -1.
   */
  public static String extractTag(String messageBuffer,
                                    String tagName) 
  {
    String startTag = "<" + tagName + ">";  
    String endTag = "</" + tagName + ">";  
    
    // The search drops the closing bracket, so an opening tag that carries attributes still
    // matches.
    int startPos = messageBuffer.indexOf(startTag.substring(0,startTag.length()-1));
    int endPos = messageBuffer.indexOf(endTag.substring(0,endTag.length()-1));
    logger.debug("extractTag(): startPos = " + startPos + "\nendPos = " + endPos + "\nmessageBuffer.length() = " + messageBuffer.length());
    if(endPos <= startPos){
      return "";
    }
    
    // Worked example: for a buffer of xx followed by an A element holding 1, startPos is 2 and
    // endPos is 6, so the substring ends at 6 + 4 = 10, just past the closing bracket.
    return messageBuffer.substring(startPos,endPos + endTag.length());
  }
  
  
  /**
   * Returns only the text between the first opening and closing tags, skipping any attributes;
   * unlike extractTag it returns null rather than an empty string when nothing is found.
   */
  public static String extractTagValue(String messageBuffer,
                                    String tagName) 
  {
    String startTag = "<" + tagName;  
    String endTag = "</" + tagName;  
    
    int startPos = messageBuffer.indexOf(startTag);
    // Moves startPos to the bracket that ends the opening tag. If the opening tag is absent,
    // indexOf with -1 searches from index 0, the same as a search from the start.
    startPos = messageBuffer.indexOf(">", startPos);
     
    int endPos = messageBuffer.indexOf(endTag);  
    logger.debug("extracted" + tagName + "(): startPos = " + startPos + "\nendPos = " + endPos + "\nmessageBuffer.length() = " + messageBuffer.length());
    if(endPos <= startPos){
      return null;
    }
    
    // Worked example: for a ValueDate element holding X, the opening name ends at index 9, so
    // startPos becomes 10 and endPos is 12, and substring(11, 12) yields X.
    return messageBuffer.substring(startPos+1,endPos);
  }
  
  /**
   * Returns the text of the first MeridianMessageType element, or null when extractTagValue finds
   * none.
   */
  public static String getMessageType(String messageBuffer)
  {
    return extractTagValue(messageBuffer, "MeridianMessageType");
  }

  public static String getValueDate(String messageBuffer)
  {
    return  extractTagValue(messageBuffer, "ValueDate");
  }
  
  
  /**
   * Yields 0.0 when the Amount text is blank or cannot be parsed; a parse failure is logged at
   * error level rather than thrown. Double.parseDouble ignores surrounding whitespace, so a padded
   * value still parses.
   */
  public static double getAmount(String messageBuffer)
  {
    double amount = 0.00d;
    String doubleString = extractTagValue(messageBuffer, "Amount");

    try
    {
      if(!Text.isBlank(doubleString))
      { 
        amount = Double.parseDouble(doubleString);
      }      
    }
    catch(NumberFormatException numberFormatException)
    {
      logger.error(" Error parsing double " + doubleString + " while trying to parse amount from a message");
    }
    return amount;
  }
  
  public static String getMessageId(String messageBuffer)
  {
    return extractTagValue(messageBuffer, "MessageID");
  }
  
  /**
   * The ArrayList constructor copies the elements, so callers can change the returned list without
   * touching messageTypes.
   */
  public static List<String> getMessageTypesAsList()
  {
    return new ArrayList<String>(Arrays.asList(messageTypes));
  }
  
  
  /**
   * These predicates call equalsIgnoreCase on the constant, so they ignore case and return false
   * for null input.
   */
  public static boolean isCTMessage(String messageType)
  {
    if("ISO20022_SEPAPayment".equalsIgnoreCase(messageType))
    {
      return true;
    }  
    return false;
  }
  
  /**
   * True only for the Cancellation type, ignoring case.
   */
  public static boolean isPCRMessage(String messageType)
  {
    if("ISO20022_SEPACancellation".equalsIgnoreCase(messageType) ||
       "ISO20022_SEPACancellation".equalsIgnoreCase(messageType))
    {
      return true;
    }  
    return false;
  }
  
  /**
   * Return and PositiveAnswer both count as RFR. This matches the pacs.004 wrapper they share and
   * the returned-amount element chosen in getGrpHdr.
   */
  public static boolean isRFRMessage(String messageType)
  {
    if("ISO20022_SEPAReturn".equalsIgnoreCase(messageType) ||
       "ISO20022_SEPAPositiveAnswer".equalsIgnoreCase(messageType))
    {
      return true;
    }  
    return false;
  }
  
  /**
   * True only for the Resolution type, ignoring case.
   */
  public static boolean isROIMessage(String messageType)
  {
    if("ISO20022_SEPAResolution".equalsIgnoreCase(messageType))
    {
      return true;
    }  
    return false;
  }
  
  /**
   * True only for ISO20022_SEPAPaymentStatusRequest, ignoring case.
   */
  public static boolean isSRMessage(String messageType)
  {
    if("ISO20022_SEPAPaymentStatusRequest".equalsIgnoreCase(messageType))
    {
      return true;
    }  
    return false;
  }
   
  
}
