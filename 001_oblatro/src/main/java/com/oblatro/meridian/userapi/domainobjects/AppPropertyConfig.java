/*
 * Holds one named property value with an optional host id and hands persistence to the
 * AppPropertyConfigDA bean, which is fetched from AppContextManager on every call rather than held
 * in the object. The static read and find turn a QueryByExample into one object or a collection.
 * The instance methods add, delete and update act on an object built with the no-argument
 * constructor and filled through the setters. toString prints every field, including the inherited
 * id, for debugging.
 */
package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.AppPropertyConfigDA;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Plain Old Java Object for entity AppPropertyConfig
 */
public class AppPropertyConfig extends AbstractDomainObject {
    
    private static final Logger logger = Logger.getLogger( AppPropertyConfig.class );

    private String propertyName;
    private String propertyValue;
    private String hostid;

    /**
     * Default constructor
     */
    public AppPropertyConfig() {
    }
    
    /* (non-Javadoc)
	 * @see com.oblatro.meridian.userapi.domainobjects.DomainObject#getDomainObjectIdentifier()
	 */
	@Override
	public long getDomainObjectIdentifier() {
		 // Computed by String.hashCode on the fully qualified class name, so every instance of
		 // this class, in every run, gets the same value; the int hash is sign-extended to long,
		 // so the result may be negative.
		 return AppPropertyConfig.class.getName().hashCode();
	}
    

    //==================================================================
    //  Accessors for Properties 
    //==================================================================


	public void setPropertyName( String p_propertyname ) {
        this.propertyName = p_propertyname ;
    }
    public String getPropertyName() {
        return this.propertyName ;
    }
    
    public void setPropertyValue( String p_propertyvalue ) {
        this.propertyValue = p_propertyvalue ;
    }
    public String getPropertyValue() {
        return this.propertyValue ;
    }
    
    public void setHostid( String p_hostid ) {
        this.hostid = p_hostid ;
    }
    public String getHostid() {
        return this.hostid ;
    }
    
	/**
	 * Method 'read'
	 * 
	 * @param qbe, QueryByExample
	 * @return AppPropertyConfig
	 */
	public static AppPropertyConfig read(QueryByExample qbe) {
		
	    // The data-access result is cast to this type; a null result passes through the cast
	    // unchanged, while an object of any other type raises ClassCastException.
	    return (AppPropertyConfig) AppContextManager.getBean( AppPropertyConfigDA.class ).read(qbe);
	}
	
	/**
	 * Method 'find'
	 * 
	 * @param qbe, QueryByExample
	 * @return Collection<AppPropertyConfig>
	 */
	public static Collection<? extends DomainObject> find(QueryByExample qbe) {
		
		// Elements are typed only as DomainObject subtypes, so callers must cast each one before
		// using the property accessors.
		return AppContextManager.getBean( AppPropertyConfigDA.class ).find(qbe);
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
		// Replaces the AbstractDomainObject default, which returns 0 without storing anything,
		// with the data-access insert of this instance.
		return AppContextManager.getBean( AppPropertyConfigDA.class ).add( this );
	}
	
	/**
	 * Method 'delete'
	 * 
	 * @return boolean, returns true if delete was a success.
	 */
	@Override
	public boolean delete() {		
		return AppContextManager.getBean( AppPropertyConfigDA.class ).delete( this );
	}
	
	
	/**
	 * Method 'update'
	 * 
	 * @return key of updated value. 
	 */
	@Override
	public int update() {		
		return AppContextManager.getBean( AppPropertyConfigDA.class ).update( this );
	}

    
    //==================================================================
    //  Helper Methods (Used for DEBUG purposes)
    //==================================================================

    @Override
    public String toString() {

        // Each field goes on its own line; with id 7, propertyName "timeout", no value and hostid
        // "h1" the lines are "AppPropertyConfig[ ", "Id= 7", "Propertyname= timeout",
        // "Propertyvalue= null", "Hostid= h1" and finally "]".
        StringBuilder sb = new StringBuilder();
        sb.append( AppPropertyConfig.class.getSimpleName() )
          .append( "[ " )
          .append( "\n" );

        sb.append( "Id= " )
            .append( getId() ) 
          .append( "\n" );

        if ( getPropertyName() != null ) {
            sb.append( "Propertyname= " )
              .append( getPropertyName() )
              .append( "\n" );
        } else {
            sb.append( "Propertyname= " )
              .append( "null\n" );
        }

        if ( getPropertyValue() != null ) {
            sb.append( "Propertyvalue= " )
              .append( getPropertyValue() )
              .append( "\n" );
        } else {
            sb.append( "Propertyvalue= " )
              .append( "null\n" );
        }

        if ( getHostid() != null ) {
            sb.append( "Hostid= " )
              .append( getHostid() )
              .append( "\n" );
        } else {
            sb.append( "Hostid= " )
              .append( "null\n" );
        }
        sb.append( "]" );

        return sb.toString();
    }

}
