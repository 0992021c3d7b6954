/*
 * Carries a set of file, reference, error and previous-value fields and persists them through the
 * BatchfileRejectMessageDA bean looked up from AppContextManager on each call. An instance is
 * created empty, filled through the setters, and then saved with add or update or removed with
 * delete. The static read and find go the other way, turning a QueryByExample into one object or a
 * collection. toString prints every field on its own line for debugging.
 */
package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.BatchfileRejectMessageDA;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;

import java.util.Collection;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Plain Old Java Object for entity BatchfileRejectMessage
 */
public class BatchfileRejectMessage extends AbstractDomainObject {
    
    private static final Logger logger = Logger.getLogger( BatchfileRejectMessage.class );

    /**
     * A primitive long, so an unset value reads as 0 rather than null, and toString prints it
     * without a null check.
     */
    private long fileId;
    private String fileName;
    private String location;
    /**
     * Both Date fields keep the caller's reference; AbstractDomainObject.clone deep-copies only
     * updateDateTime, so a clone shares these Date objects with the original and a change made
     * through one shows in the other.
     */
    private Date dateTimeSent;
    private String clientReference;
    private String bankReference;
    private String errorCode;
    private String errorReason;
    /**
     * These four previous* fields have the same types as fileName, clientReference, dateTimeSent
     * and bankReference and are stored and printed in the same way as those fields.
     */
    private String previousFileName;
    private String previousClientReference;
    private Date previousDateTimeSent;
    private String previousBankReference;
    private String headerTrailerInfo;

    /**
     * Default constructor
     */
    public BatchfileRejectMessage() {
    }
    
    /* (non-Javadoc)
	 * @see com.oblatro.meridian.userapi.domainobjects.DomainObject#getDomainObjectIdentifier()
	 */
	@Override
	public long getDomainObjectIdentifier() {
		 // String.hashCode of the fully qualified class name, widened from int, so the value is
		 // fixed for every instance and run and may be negative.
		 return BatchfileRejectMessage.class.getName().hashCode();
	}
    

    //==================================================================
    //  Accessors for Properties 
    //==================================================================


	public void setFileId( long p_fileid ) {
        this.fileId = p_fileid ;
    }
    public long getFileId() {
        return this.fileId ;
    }
    
    public void setFileName( String p_filename ) {
        this.fileName = p_filename ;
    }
    public String getFileName() {
        return this.fileName ;
    }
    
    public void setLocation( String p_location ) {
        this.location = p_location ;
    }
    public String getLocation() {
        return this.location ;
    }
    
    /**
     * Stores the passed Date itself, so a caller who later mutates that Date also changes the
     * value held here.
     */
    public void setDateTimeSent( Date p_datetimesent ) {
        this.dateTimeSent = p_datetimesent ;
    }
    public Date getDateTimeSent() {
        return this.dateTimeSent ;
    }
    
    public void setClientReference( String p_clientreference ) {
        this.clientReference = p_clientreference ;
    }
    public String getClientReference() {
        return this.clientReference ;
    }
    
    public void setBankReference( String p_bankreference ) {
        this.bankReference = p_bankreference ;
    }
    public String getBankReference() {
        return this.bankReference ;
    }
    
    public void setErrorCode( String p_errorcode ) {
        this.errorCode = p_errorcode ;
    }
    public String getErrorCode() {
        return this.errorCode ;
    }
    
    public void setErrorReason( String p_errorreason ) {
        this.errorReason = p_errorreason ;
    }
    public String getErrorReason() {
        return this.errorReason ;
    }
    
    public void setPreviousFileName( String p_previousfilename ) {
        this.previousFileName = p_previousfilename ;
    }
    public String getPreviousFileName() {
        return this.previousFileName ;
    }
    
    public void setPreviousClientReference( String p_previousclientreference ) {
        this.previousClientReference = p_previousclientreference ;
    }
    public String getPreviousClientReference() {
        return this.previousClientReference ;
    }
    
    /**
     * Like setDateTimeSent, this keeps the caller's Date reference rather than a copy.
     */
    public void setPreviousDateTimeSent( Date p_previousdatetimesent ) {
        this.previousDateTimeSent = p_previousdatetimesent ;
    }
    public Date getPreviousDateTimeSent() {
        return this.previousDateTimeSent ;
    }
    
    public void setPreviousBankReference( String p_previousbankreference ) {
        this.previousBankReference = p_previousbankreference ;
    }
    public String getPreviousBankReference() {
        return this.previousBankReference ;
    }
    
    public void setHeaderTrailerInfo( String p_headertrailerinfo ) {
        this.headerTrailerInfo = p_headertrailerinfo ;
    }
    public String getHeaderTrailerInfo() {
        return this.headerTrailerInfo ;
    }
    
	/**
	 * Method 'read'
	 * 
	 * @param qbe, QueryByExample
	 * @return BatchfileRejectMessage
	 */
	public static BatchfileRejectMessage read(QueryByExample qbe) {

		// The data-access result is cast to this type; null passes through the cast, while any
		// other type raises ClassCastException.
		return (BatchfileRejectMessage) AppContextManager.getBean( BatchfileRejectMessageDA.class ).read(qbe);
	}

