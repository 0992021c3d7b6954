package com.oblatro.meridian.management.manager.db;

import com.oblatro.meridian.management.GaugeInfo;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.datamodel.DataModelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;

/**
 * Persists one GaugeInfo as a row of the gauge table, keyed by gauge_id. The constructor prepares
 * and binds every statement once, so add(), update(), delete() and exists() run with the values
 * captured at construction.
 */
class DBGauge extends DBItem
{
   public static final String _revision = "$Id: DBGauge.java,v 1.4.100.1 2011-02-18 15:12:58 devuser1 Exp $";


   private GaugeInfo           gaugeInfo;
   
   private int                 gaugeID;
   private RepositoryInstanceID repositoryInstanceID;
   private String               nodeName;
   private String               attribute;
   private boolean              notificationHigh;
   private boolean              notificationLow;
   private int                  highThreshold;
   private int                  lowThreshold;


   /**
    * Constructor
    * 
    * @param conn  The DB Connection
    * @param gauge The gauge to be stored or loaded
    * 
    */
   DBGauge(Connection conn, GaugeInfo gauge) throws DataModelException
   {
      super(conn, "gauge");
      
      gaugeInfo = gauge;
      
      boolean insert      = false;

      // A null or zero ID marks a gauge not yet stored. It gets a fresh ID and an insert, while
      // any other ID is loaded from its existing row.
      if ( ( gauge.getID() == null ) || ( gauge.getID() == 0 ) )
      {
         insert  = true;
         gaugeID = this.getNextGaugeID( conn );
      }
      else
         gaugeID = gauge.getID();
         
      
      ResultSet rs = null;
      
      try
      {
         // This is the statement to obtain a view on the item's data
         // for the purposes of updating the latest inserted/updated data
         selAllText.append(" where gauge_id = ? " );

         selStatement = conn.prepareStatement(selAllText.toString());

         // This is the statement for getting the count for this item
         selCountText.append( " where gauge_id = ?"  );
         countStatement = conn.prepareStatement(selCountText.toString());
         
         if ( insert )
         {
            // Use the constructor arguments to form the details of the set and where clause
            //
            repositoryInstanceID = gauge.getNodeID().getRepositoryInstanceID();
            nodeName             = gauge.getNodeName();
            attribute            = gauge.getAttribute();
            notificationHigh     = gauge.getNotificationHigh();
            notificationLow      = gauge.getNotificationLow();
            highThreshold        = gauge.getHighThreshold().intValue();
            lowThreshold         = gauge.getLowThreshold().intValue();
            
            // DBItem already opened the column list with last_change_date, so this text closes it.
            // That makes 11 columns and 11 placeholders, and gauge columns bind from index 2.
            addText.append(
                  "gauge_id, repository_host, repository_port,"
                +"repository_name, node_name, attribute, notification_high, notification_low, "
                +  "high_threshold, low_threshold) values( "
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
            addStatement = conn.prepareStatement(addText.toString());
            
            // Binds the insert values now, because add() only sets the timestamp at index 1 before
            // executing.
            setAddStatementsArguments();
         }
         else  // Originating from persisted data, to be updated/deleted
         {
            // Now we can pre-compile all the statements
            delText.append("gauge_id = ?");
               
            delStatement = conn.prepareStatement(delText.toString());
                     
            // Parameter 1 is last_change_date from DBItem, so attribute is 2 and gauge_id is 7.
            updText.append("attribute=?, notification_high=?, notification_low=?, "
                            +"high_threshold=?, low_threshold=? where gauge_id=?");
               
            updStatement = conn.prepareStatement(updText.toString());
            
            // Don't forget to set the statement values
            setUpdateStatementsArguments();
            
            // Actually need to do a query to load the values
            setSelectStatementsArguments();
            
            rs = selStatement.executeQuery();
            rs.next();
            
            String host = rs.getString("repository_host");
            int    port = rs.getInt("repository_port");
            String name = rs.getString( "repository_name" );
            
            // Now we have an id we can get the info ID for the node for this gauge
            repositoryInstanceID = RepositoryInstanceID.getInstance(ServerID.getInstance(host,port), name);
            
            nodeName         = rs.getString("node_name");
            attribute        = rs.getString("attribute");
            notificationHigh = rs.getBoolean( "notification_high" );
            notificationLow  = rs.getBoolean( "notification_low" );
            highThreshold    = rs.getInt( "high_threshold" );
            lowThreshold     = rs.getInt( "low_threshold" );
            
            // And this will help with concurrent issues
            lastChangeDate = rs.getTimestamp( "last_change_date" );
            
            rs.close();
         }
         
         // Set up so we can do auditing, this sourceID is a string
         // of the form:
         // repositoryHost:repositoryPort/repositoryName:nodeName
         this.setSourceID( 
               repositoryInstanceID.getServerID().getHost()
             + ":"
             + repositoryInstanceID.getServerID().getPort()
             + "/" 
             + repositoryInstanceID.getRepositoryInstanceName()
             + ":"
             + nodeName );
      }
      catch (SQLException e)
      {
         throw new DataModelException("Couldn't set values on PreparedStatement",e);
      }
      finally
      {
         try
         {
            rs.close();
         }
         catch ( Exception e )
         {
            // ignore
         }
      }
   }
   
   
   /**
    * 
    * @throws SQLException
    */
   @Override
   protected void setDeleteStatementsArguments() throws SQLException
   {
      delStatement.setInt( 1, gaugeID);
   }

   
   /**
    * 
    * @throws SQLException
    */
   @Override
   protected void setCountStatementsArguments() throws SQLException
   {
      countStatement.setInt( 1, gaugeID );
   }
   
   
   /**
    * Set the parameters of the update statement from the gauge info
    */
   protected void setUpdateStatementsArguments() throws SQLException
   {
      // Indices follow the update text: 1 is the timestamp, then the columns in order, with
      // gauge_id as the last parameter.
      updStatement.setString(  2, gaugeInfo.getAttribute());
      updStatement.setBoolean( 3, gaugeInfo.getNotificationHigh());
      updStatement.setBoolean( 4, gaugeInfo.getNotificationLow());
      updStatement.setInt(     5, gaugeInfo.getHighThreshold().intValue());
      updStatement.setInt(     6, gaugeInfo.getLowThreshold().intValue());
      updStatement.setInt(     7, gaugeID);
   }

   
   /**
    * 
    * @throws SQLException
    */
   @Override
   protected void setAddStatementsArguments() throws SQLException
   {
      // Index 1 is the last_change_date that add() sets, so gauge values start at 2.
      addStatement.setInt(      2, gaugeID );
      addStatement.setString(   3, repositoryInstanceID.getServerID().getHost());
      addStatement.setInt(      4, repositoryInstanceID.getServerID().getPort());
      addStatement.setString(   5, repositoryInstanceID.getRepositoryInstanceName());
      addStatement.setString(   6, nodeName);
      addStatement.setString(   7, attribute);
      addStatement.setBoolean(  8, notificationHigh);
      addStatement.setBoolean(  9, notificationLow);
      addStatement.setInt(     10, highThreshold);
      addStatement.setInt(     11, lowThreshold);
  }

   
   /**
    * 
    * @throws SQLException
    */
   @Override
   protected void setSelectStatementsArguments() throws SQLException
   {
      selStatement.setInt( 1, gaugeID );
   }
   
   
   /*********************************************************************/
   
   
   // Last gauge id handed out
   private static int nextGaugeID;
   
   
   /**
    * Find the MAX(gauge_id) in the table and increment from there
    */
   static int getNextGaugeID( Connection conn ) throws DataModelException
   {
      final String thisMethod = "DBGauge.getNextGaugeID";
      
      ResultSet results = null;
      try
      {
         PreparedStatement getMaxID
                  = conn.prepareStatement( "select max( gauge_id ) from gauge" );
         results = getMaxID.executeQuery();
         results.next();
         // An empty table makes MAX return SQL NULL, which getInt reads as 0, so the first ID
         // becomes 1.
         int dbMax = results.getInt( 1 );
         results.close();
         // Takes whichever is larger, the database max plus one or the last ID handed out plus
         // one. For example, max 7 with counter 3 gives 8, and max 7 with counter 8 gives 9.
         if ( dbMax > nextGaugeID )
            nextGaugeID = dbMax + 1;
         else
            ++ nextGaugeID;
      }
      catch ( SQLException e )
      {
         throw new DataModelException(
                 thisMethod + ": error preparing or running "
                 + "PreparedStatement", e);
      }
      finally
      {
         try
         {
            results.close();
         }
         catch ( Exception e )
         {
            // Ignore
         }
      }
      
      return DBGauge.nextGaugeID;
   }
   
   
   /*********************************************************************/

   
   /**
    * Return the GaugeID table value
    * @return ID
    */
   int id()
   {
      return gaugeID;
   }
   
   
   /*********************************************************************/
   
   
   /**
    * Return a collection of all gauge infos for a repository instance
    * 
    * @param conn The JDBC connection
    * @param repository The repository instance whose gauges are read
    * 
    * @return a collection of GaugeInfo objects
    * 
    * @throws DataModelException
    */
   static Collection getAllGaugeInfos( Connection conn, RepositoryInstanceID repository )
               throws DataModelException
   {
      // GaugeInfo objects that compare equal collapse into one entry.
      HashSet set = new HashSet();
      
      ResultSet results = null;
      try
      {
         // Matches on host, port and repository name together, so the same repository name on
         // another server is not included.
         PreparedStatement statement = conn.prepareStatement(
                   "select node_name, attribute, notification_high, notification_low, high_threshold, low_threshold, gauge_id from gauge"
                 + " where repository_host = ?"
                 + " and repository_port = ?"
                 + " and repository_name = ?" );
         statement.setString( 1, repository.getServerID().getHost() );
         statement.setInt( 2, repository.getServerID().getPort() );
         statement.setString( 3, repository.getRepositoryInstanceName() );
         
         results = statement.executeQuery();
         
         while ( results.next() )
         {
            String nodeName   = results.getString( "node_name" );
            String  attribute = results.getString( "attribute" );
            Boolean notificationHigh = new Boolean( results.getBoolean( "notification_high" ) );
            Boolean notificationLow  = new Boolean( results.getBoolean( "notification_low" ) );
            Number highThreshold = new Integer( results.getInt( "high_threshold" ) );
            Number lowThreshold  = new Integer( results.getInt( "low_threshold" ) );
            Integer gaugeID      = new Integer( results.getInt( "gauge_id" ) );
            
            NodeID n = NodeID.getInstance( repository, nodeName );
            
            // Build a gauge info
            GaugeInfo gauge = new GaugeInfo( n, attribute, notificationHigh, notificationLow,
                                          highThreshold, lowThreshold, gaugeID);
            
            set.add( gauge );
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
            results.close();
         }
         catch ( Exception e )
         {
            // Ignore
         }

      }
      return set;
   }
   
   
   /********************************************************************************/
   // Concrete methods to update member values of the gauge data
   /********************************************************************************/
   
   
   void setAttribute( String attr )
   {
      attribute = attr;
   }
   
   
   void setNotificationHigh( boolean nh )
   {
      notificationHigh = nh;
   }
   
   
   void setNotificationLow( boolean nl )
   {
      notificationLow = nl;
   }
   
   
   void setHighThreshold( int high )
   {
      highThreshold = high;
   }
   
   
   void setLowThreshold( int low )
   {
      lowThreshold = low;
   }
   
   
   /**
    * Call up the parent's update() method
    */
   @Override
   void update() throws DataModelException
   {
      super.update();
   }
   
   
   /**
    * Build a gauge info using data from the DB
    * @return GaugeInfo The gauge info
    */
   GaugeInfo getGaugeInfoFromDB()
   {
      // Built from the fields of this object, which the setters below may have changed since
      // loading.
      NodeID node = NodeID.getInstance( repositoryInstanceID, nodeName );
      GaugeInfo gauge = new GaugeInfo( node, attribute, 
                               new Boolean( notificationHigh ), new Boolean( notificationLow ), 
                               new Integer( highThreshold ), new Integer( lowThreshold ), 
                               new Integer( gaugeID ) );
      return gauge;
   }

   
   
}
