package com.oblatro.meridian.management.manager.db;

import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.jaas.ManagementPermission;
import com.oblatro.meridian.management.jaas.PrincipalImpl;
import com.oblatro.meridian.management.jaas.PrincipalMembership;
import com.oblatro.meridian.security.Crypto;
import com.oblatro.meridian.shared.NonTransactionalException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class is used to store and retrieve PrincipalImpls to the database.  It
 * provides specific Principal functionality - for more generic persistant object
 * functionality consult superclass DBItem.
 *
 */
public class DBPrincipal extends DBItem {


	/**
	 * This is here to facilitate source control operation
	 */	
	public static final String _revision = "$Id: DBPrincipal.java,v 1.18 2008-11-18 12:56:37 jdoe Exp $";
	
	/**
	 * The most recently assigned principal ID, shared by all instances.
	 */
  	private static int nextPrincipalID;
  
	/**
	 * The principal id of the principal represented by this class.
	 */
     private int principalID;
     private static Logger logger = Logger.getLogger(DBPrincipal.class.getName());
     
	/**
	 * The name of the principal.
	 */
	private String name;

	/**
	 * The principal password encrypted.
	 */
	private byte[] encryptedPassword;

	/**
	 * Whether or not password encryption in the database is enabled.
	 */
	private boolean encryptionEnabled;

	/**
	 * The principal type of the principal.
	 */
	private String type;

	/**
	 * The password for the principal.
	 */
	private String password;

	/**
	 * The real name for the principal.
	 */
	private String realName;

	/**
	 * The associated PrincipalImpl obect stored in this class.
	 */
	private PrincipalImpl principal;
	
	/**
	 * The Crypto object used to encrypt/decode a principal's password.
	 */
	private Crypto crypto;
	
	/**
	 * Character encoding used for the password.
	 */
	public static final String PASSWORD_ENCRYPTION_ENCODING = "UTF-8";

