package com.oblatro.meridian.management.manager.db;

import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.jaas.PrincipalImpl;
import com.oblatro.meridian.management.jaas.PrincipalMembership;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;

/**
 * Encapsulates the database representation of a PrincipalMembership so that
 * it can be stored on the database.  Do not confuse with the PrincipalMembership
 * class, which should be used to represent principals and their one-step groups
 * etc. in the Java.
 *
 */

public class DBPrincipalMembership extends DBItem
{

    /**
     * This is here to facilitate source control operation
     */
	public static final String _revision = "$Id: DBPrincipalMembership.java,v 1.4 2005-06-03 15:40:58 asmith Exp $";

    /**
     * The membership that this class represents
     */
    private PrincipalMembership membership;

    /**
     * The ID of the principal that this class represents.
     */
    private int principalID;

    /**
     * The name of the group that this class represents.
     */
    private String group;


    /**
     * This constructor simply stores away the given Membership so that it can be
     * stored or deleted from the database.
     *
     * @param conn Connection, the database connection to use for SQL transactions
     * @param membership PrincipalMembership, the membership to store in the database
     * @throws DataModelException if there is a problem getting the Principal this
     * object represents from the database
     */
    public DBPrincipalMembership( Connection conn, PrincipalMembership membership ) throws DataModelException
    {
        // Runs the DBItem setup for the "principal_membership" table, whose add, delete and count
        // buffers setupSQLObjects completes.
        super( conn, "principal_membership" );
        this.membership = membership;
        group = membership.getGroupName();

        PrincipalImpl p = new PrincipalImpl( membership.getName(), membership.getType() );

        // Building a DBPrincipal with a PrincipalImpl that has no ID allocates a new principal ID
        // from the shared counter, even though it is only used for this lookup.
        DBPrincipal dbp = new DBPrincipal( conn, p );
        // If no principal with this name and type exists, principalID stays 0, and add, delete and
        // count will bind 0.
        if ( dbp.exists() )
            principalID = dbp.id();

        setupSQLObjects();
    }

    /**
     * Package protected constructor - also used to create a DBPrincipalMembership
     * object but from an ID and group name;
     * @param conn
     * @param id
     * @param group
     * @throws com.oblatro.meridian.management.datamodel.DataModelException
     */
    DBPrincipalMembership( Connection conn, int id, String group ) throws DataModelException
    {
        super( conn, "principal_membership" );

        principalID = id;
        this.group = group;
        // The membership is rebuilt with GROUP_TYPE as its type whatever the principal's actual
        // type is, so the source ID in setupSQLObjects uses that type too. The real principal ID
        // is still used for the SQL.
        DBPrincipal dbp = new DBPrincipal( conn, id );
        membership = new PrincipalMembership( dbp.getPrincipalName(), PrincipalImpl.GROUP_TYPE, group );

        setupSQLObjects();
    }

    /**
     * Gets all the groups that the given PrincipalImpl is a part of from the
     * database and returns them as a Collection of Strings.
     *
     * @param conn Connection, the database connection to use for SQL transactions
     * @param principal DBPrincipal, the principal whose groups to return
     * @return Collection, a Collection of Strings (Java String) which are the names
     * of the groups this principal is a part of
     * @throws DataModelException if there is a problem getting the group membership
     * information from the database
     */
    static Collection getAllGroups( Connection conn, DBPrincipal principal ) throws DataModelException
    {
		// A HashSet of group names, so any duplicate rows collapse into one entry.
		Collection returnedColl = new HashSet ( );

		ResultSet results = null;
		try
		{
			PreparedStatement statement = conn.prepareStatement( "select principal_id, group_name from principal_membership " +
																 "where principal_id=?" );
			statement.setInt( 1, principal.id() );
			results = statement.executeQuery();

			while ( results.next() )
			{
				 returnedColl.add( results.getString( "group_name" ) );
			}
		}
		catch ( SQLException e )
		{
			throw new DataModelException( "DBPrincipalMembership.getAllGroups(): " +
					"problem getting one or more groups", e);}
		finally
		{
			try { results.close(); } catch (Exception ignore) {}
		}

		return returnedColl;
    }

