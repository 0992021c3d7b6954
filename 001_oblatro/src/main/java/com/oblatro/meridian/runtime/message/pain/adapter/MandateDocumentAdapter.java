package com.oblatro.meridian.runtime.message.pain.adapter;

import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.xml.adapter.XmlAdapter;

import java.util.Calendar;
import java.util.List;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Interface providing access to XML document contained within mandate messages.
 * 
 */
public interface MandateDocumentAdapter extends XmlAdapter {

    /**
     * Method to get the underlying XmlBeans object.
     * 
     * @return underlying XmlBeans object
     */
    public XmlObject getMandateDocument();

    /**
     * Method to set the messageId
     */
    public void setMessageId(String messageId);

    /**
     * get the message id
     * 
     * @return messageId
     */
    public String getMessageId();

    /**
     * Method to set the creation date time for a mandate.
     */
    public void setCreationDateTime(Calendar creationDateTime);

    /**
     * Method to get the creation date time for a mandate.
     */
    public Calendar getCreationDateTime();

    /**
     * Method to set the authorisation value
     */
    public void setAuthorisation(String[] authorisation);

    /**
     * get the authorisation value
     * 
     * @return authorisation
     */
    public String[] getAuthorisation();

    /**
     * Method to set the proprietary value for the authorisation.
     * 
     * @param authorisationPrtry
     *            proprietary authorisation values
     */
    public void setAuthorisationPrtry(final String[] authorisationPrtry);

    /**
     * Method to set the initiating party name for a mandate.
     * 
     * @param name
     *            of the initiating party
     */
    public void setInitiatingPartyName(String name);

    /**
     * get the initiating party name
     * 
     * @return mandate initiating party name
     */
    public String getInitiatingPartyName();

    /**
     * Method to set the initiating party postal address for a mandate.
     */
    public void setInitiatingPartyPostalAddress(PostalAddress postalAddress);

    /**
     * get the initiating party postal address
     * 
     * @return mandate initiating party postal address
     */
    public PostalAddress getInitiatingPartyPostalAddress();

    /**
     * Method to set the initiating party country of residence for a mandate.
     * 
     * @param countryOfResidence
     *            mandate initiating party country of residence
     */
    public void setInitiatingPartyCountryOfResidence(String countryOfResidence);

    /**
     * get the initiating party country of residence
     * 
     * @return mandate initiating party country of residence
     */
    public String getInitiatingPartyCountryOfResidence();

    /**
     * Method to set the initiating party country of birth for a mandate.
     * 
     * @param countryOfBirth
     *            mandate initiating party country of birth
     */
    public void setInitiatingPartyCountryOfBirth(String countryOfBirth);

    /**
     * get the initiating party country of birth
     * 
     * @return mandate initiating party country of birth
     */
    public String getInitiatingPartyCountryOfBirth();

    /**
     * Method to set the initiating party contact detail for a mandate.
     * 
     */
    public void setInitiatingPartyContactDetails(ContactDetail contactDetails);

    /**
     * get the initiating party contact detail
     * 
     * @return mandate initiating party contact detail
     */
    public ContactDetail getInitiatingPartyContactDetails();

    /**
     * Method to set the initiating party organisation BIC for a mandate.
     * 
     * @param bic
     *            mandate initiating party organisation BIC
     */
    public void setInitiatingPartyOrganisationBIC(String bic);

    /**
     * get the initiating party organisation BIC
     * 
     * @return mandate initiating party organisation BIC
     */
    public String getInitiatingPartyOrganisationBIC();

    /**
     * Method to set the instructing agent BIC for a mandate.
     * 
     * @param bic
     *            mandate instructing agent BIC
     */
    public void setInstructingAgentBIC(String bic);

    /**
     * get the instructing agent BIC
     * 
     * @return mandate instructing agent BIC
     */
    public String getInstructingAgentBIC();

    /**
     * Method to set the instructed agent BIC for a mandate.
     * 
     * @param bic
     *            mandate instructed agent BIC
     */
    public void setInstructedAgentBIC(String bic);

    /**
     * get the instructed agent BIC
     * 
     * @return mandate instructed agent BIC
     */
    public String getInstructedAgentBIC();

    /**
     * Method to set the instructed agent ID
     * 
     */
    public void setInstructedAgentID(String id);

