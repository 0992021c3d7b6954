/*
 * Builds error summaries for Fed messages from an ErrorList, where the object stored at each index
 * describes the error. The alert-type pass copies three kinds of alert into the target list and
 * appends a labelled entry for each. The field-details pass turns FieldDetails and UDFFieldDetails
 * entries into comma-joined records, with the fields of each record split by a fixed separator. It
 * also adds an anchor-linked display message for each entry. SwiftErrorLinking reuses the
 * alert-type pass.
 */
package com.oblatro.meridian.runtime.filter.csm.validation;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.FieldDetails;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.UDFFieldDetails;
import com.oblatro.meridian.util.csm.XmlFieldsDetail;

import java.text.MessageFormat;

import org.springframework.stereotype.Component;

@Component
public class FedErrorLinking implements ErrorLinking {

    /**
     * Entries whose object is none of the three alert types are skipped. Matches are appended back
     * to back with no delimiter, so two matches run together in the returned string.
     */
    @Override
    public String linkErrorDetailsByAlertType(final ErrorList errorList, final ErrorList errors) {

        StringBuilder errorDetails = new StringBuilder();
        for (int i = 0; i < errorList.size(); i++) {

            if (errorList.getObjectFieldAt(i) == AlertType.FedMessageLengthError) {

                errors.addError("Message Length Error", errorList.getShortTextAt(i));
                errorDetails.append("MESSAGE_LENGTH_ERROR: ").append(errorList.getShortTextAt(i));

            } else if (errorList.getObjectFieldAt(i) == AlertType.FedLineLimitsError) {

                errors.addError("Line Limits Error", errorList.getShortTextAt(i));
                errorDetails.append("LINE_LIMITS_ERROR: ").append(errorList.getShortTextAt(i));

            } else if (errorList.getObjectFieldAt(i) == AlertType.ElementRuleValidation) {

                errors.addError("Element Rules Error", errorList.getShortTextAt(i));
                errorDetails.append("ELEMENT_RULES_ERROR: ").append(errorList.getShortTextAt(i));
            }
        }
        return errorDetails.toString();

    }

    /**
     * Walks every entry once and returns all records joined by commas. For example,
     * FieldDetails(parent "P", field "F", value "a,b") at index 0 gives FIELD_FORMAT_ERROR, F, the
     * value with its comma replaced, 0, the long text and P, each split by the separator.
     */
    @Override
    public String linkErrorDetailsByFieldDetails(final ErrorList errorList, final ErrorList errors) {

        StringBuilder errorDetails = new StringBuilder();
        String sep = "@|@|@";
        // This number equals the loop index, because it is incremented once for every entry. It
        // ties each display anchor to its record.
        int errorLinkNumber = 0;
        for (int i = 0; i < errorList.size(); i++) {

            final String shortText = errorList.getShortTextAt(i);
            final String longText = errorList.getLongTextAt(i);

            String parentName = "";
            String fieldName = "";
            String fieldValue = "";
            String udfName = null;

            // FieldDetails supply parent, field and value directly. For UDFFieldDetails, the
            // parent and field names come from the fixed UDF entry, and the UDF name is added.
            if (errorList.getObjectFieldAt(i) instanceof FieldDetails) {

                final FieldDetails fieldDetails = (FieldDetails) errorList.getObjectFieldAt(i);
                parentName = fieldDetails.getParentFieldName();
                fieldName = fieldDetails.getFieldName();
                fieldValue = fieldDetails.getValue();
            } else if (errorList.getObjectFieldAt(i) instanceof UDFFieldDetails) {

                final UDFFieldDetails fieldDetails =
                        (UDFFieldDetails) errorList.getObjectFieldAt(i);
                parentName = XmlFieldsDetail.UDF.getXmlParentFieldName();
                fieldName = XmlFieldsDetail.UDF.getXmlFieldName();
                fieldValue = fieldDetails.getValue();
                udfName = fieldDetails.getUdfName();
            }
            // A blank parent name sends the entry to the cross-field branch below, which reads the
            // entry as FieldDetails.
            if (!Text.isBlank(parentName)) {

                // A null value becomes empty, so the replace calls below never run on null.
                if (fieldValue == null) {
                    fieldValue = "";
                }
                if (!Text.isBlank(fieldValue)) {
                    // Commas are swapped for a placeholder because records are joined by commas.
                    // The display text reverses the swap, so only the record keeps the
                    // placeholder.
                    fieldValue = fieldValue.replace(",", "@||@||@");
                }
                final String modifiedErrorText;

                // The text's {0} gets the UDF name when there is one, otherwise the field name,
                // and {1} gets the original value. For example, "The value for field {0} must be
                // ..." with field F reads "The value for field F must be ...".
                if (!Text.isBlank(udfName)) {
                    modifiedErrorText = MessageFormat.format(shortText,
                            new String[] {udfName, fieldValue.replace("@||@||@", ",")});
                } else {
                    modifiedErrorText =
                            MessageFormat.format(shortText, new String[] {fieldName,
                                    fieldValue.replace("@||@||@", ",")});
                }

                // When fieldName is null, no record is appended, but the display error below is
                // still added.
                if (fieldName != null) {

                    // A comma goes in front of each record except when nothing has been written
                    // yet, so the string never starts with a comma.
                    if ((errorDetails != null) && (errorDetails.toString().trim().length() > 0)) {
                        errorDetails.append(",FIELD_FORMAT_ERROR" + sep + fieldName + sep
                                + (Text.isBlank(udfName) ? fieldValue : udfName) + sep
                                + errorLinkNumber + sep + longText + sep + parentName);
                    } else {
                        errorDetails.append("FIELD_FORMAT_ERROR" + sep + fieldName + sep
                                + (Text.isBlank(udfName) ? fieldValue : udfName) + sep
                                + errorLinkNumber + sep + longText + sep + parentName);
                    }
                }
                // The href "#p" plus the link number points at the record that carries the same
                // number, so the display message and its record line up.
                errors.addError(fieldName, "Format Error",
                        "<a class=\"headererror\" href=\"#p" + errorLinkNumber + "\">"
                                + modifiedErrorText + "</a>");
            } else {
                // Cross-field entries fill {0} with the field name and {1} with the value, and are
                // added under an empty field name.
                final FieldDetails fieldDetails =
                        (FieldDetails) errorList.getObjectFieldAt(i);
                final String referenceSubmessage = fieldDetails.getFieldName();
                final String correspondingErrorMsg = fieldDetails.getValue();
                final String modifiedErrorText = MessageFormat.format(shortText,
                        new Object[] {referenceSubmessage, correspondingErrorMsg});
                errors.addError("", "Error", modifiedErrorText);

                if (errorDetails.toString().trim().length() > 0) {
                    // NVR text follows its label directly, with no separator, unlike the
                    // field-format records.
                    errorDetails.append(",NVR_FIELDS_ERROR").append(modifiedErrorText);
                } else {
                    errorDetails.append("NVR_FIELDS_ERROR").append(modifiedErrorText);
                }
            }
            errorLinkNumber++;
        }
        return errorDetails.toString();
    }
}
