/*
 * Provides the helpers shared by the mappings between SWIFT MT fields and ISO 20022 pacs.008 XML
 * documents. The constructor builds two-way lookup maps between MT and MX clearing-system codes.
 * The other helpers copy matching header fields from a source message to a target, convert between
 * comma-decimal SWIFT amounts and BigDecimal, widen six-digit dates, find tag positions, check BIC
 * format and fetch the pacs.008 XML document attached to a message. Subclasses choose which
 * pacs.008 document type they read, and each instance gets its own copy of the maps and code
 * lists.
 */
package com.oblatro.mpm.mapping.swift;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.validation.Validators;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.impl.DocumentDocumentImpl;

import x02.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;

/**
 * Abstract mapping class with helpers shared by the SWIFT mappings.
 */
public abstract class AbstractMapping
{

    public static final String _revision = "$Id: AbstractMapping.java,v 1.3 2014-08-05 11:48:39 devuser Exp $";

    private static Logger lOGGER = LoggerFactory.getLogger(AbstractMapping.class.getName());

    /**
     * Parallel arrays: the MT code at an index and the MX code at the same index name one clearing
     * system, and the constructor fills both before building the maps.
     */
    protected String [] mtClearingSystems = null;
    protected String [] mxClearingSystems = null;
    /**
     * Keyed by MX code, giving the MT code, for example "DEBLZ" gives "BL".
     */
    protected Map<String, String> mxToMtClearingSysList = new HashMap<String, String>();
    /**
     * Keyed by MT code, giving the MX code; since "SW" occurs twice in the MT array, the later put
     * leaves "SW" mapped to "CHSIC".
     */
    protected Map<String, String> mtToMxClearingSysList = new HashMap<String, String>();
    /**
     * A single comma-separated string rather than a set, so membership is tested with
     * String.contains on two-letter codes, as checkCountryCode does.
     */
    protected String countryCodes = "AD, AT, BE, BG, BV, CH, CY, CZ, DE, DK, ES, EE, FI, FR, GB, GF, GI, GP, GR, HU, IE, "
            + "IS, IT, LI, LT, LU, LV, MC, MQ, MT, NL, NO, PL, PM, PT, RE, RO, SE, SI, SJ, SK, SM, TF, VA";
    
    /**
     * Slash-delimited tags that a subclass can pass as the code list of getNextCodePos.
     */
    protected final String [] remittanceCodes = new String [] 
            {
            "/INV/",
            "/IPI/",
            "/TSU/",
            "/RFB/",
            };
    
    protected final String [] senderToReceiverCodes = new String [] 
            {
            "/ACC/",
            "/INS/",
            "/INT/",
            "/REC/",
            };
    
    public AbstractMapping()
    {
        // The order here must match mxClearingSystems entry for entry; inserting a code in only
        // one array shifts every later pairing.
        mtClearingSystems = new String []
                {
                    "AU",   // Australia
                    "AT",   // Austria
                    "CC",   // Canada
                    "CN",   // China
                    "BL",   // Germany
                    "GR",   // Greece
                    "HK",   // Hong Kong
                    "IN",   // India
                    "IE",   // Ireland
                    "IT",   // Italy
                    "JP",   // Japan
                    "NZ",   // New Zealand
                    "PL",   // Poland
                    "PT",   // Portugal
                    "RU",   // Russia
                    "ZA",   // South Africa
                    "ES",   // Spain
                    "SW",   // Switzerland
                    "SW",   // Switzerland
                    "SC",   // United Kingdom
                    "CP",   // United States
                    "FW",   // US ABA (Federal Wire)
                };
        
        mxClearingSystems = new String []
                {
                "AUBSB",
                "ATBLZ",
                "CAPCA",
                "CNAPS",
                "DEBLZ",
                "GRHIC",
                "HKNCC",
                "INFSC",
                "IENCC",
                "ITNCC",
                "JPZGN",
                "NZNCC",
                "PLKNR",
                "PTNCC",
                "RUCBC",
                "ZANCC",
                "ESNCC",
                "CHBCC",
                "CHSIC",
                "GBDSC",
                "USPID",
                "USABA",
                };

        // The loop length comes from the MT array, so the MX array must be at least as long or the
        // lookup throws ArrayIndexOutOfBoundsException; index 4 pairs "BL" with "DEBLZ" in both
        // maps.
        int length = mtClearingSystems.length;
        for (int i=0; i<length; i++)
        {
            mxToMtClearingSysList.put(mxClearingSystems[i], mtClearingSystems[i]);
            mtToMxClearingSysList.put(mtClearingSystems[i], mxClearingSystems[i]);
        }
        
    }
    
