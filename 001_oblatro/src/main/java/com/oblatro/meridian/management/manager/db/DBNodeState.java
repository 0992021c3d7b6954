/*
 * Stores one node's integer state in BFM.node_state, with each row keyed by repository instance
 * name and node name. The constructor appends the where clauses and column lists to the SQL text
 * that DBItem starts. It then prepares the select, count, insert, delete and update statements and
 * binds their parameters from the NodeInfo. This lets the inherited add(), update(), delete() and
 * exists() run them directly. A static method reads every stored state for one repository into a
 * map keyed by NodeID.
 */
package com.oblatro.meridian.management.manager.db;

import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.datamodel.DataModelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class DBNodeState extends DBItem
{
   public static final String _revision = "$Id: DBNodeState.java,v 1.15 2008-11-18 06:28:37 devuser3 Exp $";

   private static Logger logger = Logger.getLogger( DBNodeState.class.getName() );
   
   /**
    * Supplies the repository name, node name and state for every bound parameter. Insert and
    * update values are bound once in the constructor, so a state set on this object later is not
    * written unless those arguments are bound again.
    */
   private NodeInfo info;

   /**
    * Constructor for the node state
    * 
    * @param conn  The DB Connection
    * @param info  The node whose state is stored
    * 
    */
   public DBNodeState( Connection conn, NodeInfo info ) throws DataModelException
   {
      // DBItem builds its base insert, update, delete, select and count text from this
      // schema-qualified table name and also records it as the audit table name.
      super( conn, "BFM.node_state" );
      
      try 
      {
         this.info = info;
      
         // This is the statement to obtain a view on the item's data
         // for the purposes of updating the latest inserted/updated data
         selAllText.append(" where repository_name = ? and node_name = ? " );
         if ( logger.isDebugEnabled() )
            logger.debug( "DBNodeState(), selAllText = " + selAllText );

         selStatement = conn.prepareStatement(selAllText.toString());

         // This is the statement for getting the count for this item
         selCountText.append( " where repository_name = ? and node_name = ? "  );
         if ( logger.isDebugEnabled() )
            logger.debug( "DBNodeState(), selCountText = " + selCountText );
         countStatement = conn.prepareStatement(selCountText.toString());
            
         // DBItem's text already reads "insert into BFM.node_state (last_change_date, ", so there
         // are four placeholders: 1 is the timestamp set by DBItem.add(), and 2 to 4 are
         // repository name, node name and state.
         addText.append(" repository_name, node_name, node_state ) values( "
                 + " ?, ?, ?, ? )");
         if ( logger.isDebugEnabled() )
            logger.debug( "DBNodeState(), addText = " + addText );
         addStatement = conn.prepareStatement(addText.toString());
         
         // add() only sets the timestamp before executing, so the remaining insert values must be
         // bound here.
         setAddStatementsArguments();
            
         delText.append(" repository_name = ? and node_name = ? ");
         if ( logger.isDebugEnabled() )
            logger.debug( "DBNodeState(), delStatement = " + delStatement );
            
         delStatement = conn.prepareStatement(delText.toString());
                     
         // The inherited "set last_change_date=?, " takes placeholder 1, which puts node_state at
         // 2 and the where-clause names at 3 and 4.
         updText.append(" node_state = ? where repository_name = ? and node_name = ? ");
         if ( logger.isDebugEnabled() )
            logger.debug( "DBNodeState(), updStatement = " + updStatement );
               
         updStatement = conn.prepareStatement(updText.toString());
            
         // Don't forget to set the statement values
         setUpdateStatementsArguments();            
         // Actually need to do a query to load the values
         setSelectStatementsArguments();
         
         // Set up so we can do auditing, this sourceID is a string
         // of the form:
         // repositoryName:nodeName
         this.setSourceID( 
               info.getNodeID().getRepositoryInstanceID().getRepositoryInstanceName()
             + ":"
             + info.getNodeID().getNodeName() );
      }
      catch ( SQLException sqle )
      {
         throw new DataModelException("Unable to initialise node state", sqle);
      }
   }
     
   
   private void setUpdateStatementsArguments() throws SQLException
   {
      // Positions start at 2 because DBItem.update() fills position 1 with the current time.
      updStatement.setInt( 2, info.getState() );
      updStatement.setString( 3, info.getNodeID().getRepositoryInstanceID().getRepositoryInstanceName() );
      updStatement.setString( 4, info.getNodeID().getNodeName() );
   }
   
   
   /**
    * 
    * @throws SQLException
    */
   @Override
   protected void setCountStatementsArguments() throws SQLException
   {
      // exists() calls this before every count query, so the current names in info are used each
      // time.
      countStatement.setString( 1, info.getNodeID().getRepositoryInstanceID().getRepositoryInstanceName() );
      countStatement.setString( 2, info.getNodeID().getNodeName() );
   }
   
   
   /**
    * Concrete implementation of setDeleteStatementsArguments
    * (Inherits this abstract method from parent)
    */
   @Override
   protected void setDeleteStatementsArguments() throws SQLException
   {
      // The delete statement has no timestamp column, so binding starts at position 1.
      delStatement.setString( 1, info.getNodeID().getRepositoryInstanceID().getRepositoryInstanceName() );
      delStatement.setString( 2, info.getNodeID().getNodeName() );
   }

   
   /**
    * 
    * @throws SQLException
    */
   @Override
   protected void setAddStatementsArguments() throws SQLException
   {
      // Shifted by one relative to the column list because position 1 is last_change_date.
      addStatement.setString( 2, info.getNodeID().getRepositoryInstanceID().getRepositoryInstanceName() );
      addStatement.setString( 3, info.getNodeID().getNodeName() );
      addStatement.setInt( 4, info.getState() );
  }
   
   /**
    * Concrete implementation of setSelectStatementsArguments()
    * (Inherits this abstract method from parent)
    */
   @Override
   protected void setSelectStatementsArguments() throws SQLException
   {
      selStatement.setString( 1, info.getNodeID().getRepositoryInstanceID().getRepositoryInstanceName() );
      selStatement.setString( 2, info.getNodeID().getNodeName() );
   }
   
   
   /**
    * Read all the node states for a repository instance from the database
    */
   protected static Map<NodeID,NodeInfo> getNodeStatesForRepository(Connection conn, RepositoryInstanceID repID) throws DataModelException
   {
      HashMap<NodeID,NodeInfo> map = new HashMap<NodeID,NodeInfo>();
      
      ResultSet results = null;
      logger.debug( "getNodeStatesForRepository()" );
      try
      {
         // Rows are matched by repository instance name only; the host and port in repID are not
         // part of the query.
         String strStatement
            = "select repository_name, node_name, node_state from BFM.node_state where "
                  + "repository_name = ?";
         logger.debug( "getNodeStatesForRepository(): strStatement = " + strStatement );
         
         PreparedStatement statement = conn.prepareStatement(strStatement);
         statement.setString(1, repID.getRepositoryInstanceName());
         results = statement.executeQuery();
         while ( results.next() )
         {
            String nodeName   = results.getString( "node_name" );
            int  state = results.getInt( "node_state" );
            
            // Every NodeID uses the passed repID together with the stored node name, and the map
            // is keyed by that NodeID.
            NodeID id = NodeID.getInstance( repID, nodeName );            
            
            // Build a node info
            NodeInfo info = new NodeInfo(id);
            info.setState(state);
            
            logger.debug( "getNodeStatesForRepository() for node " + nodeName + " state is " + NodeInfo.getStateName(info.getState()) );
            map.put(id, info);
         }
         results.close();
      }
      catch ( SQLException e )
      {
         throw new DataModelException("Error getting all instances",e);
      }
      finally
      {
         try
         {
            // This covers paths where an exception skips the close above. If prepareStatement
            // fails, results is still null and the resulting exception is ignored by the catch.
            results.close();
         }
         catch ( Exception e )
         {
            // Ignore
         }

      }
      return map;
   }
}
