/*
 * Gathers criteria for a mandate search both as typed fields and as a map keyed by MandateFields
 * database field names, filled by the setters as they run. The map records which criteria a caller
 * set, while the getters return field values or Java defaults. Two setters change only their
 * fields and write no map entry: setJustBrowsing and setDbdtrAcctId. After those calls, the map
 * does not reflect the values they set.
 */
package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;
import com.oblatro.meridian.util.MandateFields;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Mandate search; most setters also record their value in the
 * parameter map keyed by database field name.
 */
public class QBEMandateSearch extends AbstractQueryByExample {
	private long mandateRefId;
	private long parentMandateRefId;
	private String mandateId;
	private String requestType;
	private String mandateStatus;
	private String queue;
	private String directDebitScheme;
	private String mandateType;
	private String currency;
	private long hostGroupId;
	private String hostId;
	private Date validFrom;
	private boolean justBrowsing;
	/**
	 * Entries appear only through setter calls, and a repeated call replaces the earlier value for
	 * its key; a null argument adds its key with a null value. Long and double arguments are
	 * stored boxed, so setHostGroupId(5) puts Long 5.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	private double collectionAmount;
	private String dbtrAcctId;
	private String cdtrAcctId;
	
	/**
	 * Hands out the live map itself, so any change a caller makes to it is seen by every other
	 * reader of this object.
	 */
	public Map<String, Object> getParamList(){
		return params;
	}
	
	public long getMandateRefId() {
        return mandateRefId;
    }

    /**
     * A ref id set to 0 here still adds a map entry, while one never set adds none, even though
     * both read 0 through the getter.
     */
    public void setMandateRefId(final long mandateRefId) {
    	params.put(MandateFields.MANDATE_REF_ID.getDatabaseFieldName(), mandateRefId); 
        this.mandateRefId = mandateRefId;
    }

    public String getMandateId() {
        return mandateId;
    }

    public void setMandateId(final String mandateId) {
    	params.put(MandateFields.MANDATE_ID.getDatabaseFieldName(), mandateId); 
        this.mandateId = mandateId;
    }
    
    public long getParentMandateRefId() {
		return parentMandateRefId;
	}

	public void setParentMandateRefId(final long parentMandateRefId) {
		params.put(MandateFields.PARENT_MANDATE_REF_ID.getDatabaseFieldName(), parentMandateRefId);
		this.parentMandateRefId = parentMandateRefId;
	}

	public String getRequestType() {
        return requestType;
    }

    public void setRequestType(final String requestType) {
    	params.put(MandateFields.REQUEST_TYPE.getDatabaseFieldName(), requestType);
        this.requestType = requestType;
    }
    
    public String getMandateStatus() {
        return mandateStatus;
    }

    public void setMandateStatus(final String mandateStatus) {
    	params.put(MandateFields.MANDATE_STATUS.getDatabaseFieldName(), mandateStatus);
        this.mandateStatus = mandateStatus;
    }
    
    public String getQueue() {
        return queue;
    }

    public void setQueue(final String queue) {
    	params.put(MandateFields.QUEUE.getDatabaseFieldName(), queue);
        this.queue = queue;
    }
    
    public String getDirectDebitScheme() {
        return directDebitScheme;
    }

    public void setDirectDebitScheme(final String directDebitScheme) {
    	params.put(MandateFields.DIRECT_DEBIT_SCHEME.getDatabaseFieldName(), directDebitScheme);
        this.directDebitScheme = directDebitScheme;
    }

    public String getMandateType() {
        return mandateType;
    }
    
    public void setMandateType(final String mandateType) {
    	params.put(MandateFields.MANDATE_TYPE.getDatabaseFieldName(), mandateType); 
        this.mandateType = mandateType;
    }
    
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(final String currency) {
    	params.put(MandateFields.CURRENCY.getDatabaseFieldName(), currency);
        this.currency = currency;
    }
    
    public long getHostGroupId() {
        return hostGroupId;
    }

    public void setHostGroupId(final long hostGroupId) {
    	params.put(MandateFields.HOST_GROUP_ID.getDatabaseFieldName(), hostGroupId); 
        this.hostGroupId = hostGroupId;
    }
    
    public String getHostId() {
        return hostId;
    }

    public void setHostId(final String hostId) {
    	params.put(MandateFields.HOST_ID.getDatabaseFieldName(), hostId);
        this.hostId = hostId;
    }

    public Date getValidFrom() {
		return validFrom;
	}

	/**
	 * The same Date reference goes into both the field and the map, so a later change to that Date
	 * object shows in both.
	 */
	public void setValidFrom(final Date validFrom) {
		params.put(MandateFields.VALID_FROM.getDatabaseFieldName(), validFrom);
		this.validFrom = validFrom; 
	}

	public boolean isJustBrowsing() {
        return justBrowsing;
    }
    
    /**
     * Only the field changes here; no map entry is written for this flag.
     */
    public void setJustBrowsing(final boolean justBrowsing) {
        this.justBrowsing = justBrowsing;
    }
    
    public void setCdtrAcctId(final String acctId){
    	params.put(MandateFields.CREDITOR_ACCOUNT.getDatabaseFieldName(), acctId);
    	this.cdtrAcctId = acctId;
    }
    
    public void setDbtrAcctId(final String acctId){
    	params.put(MandateFields.DEBTOR_ACCOUNT.getDatabaseFieldName(), acctId);
    	this.dbtrAcctId = acctId;
    }
    
    public void setCollectionAmount(final double amount){
    	params.put(MandateFields.COLLECTION_AMOUNT.getDatabaseFieldName(), amount); 
    	this.collectionAmount = amount;
    }
    
    /**
     * Returns the single field that both setDbtrAcctId and setDbdtrAcctId write.
     */
    public String getDbdtrAcctId(){
    	return this.dbtrAcctId;
    }
    
    public double getCollectionAmount(){
    	return this.collectionAmount;
    }
    
    public String getCdtrAcctId(){
    	return this.cdtrAcctId;
    }

	/**
	 * Sets dbtrAcctId as setDbtrAcctId does but leaves the DEBTOR_ACCOUNT map entry as it was, so
	 * a value set here shows through getDbdtrAcctId but not in getParamList.
	 */
	public void setDbdtrAcctId(String dbdtrAcctId) {
		this.dbtrAcctId = dbdtrAcctId;
	}
}