	/**
	 * Contructor used to create a representation of a PrincipalImpl in a database.
	 * It sets the PrincipalImpl ID attribute correctly if it's being stored in the
	 * database for the first time.
	 *
	 * @param conn Connection, the database connection to use for all database
	 * operations; an invalid connection will cause exceptions during execution
	 * @param principal PrincipalImpl, the PrincipalImpl object to create a DB
	 * representation of; if the PrincipalImpl does not exist in the DB then its
	 * ID attribute will be set correctly
	 * @throws DataModelException if there is a problem decrypting the principal's
	 * password
	 */
	DBPrincipal( Connection conn, PrincipalImpl principal ) throws DataModelException
	{
		// Runs the DBItem setup for the "principal" table; the select, count, add, delete and
		// update text buffers appended to below are assumed to be prepared there with their
		// leading clauses.
		super( conn, "principal" );	

		this.principal = principal;
		try
		{
			encryptionEnabled = Crypto.encryptionEnabled();
			logger.debug( "DBPRincipal(conn, principal), encryption enabled = " + encryptionEnabled );
			crypto = new Crypto();
		}
		catch (NonTransactionalException e)
		{
			throw new DataModelException( "Can't initialise Crypto", e);
		}
		catch (IOException e)
		{
			throw new DataModelException( "Can't initialise Crypto", e);
		}
		
		name = principal.getName();
		type = principal.getType();
		boolean insert = false;

		if ( principal.getID() == null ||
			 principal.getID().intValue() == 0 )
		{
			insert = true;
			// A principal with a null or zero ID is treated as new and given an ID here, and the
			// ID is written back onto the caller's PrincipalImpl, so the caller's object changes
			// as a side effect.
			principalID = getNextPrincipalID( conn );
			principal.setID( new Integer( principalID ) );
		}
		else
			principalID = principal.getID().intValue();

		ResultSet rs = null;

		try
		{
			// Now modify the base SQL statements to incorporate the instance data
	       	selAllText.append( " where name = ? and type = ?" );
			// Both the select and the count statement filter on name and type alone, so name plus
			// type is the key used to look up an existing row, not the principal ID.
			selStatement = conn.prepareStatement( selAllText.toString() );

			selCountText.append( " where name = ? and type = ?" );
			countStatement = conn.prepareStatement( selCountText.toString() );
			// The count statement must have its parameters bound before exists() runs; exists() is
			// assumed to run that count.
			setSelectStatementsArguments();

			if ( exists() )
			{
				// The select parameters are bound again on the select statement just before it
				// runs, keeping them in step with the count query.
				setSelectStatementsArguments();
				rs = selStatement.executeQuery();
				// exists() said a row is present, so the result of next() is not checked here.
				rs.next();
				if (encryptionEnabled)
				{
					encryptedPassword = rs.getBytes( "password" );
					// With encryption on, the password column holds encrypted bytes and is
					// decrypted here with UTF-8; with it off, the column is read as plain text.
					password = crypto.decrypt(encryptedPassword, PASSWORD_ENCRYPTION_ENCODING);
				}
				else
					password = rs.getString( "password" );	
					
				realName = rs.getString( "real_name" );	
				lastChangeDate = rs.getTimestamp( "last_change_date" );
				// The stored row wins: this overwrites the ID taken from the PrincipalImpl or just
				// allocated, so an allocated ID is thrown away when a row with this name and type
				// already exists.
				principalID = rs.getInt( "principal_id" );
			}
			else
			{
				// No stored row, so the values come from the PrincipalImpl, and the password is
				// encrypted at once so the add statement can bind bytes.
				password = principal.getPassword();
				if (encryptionEnabled)
					encryptedPassword = crypto.encrypt(password, PASSWORD_ENCRYPTION_ENCODING);

				realName = principal.getRealName();
			}

			// Now modify the base SQL statements to incorporate the instance data
			addText.append("name, type, password, real_name, principal_id) " +
					"values( ?,?,?,?,?,? )");	
			// The values clause has six placeholders; setAddStatementsArguments binds 2 to 6, so
			// placeholder 1 is assumed to be bound by the superclass.
			logger.debug("addstatement = " + addText.toString());
		
			addStatement = conn.prepareStatement( addText.toString() );
			// The add arguments are bound at construction from the values loaded above, so later
			// setter calls are not reflected in the add statement unless the arguments are bound
			// again.
			setAddStatementsArguments();

         	delText.append( "name = ? and type = ?" );
			delStatement = conn.prepareStatement( delText.toString() );

         	updText.append( "real_name=?, password=? where name=? and type=?" );	
			updStatement = conn.prepareStatement( updText.toString() );
			// Update arguments are bound at positions 2 to 5, which leaves position 1 to the
			// superclass's leading update clause.
			setUpdateStatementsArguments();

			// The source ID is built from name, type and real name joined by colons, for example
			// "jsmith:USER:John Smith".
			setSourceID( getPrincipalName() + ":" + getPrincipalType() + ":" + realName );
		}
		catch (SQLException e)
		{
 			 throw new DataModelException( "Couldn't set values on PreparedStatement", e );
		} catch (UnsupportedEncodingException e) {
			throw new DataModelException("Encoding not supported for encryption", e);
		} catch (IOException ioe) {
			throw new DataModelException("Could not convert password",ioe);
		} catch (NonTransactionalException e) {
			throw new DataModelException("Password encryption/decryption failed",e);
		}finally
		{
			// rs stays null when the row does not exist or preparation fails; the catch-all
			// swallows the resulting exception.
			try { rs.close(); } catch (Exception e) {}
		}	
	}

	/**
	 * Sets the Principal name and type in the class PreparedStatement to count
	 * items.
	 *
	 * @throws SQLException if there is a problem setting the arguments correctly
	 */
	@Override
	protected void setCountStatementsArguments() throws SQLException
	{
		countStatement.setString( 1, getPrincipalName() );
		countStatement.setString( 2, getPrincipalType() );
	}

	/**
	 * Sets the Principal name and type in the class PreparedStatement to delete.
	 *
	 * @throws SQLException if there is a problem setting the arguments correctly
	 */
	@Override
	protected void setDeleteStatementsArguments() throws SQLException
	{
		delStatement.setString( 1, getPrincipalName() );
		delStatement.setString( 2, getPrincipalType() );
	}

	/**
	 * Sets the Principal attributes in the class PreparedStatement used to 
	 * update items.
	 *
	 * @throws SQLException if there is a problem setting the arguments correctly
	 */
	protected void setUpdateStatementsArguments() throws SQLException
	{
		// The positions here must match the order of the columns appended to updText in the
		// constructor: real name, password, then name and type in the where clause.
		updStatement.setString( 2, realName );
		if ( encryptionEnabled )
			updStatement.setBytes( 3, encryptedPassword );
		else
			updStatement.setString( 3, password );	

		updStatement.setString( 4, name );
		updStatement.setString( 5, type );
	}

