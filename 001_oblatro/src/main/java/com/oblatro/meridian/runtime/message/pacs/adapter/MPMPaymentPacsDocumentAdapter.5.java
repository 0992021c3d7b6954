package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;
import java.util.List;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GenericIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GenericIdentification4;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.OrganisationIdentification2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Party2Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PersonIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;

/**
 * Writes fields of an ISO 20022 pacs credit transfer document. Every accessor here works on only
 * the first transaction, txInfArray[0], and builds missing parent elements on the way down so a
 * setter can be called in any order.
 */
public class MPMPaymentPacsDocumentAdapter extends AbstractPacsDocumentAdapter {

    @Override
    public void setIntermediaryAgent1AcctIdPrptyAcctId(String id) {
    	final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
    	CashAccount7 intrmyAgt1Acct = txInfArray[0].getIntrmyAgt1Acct();
    	if (intrmyAgt1Acct == null) {
    		intrmyAgt1Acct = txInfArray[0].addNewIntrmyAgt1Acct();
    	}
    	AccountIdentification3Choice acctId = intrmyAgt1Acct.getId();
    	if (acctId == null) {
    		acctId = intrmyAgt1Acct.addNewId();
    	}
    	SimpleIdentificationInformation2 prtryAcct = acctId.getPrtryAcct();
    	if (prtryAcct == null) {
    		prtryAcct = acctId.addNewPrtryAcct();
    	}
    	prtryAcct.setId(id);
    }

    @Override
    public void setIntermediaryAgent1AcctId(String txInfIntrmyAgt1AcctAcctId) {
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        // Only this method and the combined-name setter guard against an empty transaction array.
        // The neighbouring setters index element zero directly.
        if (txInfArray != null && txInfArray.length != 0) {
            CashAccount7 intrmyAgt1Acct = txInfArray[0].getIntrmyAgt1Acct();
            if (intrmyAgt1Acct == null) {
                intrmyAgt1Acct = txInfArray[0].addNewIntrmyAgt1Acct();
            }
            AccountIdentification3Choice acctId = intrmyAgt1Acct.getId();
            if (acctId == null) {
                acctId = intrmyAgt1Acct.addNewId();
            }
            // Sets the IBAN branch of the account id choice. The proprietary-account setter above
            // writes the same Id element through the PrtryAcct branch.
            acctId.setIBAN(txInfIntrmyAgt1AcctAcctId);
        }
    }

    @Override
    public void setIntermediaryAgent1CmbndIdName(String txInfIntrmyAgt1FinInstnIdCmbndIdNm) {
        // Calls the no-argument variant, unlike the neighbouring setters that pass true. If that
        // returns null or an empty array, the name is silently not set.
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
        if (txInfArray != null && txInfArray.length > 0) {
            BranchAndFinancialInstitutionIdentification3 intrmyAgt1 = txInfArray[0].getIntrmyAgt1();
            if (intrmyAgt1 == null) {
                intrmyAgt1 = txInfArray[0].addNewIntrmyAgt1();
            }
            FinancialInstitutionIdentification5Choice finInstnId = intrmyAgt1.getFinInstnId();
            if (finInstnId == null) {
                finInstnId = intrmyAgt1.addNewFinInstnId();
            }
            FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
            if (cmbndId == null) {
                cmbndId = finInstnId.addNewCmbndId();
            }

            cmbndId.setNm(txInfIntrmyAgt1FinInstnIdCmbndIdNm);
        }        
    }

    /**
     * With addNew false this returns null as soon as any level from the intermediary agent down is
     * absent, so read paths never create elements. Unlike the creditor and debtor agent helpers,
     * it indexes the first transaction without checking that the array is non-empty.
     */
    private FinancialInstitutionIdentification3 getIntermediaryAgent1FinInstnIdCmbndId(boolean addNew) {
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(addNew);
        BranchAndFinancialInstitutionIdentification3 intermediaryAgent1 = txInfArray[0].getIntrmyAgt1();
        if (intermediaryAgent1 == null) {
            if (addNew) {
                intermediaryAgent1 = txInfArray[0].addNewIntrmyAgt1();
            } else {
                return null;
            }
        }
        FinancialInstitutionIdentification5Choice finInstnId = intermediaryAgent1.getFinInstnId();
        if (finInstnId == null) {
            if (addNew) {
            	finInstnId = intermediaryAgent1.addNewFinInstnId();
            } else {
                return null;
            }
        }
        FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
        if (cmbndId == null) {
            if (addNew) {
                cmbndId = finInstnId.addNewCmbndId();
            } else {
                return null;
            }
        }
        return cmbndId;
    }