    /**
     * Gets all the memberships for the given Principal from the database and
     * returns them as a Collection of DBPrincipalMembership objects
     * @param conn Connection, the database connection to use for SQL operations
     * @param principal DBPrincipal, the principal whose memberships to return
     * @return Collection, a Collection of DBPrincipalMembership objects which this
     * principal is a part of, represented by those objects
     * @throws DataModelException if there is a problem retrieving the data from the
     * database
     */
    static Collection getMembershipsForPrincipal( Connection conn, DBPrincipal principal ) throws DataModelException
    {
        ResultSet results = null;
        Collection returnedColl = new HashSet(  );
        try
        {
            PreparedStatement statement = conn.prepareStatement( "select * from principal_membership " + "where principal_id = ?" );
            statement.setInt( 1, principal.id() );

            results = statement.executeQuery();

            while ( results.next() )
            {
                // Each row builds its own DBPrincipal by ID, which means one more query for every
                // membership.
                DBPrincipalMembership currentPrincipalMembership = new DBPrincipalMembership( conn, results.getInt( "principal_id" ),
                        results.getString( "group_name" ) );

                returnedColl.add( currentPrincipalMembership );
            }

        }
        catch ( SQLException e )
        {
            throw new DataModelException( "DBPrincipalMembership.getMembershipsForPrincipal(): " +
                    "error in PreparedStatement or ResultSet", e );
        }
        finally
        {
            try
            {
                results.close();
            }
			catch ( Exception ignore )
            {}
        }

        return returnedColl;

    }

    /**
     * Sets the principal ID and the group name in the class PreparedStatement
     * which is used to get a count of items from the table
     *
     * @throws SQLException if there is a problem setting the arguments correctly
     */
    @Override
    protected void setCountStatementsArguments() throws SQLException
    {
        countStatement.setInt( 1, principalID );
        countStatement.setString( 2, membership.getGroupName() );
    }

    /**
     * Sets the principal ID and the group name in the class PreparedStatement
     * which is used to delete items from the table
     *
     * @throws SQLException if there is a problem setting the arguments correctly
     */
    @Override
    protected void setDeleteStatementsArguments() throws SQLException
    {
        delStatement.setInt( 1, principalID );
        delStatement.setString( 2, membership.getGroupName() );
    }

    /**
     * Sets the principal ID and the group name in the class
     * PreparedStatement used to add items in the database.
     *
     * @throws SQLException if there is a problem setting the arguments correctly
     */
    @Override
    protected void setAddStatementsArguments() throws SQLException
    {
        // Positions 2 and 3 match the columns appended in setupSQLObjects; position 1 is assumed
        // to be bound by the superclass.
        addStatement.setInt( 2, principalID );
        addStatement.setString( 3, membership.getGroupName() );
    }

    /**
     * Does nothing; no select statement is prepared for memberships.
     */
    @Override
    protected void setSelectStatementsArguments() throws SQLException
    {}

    /**
     * Finishes setting up database.  Called from the constructor.
     *
     * @throws DataModelException if there is a problem setting up database
     */
    void setupSQLObjects() throws DataModelException
    {
        addText.append( "principal_id, group_name) values(?, ?, ?)" );

        delText.append( "principal_id = ? and group_name = ?" );
        try
        {
            addStatement = conn.prepareStatement( addText.toString() );
            // The add arguments are bound once here, using the principal ID set by the
            // constructor.
            setAddStatementsArguments();

            delStatement = conn.prepareStatement( delText.toString() );

            // The count statement filters on principal_id and group_name, matching the order used
            // in setCountStatementsArguments.
            selCountText.append( " where principal_id = ? and group_name = ?" );
            countStatement = conn.prepareStatement( selCountText.toString() );

            setSourceID( membership.getName() + ":" + membership.getType() + ":" + membership.getGroupName() );
        }
        catch ( SQLException e )
        {
            throw new DataModelException( this + " constructor: " + "unable to create PreparedStatements", e );
        }
    }
}
