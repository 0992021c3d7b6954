/*
 * Calculates an LAU signature for a message and stamps it, either into the DataPDU header's
 * Signature field or into the SBlock field with a "{MDG:" prefix. Stamping happens only when the
 * switchable feature check passes, the network is SWIFT and the type is not SWIFT_AckNak. The
 * message must also be modified or the filter set to manual override, and its action must not
 * record an LAU failure or deletion. A message transformer is built lazily from the properties set
 * in the constructor. It serialises the message before and after stamping for debug logging. A
 * failed calculation marks the action LAUVerificationFailed, which ValidateLAUFilter later turns
 * into an error.
 */
package com.oblatro.meridian.runtime.filter.lau;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.lau.LAUSignature;
import com.oblatro.meridian.userapi.lau.LAUSignatureImpl;
import com.oblatro.meridian.util.io.CharacterSets;

import org.apache.log4j.Logger;

/**
 * Adds the LAU signature
 */
public class SetLAUFilter extends AbstractLAUFilter {

    public static final String _revision = "$Id: SetLAUFilter.java,v 1.1 2013-06-25 12:09:34 builder Exp $";

    /**
     * Creates the filter and sets the default transformer properties
     */
    public SetLAUFilter() {
        transProps.setMessageFormatName(getNamespacedFormatName("DataPDUXML"));
        transProps.setHeaderFormatName("StandardXML");

        // Any failure to look up UTF-8 is swallowed so construction still succeeds; the charset
        // then keeps whatever value the properties already held.
        try {
            transProps.setCharset(CharacterSets.getCharacterSets().getByIANAName("UTF-8"));
        } catch (Exception ignored) {
        }
    }

    /**
     * The Logger for this Transformer
     */
    private final static Logger logger = Logger.getLogger(SetLAUFilter.class);

    /**
     * True only when setManualOverride received "true" in any letter case; it forces stamping even
     * for unmodified messages.
     */
    private boolean manualOverride;

    /**
     * Created on the first execute call from the context and transProps, then reused for every
     * later message.
     */
    private MessageTransformer trans;

    /**
     * Field initializers run before the constructor body, so this object already exists when the
     * constructor sets its format and charset.
     */
    private MessageTransformerProperties transProps = new MessageTransformerProperties();


    public FilterResult execute(final Message msg, final FilterContext context,
        final SessionContext sessionContext) throws TransactionalException {

        debug("*****Entered SetLAUFilter*******");

        if (trans == null) {
            trans = context.getMessageTransformer(transProps);
        }

        // The serialised text feeds only the debug log, but serialisation happens whatever the log
        // level is.
        String msgTxt = trans.serialise(msg);
        debug("Received Message  " + msgTxt);

        FilterResult fr = new FilterResult();
        fr.setResult(0);

        try {
        	
        	// featureIsOn returns false if the feature lookup throws, which disables stamping for
        	// this message.
        	boolean validateLAUSignature = featureIsOn(msg, "CORE000079");
        	
        	String msgType = msg.getMessageName();
        	// DataPDU messages have no Network field read, so they count as SWIFT by default;
        	// other types use their own Network value.
        	String network = "SWIFT";
        	String calculatedSignature = "";
        	
        	if (!msgType.equals("DataPDU")) {
        		network = msg.getString("Network");
        	}

        	// For example, a modified message with blank action, feature on, network SWIFT and
        	// type other than SWIFT_AckNak is stamped. The same message with action "Delete" or
        	// "DataPDUFailedLAUVerification" is passed through untouched.
        	Boolean stampLAU = msg.isModified() || isManualOverride();
        	// stamp only if the message has not failed LAU verification or been deleted
        	if ((Text.isBlank(msg.getAction()) || (!msg.getAction().equals("LAUVerificationFailed") && !msg.getAction().equals("Delete") && !msg.getAction().equals("DataPDUFailedLAUVerification")))
        			&& validateLAUSignature && stampLAU && network.equals("SWIFT")
        			&& !msgType.equals("SWIFT_AckNak")) {
	        		LAUSignature lauSignature = new LAUSignatureImpl();
	        
	        		calculatedSignature = lauSignature.calculateLAU(msg);
	        
	 				debug("*****SetLAUFilter.execute() : calculatedSignature = " + calculatedSignature);
	 				debug("*****SetLAUFilter.execute() : msgType = " + msgType);		
	 				
	        		// A blank result or one starting "ERROR:" counts as a failed calculation.
	        		// ErrorDetails is only overwritten if the message already has that field, and
	        		// the action is set so validation later rejects it.
	        		if (Text.isBlank(calculatedSignature) || calculatedSignature.startsWith("ERROR:")) {
	        			if (msg.fieldExists("ErrorDetails")) {
	        				msg.setField("ErrorDetails", "FAILED_LAU_SIGNATURE");
	        			}
	        			((MessageImpl)msg).setAction("LAUVerificationFailed");
	        		} 
	        		else if (msgType.equals("DataPDU")) {
	        			// The header is read, updated and set back on the message so the new
	        			// Signature is kept.
	        			Message header = msg.getMessageHeader();
	       			
	        			header.setField("Signature", calculatedSignature);
	        			((MessageImpl)msg).setMessageHeader(header);
	        			debug("*****SetLAUFilter.execute() : new signature = " + header.getString("Signature"));
	        		}
	        		else {
	        			// The "{MDG:" prefix matches the form ValidateLAUFilter builds when
	        			// comparing an attached SBlock signature.
	        			msg.setField("SBlock", "{MDG:" + calculatedSignature);
	        			debug("*****SetLAUFilter.execute() : new signature = " + msg.getString("SBlock"));
	        		}
        	}
        } catch (MeridianException e) {
            // On a message access or calculation error, the result keeps code 0 and still carries
            // the message.
            logger.warn("Failed to retrieve switchable feature information for validate LAU Signature");
        }

        // Serialised again so the debug log shows the message after any stamping.
        msgTxt = trans.serialise(msg);
        debug("Transmitting Message  " + msgTxt);
        fr.setMessage(msg);
        return fr;
    }

    protected void debug(String s) {
        if (logger.isDebugEnabled()) {
            logger.debug(getClass().getName() + ": " + s);
        }
    }


    /**
     * setter for manual override
     * 
     * @param value - set manual override based on true / false
     */
    public void setManualOverride(final String value) {
        // For example, "TRUE" gives true, while "yes" or null gives false.
        manualOverride = "true".equalsIgnoreCase(value);
    }

    /**
     * Add getter for manualOverride.
     *
     * @return - returns the value of manual override
     */
    public boolean isManualOverride() {
        return manualOverride;
    }
}