    @Override
    public void setIntermediaryAgent1CmbndIdPstlAdrAdrLine(List<String> txInfIntrmyAgt1FinInstnIdCmbndIdPstlAdrAdrLine) {
        // A null or empty list returns early, so no empty intermediary agent or postal address is
        // created.
        if (txInfIntrmyAgt1FinInstnIdCmbndIdPstlAdrAdrLine != null && txInfIntrmyAgt1FinInstnIdCmbndIdPstlAdrAdrLine.size() != 0) {
            FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1FinInstnIdCmbndId(true);
            PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
            if (pstlAdr == null) {
                pstlAdr = cmbndId.addNewPstlAdr();
            }
            // Blank entries are dropped, so three input lines with one blank give two address
            // lines. Lines are appended, so calling again adds to the lines already present rather
            // than replacing them.
            for (int i = 0; i < txInfIntrmyAgt1FinInstnIdCmbndIdPstlAdrAdrLine.size(); i++) {
                if (!Text.isBlank(txInfIntrmyAgt1FinInstnIdCmbndIdPstlAdrAdrLine.get(i))) {
                    pstlAdr.addAdrLine(txInfIntrmyAgt1FinInstnIdCmbndIdPstlAdrAdrLine.get(i));
                }
            }
        }
    }

    @Override
    public void setIntermediaryAgent1CmbndIdPstlAdrCtry(String country) {
        FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1FinInstnIdCmbndId(true);
        PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
        if (pstlAdr == null) {
            pstlAdr = cmbndId.addNewPstlAdr();
        }
        pstlAdr.setCtry(country);
    }

    @Override
    public String getIntermediaryAgent1CmbndIdPstlAdrCtry() {
        // Passing false keeps a read from adding empty elements to the document. Any missing level
        // yields null.
        FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1FinInstnIdCmbndId(false);
        if (cmbndId == null) {
            return null;
        }
        PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
        if (pstlAdr == null) {
            return null;
        }
        return pstlAdr.getCtry();
    }

    /**
     * Returns null when there are no transactions or, with addNew false, when any level is absent.
     * Setters pass true and use the result directly.
     */
    private FinancialInstitutionIdentification3 getCdtrAgentFinInstnIdCmbnId(boolean addNew) {
    	final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(addNew);
    	if (txInfArray != null && txInfArray.length != 0) {
    		BranchAndFinancialInstitutionIdentification3 cdtrAgent = txInfArray[0].getCdtrAgt();
    		if (cdtrAgent == null) {
    			if (addNew) {
    				cdtrAgent = txInfArray[0].addNewCdtrAgt();
    			} else {
    				return null;
    			}
    		}
    		FinancialInstitutionIdentification5Choice finInstnId = cdtrAgent.getFinInstnId();
    		if (finInstnId == null) {
    			if (addNew) {
    				finInstnId = cdtrAgent.addNewFinInstnId();
    			} else {
    				return null;
    			}
    		}
    		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
    		// When addNew is false a missing combined id is returned as null rather than created.
    		if (cmbndId == null && addNew) {
    			cmbndId = finInstnId.addNewCmbndId();
    		}
    		return cmbndId;
    	}
    	return null;
    }

    @Override
    public void setCdtrAgtCmbndIdPstlAdrCtry(String country) {
    	FinancialInstitutionIdentification3 cmbndId = getCdtrAgentFinInstnIdCmbnId(true);
    	PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
    	if (pstlAdr == null) {
    		pstlAdr = cmbndId.addNewPstlAdr();
    	}
    	pstlAdr.setCtry(country);
    }

    @Override
    public void setCdtrAgtCmbndIdBic(String bic) {
        FinancialInstitutionIdentification3 cmbndId = getCdtrAgentFinInstnIdCmbnId(true);
        cmbndId.setBIC(bic);
    }

    @Override
    public void setCdtrAgtCmbndIdClrsysMmbId(String mmbId) {
    	FinancialInstitutionIdentification3 cmbndId = getCdtrAgentFinInstnIdCmbnId(true);
    	ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
    	if (clrSysMmbId == null) {
    		clrSysMmbId = cmbndId.addNewClrSysMmbId();
    	}
    	clrSysMmbId.setId(mmbId);
    }

