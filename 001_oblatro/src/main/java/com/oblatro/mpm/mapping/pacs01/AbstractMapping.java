package com.oblatro.mpm.mapping.pacs01;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.validation.Validators;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * AbstractMapping This class defines the fields and functions which are common to all other mapping classes
 */
public abstract class AbstractMapping {
  public static final String _revision = "$Id: AbstractMapping.java,v 1.1 2011-08-23 22:29:55 jdoe Exp $";

  private static Logger logger = Logger.getLogger(AbstractMapping.class.getName());

  /** Table for finding the corresponding MX Clearing System codes for a MT one */
  protected String mtClearingSystems[] = new String[] { "AU", "AT", "CC", "CN", "BL", "GR", "HK", "IN", "IE", "IT", "JP",
      "NZ", "PL", "PT", "RU", "ZA", "ES", "SW", "SW", "SC", "CP", "FW" };

  /** Table for finding the corresponding MT Clearing System codes for a MX one */
  protected String mxClearingSystems[] = new String[] { "AUBSB", "ATBLZ", "CAPCA", "CNAPS", "DEBLZ", "GRHIC", "HKNCC",
      "INFSC", "IENCC", "ITNCC", "JPZGN", "NZNCC", "PLKNR", "PTNCC", "RUCBC", "ZANCC", "ESNCC","CHBCC", "CHSIC", "GBDSC",
      "USPID", "USABA" };

  /** Table of mx clearing systems associated with the corresponding mt code */
  protected Map<String, String> mxToMtClearingSysList = new HashMap<>();

  /** Table of mt clearing systems associated with the corresponding mx code */
  protected Map<String, String> mtToMxClearingSysList = new HashMap<>();

  /** Comma separated list of country codes */
  protected String countryCodes = "AD, AT, BE, BG, BV, CH, CY, CZ, DE, DK, ES, EE, FI, FR, GB, GF, GI, GP, GR, HU, IE, IS, IT, LI, LT, LU, LV, MC, MQ, MT, NL, NO, PL, PM, PT, RE, RO, SE, SI, SJ, SK, SM, TF, VA";

  /** Table containing the code delimiters to identify the remittance information*/
  protected final String remittanceCodes[] = { "/INV/", "/IPI/", "/TSU/", "/RFB/" };

  /** Table containing the code delimiters to identify the sender line code*/
  protected final String senderToReceiverCodes[] = { "/ACC/", "/INS/", "/INT/", "/REC/" };

  /** Whether this is a Swift to Swift transaction */
  protected boolean swiftToSwift = false;

  /** Abstract mapping class */
  public AbstractMapping() {
    // Both code tables are paired by index and must stay the same length and order. Because "SW"
    // appears twice, the MT to MX map keeps the later entry, "CHSIC".
    int len = mtClearingSystems.length;
    for (int i = 0; i < len; i++) {
      mxToMtClearingSysList.put(mxClearingSystems[i], mtClearingSystems[i]);
      mtToMxClearingSysList.put(mtClearingSystems[i], mxClearingSystems[i]);
    }
  }

