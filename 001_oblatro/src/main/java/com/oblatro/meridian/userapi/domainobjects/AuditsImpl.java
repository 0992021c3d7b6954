package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.AuditsDA;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;

import java.util.Collection;
import java.util.Comparator;
import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Plain Old Java Object for entity Audits
 */
@Component
public class AuditsImpl extends AbstractDomainObject implements AuditsService {
    
    /**
     * Declared but not used by any method in this class.
     */
    private static final Logger logger = Logger.getLogger( AuditsImpl.class );

    private long auditkey;
    private long messageid;
    private long customerid;
    private Date actiondatetime;
    private String userid;
    private String auditnarrative;
    private String queue;
    private String meridianmessagetype;
    private String messageimage;
    private String authenticationkey;

    /**
     * Default constructor
     */
    public AuditsImpl() {
    }
    
    /* (non-Javadoc)
	 * @see com.oblatro.meridian.userapi.domainobjects.DomainObject#getDomainObjectIdentifier()
	 */
	@Override
	public long getDomainObjectIdentifier() {
		 return AuditsImpl.class.getName().hashCode();
	}
    

    //==================================================================
    //  Accessors for Properties 
    //==================================================================


	public void setAuditkey( long p_auditkey ) {
        this.auditkey = p_auditkey ;
    }
    public long getAuditkey() {
        return this.auditkey ;
    }
    
    public void setMessageid( long p_messageid ) {
        this.messageid = p_messageid ;
    }
    public long getMessageid() {
        return this.messageid ;
    }
    
    public void setCustomerid( long p_customerid ) {
        this.customerid = p_customerid ;
    }
    public long getCustomerid() {
        return this.customerid ;
    }
    
    public void setActiondatetime( Date p_actiondatetime ) {
        this.actiondatetime = p_actiondatetime ;
    }
    public Date getActiondatetime() {
        return this.actiondatetime ;
    }
    
    public void setUserid( String p_userid ) {
        this.userid = p_userid ;
    }
    public String getUserid() {
        return this.userid ;
    }
    
    public void setAuditnarrative( String p_auditnarrative ) {
        this.auditnarrative = p_auditnarrative ;
    }
    public String getAuditnarrative() {
        return this.auditnarrative ;
    }
    
    public void setQueue( String p_queue ) {
        this.queue = p_queue ;
    }
    public String getQueue() {
        return this.queue ;
    }
    
    public void setMeridianmessagetype( String p_meridianmessagetype ) {
        this.meridianmessagetype = p_meridianmessagetype ;
    }
    public String getMeridianmessagetype() {
        return this.meridianmessagetype ;
    }
    
    public void setMessageimage( String p_messageimage ) {
        this.messageimage = p_messageimage ;
    }
    public String getMessageimage() {
        return this.messageimage ;
    }
    
    public void setAuthenticationkey( String p_authenticationkey ) {
        this.authenticationkey = p_authenticationkey ;
    }
    public String getAuthenticationkey() {
        return this.authenticationkey ;
    }
    
	/**
	 * Method 'read'
	 * 
	 * @param qbe, QueryByExample
	 * @return AuditsImpl
	 */
    public AuditsImpl read(QueryByExample qbe) {
    	// Forwards to the static interface method, which casts the bean's result to AuditsImpl and
    	// throws ClassCastException on any other type.
    	return AuditsService.read(qbe);
    }

	/**
	 * Method 'find'
     *
	 * @param qbe, QueryByExample
	 * @return Collection<AuditsImpl>
	 */
	public Collection<? extends DomainObject> find(QueryByExample qbe) {
		
		// Forwards to the static interface method; the collection is returned as the data access
		// bean gives it.
		return AuditsService.find(qbe);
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
		// Each call looks up the AuditsDA bean from the application context, so it only works once
		// that context is started.
		return AppContextManager.getBean( AuditsDA.class ).add( this );
	}
	
