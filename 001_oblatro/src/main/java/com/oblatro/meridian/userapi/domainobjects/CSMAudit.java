/*
 * Records an audit entry made of an audit key, a message id, message image text, an action time
 * and a user id, and persists it through the CSMAuditDA bean fetched from AppContextManager. The
 * static read and find load entries from a QueryByExample, while add, delete and update act on the
 * current instance. equals compares the inherited id, but only when this object's id is positive,
 * and then every field of its own. getSQLActionDateTime converts the action time to a
 * java.sql.Date.
 */
package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.CSMAuditDA;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;

import java.util.Collection;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Plain Old Java Object for entity CSMAudit
 */
public class CSMAudit extends AbstractDomainObject {
    
    private static final Logger logger = Logger.getLogger( TransformationMapping.class );

    private long auditKey;
    private long messageId;
    private String messageImage;
    private Date actionDateTime;
    private String userId;

    /**
     * Default constructor
     */
    public CSMAudit() {
    }
    
    /* (non-Javadoc)
	 * @see com.oblatro.meridian.userapi.domainobjects.DomainObject#getDomainObjectIdentifier()
	 */
	@Override
	public long getDomainObjectIdentifier() {
		 // String.hashCode of the fully qualified class name, widened to long, so the value is
		 // constant for the class and may be negative.
		 return CSMAudit.class.getName().hashCode();
	}
    

    //==================================================================
    //  Accessors for Properties 
    //==================================================================


	public void setAuditKey( long p_auditKey ) {
        this.auditKey = p_auditKey ;
    }
    public long getAuditKey() {
        return this.auditKey ;
    }
    
    public void setMessageId( long p_messageId ) {
        this.messageId = p_messageId ;
    }
    public long getMessageId() {
        return this.messageId ;
    }
    
    public void setMessageImage( String p_messageImage ) {
        this.messageImage = p_messageImage ;
    }
    public String getMessageImage() {
        return this.messageImage ;
    }
    
    /**
     * Keeps the caller's Date reference; AbstractDomainObject.clone copies only updateDateTime, so
     * a clone shares this Date with the original.
     */
    public void setActionDateTime( Date p_actionDateTime ) {
        this.actionDateTime = p_actionDateTime ;
    }
    public Date getActionDateTime() {
        return this.actionDateTime ;
    }
    
    /**
     * Builds a new java.sql.Date from the millisecond value of actionDateTime, so actionDateTime
     * must be set first; if it is null, getTime() throws NullPointerException.
     */
    public java.sql.Date getSQLActionDateTime() {
        return new java.sql.Date(getActionDateTime().getTime()) ;
    }
    
    
    public void setUserId( String p_userId ) {
        this.userId = p_userId ;
    }
    public String getUserId() {
        return this.userId ;
    }
    
	/**
	 * Method 'read'
	 * 
	 * @param qbe, QueryByExample
	 * @return CSMAudit
	 */
	public static CSMAudit read(QueryByExample qbe) {

		// Casts the data-access result; null passes through, and any other type raises
		// ClassCastException.
		return (CSMAudit) AppContextManager.getBean( CSMAuditDA.class ).read(qbe);
	}

	/**
	 * Method 'find'
	 * 
	 * @param qbe, QueryByExample
	 * @return Collection<CSMAudit>
	 */
	public static Collection<? extends DomainObject> find(QueryByExample qbe) {

		return AppContextManager.getBean( CSMAuditDA.class ).find(qbe);
	}
		    
    //==================================================================
    //  DAO methods to manage the Persistent state of the object type
    //==================================================================
	
	/**
	 * Method 'add'
	 * 
	 * @return key of inserted value. 
	 */
	@Override
	public long add() {
		// Replaces the inherited default of 0 with the key returned by the data-access insert.
		return AppContextManager.getBean( CSMAuditDA.class ).add( this );
	}
	
	/**
	 * Method 'delete'
	 * 
	 * @return boolean, returns true if delete was a success.
	 */
	@Override
	public boolean delete() {		
		return AppContextManager.getBean( CSMAuditDA.class ).delete( this );
	}
	
	
	/**
	 * Method 'update'
	 * 
	 * @return key of updated value. 
	 */
	@Override
	public int update() {		
		return AppContextManager.getBean( CSMAuditDA.class ).update( this );
	}

    
    //==================================================================
    //  Helper Methods (Used for DEBUG purposes)
    //==================================================================

    @Override
    public String toString() {

        // With auditKey 4, messageId 9 and userId unset, the output holds the Id, "Audit Key=4"
        // and "Message Id=9" lines, the Message Image and Action Date Time lines, and no user
        // line.
        StringBuilder builder = new StringBuilder();
        builder.append( CSMAudit.class.getSimpleName())
        		.append("[ ")
        		.append("\n");
        
        builder.append("Id= ")
        		.append(getId())
        		.append("\n");
        
        builder.append("Audit Key=")
        		.append(getAuditKey())
        		.append("\n");
        
        builder.append("Message Id=")
        		.append(getMessageId())
        		.append("\n");
        
        if(getMessageImage() != null) {
        	builder.append("Message Image=" )
        		.append(getAuditKey())
        		.append("\n");
        } else {
        	builder.append("Message Image= ")
        		.append("null \n");
        }
        
        if(getActionDateTime() != null) {
        	builder.append("Action Date Time= ")
        			.append(getActionDateTime())
        			.append("\n");
        } else {
        	builder.append("Action Date Time= ")
        			.append( "null\n" );
        }
        
        // There is no else branch here, so a null userId leaves no line at all, unlike the fields
        // above.
        if(getUserId() != null) {
        	builder.append("userId= ")
        		.append(getUserId())
        		.append("\n");
        }
        
        builder.append("]");
        
        return builder.toString();
    }
    
    /**
     * Checks, in order, the reference, the type, the id, then auditKey, messageId, messageImage,
     * actionDateTime and userId, and returns false at the first difference. Because the id check
     * needs this id above 0, this.id 0 against other.id 5 with all other fields equal gives true.
     */
    @Override
	public boolean equals(Object obj) {
		
		//check same reference
		if (this==obj)
			return true;
		
		//check instance of the same type
		if (!(obj instanceof CSMAudit))
			return false;
		
		//give this reference a helpful name
		CSMAudit other = (CSMAudit)obj;

		//if this object's id is greater than zero then return false if the ids are not equal
		if (getId()>0 && getId()!=other.getId())
			return false;
		
		// auditKey 
		if (this.auditKey != other.auditKey)
			return false;
		
		//messageId
		if (this.messageId != other.messageId)
			return false;
		
		//messageImage-Nullable
		if (this.messageImage == null){
			// A null image on this side matches only a null image on the other; a set image is
			// compared with String.equals.
			if (other.messageImage != null){
				return false;
			}
		}
		else if (!this.messageImage.equals(other.messageImage)){
			return false;
		}
		
		//actionDateTime-Nullable
		if (this.actionDateTime == null){
			if (other.actionDateTime != null){
				return false;
			}		
		}
		else if (this.actionDateTime != null && other.actionDateTime != null){	
			// compareTo compares millisecond values, so two distinct Date objects for the same
			// instant count as equal.
			int compareResult = this.actionDateTime.compareTo(other.actionDateTime);
			if (compareResult!=0)
				return false;			
		}
		
		//userId-Nullable
		if(this.userId == null) {
			// userId follows the same null rule as messageImage.
			if (other.userId != null)
				return false;
		}
		else if (!this.userId.equals(other.userId))
			return false;
				
		// Reached only when none of the checks above found a difference.
		return true;
	}

}
