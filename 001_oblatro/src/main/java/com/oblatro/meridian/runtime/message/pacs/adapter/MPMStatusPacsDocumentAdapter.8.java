package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.ChargeBearerType1Code;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.ChargesInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.GenericIdentification4;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.GenericOrganisationIdentification1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.OrganisationIdentification2;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.OriginalGroupInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.OriginalTransactionReference1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.Party2Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PaymentTransactionInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PersonIdentification3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.RemittanceInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.StatusReason1Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.StatusReasonInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.TransactionRejectReason2Code;

/**
 * Adapter over a pacs.002.001.02 status report. Setters build any missing parent elements on the
 * way down and always write into the first element of each repeated group; getters mostly return
 * an empty string or null instead of creating elements.
 */
public class MPMStatusPacsDocumentAdapter extends AbstractPacsDocumentAdapter{

	@Override
	public void setStatusOriginatorPrvtIdOthrIdIdType(String idType) {

		// Writes to the group-level status reason, not to the per-transaction one that
		// setStatusReasonInformation uses.
		OriginalGroupInformation1 ogi = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
		StatusReasonInformation1[] statusReasonInfoArray = ogi.getStsRsnInfArray();
		if(statusReasonInfoArray == null || statusReasonInfoArray.length < 1){
			ogi.addNewStsRsnInf();
		}


		// Index 0 always exists here because the block above adds an entry when the array is
		// empty; later entries are never touched.
		StatusReasonInformation1 statusReasonInformation = ogi.getStsRsnInfArray()[0];
		if(statusReasonInformation.getStsOrgtr() == null){
			statusReasonInformation.addNewStsOrgtr();
		}

		PartyIdentification8 stsOrgntr= statusReasonInformation.getStsOrgtr();
		if(stsOrgntr.getId() == null){
			stsOrgntr.addNewId();
		}
		Party2Choice id = stsOrgntr.getId();
		if(id.getPrvtIdArray() == null || id.getPrvtIdArray().length < 1){
			id.addNewPrvtId();
		}
		PersonIdentification3 personIdenficator = id.getPrvtIdArray()[0];
		if(personIdenficator.getOthrId() == null){
			personIdenficator.addNewOthrId();
		}

		// The earlier check has already guaranteed OthrId is present, so only the first branch
		// runs in practice.
		if(personIdenficator.getOthrId()!=null){
			personIdenficator.getOthrId().setIdTp(idType);
		}else{
			GenericIdentification4 genericID = personIdenficator.addNewOthrId();
			genericID.setIdTp(idType);
		}
	}

	/**
	 * Returns the live element, so changes made by the caller go straight into the document.
	 */
	public OriginalGroupInformation1 getOriginalGroupInfoAndStatus() {

		return ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
	}

	@Override
	public String getAdditionalStatusReasonInfo() {

		// Only the first additional-info line is returned; a blank or missing entry becomes
		// EMPTY_STRING.
		String info = EMPTY_STRING;
		String[] infoArray = this.getStatusReasonInformation().getAddtlStsRsnInfArray();

		if(infoArray != null && infoArray.length > 0){

			info = infoArray[0];
			if(Text.isBlank(info)){
				info = EMPTY_STRING;
			}
		}
		return info;
	}

	@Override
	public List<String> getAdditionalStatusReasonInfos() {
		// Reads through getStatusReasonInformation(), which may not be the same element the
		// setters in this class fill.
		String[] infoArray = this.getStatusReasonInformation().getAddtlStsRsnInfArray();

		if(infoArray != null && infoArray.length > 0){
			List<String> info = new ArrayList<String>();
			for(int x = 0; x < infoArray.length; x ++){
				info.add(infoArray[x]);

			}
			// The list cannot be empty at this point because the array has at least one entry, so
			// this branch returns the list.
			return info.isEmpty() ? null : info;

		}
		// Null, not an empty list, when there is no additional info, so callers must check for
		// null.
		return null;
	}

