/*
 * Builds error summaries for SWIFT messages. The alert-type pass is handed to a new
 * FedErrorLinking. The field-details pass treats SWIFTFieldDetails entries as field errors, treats
 * ErrorDetails entries as NVR errors, and skips any other entry. Each entry it handles adds a
 * display error to the target list and a comma-prefixed record to the returned string, with the
 * entry index as its link number.
 */
package com.oblatro.meridian.runtime.filter.csm.validation;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.SWIFTFieldDetails;
import com.oblatro.meridian.userapi.library.ErrorDetails;
import com.oblatro.meridian.util.csm.XmlFieldsDetail;

import org.springframework.stereotype.Component;

@Component
public class SwiftErrorLinking implements ErrorLinking {

    /**
     * Stands in for commas inside values, because records are joined by commas.
     */
    private static final String SEPARATOR = "@||@||@";

    /**
     * Holds the prefix and error code run together, then field name, value, index, long text and
     * parent name, split by the separator.
     */
    private static final String ERROR_DETAILS_FORMAT =
            "%s%s@|@|@%s@|@|@%s@|@|@%s@|@|@%s@|@|@%s";
    private static final String ERROR_DETAILS_FORMAT_NVR = "%sNVR_FIELDS_ERROR%s";

    /**
     * For example, short text "Invalid" with tag T becomes "Invalid (Field T)".
     */
    private static final String SHORT_TEXT_FORMAT = "%s (Field %s)";
    private static final String SHORT_TEXT_FORMAT_NVR = "Error '%s' (Field %s)";
    /**
     * The index fills %d, so the anchor number matches the index written into the record.
     */
    private static final String LONG_TEXT_FORMAT =
            "<a class=\"headererror\" href=\"#p%d\">%s</a>";

    private static final String EMPTY_STRING = "";
    private static final String COMMA_STRING = ",";

    @Override
    public String linkErrorDetailsByAlertType(final ErrorList errorList, final ErrorList errors) {
        return new FedErrorLinking().linkErrorDetailsByAlertType(errorList, errors);

    }

    @Override
    public String linkErrorDetailsByFieldDetails(final ErrorList errorList, final ErrorList errors) {
        final StringBuilder errorDetailsBuilder = new StringBuilder();
        // The loop index is passed as the counter, so an anchor and its record share a number even
        // when some entries are skipped.
        for (int i = 0; i < errorList.size(); i++) {
            final Object fieldDetails = errorList.getObjectFieldAt(i);
            if (fieldDetails instanceof SWIFTFieldDetails) {
                addFieldErrors(errorDetailsBuilder, (SWIFTFieldDetails) fieldDetails, errorList,
                        errors, i);
            } else if (fieldDetails instanceof ErrorDetails) {
                addNvrErrors(errorDetailsBuilder, (ErrorDetails) fieldDetails, errorList, errors, i);
            }
        }
        return errorDetailsBuilder.toString();
    }

    private void addNvrErrors(final StringBuilder errorDetailsBuilder,
            final ErrorDetails errorDetails, final ErrorList errorList, final ErrorList errors,
            final int counter) {
        // NVR errors show the formatted short text, with the long text unlinked, and the record
        // holds the long text after its label.
        final String tag = errorDetails.getErrorField();
        final String shortText = errorList.getShortTextAt(counter);
        final String shortTextFormatted = String.format(SHORT_TEXT_FORMAT_NVR, shortText, tag);
        final String longText = errorList.getLongTextAt(counter);
        errors.addError("", shortTextFormatted, longText);

        final String prefix =
                errorDetailsBuilder.toString().trim().length() > 0 ? COMMA_STRING : EMPTY_STRING;
        errorDetailsBuilder.append(String.format(ERROR_DETAILS_FORMAT_NVR, prefix, longText));
    }

    private void addFieldErrors(final StringBuilder errorDetailsBuilder,
            final SWIFTFieldDetails fieldDetails, final ErrorList errorList,
            final ErrorList errors, final int counter) {
        final XmlFieldsDetail xmlFieldsDetail = fieldDetails.getXmlFieldsDetail();
        // A missing XmlFieldsDetail leaves the parent and field names empty; the error is still
        // added, under an empty field name.
        String parentFieldName =
                xmlFieldsDetail != null ? fieldDetails.getXmlFieldsDetail()
                        .getXmlParentFieldName() : EMPTY_STRING;
        String fieldName =
                xmlFieldsDetail != null ? fieldDetails.getXmlFieldsDetail().getXmlFieldName()
                        : EMPTY_STRING;
        final String tag = fieldDetails.getErrorDetails().getErrorField();
        final String errorCode = fieldDetails.getErrorDetails().getErrorCode();
        String value = fieldDetails.getValue();

        final String shortText = errorList.getShortTextAt(counter);
        final String shortTextFormatted = String.format(SHORT_TEXT_FORMAT, shortText, tag);
        final String longText = errorList.getLongTextAt(counter);
        final String longTextFormatted = String.format(LONG_TEXT_FORMAT, counter, longText);

        errors.addError(fieldName, shortTextFormatted, longTextFormatted);

        // A null value stays null, and String.format writes it into the record as "null".
        if (!Text.isBlank(value)) {
            value = value.replace(COMMA_STRING, SEPARATOR);
        }

        // Starts with a comma only when the builder already has content, so the first record has
        // no leading comma.
        final String prefix =
                errorDetailsBuilder.toString().trim().length() > 0 ? COMMA_STRING : EMPTY_STRING;
        // For example, error code C, field F, value "a,b", index 2, long text L and parent P give
        // C, F, the value with its comma swapped, 2, L and P, joined by the separator.
        errorDetailsBuilder.append(String.format(ERROR_DETAILS_FORMAT, prefix, errorCode, fieldName,
                value, counter, longText, parentFieldName));
    }
}
