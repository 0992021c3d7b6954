package com.oblatro.mpm.mapping.fed.ftm.incoming;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

/**
* <b>Description:</b> This class provides utility methods used to read the OMAD parts of a FTFR12 message and to
* build the OMAD. The OMAD is the concatenation of the following fields, in this order:
* <ul>
* <li>Output Cycle Date (4 digits)</li>
* <li>Output Source</li>
* <li>Output Sequence Number (6 digits)</li>
* <li>Output Date and Time (8 digits)</li>
* <li>FRB Application ID</li>
* </ul>
*/

public class FTFR12OmadHelper
{

  /**
   * Get the FTFR12_OUTPUTCYCLEDATE field.
   *
   * @param msg
   *          FED message from which data is extracted
   * @return The output cycle date, zero-padded to 4 digits.
   * @throws DataTypeException
   * @throws MessageException
   */
  public static String getOutputCycleDate(Message msg) throws DataTypeException, MessageException
  {
    // The numeric field is truncated, not rounded, then zero-padded. For example, 315.0 gives
    // "0315". Values with more than 4 digits are not cut, which would widen the OMAD.
    String result = null;
    double outputCycleDateDbl = msg.getDouble(FedFields.FTFR12_OUTPUTCYCLEDATE.getName());
    result = String.format("%04d", new Double(outputCycleDateDbl).intValue());
    return result;
  }

  /**
   * Get the FTFR12_OUTPUTSOURCE field.
   *
   * @param msg
   *          FED message from which data is extracted
   * @return The output source.
   * @throws DataTypeException
   * @throws MessageException
   */
  public static String getOutputSource(Message msg) throws DataTypeException, MessageException
  {
    return msg.getString(FedFields.FTFR12_OUTPUTSOURCE.getName());
  }

  /**
   * Get the FTFR12_OUTPUTDATEANDTIME field as a string.
   *
   * @param msg
   *          FED message from which data is extracted
   * @return The time of message output, zero-padded to 8 digits.
   * @throws DataTypeException
   * @throws MessageException
   */
  public static String getOmadDtAndTm(Message msg) throws DataTypeException, MessageException
  {
    // Padding to 8 digits keeps leading zeros. For example, 3151430.0 gives "03151430", so
    // getCreationDateTime can take the last four characters as HHmm.
    double omadDtAndTmDbl = msg.getDouble(FedFields.FTFR12_OUTPUTDATEANDTIME.getName());
    String omadDtAndTm = String.format("%08d", new Double(omadDtAndTmDbl).intValue());
    return omadDtAndTm;
  }
  /**
   * Get the FTFR12_OUTPUTSEQUENCENUMBER field as a string.
   *
   * @param msg
   *          FED message from which data is extracted
   * @return The output sequence number, zero-padded to 6 digits.
   * @throws DataTypeException
   * @throws MessageException
   */
  public static String getOutputSequenceNumber(Message msg) throws DataTypeException, MessageException
  {
    String result = null;
    double outputSequenceNumberDbl = msg.getDouble(FedFields.FTFR12_OUTPUTSEQUENCENUMBER.getName());
    // For example, 42.0 gives "000042". A value above Integer.MAX_VALUE is clamped by intValue.
    result = String.format("%06d", new Double(outputSequenceNumberDbl).intValue());
    return result;
  }

  /**
   * Get the FTFR12_FRB_APPLICATIONID field.
   *
   * @param msg
   *          FED message from which data is extracted
   * @return The FRB Application ID.
   * @throws DataTypeException
   * @throws MessageException
   */
  public static String getFrbApplicationId(Message msg) throws DataTypeException, MessageException
  {
    return msg.getString(FedFields.FTFR12_FRB_APPLICATIONID.getName());
  }

  /**
   * Convenience method to extract the output cycle year from the message.
   *
   * @param msg
   * @return the output cycle year, zero-padded to 4 digits
   * @throws DataTypeException
   * @throws MessageException
   */
  public static String getOutputCycleYear(Message msg) throws DataTypeException, MessageException
  {
    double outputCycleYearDbl = msg.getDouble(FedFields.FTFR12_OUTPUTCYCLEYEAR.getName());
    // Truncated, then padded to 4 digits. For example, 23.0 gives "0023".
    return String.format("%04d", new Double(outputCycleYearDbl).intValue());
  }


  /**
   * <b>Description:</b> This method first gets all the OMAD fields of the message and then uses those
   * fields to build the OMAD. The OMAD is returned as a concatenated String of all the fields.
   *
   * @param msg
   * @return OMAD
   * @throws MessageException
   * @throws UnsupportedOperationException
   **/
  public static String getOmad(Message msg) throws MessageException, UnsupportedOperationException
  {
    String outputCycleDate = getOutputCycleDate(msg);
    String outputSource = getOutputSource(msg);
    String outputSequenceNumber = getOutputSequenceNumber(msg);
    String omadDtAndTm = getOmadDtAndTm(msg);
    String frbApplicationId = getFrbApplicationId(msg);

    // No separators are used, so consumers rely on the fixed widths of the numeric parts: 4 +
    // source + 6 + 8 + application id. Changing this order changes every message id built from it.
    return outputCycleDate + outputSource + outputSequenceNumber + omadDtAndTm + frbApplicationId;
  }
}