    /**
     * Set to true by the MT202 mapping before it copies header fields.
     */
    protected boolean swiftToSwift = false;
    
    /**
     * Consumes the given iterator, so callers pass a fresh sourceMsg.iterator(); a field is copied
     * only when it exists in both messages and is non-empty in the source, and all other elements
     * are skipped.
     */
    protected void mapHeaderFields(Message sourceMsg, Message targetMsg, Iterator iter) throws MessageException 
    {
        while (iter.hasNext())
        {
            Element elem = (Element) iter.next();
            // element type 3 is a field
            if(elem.getElementType() == 3)
            {
                Field field = (Field) elem;
                String fieldName = field.getFieldName();

                if(field != null && targetMsg.fieldExists(fieldName) && sourceMsg.fieldExists(fieldName))
                {
                    if (!(sourceMsg.getField(fieldName)).isEmpty())
                    {
                        // The whole source Field object is handed to the target, so its name
                        // selects the target field.
                        targetMsg.setField(sourceMsg.getField(fieldName));
                        if(lOGGER.isDebugEnabled())
                        {
                            lOGGER.debug("Setting field " + fieldName + " to " + outputFieldValue(sourceMsg.getField(fieldName)));
                        }
                    } else 
                    {
                        if(lOGGER.isDebugEnabled())
                        {
                            lOGGER.debug("Empty field " + fieldName);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only builds text for debug logging; any other type code leaves the result empty.
     */
    private String outputFieldValue(Field field)
    {
        String value = "";
        
        try
        {
            // 0 = text, 1 = number, 2 = date
            switch(field.getFieldAttributes().type)
            {
                case 0 :
                    value = field.getString();
                    break;
                case 1 :
                    value = Double.toString(field.getDouble());
                    break;
                case 2 :
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:MM:SS");
                    value = sdf.format(field.getDate());
                    break;
            }
        }
        catch (DataTypeException e)
        {
            // A type mismatch is printed and the method still returns the empty string, so logging
            // never interrupts the mapping.
            e.printStackTrace();
        }
        
        return value;
    }

    
    /**
     * 
     * @param strAmount is the amount in swift format where the comma (,) is used as decimal separator 
     * Example: strAmount = 1000000,17
     *          strAmount = 1000000,1 
     * @return big decimal value e.g. 1000000.17 or 1000000.1
     */
    protected BigDecimal convertSwiftAmountToBigDecimal(String strAmount)
    {
    	// Swaps the SWIFT decimal comma for a dot so Double.parseDouble accepts it; text that is
    	// still not a number throws NumberFormatException.
    	strAmount = Text.replaceString(strAmount, ",", ".");
        double amt = Double.parseDouble(strAmount);
        
        // BigDecimal.valueOf goes through Double.toString, so "1000000,17" becomes 1000000.17
        // rather than the long binary expansion new BigDecimal(double) would give.
        return BigDecimal.valueOf(amt);
    }
    
    /**
     * @return amount format like 1020,35
     */
    protected String convertBigDecimalToSwiftAmount(BigDecimal bdAmount, String currencyCode)    
    {
    	// toPlainString avoids exponent notation, so a value like 1E+3 becomes "1000" before the
    	// comma swap.
    	String strAmount = bdAmount.toPlainString();
    	strAmount = Text.replaceString(strAmount, ".", ",");
    	
        // Two decimals are used when the currency code is null, not three characters after
        // trimming, or unknown to CurrencyEx.
        int fractionDigits = 2;
    	
    	if (currencyCode != null && currencyCode.trim().length() == 3)
    	{
            CurrencyEx currencyObj = CurrencyEx.getInstance(currencyCode);
            if (currencyObj != null)
            {
                fractionDigits = currencyObj.getDefaultFractionDigits();
            }
    	}
    	
        // A whole amount gets a trailing comma so the padding loop has a separator to count from.
        int separatorPos = strAmount.indexOf(",");
        if (separatorPos == -1)
        {
            strAmount = strAmount + ",";
            separatorPos = strAmount.indexOf(",");
        }
        
        int lenAmount = strAmount.length();
        // Pads with zeros until there are fractionDigits digits after the comma but never
        // truncates; with 2 digits, 1000 becomes "1000," then "1000,0" then "1000,00", and with 0
        // digits it stays "1000,".
        while (lenAmount <= (separatorPos + fractionDigits))
        {
            strAmount = strAmount + "0";
            lenAmount = strAmount.length();
        }

        return strAmount;
    }
    
    protected String formatDateTo8Chars(String date)
    {
    	// Only six-character YYMMDD dates are widened; any other length is returned as given, and
    	// a null date throws NullPointerException.
    	if(date.length() == 6)
        {
            int dateYears = Integer.parseInt(date.substring(0, 2));
            // The cut-off puts 70 in the 2000s and 71 in the 1900s: "701231" becomes "20701231"
            // and "991231" becomes "19991231".
            if (dateYears < 71)
            {
                date = "20" + date;
            }
            else //years > 70 then 1900s
            {
                date = "19" + date;
            }
        }
        return date;
    }
    
    /**
     * Returns the earliest position at or after currentCodePos where any code in the list occurs,
     * or -1 when none occurs.
     */
    protected int getNextCodePos(String fieldContents, int currentCodePos, String[] codeList)
    {
    	int nextCodePos = -1;
		for (int i=0; i < codeList.length; i++)
    	{
    		int codePos = fieldContents.indexOf(codeList[i], currentCodePos);
    		// While the best is still -1, any result replaces it; afterwards only a found position
    		// lower than the best does, so codes at 10 and 4 give 4, and codes at -1 and 12 give
    		// 12.
    		if (((codePos > 0) && (codePos < nextCodePos)) || (nextCodePos < 0))
    		{
    			nextCodePos = codePos;
    		}
    	}

    	return nextCodePos;
    }
    
    /**
     * Returns true if the source message's field contents is a valid BIC or BEI. False otherwise
     * @param fieldContents
     */
    protected boolean isBICorBEI(String fieldContents)
    {
    	//Ensure it is 8 or 11 characters + check against the regexp below.
    	String bic = fieldContents;
    	boolean isBIC = false;
    	
    	if (bic.length() == 8)
		{
			// An eight-character BIC is padded with the XXX branch code so both accepted lengths
			// are checked as eleven characters.
			bic= bic + "XXX"; 
		}
		if (bic.length() == 11) // make sure it's an 11 char bic code
		{
	        // Four letters, a two-letter country code, then two letters or digits and a
	        // three-character branch; lowercase input fails, and lengths other than 8 or 11 return
	        // false without a regex check.
	        String regexpString = "^[A-Z]{4}[A-Z]{2}[A-Z0-9]{2}([A-Z0-9]{3})?$";
	        if(Validators.validateRegexp(bic, regexpString))
	        {
	        	isBIC = true;
	        }
		}
    	return isBIC;
    }
    
    public DocumentDocument getPacs008_001_02(Message targetMsg) throws MessageException
    {
        // Reads the attachment named "pacs008"; if its document is not a pacs.008.001.02
        // DocumentDocument, the cast throws ClassCastException.
        XmlMessage pacs008 = targetMsg.getXmlMessage("pacs008");

        XmlObject pacsMessage = pacs008.getXmlDocument();
        
        return (DocumentDocument) pacsMessage;
    }
    
    public DocumentDocumentImpl getPacs008_001_01MPM(Message targetMsg) throws MessageException
    {
        // Reads the "pacs_008_001_01MPM" attachment and casts it to the XMLBeans implementation
        // class of the x01MPM schema.
        XmlMessage pacs008 = targetMsg.getXmlMessage("pacs_008_001_01MPM");

        XmlObject pacsMessage = pacs008.getXmlDocument();
        
        return (DocumentDocumentImpl) pacsMessage;
    }
    
    /**
     * Checks the field for null or length 0
     */
    public boolean isBlank(String field)
    {
        // Only null and the empty string count as blank; a string of spaces returns false.
        if (null == field)
        {
            return true;
        }
        
        if (0 == field.length())
        {
            return true;
        }
        
        return false;
    }
    
}