	@Override
	public void setStatusReasonInformation(String statusCode) {

		// Does nothing when there is no transaction entry yet; unlike the other setters, this one
		// does not create TxInfAndSts.
		PaymentTransactionInformation1[] paymentTransactionInformation1Array =this.getTransactionInfoAndStatus();

		if(paymentTransactionInformation1Array!=null&&paymentTransactionInformation1Array.length>0){

			PaymentTransactionInformation1 objPaymentTransactionInformation1 = paymentTransactionInformation1Array[0];

			StatusReasonInformation1[] statusReasonInformation1Array =objPaymentTransactionInformation1.getStsRsnInfArray();

			if(statusReasonInformation1Array == null || statusReasonInformation1Array.length < 1){
				objPaymentTransactionInformation1.addNewStsRsnInf();
			}

			statusReasonInformation1Array =objPaymentTransactionInformation1.getStsRsnInfArray();

			if(statusReasonInformation1Array[0].getStsRsn() == null){
				statusReasonInformation1Array[0].addNewStsRsn();
			}

			StatusReason1Choice statusReason1Choice = statusReasonInformation1Array[0].getStsRsn();
			// forString returns null for a string that is not a TransactionRejectReason2Code
			// value, so an unknown code sets Cd to null.
			statusReason1Choice.setCd(TransactionRejectReason2Code.Enum.forString(statusCode));

		}
	}

	@Override
	public String getChargeBearer() {

		PaymentTransactionInformation1[] paymentTransactionInformation1Array =this.getTransactionInfoAndStatus();

		// Only a null array is guarded; an empty array fails at index 0 below.
		if(paymentTransactionInformation1Array==null){
			return EMPTY_STRING;
		}

		PaymentTransactionInformation1 objPaymentTransactionInformation1 = paymentTransactionInformation1Array[0];

		ChargeBearerType1Code.Enum chargeBearerCode = objPaymentTransactionInformation1.getChrgBr();
		if(chargeBearerCode == null || Text.isBlank(chargeBearerCode.toString())){
			return EMPTY_STRING;
		}
		return chargeBearerCode.toString();
	}

	@Override
	public List<String> getCharges() {

		// Returns null when there is no transaction or charge array, but an empty list when the
		// charges exist without amounts.
		List<String> chargeList = new ArrayList<String>();
		PaymentTransactionInformation1[] paymentTransactionInformation1Array =this.getTransactionInfoAndStatus();

		if(paymentTransactionInformation1Array==null){
			return null;
		}

		PaymentTransactionInformation1 objPaymentTransactionInformation1 = paymentTransactionInformation1Array[0];
		ChargesInformation1[] chargeArray = objPaymentTransactionInformation1.getChrgsInfArray();

		if(chargeArray == null){
			return null;
		}

		for(int i = 0; i < chargeArray.length; i++){

			ChargesInformation1 charge = chargeArray[i];
			CurrencyAndAmount curAmt = charge.getChrgsAmt();

			// each entry is the currency code followed by the amount
			if(curAmt!=null){
				// The currency and amount are joined with no separator. For example, EUR with
				// 12.50 gives "EUR12.50".
				chargeList.add(curAmt.getCcy() + curAmt.getBigDecimalValue());
			}
		}
		return chargeList;
	}

	@Override
	public List<String> getRmtInfUstrd() {

		// Never returns null; a missing reference or remittance info gives an empty list.
		List<String> ustrdList = new ArrayList<String>();
		RemittanceInformation1 rmtInf =getRmtInf(false);
		if(rmtInf == null){
			return ustrdList;
		}
		String[] ustrd = rmtInf.getUstrdArray();

		if(ustrd == null || ustrd.length == 0){
			return ustrdList;
		}
		for(int i = 0; i < rmtInf.getUstrdArray().length; i++){
			ustrdList.add(rmtInf.getUstrdArray(i));
		}
		return ustrdList;

	}

	@Override
	public void setRmtInfUstrd(String ustrd) {

		// Appends a new Ustrd line on every call rather than replacing one, so calling it twice
		// gives two lines.
		RemittanceInformation1 rmtInf = getRmtInf(true);
		rmtInf.addUstrd(ustrd);
	}