	/**
	 * Sets the Principal attributes in the class PreparedStatement used to 
	 * add items.
	 *
	 * @throws SQLException if there is a problem setting the arguments correctly
	 */
	@Override
	protected void setAddStatementsArguments() throws SQLException
	{
		logger.debug( "setAddStatementsArguments: 2, getPrincipalName = " + getPrincipalName() );
		addStatement.setString( 2, getPrincipalName() );
		logger.debug( "setAddStatementsArguments: 3, getPrincipalType = " + getPrincipalType() );
		addStatement.setString( 3, getPrincipalType() );
		
		// The password column is bound as bytes when encryption is on and as a string when it is
		// off. The encryption flag and the stored column format have to agree.
		if ( encryptionEnabled )
		{
			logger.debug( "setAddStatementsArguments:, encryption enabled 4, encryptedPassword = " + encryptedPassword );
			addStatement.setBytes( 4, encryptedPassword );
		}	
		else
		{
			logger.debug( "setAddStatementsArguments:, encryption disabled 4, password set" );
			addStatement.setString( 4, password );	
		}
		
		logger.debug( "setAddStatementsArguments: 5, realName = " + realName );
		addStatement.setString( 5, realName );
		logger.debug( "setAddStatementsArguments: 6, principalID = " + principalID );
		addStatement.setInt( 6, principalID );       
			
	}

	/**
	 * Sets the Principal name and type in the class PreparedStatement used to 
	 * select items in the table.
	 *
	 * @throws SQLException if there is a problem setting the arguments correctly
	 */
	@Override
	protected void setSelectStatementsArguments() throws SQLException
	{
		selStatement.setString( 1, getPrincipalName() );	
		selStatement.setString( 2, getPrincipalType() );	
	}

	/**
	 * Constructs a DBPrincipal object of the PrincipalImpl represented by the
	 * given ID.
	 *
	 * @param conn Connection, the database connection to use for running SQL
	 * statements
	 * @param id int, the principal ID of the PrincipalImpl to find
	 * @throws DataModelException if there is a problem finding the PrincipalImpl
	 * and creating a DBPrincipal object or it has not been previously stored
	 */
	DBPrincipal( Connection conn, int id ) throws DataModelException
	{
		super( conn, "principal" );
		// This constructor looks the row up by principal_id rather than by name and type, and it
		// fails if no row has that ID.
		ResultSet results;
		try
		{
			crypto = new Crypto();
			encryptionEnabled = Crypto.encryptionEnabled();
			logger.debug( "DBPRincipal(conn, id), encryption enabled = " + encryptionEnabled );
		}
		catch( NonTransactionalException e )
		{
			throw new DataModelException( "Can't initialise Crypto", e);
		}
		catch (IOException ioe)
		{
			// Unlike the other constructor, this one does not attach the IOException as the cause.
			throw new DataModelException("Cannot determine if encryption is enabled, problem with config file?");
		}
		results = null;

		try
		{		
			PreparedStatement getByID = conn.prepareStatement( "select * from principal where principal_id = ?" );
			getByID.setInt( 1, id );
			results = getByID.executeQuery();
			// Only the first matching row is used.
			if ( results.next() )
			{
				principalID = id;
				name = results.getString( "name" );
				type = results.getString( "type" );
				realName = results.getString( "real_name" );

				logger.debug( "DBPrincipal(), encryption enabled = " + encryptionEnabled );
				if ( encryptionEnabled )
					password = crypto.decrypt(results.getBytes("password"),PASSWORD_ENCRYPTION_ENCODING);
				else
					password = results.getString( "password" );
				
				// The PrincipalImpl built here has only ID, password and real name set; groups and
				// permissions are added later by getPrincipalImplFromDB.
				principal = new PrincipalImpl( name, type );
				principal.setID( new Integer( id ) );
				principal.setPassword( password );
				principal.setRealName( realName );
			} 
			else
			{
				throw new DataModelException( "Attempt to get DBPrincipal by ID failed; " +
											  "ID: " + id + " is not on the database" );
			}
		}
		catch( SQLException e )
		{
			DataModelException dme = new DataModelException( "Error getting DBPrincipal by principal_id", e); 
			throw dme;
		} catch (UnsupportedEncodingException e) {
			throw new DataModelException("Encoding not supported for encryption", e);
		} catch (IOException ioe) {
			throw new DataModelException("Error saving principal", ioe);
		} catch (NonTransactionalException e) {
			throw new DataModelException("Password encryption/decryption failed", e);
		} finally
		{
			// results is null if preparing or running the query failed, and in that case the close
			// failure is logged as an error.
			try { results.close(); } catch (Exception ignore) { 
				logger.error( " Error closing resultset ", ignore );
			}
		}
 	}    