    @Override
    public void setCdtrAgtAcctIdPrptyAcctId(String acctId) {
    	final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
    	CashAccount7 cdtrAgtAcct = txInfArray[0].getCdtrAgtAcct();
    	if (cdtrAgtAcct == null) {
    		cdtrAgtAcct = txInfArray[0].addNewCdtrAgtAcct();
    	}
    	AccountIdentification3Choice cdtrAgtAcctId = cdtrAgtAcct.getId();
    	if (cdtrAgtAcctId == null) {
    		cdtrAgtAcctId = cdtrAgtAcct.addNewId();
    	}
    	SimpleIdentificationInformation2 prtryAcct = cdtrAgtAcctId.getPrtryAcct();
    	if (prtryAcct == null) {
    		prtryAcct = cdtrAgtAcctId.addNewPrtryAcct();
    	}
    	prtryAcct.setId(acctId);

    }

    @Override
    public void setCdtrAgtAcct(String iban) {
    	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
    	CashAccount7 cdtrAgtAcct = txInfArray[0].getCdtrAgtAcct();
    	if (cdtrAgtAcct == null) {
    		cdtrAgtAcct = txInfArray[0].addNewCdtrAgtAcct();
    	}
    	AccountIdentification3Choice cdtrAgtAcctId = cdtrAgtAcct.getId();
    	if (cdtrAgtAcctId == null) {
    		cdtrAgtAcctId = cdtrAgtAcct.addNewId();
    	}
    	// Uses the same CdtrAgtAcct Id element as setCdtrAgtAcctIdPrptyAcctId, setting its IBAN
    	// rather than its proprietary account.
    	cdtrAgtAcctId.setIBAN(iban);
    }

    @Override
    public void setCdtrAgtCmbndIdName(String idName) {
        FinancialInstitutionIdentification3 cmbndId = getCdtrAgentFinInstnIdCmbnId(true);
        cmbndId.setNm(idName);
    }

    @Override
    public void setCdtrAgtCmbndIdPstlAdrAdrLine(List<String> pstlAdrAdrLine) {
    	// A null or empty list leaves the document untouched, so no empty creditor agent address
    	// is built.
    	if (pstlAdrAdrLine != null && pstlAdrAdrLine.size() != 0) {
    		FinancialInstitutionIdentification3 cmbndId = getCdtrAgentFinInstnIdCmbnId(true);
    		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
    		if (pstlAdr  == null) {
    			pstlAdr = cmbndId.addNewPstlAdr();
    		}
    		// Blank lines are skipped, and lines are appended to any already present, so a second
    		// call keeps the first call's lines.
    		for (String addressLine : pstlAdrAdrLine) {
    			if (!Text.isBlank(addressLine)) {
    				pstlAdr.addAdrLine(addressLine);
    			}
    		}
    		
    	}
    }

    /**
     * Returns the debtor's organisation id and creates the debtor, id and organisation id only
     * when addNew is true. It returns null when there is no transaction or a level is absent.
     */
    private OrganisationIdentification2 getDbtrOrgId(boolean addNew) {
    	final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(addNew);
    	if (txInfArray != null && txInfArray.length != 0) {
    		PartyIdentification8 dbtr = txInfArray[0].getDbtr();
    		if (dbtr == null) {
    			if (addNew) {
    				dbtr = txInfArray[0].addNewDbtr();
    			} else {
    				return null;
    			}
    		}
    		Party2Choice dbtrId = dbtr.getId();
    		if (dbtrId == null) {
    			if (addNew) {
    				dbtrId = dbtr.addNewId();
    			} else {
    				return null;
    			}
    		}
    		OrganisationIdentification2 orgId = dbtrId.getOrgId();
    		if (orgId == null && addNew) {
    			orgId = dbtrId.addNewOrgId();
    		}
    		return orgId;

    	}
    	return null;
    }

    @Override
    public void setDbtrPrtryIdIssr(String issr) {
    	OrganisationIdentification2 orgId = getDbtrOrgId(true);
    	GenericIdentification3 prtryId = orgId.getPrtryId();
    	if (prtryId == null) {
    		prtryId = orgId.addNewPrtryId();
    	}
    	prtryId.setIssr(issr);
    }

    @Override
    public void setDbtrOrgIdBic(String bic) {
    	OrganisationIdentification2 orgId = getDbtrOrgId(true);
    	orgId.setBIC(bic);
    }

    @Override
    public void setDbtrOrgIdDuns(String duns) {
        OrganisationIdentification2 orgId = getDbtrOrgId(true);
        orgId.setDUNS(duns);
    }

    @Override
    public void setDbtrOrgIdUSCHU(String uschu) {
    	OrganisationIdentification2 orgId = getDbtrOrgId(true);
    	orgId.setUSCHU(uschu);
    }