	/**
	 * Goes through validateForHeader() before touching the reference and creates the amount
	 * element if it is missing.
	 */
	private CurrencyAndAmount getIntrBkSttlmAmt(){

		validateForHeader();

		OriginalTransactionReference1 orgnlTxRef = getOrgnlTxRef();
		CurrencyAndAmount intrBkSttlmAmt =  orgnlTxRef.getIntrBkSttlmAmt();

		if(intrBkSttlmAmt == null){
			orgnlTxRef.addNewIntrBkSttlmAmt() ;
		}

		return orgnlTxRef.getIntrBkSttlmAmt();
	}

	// With addNew false, returns null when the original transaction reference or remittance info is missing;
	// otherwise creates the missing elements.
	private RemittanceInformation1 getRmtInf(boolean addNew){

		 // Only the first transaction entry returned by getTxInfAndSts() is used.
		 PaymentTransactionInformation1 txInfArray 	= getTxInfAndSts();
		 OriginalTransactionReference1 orgnlTxRef 	= txInfArray.getOrgnlTxRef();

		 if(orgnlTxRef == null){
			 if(addNew == false){
				 return null;
			 } else {
				 txInfArray.addNewOrgnlTxRef();
			 }
		 }

		 // Read again so the element just added is picked up.
		 orgnlTxRef 					= txInfArray.getOrgnlTxRef();
		 RemittanceInformation1 rmtInf 	= orgnlTxRef.getRmtInf();

		 if(rmtInf == null){
			 if(addNew == false){
				 return null;
			 } else {
				 orgnlTxRef.addNewRmtInf();
			 }
		 }

		 rmtInf = orgnlTxRef.getRmtInf();

		 return rmtInf;
	}

	@Override
	public void setDbtrCstmrNb(String customerNb) {

		// The variable is named cdtr but holds the debtor from getDbtr().
		PartyIdentification8 	cdtr 					= getDbtr();
		Party2Choice 			idChoice				= cdtr.getId();
		PersonIdentification3[] prvtIdArray 			= null;
		PersonIdentification3 	prvtId 					= null;

		if(idChoice == null){
			idChoice  = cdtr.addNewId();
		}

		prvtIdArray = idChoice.getPrvtIdArray();

		// The first private identification is reused, so the customer number, identity card and
		// social security setters all fill the same entry.
		if(prvtIdArray == null || prvtIdArray.length == 0){
			prvtId = idChoice.addNewPrvtId();
		} else {
			prvtId = prvtIdArray[0];
		}

		prvtId.setCstmrNb(customerNb);
	}

	@Override
	public void setDbtrIdntyCardNb(String idntyCardNb){

		PartyIdentification8 	cdtr 					= getDbtr();
		Party2Choice 			idChoice				= cdtr.getId();
		PersonIdentification3[] prvtIdArray 			= null;
		PersonIdentification3 	prvtId 					= null;

		if(idChoice == null){
			idChoice  = cdtr.addNewId();
		}

		prvtIdArray = idChoice.getPrvtIdArray();

		if(prvtIdArray == null || prvtIdArray.length == 0){
			prvtId = idChoice.addNewPrvtId();
		} else {
			prvtId = prvtIdArray[0];
		}

		prvtId.setIdntyCardNb(idntyCardNb);

	}

	@Override
	public void setDbtrSclSctyNb(String sclSctyNb){

		PartyIdentification8 	cdtr 					= getDbtr();
		Party2Choice 			idChoice				= cdtr.getId();
		PersonIdentification3[] prvtIdArray 			= null;
		PersonIdentification3 	prvtId 					= null;

		if(idChoice == null){
			idChoice  = cdtr.addNewId();
		}

		prvtIdArray = idChoice.getPrvtIdArray();

		if(prvtIdArray == null || prvtIdArray.length == 0){
			prvtId = idChoice.addNewPrvtId();
		} else {
			prvtId = prvtIdArray[0];
		}

		prvtId.setSclSctyNb(sclSctyNb);

	}

