/*
 * Presents a US routing directory record through the generic BankDirectoryPlus accessors, so code
 * written against that parent can read it. Five parent accessors are overridden to map onto this
 * class's own fields: national id to routing number, institution name to customer name, address to
 * state abbreviation, city to the local city field, and reachability to funds-transfer status.
 * Either name of a mapped pair reads and writes the same field. Lookups go through the
 * USReferenceDA bean fetched from AppContextManager on each call.
 */
package com.oblatro.meridian.userapi.domainobjects.fed;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.fed.USReferenceDA;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;

import java.util.Collection;

public class USReference extends BankDirectoryPlus {
	  private String routingNumber;
	   private String telegraphicName;
	   private String customerName;
	   private String stateOrTerritoryAbbreviation;
	   private String city;
	   private String fundsTransferStatus;
	   private String fundsSettlementonlyStatus;
	   private String bookEntrySecuritiesTransferStatus;
	   /**
	    * Kept as a String; this class does no date parsing or format check.
	    */
	   private String dateOfLastRevision;
	   
	   
	    @Override
		public long getDomainObjectIdentifier() {
			return USReference.class.getName().hashCode();
		}
	    
	    /**
	     * Example: setNationalid("x") stores into routingNumber, so getRoutingNumber() then
	     * returns "x", and the mapping also works in the other direction.
	     */
	    @Override
		public String getNationalid(){
			return this.getRoutingNumber();
		}
		
		@Override
		public void setNationalid(String nationalId){
			this.setRoutingNumber(nationalId);
		}
		
		@Override
		public String getInstname(){
			return this.getCustomerName();
		}
		
		@Override
		public void setInstname(String name){
			this.setCustomerName(name);
		}
		
		/**
		 * The generic address here is only the state or territory abbreviation; no street or city
		 * is included.
		 */
		@Override
		public String getAddress(){
			return this.getStateOrTerritoryAbbreviation();
		}
		
		@Override
		public void setAddress(String address){
			this.setStateOrTerritoryAbbreviation(address);
		}
		
		/**
		 * Reads and writes the city field declared in this class.
		 */
		@Override
		public String getCity(){
			return this.city;
		}
		
		@Override
		public void setCity(String city){
			this.city=city;
		}
		/**
		 * Reachability comes from the funds-transfer status alone; the settlement-only and
		 * book-entry statuses are not consulted.
		 */
		@Override
		public String getReachability(){
			return this.getFundsTransferStatus();
		}
		
		@Override
		public void setReachability(String status){
			this.setFundsTransferStatus(status);
		}
	   
	   
	public String getDateOfLastRevision() {
		return dateOfLastRevision;
	}
	public void setDateOfLastRevision(String dateOfLastRevision) {
		this.dateOfLastRevision = dateOfLastRevision;
	}
	public String getRoutingNumber() {
		return routingNumber;
	}
	public void setRoutingNumber(String routingNumber) {
		this.routingNumber = routingNumber;
	}
	public String getTelegraphicName() {
		return telegraphicName;
	}
	public void setTelegraphicName(String telegraphicName) {
		this.telegraphicName = telegraphicName;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getStateOrTerritoryAbbreviation() {
		return stateOrTerritoryAbbreviation;
	}
	public void setStateOrTerritoryAbbreviation(String stateOrTerritoryInitials) {
		this.stateOrTerritoryAbbreviation = stateOrTerritoryInitials;
	}
	public String getFundsTransferStatus() {
		return fundsTransferStatus;
	}
	public void setFundsTransferStatus(String fundsTransferStatus) {
		this.fundsTransferStatus = fundsTransferStatus;
	}
	public String getFundsSettlementonlyStatus() {
		return fundsSettlementonlyStatus;
	}
	public void setFundsSettlementonlyStatus(String fundsSettlementonlyStatus) {
		this.fundsSettlementonlyStatus = fundsSettlementonlyStatus;
	}
	public String getBookEntrySecuritiesTransferStatus() {
		return bookEntrySecuritiesTransferStatus;
	}
	public void setBookEntrySecuritiesTransferStatus(
			String bookEntrySecuritiesTransferStatus) {
		this.bookEntrySecuritiesTransferStatus = bookEntrySecuritiesTransferStatus;
	}
	public static Collection<? extends DomainObject> find(QueryByExample qbe) {
		return AppContextManager.getBean(USReferenceDA.class).find(qbe);
	}
	public static USReference read(QueryByExample qbe) {
		// Casts the DA result, so read raises ClassCastException if the DA returns a
		// non-USReference object.
		return (USReference) AppContextManager.getBean(USReferenceDA.class).read(qbe);
	}
	
}
