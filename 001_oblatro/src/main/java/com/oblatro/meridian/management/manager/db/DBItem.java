package com.oblatro.meridian.management.manager.db;

import com.oblatro.meridian.management.datamodel.DataModelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * Base for single-row table access. Subclasses append their WHERE clauses and columns to the text
 * buffers, prepare the statements and bind parameters. This class runs them and records the
 * outcome in lastUpdateStatus.
 */
abstract class DBItem implements Auditable 
{
   public static final String _revision = "$Id: DBItem.java,v 1.16 2009-10-20 08:33:15 devuser2 Exp $";

   private static final Logger logger = Logger.getLogger( DBItem.class.getName() );
   
   private String table;
   
   PreparedStatement addStatement, updStatement, delStatement, selStatement, countStatement;
   StringBuffer addText;
   StringBuffer updText;
   StringBuffer delText;
   StringBuffer selAllText;
   StringBuffer selCountText;

   Connection   conn;
   private int  lastUpdateStatus;
   Timestamp    lastChangeDate;

   // Items for auditing
   private String userName;
   private String text;
   protected String sourceType;
   private String tableName;
   private String sourceID;
   private String action;
   private Object stateBefore;
   private Object stateAfter;
   
   //Status ranges
   private static final int STATUS_RANGE_BASE = 100;
   
   //Status codes
   public static final int SUCCESS            = STATUS_RANGE_BASE + 0;
   /**
    * Status codes run from 100 to 103. Callers read them through getLastUpdateStatus() after add,
    * update or delete.
    */
   public static final int PRIOR_UPDATE       = STATUS_RANGE_BASE + 1;
   public static final int DUPLICATE_KEY      = STATUS_RANGE_BASE + 2;
   public static final int OTHER_FAILURE      = STATUS_RANGE_BASE + 3;

   
   
/*****************************************************************************/


   /**
    * Constructor
    * @param conn  The DB Connection
    * @param table The table name for the inserts/updates
    * 
    */
   DBItem( Connection conn, String table ) throws DataModelException
   {
      this.conn  = conn;
      this.table = table;

      // last_change_date is always the first column of the insert and the first SET of the update.
      // That is why setLastChangeDate() binds index 1 and subclasses bind from 2.
      addText    = new StringBuffer( "insert into " + table + " (last_change_date, " );
      updText    = new StringBuffer( "update " + table + " set last_change_date=?, " );
      // Ends with "where " so the subclass supplies the whole condition, and its parameters start
      // at 1.
      delText    = new StringBuffer( "delete from " + table + " where " );
      selAllText = new StringBuffer( "select * from " + table );
      selCountText = new StringBuffer( "select count(*) from " + table );

      setTable( table );
   }
   
   
   /**
    * Handles insert or update with expected status settings
    *
    **/
   public void add() throws DataModelException
   {
      try
      {
         logger.debug( "add()" );
         // An existing row is reported as DUPLICATE_KEY with no exception, so callers must check
         // the status.
         if ( exists() )
         {
            lastUpdateStatus = DUPLICATE_KEY;
         }
         else
         {
            logger.debug( "add(), about to add" );
            // Only the timestamp is set here; the other insert parameters must already have been
            // bound by the subclass.
            setLastChangeDate( addStatement );
            logger.debug( "DBItem.add(): addStatement.toString() = " 
                        + addStatement.toString() );
            addStatement.executeUpdate();
            logger.debug( "add(), executed add statement" );
            setAction( "Add" );
            setText( "Item added" );
            audit();
            lastUpdateStatus = SUCCESS;
         }
      }
      catch( SQLException e )
      {
         lastUpdateStatus = OTHER_FAILURE;
         throw new DataModelException( "Couldn't add row", e );
      }
   }


   /**
    * Handles update securely
    *
    **/
   void update() throws DataModelException
   {
      try
      {
            // Check if record was updated prior to this process.
           if ( ( lastChangeDate != null ) 
              && !lastChangeDate.equals( this.getCurrentLastChangeDate() ) )
            {
              lastUpdateStatus = PRIOR_UPDATE;
            }
            else
            {
               setAction( "Upd" );
               setText( "Item updated" );
               setLastChangeDate( updStatement );
               int howMany = updStatement.executeUpdate();
               // No row matched the key, so this is reported as OTHER_FAILURE rather than thrown.
               if ( howMany > 0 )
               {
                  audit();
                  
                  lastUpdateStatus = SUCCESS;
               }
               else
               {
                  lastUpdateStatus = OTHER_FAILURE;
               }
            }
      }
      catch( SQLException e )
      {
         throw new DataModelException( "Couldn't update row", e );
      }
   }


   /**
    * 
    * Delete from a table
    * 
    * @throws DataModelException on an existence or DB error
    */
   void delete() throws DataModelException
   {
      try
      {
         logger.debug( "DBItem.delete()" );
         // A missing row is reported as PRIOR_UPDATE, on the view that someone else removed it.
         if ( ! this.exists() )
         {
            logger.debug( "delete(), item does not exist" );
            lastUpdateStatus = PRIOR_UPDATE;
         }
         else
         {
            logger.debug( "delete(), item exists" );
            setAction( "Del" );
            setText( "Item deleted" );
            setDeleteStatementsArguments();
            logger.debug( "delete(), about to execute statement" );
            delStatement.executeUpdate();
            audit();
            lastUpdateStatus = SUCCESS;
         }
      }
      catch( SQLException e )
      {
         // A database error during delete is recorded only in the status and is not thrown.
         lastUpdateStatus = OTHER_FAILURE;
      }
   }
   
   
   /**
    * To check if row already exists in table
    * 
    * @return true if the item exists
    * @throws DataModelException
    * 
    */

