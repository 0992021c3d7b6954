package com.oblatro.meridian.userapi.csm.target2;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 
 * 103 - CUSTOMER CREDIT TRANSFER
 *
 */
public class MT103Target2Mapper extends Target2Mapper {
	 private static final String CORE_80 = "CORE000080";

	  /**
	   * Internet-based participants are excluded from the direct and indirect tag removal below.
	   */
	  private static final String INTERNET_BASED_PARTICIPANT_BIC = "TRGTXEPMLVP";
	 
	 /** Standard logger. */
	  	private static final Logger logger = Logger.getLogger(MT103Target2Mapper.class);
	 @Override
	 public Message map(Message sourceMessage) throws DataTypeException, MessageException {
		 
		 String destinationBIC = getDestionationBIC(sourceMessage);
		 Date dealValueDate = getValueDate(sourceMessage);
		 Target2DirectoryEntryLookupCriteria criteria = new Target2DirectoryEntryLookupCriteria();
		 criteria.setBic(destinationBIC);
		 criteria.setValueDate(dealValueDate);
			//Have now generated the lookup criteria
		 DirectoryEntry directoryEntry = (DirectoryEntry)getTarget2Directory().getDirectoryEntry(criteria);
		 // NullDirectoryEntry marks a lookup miss; in that case the message is returned with no
		 // changes.
		 if(directoryEntry!=null && !(directoryEntry instanceof NullDirectoryEntry)) {
			 //Directory entry found for the BIC key
			 logger.debug("Directory Entry MT103 "+directoryEntry);
			 //set the Addressee as Destination
			 sourceMessage.setField(Fields.DESTINATIONADDRESS.getName(), directoryEntry.getAddressee());
			 // From here the directory addressee, not the derived BIC, is the receiver used for
			 // all later checks.
			 destinationBIC = directoryEntry.getAddressee();
			 logger.debug("destinationBIC: "+destinationBIC);
			 //1.1 Set service identifier
			 setB3ServiceId(sourceMessage);
			 
			 // CORE000080 selects banking priority "NYNN" instead of the default "NNNN".
			 boolean useMT103Priority = isCoreSwitchEnabled(CORE_80, sourceMessage); 
			
			 if (useMT103Priority){
				 //Setting NYNN as Priority before we map it.
				 sourceMessage.setField("B3BankingPriority", "NYNN");
			 }
			 else{
				 //setting NNNN as default Priority before we map it.
				 sourceMessage.setField("B3BankingPriority", "NNNN");
			 }
			 setNullSenderToReceiverInfo(sourceMessage);
			
			 //1.2 Set Initiation Type to null
			 setNullInitiationType(sourceMessage);
			
			 sourceMessage.setField("SendersCorrespondentA", "");
			 // Must run after DESTINATIONADDRESS is set, since it reads the receiver back from
			 // that field.
			 applyParticipationTypeChanges(sourceMessage,directoryEntry);
		 }
		return sourceMessage;
	 }
	 
