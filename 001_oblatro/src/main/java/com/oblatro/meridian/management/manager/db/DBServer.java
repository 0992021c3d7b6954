/*
 * Maps a server, keyed by host and port, to a row of the server table, following the same steps as
 * the repository mapping. The constructor adds host and port where clauses and prepares count and
 * select statements. It then prepares an insert when exists() finds no row, or a delete when it
 * does. getAllServerIDs returns every stored host and port pair as a set of ServerID values.
 */
package com.oblatro.meridian.management.manager.db;

import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.datamodel.DataModelException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;

public class DBServer extends DBItem {

	public static final String _revision = "$Id: DBServer.java,v 1.5 2009-10-20 08:33:15 devuser Exp $";

	/**
	 * Kept in full so that setUpdateStatementsArguments can read host and port from it.
	 */
	private ServerID server;
	/**
	 * Copies of the server's host and port; the count, delete, add and select bindings use these
	 * copies.
	 */
	private String host;
	private int port;
  
	DBServer( Connection conn, ServerID server ) throws DataModelException {

		// call the superclass constructor
		super( conn, "server" );

		// remember the server, host and port
		this.server = server;
		this.host = server.getHost();
		this.port = server.getPort();

		// set values for all of the state model items
		setStateBefore( server );

		ResultSet results = null;

		// wrap all the setting of state model items in a try/finally block so that we can
		// handle exceptions
		try {
			// assume we need to insert a new item
			boolean insert = false;
			// countStatement must be prepared here, before exists() is called, because exists()
			// picks the insert or delete branch.
			selCountText.append( " where host = ? and port = ?" );
			countStatement  = conn.prepareStatement( selCountText.toString() );
			insert = (!exists() );

			selAllText.append( " where host = ? and port = ?" );
			selStatement  = conn.prepareStatement( selAllText.toString() );

			if( insert ) {
				//prepare to insert
				addText.append(" host, port) values(  ?, ?, ? )");
				addStatement = conn.prepareStatement( addText.toString() );
				setAddStatementsArguments();
			}
			else {
				//prepare to delete
				delText.append("host = ? and port = ?");
				delStatement = conn.prepareStatement( delText.toString() );
				setSelectStatementsArguments();
			}

			// set the source id
			setSourceID( host + ":" + port );
		} 
		catch( SQLException e ) {
			throw new DataModelException( "Couldn't set values on PreparedStatement", e );
		}
		finally {
			try {
				if( results != null ) results.close();
			}
			catch( Exception e ) {  }
		}
	}
  
	@Override
	protected void setCountStatementsArguments() throws SQLException {
		countStatement.setString( 1, host );
		countStatement.setInt( 2, port );
	}
  
	@Override
	protected void setDeleteStatementsArguments() throws SQLException {
		delStatement.setString( 1, host );
		delStatement.setInt( 2, port );
	}
  
	@Override
	protected void setAddStatementsArguments() throws SQLException {
		// Positions are offset by one from the count, delete and select bindings.
		addStatement.setString( 2, host );
		addStatement.setInt( 3, port );
	}
  
	@Override
	protected void setSelectStatementsArguments() throws SQLException {
		selStatement.setString( 1, host );
		selStatement.setInt( 2, port );
	}

	/**
	 * Binds host and port at positions 2 and 3, read from the ServerID rather than the cached
	 * copies.
	 */
	protected void setUpdateStatementsArguments() throws SQLException {
		updStatement.setString( 2, server.getHost() );
		updStatement.setInt( 3, server.getPort() );
	}

	/**
	 * Builds a ServerID for every row of the server table. Equal IDs collapse in the HashSet, and
	 * an empty table gives an empty set.
	 */
	static Collection getAllServerIDs( Connection conn ) throws DataModelException {
		HashSet set = new HashSet();
    
		ResultSet results = null;

		try {
			// query the DB
			Statement statement = conn.createStatement();
			results = statement.executeQuery("select host, port from server");
      
			// retrieve the server IDs
			while( results.next() ) {
				String host = results.getString( 1 );
				int port = results.getInt( 2 );
				ServerID server = ServerID.getInstance( host, port );
				set.add(server);
			}
			results.close();
		}
		catch( SQLException e ) {
			throw new DataModelException( "Error getting all ServerIDs", e );
		}
		finally {
			try {
				// Exceptions from this close are ignored, including when results was never
				// assigned.
				results.close();
			}
			catch( Exception e ) { }
		}
		return set;
	}

	@Override
	public String toString() {
		return "DBServer";
	}
	
	/**
	 * Package-private access to the host cached at construction.
	 */
	String getHost() {
		return host;
	}
	
	
	int getPort() {
		return port;
	}

}
