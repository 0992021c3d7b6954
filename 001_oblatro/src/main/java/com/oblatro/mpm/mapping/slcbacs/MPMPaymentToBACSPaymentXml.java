package com.oblatro.mpm.mapping.slcbacs;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.MessageStatus;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.DefaultXSLTransformationMapping;
import com.oblatro.meridian.userapi.csm.XslParam;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.Fields;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.transform.TransformerConfigurationException;

import org.apache.log4j.Logger;

/**
 * MPMPaymentToBACSPaymentXml class
 * This mapping MPMPaymentToBACSPaymentXml is used to map MPM standard payment message to BACS payment message
 */

public class MPMPaymentToBACSPaymentXml extends DefaultXSLTransformationMapping {
    
    private static final Logger logger = Logger.getLogger(MPMPaymentToBACSPaymentXml.class);
    
    /**
     * The XSL path is held in a field, unlike the SEPA mappings, so the debug log can print it.
     */
    private String xslFile = "xsl/slcbacs/ISO20022_MPMPayment_To_BACSPayment.xsl";
    
    /**
     * Number of days added to the processing date to get the file expiry date.
     */
    private final int expiryDateCriteria = 21;
    
    /**
     * @throws TransformerConfigurationException
     * @throws DataTypeException
     * @throws MessageException
     */
    public MPMPaymentToBACSPaymentXml() throws TransformerConfigurationException, DataTypeException, MessageException {
        super();
    }
    
    @Override
    /**
     *  Get the XSL file for this outgoing transformation mapping
     *  @param mapping: Mapping object
     * 	@return String - xslFileName
     */
    public String getXSLFileName(TransformationMapping mapping) {
        
        if (logger.isDebugEnabled()) {
            logger.debug("Retrieving xsl file: " + this.xslFile);
        }
        return this.xslFile;
    }
    
    @Override
    /**
     * Set parameter list to pass to xsl
     * @param sourceMsg
     * @return list of XslParam
     */
    public List<XslParam> getXSLParamList(final Message sourceMsg) throws MessageException {
        
        List<XslParam> paramList = new ArrayList<XslParam>();
        
        // nostro Account
        if (!Text.isBlank(sourceMsg.getString(Fields.NOSTROACCOUNT.getName()))) {
            String nostroAccount = sourceMsg.getString(Fields.NOSTROACCOUNT.getName());
            if (logger.isDebugEnabled()) {
                logger.debug("Retrieved nostroAccount from source message '" + nostroAccount + "'");
            }
            paramList.add(new XslParam("nostroAccount", nostroAccount));
        }
        
        // Processing date and expiry date
        if (!Text.isBlank(sourceMsg.getString(Fields.SYSTEMARRIVALTIME.getName()))) {
            String fileProcessingDate = getValidFileCreationDate(sourceMsg);
            String fileExpiryDate = getValidFileCreationDate(sourceMsg, expiryDateCriteria);
            
            paramList.add(new XslParam("fileProcessingDate", fileProcessingDate));
            paramList.add(new XslParam("fileExpiryDate", fileExpiryDate));
        }
        return paramList;
    }
    
    @Override
    /**
     * The Message Format is used to decide the Message Adapter
     */
    protected String getMessageFormat(Message targetMessage) {
        // This fixed format chooses the adapter used for the target message.
        return "StandardXML";
    }
    
    /**
     * Returns a two-digit year followed by a three-digit day of year, using the default time zone.
     * For example, 2015-01-01 plus 0 days gives "15001", and plus 21 days gives "15022".
     */
    private String getBACSDateFormat(Date sourceDate, int daysToAdd) {
        
        Calendar cal = Calendar.getInstance();
        // start from the source date
        cal.setTime(sourceDate);
        // add daysToAdd to it
        cal.add(Calendar.DAY_OF_MONTH, daysToAdd);
        
        // convert to required bacs format, e.g. 15001
        Format dateFormat = new SimpleDateFormat("yyDDD");
        String bacsDateFormat = dateFormat.format(cal.getTime());
        
        return bacsDateFormat;
    }

    /**
     * UNSENT messages use the system arrival time and SENT messages use the network exchange time.
     * Any other status, or SENT without an exchange time, yields "".
     */
    private String getValidFileCreationDate(Message sourceMsg, int daysToAdd) throws DataTypeException, MessageException {
        //if message is in unsent state, get valid file creation date from system arrival time
        if (MessageStatus.UNSENT.getMessageStatus().equals(sourceMsg.getString(Fields.MESSAGESTATUS.getName()))) {
            return getBACSDateFormat(sourceMsg.getDate(Fields.SYSTEMARRIVALTIME.getName()), daysToAdd);
        }
        //if message is in sent state, get valid file creation date from Network exchange time
        else if (MessageStatus.SENT.getMessageStatus().equals(sourceMsg.getString(Fields.MESSAGESTATUS.getName())) && 
        		!(Text.isBlank(sourceMsg.getString(Fields.NETWORKEXCHANGETIME.getName())))) {
            return getBACSDateFormat(sourceMsg.getDate(Fields.NETWORKEXCHANGETIME.getName()), daysToAdd);
        }
        return "";
    }
    
    /**
     * Processing date: the same base date with no days added.
     */
    private String getValidFileCreationDate(Message sourceMsg) throws DataTypeException, MessageException {
        return (getValidFileCreationDate(sourceMsg, 0));
    }
    
    
}