	/**
	 * Method 'find'
	 * 
	 * @param qbe, QueryByExample
	 * @return Collection<BatchfileRejectMessage>
	 */
	public static Collection<? extends DomainObject> find(QueryByExample qbe) {

		// Elements are typed only as DomainObject subtypes, so callers cast each one to
		// BatchfileRejectMessage.
		return AppContextManager.getBean( BatchfileRejectMessageDA.class ).find(qbe);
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
		// Overrides the inherited default, which returns 0 and stores nothing, with the
		// data-access insert of this instance.
		return AppContextManager.getBean( BatchfileRejectMessageDA.class ).add( this );
	}
	
	/**
	 * Method 'delete'
	 * 
	 * @return boolean, returns true if delete was a success.
	 */
	@Override
	public boolean delete() {		
		// Returns the data-access outcome; the inherited default would return false without
		// deleting anything.
		return AppContextManager.getBean( BatchfileRejectMessageDA.class ).delete( this );
	}
	
	
	/**
	 * Method 'update'
	 * 
	 * @return key of updated value. 
	 */
	@Override
	public int update() {		
		// Passes this instance to the data-access update and returns its int result in place of
		// the inherited constant 0.
		return AppContextManager.getBean( BatchfileRejectMessageDA.class ).update( this );
	}

    
    //==================================================================
    //  Helper Methods (Used for DEBUG purposes)
    //==================================================================

    @Override
    public String toString() {

        // With fileId 12, fileName "a.txt" and every other field unset, the output has the header,
        // "Id= 0", "FileId= 12" and "FileName= a.txt", then one "= null" line for each remaining
        // field, and finally "]".
        StringBuilder sb = new StringBuilder();
        sb.append( BatchfileRejectMessage.class.getSimpleName() )
          .append( "[ " )
          .append( "\n" );

        sb.append( "Id= " )
            .append( getId() ) 
          .append( "\n" );

        sb.append( "FileId= " )
            .append( getFileId() ) 
          .append( "\n" );

        // Both branches print the same label, followed either by the value or by the literal text
        // null, so every label appears exactly once whatever the object's state.
        if ( getFileName() != null ) {
            sb.append( "FileName= " )
              .append( getFileName() )
              .append( "\n" );
        } else {
            sb.append( "FileName= " )
              .append( "null\n" );
        }

        if ( getLocation() != null ) {
            sb.append( "Location= " )
              .append( getLocation() )
              .append( "\n" );
        } else {
            sb.append( "Location= " )
              .append( "null\n" );
        }

        // Dates are printed through Date.toString, so the text uses the JVM default time zone.
        if ( getDateTimeSent() != null ) {
            sb.append( "DateTimeSent= " )
              .append( getDateTimeSent() )
              .append( "\n" );
        } else {
            sb.append( "DateTimeSent= " )
              .append( "null\n" );
        }

        if ( getClientReference() != null ) {
            sb.append( "ClientReference= " )
              .append( getClientReference() )
              .append( "\n" );
        } else {
            sb.append( "ClientReference= " )
              .append( "null\n" );
        }

        if ( getBankReference() != null ) {
            sb.append( "BankReference= " )
              .append( getBankReference() )
              .append( "\n" );
        } else {
            sb.append( "BankReference= " )
              .append( "null\n" );
        }

        if ( getErrorCode() != null ) {
            sb.append( "ErrorCode= " )
              .append( getErrorCode() )
              .append( "\n" );
        } else {
            sb.append( "ErrorCode= " )
              .append( "null\n" );
        }

        if ( getErrorReason() != null ) {
            sb.append( "ErrorReason= " )
              .append( getErrorReason() )
              .append( "\n" );
        } else {
            sb.append( "ErrorReason= " )
              .append( "null\n" );
        }

        if ( getPreviousFileName() != null ) {
            sb.append( "PreviousFileName= " )
              .append( getPreviousFileName() )
              .append( "\n" );
        } else {
            sb.append( "PreviousFileName= " )
              .append( "null\n" );
        }

        if ( getPreviousClientReference() != null ) {
            sb.append( "PreviousClientReference= " )
              .append( getPreviousClientReference() )
              .append( "\n" );
        } else {
            sb.append( "PreviousClientReference= " )
              .append( "null\n" );
        }

        if ( getPreviousDateTimeSent() != null ) {
            sb.append( "PreviousDateTimeSent= " )
              .append( getPreviousDateTimeSent() )
              .append( "\n" );
        } else {
            sb.append( "PreviousDateTimeSent= " )
              .append( "null\n" );
        }

        if ( getPreviousBankReference() != null ) {
            sb.append( "PreviousBankReference= " )
              .append( getPreviousBankReference() )
              .append( "\n" );
        } else {
            sb.append( "PreviousBankReference= " )
              .append( "null\n" );
        }

        if ( getHeaderTrailerInfo() != null ) {
            sb.append( "HeaderTrailerInfo= " )
              .append( getHeaderTrailerInfo() )
              .append( "\n" );
        } else {
            sb.append( "HeaderTrailerInfo= " )
              .append( "null\n" );
        }
        sb.append( "]" );

        return sb.toString();
    }

}