	@Override
	public void setTransactionStatusReasonProprietary(String prtry) {

		StatusReason1Choice stsRsn = null;
		StatusReasonInformation1 stsRsnInf = null;
		StatusReasonInformation1[] stsRsnInfArray = null;

		// Creates the first transaction entry if there is none, then fetches the array again so
		// index 0 is valid.
		PaymentTransactionInformation1[] txInfoAndSts = getTransactionInfoAndStatus();
		if(txInfoAndSts == null || txInfoAndSts.length < 1){
			((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts();
			txInfoAndSts = getTransactionInfoAndStatus();
		}

		stsRsnInfArray = txInfoAndSts[0].getStsRsnInfArray();

		if(stsRsnInfArray == null || stsRsnInfArray.length < 1){
			txInfoAndSts[0].addNewStsRsnInf();
		}

		stsRsnInf = txInfoAndSts[0].getStsRsnInfArray()[0];
		stsRsn = stsRsnInf.getStsRsn();

		if(stsRsn == null){
			stsRsnInf.addNewStsRsn();
			stsRsn = stsRsnInf.getStsRsn();
		}

		// Prtry shares StsRsn with the Cd that setStatusReasonInformation writes; the choice type
		// may allow only one of them in valid output.
		stsRsn.setPrtry(prtry);
	}

	@Override
	public void setTransactionStatusOriginatorOrgIdBIC(String bic) {

		StatusReasonInformation1 stsRsnInf = null;
		StatusReasonInformation1[] stsRsnInfArray = null;

		PaymentTransactionInformation1[] txInfoAndSts = getTransactionInfoAndStatus();
		if(txInfoAndSts == null || txInfoAndSts.length < 1){
			((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts();
			txInfoAndSts = getTransactionInfoAndStatus();
		}

		stsRsnInfArray = txInfoAndSts[0].getStsRsnInfArray();

		if(stsRsnInfArray == null || stsRsnInfArray.length < 1){
			txInfoAndSts[0].addNewStsRsnInf();
		}

		stsRsnInf = txInfoAndSts[0].getStsRsnInfArray()[0];

		PartyIdentification8 stsOrgtr = null;
		Party2Choice id = null;
		OrganisationIdentification2 orgId = null;

		stsOrgtr = stsRsnInf.getStsOrgtr();
		if(stsOrgtr == null){
			stsRsnInf.addNewStsOrgtr();
			stsOrgtr = stsRsnInf.getStsOrgtr();
		}

		id = stsOrgtr.getId();

		if(id == null){
			stsOrgtr.addNewId();
			id = stsOrgtr.getId();
		}

		orgId = id.getOrgId();

		if(orgId == null){
			id.addNewOrgId();
			orgId = id.getOrgId();
		}

		// Sets the BIC on OrgId inside the originator's Id choice;
		// setStatusOriginatorPrvtIdOthrIdIdType fills PrvtId in a different status reason element.
		orgId.setBIC(bic);
	}

	@Override
	public void setTransactionStatusOriginatorOrgIdOthrId(String id) {

		StatusReasonInformation1 stsRsnInf = null;
		StatusReasonInformation1[] stsRsnInfArray = null;

		PaymentTransactionInformation1[] txInfoAndSts = getTransactionInfoAndStatus();
		if(txInfoAndSts == null || txInfoAndSts.length < 1){
			((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts();
			txInfoAndSts = getTransactionInfoAndStatus();
		}

		stsRsnInfArray = txInfoAndSts[0].getStsRsnInfArray();

		if(stsRsnInfArray == null || stsRsnInfArray.length < 1){
			txInfoAndSts[0].addNewStsRsnInf();
		}

		stsRsnInf = txInfoAndSts[0].getStsRsnInfArray()[0];

		PartyIdentification8 stsOrgtr = null;
		Party2Choice Id = null;
		OrganisationIdentification2 orgId = null;

		stsOrgtr = stsRsnInf.getStsOrgtr();
		if(stsOrgtr == null){
			stsRsnInf.addNewStsOrgtr();
			stsOrgtr = stsRsnInf.getStsOrgtr();
		}

		Id = stsOrgtr.getId();

		if(Id == null){
			stsOrgtr.addNewId();
			Id = stsOrgtr.getId();
		}

		orgId = Id.getOrgId();

		if(orgId == null){
			Id.addNewOrgId();
			orgId = Id.getOrgId();
		}

		GenericOrganisationIdentification1[] othr = orgId.getOthrArray();

		if(othr == null || othr.length == 0){
			orgId.addNewOthr();
		}

		// Only the first Othr entry is overwritten, so repeated calls replace the id instead of
		// adding another.
		GenericOrganisationIdentification1 othrId = orgId.getOthrArray(0);
		othrId.setId(id);
	}

	@Override
	public void setTransactionStatusInstructingAgentBIC(String bic){

		BranchAndFinancialInstitutionIdentification3 instgAgt = null;
		FinancialInstitutionIdentification5Choice finInstdId = null;

		PaymentTransactionInformation1[] txInfoAndSts = getTransactionInfoAndStatus();
		if(txInfoAndSts == null || txInfoAndSts.length < 1){
			((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts();
			txInfoAndSts = getTransactionInfoAndStatus();
		}

		instgAgt = txInfoAndSts[0].getInstgAgt();

		if(instgAgt == null){
			txInfoAndSts[0].addNewInstgAgt();
			instgAgt = txInfoAndSts[0].getInstgAgt();
		}

		finInstdId = instgAgt.getFinInstnId();;

		if(finInstdId == null){
			instgAgt.addNewFinInstnId();
			finInstdId = instgAgt.getFinInstnId();
		}

		// Sets the BIC directly on the choice, next to any combined id already present.
		finInstdId.setBIC(bic);
	}

	@Override
	public void setTransactionStatusInstructedAgentBIC(String bic){

		BranchAndFinancialInstitutionIdentification3 instdAgt = null;
		FinancialInstitutionIdentification5Choice finInstdId = null;

		PaymentTransactionInformation1[] txInfoAndSts = getTransactionInfoAndStatus();
		if(txInfoAndSts == null || txInfoAndSts.length < 1){
			((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts();
			txInfoAndSts = getTransactionInfoAndStatus();
		}

		instdAgt = txInfoAndSts[0].getInstdAgt();

		if(instdAgt == null){
			txInfoAndSts[0].addNewInstdAgt();
			instdAgt = txInfoAndSts[0].getInstdAgt();
		}

		finInstdId = instdAgt.getFinInstnId();;

		if(finInstdId == null){
			instdAgt.addNewFinInstnId();
			finInstdId = instdAgt.getFinInstnId();
		}

		finInstdId.setBIC(bic);
	}

	@Override
	public void setTransactionStatusInstructingAgentClrSysMmbId(String clrSysMmbId){

		BranchAndFinancialInstitutionIdentification3 instgAgt = null;
		FinancialInstitutionIdentification5Choice finInstdId = null;
		ClearingSystemMemberIdentification3Choice clrSysMmbIdChoice = null;

		PaymentTransactionInformation1[] txInfoAndSts = getTransactionInfoAndStatus();
		if(txInfoAndSts == null || txInfoAndSts.length < 1){
			((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts();
			txInfoAndSts = getTransactionInfoAndStatus();
		}

		instgAgt = txInfoAndSts[0].getInstgAgt();

		if(instgAgt == null){
			txInfoAndSts[0].addNewInstgAgt();
			instgAgt = txInfoAndSts[0].getInstgAgt();
		}

		finInstdId = instgAgt.getFinInstnId();;

		if(finInstdId == null){
			instgAgt.addNewFinInstnId();
			finInstdId = instgAgt.getFinInstnId();
		}

		clrSysMmbIdChoice = finInstdId.getClrSysMmbId();

		if(clrSysMmbIdChoice == null){
			clrSysMmbIdChoice = finInstdId.addNewClrSysMmbId();
		}

		// Creates FinInstnId if needed, then sets the clearing member id on the same choice that
		// holds the BIC.
		clrSysMmbIdChoice.setId(clrSysMmbId);
	}

	@Override
	public void setTransactionStatusInstructedAgentClrSysMmbId(String clrSysMmbId){

		BranchAndFinancialInstitutionIdentification3 instdAgt = null;
		FinancialInstitutionIdentification5Choice finInstdId = null;
		ClearingSystemMemberIdentification3Choice clrSysMmbIdChoice = null;

		PaymentTransactionInformation1[] txInfoAndSts = getTransactionInfoAndStatus();
		if(txInfoAndSts == null || txInfoAndSts.length < 1){
			((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts();
			txInfoAndSts = getTransactionInfoAndStatus();
		}

		instdAgt = txInfoAndSts[0].getInstdAgt();

		if(instdAgt == null){
			txInfoAndSts[0].addNewInstdAgt();
			instdAgt = txInfoAndSts[0].getInstdAgt();
		}

		finInstdId = instdAgt.getFinInstnId();;

		if(finInstdId == null){
			instdAgt.addNewFinInstnId();
			finInstdId = instdAgt.getFinInstnId();
		}

		clrSysMmbIdChoice = finInstdId.getClrSysMmbId();

		if(clrSysMmbIdChoice == null){
			clrSysMmbIdChoice = finInstdId.addNewClrSysMmbId();
		}

		clrSysMmbIdChoice.setId(clrSysMmbId);
	}

	@Override
	public void setOriginalTxRefInterbankSettlementAmount(BigDecimal amount) {

		// Relies on getOrgnlTxRef() to supply the reference; the amount element is created only if
		// it is absent.
		OriginalTransactionReference1 orgnlTxRef = getOrgnlTxRef();
		CurrencyAndAmount intrBkSttlmAmtCur = orgnlTxRef.getIntrBkSttlmAmt();

		if(intrBkSttlmAmtCur == null){
			orgnlTxRef.addNewIntrBkSttlmAmt();
			intrBkSttlmAmtCur = orgnlTxRef.getIntrBkSttlmAmt();
		}

		// The amount and the currency are set by separate calls; each creates the element if it is
		// missing, so they can be called in either order.
		intrBkSttlmAmtCur.setBigDecimalValue(amount);
	}

	@Override
	public void setOriginalTxRefInterbankSettlementCcy(String ccy){

		OriginalTransactionReference1 orgnlTxRef = getOrgnlTxRef();
		CurrencyAndAmount intrBkSttlmAmtCur = orgnlTxRef.getIntrBkSttlmAmt();

		if(intrBkSttlmAmtCur == null){
			orgnlTxRef.addNewIntrBkSttlmAmt();
			intrBkSttlmAmtCur = orgnlTxRef.getIntrBkSttlmAmt();
		}

		intrBkSttlmAmtCur.setCcy(ccy);
	}

	@Override
	public void setOriginalTxRefInterbankSettlementDate(Calendar calendar){

		OriginalTransactionReference1 orgnlTxRef = getOrgnlTxRef();
		orgnlTxRef.setIntrBkSttlmDt(calendar);
	}

	@Override
	public void setOrgnlPmtInfId(String msgInputRef){

		PaymentTransactionInformation1[] txInfoAndSts = getTransactionInfoAndStatus();
		if(txInfoAndSts == null || txInfoAndSts.length < 1){
			((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts();
			txInfoAndSts = getTransactionInfoAndStatus();
		}
		// Always fills the first transaction entry and creates it if the document has none.
		txInfoAndSts[0].setOrgnlPmtInfId(msgInputRef);
	}

	@Override
	public String getCreditorAgentFinInstnIdBIC(){

		// getCdtrAgt(true) creates the agent if needed. FinInstnId is assumed to be present,
		// because it is used without a null check.
		FinancialInstitutionIdentification5Choice finInstnId = getCdtrAgt(true).getFinInstnId();
		if(finInstnId.getCmbndId() == null) {
			return finInstnId.getBIC();
		} else {
			// A non-blank BIC inside CmbndId wins; otherwise the plain BIC is returned, and that
			// can be null.
			return !Text.isBlank(finInstnId.getCmbndId().getBIC())?finInstnId.getCmbndId().getBIC():finInstnId.getBIC();
		}
	}

	@Override
	public String getDebtorAgentFinInstnIdBIC(){

		// Same rule as for the creditor agent: a non-blank combined BIC comes first, then the
		// plain BIC.
		FinancialInstitutionIdentification5Choice finInstnId = getDbtrAgt(true).getFinInstnId();
		if(finInstnId.getCmbndId() == null) {
			return finInstnId.getBIC();
		} else {
			return !Text.isBlank(finInstnId.getCmbndId().getBIC())?finInstnId.getCmbndId().getBIC():finInstnId.getBIC();
		}

	}

}
