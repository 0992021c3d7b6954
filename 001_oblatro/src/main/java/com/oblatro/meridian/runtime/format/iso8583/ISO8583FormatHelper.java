package com.oblatro.meridian.runtime.format.iso8583;

import com.google.common.base.Strings;
import com.oblatro.meridian.runtime.common.MetaDataMapImpl;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.RepeatBlockImpl;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.MetaDataMap;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Utility class offering helper functions against ISO8583 data transform implementations.
 */
public class ISO8583FormatHelper {

  /**
   * Index-aligned with binary: hex[j] and binary[j] name the same nibble, so both tables must keep
   * the same order and length.
   */
  private static final String[] hex = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B",
      "C", "D", "E", "F"};

  private static final String[] binary = {"0000", "0001", "0010", "0011", "0100", "0101", "0110",
      "0111", "1000", "1001", "1010", "1011", "1100", "1101", "1110", "1111"};

  private static final Logger logger = Logger.getLogger(ISO8583FormatHelper.class);

  /**
   * <p>
   * <code>convertHexToBinary</code>.
   * </p>
   *
   * @param hexValue a {@link java.lang.String} object.
   * @return a {@link java.lang.String} object.
   */
  public static String convertHexToBinary(final String hexValue) {
    // Each hex digit becomes four bits, e.g. "8000" gives "1000000000000000". Characters outside
    // 0-9/A-F (either case) are dropped silently, so the result is shorter than four bits per
    // input character.
    debug("hexValue = " + hexValue);

    String binaryValue = "";
    for (int i = 0; i < hexValue.length(); i++) {
      final char temp = hexValue.charAt(i);
      final String temp2 = "" + temp;
      for (int j = 0; j < hex.length; j++) {
        if (temp2.equalsIgnoreCase(hex[j])) {
          binaryValue = binaryValue + binary[j];
        }
      }
    }
    debug("binaryValue = " + binaryValue);
    return binaryValue;
  }

  /**
   * <p>
   * <code>convertBinaryToHex</code>.
   * </p>
   *
   * @param binaryValue a {@link java.lang.String} object.
   * @return a {@link java.lang.String} object.
   */
  public static String convertBinaryToHex(final String binaryValue) {
    debug("binaryValue = " + binaryValue);

    String hexValue = "";
    // Reads whole 4-bit groups only; trailing bits that do not fill a group are ignored. A group
    // made of anything but '0'/'1' matches no table entry and produces no digit.
    for (int i = 0; i + 4 <= binaryValue.length(); i = i + 4) {
      final String temp = binaryValue.substring(i, i + 4);
      final String temp2 = "" + temp;
      for (int j = 0; j < hex.length; j++) {
        if (temp2.equalsIgnoreCase(binary[j])) {
          hexValue = hexValue + hex[j];
        }
      }
    }
    debug("hexValue = " + hexValue);
    return hexValue;
  }

  /**
   * <p>
   * <code>firstBinaryBitSet</code>.
   * </p>
   *
   * @param hexValue a {@link java.lang.String} object.
   * @return a boolean.
   */
  public static boolean firstBinaryBitSet(final String hexValue) {
    // True when the high bit of the first hex digit is set, e.g. "8..." through "F..." give true.
    // An empty or non-hex leading string gives false.
    final String binaryValue = convertHexToBinary(hexValue);
    return binaryValue.startsWith("1");
  }

  /**
   * <p>
   * <code>getMapFromHex</code>.
   * </p>
   *
   * @param hexValue a {@link java.lang.String} object.
   * @param msg a {@link com.oblatro.meridian.userapi.Message} object.
   * @param isPrimaryBitMap a boolean.
   * @return a {@link java.util.Map} object.
   * @throws com.oblatro.meridian.userapi.MessageException if any.
   * @throws java.lang.UnsupportedOperationException if any.
   */
  public static Map<String, ISO8583MetaData> getMapFromHex(final String hexValue, final Message msg,
      final boolean isPrimaryBitMap) throws MessageException, UnsupportedOperationException {
    // Bit position i (zero-based) maps to field i+1 for the primary bitmap and i+65 for the
    // secondary, e.g. the first bit of a secondary bitmap is field 65. For each set bit the field
    // entry and every "field.sub" entry are copied.
    debug("hexValue = " + hexValue + ", Message populated = " + (msg != null)
        + ", isPrimaryBitMap = " + isPrimaryBitMap);

    if (hexValue == null) {
      throw new IllegalArgumentException("hexValue must not be null");
    }

    final Map<String, ISO8583MetaData> fullMsgMap = getMetaDataFromMessage(msg, isPrimaryBitMap, false);
    final Map<String, ISO8583MetaData> populatedFieldMap = new HashMap<String, ISO8583MetaData>();

    final String binaryValue = convertHexToBinary(hexValue);
    for (int i = 0; i < binaryValue.length(); i++) {
      final String nextField = "" + binaryValue.charAt(i);
      if (nextField.equals("1")) {
        final int j = isPrimaryBitMap ? i + 1 : i + 65;
        // A set bit with no matching field in the message still gets a key, mapped to null.
        populatedFieldMap.put("" + j, fullMsgMap.get("" + j));

        // A full scan of the key set runs once per set bit, so sub-fields like "3.1" and "3.2" are
        // picked up under field 3.
        final Set<String> keySet = fullMsgMap.keySet();
        final Iterator<String> keyIterator = keySet.iterator();
        while (keyIterator.hasNext()) {
          final String key = keyIterator.next();
          if (key.startsWith("" + j + ".")) {
            populatedFieldMap.put(key, fullMsgMap.get(key));
          }
        }
      }
    }

    debug("populatedFieldMap = " + populatedFieldMap);
    return populatedFieldMap;
  }

  /**
   * <p>
   * <code>getHexFromMessage</code>.
   * </p>
   *
   * @param msg a {@link com.oblatro.meridian.userapi.Message} object.
   * @param isPrimaryBitMap a boolean.
   * @return a {@link java.lang.String} object.
   * @throws com.oblatro.meridian.userapi.MessageException if any.
   * @throws java.lang.UnsupportedOperationException if any.
   */
  public static String getHexFromMessage(final Message msg, final boolean isPrimaryBitMap)
      throws MessageException, UnsupportedOperationException {
    // passing always true for excludeNullOrEmptyFields param
    // because to put into the bitmap, the field should have some value
    final Map<String, ISO8583MetaData> map = getMetaDataFromMessage(msg, isPrimaryBitMap, true);
    // Field "1" is excluded from the bits in getHexFromMap, so the secondary-bitmap indicator bit
    // is never set by this path.
    return getHexFromMap(map, isPrimaryBitMap);
  }

  /**
   * <p>
   * <code>getHexFromMap</code>.
   * </p>
   *
   * @param msgMap a {@link java.util.Map} object.
   * @param isPrimaryBitMap a boolean.
   * @return a {@link java.lang.String} object.
   */
  public static String getHexFromMap(final Map<String, ISO8583MetaData> msgMap,
      final boolean isPrimaryBitMap) {
    debug("msgMap = " + msgMap);

    if (msgMap == null) {
      throw new IllegalArgumentException("msgMap must not be null");
    }

    // early exit here for efficiency
    if (msgMap.isEmpty()) {
      // Sixteen zeros, the same width as 64 all-zero bits converted to hex, so an empty map keeps
      // the fixed bitmap width.
      return "0000000000000000";
    }

    final List<String> presentFields = new ArrayList<String>();
    for (final Map.Entry<String, ISO8583MetaData> entry : msgMap.entrySet()) {
      // Key "1" is the bitmap field itself and is never marked present here.
      if (!entry.getKey().equals("1")) {
        presentFields.add(entry.getKey());
      }
    }
    final StringBuilder binarySb = new StringBuilder();

    // Covers 64 positions: fields 1-64 for primary, 65-128 for secondary, giving exactly 16 hex
    // digits. Only top-level numeric keys count; sub-keys such as "3.1" never match.
    final int startCount = isPrimaryBitMap ? 1 : 65, endCount = isPrimaryBitMap ? 65 : 129;
    for (int count = startCount; count < endCount; count++) {
      if (presentFields.contains("" + count)) {
        binarySb.append("1");
      } else {
        binarySb.append("0");
      }
    }
    final String hex = convertBinaryToHex(binarySb.toString());
    debug("hex = " + hex);
    return hex;
  }

  /**
   * Builds a key-to-metadata map of the message's fields on one side of the 64 boundary. For the
   * primary bitmap, "1" is seeded with null so the bitmap field has a key.
   */
  protected static Map<String, ISO8583MetaData> getMetaDataFromMessage(final Message msg,
      final boolean isPrimaryBitMap, final boolean excludeNullOrEmptyFields) throws MessageException,
      UnsupportedOperationException {
    debug("msg populated = " + (msg != null) + ", isPrimaryBitMap = " + isPrimaryBitMap);

    if (msg == null) {
      throw new IllegalArgumentException("msg must not be null");
    }

    // Starting counter: 2 for primary because field 1 is the bitmap, 65 for secondary.
    final int fieldCount = isPrimaryBitMap ? 2 : 65;
    final Map<String, ISO8583MetaData> map = new HashMap<String, ISO8583MetaData>();
    if (isPrimaryBitMap) {
      map.put("1", null);
    }
    recursivelyAddFieldsToMap(msg, map, fieldCount, "", excludeNullOrEmptyFields,
        isPrimaryBitMap);

    debug("map = " + map);
    return map;
  }

  /**
   * Takes the given Message and recursively adds its fields to the given map.
   *
   * @param msg the Message to get the data from
   * @param map the map to add the data to
   * @param fieldCount the count for the field, to be used in composing the Map keys
   * @param parentBit the parent bit for the field, to be used in composing the Map keys
   * @param primaryBitMap true if this is for the primary bitmap, false if for secondary
   * @param excludeNullOrEmptyFields true if any null or empty Fields to be excluded from the Map,
   *          false if all Fields to be included
   * @throws com.oblatro.meridian.userapi.MessageException
   * @throws java.lang.UnsupportedOperationException
   */
  protected static void recursivelyAddFieldsToMap(final Message msg,
      final Map<String, ISO8583MetaData> map, int fieldCount, final String parentBit,
      final boolean excludeNullOrEmptyFields, final boolean primaryBitMap) throws MessageException, UnsupportedOperationException {
    debug("msg populated = " + (msg != null) + ", map = " + map + ", fieldCount = " + fieldCount
        + ", parentBit = " + parentBit);
    // Fields are assumed ordered by identifier. The counter only moves forward, jumping to a
    // higher identifier when one is seen.
    final Iterator<Field> it = msg.iterator();
    String fieldCountById = "" + fieldCount, parentFieldCountById = null;
    Field curField = null;
    boolean processingSecondaryBitMapFields = false;
    while (it.hasNext()) {
      curField = it.next();
      fieldCountById = getFieldIdentifier(curField);
      // fieldCountById would identify child within Parent.
      if (fieldCountById != null && fieldCountById.indexOf(".") > -1) {
        // For a dotted identifier like "3.2", parent "3" decides the bitmap side and the last
        // segment is used as the counter.
        parentFieldCountById = fieldCountById.substring(0, fieldCountById.indexOf("."));
        fieldCountById = fieldCountById.substring(fieldCountById.lastIndexOf(".") + 1);
      }
      if (fieldCountById != null && !"".equals(fieldCountById.trim())
          && Integer.parseInt(fieldCountById) > fieldCount) {
        fieldCount = Integer.parseInt(fieldCountById);
      }
      // Anything above 64, or under a parent above 64, belongs to the secondary bitmap. The flag
      // never resets, so once it is set every later field is treated as secondary.
      if (((fieldCountById != null && !"".equals(fieldCountById.trim()))
          && Double.parseDouble(fieldCountById) > Double.valueOf("64"))
          || (parentFieldCountById != null && !"".equals(parentFieldCountById.trim())
              && Double.parseDouble(parentFieldCountById) > Double.valueOf("64"))) {
        processingSecondaryBitMapFields = true;
      }
      if (primaryBitMap && processingSecondaryBitMapFields) {
        // Stops at the first secondary field for the primary bitmap, which relies on fields being
        // ordered.
        return; // No need to look and loop any further;
      }
      if (primaryBitMap || processingSecondaryBitMapFields) {
        if (curField instanceof MessageImpl) {
          // Post-increment passes the current number and then advances the counter. A plain field
          // instead returns its own updated counter.
          addMessageToMap((Message) curField, map, fieldCount++, parentBit,
              excludeNullOrEmptyFields, primaryBitMap);
        } else if (curField instanceof RepeatBlockImpl) {
          addRepeatBlockToMap((RepeatBlock) curField, map, fieldCount++, parentBit,
              excludeNullOrEmptyFields, primaryBitMap);
        } else if (curField instanceof FieldImpl) {
          fieldCount = addFieldToMap(curField, map, fieldCount, parentBit,
              excludeNullOrEmptyFields);
        }
      }
    }
  }

  /**
   * Adds the sub-message under its "Bit" key, then recurses with the counter restarted at 1 so
   * children get keys like "bit.1". A null or blank Bit keeps the parent's prefix.
   */
  private static void addMessageToMap(final Message msg, final Map<String, ISO8583MetaData> map,
      final int fieldCount, final String parentBit, final boolean excludeNullOrEmptyFields, final boolean primaryBitMap)
          throws MessageException, UnsupportedOperationException {
    final String bit = msg.getMetaData("Bit");
    final MetaDataMap curMetaDataMap = ((MessageImpl) msg).getMessageMetaDataMap();

    debug("adding sub-Message with key = " + bit);
    // The put happens before the recursion so that origSize counts the sub-message's own entry.
    map.put(bit, getISO8583MetaDataFromMetaDataMap(curMetaDataMap));

    final int origSize = map.size();

    if (bit != null && bit.trim().length() > 0) {
      // if sub-Message has a bit, reset fieldCount to 1
      // as this will be the closest starting point
      recursivelyAddFieldsToMap(msg, map, 01, bit, excludeNullOrEmptyFields, primaryBitMap);
    } else {
      // if sub-Message has no bit, keep the parent bit for the keys
      recursivelyAddFieldsToMap(msg, map, 01, parentBit, excludeNullOrEmptyFields, primaryBitMap);
    }

    // When excluding empties, a sub-message that contributed no child entries is removed again.
    if (excludeNullOrEmptyFields && map.size() == origSize) {
      // we haven't added any new fields, so remove this sub-Message
      // from the map.
      map.remove(bit);
    }
  }

  private static void addRepeatBlockToMap(final RepeatBlock rb,
      final Map<String, ISO8583MetaData> map, final int fieldCount, final String parentBit,
      final boolean excludeNullOrEmptyFields, final boolean primaryBitMap) throws MessageException, UnsupportedOperationException {
    // When keeping all fields, an element is appended so an empty block still has one element to
    // describe. This changes the passed block.
    if (!excludeNullOrEmptyFields) {
      rb.addElement();
    }
    Field curField = null;
    // Only the first element is mapped; all elements share one key and one metadata entry.
    if (rb.size() > 0) {
      curField = rb.getElement(0);
      if (curField instanceof MessageImpl) {
        addMessageToMap(rb.getMessage(curField.getFieldName()), map, fieldCount, parentBit,
            excludeNullOrEmptyFields, primaryBitMap);
      } else if (curField instanceof RepeatBlockImpl) {
        addRepeatBlockToMap((RepeatBlock) curField, map, fieldCount, parentBit,
            excludeNullOrEmptyFields, primaryBitMap);
      } else if (curField instanceof FieldImpl) {
        addFieldToMap(curField, map, fieldCount, parentBit, excludeNullOrEmptyFields);
      }
    }
  }

  private static int addFieldToMap(final Field curField, final Map<String, ISO8583MetaData> map,
      int fieldCount, final String parentBit, final boolean excludeNullOrEmptyFields) throws MetaDataException {
    final FieldAttributes attributes = curField.getFieldAttributes();
    final MetaDataMap curMetaDataMap = curField.getMetaDataMap();
    // Defaults AllowedLength to the attribute length for bit fields, changing the field's own
    // metadata map. Without this default, getISO8583MetaDataFromMetaDataMap would throw for a
    // missing AllowedLength.
    if (curMetaDataMap.containsMetaData("Bit")
        && !curMetaDataMap.containsMetaData("AllowedLength")) {
      ((MetaDataMapImpl) curMetaDataMap).setMetaData("AllowedLength",
          Integer.toString(attributes.length));
    }
    final String tag = attributes.tag;
    // Fields without a tag add no entry and do not advance the counter.
    if (tag != null && !"".equals(tag.trim())) {
      final String key = parentBit != null && parentBit.length() > 0 ? parentBit + "." + fieldCount
          : "" + fieldCount;
      // The counter advances even for a skipped empty field, so later keys keep their positions.
      if (curField.isEmpty() && excludeNullOrEmptyFields) {
        debug("skipping empty Field with key = " + key);
        fieldCount++;
      } else {
        debug("adding Field with key = " + key);
        map.put(key, getISO8583MetaDataFromMetaDataMap(curMetaDataMap));
        fieldCount++;
      }
    }
    return fieldCount;
  }

  /**
   * <p>
   * <code>getISO8583MetaDataFromMetaDataMap</code>.
   * </p>
   *
   * @param metaDataMap a {@link com.oblatro.meridian.userapi.MetaDataMap} object.
   * @return a {@link com.oblatro.meridian.runtime.format.iso8583.ISO8583MetaData} object.
   * @throws com.oblatro.meridian.userapi.MetaDataException if any.
   */
  public static ISO8583MetaData getISO8583MetaDataFromMetaDataMap(final MetaDataMap metaDataMap)
      throws MetaDataException {
    debug("metaDataMap = " + metaDataMap);

    if (metaDataMap == null) {
      throw new IllegalArgumentException("metaDataMap must not be null");
    }

    // Any value other than "Variable" becomes FIXED, including the other enum descriptions. The
    // comparison is case-sensitive.
    final ISO8583LengthType type = metaDataMap.getMetaData("SelfDescribingType").equals(
        ISO8583LengthType.VARIABLE.toString()) ? ISO8583LengthType.VARIABLE
            : ISO8583LengthType.FIXED;
    int length = 0, digits = 0;
    String lengthStr = metaDataMap.getMetaData("AllowedLength");
    if (lengthStr != null && lengthStr.trim().length() > 0) {
      length = Integer.parseInt(lengthStr);
      final String digitsStr = metaDataMap.getMetaData("VarNoOfDigits");
      // Digits stays 0 for fixed fields.
      if (type.equals(ISO8583LengthType.VARIABLE) && digitsStr.trim().length() > 0) {
        digits = Integer.parseInt(digitsStr);
      }
      final ISO8583MetaData metaData = new ISO8583MetaData(type, length, digits);
      return metaData;
    } else {
      // AllowedLength is mandatory; a missing or blank value fails the whole mapping.
      throw new MetaDataException("Invalid meta-data for AllowedLength, value cannot be empty");
    }
  }

  /**
   * <p>
   * <code>getFieldIdentifier</code>.
   * </p>
   *
   * @param field a {@link com.oblatro.meridian.userapi.Field} object.
   * @return a {@link java.lang.String} object.
   * @throws com.oblatro.meridian.userapi.MessageException if any.
   */
  public static String getFieldIdentifier(final Field field) throws MessageException {
    String fieldIdentifier = "";
    // Repeat blocks are identified by their first element, sub-messages by "Bit", and plain fields
    // by tag.
    if (field instanceof RepeatBlockImpl) {
      fieldIdentifier = getFieldIdentifier((RepeatBlockImpl) field);
    } else if (field instanceof MessageImpl) {
      fieldIdentifier = field.getMetaData("Bit");
    } else {
      final FieldAttributes attributes = field.getFieldAttributes();
      fieldIdentifier = attributes.tag;
    }
    return fieldIdentifier;
  }

  private static String getFieldIdentifier(final RepeatBlock rb) throws MessageException {
    String fieldIdentifier = null;
    // next() advances the block's cursor, so this lookup changes the block's state. An empty block
    // yields null.
    if (rb.next()) {
      final Field curField = rb.getElement(0);
      // Element types: 3 is a field, 2 a nested repeat block, 1 a message, matching the branches
      // below.
      if (curField.getElementType() == 3) {
        final FieldAttributes attributes = curField.getFieldAttributes();
        fieldIdentifier = attributes.tag;
      } else if (curField.getElementType() == 2) {
        fieldIdentifier = getFieldIdentifier((RepeatBlock) curField);
      } else if (curField.getElementType() == 1) {
        fieldIdentifier = rb.getMessage(curField.getFieldName()).getMetaData("Bit");
      }
    }
    return fieldIdentifier;
  }

  public static String padLeft(final String value, final int reqLength, final char padChar) {
    // A value already at or above reqLength is returned unchanged, not truncated.
    return Strings.padStart(value, reqLength, padChar);
  }

  public static String padRight(final String value, final int reqLength, final char padChar) {
    return Strings.padEnd(value, reqLength, padChar);
  }

  private static void debug(final String message) {
    // The guard skips the logger call when debug is off; callers still build the message string.
    if (logger.isDebugEnabled()) {
      logger.debug(message);
    }
  }

}
