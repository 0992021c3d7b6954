package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFieldCodes;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.util.SWIFTTranslationRulesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps SenderToReceiverInformation (which consists of codewords, sub-codewords and narrative lines for extension of the sub-codewords).
 * applicable codes are ACC, BNF, INS, PHON, PHONBEN, PHONIBK, REC, TELE, TELEBEN, TELEIBK, CLSTIME
 */
public class F72SenderToReceiverInformationMapper extends AbstractIncomingSwiftFieldsMapper {
  private final Logger logger = LoggerFactory.getLogger(F72SenderToReceiverInformationMapper.class);
  private List<String> senderToReceiverInformation;

  private enum Codes {
    ACC("ACC"),
    BNF("BNF"),
    INS("INS"),
    PHON("PHON", "PHOA"),
    PHONBEN("PHONBEN", "PHOB"),
    PHONIBK("PHONIBK", "PHOA"),
    REC("REC"),
    TELE("TELE", "TELA"),
    TELEBEN("TELEBEN", "TELB"),
    TELEIBK("TELEIBK", "TELA"),
    CLSTIME("CLSTIME");

    /**
     * Codes built with a single argument get an empty MX code, so callers pass "" for ACC, BNF,
     * INS, REC and CLSTIME.
     */
    private String mxCode;
    private String mtCode;

    Codes(String MTCode, String MXCode) {
      mtCode = MTCode;
      mxCode = MXCode;
    }

    Codes(String MTCode) {
      mtCode = MTCode;
      mxCode = "";
    }

    public boolean equalsMt(String otherMtCode) {
      return mtCode.equals(otherMtCode);
    }

    public String getMxCode() {
      return mxCode;
    }

