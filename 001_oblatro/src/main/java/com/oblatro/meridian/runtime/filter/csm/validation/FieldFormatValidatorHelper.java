/*
 * Checks field values against the regex of a PacsFieldFormat and records each failure in the
 * ErrorList given at construction. Each failure is stored as FieldDetails or as UDFFieldDetails,
 * with a short text holding a {0} placeholder and a long text. FedErrorLinking later fills that
 * placeholder through MessageFormat. Overloads cover single values, UDF values and lists with an
 * occurrence limit. Regex failures are also remembered by format name, so callers can ask hasError
 * afterwards.
 */
package com.oblatro.meridian.runtime.filter.csm.validation;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.FieldDetails;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.UDFFieldDetails;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.crossfields.NVRFieldDetails;
import com.oblatro.meridian.util.csm.PacsFieldFormat;
import com.oblatro.meridian.util.csm.XmlFieldsDetail;

import java.util.ArrayList;
import java.util.List;

public class FieldFormatValidatorHelper {

    /**
     * Holds the toString of each format that failed a regex check, with one entry per failure, so
     * duplicates are possible. Occurrence-limit failures are not recorded here.
     */
    private List<String> fieldsWithErrors = new ArrayList<String>();

    /**
     * Shared with the caller: this class only appends to it, and the caller reads the results.
     */
    private ErrorList errorList;

    public FieldFormatValidatorHelper(final ErrorList errorList) {
        this.errorList = errorList;
    }

    /**
     * Mutable name/value pair; the list overload reuses one instance and sets its value before
     * each check.
     */
    public static class UDFDetails {
        String udfName;
        String value;

        public String getUdfName() {
            return udfName;
        }

        public String getValue() {
            return value;
        }