   boolean exists() throws DataModelException
   {
      // Starts true and becomes false only when the count query returns zero.
      boolean itExists = true;
      ResultSet rs = null;

      try
      {
         this.setCountStatementsArguments();
         rs = countStatement.executeQuery();
         
         rs.next();
         if ( rs == null || rs.getInt( 1 ) == 0 )
         {
            itExists = false;
         }
      }
      catch( SQLException e )
      {
         throw new DataModelException(
                    "Error in the SELECT statment in " + this + ".exists()", e );
      }
      finally
      {
         try
         {
            //closing all open JDBC objects
            rs.close();
         }
         catch ( Exception e )
         {
            // ignore
         }
      }
      return itExists;
   }
   
   
   /**
    * Abstract method to set the parameters for the count statement
    * 
    * @throws SQLException
    */
   protected abstract void setCountStatementsArguments() throws SQLException;
  
   
   /**
    * Abstract method to set the parameters for the delete statement
    * 
    * @throws SQLException
    */
   protected abstract void setDeleteStatementsArguments() throws SQLException;
   
   
   /**
    * Abstract method to set the parameters for the add statement
    * 
    * @throws SQLException
    */
   protected abstract void setAddStatementsArguments() throws SQLException;
   
   
   /**
    * Abstract method to set the parameters for the select statement
    * 
    * @throws SQLException
    */
   protected abstract void setSelectStatementsArguments() throws SQLException;
   
   
   /**
    * To get a row from a table by running the select statement
    * 
    * @throws DataModelException on a DB error
    */
   ResultSet get() throws DataModelException
   {
      // Returns an open ResultSet, which the caller must close.
      ResultSet rs = null;
      try
      {
         rs = selStatement.executeQuery();
      }
      catch( SQLException e )
      {
         throw new DataModelException( "Couldn't get row", e );
      }
      return rs;
   }


   /**
    * To get a rowSet from a table by running the select statement
    * 
    * @throws DataModelException on a DB error
    */
   ResultSet select() throws DataModelException
   {
      ResultSet rs = null;
      try
      {
         rs = selStatement.executeQuery();
      }
      catch( SQLException e )
      {
         throw new DataModelException( "Couldn't execute query" + selStatement, e );
      }
      return rs;
   }


   /**
    * Implementation for the toString() method for this class.
    *
    * @return the class name
    */
   @Override
   public String toString()
   {
      return "DBItem";
   }
   
   
 /* ***********************************************************************/
   
   /**
    * Getter methods for the Auditable interface
    * @return The getter values
    */
   @Override
   public String getUserName()
   {
      return userName;
   }
   
   @Override
   public String getText()
   {
      return text;
   }
   
   @Override
   public String getSourceType()
   {
      return sourceType;
   }
   
   /**
    * 
    * @return The item's sourceID
    */
   @Override
   public String getSourceID()
   {
      return sourceID;
   }
   
   
   /**
    * Setter for the table's name to be used for auditting
    * @param table The name
    */
   public void setTable( String table )
   {
      tableName = table;
   }
   
   /** 
    * Return the Table name
    * @return tablename
    */
   @Override
   public String getTable()
   {
      return tableName;
   }
   
   @Override
   public String getAction()
   {
      return action;
   }
   
   /**
    * Getters for the audit state before and after for the object
    */
   @Override
   public Object getStateBefore()
   {
      return stateBefore;
   }

   @Override
   public Object getStateAfter()
   {
      return stateAfter;
   }
   
   
   /**
    * Setter methods for the Auditable interface
    */
   @Override
   public void setUserName( String s )
   {
      userName = s;
   }


   @Override
   public void setText( String s )
   {
      text = s;
   }
   
   
   @Override
   public void setSourceType( String s )
   {
      sourceType = s;
   }
   
   
   /**
    * 
    * @param s the sourceID to be set
    */
   @Override
   public void setSourceID( String s )
   {
      sourceID = s;
   }
   
   
   @Override
   public void setAction( String s )
   {
      action = s;
   }
   
   
   /**
    * Set the audit state before for the object
    */
   @Override
   public void setStateBefore( Object o )
   {
      stateBefore = o;
   }
   
   
   /**
    * Set the audit state after for the object
    */
   @Override
   public void setStateAfter( Object o )
   {
      stateAfter = o;
   }
   

/****************************************************************************** */

   /**
    * Audits this item; does nothing here, items that want auditing
    * override it.
    */
   @Override
   public void audit() throws DataModelException
   {
   }
   
   
/****************************************************************************** */


   /**
    * Set the refresh date for a table
    */
   void setLastChangeDate( PreparedStatement statement ) throws DataModelException
   {
      try
      {
         statement.setTimestamp( 1, new Timestamp( System.currentTimeMillis() ) );
      }
      catch( SQLException e )
      {
         throw new DataModelException( this + ".setLastChangeDate(): "
                                        + "couldn't update PreparedStatement", e );
      }
   }
   
   
   /**
    * Fetch the lastChange date from the DataBase if possible 
    * for the last record this DBItem is referencing
    */
   Timestamp getCurrentLastChangeDate() throws DataModelException
   {
      ResultSet results = null;
      
      try
      {
         // Reuses the select statement with the key bound by the subclass's constructor.
         results = selStatement.executeQuery();
         results.next();
         return  results.getTimestamp( "last_change_date" );
      }
      catch ( SQLException e )
      {
         throw new DataModelException( "Couldn't retrieve current last change date", e);
      }
      finally
      {
         try
         {
            results.close();
         }
         catch (Exception e)
         {
            // ignore
         }
      }
   }
   
   
   int getLastUpdateStatus()
   {
      return lastUpdateStatus;
   }
}