    /**
     * find the corresponding MX code
     * 
     * @param mtCode
     * @return the MX code, or an empty string if none matches
     */
    public static String getMxCode(String mtCode) {
      for (Codes code : Codes.values()) {
        if (code.equalsMt(mtCode)) {
          return code.getMxCode();
        }
      }
      return "";
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper#doMapping()
   */
  @Override
  protected Message doMapping() throws MessageException {
    String F72Content = sourceMessage.getString(SWIFTFields.F72.getName());
    extractLines(F72Content);
    mapSenderToReceiverInformation();
    return targetMessage;
  }

  /**
   * read each line, extracts the code , decode to MX and hands instructions out to adapter
   * 
   * @throws MessageException
   */
  private void mapSenderToReceiverInformation() throws MessageException {

    // Each line is checked against every code in turn; a line whose code matches none is skipped
    // silently.
    for (String information : senderToReceiverInformation) {
      String code = extractCode(information);
      String instruction = extractInstruction(information);

      if (Codes.ACC.equalsMt(code)) {
        pacsMessageAdapter.setInstrForCdtrAgtInstrInf(instruction, "");
      }
      if (Codes.BNF.equalsMt(code)) {
        pacsMessageAdapter.setRmtInfUstrd(instruction);
      }
      if (Codes.INS.equalsMt(code)) {
        // A BIC goes to the combined-identifier field, while anything else is treated as free text
        // and cut to at most 70 characters.
        if (SWIFTTranslationRulesUtil.isBic(instruction)) {
          pacsMessageAdapter.setPrvsInstgAgtCmbndIdBIC(instruction);
        } else {
          // trim the instruction to 70 chars
          if (instruction.length() > 70) {
            instruction = instruction.substring(0, 70);
          }
          pacsMessageAdapter.setTxPreviousInstructingAgent(instruction);
        }
      }
      // PHON and TELE are used only when neither 56A nor 56D holds a value; PHONIBK and TELEIBK
      // are mapped without that check.
      if ((Codes.PHON.equalsMt(code) || Codes.TELE.equalsMt(code)) && noF56a()) // only use these codes if f56a not present
      {
        pacsMessageAdapter.setInstrForNxtAgtInstrInf(instruction, Codes.getMxCode(code));
      }
      if (Codes.PHONBEN.equalsMt(code) || Codes.TELEBEN.equalsMt(code)) {
        pacsMessageAdapter.setInstrForCdtrAgtInstrInf(instruction, Codes.getMxCode(code));
      }
      if (Codes.PHONIBK.equalsMt(code) || Codes.TELEIBK.equalsMt(code)) {
        pacsMessageAdapter.setInstrForNxtAgtInstrInf(instruction, Codes.getMxCode(code));
      }
      if (Codes.REC.equalsMt(code)) {
        pacsMessageAdapter.setInstrForNxtAgtInstrInf(instruction, "");
      }
      if (Codes.CLSTIME.equalsMt(code) && !isF13CCLSTime()) {
        // The whole line, code included, is passed to the formatter, not just the extracted
        // instruction.
        pacsMessageAdapter.setSettlementTimeRequestCLSTime(SWIFTTranslationRulesUtil.formatClsTimeToMX(information));
      }
    }
  }

  /**
   * checks if f13C is CLSTIME and therefore if CLSTIME in f72 need to be ignored
   * 
   * @throws MessageException
   */
  private boolean isF13CCLSTime() throws MessageException {
    RepeatBlock rbTime = sourceMessage.getRepeatBlock("Time");
    for (Iterator rbIter = rbTime.iterator(); rbIter.hasNext();) {
      Message rbMessage = (Message) rbIter.next();
      String timeIndicator = rbMessage.getString(SWIFTFields.F13.getName());
      // Only the first 9 characters are compared with the CLSTIME code; a field shorter than 9
      // characters makes substring throw.
      timeIndicator = timeIndicator.substring(0, 9);
      if (!Text.isBlank(timeIndicator)) {
        if (timeIndicator.equals(SWIFTFieldCodes.CLSTIME.getCode())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * @return true if no F56
   * @throws MessageException
   */
  private boolean noF56a() throws MessageException {
    String f56aContent = sourceMessage.getString(SWIFTFields.F56A.getName());
    if (!Text.isBlank(f56aContent)) {
      return false;
    }

    f56aContent = sourceMessage.getString(SWIFTFields.F56D.getName());
    if (!Text.isBlank(f56aContent)) {
      return false;
    }
    return true;
  }

  /**
   * retrieves the code between the / / (e.g. /BNF/)
   * 
   * @param information
   * @return codeword (e.g. BNF, ACC, INS)
   */
  private String extractCode(String information) {
    String code = "";
    if (information.startsWith("/")) {
      // The search starts after the leading slash, so the index is relative to position 1. For
      // "/BNF/text" it is 3, which gives the code "BNF".
      int lastIndexOfCode = information.substring(1).indexOf("/");
      if (lastIndexOfCode != -1) {
        code = information.substring(1, lastIndexOfCode + 1);
      }
    }
    return code;
  }

  /**
   * @param information e.g. /BNF/instruction text
   * @return instruction
   */
  private String extractInstruction(String information) {
    String instruction = information;
    // Unlike extractCode, this does not require a leading slash; any second slash ends the prefix
    // that is cut off.
    int lastIndexOfCode = information.substring(1).indexOf("/");
    if (lastIndexOfCode != -1) {
      lastIndexOfCode++;
      // For "/BNF/text" the index 3 becomes 4, so the substring starting at 5 is "text".
      instruction = information.substring(lastIndexOfCode + 1);
    }
    return instruction;
  }

  /**
   * reads F72 content line by line and splits into a list
   * 
   * @param content of f72
   */
  private void extractLines(String content) {
    // A fresh empty list is assigned first, so blank content gives zero lines and no mapping.
    senderToReceiverInformation = new ArrayList<String>();
    if (Text.isBlank(content)) {
      return;
    }

    // continuation lines start with //
    content = content.replace("\\n//", " ");
    // The result of Arrays.asList is fixed-size; it is only iterated over here.
    senderToReceiverInformation = Arrays.asList(content.split("\\\\n"));
  }
}
