package com.oblatro.meridian.runtime.message;

import com.oblatro.meridian.runtime.format.iso8583.ISO8583LengthType;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.MeridianRuntimeException;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.util.format.FormatUtils;

/**
 * Special case Field to handle ISO8583 self describing variable length fields
 */
public class IsoSelfDescribingField extends FieldImpl {
  private static final long serialVersionUID = 1L;
  
  private ISO8583LengthType type;
  private String currentBuffer;
  private FormatUtils formatUtils = new FormatUtils();

  /**
   * Metadata is read right after construction. A fresh field has an empty metadata map, so the
   * type normally stays null at this point.
   */
  public IsoSelfDescribingField(){
    try{
      determineType();
    } catch(MetaDataException e){
      throw new MeridianRuntimeException("Error constructing an Iso8583SelfDescribingField", e);
    }
    
  }
  
  private void determineType() throws MetaDataException{
    if(containsMetaData("SelfDescribingType")){
      type = ISO8583LengthType.fromString(getMetaData("SelfDescribingType"));
    } 
  }
  
  /**
   * Unpack the buffer to populate the field.
   * 
   * @param buffer
   *          The unparsed buffer.
   * @return The number of characters consumed from the buffer.
   * @throws MeridianException
   */
  public int parse(String buffer) throws MeridianException {
    // The buffer is expected to begin at this field. Each branch returns how many characters it
    // used, so the caller can move on to the next field.
    this.currentBuffer = buffer;
    int charsConsumed = 0;
    // Switching on a null type throws NullPointerException. That happens when no
    // SelfDescribingType metadata was present at construction.
    switch (type) {
    case VARIABLE:
      charsConsumed = setAsNLVAR();
      break;
    case FIXED:
      charsConsumed = setAsFixed();
      break;
    }

    return charsConsumed;
  }

  /**
   * Set the data as a NLVAR datatype.
   * 
   * @return the number of characters consumed from the buffer.
   * @throws MessageException
   */
  private int setAsNLVAR() throws MessageException {
    // Format: length digits, then the data. Example: VarNoOfDigits=2 and buffer "05HELLOxx" gives
    // length 5, value "HELLO", and 7 characters consumed.
    int numberOfLengthDigits = Integer.parseInt(getMetaData("VarNoOfDigits"));
    String lengthOfDataStr = currentBuffer.substring(0,
        numberOfLengthDigits);
    int lengthOfData = Integer.parseInt(lengthOfDataStr);
    int startOfData = numberOfLengthDigits;
    int noOfCharsConsumed = numberOfLengthDigits
        + lengthOfData;

    // Now actually set the data on the field.
    this.set(currentBuffer.substring(startOfData, noOfCharsConsumed));
    return noOfCharsConsumed;
  }

  /**
   * Set the data in a fixed format
   * 
   * @return the number of chars consumed
   * @throws MeridianException
   */
  private int setAsFixed() throws MeridianException {
    // Takes exactly fieldAttrs.length characters; a shorter buffer throws
    // StringIndexOutOfBoundsException.
    int length = fieldAttrs.length;
    String text = currentBuffer.substring(0, length);

    // Only string and date are filled in. A double type is skipped, but its length is still
    // counted as consumed.
    switch (fieldAttrs.type) {
    case 0:
      this.set(text);
      break;
    case 2:
      this.set(formatUtils.parseDateSubtype(text, this.fieldAttrs));
      break;
    default:
      break;
    }
    return length;
  }
  
  public boolean isVariableLength(){
    // Throws NullPointerException if the type was never set.
    if(this.type.equals(ISO8583LengthType.VARIABLE)) {
      return true;
    } else{
      return false;
    }
  }
  
  /**
   * 0 means no AllowedLength metadata. A non-numeric value throws NumberFormatException.
   */
  public int getAllowedLength() throws MessageException{
    if(this.containsMetaData("AllowedLength")){
      return Integer.parseInt(this.getMetaData("AllowedLength"));
    } 
    return 0;
  }
}