        public void setUdfName(String udfName) {
            this.udfName = udfName;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * True only once a regex check for this format has failed; formats are compared by their
     * toString.
     */
    public boolean hasError(PacsFieldFormat pacsFieldFormat) {
        return fieldsWithErrors.contains(pacsFieldFormat.toString());
    }

    public void validateField(String value, PacsFieldFormat pacsFieldFormat) {
        // Blank values are not checked, so an empty value never produces an error.
        if (Text.isBlank(value)) {
            return;
        }

        // String.matches needs the whole value to match; for example, a regex of exactly three
        // digits rejects "1234".
        if (!value.matches(pacsFieldFormat.getRegEx())) {
            addError(pacsFieldFormat, value);
            fieldsWithErrors.add(pacsFieldFormat.toString());
        }
    }

    public void validateField(PacsFieldFormat pacsFieldFormat, UDFDetails udfDetails) {
        // Null details are ignored, the same way blank values are.
        if (udfDetails == null) {
            return;
        }
        String value = udfDetails.getValue();
        String udfName = udfDetails.getUdfName();
        if (Text.isBlank(value)) {
            return;
        }

        if (!value.matches(pacsFieldFormat.getRegEx())) {
            addError(pacsFieldFormat, value, udfName);
            fieldsWithErrors.add(pacsFieldFormat.toString());
        }
    }

    public void validateField(List<String> valueList, int maxOccurrence,
            PacsFieldFormat pacsFieldFormat) {

        if ((valueList == null) || valueList.isEmpty()) {
            return;
        }

        // More values than allowed adds one error that carries the first value, and every value is
        // still checked. For example, a limit of 1 with 3 values gives one occurrence error plus
        // one format error for each value that fails.
        if (valueList.size() > maxOccurrence) {
            addError(pacsFieldFormat, maxOccurrence, valueList.get(0));
        }

        for (String value : valueList) {
            validateField(value, pacsFieldFormat);
        }
    }

    public void validateField(List<String> valueList, int maxOccurrence,
            PacsFieldFormat pacsFieldFormat, String udfName) {

        if ((valueList == null) || valueList.isEmpty()) {
            return;
        }

        if (valueList.size() > maxOccurrence) {
            addError(pacsFieldFormat, maxOccurrence, valueList.get(0), udfName);
        }

        // The loop reuses one details object, and each call reads the value set just before it.
        UDFDetails udfDetails = new UDFDetails();
        udfDetails.setUdfName(udfName);
        for (String value : valueList) {
            udfDetails.setValue(value);
            validateField(pacsFieldFormat, udfDetails);
        }
    }

    /**
     * The occurrence error keeps the format's parent and field names so FedErrorLinking builds a
     * field record from it; {0} becomes the field name.
     */
    public void addError(PacsFieldFormat pacsFieldFormat, int maxOccurrence, String fieldValue) {

        XmlFieldsDetail xmlFieldsDetail = pacsFieldFormat.getField();

        FieldDetails fieldDetails = new FieldDetails(xmlFieldsDetail.getXmlParentFieldName(),
                xmlFieldsDetail.getXmlFieldName(), fieldValue);

        this.errorList.addError(fieldDetails,
                "The maximum occurrence of field {0} is " + maxOccurrence,
                "Error occurred while validating field "
                        + xmlFieldsDetail.getXmlFieldName() + ".");

    }

    /**
     * Picks the message by priority: a non-blank expected-values list first, then a country,
     * otherwise length and type. For example, a length of 4 gives "must be a length of 4 "
     * followed by getType() and " characters.".
     */
    public void addError(PacsFieldFormat pacsFieldFormat, String fieldValue, String udfName) {

        String expectedValues = pacsFieldFormat.getExpectedValues();
        String fieldName = pacsFieldFormat.getField().getXmlFieldName();
        String country = pacsFieldFormat.getCountry();

        UDFFieldDetails udfFieldDetails = new UDFFieldDetails(udfName, fieldValue);

        if (!Text.isBlank(expectedValues)) {

            this.errorList.addError(udfFieldDetails,
                "The value for field {0} must contain one of the following: " + expectedValues,
                "Error occurred while validating field " + fieldName + ".");

        } else if (!Text.isBlank(country)) {

            this.errorList.addError(udfFieldDetails, "The value for field {0} must be '"
                + country + "'.", "Error occurred while validating field " + fieldName + ".");
        } else {

            this.errorList
                    .addError(
                            udfFieldDetails,
                            "The value for field {0} must be a length of "
                                    + pacsFieldFormat.getLength()
                                    + " "
                                    + pacsFieldFormat.getType()
                                    + " characters.",
                            "Error occurred while validating field " + fieldName + ".");
        }

    }

    /**
     * UDF version of the occurrence error; FedErrorLinking fills {0} with the UDF name instead of
     * the field name.
     */
    public void addError(PacsFieldFormat pacsFieldFormat, int maxOccurrence, String fieldValue,
                         String udfName) {

        String fieldName = pacsFieldFormat.getField().getXmlFieldName();

        UDFFieldDetails udfFieldDetails = new UDFFieldDetails(udfName, fieldValue);

        this.errorList.addError(udfFieldDetails,
                "The maximum occurrence of field {0} is " + maxOccurrence,
                "Error occurred while validating field " + fieldName + ".");
    }

    /**
     * Uses the same message choice as the UDF variant, but keeps the parent name in FieldDetails,
     * so FedErrorLinking's field branch handles the error.
     */
    public void addError(PacsFieldFormat pacsFieldFormat, String fieldValue) {

        String expectedValues = pacsFieldFormat.getExpectedValues();
        String fieldName = pacsFieldFormat.getField().getXmlFieldName();
        String country = pacsFieldFormat.getCountry();

        final XmlFieldsDetail xmlFieldsDetail = pacsFieldFormat.getField();
        FieldDetails fieldDetails = new FieldDetails(xmlFieldsDetail.getXmlParentFieldName(),
                xmlFieldsDetail.getXmlFieldName(), fieldValue);

        if (!Text.isBlank(expectedValues)) {

            this.errorList.addError(fieldDetails,
                "The value for field {0} must contain one of the following: "
                        + expectedValues,
                    "Error occurred while validating field " + fieldName + ".");

        } else if (!Text.isBlank(country)) {

            this.errorList.addError(fieldDetails, "The value for field {0} must be '"
                + country + "'.", "Error occurred while validating field " + fieldName + ".");
        } else {

            this.errorList.addError(fieldDetails, "The value for field {0} must be a length of "
                + pacsFieldFormat.getLength() + " " + pacsFieldFormat.getType() + " characters.",
                    "Error occurred while validating field " + fieldName + ".");
        }

    }

    /**
     * The element name is stored as the UDF name and the type-subtype code as the value. In
     * FedErrorLinking, "{0} {1} is not permissible to X" then reads as the element name, the code
     * and "is not permissible to X".
     */
    public void addError(NVRFieldDetails nvrFieldDetails, String typeSubtypeCode,
                         String businessFunctionCode) {
        UDFFieldDetails udfFieldDetails =
                new UDFFieldDetails(nvrFieldDetails.getElementName(), typeSubtypeCode);

        this.errorList.addError(udfFieldDetails,
                "{0} {1} is not permissible to " + businessFunctionCode,
                "Error occurred while validating field " + nvrFieldDetails.getElementName() + ".");
    }
}