    /**
     * gets the instructed agent ID
     * 
     */
    public String getInstructedAgentID();

    /**
     * Method to set the instructing agent ID
     * 
     */
    public void setInstructingAgentID(String id);

    /**
     * gets the instructing agent ID
     * 
     */
    public String getInstructingAgentID();

    /**
     * Method to set the instructing ClearingSystemMemberId
     * 
     */
    public void setInstructingAgentClrSysMmbId(String mmbId);

    /**
     * get a MeridianExternalMessageName constant
     * 
     * @return MeridianExternalMessageName type
     */
    public PainUtil.MeridianExternalMessageName getMeridianExternalMessageName();

    /**
     * get a MeridianMandateType constant
     * 
     * @return MeridianMandateType type
     */
    public PainUtil.MeridianMandateType getMeridianMandateType();

    /**
     * get the number of requests in the splittable mandate message.
     * 
     * @return total number of mandate requests
     */
    public int getTotalNumberOfRequests();

    /**
     * Method to set the supplementary data for the mandate.
     * 
     * @param dataArray
     *            supplementary data entries
     */
    public void setSupplementaryDataArray(final SupplementaryData[] dataArray);

    /**
     * Method to get the supplementary data for the mandate.
     * 
     * @return SupplementaryData[]
     */
    public SupplementaryData[] getSupplementaryDataArray();

    /**
     * split a mandate message
     * 
     * @return splitted mandate messages
     * @throws XmlException
     */
    public List<MandateDocumentAdapter> split() throws XmlException;

    /**
     * merges the given mandate message and current mandate message
     * 
     * @param mandateDocumentAdapter
     *            is the data that will be merged into the existing mandate
     *            object.
     */
    public void merge(MandateDocumentAdapter mandateDocumentAdapter);

    /**
     * Enables validation of the underlying message XSD
     * 
     * @return TRUE if the message is valid
     */
    public boolean validateBySchema();

    /**
     * Method to set the creditor name.
     * 
     * @param name
     */
    public void setCdtrNm(String name);

    /**
     * Method to set the debtor name.
     * 
     * @param name
     */
    public void setDbtrNm(String name);

    /**
     * Method to set the creditor account other id.
     * 
     * @param id
     */
    public void setCrdtrAcctIdOthrId(String id);

    /**
     * Method to set the instructing agent clearing system member id.
     * 
     * @param mmbId
     */
    public void setInstgAgtFinInstnIdClrSysMmbIdMmbId(String mmbId);

    /**
     * Method to set the debtor account other id.
     * 
     * @param id
     */
    public void setDbtrAcctIdOthrId(String id);

    /**
     * Method to set the creditor agent clearing system member id.
     * 
     * @param mmbId
     */
    public void setCdtrAgtFinInstnIdClrSysMmbIdMmbId(String mmbId);

    /**
     * Method to set the debtor agent clearing system member id.
     * 
     * @param mmbId
     */
    public void setDbtrAgtFinInstnIdClrSysMmbIdMmbId(String mmbId);

    /**
     * Method to set the Original Mandate ID.
     * 
     */
    public void setOrgnlMndtId(String messageId);

    /**
     * get the Original Mandate ID
     * 
     * @return messageId
     */
    public String getOrgnlMndtId();

    /**
     * Method to set the Occurrences Drtn From Date.
     * 
     */
    public void setOcrncsDrtnFrDt(Calendar date);

    /**
     * Method to set the Original Message Info Message Name ID.
     * 
     */
    public void setOrgnlMsgInfoMsgNmId(String msgNmId);

    /**
     * Method to set the Original Message Info Message ID
     * 
     */
    public void setOrgnlMsgInfoMsgId(String msgId);

    /**
     * Method to set the Original Message Info Creation Date Time.
     * 
     */
    public void setOrgnlMsgInfoCreDtTm(Calendar date);

    /**
     * Method to set the Mandate Acceptance result
     * 
     */
    public void setAccptncRsltvAccptd(boolean accptd);

    /**
     * Method to set the Rejection reason
     * 
     */
    public void setRjctRsnPrtry(String prtry);

    /**
     * Method to set the additional Rejection reason information
     * 
     */
    public void setAddtlRjctRsnInf(String addtlRjctRsnInf);

}
