package com.oblatro.meridian.util.properties;

import com.oblatro.mpm.util.JdbcUtil;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * This class performs basic validation on a given datasource by connecting to it.
 * Subclasses can add further checks by overriding doExtraWork().
 */
public class DataSourceValidator {
    
    /**
     * CVS revision
     */    
    public static final String _revision = "$Id: DataSourceValidator.java,v 1.3 2007-07-26 12:44:17 asmith Exp $";

    /**
     * attributes
     */
    private String className,url,user,password;
    /**
     * Set by validate() before doExtraWork() runs, so subclasses can query through it.
     */
    protected Connection con = null;
    
    /**
     * public constructor
     * 
     * @param className jdbc driver class name
     * @param url jdbc data source url
     * @param user database user name
     * @param password database password
     */
    public DataSourceValidator(String className,String url,String user,String password) {
        super();
        this.className = className;
        this.url = url;
        this.user = user;
        this.password = password;
    }
    
    /**
     * Basic Main
     * 
     * @param args
     */
    public static void main(String[] args) {
		// Expects four arguments in order: driver class, url, user, password; fewer throw
		// ArrayIndexOutOfBoundsException.
		String className = args[0];
		String url = args[1];
		String user = args[2];
		String password = args[3];
	    DataSourceValidator vali = new DataSourceValidator(className,url,user,password);
	    vali.validate();
    }

    protected boolean doExtraWork() {
        return true;
    }

    /**
     * Basic validation
     * To validate:
     * Make connection to database using parameters, then run doExtraWork()
     * for any further checks.
     */
    protected void validate() {
    	try {
	    	System.out.println("About to validate datasource");
	        // Loads the driver class so DriverManager can find it for the url.
	        Class.forName(className);
	        con = DriverManager.getConnection(url,user,password);        
	        boolean b = doExtraWork();
	        if( !b ) {
	            System.out.println("Failed to validate datasource fully");
	        }

	    	System.out.println("Finished validating datasource");
    	}
    	catch(Exception e) {
    		// Any failure is only printed; validate() never throws and returns no result.
    		System.out.println("Failed to validate datasource");
    		e.printStackTrace();
    	}
    	finally {
    	    // Closes the connection in every case, including after doExtraWork() fails.
    	    JdbcUtil.closeConnection( con );
    	}
    }
}
