/*
 * Models one audit record of a change to a static-data table row, along with the labels for the
 * operation it records. The record holds the table name, the row's id or composite id, the user, a
 * timestamp, the operation and an image string. It also holds a list of per-field
 * StaticDataAuditDelta entries. Persistence goes through a StaticDataAuditDA bean fetched from
 * AppContextManager on each call. StaticDataOperation turns a base CREATE, UPDATE or DELETE into
 * its pending, authorised or rejected form, chosen either by a StaticDataMode or by a one-letter
 * action code.
 */
package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.StaticDataAuditDA;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class StaticDataAudit extends AbstractDomainObject{
	
	/**
	 * Each category's string form equals its constant name, so getCategory and toString both give
	 * LIVE or ARCHIVE.
	 */
	public enum Category{
		LIVE("LIVE"),
		ARCHIVE("ARCHIVE");
		private Category(String category){
			this.category = category;
		}
		private String category;
		
		
		public String getCategory(){
			return category;
		}

		@Override
		public String toString() {
			return category;
		}
	}
	
	//TODO check for the hardcoded values in StaticDataOperation. As this won't have language resources.
	public enum StaticDataOperation {
		/**
		 * Each constant carries a display label that getOperation and toString return, so printed
		 * values read like "CREATE : AUTHORISED" rather than the constant name.
		 */
		CREATE("CREATE"), DELETE("DELETE"), UPDATE("UPDATE"),
		CREATEPENDING("CREATE : AWAITING AUTHORISATION"), DELETEPENDING("DELETE : AWAITING AUTHORISATION"), UPDATEPENDING("UPDATE : AWAITING AUTHORISATION"),
		CREATE_AUTHORISED("CREATE : AUTHORISED"), DELETE_AUTHORISED("DELETE : AUTHORISED"), UPDATE_AUTHORISED("UPDATE : AUTHORISED"),
		CREATE_REJECTED("CREATE : REJECTED"), DELETE_REJECTED("DELETE : REJECTED"), UPDATE_REJECTED("UPDATE : REJECTED");
		
		private String operation;
		
		private StaticDataOperation(String operation){
			this.operation = operation;
		}
		
		public String getOperation(){
			return operation;
		}
		@Override
		public String toString() {
			return operation;
		}
		
		//TODO See if implementing of toString can be avoided.
		
		public static StaticDataOperation getMutatedOperation(StaticDataMode staticDataMode, StaticDataOperation operation){
			// Chooses by base operation first, then by mode; MODE_LIVE returns the operation
			// unchanged. A null operation or mode throws NullPointerException from equals.
			// Example: UPDATE with MODE_REJECT yields UPDATE_REJECTED.
			if(operation.equals(StaticDataOperation.CREATE)){
				if(staticDataMode.equals(StaticDataMode.MODE_AUTHORISE)){
					return StaticDataOperation.CREATE_AUTHORISED; 
				}else if(staticDataMode.equals(StaticDataMode.MODE_REJECT)){
					return StaticDataOperation.CREATE_REJECTED;
				}else if(staticDataMode.equals(StaticDataMode.MODE_TO_PENDING)){
					return StaticDataOperation.CREATEPENDING;
				}else {
					return operation;
				}
			}else if(operation.equals(StaticDataOperation.UPDATE)){
				if(staticDataMode.equals(StaticDataMode.MODE_AUTHORISE)){
					return StaticDataOperation.UPDATE_AUTHORISED; 
				}else if(staticDataMode.equals(StaticDataMode.MODE_REJECT)){
					return StaticDataOperation.UPDATE_REJECTED;
				}else if(staticDataMode.equals(StaticDataMode.MODE_TO_PENDING)){
					return StaticDataOperation.UPDATEPENDING;
				}else {
					return operation;
				}
			}else{
				// Every operation other than CREATE and UPDATE lands here, so DELETE with
				// MODE_TO_PENDING yields DELETEPENDING.
				if(staticDataMode.equals(StaticDataMode.MODE_AUTHORISE)){
					return StaticDataOperation.DELETE_AUTHORISED; 
				}else if(staticDataMode.equals(StaticDataMode.MODE_REJECT)){
					return StaticDataOperation.DELETE_REJECTED;
				}else if(staticDataMode.equals(StaticDataMode.MODE_TO_PENDING)){
					return StaticDataOperation.DELETEPENDING;
				}else {
					return operation;
				}
			}
		}
		
		/**
		 * "I" gives CREATE_AUTHORISED, "A" gives UPDATE_AUTHORISED, and any other code gives
		 * DELETE_AUTHORISED; matching is case-sensitive and a null code throws
		 * NullPointerException.
		 */
		public static StaticDataOperation getAuthorisedOperation(String actionToAuthorise){
			if(actionToAuthorise.equals("I")){
				return StaticDataOperation.CREATE_AUTHORISED;
			}else if(actionToAuthorise.equals("A")){
				return StaticDataOperation.UPDATE_AUTHORISED;
			}else{
				return StaticDataOperation.DELETE_AUTHORISED;
			}
		}
		
		/**
		 * Uses the same code mapping as getAuthorisedOperation but produces the REJECTED variants.
		 */
		public static StaticDataOperation getRejectOperation(String actionToReject){
			if(actionToReject.equals("I")){
				return StaticDataOperation.CREATE_REJECTED;
			}else if(actionToReject.equals("A")){
				return StaticDataOperation.UPDATE_REJECTED;
			}else{
				return StaticDataOperation.DELETE_REJECTED;
			}
		}
		
		/**
		 * Matches on the label, ignoring case, not on the enum name; null, blank or unmatched
		 * input throws IllegalArgumentException. Only the blank check trims, so "update :
		 * rejected" returns UPDATE_REJECTED, while " UPDATE" and "UPDATE_REJECTED" both throw.
		 */
		public static StaticDataOperation get(String operation){
			if((operation != null) && (operation.trim().length() > 0)){
				if(operation.equalsIgnoreCase( CREATE.getOperation()))
					return CREATE;
				if(operation.equalsIgnoreCase( DELETE.getOperation()))
					return DELETE;			
				if(operation.equalsIgnoreCase( UPDATE.getOperation()))
					return UPDATE;
				if(operation.equalsIgnoreCase( CREATEPENDING.getOperation()))
					return CREATEPENDING;
				if(operation.equalsIgnoreCase( DELETEPENDING.getOperation()))
					return DELETEPENDING;
				if(operation.equalsIgnoreCase( UPDATEPENDING.getOperation()))
					return UPDATEPENDING;
				if(operation.equalsIgnoreCase( CREATE_AUTHORISED.getOperation()))
					return CREATE_AUTHORISED;		
				if(operation.equalsIgnoreCase( DELETE_AUTHORISED.getOperation()))
					return DELETE_AUTHORISED;			
				if(operation.equalsIgnoreCase( UPDATE_AUTHORISED.getOperation()))
					return UPDATE_AUTHORISED;
				if(operation.equalsIgnoreCase( CREATE_REJECTED.getOperation()))
					return CREATE_REJECTED;
				if(operation.equalsIgnoreCase( DELETE_REJECTED.getOperation()))
					return DELETE_REJECTED;
				if(operation.equalsIgnoreCase( UPDATE_REJECTED.getOperation()))
					return UPDATE_REJECTED;
			}
			throw new IllegalArgumentException("Unsupported operation " + operation + " pass to look up StaticDataOperation constant");					
		}
	}
	
	/**
	 * Drives getMutatedOperation: MODE_LIVE keeps the base operation, and the other three select
	 * the pending, authorised or rejected variant.
	 */
	public enum StaticDataMode {
		MODE_LIVE("MODE_LIVE"),
		MODE_TO_PENDING("MODE_TO_PENDING"),
		MODE_AUTHORISE("MODE_AUTHORISE"),
		MODE_REJECT("MODE_REJECT");
		private StaticDataMode(String staticDataMode){
			this.staticDataMode = staticDataMode;
		}
		
		private String  staticDataMode;
	}

	private String tableName;
	/**
	 * Both ids are held as Object, so any key type fits; this class does not require either one to
	 * be set.
	 */
	private Object staticDataId;
	private Object staticDataCompositeId;
	private String userId;
	private Date operationDateTime;
	private StaticDataOperation operation;
	private String image;
	/**
	 * Starts empty and is handed out live by the getter; setting it to null makes
	 * addStaticDataAuditDelta throw NullPointerException.
	 */
	private List<StaticDataAuditDelta> staticDataAuditDeltaList = new ArrayList<StaticDataAuditDelta>();
	/**
	 * Stored apart from operationDateTime; nothing here derives one from the other, so callers set
	 * both.
	 */
	private String formattedOperationDateTime;

	/**
	 * Class.hashCode is the identity hash of the class object, so this value stays fixed within
	 * one JVM run but can differ between runs.
	 */
	public long getDomainObjectIdentifier() {
		return StaticDataAudit.class.hashCode();
	}
	
	/**
	 * The audit id is the id inherited from AbstractDomainObject, and setStaticDataAuditId writes
	 * that same value.
	 */
	public long getStaticDataAuditId(){
		return super.getId();
	}

	public void setStaticDataAuditId(long staticDataAuditId) {
		super.setId(staticDataAuditId);
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String staticDataTableName) {
		this.tableName = staticDataTableName;
	}

	public Object getStaticDataId() {
		return staticDataId;
	}

	public void setStaticDataId(Object staticDataId) {
		this.staticDataId = staticDataId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Date getOperationDateTime() {
		return operationDateTime;
	}

	public void setOperationDateTime(Date operationDateTime) {
		this.operationDateTime = operationDateTime;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String beforeImage) {
		this.image = beforeImage;
	}

	public StaticDataOperation getOperation() {
		return operation;
	}

	public void setOperation(StaticDataOperation operation) {
		this.operation = operation;
	}
	
	/**
	 * Returns the DA bean's long result; the bean is looked up on every call, so the application
	 * context must be ready first.
	 */
	public long add(){		
		return AppContextManager.getBean(StaticDataAuditDA.class).add(this);
	}
	
	public static DomainObject read(QueryByExample  qbe){
		return AppContextManager.getBean(StaticDataAuditDA.class).read(qbe);
	}
	
	public static Collection<? extends DomainObject> find(QueryByExample qbe){
		return AppContextManager.getBean(StaticDataAuditDA.class).find(qbe);
	}	

	@Override
	public String toString() {
		// Includes table, id, user, time, operation and image; leaves out the composite id, the
		// deltas and the formatted time.
		StringBuilder builder = new StringBuilder();
		builder.append("StaticDataAudit [tableName=");
		builder.append(tableName);
		builder.append(", staticDataId=");
		builder.append(staticDataId);
		builder.append(", userId=");
		builder.append(userId);
		builder.append(", operationDateTime=");
		builder.append(operationDateTime);
		builder.append(", operation=");
		builder.append(operation);		
		builder.append(", image=");
		builder.append(image);
		builder.append("]");
		return builder.toString();
	}

	public void setFormattedOperationDateTime(String formattedOperationDateTime) {
		this.formattedOperationDateTime = formattedOperationDateTime;
	}

	public String getFormattedOperationDateTime() {
		return formattedOperationDateTime;
	}

	public List<StaticDataAuditDelta> getStaticDataAuditDeltaList() {
		return staticDataAuditDeltaList;
	}
	
	public void setStaticDataAuditDeltaList(
			List<StaticDataAuditDelta> staticDataAuditDeltaList) {
		this.staticDataAuditDeltaList = staticDataAuditDeltaList;
	}
	
	/**
	 * Appends without checking for null or duplicates.
	 */
	public void addStaticDataAuditDelta(StaticDataAuditDelta staticDataAuditDelta){
		staticDataAuditDeltaList.add(staticDataAuditDelta);
	}

	public Object getStaticDataCompositeId() {
		return staticDataCompositeId;
	}

	public void setStaticDataCompositeId(Object staticDataCompositeId) {
		this.staticDataCompositeId = staticDataCompositeId;
	}	
}