	/**
	 * Simple 'setter' method for name.
	 *
	 * @param name String, the name to set the Principal's name to
	 */
	void setPrincipalName( String name )
	{
		this.name = name;
	}

	/**
	 * Simple 'setter' method for type.
	 *
	 * @param type String, the type to set the Principal's type to
	 */
	void setPrincipalType( String type )
	{
		this.type = type;
	}


	/**
	 * Simple 'setter' method for password.
	 *
	 * @param password String, the password to set the Principal's password to
	 * @throws DataModelException if encryption is not supported or the encryption
	 * library cannot be found
	 */
	void setPassword( String password ) throws DataModelException
	{
		logger.debug( "setPassword" );
		this.password = password;
		try {
			// Only the stored form changes here; bound statements keep their old values until
			// their arguments are set again.
			if (encryptionEnabled) {
				logger.debug( "setPassword(), encryption enabled" );
				encryptedPassword = crypto.encrypt(password,PASSWORD_ENCRYPTION_ENCODING);
			}
		} catch (UnsupportedEncodingException e) {
			throw new DataModelException("Encoding not supported for encryption", e);
		} catch (IOException ioe) {
			throw new DataModelException("Unable to save principal", ioe);
		} catch (NonTransactionalException e) {
			throw new DataModelException("Password encryption/decryption failed", e);
		}
	}

	/**
	 * Simple 'setter' method for realName.
	 *
	 * @param name String, the name to set the Principal's real name to
	 * @throws DataModelException - this is never thrown
	 */
	void setRealName( String name ) throws DataModelException
	{
		realName = name;
	}

	/**
	 * Simple 'getter' method for name.
	 *
	 * @return String, the name of the Principal
	 */
	String getPrincipalName()
	{
		return name;
	}

	/**
	 * Simple 'getter' method for type.
	 *
	 * @return String, the type of the Principal
	 */
	String getPrincipalType()
	{
		return type;
	}

	/**
	 * Simple 'getter' method for realName.
	 *
	 * @return String, the real name of the Principal
	 */
	String getRealName()
	{
		return realName;
	}

	/**
	 * Retrieves all the groups for this principal from the database and returns
	 * a collection of them.
	 *
	 * @return Collection, a collection of strings containing the names of the
	 * groups that this Principal is a part of
	 * @throws DataModelException if there is a problem finding or retrieving the
	 * Principal
	 */
	Collection getPrincipals() throws DataModelException
	{
		Collection groups = DBPrincipalMembership.getAllGroups( conn, this );
		return groups;
	}

	/**
	 * Used to construct a PrincipalImpl object from the database - this is used to
	 * reconstruct the association between the Java object and the database data.
	 * It adds all the permissions and group membership fetched from the database
	 * to the PrincipalImpl.
	 *
	 * @return PrincipalImpl, the corresponding Java object to the Principal with
	 * the associations fetched from the database
	 * @throws DataModelException if there is a problem getting and adding all the
	 * data from the database to the PrincipalImpl object
	 */
    PrincipalImpl getPrincipalImplFromDB() throws DataModelException
    {
        // Every call adds the stored groups and permissions to the same PrincipalImpl again, so
        // whether repeated calls create duplicates depends on how PrincipalImpl stores them.
        Collection groups = getPrincipals();
        Iterator groupsIt = groups.iterator();
        while ( groupsIt.hasNext() )
            principal.addGroup( (String) groupsIt.next() );

        Collection permissions = getPermissions();
        Iterator permIt = permissions.iterator();

        while ( permIt.hasNext() )
            principal.addPermission( ( (DBPermission) permIt.next() ).getManagementPermission() );

        return principal;
    }