	 public void applyParticipationTypeChanges (Message sourceMessage, DirectoryEntry directoryEntry) throws DataTypeException, MessageException{
		 String destinationBIC = (String)sourceMessage.getString(Fields.DESTINATIONADDRESS.getName());
		 DirectoryEntry.ParticipantType objParticipationType = directoryEntry.getParticipationType();
		//Remove Tag 56A, or else Tag 57A, if it equals the Receiver BIC
		 if(objParticipationType ==DirectoryEntry.ParticipantType.DIRECT && !destinationBIC.equalsIgnoreCase(INTERNET_BASED_PARTICIPANT_BIC)){
			 String intermediaryInstitution = (String)sourceMessage.getString("IntermediaryInstitutionA");
			 String accountWithInstitutionA = (String)sourceMessage.getString("AccountWithInstitutionA");
			 if (intermediaryInstitution != null && intermediaryInstitution.trim().length()>0){
				 String intermediaryInstitutionBic = getBICFromSecondLine(intermediaryInstitution);
				 // Lines starting with "/" carry an account, not a BIC, and are left as they are.
				 if(!intermediaryInstitution.startsWith("/") && !Text.isBlank(intermediaryInstitutionBic)){
					 // {56A: has destination BIC having BIC11 format }
					 if(intermediaryInstitutionBic.trim().equals(destinationBIC)){
						 sourceMessage.setField("IntermediaryInstitutionA","");
					 }
				 }
			 }
			 else if(accountWithInstitutionA!= null && accountWithInstitutionA.trim().length() > 0 && !accountWithInstitutionA.startsWith("/")){
				 String accountWithInstitutionBIC = getBICFromSecondLine(accountWithInstitutionA);
				 if(!Text.isBlank(accountWithInstitutionBIC)){
					 if(accountWithInstitutionBIC.trim().equals(destinationBIC)){
						 sourceMessage.setField("AccountWithInstitutionA","");
					 }
				 }
			 }
		 }
		 else if(objParticipationType == DirectoryEntry.ParticipantType.INDIRECT && !destinationBIC.equalsIgnoreCase(INTERNET_BASED_PARTICIPANT_BIC)){
			 String accountWithInstitutionA = (String)sourceMessage.getString("AccountWithInstitutionA");
			 //Get the BIC from this value and check if it matches the Receiver BIC destination
			if(accountWithInstitutionA!= null && accountWithInstitutionA.trim().length() > 0 && !accountWithInstitutionA.startsWith("/")){
				 String accountWithInstitutionBIC = getBICFromSecondLine(accountWithInstitutionA);
				 if(!Text.isBlank(accountWithInstitutionBIC)){
					 if(accountWithInstitutionBIC.trim().equals(destinationBIC)){
						 sourceMessage.setField("AccountWithInstitutionA","");
					 }
				 }
			 }
		 }
		 else if(objParticipationType == DirectoryEntry.ParticipantType.NONMIGRATED ||  directoryEntry.getAddressee().equals("TRGTXEPMTGT")){
			//Set Tag 52A to Sender info and Tag 53A
			 sourceMessage.setField("OrderingInstitutionA",getHeaderSenderAddress(sourceMessage));
			 // Assumes both BICs have at least six characters, e.g. "BNPAFRPP" gives "FR"; shorter
			 // values throw.
			 String destinationBICCountry = destinationBIC.substring(4, 6);
			 String accountHolderCountry = directoryEntry.getAccountHolder().substring(4, 6);
			 logger.debug("destinationBICCountry:  "+destinationBICCountry);
		     logger.debug("accountHolderCountry:  "+accountHolderCountry); 
			 if(!destinationBICCountry.equals(accountHolderCountry)){
				 //Get Account Holder From Directory lookup and insert in tag 53 field
				 sourceMessage.setField("ReceiversCorrespondentA",directoryEntry.getAccountHolder());
			 }
			 else{
				 sourceMessage.setField("ReceiversCorrespondentA","");
			 }
		 }
	 }
	 
	 public String getDestionationBIC(Message sourceMessage) throws DataTypeException, MessageException{
		 String destinationBIC = (String)sourceMessage.getString("IntermediaryInstitutionA");//Tag 56A
		 destinationBIC = getBICFromSecondLine(destinationBIC);
		 // Receiver search order: 56A, 57A, 59 if not an IBAN, 59A, then the header destination.
		 if(destinationBIC== null || destinationBIC.trim().length() <= 0){//Tag 56A not found using Tag 57A
			 destinationBIC = (String)sourceMessage.getString("AccountWithInstitutionA");//Tag 57A
			 destinationBIC = getBICFromSecondLine(destinationBIC);
		 }
		 if(destinationBIC== null || destinationBIC.trim().length() <= 0){//Tag 56A or 57A not found using Tag 59 if not an IBAN, else Tag 59A
			 destinationBIC = (String)sourceMessage.getString("BeneficiaryCustomer");//Tag 59 
			 destinationBIC = isIBAN(destinationBIC) ? null : destinationBIC;
		 }
		 if(destinationBIC== null || destinationBIC.trim().length() <= 0){//BIC Not found so far so check Tag 59A
			 destinationBIC = (String)sourceMessage.getString("BeneficiaryCustomerA");
			 destinationBIC = getBICFromSecondLine(destinationBIC);
		 }
		 if(destinationBIC== null || destinationBIC.trim().length() <= 0){//BIC Not found so far so use the header destination address
			 destinationBIC = getHeaderDestinationAddress(sourceMessage);
		 }
		 else{
			// Only BICs found in message fields are widened to BIC11; the header address is used
			// unchanged.
			destinationBIC=convertToBIC11(destinationBIC);
		 }
		 logger.debug("destinationBIC from MT103 getDestinationBIC "+destinationBIC);
		 return destinationBIC;
	 }
	 
	 public Date getValueDate(Message sourceMessage) throws DataTypeException,MessageException{
		String valueDateCcyInterBankSettlementAmount = (String)sourceMessage.getString("ValueDateCcyInterbankSettledAmt");
		// The value date is parsed from the leading part of the combined date, currency and amount
		// field.
		Date dealValueDate = getValueDate(valueDateCcyInterBankSettlementAmount);
		return dealValueDate;
	 }
}
