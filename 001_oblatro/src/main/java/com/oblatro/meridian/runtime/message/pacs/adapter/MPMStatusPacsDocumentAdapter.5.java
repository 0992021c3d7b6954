package com.oblatro.meridian.runtime.message.pacs.adapter;
import java.util.ArrayList;
import java.util.List;

import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.CashAccount7;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.GenericIdentification3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.GenericIdentification4;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.GroupHeader5;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.OrganisationIdentification2;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.Party2Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PersonIdentification3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PostalAddress1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;

/**
 * Adapter over a pacs status document: setters create any missing parent elements on the way down,
 * and getters return EMPTY_STRING or an empty list instead of null when a branch is absent.
 */
public class MPMStatusPacsDocumentAdapter extends AbstractPacsDocumentAdapter{

	@Override
	public void setInstdAgtFinInstnIdNmAndAdrNm(String nm){
		GroupHeader5 grpHdr = getObjGroupHeader();
		BranchAndFinancialInstitutionIdentification3 instdAgt = grpHdr.getInstdAgt();
		if(instdAgt==null){
			instdAgt = grpHdr.addNewInstdAgt();
		}
		FinancialInstitutionIdentification5Choice finInstnId = instdAgt.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = instdAgt.addNewFinInstnId();
		}
		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
		if(cmbndId == null){
			cmbndId = finInstnId.addNewCmbndId();
		}
		// First value wins: a name already present is kept and the argument is dropped, so call
		// order decides which name ends up in the header.
		if(cmbndId.getNm()==null){
			cmbndId.setNm(nm);
		}
	}
	@Override
	public void setInstgAgtFinInstnIdClrSysMmbId(String clrSysMmbId){
		GroupHeader5 grpHdr = getObjGroupHeader();
		BranchAndFinancialInstitutionIdentification3 instgAgt = grpHdr.getInstgAgt();
		if(instgAgt==null){
			instgAgt = grpHdr.addNewInstgAgt();
		}
		FinancialInstitutionIdentification5Choice finInstnId = instgAgt.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = instgAgt.addNewFinInstnId();
		}
		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
		if(cmbndId == null){
			cmbndId = finInstnId.addNewCmbndId();
		}
		ClearingSystemMemberIdentification3Choice clrSysMmbIdObj = cmbndId.getClrSysMmbId();
		if (clrSysMmbIdObj == null) {
			clrSysMmbIdObj = cmbndId.addNewClrSysMmbId();
		}
		// First value wins: an existing clearing system member id is never replaced.
		if (clrSysMmbIdObj.getId()==null){
			clrSysMmbIdObj.setId(clrSysMmbId);
		}
	}

	@Override
	public void setInstgAgtFinInstnIdNmAndAdrNm(String nm) {
		GroupHeader5 grpHdr = getObjGroupHeader();
		BranchAndFinancialInstitutionIdentification3 instgAgt = grpHdr.getInstgAgt();
		if (instgAgt == null) {
			instgAgt = grpHdr.addNewInstgAgt();
		}
		FinancialInstitutionIdentification5Choice finInstnId = instgAgt.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = instgAgt.addNewFinInstnId();
		}
		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
		if(cmbndId == null){
			cmbndId = finInstnId.addNewCmbndId();
		}
		if(cmbndId.getNm()==null){
			cmbndId.setNm(nm);
		}
	}
	@Override
	public void setCdtrIdOrgIdPrtryIdIssr(String issr) {
		// Passing true creates the organisation id path when it is missing, so the result is
		// expected to be non-null here. Issuer and id share one proprietary id element.
		OrganisationIdentification2 orgId = getOrganisationId(true);
		GenericIdentification3 prtryId = orgId.getPrtryId();
		if(prtryId==null){
			prtryId=orgId.addNewPrtryId();
		}
		// Keeps an issuer already present; only a null issuer is filled.
		if(prtryId.getIssr() ==null){
			prtryId.setIssr(issr);
		}
	}
	@Override
	public void setCdtrOrgIdDuns(String duns) {
		OrganisationIdentification2 orgId = getOrganisationId(true);
		if (orgId.getDUNS() ==null){
			orgId.setDUNS(duns);
		}
	}
	@Override
	public void setCdtrOrgIdUSCHU(String uschu){
		OrganisationIdentification2 orgId = getOrganisationId(true);
		if (orgId.getUSCHU() ==null){
			orgId.setUSCHU(uschu);
		}
	}
	@Override
	public void setCdtrIdOrgIdBIC(String bic){
		OrganisationIdentification2 orgId = getOrganisationId(true);
		if (orgId.getBIC() ==null){
			orgId.setBIC(bic);
		}
	}
	@Override
	public void setCdtrIdOrgIdPrtryIdId(String id) {
		OrganisationIdentification2 orgId = getOrganisationId(true);
		GenericIdentification3 prtryId = orgId.getPrtryId();
		if(prtryId==null){
			prtryId=orgId.addNewPrtryId();
		}
		if(prtryId.getId()==null){
			prtryId.setId(id);
		}
	}
	@Override
	public void setCdtrNm(String name) {
		PartyIdentification8 cdtr = getCdtr();
		if (cdtr.getNm()==null){
			cdtr.setNm(name);
		}
	}
	@Override
	public void setCdtrPstlAdrAdrLine(List<String> adrLine) {
		PartyIdentification8 cdtr = getCdtr();
		PostalAddress1 pstlAdr = cdtr.getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = cdtr.addNewPstlAdr();
		}
		String[] adrLineArray = pstlAdr.getAdrLineArray();
		// Address lines are written only when none exist yet; a second call with a different list
		// has no effect, and the lists are never merged.
		if (adrLineArray == null || adrLineArray.length == 0) {
			// Copies the list in iteration order, so line order in the document matches the
			// caller's list. An empty list leaves the address with no lines.
			String[] adrLineArrayIn = new String[adrLine
					.size()];
			int i = 0;
			for (String cmbndIdPstlAdrStr : adrLine) {
				adrLineArrayIn[i] = cmbndIdPstlAdrStr;
				i++;
			}
			pstlAdr.setAdrLineArray(adrLineArrayIn);
		}
	}
	@Override
	public void setCdtrPstlAdrCtry(String ctry) {
		PartyIdentification8 cdtr = getCdtr();
		PostalAddress1 pstlAdr = cdtr.getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = cdtr.addNewPstlAdr();
		}
		if (pstlAdr.getCtry() ==null){
			pstlAdr.setCtry(ctry);
		}
	}

	@Override
	public void setCdtrAcctIdPrtryAcctId(String acctId) {
		CashAccount7 cdtrAcct= getCdtrAcct(true);
		AccountIdentification3Choice id=cdtrAcct.getId();
		if (id==null){
			id = cdtrAcct.addNewId();
		}
		SimpleIdentificationInformation2 prtryAcct =id.getPrtryAcct();
		if (prtryAcct==null){
			prtryAcct = id.addNewPrtryAcct();
		}
			// Unlike most setters here, this overwrites an existing proprietary account id rather
			// than keeping the first value.
			prtryAcct.setId(acctId);	
	}

	@Override
	public void setCdtrIdPrvtIdPssptNb(String pssptNb) {
		PartyIdentification8 cdtr = getCdtr();
		Party2Choice idChoice = cdtr.getId();
		if (idChoice == null) {
			idChoice = cdtr.addNewId();
		}
		PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
		PersonIdentification3 prvtId = null;
		if (prvtIdArray == null || prvtIdArray.length == 0) {
			prvtId = idChoice.addNewPrvtId();
		} else {
			prvtId = prvtIdArray[0];
		}
		// Only the first private identification is filled; if several exist, the others are never
		// touched by these setters. The passport number is overwritten even when already present.
		prvtId.setPsptNb(pssptNb);
	}

	@Override
	public void setCdtrIdPrvtIdTaxIdNb(String taxIdNb) {
		PartyIdentification8 cdtr = getCdtr();
		Party2Choice idChoice = cdtr.getId();
		if (idChoice == null) {
			idChoice = cdtr.addNewId();
		}
		PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
		PersonIdentification3 prvtId = null;
		if (prvtIdArray == null || prvtIdArray.length == 0) {
			prvtId = idChoice.addNewPrvtId();
		} else {
			prvtId = prvtIdArray[0];
		}
		prvtId.setTaxIdNb(taxIdNb);	
	}

	@Override
	public void setCdtrIdPrvtIdDrvrsLicNb(String drvrsLicNb) {
		PartyIdentification8 cdtr = getCdtr();
		Party2Choice idChoice = cdtr.getId();
		if (idChoice == null) {
			idChoice = cdtr.addNewId();
		}
		PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
		PersonIdentification3 prvtId = null;
		if (prvtIdArray == null || prvtIdArray.length == 0) {
			prvtId = idChoice.addNewPrvtId();
		} else {
			prvtId = prvtIdArray[0];
		}
		prvtId.setDrvrsLicNb(drvrsLicNb);	
	}

	@Override
	public void setCdtrIdPrvtIdAlnRegnNb(String alnRegnNb) {
		PartyIdentification8 cdtr = getCdtr();
		Party2Choice idChoice = cdtr.getId();
		if (idChoice == null) {
			idChoice = cdtr.addNewId();
		}
		PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
		PersonIdentification3 prvtId = null;
		if (prvtIdArray == null || prvtIdArray.length == 0) {
			prvtId = idChoice.addNewPrvtId();
		} else {
			prvtId = prvtIdArray[0];
		}
		prvtId.setAlnRegnNb(alnRegnNb);	
	}

	@Override
	public void setCdtrIdPrvtIdMplyrIdNb(String mplyrIdNb) {
		PartyIdentification8 cdtr = getCdtr();
		Party2Choice idChoice = cdtr.getId();
		if (idChoice == null) {
			idChoice = cdtr.addNewId();
		}
		PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
		PersonIdentification3 prvtId = null;
		if (prvtIdArray == null || prvtIdArray.length == 0) {
			prvtId = idChoice.addNewPrvtId();
		} else {
			prvtId = prvtIdArray[0];
		}
		prvtId.setMplyrIdNb(mplyrIdNb);	
	}

	@Override
	public void setCdtrIdPrvtIdOthrId(String othrId) {
		PartyIdentification8 cdtr = getCdtr();
		Party2Choice idChoice = cdtr.getId();
		if (idChoice == null) {
			idChoice = cdtr.addNewId();
		}
		PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
		PersonIdentification3 prvtId = null;
		if (prvtIdArray == null || prvtIdArray.length == 0) {
			prvtId = idChoice.addNewPrvtId();
		} else {
			prvtId = prvtIdArray[0];
		}
		// Reuses an existing other-identification element, so a second call replaces the id set by
		// the first.
		GenericIdentification4 otherIdenti = prvtId.getOthrId();
		if(otherIdenti==null){
			otherIdenti = prvtId.addNewOthrId();
		}
		otherIdenti.setId(othrId);
		// The type label is fixed text and is written on every call, replacing any earlier type on
		// the same element.
		otherIdenti.setIdTp("Other identification");
	}

	@Override
	public String getDbtrIdOrgIdPrtryIdIssr() {
		// Passing false means a read never adds elements to the document; a missing branch gives
		// null and the empty string is returned.
		OrganisationIdentification2 dbtrOrgId = getDbtrOrgId(false);
		if (dbtrOrgId==null ){
			return EMPTY_STRING;
		}
		GenericIdentification3 prtryId = dbtrOrgId.getPrtryId();
		if (prtryId==null){
			return EMPTY_STRING;
		}
		if (prtryId.getIssr()!=null){
			return prtryId.getIssr();
		}
		return EMPTY_STRING;
	}
	
	@Override
	public String getCdtrPstlAdrCtry(){
		// Reads the creditor from the original transaction reference, while the creditor setters
		// use getCdtr(); the two can point at different elements.
		PartyIdentification8 cdtr=getOrgnlTxRef().getCdtr();
		if (cdtr == null) {
			return EMPTY_STRING;
		}
		PostalAddress1 pstlAdr= cdtr.getPstlAdr();
		if(pstlAdr==null) {
			return EMPTY_STRING;
		}
		// Can still return null when the address exists but has no country, unlike the other
		// getters that map null to EMPTY_STRING.
		return pstlAdr.getCtry();
	}
	@Override
	public String getCdtrIdPrvtIdPssptNb() {
		PersonIdentification3 prvtId = getCdtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getPsptNb()!=null){
			return prvtId.getPsptNb();
		}
		return EMPTY_STRING;
	}
	@Override
	public String getCdtrIdPrvtIdTaxIdNb() {
		PersonIdentification3 prvtId = getCdtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getTaxIdNb()!=null){
			return prvtId.getTaxIdNb();
		}
		return EMPTY_STRING;
	}
	@Override
	public String getCdtrIdPrvtIdDrvrsLicNb() {
		PersonIdentification3 prvtId = getCdtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getDrvrsLicNb()!=null){
			return prvtId.getDrvrsLicNb();
		}
		return EMPTY_STRING;
	}
	@Override
	public String getCdtrIdPrvtIdAlnRegnNb() {
		PersonIdentification3 prvtId = getCdtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getAlnRegnNb()!=null){
			return prvtId.getAlnRegnNb();
		}
		return EMPTY_STRING;
	}
	@Override
	public String getCdtrIdPrvtIdOthrId() {
		PersonIdentification3 prvtId = getCdtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getOthrId()==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getOthrId().getId()!=null){
			return prvtId.getOthrId().getId();
		}
		return EMPTY_STRING;
	}
	@Override
	public String getCdtrNm() {
		// Assumes getCdtr() never returns null; getCdtrPstlAdrCtry guards the same case for its
		// own creditor.
		if (getCdtr().getNm() !=null){
			return (getCdtr().getNm());
		}
		return EMPTY_STRING;
	}
	
	@Override
	public List<String> getCdtrPstlAdrAdrLine() {
		// Always returns a new list, so the caller can modify it without changing the document.
		List<String> list = new ArrayList<String>();
		PostalAddress1 pstlAdr = getCdtr().getPstlAdr();
		if(pstlAdr==null){
			return list;
		}
		String[] adrLineArray = pstlAdr.getAdrLineArray();
		if (adrLineArray == null || adrLineArray.length == 0) {
			return list;
		} else {
			for (String adrLineStr : adrLineArray) {
				list.add(adrLineStr);
			}

			return list;
		}
	}
	@Override
	public String getDbtrPstlAdrCtry(){
		PartyIdentification8 dbtr=getDbtr();
		// Assumes getDbtr() is non-null. A null country is returned as null, not as EMPTY_STRING.
		PostalAddress1 pstlAdr= dbtr.getPstlAdr();
		if(pstlAdr==null) {
			return EMPTY_STRING;
		}
		return pstlAdr.getCtry();
	}
	@Override
	public String getDbtrDUNS() {
		OrganisationIdentification2 orgId = getDbtrOrgId(false);
		if (orgId == null){
			return EMPTY_STRING;
		}
		if (orgId.getDUNS()!=null){
			return orgId.getDUNS();
		}
		return EMPTY_STRING;
	}
	@Override
	public String getDbtrBIC(){
		OrganisationIdentification2 orgId = getDbtrOrgId(false);
		if (orgId == null){
			return EMPTY_STRING;
		}
		if (orgId.getBIC()!=null){
			return orgId.getBIC();
		}
		return EMPTY_STRING;
	}
	@Override
	public String getDbtrUSCHU(){
		OrganisationIdentification2 orgId = getDbtrOrgId(false);
		if (orgId == null){
			return EMPTY_STRING;
		}
		if (orgId.getUSCHU()!=null){
			return orgId.getUSCHU();
		}
		return EMPTY_STRING;
	}
	@Override
	public String getCdtrDUNS() {
		// Reads through getOrganisationId, the same path the creditor organisation setters write
		// to.
		OrganisationIdentification2 orgId = getOrganisationId(false);
		if (orgId == null){
			return EMPTY_STRING;
		}
		if (orgId.getDUNS()!=null){
			return orgId.getDUNS();
		}
		return EMPTY_STRING;
	}
	@Override
	public String getCdtrBIC(){
		OrganisationIdentification2 orgId = getOrganisationId(false);
		if (orgId == null){
			return EMPTY_STRING;
		}
		if (orgId.getBIC()!=null){
			return orgId.getBIC();
		}
		return EMPTY_STRING;
	}
	@Override
	public String getCdtrUSCHU(){
		OrganisationIdentification2 orgId = getOrganisationId(false);
		if (orgId == null){
			return EMPTY_STRING;
		}
		if (orgId.getUSCHU()!=null){
			return orgId.getUSCHU();
		}
		return EMPTY_STRING;
	}
	
	@Override
	public String getCdtrIdOrgIdPrtryIdIssr() {
		OrganisationIdentification2 organisationId = getOrganisationId(false);
		if (organisationId == null) {
			return EMPTY_STRING;
		}
		GenericIdentification3 prtryId = organisationId.getPrtryId();
		if (prtryId == null) {
			return EMPTY_STRING;
		}
		if (prtryId.getIssr() != null) {
			return prtryId.getIssr();
		}
		return EMPTY_STRING;
	}
	
	
	@Override
	public String getDbtridPrvtIdPssptNb() {
		PersonIdentification3 prvtId = getDbtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getPsptNb()!=null){
			return prvtId.getPsptNb();
		}
		return EMPTY_STRING;
	}
	
	
	@Override
	public String getDbtridPrvtIdTaxIdNb() {
		PersonIdentification3 prvtId = getDbtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getTaxIdNb()!=null){
			return prvtId.getTaxIdNb();
		}
		return EMPTY_STRING;
	}
	@Override
	public String getDbtridPrvtIdDrvrsLicNb() {
		PersonIdentification3 prvtId = getDbtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getDrvrsLicNb()!=null){
			return prvtId.getDrvrsLicNb();
		}
		return EMPTY_STRING;
	}
	
	@Override
	public String getDbtridPrvtIdAlinRegnNb() {
		PersonIdentification3 prvtId = getDbtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getAlnRegnNb()!=null){
			return prvtId.getAlnRegnNb();
		}
		return EMPTY_STRING;
	}
	
	@Override
	public String getDbtridPrvtIdOthrId() {
		PersonIdentification3 prvtId = getDbtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getOthrId()==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getOthrId().getId()!=null){
			return prvtId.getOthrId().getId();
		}
		return EMPTY_STRING;
	}
	@Override
	public String getDbtrIdPrvtIdMplyrIdNb() {
		PersonIdentification3 prvtId = getDbtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		// An absent employer id gives the empty string; the later null check is then always true.
		if (prvtId.getMplyrIdNb()==null){
			return EMPTY_STRING;
		}
		if (prvtId.getMplyrIdNb()!=null){
			return prvtId.getMplyrIdNb();
		}
		return EMPTY_STRING;
	}

	@Override
	public String getCdtrIdPrvtIdMplyrIdNb() {
		PersonIdentification3 prvtId = getCdtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getMplyrIdNb()==null){
			return EMPTY_STRING;
		}
		if (prvtId.getMplyrIdNb()!=null){
			return prvtId.getMplyrIdNb();
		}
		return EMPTY_STRING;
	}

	@Override
	public String getDbtrNm() {
		if (getDbtr().getNm() !=null){
				return (getDbtr().getNm());
			}
		return EMPTY_STRING;
		
	}

	@Override
	public List<String> getDbtrPstlAdrAdrLines() {
		List<String> list = new ArrayList<String>();
		PostalAddress1 pstlAdr = getDbtr().getPstlAdr();
		if(pstlAdr==null){
			return list;
		}
		String[] adrLineArray = pstlAdr.getAdrLineArray();
		if (adrLineArray == null || adrLineArray.length == 0) {
			return list;
		} else {
			for (String adrLineStr : adrLineArray) {
				list.add(adrLineStr);
			}

			return list;
		}
	}

	/**
	 * With isSetMethod true, any missing Id or OrgId element is created and the result is
	 * non-null. With false, the document is left unchanged and null means the branch is absent.
	 */
	private OrganisationIdentification2 getDbtrOrgId(boolean isSetMethod) {
		Party2Choice id = getDbtr().getId();
		if (id == null) {
			if (isSetMethod) {
				id = getDbtr().addNewId();
			} else {
				return null;
			}
		}

		if (id.getOrgId() == null) {
			if (isSetMethod) {
				// The newly added OrgId is returned directly, so a later call finds it through
				// getOrgId.
				return id.addNewOrgId();
			} else {
				return null;
			}
		}

		return id.getOrgId();
	}

	/**
	 * Same creation rules as getDbtrOrgId, applied to the creditor party.
	 */
	private OrganisationIdentification2 getCdtrOrgId(boolean isSetMethod) {
		Party2Choice id = getCdtr().getId();
		if (id == null) {
			if (isSetMethod) {
				id = getCdtr().addNewId();
			} else {
				return null;
			}
		}

		if (id.getOrgId() == null) {
			if (isSetMethod) {
				return id.addNewOrgId();
			} else {
				return null;
			}
		}

		return id.getOrgId();
	}

	/**
	 * Read only: never creates elements. Only the first private identification is considered,
	 * which matches the element the creditor setters fill.
	 */
	private PersonIdentification3 getDbtrPrvtId() {
		Party2Choice id = getDbtr().getId();
		if (id == null) {
			return null;
		} else if (id.getPrvtIdArray().length == 0) {
			return null;
		}
		return id.getPrvtIdArray()[0];
	}
}