    /**
     * With addNew true the returned array holds at least one element, which the debtor id setters
     * index at zero. With addNew false it returns null when the debtor or its id is absent, and it
     * may return an empty array.
     */
    private PersonIdentification3[] getDbtrIdPrvtIdArray(boolean addNew){
        final CreditTransferTransactionInformation2[] ctTxInf = getCreditTransferTransactionInformation(addNew);
        if(ctTxInf == null) {
            return null;
        }

        PartyIdentification8 debtor = ctTxInf[0].getDbtr();
        if (debtor == null) {
            if (addNew) {
                debtor = ctTxInf[0].addNewDbtr();
            }else{
                return null;
            }
        }

        Party2Choice dbtrId = debtor.getId();
        if (dbtrId == null) {
            if (addNew) {
                dbtrId = debtor.addNewId();
            }else{
                return null;
            }
        }

        PersonIdentification3[] prvtIDArray = dbtrId.getPrvtIdArray();
        // Only adds a private id when none exists, so repeated setters fill the same first entry
        // instead of appending one per call. The array is read again afterwards because the
        // earlier array does not include the element just added.
        if((prvtIDArray == null || prvtIDArray.length == 0) && addNew){
            dbtrId.addNewPrvtId();
        }

        return dbtrId.getPrvtIdArray();
    }

    @Override
    public void setDbtrPassptNb(String passptNb) {
        PersonIdentification3[] prvtIDArray = getDbtrIdPrvtIdArray(true);
        // Each debtor private id setter writes into the same first PrvtId entry, so the passport,
        // tax, licence and other numbers all share one element.
        prvtIDArray[0].setPsptNb(passptNb);
    }

    @Override
    public void setDbtrTaxIdNb(String taxIdNb) {
        PersonIdentification3[] prvtIDArray = getDbtrIdPrvtIdArray(true);
        prvtIDArray[0].setTaxIdNb(taxIdNb);
    }

    @Override
    public void setDbtrDrvrsLicNb(String drvrsLicNb) {
        PersonIdentification3[] prvtIDArray = getDbtrIdPrvtIdArray(true);
        prvtIDArray[0].setDrvrsLicNb(drvrsLicNb);
    }

    @Override
    public void setDbtrAlnRegnNb(String alnRegnNb) {
        PersonIdentification3[] prvtIDArray = getDbtrIdPrvtIdArray(true);
        prvtIDArray[0].setAlnRegnNb(alnRegnNb);
    }

    @Override
    public void setDbtrMplyrIdNb(String mplyrIdNb) {
        PersonIdentification3[] prvtIDArray = getDbtrIdPrvtIdArray(true);
        prvtIDArray[0].setMplyrIdNb(mplyrIdNb);
    }

    @Override
    public void setDbtrOthrId(String inputString) {
        PersonIdentification3[] prvtIDArray = getDbtrIdPrvtIdArray(true);
        GenericIdentification4 otherId = prvtIDArray[0].getOthrId();
        if(otherId == null){
            otherId = prvtIDArray[0].addNewOthrId();
        }
        otherId.setId(inputString);
        // The id type is always this fixed text, whatever the caller passes. Calling it again
        // overwrites the id in the same OthrId element.
        otherId.setIdTp("Other identification");
    }

    @Override
    public void setDbtrPstlAdrCtry(String country) {
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        PartyIdentification8 debtor = txInfArray[0].getDbtr();
        if (debtor == null) {
            debtor = txInfArray[0].addNewDbtr();
        }
        // The postal address is shared with setDbtrPstlAdrLine. This call sets only the country
        // and leaves existing lines in place.
        PostalAddress1 adrLine = debtor.getPstlAdr();
        if (adrLine == null) {
            adrLine = debtor.addNewPstlAdr();
        }
        adrLine.setCtry(country);
    }

    @Override
    public void setDbtrAcctId(String id) {
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        // Despite the local names, this builds the debtor account (DbtrAcct), not the creditor
        // account.
        CashAccount7 cdtrAcct = txInfArray[0].getDbtrAcct();
        if (cdtrAcct == null) {
            cdtrAcct = txInfArray[0].addNewDbtrAcct();
        }
        AccountIdentification3Choice cdtrAcctId = cdtrAcct.getId();
        if (cdtrAcctId == null) {
            cdtrAcctId = cdtrAcct.addNewId();
        }
        SimpleIdentificationInformation2 portty = cdtrAcctId.getPrtryAcct();
        if (portty == null) {
            portty = cdtrAcctId.addNewPrtryAcct();
        }
        portty.setId(id);
    }

    @Override
    public void setDbtrNm(String name) {
        final CreditTransferTransactionInformation2[] ctTxInf = getCreditTransferTransactionInformation(true);
        PartyIdentification8 dbtr = ctTxInf[0].getDbtr();
        if (dbtr == null) {
            dbtr = ctTxInf[0].addNewDbtr();
        }

        // Does the same thing as setDebtorName. Both write Dbtr Nm, so the last call wins.
        dbtr.setNm(name);
    }