	/**
	 * Just gets all the Principals from the database and returns a collection of
	 * PrincipalImpls.
	 *
	 * @param conn Connection, the database connection to use for transactions
	 * @return Collection, a collection of PrincipalImpl objects retrieved from
	 * the database with the correct associations set up.
	 * @throws DataModelException if there is an exception getting all the
	 * Principals from the database
	 */
	static Collection getAllPrincipals( Connection conn ) throws DataModelException
	{
		// The result is a HashSet, so whether two principals count as the same depends on
		// PrincipalImpl's equals and hashCode.
		Collection returnedCollection = new HashSet(  );
		ResultSet rs = null;

		try
		{
			logger.debug( "getAllPrincipals() about to prepare statement" );
			PreparedStatement getAll = conn.prepareStatement( "select * from principal" );
			logger.debug( "getAllPrincipals() have prepared statement" );
			rs = getAll.executeQuery();
			logger.debug( "getAllPrincipals() have run query" );
			
			// Collect all the principal IDs first, then look each principal up by ID.
			List<Integer> principalIds = new ArrayList<Integer>();
			
			// All IDs are gathered before any per-ID lookups, so the outer result set has been
			// fully read before each DBPrincipal runs its own queries on the same connection.
			while ( rs.next() )
				principalIds.add( rs.getInt( "principal_id" ) );

			// Now we have look up each principal based on the IDs manually.
			int count;
			int principal_id;
			for ( count = 0; count < principalIds.size(); count++ )
			{
				principal_id = principalIds.get( count ).intValue();
				logger.debug( "getAllPrincipals(), id is " + principal_id );
								
				// Each principal costs one query by ID plus one group query and one permission
				// query. A missing ID throws and stops the whole listing.
				DBPrincipal dbPrincipal = new DBPrincipal( conn, principal_id );
				logger.debug( "getAllPrincipals(), dbPrincipal is " + dbPrincipal.name );
				PrincipalImpl principal = dbPrincipal.getPrincipalImplFromDB();
				logger.debug( "getAllPrincipals(), principal is " + principal.getName() );	
						
				returnedCollection.add( principal );
			}	
		}
		catch (SQLException e)
		{
			throw new DataModelException( "Error getting all Principals", e);
		} finally
		{
			try { rs.close(); } catch (Exception ignore) { 
				logger.error( " Error in closing result set ", ignore );
			}
		}

		return returnedCollection;
	}

	/**
	 * Gets all the permissions for the Principal and returns them as a collection
	 * of DBPermissions objects.
	 *
	 * @return Collection, a collection of all the permissions for this Principal
	 * returned as DBPermission objects
     * @throws DataModelException if there is a problem fetching all the permissions
     * for this Principal from the database
     */
    Collection getPermissions() throws DataModelException
    {
        return DBPermission.getAllPermissionsForPrincipal( conn, principal );
    }

	/**
     * Simple getter method for the clear text password.
     * 
     * @return string ,The password as cleartext string.
     */
    public String getPassword() {
        return password;
    }

	/**
	 * Override of same method in superclass to adds all the associations as well
	 * as the object itself.
	 *
	 * @throws DataModelException if there is a problem trying to add this
	 * Principal to the database
	 */
	@Override
	public void add() throws DataModelException
	{
		logger.debug( "add()" );
		// The principal row is inserted first, then its memberships and permissions. Each
		// membership looks up the principal by name and type to get its ID.
		super.add();
		
		Collection groups = principal.getGroups();
		if ( groups != null )
		{
			Iterator groupsIter = groups.iterator();
			while ( groupsIter.hasNext() )
			{
				PrincipalMembership membership = new PrincipalMembership( principal.getName(),
																		  principal.getType(),
																		  groupsIter.next().toString() );
				DBPrincipalMembership dbMembership = new DBPrincipalMembership( conn, membership );	
				dbMembership.add();	
			}
		}

		Collection permissions = principal.getPermissions();
		if ( permissions != null )
		{
			Iterator permissionsIter = permissions.iterator();
			while ( permissionsIter.hasNext() )
			{
				ManagementPermission permission = (ManagementPermission) permissionsIter.next();
				DBPermission dbPermission = new DBPermission( conn, principal, permission );
				dbPermission.add();
			}	
		}
	}

