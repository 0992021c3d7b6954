/*
 * Maps one repository, keyed by server host, port and instance name, to a row of the repository
 * table. The constructor adds where clauses on those three values to the query texts inherited
 * from DBItem and prepares the count and select statements. It then asks exists() and prepares an
 * insert when no row matches, or a delete when one does. delete() removes the repository's tasks,
 * gauges and permissions before the inherited delete, and getAllRepositoryIDs lists every stored
 * repository as a set of IDs.
 */
package com.oblatro.meridian.management.manager.db;

import com.oblatro.meridian.management.GaugeInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.Task;
import com.oblatro.meridian.management.datamodel.DataModelException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class DBRepository extends DBItem 
{
	public static final String _revision = "$Id: DBRepository.java,v 1.6 2009-10-20 08:33:15 devuser Exp $";
    /**
     * Set once in the constructor; its host, port and name feed every bound statement and the
     * source ID.
     */
    private RepositoryInstanceID repositoryInstanceID;

    /** 
     * Returns the instance name for this <code>Repository</code>.
     */

    public String getRepositoryName() 
	{
		return repositoryInstanceID.getRepositoryInstanceName();
	}


		
    /**
     * The order matters: countStatement must be prepared before exists() is called, because that
     * answer decides which one of the add and delete statements this instance prepares.
     */
    DBRepository( Connection conn, RepositoryInstanceID repositoryInstanceID ) throws DataModelException {

		// call the superclass constructor
		super( conn, "repository" );

		// remember the repository instance ID
		this.repositoryInstanceID = repositoryInstanceID;

		// set values for all of the state model items
		setStateBefore( repositoryInstanceID );
		
		ResultSet results = null;

		// wrap all the setting of state model items in a try/finally block so that we can
		// handle exceptions
		try {
	
			// assume we need to insert a new item
			boolean insert = false;
			// The three placeholders are bound by setCountStatementsArguments as host (1), port
			// (2) and name (3), the same order every statement here uses.
			selCountText.append(" where repository_host = ? and repository_port = ? and repository_name= ?");
			countStatement  = conn.prepareStatement( selCountText.toString() );
			insert = (!exists() );
	
			selAllText.append(" where repository_host = ? and repository_port = ? and repository_name = ?");
			selStatement  = conn.prepareStatement( selAllText.toString() );

			if( insert ) {
				// prepare to insert
				addText.append("repository_host, repository_port, repository_name) values( ?, ?, ? , ? )");
				addStatement = conn.prepareStatement( addText.toString() );
				setAddStatementsArguments();
			}
			else {
				// The delete matches the row on the same three key columns as the count and
				// select.
				delText.append("repository_host = ? and repository_port = ? and repository_name = ? ");
				delStatement = conn.prepareStatement( delText.toString() );
				setDeleteStatementsArguments();
			}		

			// The source ID joins the key with colons, so host "h", port 7000 and name "main" give
			// "h:7000:main".
			setSourceID( repositoryInstanceID.getServerID().getHost() + ":" + repositoryInstanceID.getServerID().getPort() + ":" + repositoryInstanceID.getRepositoryInstanceName() );
		} 
		catch( SQLException e ) {
			// Any SQLException from preparing or binding reaches the caller wrapped as a
			// DataModelException, so construction either completes or throws.
			throw new DataModelException( "Couldn't set values on PreparedStatement", e );
		}
		finally {
			try {
				if( results != null ) results.close();
			}
			catch( Exception e ) { }
		}
	}

    
    @Override
    protected void setCountStatementsArguments() throws SQLException 
	{
		countStatement.setString(1, repositoryInstanceID.getServerID().getHost() );
		countStatement.setInt( 2, repositoryInstanceID.getServerID().getPort() );
		countStatement.setString( 3, repositoryInstanceID.getRepositoryInstanceName() );
	}
	
    @Override
    protected void setDeleteStatementsArguments() throws SQLException 
	{
		delStatement.setString( 1, repositoryInstanceID.getServerID().getHost() );
		delStatement.setInt( 2, repositoryInstanceID.getServerID().getPort() );
		delStatement.setString( 3, repositoryInstanceID.getRepositoryInstanceName() );
	}
	
    @Override
    protected void setAddStatementsArguments() throws SQLException 
	{
		// Bound at positions 2, 3 and 4, one past the count, delete and select bindings.
		addStatement.setString( 2, repositoryInstanceID.getServerID().getHost() );
		addStatement.setInt( 3, repositoryInstanceID.getServerID().getPort() );
		addStatement.setString( 4, repositoryInstanceID.getRepositoryInstanceName() );
	}

	@Override
	protected void setSelectStatementsArguments() throws SQLException 
	{
		selStatement.setString( 1, repositoryInstanceID.getServerID().getHost() );
		selStatement.setInt( 2, repositoryInstanceID.getServerID().getPort() );
		selStatement.setString( 3, repositoryInstanceID.getRepositoryInstanceName() );
	}

	/**
	 * No update statement is prepared for repositories, so there is nothing to bind.
	 */
	protected void setUpdateStatementsArguments() throws SQLException 
	{
		// nothing to update
	}
		
    /**
     * Reads host, port and name from every repository row and turns each into a
     * RepositoryInstanceID. Because they go into a HashSet, equal IDs appear only once. An empty
     * table gives an empty set.
     */
    static Collection getAllRepositoryIDs( Connection conn ) throws DataModelException 
	{
		HashSet set = new HashSet();

		ResultSet results = null;

		try {

			// query the DB
			Statement statement = conn.createStatement();
			results = statement.executeQuery("select repository_host, repository_port,  repository_name from repository");

			// retrieve the repository IDs
			while( results.next() ) {

				String host = results.getString( 1 );
				int port = results.getInt( 2 );
				String strRepositoryName = results.getString( 3 );
				RepositoryInstanceID rep = RepositoryInstanceID.getInstance(ServerID.getInstance(host,port), strRepositoryName);
				set.add(rep);
			}
			results.close();
		} 
		catch( SQLException e ) {
			throw new DataModelException( "Error getting all ServerIDs", e );
		}
		finally {
			try {
				// Any exception from this second close is swallowed, including when results was
				// never assigned.
				results.close();
			}
			catch( Exception e ) { }
		}
		return set;
	}

	@Override
    public String toString() 
	{
		// Returns a fixed label that does not identify the repository.
		return "DBRepository";
	}

	/**
	 * Deletes this repository, together with all associated records
	 * from the DB.
	 */
	@Override
	void delete() throws DataModelException
	{
		//	need to delete all tasks associated with the repository
		Collection tasks = DBTask.getAllTasks(this.conn, this.repositoryInstanceID);
		Iterator tasksIter = tasks.iterator();
		while(tasksIter.hasNext())
		{
			Task task = (Task) tasksIter.next();
			// Tasks read by getAllTasks carry their stored task_id, so each new DBTask takes its
			// existing-row path, which prepares the delete statement used next.
			DBTask dbTask = new DBTask(this.conn, task);
			dbTask.delete();
		}

		//	need to delete all gauges associated with the repository
		Collection gauges = DBGauge.getAllGaugeInfos(this.conn, this.repositoryInstanceID);
		Iterator gaugeIter = gauges.iterator();
		while(gaugeIter.hasNext())
		{
			GaugeInfo gauge = (GaugeInfo) gaugeIter.next();
			// Each gauge is wrapped in a DBGauge so it can delete its own row.
			DBGauge dbGauge = new DBGauge(this.conn, gauge);
			dbGauge.delete();
		}

		//	need to delete all permissions associated with the repository
		Collection permissions = DBPermission.getAllPermissionsForRepository(conn, this.repositoryInstanceID);
		Iterator permIter = permissions.iterator();
		while(permIter.hasNext())
		{
			// This collection already holds DBPermission objects, so each one is deleted directly
			// without wrapping.
			DBPermission dbPermission = (DBPermission) permIter.next();
			dbPermission.delete();
		}

		// The inherited delete runs only after tasks, gauges and permissions for this repository
		// have all been removed.
		super.delete();
	}
}