    @Override
    public void setCdtrAcctIdPrtryAcctId(String id) {
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        CashAccount7 cdtrAcct = txInfArray[0].getCdtrAcct();
        if (cdtrAcct == null) {
            cdtrAcct = txInfArray[0].addNewCdtrAcct();
        }
        AccountIdentification3Choice cdtrAcctId = cdtrAcct.getId();
        if (cdtrAcctId == null) {
            cdtrAcctId = cdtrAcct.addNewId();
        }
        SimpleIdentificationInformation2 portty = cdtrAcctId.getPrtryAcct();
        if (portty == null) {
            portty = cdtrAcctId.addNewPrtryAcct();
        }
        portty.setId(id);
    }

    @Override
    public void setDebtorName(String name) {
    	final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
    	PartyIdentification8 dbtr = txInfArray[0].getDbtr();
    	if (dbtr == null) {
    		dbtr = txInfArray[0].addNewDbtr();
    	}
    	dbtr.setNm(name);
    }

    @Override
    public void setDbtrPstlAdrLine(String addressLine) {
    	final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
    	PartyIdentification8 debtor = txInfArray[0].getDbtr();
    	if (debtor == null) {
    		debtor = txInfArray[0].addNewDbtr();
    	}
    	PostalAddress1 pstlAdr = debtor.getPstlAdr();
    	if (pstlAdr == null) {
    		pstlAdr = debtor.addNewPstlAdr();
    	}
    	// Appends without a blank check or de-duplication, so each call adds one more address
    	// line, including a blank or repeated one.
    	pstlAdr.addAdrLine(addressLine);
    }

    /**
     * Has the same contract as the creditor agent helper, applied to the debtor agent: it is null
     * when there are no transactions or when a level is absent and addNew is false.
     */
    private FinancialInstitutionIdentification3 getDbtrAgentFinInstnIdCmbnId(boolean addNew) {
    	final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(addNew);
    	if (txInfArray != null && txInfArray.length != 0) {
    		BranchAndFinancialInstitutionIdentification3 dbtrAgent = txInfArray[0].getDbtrAgt();
    		if (dbtrAgent == null) {
    			if (addNew) {
    				dbtrAgent = txInfArray[0].addNewDbtrAgt();
    			} else {
    				return null;
    			}
    		}
    		FinancialInstitutionIdentification5Choice finInstnId = dbtrAgent.getFinInstnId();
    		if (finInstnId == null) {
    			if (addNew) {
    				finInstnId = dbtrAgent.addNewFinInstnId();
    			} else {
    				return null;
    			}
    		}
    		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
    		if (cmbndId == null && addNew) {
    			cmbndId = finInstnId.addNewCmbndId();
    		}
    		return cmbndId;
    	}
    	return null;
    }

    @Override
    public void setDbtrAgtCmbndIdBIC(String bic) {
        FinancialInstitutionIdentification3 cmbndId = getDbtrAgentFinInstnIdCmbnId(true);
        cmbndId.setBIC(bic);
    }

    @Override
    public void setDbtrAgtAcctPrtryAcctId(String id) {
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        CashAccount7 dbtrAgtAcct = txInfArray[0].getDbtrAgtAcct();
        if (dbtrAgtAcct == null ) {
            dbtrAgtAcct = txInfArray[0].addNewDbtrAgtAcct();
        }
        AccountIdentification3Choice dbtrAgtAcctId = dbtrAgtAcct.getId();
        if (dbtrAgtAcctId == null) {
            dbtrAgtAcctId = dbtrAgtAcct.addNewId();
        }
        SimpleIdentificationInformation2 prtryAcct = dbtrAgtAcctId.getPrtryAcct();
        if (prtryAcct == null) {
            prtryAcct = dbtrAgtAcctId.addNewPrtryAcct();
        }
        prtryAcct.setId(id);
    }

    @Override
    public void setDbtrAgtClrSysMmId(String id) {
        FinancialInstitutionIdentification3 cmbndId = getDbtrAgentFinInstnIdCmbnId(true);
        ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
        if (clrSysMmbId == null) {
            clrSysMmbId = cmbndId.addNewClrSysMmbId();
        }
        clrSysMmbId.setId(id);    
    }

    @Override
    public void setDbtrAgtCmbndIdName(String name) {
        FinancialInstitutionIdentification3 cmbndId = getDbtrAgentFinInstnIdCmbnId(true);
        cmbndId.setNm(name);
    }

}
