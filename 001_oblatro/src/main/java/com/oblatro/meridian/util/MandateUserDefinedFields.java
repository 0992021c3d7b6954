package com.oblatro.meridian.util;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactory;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandategroup;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandategroup;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;

public enum MandateUserDefinedFields {
	
	/**
	 * The second value is the default written into the destination when the source field is blank.
	 */
	HOSTID("HostID", "MPM"),
	NETWORK("Network", "STEP2"),
	MANDATE_TYPE("MandateType","Debit"),
	
	MANDATE_GROUP("MandateGroup", ""),  
	
	/**
	 * The default "1" is also used when the given id does not name an existing mandate group.
	 */
	MANDATE_GROUP_ID("MandateGroupID", "1"),  // holds the mandategroup owning the mandate
	DATE_OF_EFFECTIVITY("DateOfEffectivity", ""),
	
	//AMEND MANDATE
	WAIT_FOR_ACCEPTANCE("WaitForAcceptance", "false"),
	
	COLLECTION_MSG_ID("CollectionMsgId", ""),
	MANDATE_EXCHANGE_ID("MandateExchangeId", ""),
	REPORT_TYPE("ReportType", ""),
	AMENDED_FIELDS("AmendedFields", "");
	
	
	
    /**
     * These fields are public and not final, so any code can change a constant's name or default
     * for the whole JVM.
     */
    public String name;
    public String defaultValue;

    MandateUserDefinedFields(String name, String defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    } 
    
    public String getDefaultValue(){
    	return defaultValue;
    }
    
    /**
     * Convenience method to reduce the noise used to effectively get these not mandatory but important user defined fields into the 
     * mandate message 
     * 
     * @param sourceMessage
     * @param destinationMessage
     * @throws MessageException
     */
    public static void copyUserDefinedFields(Message sourceMessage, Message destinationMessage) throws MessageException{
    	
    	// Both messages must be XmlMessage instances, or the casts throw ClassCastException.
    	MandateMessageAdapter sourceAdapter = MandateMessageAdapterFactory.getMandateMessageAdapter((XmlMessage) sourceMessage);
    	MandateMessageAdapter destinationAdapter = MandateMessageAdapterFactory.getMandateMessageAdapter((XmlMessage) destinationMessage);
    	copyUserDefinedFields(sourceAdapter, destinationAdapter);
    	
    }
    
    /**
     * Convenience method to reduce the noise used to effectively get these not mandatory but important user defined fields into the
     * destination adapter, using the default values where the source has none.
     * @param sourceAdapter
     * @param destinationAdapter
     */
    public static void copyUserDefinedFields(MandateMessageAdapter sourceAdapter, MandateMessageAdapter destinationAdapter){
		// Fields are copied in a fixed order, and the host group id is looked up from the resolved
		// host id before it is written under the MandateFields name HostGroupID.
		String hostId=sourceAdapter.getUserDefinedFields(HOSTID.getName());
		
		if(Text.isBlank(hostId)){
			hostId=HOSTID.getDefaultValue();	
		}
		
		//set the host Id
		destinationAdapter.setUserDefinedFields(HOSTID.getName(), hostId);
		
		//get the host group id.
		long hostGroupId= getHostGroupID(hostId);
		destinationAdapter.setUserDefinedFields(MandateFields.HOST_GROUP_ID.getName(), Long.toString(hostGroupId));
	
		//set the mandate group id.
		String mandateGroupId = sourceAdapter.getUserDefinedFields(MANDATE_GROUP_ID.getName());
		
		// "Inherit" leaves the destination's mandate group id unchanged instead of overwriting it.
		if("Inherit".equals(mandateGroupId)){
			//do nothing
		}
		else{
			if(Text.isBlank(mandateGroupId)
					|| !isMandateGroupIdValid(mandateGroupId)){
				mandateGroupId=MANDATE_GROUP_ID.getDefaultValue();
			}
			destinationAdapter.setUserDefinedFields(MANDATE_GROUP_ID.getName(), mandateGroupId);
		}
		
		//set the mandate type
		String mandateType=sourceAdapter.getUserDefinedFields(MANDATE_TYPE.getName());
		
		if(Text.isBlank(mandateType)){
			mandateType=MANDATE_TYPE.getDefaultValue();	
		}
		
		destinationAdapter.setUserDefinedFields(MANDATE_TYPE.getName(), mandateType);
		
		//set the direct debit scheme
		String directDebitScheme=sourceAdapter.getUserDefinedFields(NETWORK.getName());
	
		if(Text.isBlank(directDebitScheme)){
			directDebitScheme=NETWORK.getDefaultValue();	
		}
		
		// MANDATE_GROUP, DATE_OF_EFFECTIVITY and AMENDED_FIELDS are never copied by this method.
		destinationAdapter.setUserDefinedFields(NETWORK.getName(), directDebitScheme);
		
		//set wait for acceptance
		String waitForAcceptance=sourceAdapter.getUserDefinedFields(WAIT_FOR_ACCEPTANCE.getName());
	
		if(Text.isBlank(waitForAcceptance)){
			waitForAcceptance=WAIT_FOR_ACCEPTANCE.getDefaultValue();	
		}
		
		destinationAdapter.setUserDefinedFields(WAIT_FOR_ACCEPTANCE.getName(), waitForAcceptance);
		
		//set the collection message id
		String collectionMsgId = sourceAdapter.getUserDefinedFields(COLLECTION_MSG_ID.getName());
		
		if(Text.isBlank(collectionMsgId)){
			collectionMsgId=COLLECTION_MSG_ID.getDefaultValue();	
		}
		
		destinationAdapter.setUserDefinedFields(COLLECTION_MSG_ID.getName(), collectionMsgId);
	
		//set Mandate Exchange id field
		String mandateExchangeId = sourceAdapter.getUserDefinedFields(MANDATE_EXCHANGE_ID.getName());
		
		if(Text.isBlank(mandateExchangeId)){
			mandateExchangeId=MANDATE_EXCHANGE_ID.getDefaultValue();	
		}
		
		destinationAdapter.setUserDefinedFields(MANDATE_EXCHANGE_ID.getName(), mandateExchangeId);
	
		//set ReportType
		String reportType = sourceAdapter.getUserDefinedFields(REPORT_TYPE.getName());
		
		if(Text.isBlank(reportType)){
			reportType=REPORT_TYPE.getDefaultValue();	
		}
		
		destinationAdapter.setUserDefinedFields(REPORT_TYPE.getName(), reportType);
    }

  
	/**
	 * gets the host group id from the hostId.
	 * 
	 * @param hostID
	 * @return the host group id
	 */
	public static long getHostGroupID(String hostID){
		QBEHostGroupByHostId searchHostGroup = new QBEHostGroupByHostId();
		searchHostGroup.setHostId(hostID);
		HostGroup hostGroup = (HostGroup)HostGroup.read(searchHostGroup);
		// Throws NullPointerException if no host group exists for the host id, assuming read
		// returns null when nothing matches.
		return hostGroup.getHostGroupId();
	}
	
	
	/**
	 * determine whether the passed mandategroup having mgId is a valid mandategroup.
	 * 
	 * @param mgID
	 * @return true if the mandate group exists
	 */
	public static boolean isMandateGroupIdValid(String mgID){
		QBEMandategroup searchMGroup = new QBEMandategroup();
		// Throws NumberFormatException for an id that is not a number.
		searchMGroup.setMandategroupid(Long.parseLong(mgID));
		Mandategroup mandategroup = Mandategroup.read(searchMGroup);
		
		if(mandategroup==null){
			return false;
		}
			
		return true;
	}
}
