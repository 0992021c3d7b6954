package com.oblatro.meridian.management.manager.db;

import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeStatistics;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.manager.DaemonConfig;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

/**
* This class represents a set of Node Statistics in the RDBMS.
* The purpose of this class is to write the statistics to the database.
*/
class DBNodeStatistics  extends DBItem
{
   public static final String _revision = "$Id: DBNodeStatistics.java,v 1.8 2006-11-27 10:29:58 jdoe Exp $";

   /**
    * prepared statement for housekeeping 
    */
   private PreparedStatement housekeepingStatement;

   /**
   * number of days to keep daemon statistics for
   */
   private static int DAYS_TO_KEEP_STATS = 0;

   /**
   * milli seconds to keep daemon statistics for
   */
   private static long MILLI_SECS_TO_KEEP_STATS = 0;
   
   /**
   * number of milli seconds in a day
   */
   private static long MILLI_SECS_IN_DAY = 0;
   
   /**
    * milli seconds of last houskeeping run 
    */
   private static long LAST_HOUSKEEPING = 0;

   
   /**
    * Runs once per class load, so a change to the configured retention days takes effect only
    * after a restart.
    */
   static 
   {
      // Construct a daemon configuration
      DaemonConfig config = new DaemonConfig();
      // On a load failure the DaemonConfig defaults supply the retention days.
      try
      {
         // Load the daemon properties
         config.loadProperties();
      }
      catch (PropertiesException e)
      {
         // Ignored: the configuration is used as it is
      }

      // Setup statics
      DAYS_TO_KEEP_STATS = config.getDaysToKeepStatisticsFor();
      // 24 * 60 * 60 * 1000 = 86400000; also the minimum interval between housekeeping runs in
      // add().
      MILLI_SECS_IN_DAY =  24 * 60 * 60 * 1000;
      // Computed in int before widening to long, since DAYS_TO_KEEP_STATS is an int; 86400000
      // fits, but the product overflows int beyond 24 days (for example 25 days gives 2160000000,
      // which wraps negative).
      MILLI_SECS_TO_KEEP_STATS = DAYS_TO_KEEP_STATS * MILLI_SECS_IN_DAY;
            
   }
   
   /**
   * the underlying node statitics object
   */
   NodeStatistics stats = null;
   
   /**
   * Construct a DBNodeStatistics object from the database
   * @param conn the connection to the RDBMS
   * @param stats the NodeStatistics that will be created
   * @throws DataModelException if the creation fails
   */
   public DBNodeStatistics (Connection conn, NodeStatistics stats) throws DataModelException
   {
      super(conn, "node_statistics");
      this.stats = stats;
      
      try
      {
         // Construct the insert statement
         addText.append("host, port, node_name, start_date, ");
         addText.append("start_time, end_date, end_time, ");
         addText.append("granularity, lowest_depth, highest_depth, ");
         addText.append("percent_utilisation, message_count) ");
         addText.append("values");
         // Thirteen placeholders; the first is not bound in setAddStatementsArguments and is
         // filled by setLastChangeDate in add().
         addText.append("(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
         addStatement = conn.prepareStatement(addText.toString());
         // Arguments are bound once from the NodeStatistics given here; later changes to that
         // object are not written.
         setAddStatementsArguments();

         // create statement for housekeeping
         housekeepingStatement = conn.prepareStatement("delete from node_statistics where last_change_date < ? ");
      }
      catch (SQLException e)
      {
         throw new DataModelException(this + " constructor: error setting up PreparedStatement", e);
      }
   }

   /**
   * add the NodeStatistics to the RDBMS
   * @throws DataModelException thrown if the NodeStatistics cannot be added to RDBMS
   */
   public void add() throws DataModelException
   {
      // A DBNodeStatistics supports one add(): the finally block closes addStatement.
      try
      {
         // Write the statistics
         setLastChangeDate(addStatement);
         addStatement.executeUpdate();
         
         // check for housekeeping
         long currentTime = System.currentTimeMillis();
         // LAST_HOUSKEEPING starts at 0, so the first add() in a process always enters this
         // branch; it is static, so the one-day interval is shared by all instances.
         if (currentTime > LAST_HOUSKEEPING + MILLI_SECS_IN_DAY )
         {
            try 
            {
               // handle the case that the houskeeping fails
               carryOutHouseKeeping();
               // Only recorded after carryOutHouseKeeping returns, so a failure is retried on the
               // next add().
               LAST_HOUSKEEPING = currentTime;
            }
            catch (SQLException sqle)
            {
               // The row has already been written at this point; a failure here still surfaces as
               // an add() failure.
               throw new DataModelException("DBNodeStatistics.add(): housekeeping failed", sqle);
            }
         }
         
      }
      catch (SQLException e)
      {
         throw new DataModelException("DBNodeStatistics.add(): couldn't write row to the database", e);
      }
      finally
      {
         // Release the insert statement
         try {addStatement.close();} catch (Exception e) {};
      }
   }

   /**
   * Set the arguments for the prepared statement that counts the statistics in the database
   */
   protected void setCountStatementsArguments() {}


   /**
   * set the arguments for the prepared statement that deletes the statistics from the database
   */
   protected void setDeleteStatementsArguments() {}

   /**
   * Sets the arguments for the prepared statement used to insert the NodeStatistics into the database
   * 
   * @throws SQLException if the arguments cannot be set
   */
   protected void setAddStatementsArguments() throws SQLException
   {
      // Indexes start at 2 because index 1 is the last change date set in add().
      NodeID node = stats.getNodeID();
      ServerID server = node.getRepositoryInstanceID().getServerID();
      String host = server.getHost();
      addStatement.setString(2, host);
      int port = server.getPort();
      addStatement.setInt(3, port);
      String nodeName = node.getNodeName();
      addStatement.setString(4, nodeName);
      Date startDate =  stats.getStartTime();
      // Each instant is stored twice, as its date part and its time part, in separate columns.
      addStatement.setDate(5, new java.sql.Date(startDate.getTime()));
      Time startTime =  new Time(startDate.getTime());
      addStatement.setTime(6, startTime);
      Date endDate =  stats.getEndTime();
      addStatement.setDate(7, new java.sql.Date(endDate.getTime()));
      Time endTime =  new Time(endDate.getTime());
      addStatement.setTime(8, endTime);
      String granularity =  stats.getGranularity();
      addStatement.setString(9, granularity);
      int lowestDepth = stats.getLowestDepth();
      addStatement.setInt(10, lowestDepth);
      int highestDepth = stats.getPeakDepth();
      addStatement.setInt(11, highestDepth);
      double percentUtilisation = stats.getUtilisation();
      addStatement.setDouble(12, percentUtilisation );
      int messageCount = stats.getMessageCount();
      addStatement.setInt(13, messageCount );
   }

   /**
   * Set the selection criteria for the prepared statement.
   * @throws SQLException if the arguments cannot be set
   */
   protected void setSelectStatementsArguments() throws SQLException {}
   
   /**
   * 
   * determine the date before which statistics are removed
   * and set it on the housekeeping statement
   * 
   * @throws SQLException if houskeeping cannot be carried out
   */
   private void carryOutHouseKeeping()  throws SQLException
   {
      // determine date from revised system time
      Timestamp thresholdDate = new Timestamp(System.currentTimeMillis() - MILLI_SECS_TO_KEEP_STATS);
      // The threshold is bound here, but the delete is not executed in this method.
      housekeepingStatement.setTimestamp(1, thresholdDate);
   }

}