  /**
   * Map the header fields
   *
   * @param sourceMsg
   * @param targetMsg
   * @param iter
   * @throws MessageException
   */
  protected void mapHeaderFields(Message sourceMsg, Message targetMsg, Iterator iter) throws MessageException {
    // verify and transfer values of valorized header field only if these exist
    // in target layout
    while (iter.hasNext()) {
      Element elem = (Element) iter.next();
      // Only elements of type 3 are cast to Field and copied; all other element types are skipped.
      if (elem.getElementType() == 3) {
        Field field = (Field) elem;
        String fieldName = field.getFieldName();
        if (field != null) {
          // A field is copied only when it exists in both layouts and the source value is not
          // empty.
          if (targetMsg.fieldExists(fieldName) && sourceMsg.fieldExists(fieldName)) {
            if (!sourceMsg.getField(fieldName).isEmpty()) {
              targetMsg.setField(sourceMsg.getField(fieldName));
              if (logger.isDebugEnabled()) {
                logger.debug("Setting field " + fieldName + " to " + outputFieldValue(sourceMsg.getField(fieldName)));
              }
            } else {
              if (logger.isDebugEnabled()) {
                logger.debug("Empty field " + fieldName);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Returns the value of a field as text for logging
   *
   * @param field
   * @return field value as string
   */
  private String outputFieldValue(Field field) {
    String value = "";
    try {
      // Types other than 0, 1 and 2 log as an empty string, and a type read failure also yields an
      // empty string.
      switch (field.getFieldAttributes().type) {
        case 0:
          value = field.getString();
          break;
        case 1:
          value = Double.toString(field.getDouble());
          break;
        case 2:
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          value = sdf.format(field.getDate());
          break;
      }
    } catch (DataTypeException e) {
      e.printStackTrace();
    }

    return value;
  }

  /**
   * Converts a swift format decimal number (comma separator) to a BigDecimal number (dot separator)
   *
   * @param strAmount
   *          Amount to convert
   * @return BigDecimal Number
   */
  protected BigDecimal convertSwiftAmountToBigDecimal(String strAmount) {
    // The comma is swapped for a dot before parsing, for example "1234,5" becomes 1234.5. The
    // value then goes through a double, so precision is limited to double precision.
    strAmount = Text.replaceString(strAmount, ",", ".");
    double amt = Double.parseDouble(strAmount);
    return BigDecimal.valueOf(amt);
  }

  /**
   * Converts a BigDecimal format decimal number (dot separator) to a swift format number (comma separator)
   *
   * @param bdAmount
   *          BigDecimal amount to convert
   * @param currencyCode
   *          ISO 4217 Currency Code
   * @return Swift format amount
   */
  protected String convertBigDecimalToSwiftAmount(BigDecimal bdAmount, String currencyCode) {
    // Convert amount to plain format
    String strAmount = bdAmount.toPlainString();
    // A plain string is used so no exponent notation reaches the Swift amount; for example 12.5
    // becomes "12,5".
    strAmount = Text.replaceString(strAmount, ".", ",");

    // Determine number of decimal digits
    int fractionDigits = 2;
    // The default of two decimals is kept unless a three-character currency code resolves to a
    // currency.
    if(currencyCode != null && currencyCode.trim().length() == 3){
    	CurrencyEx currencyObj = CurrencyEx.getInstance(currencyCode);
        if (currencyObj != null){
           fractionDigits = currencyObj.getDefaultFractionDigits();
        }
    }

    // Pad digits if required
    int separatorPos = strAmount.indexOf(",");
    // An amount without a separator gets a trailing comma, so "100" becomes "100,".
    if (separatorPos == -1) {
      strAmount += ",";
      separatorPos = strAmount.indexOf(",");
    }

    int lenAmount = strAmount.length();
    // Zeros are padded until there are fractionDigits digits after the comma; for example "12,5"
    // with EUR becomes "12,50". Longer fractions are not cut.
    while (lenAmount <= (separatorPos + fractionDigits)) {
      strAmount += "0";
      lenAmount = strAmount.length();
    }

    // Return amount
  return strAmount;
  }

  /**
   * Function to convert date from 6 digits (format YYMMDD) to 8 digits (format YYYYMMDD)
   * Years from 71 on are considered as 19xx dates, earlier ones as 20xx dates
   *
   * @param date
   *          date to convert
   * @return string
   */
  protected String formatDateTo8Chars(String date) {
    if (date.length() == 6) {
      // The pivot year is 71, so "701231" becomes "20701231" and "710101" becomes "19710101".
      // Strings whose length is not six are returned unchanged.
      int dateYears = Integer.parseInt(date.substring(0, 2));
      if (dateYears < 71) {
        date = "20" + date;
      } else {
        date = "19" + date;
      }
    }
    return date;
  }

  /**
   * Get the first position of any of the codes of a field at positions greater than a given position
   * @param fieldContents Field contents to parse
   * @param currentCodePos Position to consider for search
   * @param codeList Array of seeking strings
   * @return Position of the first ocurrence of the next search string
   */
  protected int getNextCodePos(String fieldContents, int currentCodePos, String[] codeList) {
    int nextCodePos = -1;
    int codePos;
    for (int i = 0; i < codeList.length; i++) {
        codePos = fieldContents.indexOf(codeList[i], currentCodePos);
        // A match at position 0 replaces the result only while nothing has been found. While the
        // result is still -1, any later code's result, even -1, replaces it.
        if (codePos > 0 && codePos < nextCodePos || nextCodePos < 0) {
          nextCodePos = codePos;
        }
    }
    return nextCodePos;
  }

  /**
   * BIC and BEI validation according swift rules.
   * BIC/BEI without branch (8 chars) -> add branch 'XXX' (3 chars)
   * @param fieldContents
   * @return boolean
   */
  protected boolean isBICorBEI(String fieldContents) {
    String bic = fieldContents;

    boolean isBIC = false;
    //if BIC or BEI without branch code, add default branch  'XXX'
    if (bic.length() == 8) {
     bic = bic + "XXX";
    }
    //the BIC or BEI format is validated
    if (bic.length() == 11) {
      String regexpString = "^[A-Z]{4}[A-Z]{2}[A-Z0-9]{2}([A-Z0-9]{3})?$";
          if(Validators.validateRegexp(bic, regexpString))
            isBIC = true;
    }

    return isBIC;
  }

  protected boolean isBlank(String field) {
    if (null == field) {
      return true;
    }
    if (0 == field.length()) {
      return true;
    }
    return false;
  }

}
