package com.oblatro.meridian.messagemanager.messageassembler.displaytypes;

import com.oblatro.meridian.messagemanager.messageassembler.FieldLocaliser;
import com.oblatro.meridian.messagemanager.messageassembler.MessageLocaliser;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.MessageException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SEPA date/time field localiser
 */
public class SEPADateTime implements FieldLocaliser {

    /** Output format for localised date/time values. */
    public static final String MMStandardDateTime = "d MMMM yyyy hh:mm:ss z";

    public static final String MMStandardDate     = "d MMMM yyyy";

    public static final String DATE     = "yyyy-MM-dd";

    public static final String DATE_TIME    = "yyyy-MM-dd'T'hh:mm:ss";

    /************************************************************************
     * Localise the field based on a SEPA date spec, i.e. yyyy-MM-dd or
     * yyyy-MM-dd'T'hh:mm:ss
     *
     * @param field
     *            the field to localise
     * @param displayfield
     *            the display field information
     * @param ml
     *            the message localiser
     * @return the localised value of the field
     * @see com.oblatro.meridian.messagemanager.messageassembler.FieldLocaliser#localise(Field,
     *      DisplayField, MessageLocaliser)
     ***********************************************************************/
    public String localise(Field field, DisplayField displayfield, MessageLocaliser ml ) throws MessageException {

        String dateValue = displayfield.getValue();
        SimpleDateFormat sdf = null;
        SimpleDateFormat localDateFormat = null;

        //check if the content is the length of the pattern
        if(dateValue.length() == DATE.length()){
            sdf = new SimpleDateFormat(DATE, displayfield.getLocale());
            localDateFormat = new SimpleDateFormat(MMStandardDate, displayfield.getLocale());
        } else if (dateValue.length() == (DATE_TIME.length()-2)){
            sdf = new SimpleDateFormat(DATE_TIME, displayfield.getLocale());
            localDateFormat = new SimpleDateFormat(MMStandardDateTime, displayfield.getLocale());
        } else{
            return dateValue;
        }

        if (sdf != null) {
            // Non-lenient mode is set on the output format, not the parser, so out-of-range input
            // dates are still rolled over by sdf.parse.
            localDateFormat.setLenient(false);
            try{
                Date date = sdf.parse(dateValue);
                dateValue = localDateFormat.format(date);
            } catch(ParseException pe) {
            	// On failure the value is returned unchanged and only the error description is
            	// set.
            	displayfield.setErrorDescription("Cannot parse date : " + dateValue
            			+ " with format pattern: " + localDateFormat.toPattern());
            }
        }

        return dateValue;
    }
}
