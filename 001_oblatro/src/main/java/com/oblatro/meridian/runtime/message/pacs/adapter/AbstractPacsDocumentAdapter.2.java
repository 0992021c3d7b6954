package com.oblatro.meridian.runtime.message.pacs.adapter;

import java.math.BigDecimal;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Base for PACS document adapters that turns every optional field accessor into a logged no-op. A
 * subclass overrides only the fields its message type carries, and any other call logs a warning
 * naming the concrete class and returns a neutral value instead of throwing, so one caller can
 * drive any adapter. The neutral values are null for String, List and BigDecimal getters, false
 * for the has checks, and nothing at all for setters.
 */
public abstract class AbstractPacsDocumentAdapter implements PacsDocumentAdapter {

	/**
	 * Shared by all subclasses; each warning reports getClass().getName(), so the concrete adapter
	 * shows up in the message even though the logger category is this base class.
	 */
	private static final Logger logger = Logger.getLogger(AbstractPacsDocumentAdapter.class);
	
	/**
	 * Returns null, not an empty list, so callers that iterate over the address lines must check
	 * for null first.
	 */
	@Override
	public List<String> getCdtrAgtCmbndIdPstlAdrAdrLine() {
		logger.warn("getCdtrAgtCmbndIdPstlAdrAdrLine method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	/**
	 * The has checks return false when unsupported, which lets callers skip the matching getters;
	 * a subclass that overrides a getter for a block should also override its has check, or that
	 * block will never be read.
	 */
	@Override
	public boolean hasCdtr() {
		logger.warn("hasCdtr method is not supported on "
				+ getClass().getName() + " adapter class");
		return false;
	}

	@Override
	public boolean hasDbtrAgt() {
		logger.warn("hasDbtrAgt method is not supported on "
				+ getClass().getName() + " adapter class");
		return false;
	}

	@Override
	public boolean hasDbtrAgtAcct() {
		logger.warn("hasDbtrAgtAcct method is not supported on "
				+ getClass().getName() + " adapter class");
		return false;
	}

	@Override
	public String getDbtrAgtCmbndIdBic() {
		logger.warn("getDbtrAgtCmbndIdBic method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getDbtrAgtCmbndIdClrsysMmbId() {
		logger.warn("getDbtrAgtCmbndIdClrsysMmbId method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getDbtrAgtAcctIdPrptyAcctId() {
		logger.warn("getDbtrAgtAcctIdPrptyAcctId method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getDbtrAgtCmbndIdName() {
		logger.warn("getDbtrAgtCmbndIdName method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public List<String> getDbtrAgtCmbndIdPstlAdrAdrLine() {
		logger.warn("getDbtrAgtCmbndIdPstlAdrAdrLine method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public boolean hasPrvsInstgAgt() {
		logger.warn("hasPrvsInstgAgt method is not supported on "
				+ getClass().getName() + " adapter class");
		return false;
	}

	/**
	 * Returns null when unsupported; null should not be read as proof that the message lacks the
	 * previous instructing agent, because the adapter may simply not expose it.
	 */
	@Override
	public String getPrvsInstgAgtBic() {
		logger.warn("getPrvsInstgAgtBic method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getPrvsInstgCmbndIdBic() {
		logger.warn("getPrvsInstgCmbndIdBic method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getPrvsInstgAgtClrsysMmbId() {
		logger.warn("getPrvsInstgAgtClrsysMmbId method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}
	@Override
	public String getPrvsInstgAgtClrsysMmbIdPrtry() {
		logger.warn("getPrvsInstgAgtClrsysMmbIdPrtry method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}
	@Override
	public String getPrvsInstgCmbndIdClrsysMmbId() {
		logger.warn("getPrvsInstgCmbndIdClrsysMmbId method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}
	@Override
	public String getPrvsInstgCmbndIdClrsysMmbIdPrtry() {
		logger.warn("getPrvsInstgCmbndIdClrsysMmbIdPrtry method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}
	
	
	
	@Override
	public String getPrvsInstgAcctIdPrptyAcctId() {
		logger.warn("getPrvsInstgAcctIdPrptyAcctId method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getPrvsInstgCmbndIdName() {
		logger.warn("getPrvsInstgCmbndIdName method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public List<String> getPrvsInstgCmbndIdPstlAdrAdrLine() {
		logger.warn("getPrvsInstgCmbndIdPstlAdrAdrLine method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getInstrForNxtAgtInstrInf() {
		logger.warn("getInstrForNxtAgtInstrInf method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	/**
	 * Returns null rather than an empty list when unsupported.
	 */
	@Override
	public List<String> getRmtInfUstrd() {
		logger.warn("getRmtInfUstrd method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getInstrForNxtAgtCd() {
		logger.warn("getInstrForNxtAgtCd method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	/**
	 * The false result stands for unsupported as well as absent, so guarding on this check hides
	 * both cases alike.
	 */
	@Override
	public boolean hasInstrForNxtAgt() {
		logger.warn("hasInstrForNxtAgt method is not supported on "
				+ getClass().getName() + " adapter class");
		return false;
	}

	/**
	 * Setters on an adapter that does not support them drop the value after logging, so the
	 * document is left unchanged and the caller gets no exception.
	 */
	@Override
	public void setIntermediaryAgent1AcctId(String iban) {
    	logger.warn("setIntermediaryAgent1AcctId method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setIntermediaryAgent1CmbndIdBic(String bic) {
    	logger.warn("setIntermediaryAgent1CmbndIdBic method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setIntermediaryAgent1CmbndIdClrsysMmbId(String clrSysMmbId) {
    	logger.warn("setIntermediaryAgent1CmbndIdClrsysMmbId method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setIntermediaryAgent1AcctIdPrptyAcctId(String prptyAcctId) {
    	logger.warn("setIntermediaryAgent1AcctIdPrptyAcctId method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setIntermediaryAgent1CmbndIdName(String idName) {
    	logger.warn("setIntermediaryAgent1CmbndIdName method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    /**
     * The whole list is discarded when unsupported; no line of it is written.
     */
    @Override
    public void setIntermediaryAgent1CmbndIdPstlAdrAdrLine(List<String> pstlAdrAdrLine) {
    	logger.warn("setIntermediaryAgent1CmbndIdPstlAdrAdrLine method is not supported on "
				+ getClass().getName() + " adapter class");
    	
    }

    @Override
    public void setIntermediaryAgent1CmbndIdPstlAdrCtry(String country) {
    	logger.warn("setIntermediaryAgent1CmbndIdPstlAdrCtry method is not supported on "
				+ getClass().getName() + " adapter class");
    }
    
    /**
     * Returns null when unsupported, even though the matching setter above also drops its value.
     */
    @Override
    public String getIntermediaryAgent1CmbndIdPstlAdrCtry() {
    	logger.warn("getIntermediaryAgent1CmbndIdPstlAdrCtry method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
    }

    @Override
    public String getInstrForCdtrAgtInstrInf() {
	   	logger.warn("getInstrForCdtrAgtInstrInf method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
    }

    @Override
    public void setDbtrPrtryIdIssr(String issr) {
    	logger.warn("setDbtrPrtryIdIssr method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrOrgIdBic(String bic) {
    	logger.warn("setDbtrOrgIdBic method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrOrgIdDuns(String duns) {
    	logger.warn("setDbtrOrgIdDuns method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrOrgIdUSCHU(String uschu) {
    	logger.warn("setDbtrOrgIdUSCHU method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrPassptNb(String passptNb) {
    	logger.warn("setDbtrPassptNb method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrTaxIdNb(String taxIdNb) {
    	logger.warn("setDbtrTaxIdNb method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrDrvrsLicNb(String drvrsLicNb) {
    	logger.warn("setDbtrDrvrsLicNb method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrAlnRegnNb(String alnRegnNb) {
    	logger.warn("setDbtrAlnRegnNb method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrOthrId(String othrId) {
    	logger.warn("setDbtrOthrId method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrPstlAdrCtry(String country) {
    	logger.warn("setDbtrPstlAdrCtry method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrAcctId(String id) {
    	logger.warn("setDbtrAcctId method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setDebtorName(String name) {
    	logger.warn("setDebtorName method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrAgtFinInstnIdBic(String bic) {
    	logger.warn("setCdtrAgtFinInstnIdBic method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    /**
     * Returns null when unsupported; note that the CdtrAgtFinInstnId accessors here are separate
     * methods from the CdtrAgtCmbndId ones further down, so each family has to be overridden on
     * its own.
     */
    @Override
    public String getCdtrAgtFinInstnIdCmbndIdBic() {
    	logger.warn("getCdtrAgtFinInstnIdCmbndIdBic method is not supported on "
				+ getClass().getName() + " adapter class");
    	return null;
    }

    @Override
    public String getCdtrAgtFinInstnIdCmbndIdClrSysMmbldId() {
		logger.warn("getCdtrAgtFinInstnIdCmbndIdClrSysMmbldId method is not supported on "
				+ getClass().getName() + " adapter class");
    	return null;
    }

    @Override
    public String getCdtrAgtAcctIdPrtryAcctId() {
    	logger.warn("getCdtrAgtAcctIdPrtryAcctId method is not supported on "
				+ getClass().getName() + " adapter class");
    	return null;
    }

    @Override
    public String getCdtrAgtFinInstnIdCmbndIdNm() {
    	logger.warn("getCdtrAgtFinInstnIdCmbndIdNm method is not supported on "
				+ getClass().getName() + " adapter class");
    	return null;
    }

    @Override
    public String getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
	   	logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on "
				+ getClass().getName() + " adapter class");
	   	return null;
    }

    /**
     * Returns null rather than an empty list when unsupported.
     */
    @Override
    public List<String> getCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine() {
	   	logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on "
				+ getClass().getName() + " adapter class");
	   	return null;
    }

    @Override
    public void setCdtrAgtFinInstnIdCmbndIdBic(String cmbndIdBic) {
    	logger.warn("setCdtrAgtFinInstnIdCmbndIdBic method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrAgtFinInstnIdCmbndIdClrSysMmbldId(String cmbndIdClrSysMmbldId) {
    	logger.warn("setCdtrAgtFinInstnIdCmbndIdClrSysMmbldId method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrAgtAcctIdPrtryAcctId(String prtryAcctId) {
    	logger.warn("setCdtrAgtAcctIdPrtryAcctId method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
	public void setCdtrAgtAcct(String iban) {
    	logger.warn("setCdtrAgtAcct method is not supported on "
				+ getClass().getName() + " adapter class");
	}

    @Override
    public void setCdtrAgtFinInstnIdCmbndIdNm(String cmbndIdNm) {
    	logger.warn("setCdtrAgtFinInstnIdCmbndIdNm method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrAgtFinInstnIdCmbndIdPstlAdrCtry(String cmbndIdPstlAdrCtry) {
    	logger.warn("setCdtrAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> cmbndIdPstlAdrAdrLine) {
    	logger.warn("setCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    /**
     * This overload and the no-argument one below log the same method name, so the log alone
     * cannot tell which of the two was called; the code argument is ignored.
     */
    @Override
    public String getInstrForCdtrAgtCd(String code) {
    	logger.warn("getInstrForCdtrAgtCd method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
    }
    
    @Override
    public String getInstrForCdtrAgtCd() {
    	logger.warn("getInstrForCdtrAgtCd method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
    }

	/**
	 * Separate from setCdtrAgtFinInstnIdCmbndIdBic; overriding one does not cover the other.
	 */
	@Override
	public void setCdtrAgtCmbndIdBic(String bic) {
    	logger.warn("setCdtrAgtCmbndIdBic method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrAgtCmbndIdClrsysMmbId(String mmbId) {
    	logger.warn("setCdtrAgtCmbndIdClrsysMmbId method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrAgtAcctIdPrptyAcctId(String acctId) {
    	logger.warn("setCdtrAgtAcctIdPrptyAcctId method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrAgtCmbndIdName(String idName) {
    	logger.warn("setCdtrAgtCmbndIdName method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrAgtCmbndIdPstlAdrAdrLine(List<String> pstlAdrAdrLine) {
    	logger.warn("setCdtrAgtCmbndIdPstlAdrAdrLine method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrAgtCmbndIdPstlAdrCtry(String country) {
    	logger.warn("setCdtrAgtCmbndIdPstlAdrCtry method is not supported on "
				+ getClass().getName() + " adapter class");
	}

    /**
     * Takes a single address line per call, unlike the List based address setters of the agent
     * blocks.
     */
    @Override
    public void setDbtrPstlAdrLine(String addressLine) {
    	logger.warn("setDbtrPstlAdrLine method is not supported on "
				+ getClass().getName() + " adapter class");    	
    }
    
    @Override
    public void setDbtrAgtCmbndIdBIC(String bic) {
    	logger.warn("setDbtrAgtCmbndIdBIC method is not supported on "
				+ getClass().getName() + " adapter class");    	
    }
    
    @Override
    public void setDbtrAgtAcctPrtryAcctId(String id) {
    	logger.warn("setDbtrAgtAcctPrtryAcctId method is not supported on "
				+ getClass().getName() + " adapter class");    	
    }
    
    @Override
    public void setDbtrAgtClrSysMmId(String id) {
    	logger.warn("setDbtrAgtClrSysMmId method is not supported on "
				+ getClass().getName() + " adapter class");    	
    }
    
    @Override
    public void setDbtrAgtCmbndIdName(String name) {
    	logger.warn("setDbtrAgtCmbndIdName method is not supported on "
				+ getClass().getName() + " adapter class");    	
    }
    
    @Override
    public void setDbtrAgtCmbndIdPstlAdrLine(String addressLine) {
    	logger.warn("setDbtrAgtCmbndIdPstlAdrLine method is not supported on "
				+ getClass().getName() + " adapter class");    	
    }
    
    @Override
    public void setDbtrAgtCmbndIdPstlAdrCtry(String country) {
    	logger.warn("setDbtrAgtCmbndIdPstlAdrCtry method is not supported on "
				+ getClass().getName() + " adapter class");    	
    }

    /**
     * Takes one unstructured string, whereas getRmtInfUstrd returns a list; the two are overridden
     * separately.
     */
    @Override
    public void setRmtInfUstrd(String ustrd) {
		logger.warn("setRmtInfUstrd method is not supported on "
				+ getClass().getName() + " adapter class");    	
	}
    
    @Override
    public void setPrvsInstgAgtCmbndIdBIC(String bic) {
    	logger.warn("setPrvsInstgAgtCmbndIdBIC method is not supported on "
				+ getClass().getName() + " adapter class");    	
    }
    
    @Override
    public void setPrvsInstgAgtAcctPrtryAcctId(String id) {
    	logger.warn("setPrvsInstgAgtAcctPrtryAcctId method is not supported on "
				+ getClass().getName() + " adapter class");    	
    }
    
    @Override
    public void setPrvsInstgAgtClrSysMmId(String id) {
    	logger.warn("setPrvsInstgAgtClrSysMmId method is not supported on "
				+ getClass().getName() + " adapter class");    	
    }
    
    @Override
    public void setInstrForNxtAgtInstrInf(String inf) {
    	logger.warn("setInstrForNxtAgtInstrInf method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setInstrForNxtAgtCd(String cd) {
    	logger.warn("setInstrForNxtAgtCd method is not supported on "
				+ getClass().getName() + " adapter class");
    }

	@Override
	public void setPrvsInstgAgtCmbndIdName(String name) {
		logger.warn("setPrvsInstgAgtCmbndIdName method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setPrvsInstgAgtCmbndIdPstlAdrLine(String addressLine) {
		logger.warn("setPrvsInstgAgtCmbndIdPstlAdrLine method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setPrvsInstgAgtCmbndIdPstlAdrCtry(String country) {
		logger.warn("setPrvsInstgAgtCmbndIdPstlAdrCtry method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public String getPrvsInstgAgtCmbndIdPstlAdrCtry() {
		logger.warn("getPrvsInstgAgtCmbndIdPstlAdrCtry method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	/**
	 * The creditor identification setters mirror the debtor ones above; each is a separate no-op
	 * and has to be overridden on its own.
	 */
	@Override
	public void setCdtrPrtryIdIssr(String issr) {
	   	logger.warn("setCdtrPrtryIdIssr method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrOrgIdBic(String bic) {
	   	logger.warn("setCdtrOrgIdBic method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrOrgIdDuns(String duns) {
	   	logger.warn("setCdtrOrgIdDuns method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrOrgIdUSCHU(String uschu) {
	   	logger.warn("setCdtrOrgIdUSCHU method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrPassptNb(String passptNb) {
	   	logger.warn("setCdtrPassptNb method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrTaxIdNb(String taxIdNb) {
	   	logger.warn("setCdtrTaxIdNb method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrDrvrsLicNb(String drvrsLicNb) {
	   	logger.warn("setCdtrDrvrsLicNb method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrAlnRegnNb(String alnRegnNb) {
	   	logger.warn("setCdtrAlnRegnNb method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrOthrId(String othrId) {
		logger.warn("setCdtrOthrId method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrPrtryIdId(String id) {
	   	logger.warn("setCdtrPrtryIdId method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrPstlAdrCtry(String country) {
	   	logger.warn("setCdtrPstlAdrCtry method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrPstlAdrLine(String addressLine) {
		logger.warn("setCdtrPstlAdrLine method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCreditorName(String name) {
		logger.warn("setCreditorName method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	/**
	 * Returns null when unsupported, so callers must not unbox or compare the amount without
	 * checking it first.
	 */
	@Override
	public BigDecimal getOrgnlIntrBkSttlmAmtStatus() {
		logger.warn("getOrgnlIntrBkSttlmAmtStatus method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	/**
	 * Unlike every other default here, this one logs nothing and returns EMPTY_STRING rather than
	 * null, so callers may append or compare the currency without a null check, and a missing
	 * override stays silent in the logs.
	 */
	@Override
	public String getOrgnlIntrBkSttlmAmtCcy() {
		return EMPTY_STRING;
	}

	/**
	 * Returns null when unsupported; the instructed and instructing agent getters below behave the
	 * same way.
	 */
	@Override
	public String getInstdAgtFinInstnIdClrSysMmbId() {
		logger.warn("getInstdAgtFinInstnIdClrSysMmbId method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getInstdAgtFinInstnIdNmAndAdr() {
		logger.warn("getInstdAgtFinInstnIdNmAndAdr method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getInstgAgtFinInstnIdClrSysMmbId() {
		logger.warn("getInstgAgtFinInstnIdClrSysMmbId method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getInstgAgtFinInstnIdNmAndAdr() {
		logger.warn("getInstgAgtFinInstnIdNmAndAdr method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getOriginalInstructorId() {
		logger.warn("getOriginalInstructorId method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	/**
	 * The warning names getOrgnlMsgId rather than this method's own name, so log searches for this
	 * default must use that text.
	 */
	@Override
	public String getOriginalMessageId() {
		logger.warn("getOrgnlMsgId method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}
}
