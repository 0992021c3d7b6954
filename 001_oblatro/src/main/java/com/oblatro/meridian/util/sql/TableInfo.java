package com.oblatro.meridian.util.sql;

import com.oblatro.meridian.runtime.common.DatabaseInfo;
import com.oblatro.meridian.runtime.receptacle.database.DatabaseReceptacleException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.sql.DataSource;

/**
 * Class to store information about a table relevant to
 * this project ie which fields are keys and which may not be.
 */
public class TableInfo {
  public static final String _revision =
   "$Id: TableInfo.java,v 1.9.2.1 2011-11-28 14:04:21 devuser1 Exp $";

  /**
   * Key column names in the order they appear in keyFieldList; the names are not checked against
   * the table's columns.
   */
  private List keyFields           = new ArrayList();
  private List columnNamesList     = new ArrayList();

  /**
   * Keyed by upper-cased column name so that lookups do not depend on the case the driver reports.
   */
  private Map columns              = new HashMap();
  /**
   * Subset of columns: only those that matched a message element and are not auto-increment.
   */
  private Map columnsInMessage     = new HashMap ();
  private List columnNamesInMessageList    = new ArrayList();

  /**
   * Reads the keys from the definition, then runs a no-data select against the table and records
   * each column's metadata. A NOT NULL column that is not auto-increment and matches no message
   * element fails the constructor.
   */
  public TableInfo(DataSource dts, DatabaseInfo.MessageTable messageTable, Message message, ConnectorInfo connectorInfo) throws DatabaseReceptacleException, DatabaseException {

    if (messageTable.keyFieldList==null) {  
      // A null key list is rejected. An empty or all-separator string passes this check and leaves
      // keyFields empty.
      throw new DatabaseReceptacleException("The database definition for message " +message.getMessageName()+" does not have any keys defined. Keys are required.");
    }
    //Firstly read the keys
    StringTokenizer tok = new StringTokenizer(messageTable.keyFieldList,", ");
    // Commas and spaces both act as delimiters, so "A, B" and "A,B" give the same two keys.
    while (tok.hasMoreTokens()) {
      keyFields.add(tok.nextToken());
    }
    
    //now get all the other column information.
    Statement stmt = null;
    ResultSet rs   = null;
    Connection cnn = null;
    String str     = DatabaseProductUtil.getDBVendorSqlTemplatePrefix(connectorInfo);

    // The query only has to return metadata, so the vendor prefix picks a statement form that
    // fetches no rows.
    String sql = StatementTransformer.getSelectNoData(messageTable.tableName,str);
    if (sql!=null && !sql.equals("")) {
      try{
        cnn = dts.getConnection(); 
        stmt = cnn.createStatement();
        
        rs = stmt.executeQuery(sql);
        ResultSetMetaData rsmd = rs.getMetaData();
        // JDBC column indexes are 1-based, so the loop runs from 1 up to getColumnCount()
        // inclusive.
        for (int col=1; col<=rsmd.getColumnCount(); col++){
          String columnName             = rsmd.getColumnName(col);
          String columnNameInUpperCase  = columnName.toUpperCase();

          int columnType                = ResultSetUtils.getColumnType(rs,col);
          String columnTypeName         = rsmd.getColumnTypeName(col);
          int isNullable                = rsmd.isNullable(col);
          boolean isAutoIncrement       = rsmd.isAutoIncrement(col);
          //does it exist in the message then find the field name 
          //which might be an alternate name.
          String fieldName              = getFieldName(columnName, message);           
          // Nullable and auto-increment columns may be absent from the message, because the
          // database can supply their values.
          if (fieldName==null && !isAutoIncrement && isNullable==ResultSetMetaData.columnNoNulls) {
            throw new DatabaseReceptacleException("No meridian field definition available in message: "+messageTable.messageName+" for column: "+columnName+" in table or statement: '"+messageTable.tableName+"' and this column cannot be null");
          }

          ColumnInfo colInfo = new ColumnInfo(fieldName, columnName,columnType,columnTypeName,isNullable);
          // A second column whose name differs only in case replaces the earlier map entry, but it
          // is still appended to the list.
          columns.put(columnNameInUpperCase,colInfo);
          columnNamesList.add(columnNameInUpperCase);
          
          //the field wasn't found in the message or this is an auto increment 
          //field then missing from here.
          if (fieldName!=null && !isAutoIncrement) {
            columnsInMessage.put(columnNameInUpperCase,colInfo);
            columnNamesInMessageList.add(columnNameInUpperCase);
          }          
        }           
      } catch (SQLException sqle) {
        throw new DatabaseReceptacleException("SQL error processing: "+sql , sqle);
      } finally{
        try {
          // Close calls share one try, so an exception from an earlier close skips the later ones.
          // If the connection was never opened, cnn is null and the first call throws, and the
          // empty catch swallows it.
          cnn.close();
          rs.close();
          stmt.close();
        }catch(Exception e) {}
      }                 
    } else {
      // Raised when the template yields null or an empty statement for this table.
      throw new DatabaseReceptacleException("Invalid SQL in repository database definition for message: "+messageTable.messageName);
    }
  }
  
  public List getKeyFields() {
    return keyFields;
  }

  public Map getColumns() {
    return columns;
  }  

  public List getColumnNamesList() {
    return columnNamesList;
  }  

  public Map getColumnsInMessage() {
    return columnsInMessage;
  }
  
  public List getColumnNamesInMessageList() {
    return columnNamesInMessageList;
  }

  /**
   * retrieve the field name from the message which
   * matches the given column name.
   *
   * Compares the column name case-insensitively with the names of the
   * message's fields and composite elements.
   * @param columnName
   * @param message
   * @return the matching element name, or null if none matches
   */
  private String getFieldName(String columnName, Message message) {
    String fieldName = null;
    Iterator elements = message.iterator();

    // Stops at the first match, so message order decides which of two case-equal names wins.
    while (elements.hasNext() && fieldName==null) {
      Element elem = (Element) elements.next();
      
      //first test for an actual field in message
      if (elem.getElementType()==3) {
        Field field = (Field) elem;
        if (field.getFieldName().toUpperCase().equals(columnName.toUpperCase())) {
          fieldName = field.getFieldName();
        }
        
      } else if (elem.getElementType()==1 || elem.getElementType()==4) {        
        //Test for attributes in a composite
        Message msg = (Message) elem;

        
        // A composite matches on its message name, which lets a whole composite map to a single
        // column.
        if (msg.getMessageName().toUpperCase().equals(columnName.toUpperCase())) {
          fieldName = msg.getMessageName();
        }
      }
    }    
    return fieldName;
  }
  
}
