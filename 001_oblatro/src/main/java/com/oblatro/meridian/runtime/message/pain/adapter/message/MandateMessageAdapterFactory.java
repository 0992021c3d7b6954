/*
 * Chooses the mandate message adapter implementation that wraps a pain XmlMessage. The message
 * name comes from the EXTERNAL_MESSAGE_TYPE field when it is non-blank. Otherwise it comes from
 * parsing the mandate document and asking its document adapter. A REQUEST_TYPE check can override
 * the choice, and the four supported names map to the initiation, amendment, cancellation and
 * acceptance implementations. mandateAdapterExists answers the same question from a name alone,
 * without reading any message.
 */
package com.oblatro.meridian.runtime.message.pain.adapter.message;

import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.MandateDocumentAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.MandateDocumentAdapterFactory;
import com.oblatro.meridian.runtime.userapi.mandate.MandateUtil;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.MandateFields;

import org.apache.xmlbeans.XmlObject;

@Deprecated
public class MandateMessageAdapterFactory
{



	
    /**
     * Any resolved name outside the four cases raises IllegalArgumentException. Its text includes
     * both the raw external type and the resolved name.
     */
    public static MandateMessageAdapter getMandateMessageAdapter(final XmlMessage painMessage) throws MessageException
	{
        String mandateExternalMessageType = painMessage
				.getString(MandateFields.EXTERNAL_MESSAGE_TYPE.getName());
        PainUtil.MeridianExternalMessageName meridianExternalMessageName = null;
        // Null is tested first, so trim() is never called on it. trim() makes a whitespace-only
        // type count as absent: for example, "  " has trimmed length 0 and falls through to
        // parsing the document.
        if(mandateExternalMessageType!=null && mandateExternalMessageType.trim().length()>0){
	        meridianExternalMessageName = PainUtil.MeridianExternalMessageName.getMerdianMandateType(mandateExternalMessageType);
        }else{
	        // On the fallback path, the document is extracted and wrapped in a document adapter
	        // only to read its message name; that adapter is not kept.
	        XmlObject xmlObject = PainUtil.getMandateDocument(painMessage);
	        
	        MandateDocumentAdapter mandateDocumentAdapter = MandateDocumentAdapterFactory.getMandateDocumentAdapter(xmlObject);
	        meridianExternalMessageName = mandateDocumentAdapter.getMeridianExternalMessageName();
        
        } 
		       
        final String requestType = painMessage.getString(MandateFields.REQUEST_TYPE
				.getName());
        // When MandateUtil reports the message as already translated, the initiation
        // implementation is returned whatever the resolved name is, and the switch is skipped.
        if(MandateUtil.isMessageAlreadyTranslated(requestType, meridianExternalMessageName)) {
            return new MandateInitiationMessageAdapterImpl(painMessage);
        }
                
        // A name added here needs the same case in mandateAdapterExists, or that method keeps
        // answering false for it. A null name would make this switch throw NullPointerException.
        switch (meridianExternalMessageName)
        {
            case MPMMandateInitiation:
                return new MandateInitiationMessageAdapterImpl(painMessage);
            case MPMMandateAmendment:
                return new MandateAmendmentMessageAdapterImpl(painMessage);
            case MPMMandateCancellation:
                return new MandateCancellationMessageAdapterImpl(painMessage);
            case MPMMandateAcceptance:
            	return new  MandateAcceptMessageAdapterImpl(painMessage);
            default:
            	throw new IllegalArgumentException(
    			        "Invalid PAIN Message passed as argument. " +
    			        "Can't create an adaptor for this Message. May need to implement a new one."+
    					"mandateExternalMessageType is " +mandateExternalMessageType+"; meridianExternalMessageName is "+meridianExternalMessageName+".");
        }

    }
    
    /**
     * Returns true only for the four names the factory switch handles; null, blank or
     * whitespace-only input and every other resolved name give false. It never parses a document,
     * so a blank type gives false even where getMandateMessageAdapter could still adapt the
     * message.
     */
    public static boolean mandateAdapterExists(String externalMessageType)
	{
        boolean mandateAdapterExists = false;
        PainUtil.MeridianExternalMessageName merdianMandateType = null;
        if(externalMessageType!=null && externalMessageType.trim().length()>0){
        	merdianMandateType = PainUtil.MeridianExternalMessageName.getMerdianMandateType(externalMessageType);
        }
        // Switching on a null enum throws NullPointerException, so this check is needed: blank
        // input leaves the name null and must skip the switch.
        if(merdianMandateType!=null){
	        switch (merdianMandateType) {
            case MPMMandateInitiation:
                mandateAdapterExists = true;
                break;
            case MPMMandateAmendment:
                mandateAdapterExists = true;
                break;
            case MPMMandateCancellation:
            	mandateAdapterExists = true;
                break;	
            case MPMMandateAcceptance:
            	mandateAdapterExists = true;
                break;	
            default:
                break;
			}
        }
        return mandateAdapterExists;
	}

}