	/**
	 * Method 'delete'
	 * 
	 * @return boolean, returns true if delete was a success.
	 */
	@Override
	public boolean delete() {		
		return AppContextManager.getBean( AuditsDA.class ).delete( this );
	}
	
	
	/**
	 * Method 'update'
	 * 
	 * @return key of updated value. 
	 */
    @Override
    public int update() {
        return AppContextManager.getBean( AuditsDA.class ).update( this );
    }

    
    //==================================================================
    //  Helper Methods (Used for DEBUG purposes)
    //==================================================================

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append( "Audits" )
          .append( "[ " )
          .append( "\n" );

        sb.append( "Auditkey= " )
            .append( getAuditkey() ) 
          .append( "\n" );

        sb.append( "Messageid= " )
            .append( getMessageid() ) 
          .append( "\n" );

        sb.append( "Customerid= " )
            .append( getCustomerid() ) 
          .append( "\n" );

        if ( getActiondatetime() != null ) {
            sb.append( "Actiondatetime= " )
              .append( getActiondatetime() )
              .append( "\n" );
        } else {
            sb.append( "Actiondatetime= " )
              .append( "null\n" );
        }

        if ( getUserid() != null ) {
            sb.append( "Userid= " )
              .append( getUserid() )
              .append( "\n" );
        } else {
            sb.append( "Userid= " )
              .append( "null\n" );
        }

        if ( getAuditnarrative() != null ) {
            sb.append( "Auditnarrative= " )
              .append( getAuditnarrative() )
              .append( "\n" );
        } else {
            sb.append( "Auditnarrative= " )
              .append( "null\n" );
        }

        if ( getQueue() != null ) {
            sb.append( "Queue= " )
              .append( getQueue() )
              .append( "\n" );
        } else {
            sb.append( "Queue= " )
              .append( "null\n" );
        }

        if ( getMeridianmessagetype() != null ) {
            sb.append( "Meridianmessagetype= " )
              .append( getMeridianmessagetype() )
              .append( "\n" );
        } else {
            sb.append( "Meridianmessagetype= " )
              .append( "null\n" );
        }

        if ( getMessageimage() != null ) {
            sb.append( "Messageimage= " )
              .append( getMessageimage() )
              .append( "\n" );
        } else {
            sb.append( "Messageimage= " )
              .append( "null\n" );
        }

        // The authentication key is written out in full like any other field.
        if ( getAuthenticationkey() != null ) {
            sb.append( "Authenticationkey= " )
              .append( getAuthenticationkey() )
              .append( "\n" );
        } else {
            sb.append( "Authenticationkey= " )
              .append( "null\n" );
        }
        sb.append( "]" );

        return sb.toString();
    }
    
    /**
     * This class is a comparator for Audits objects.
     * This comparator compares the actiondatetime of 2 Audits objects.
     * 
     *
     */
    public static class AuditsComparator implements Comparator<AuditsImpl>{

    	/**
    	 * This method compares two objects of type AuditsImpl and returns the value:
    	 * (Important:this method does NOT implement an equality test - can return 0 even if the objects do not contain the same values)
    	 * 1 if object1 is greater than object2, -1 if object1 is smaller than object2, 
    	 * 0 if object1 and object2 are equal.
    	 * 
    	 * The comparison of two audit objects is done based on the Audits Object's date.
    	 *  
    	 */
    	@Override
    	public int compare(AuditsImpl audit1, AuditsImpl audit2) {
    		
    		// Neither audit nor its date may be null unless both dates are the same reference; a
    		// null first date with a non-null second throws NullPointerException.
    		Date auditDate1 = audit1.getActiondatetime();
    		Date auditDate2 = audit2.getActiondatetime();
    		
    		// The reference check also makes two null dates compare equal.
    		if (auditDate1==auditDate2 || auditDate1.equals(auditDate2)) return 0;
    		else{
    			// Ties are handled above, so here only after or before is possible, e.g. 10:01
    			// against 10:00 gives 1.
    			if(auditDate1.after(auditDate2)) return 1;
    			else return -1;
    		}			
    	}

    }

}
