/*
 * Validates a message's XML against its schema and merges the failures into a comma-separated
 * errorDetails string of "code field" entries. addSchemaValidationErrors runs XmlBeans validation
 * and, only on failure, passes the collected errors to addErrorDetails. addErrorDetails works out
 * a field name and value for each error from the offending QName and the DOM node at the error's
 * cursor. Each named field is appended to errorDetails once and recorded in the caller's
 * fieldsWithValues map, which is filled in place.
 */
package com.oblatro.meridian.messagemanager.action.message.data;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlValidationError;
import org.w3c.dom.Node;

public class SchemaValidationHandler {

  public static final Logger logger = Logger.getLogger(SchemaValidationHandler.class);

  /**
   * Returns errorDetails unchanged when the XML is valid. Otherwise the result keeps the original
   * entries plus new ones, and fieldsWithValues gains entries.
   */
  public String addSchemaValidationErrors(Message message, String errorDetails, HashMap<String, String> fieldsWithValues) {
    
    logger.debug("Getting the XmlMessage to validate...");
    XmlMessage xmlSchemaMsg = message.getXmlMessage();

    // Validate against schema
    Collection<XmlError> errorList = new ArrayList<XmlError>();
    // validate fills errorList as a side effect, and the returned boolean decides whether the list
    // is read at all.
    boolean isValid = xmlSchemaMsg.validate(errorList);

    logger.debug("Schema validation returned " + (isValid ? "VALID" : "INVALID"));

    if (!isValid) {
      logger.debug("Before adding schema validation errors; ErrorDetails = " + errorDetails);
      errorDetails = addErrorDetails(errorList, errorDetails, fieldsWithValues);
      logger.debug("After adding schema validation errors;  ErrorDetails = " + errorDetails);
    }

    return errorDetails;
  }

  private String addErrorDetails(Collection<XmlError> errorList, String errorDetails, HashMap<String, String> fieldsWithValues) {

    Iterator<XmlError> it = errorList.iterator();
    while (it.hasNext()) {
      XmlError error = it.next();

      String fieldName = null;
      String fieldValue = null;

      if (error instanceof XmlValidationError) {
        XmlValidationError validationError = (XmlValidationError) error;

        // The offending QName names the field when present; otherwise the local name of the node
        // at the error's cursor is used.
        QName offendingQName = validationError.getOffendingQName();
        if (offendingQName != null) {
          fieldName = offendingQName.getLocalPart();
        }

        XmlCursor xmlCursor = validationError.getCursorLocation();
        if (xmlCursor != null && xmlCursor.getDomNode() != null) {
          Node node = xmlCursor.getDomNode();

          if (fieldName == null || fieldName.trim().length() == 0) {
            fieldName = node.getLocalName();
          }
          // The value is the first child's node value, taken from the cursor node if it is the
          // named field, or else from its parent if the parent is. For example, an error on
          // <Amt>abc</Amt> gives field Amt with value abc. If neither node matches, the value
          // stays null.
          if (fieldName.equals(node.getLocalName())) {
            if (node.getChildNodes() != null && node.getChildNodes().item(0) != null) {
              fieldValue = node.getChildNodes().item(0).getNodeValue();
            }
          } else {
            Node parentNode = node.getParentNode();
            if (parentNode != null && fieldName.equals(parentNode.getLocalName())) {
              if (parentNode.getChildNodes() != null && parentNode.getChildNodes().item(0) != null) {
                fieldValue = parentNode.getChildNodes().item(0).getNodeValue();
              }
            }
          }
        }
      }

      // Errors that yield no field name, including any XmlError that is not an XmlValidationError,
      // are dropped.
      if (fieldName != null) {
        String errorCode = error.getErrorCode();
        // A blank error code is replaced by MPMSchemaValidationError.
        if (Text.isBlank(errorCode)) {
          errorCode = "MPMSchemaValidationError";
        }

        errorDetails = addErrorToErrorDetails(errorDetails, errorCode, fieldName);

        // Keys join the field name and value with a separator, so the same field with two values
        // makes two entries. For example, Amt with abc becomes Amt@@||@@||@@abc, and a null value
        // is appended as the text null.
        String fieldNameQualified = fieldName + "@@||@@||@@" + fieldValue;
        fieldsWithValues.put(fieldNameQualified, fieldValue);

        logger.debug("Adding field '" + fieldName + "' with value '" + fieldValue + "' to fields in error");
      }
    }

    return errorDetails;
  }
  
  /**
   * Appends ",code field" unless that field already appears, so each field is listed once. For
   * example, "E1 Amt" plus E2 on Ccy gives "E1 Amt,E2 Ccy", while a second Amt error leaves the
   * string unchanged. A blank errorDetails is replaced by the first entry.
   */
  private String addErrorToErrorDetails(String errorDetails, String errorCode, String fieldName) {

    if (!Text.isBlank(errorDetails)) {
      if (!fieldInErrorDetails(errorDetails, fieldName)) {
        errorDetails += "," + errorCode + " " + fieldName;
      }
    } else {
      errorDetails = errorCode + " " + fieldName;
    }

    return errorDetails;
  }

  /**
   * Parses errorDetails as CSV and compares the text after each entry's first space with the field
   * name. Entries without a space are skipped, and input that cannot be parsed raises
   * IllegalArgumentException.
   */
  private boolean fieldInErrorDetails(String errorDetails, String pFieldName) {

    boolean fieldFound = false;

    List<String> errors;
    try {
      errors = Text.parseCsv(errorDetails);
    } catch (ParseException pe) {
      throw new IllegalArgumentException("Could not parse errorDetails '" + errorDetails + "'");
    }

    Iterator<String> i = errors.iterator();

    while (i.hasNext()) {
      String error = i.next();

      int pos = error.indexOf(" ");
      if (pos == -1) {
        continue;
      }

      String fieldName = error.substring(pos + 1);
      if (fieldName.equals(pFieldName)) {
        fieldFound = true;
        logger.debug("field '" + fieldName + "' found in ErrorDetails");
        break;
      }
    }

    return fieldFound;
  }

}