    /**
    * Override of same method in superclass to update the object itself and all
    * its associations.
    *
    * @throws DataModelException if there is a problem updating this object or
    * any of its associations
    */
    @Override
    void update() throws DataModelException
    {
        // After the row update, memberships and permissions are all deleted and then added again
        // from the PrincipalImpl, even if nothing changed.
        super.update();

        // Delete all existing membership, even if not changed.
        Collection currentGroups = DBPrincipalMembership.getAllGroups( conn, this );
        Iterator currGroupsIt = currentGroups.iterator();
        
        while ( currGroupsIt.hasNext() )
        {
            PrincipalMembership thisMembership = new PrincipalMembership( principal.getName(),
                    principal.getType(), currGroupsIt.next().toString() );

            DBPrincipalMembership thisDBMembership = new DBPrincipalMembership( conn, thisMembership );
            if ( thisDBMembership.exists() )
           		thisDBMembership.delete();
        }

        // Add the new current groups
        Collection groups = principal.getGroups();
        if ( groups != null )
        {
            Iterator groupsIter = groups.iterator();
            while ( groupsIter.hasNext() )
            {
                PrincipalMembership membership = new PrincipalMembership( principal.getName(), principal.getType(), groupsIter.next()
                        .toString() );
                DBPrincipalMembership dbMembership = new DBPrincipalMembership( conn, membership );
                dbMembership.add();
            }
        }

        // Delete existing permissions, even if not changed.
        Collection currentPermissions = DBPermission.getAllPermissionsForPrincipal( conn, principal );
        Iterator currPermIt = currentPermissions.iterator();
        while ( currPermIt.hasNext() )
        {
            DBPermission dbPermission = (DBPermission) currPermIt.next();
            dbPermission.delete();
        }

        // Now add the new current permissions.
        Collection newPermissions = principal.getPermissions();
        if ( newPermissions != null )
        {
            Iterator permissionsIter = newPermissions.iterator();
            while ( permissionsIter.hasNext() )
            {
                DBPermission dbPermission = new DBPermission( conn, principal, (ManagementPermission) permissionsIter.next() );

                dbPermission.add();
            }
        }
    }    

    /**
	  * Finds the next principal ID, based on the largest ID in the database and
	  * the last ID handed out by this class.
      *
      * @param conn Connection, the database connection to use for the SQL
      * operations
      * @return int, the next principal ID
      * @throws DataModelException if there is a problem accessing the database
      */
	static int getNextPrincipalID( Connection conn ) throws DataModelException
	{
		ResultSet results = null;

		try
		{
			// max returns SQL NULL on an empty table, which getInt reads as 0, so the first ID
			// issued is 1.
			PreparedStatement getMaxID = conn.prepareStatement( "select max( principal_id ) from principal" );
			results = getMaxID.executeQuery();
			results.next();

			// Check if the next non-autoincrement is greater.  If it is, use
			// the bigger of the two.
			int dbMax = results.getInt( 1 );
			results.close();
			
			// The result is the larger of the database maximum plus one and the last issued ID
			// plus one. For example, if the database maximum is 7 and the last issued ID is 3, the
			// result is 8; if the database maximum is 7 and the last issued ID is 9, the result is
			// 10. The static counter is not synchronized.
			if ( dbMax > nextPrincipalID )
				nextPrincipalID = dbMax + 1;
			else
				nextPrincipalID++;
		}
		catch (SQLException e)
		{
			throw new DataModelException( "DBPrincipal.getNextPrincipalID: " +
										  "error preparing or running PreparedStatement", e);
		} finally
		{
			try { results.close(); } catch (Exception e) {}
		}

		return nextPrincipalID;
	}

	/**
	 * Simple 'getter' method to allow access to principalID.
	 *
	 * @return the principalID as an int
	 */
	int id()
	{
		return principalID;
	}

	/**
	 * Overrides super method to delete all the associations of this Principal
	 * before deleting the object itself.
	 *
	 * @throws DataModelException if there is a problem deleting this object or
	 * any of its associations from the database
	 */
	@Override
	void delete() throws DataModelException
	{
		// Memberships and permissions are deleted before the principal row, so child rows never
		// point to a missing principal.
		Collection groups = DBPrincipalMembership.getMembershipsForPrincipal( conn, this );
		Iterator groupsIter = groups.iterator();
        
		while ( groupsIter.hasNext() )
		{
			DBPrincipalMembership dbPrincipalMembership = ( DBPrincipalMembership ) groupsIter.next();
			dbPrincipalMembership.delete();
		}

		Collection permissions = DBPermission.getAllPermissionsForPrincipal( conn, principal );
		Iterator permIter = permissions.iterator();
        
		while ( permIter.hasNext() )
		{
			DBPermission dbPermission = (DBPermission) permIter.next();
			dbPermission.delete();
		}

		super.delete();
	}
}
