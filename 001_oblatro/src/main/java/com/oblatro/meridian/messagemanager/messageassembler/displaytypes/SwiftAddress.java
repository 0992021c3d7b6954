package com.oblatro.meridian.messagemanager.messageassembler.displaytypes;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.messageassembler.FieldLocaliser;
import com.oblatro.meridian.messagemanager.messageassembler.MessageLocaliser;
import com.oblatro.meridian.messagemanager.messageassembler.SwiftMessageLocaliser;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.Field;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * SWIFT address field localiser
 */
public class SwiftAddress implements FieldLocaliser  {

    static public final String _revision = "$Id: SwiftAddress.java,v 1.13 2014-08-05 11:41:39 jsmith Exp $";

    static public final Logger logger = LoggerFactory.getLogger(SwiftAddress.class);

    /************************************************************************
     * Localise the field based on a SWIFT address dropdown spec
     * 
     * @param field
     *            the field to localise
     * @param displayfield
     *            the display field information
     * @param sml
     *            the swift message localiser
     * @return the localised value of the field
     ***********************************************************************/
    public String localise(Field field, DisplayField displayfield, SwiftMessageLocaliser sml) {

        return getFullBicAddressFromDB(displayfield.getValue(), sml.getUser(), displayfield);
    }

    /************************************************************************
     * Method to localise the field; subclasses may override it to handle
     * an optional account number alongside the BIC address field
     ************************************************************************/
    public String localise(Field field, DisplayField displayfield, MessageLocaliser ml) {
       String strDisplayType = displayfield.getDisplayType();
       if (strDisplayType.startsWith("SwiftAddress")){
    	   //No '/' prefixing so no account number in this field
           return getFullBicAddressFromDB(displayfield.getValue(),ml.getUser(),displayfield);
       }
       
        //Sub field with '/' prefixing the BIC code: returned unchanged
         return displayfield.getValue();
    } 
    /************************************************************************
     * Method to get the full address for this BIC code
     * @param user User
     * @param bicCode BIC code
     * @param displayfield
     * @return full BIC address
     */
    protected String getFullBicAddressFromDB(String bicCode,User user,DisplayField displayfield){

        String bicAddress = bicCode;

        //In the case a euro day CHAPS message displayfield.getValue() may be empty
        boolean bicFound  = false ;
        String tempBic    = bicCode;
        //it maybe an 11 char bic code so won't fail even without the length check
        int bicLength     = tempBic.length();
        // An 8-character BIC is padded with the branch code XXX so it matches the 11-character key
        // used in the lookup, e.g. "ABCDGB2L" becomes "ABCDGB2LXXX".
        if (bicLength == 8) {
             tempBic = tempBic.concat("XXX");
        }
        try {
            // Blank or short codes skip the lookup and are returned as passed in.
            if (!Text.isBlank(tempBic) && tempBic.length() >= 8) {

                String sBranch      = null;
                String sInstitution = null;
                String sAddress     = null;
                String sCity        = null;

                logger.debug("bic code : " + bicCode);

                List bicAddressList = null;

                try {
                    AppConfig appConfig =
                        AppConfig.getAppConfig(user);

                    // The BIC is placed inside a quoted SQL criteria string, so single quotes are
                    // doubled first; the result is limited to one row.
                    bicAddressList = appConfig.getMessageManagerFacade().getBicAddressWithCriteria(user, "BANKDIRECTORYPLUS.BIC = '" + escapeQuotes(tempBic) + "'", 1L);
                }
                catch (RemoteException re) {
                    // A RemoteException is rethrown as a DataAccessException subtype so the catch
                    // below reports it on the field.
                    throw new DataRetrievalFailureException("Cannot retrieve BIC details",re);
                }

                if (bicAddressList.size() > 0) {
                    String sTemp = null;
                    // This is a literal backslash-n pair, not a newline character; the display
                    // layer turns it into line breaks.
                    String newLine = "\\n";
                    String []sDetails = {"branch","instname","address","city","country"};

                    logger.debug("got bic address : " + bicCode);

                    bicFound = true;
                    Map bicAddressMap = (Map) bicAddressList.get(0);
                    bicAddress=bicAddress.concat("<i>");

                    for (int i = 0; i < sDetails.length; i++) {

                        sTemp = (String) bicAddressMap.get(sDetails[i]);

                        // Null, single-space and empty columns are skipped so no blank lines
                        // appear.
                        if (sTemp != null && !sTemp.equals(" ") && sTemp.length() > 0) {

                            if (bicAddress != "") {
                                bicAddress = bicAddress + newLine;
                            }

                            bicAddress = bicAddress.concat(sTemp);

                        }
                    }

                    logger.debug("got bic address breaking up branch: "
                                 + (String) bicAddressMap.get("branch") + " inst "
                                 + (String) bicAddressMap.get("institution") + " add "
                                 + (String) bicAddressMap.get("address"));

                }
            }
        }
        catch (DataAccessException e) {

            // On a database failure the raw BIC is shown; bicFound is still false, so no closing
            // tag is added.
            bicAddress = bicCode;
            displayfield.setErrorDescription(
                                    "Localisation error occurred: Database"
                                  + " Access error occurred localising field value");
        }
        // The closing tag is added only when the opening tag was added on a found row.
        if (bicFound) {
            bicAddress=bicAddress.concat("</i>");
        }
        return bicAddress;
    }

    /**
     * Escapes single quotes in a value used in the BIC lookup criteria,
     * e.g. AB'C becomes AB''C
     * @param inStr the string to check for single quote
     * @return String with single quote changed to two single quotes to escape
     */
    private String escapeQuotes(String inStr) {
        String returnStr = null;
        String quoteChar = "'";
        // Quotes are doubled, e.g. AB'C becomes AB''C, so the value stays one SQL literal.
        if (inStr.indexOf(quoteChar)>=0){
            logger.debug("SwiftAddress.Replacing esp char {}", quoteChar );
            returnStr = inStr.replace("'", "''");
            return returnStr;
        }

        return inStr;
    }
}
