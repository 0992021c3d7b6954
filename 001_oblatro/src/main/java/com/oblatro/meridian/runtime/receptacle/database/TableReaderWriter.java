package com.oblatro.meridian.runtime.receptacle.database;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.RepeatBlockImpl;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.dataaccess.JdbcTemplateUtils;
import com.oblatro.meridian.userapi.receptacle.Content;
import com.oblatro.meridian.util.sql.TableInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowMapper;

/**
 * Access a database table stored as a Meridian message.
 * 
 * Initialisation:
 * 
 * When this class is constructed by TableReaderWriterFactory, 
 * setMessageName, setTableInfo, etc must be called before
 * this class is used.
 * 
 */
public class TableReaderWriter {
  public static final String _revision = "$Id: TableReaderWriter.java,v 1.15 2011-11-28 10:56:51 jdoe Exp $";
	// ---------------------------------------
	//
	//	Properties:
	//
	// ---------------------------------------
	private static Logger logger = Logger.getLogger(TableReaderWriter.class.getName());

	// Name of meridian message
	protected String messageName;
  protected String bulkMessageName;
	
	// Given a result set, sets fields of the meridian message.
	protected ResultSetReader resultSetReader;

	// Table information.
	protected TableInfo tableInfo;

	// Given a message, sets the parameters of a SQL statement.
	protected StatementFiller statementFiller;
		  
	// Create a PreparedStatement.
	protected PreparedStatementFactory preparedStatementFactory;
		  
	// Create a Statement.
	protected StatementFactory statementFactory;
	
	// Given a message, transforms its fields.
	protected MessageTransformer messageTransformer;
	
	// Gets and sets the key fields on a message.
	protected MessageKeyUtil messageKeyUtil;
	
	// If set, putMessage always inserts without first trying an update.
	protected boolean alwaysInsert;
	
	// Table node name.
	protected String nodeName;
	
	// Namespace bean
	private NamespaceBean nameSpaceBean;
	
	/**
	 * Filled by getBulkMessage with the number of repeat rows it read; reset to zero at the start
	 * of each bulk read, so an instance must not run two bulk reads at once.
	 */
	protected double countOfRepeats = 0.0;
  
	/**
	 * An inner class that defines a PreparedStatementCreator.
	 * setWhat selects how the message data is passed to the
	 * prepared statement:
	 * <br>1 setUpdate, <br>2 setInsert, <br>3 getMessage,
	 * <br>4 fillPreparedStatement, <br>5 fillPreparedStatementWhere,
	 * <br>6 fillPreparedStatementWhereWithInt.
	 * 
	 * PScreator - Prepared Statement Creator.
	 */
	protected class PScreator implements PreparedStatementCreator {
	private String sql ;
	private Message message ;
	private StatementFiller statementFiller;
	private OracleSQLStatementFiller oracleStatementFiller;
	private int setWhat;
	private int skipInt;
	private Map resultMap = null;

	public PScreator(String sql, Message message, StatementFiller statementFiller, Map resultMap, int skipInt, int set) {
		this.sql = sql;
		this.message = message;
		this.statementFiller = statementFiller;
		try{
			// A cast that fails throws ClassCastException, which is caught here, so a filler of
			// another type leaves this null; modes 4 to 6 then fail with a NullPointerException
			// that createPreparedStatement prints and swallows.
			oracleStatementFiller = (OracleSQLStatementFiller) statementFiller;
		}catch(Exception e){
			oracleStatementFiller = null;
		}
		this.setWhat = set;
		this.resultMap = resultMap;
		this.skipInt = skipInt;
	} // constructor close
	
	private void setUpdate (PreparedStatement ps) throws Exception {
		try {
			ps =  statementFiller.fill(ps, message);
			// Parameters for the SET part must be bound before the WHERE part, because fillWhere
			// is given the statement after fill has bound its own placeholders.
			ps =  statementFiller.fillWhere(ps, false, message);
		}catch (Exception e){
				throw e;
			}
	} // setUpdate

	private void setInsert (PreparedStatement ps) throws Exception {
		try {
			ps =  statementFiller.fill(ps, message);
		}catch (Exception e){
				throw e;
			}
	} // setInsert
	
	private void getMessage (PreparedStatement ps) throws Exception {
		try {
			// Passing true here, unlike the update path, selects the WHERE binding used for key
			// lookups and the read-complete update.
			ps = statementFiller.fillWhere(ps, true, message);
		}catch (Exception e){
				throw e;
			}
	} // getMessage
	
	private void fillPreparedStatement (PreparedStatement ps) throws Exception {
		try {
			ps = oracleStatementFiller.fillPreparedStatement( ps, message, this.resultMap );
		}catch (Exception e){
				throw e;
			}
	} // fillPreparedStatement
	
	private void fillPreparedStatementWhere (PreparedStatement ps) throws Exception {
		try {
			ps = oracleStatementFiller.fillPreparedStatement( ps, message, this.resultMap );
			ps = oracleStatementFiller.fillWhere(ps, false, message);
		}catch (Exception e){
				throw e;
			}
	}	// fillPreparedStatementWhere
	
	private void fillPreparedStatementWhereWithInt (PreparedStatement ps) throws Exception {
		try {
			ps = oracleStatementFiller.fillPreparedStatement( ps, message, this.resultMap );
			ps = oracleStatementFiller.fillWhere(ps, false, message, this.skipInt);
		}catch (Exception e){
				throw e;
			}
	} // fillPreparedStatementWhereWithInt
	
	public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
      // The statement is returned even when filling fails with a non-SQL exception, so
      // JdbcTemplate may run it with some parameters unbound.
      PreparedStatement ps = connection.prepareStatement(sql);      
      try{
    	  switch( setWhat ){
    	  case 1 : 
    		  setUpdate( ps); break;
    	  case 2 : 
    		  setInsert(ps); break;
    	  case 3 : 
    		  getMessage(ps);; break;
    	  case 4: 
    		  fillPreparedStatement(ps);  break;
    	  case 5: 
    		  fillPreparedStatementWhere(ps); break;
    	  case 6: 
    		  fillPreparedStatementWhereWithInt(ps); break;
    	  }
      }catch(SQLException e){
    	  throw e;
      }catch(Exception e){
    	  e.printStackTrace();
      }
    return ps;
	} // createPreparedStatement()
  
	} // PScreator
	
	// ---------------------------------------
	//
	// Property setters
	//
	// ---------------------------------------
	public void setMessageName(String messageName) {
		this.messageName = messageName;
	} // setMessageName

  public void setBulkMessageName(String messageName) {
    this.bulkMessageName = messageName;
  } // setBulkMessageName

	public void setTableInfo(TableInfo tableInfo) {
		this.tableInfo = tableInfo;
	}

	public void setResultSetReader(ResultSetReader resultSetReader) {
		this.resultSetReader = resultSetReader;
	}

	public void setStatementFiller(StatementFiller statementFiller) {
		this.statementFiller = statementFiller;
	}

	public void setStatementFactory(StatementFactory statementFactory) {
		this.statementFactory = statementFactory;
	}

	public void setMessageTransformer(MessageTransformer messageTransformer)
		throws DatabaseReceptacleException, RepositoryCacheException {
		this.messageTransformer = messageTransformer;
		// Replaces the key helper each time, so this setter must run before any read or write that
		// uses key fields.
		messageKeyUtil = new MessageKeyUtil(messageTransformer);
	}	

	public void setAlwaysInsert(boolean alwaysInsert) {
		this.alwaysInsert = alwaysInsert;
	}	

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}	

	// ---------------------------------------
	//
	//	Methods:
	//
	// ---------------------------------------
  
	/**
	 * @param dts		<code>DataSource</code> to be worked upon
	 * @return	int the row count, or -1 if there are no rows.
	 * @throws DatabaseReceptacleException
	 * 
	 * Return the result of the count statement on this DataSource.
	 */
	public int getDepth( DataSource dts) throws DatabaseReceptacleException {	  
		int depth = -1;
		JdbcTemplate jt = new JdbcTemplate(dts);
		String sql = statementFactory.getCount();
		depth = JdbcTemplateUtils.queryForInt(jt, sql);   
		// A count of zero is reported as -1, so callers never see 0 from this method.
		if (depth <= 0) depth = -1;
		return depth;    
	} // GetDepth

	/**
	 * Store a meridian message as a database table row.
	 * 
	 * @param message
	 * @throws DatabaseReceptacleException
	 * @throws MessageException 
	 */	
	public void putMessage(
		Message message,
		DataSource dts) throws DatabaseReceptacleException, MessageException {
		JdbcTemplate jt = new JdbcTemplate( dts );

		int rows = 0;
		try {
			// Update first, then insert when no row matched: a message whose key already exists
			// overwrites the row instead of adding a duplicate.
			if (!alwaysInsert) {
				String updateSql = statementFactory.getUpdate();
				PScreator psc = new PScreator(updateSql, message, statementFiller,null,0,1);
				// Fill mode 1 binds the SET columns and then the key WHERE columns.
				rows = jt.update( psc );
				if (logger.isDebugEnabled()) {
					logger.debug("Update statement: " + updateSql);
				}				
			}
			// Also true when alwaysInsert is set, since rows stays 0 without running the update.
			if (rows == 0) {
				String insertSql = statementFactory.getInsert();
				PScreator psc = new PScreator(insertSql,message,statementFiller,null,0,2);
				
				if (logger.isDebugEnabled()) {
					logger.debug("Insert statement: " + insertSql);
				}
				jt.update( psc );   
			}
	
		} catch (Exception e) {
			throw new DatabaseReceptacleException(
			"System exception encountered putting message",
			e);
		}
	} // putMessage()
	
	public void putBulkMessage(
		Message message,
		DataSource dts) throws DatabaseReceptacleException, MessageException {
	
	  double countOfRepeats = 0;
	  // A field with this exact name is treated as the number of repeats to store.
	  String countFieldName = "Count";
	  
	  Message msgElement;
	  Message msgPayload;
	  
	  MessageImpl messageImpl = (MessageImpl)message;
	  
	  Iterator messageBlockIterator = messageImpl.getNameListIterator();
	  
	  while( messageBlockIterator.hasNext() ) {
	         
	    Element messageBlock = (Element) messageImpl.getElement( (String) messageBlockIterator.next() );
	    
	    // element type 3 is a field, 2 is a repeat block
	    if ( (messageBlock.getElementType() == 3) &&
	         ((FieldImpl)messageBlock).getFieldName().equals(countFieldName) ) {
	      
	      // The count is stored as a double; the loop below compares an int index against it, so
	      // 2.5 gives iterations 0, 1 and 2.
	      countOfRepeats = ((FieldImpl)messageBlock).getDouble();
	      
	    } else if ( messageBlock.getElementType() == 2 ) {
	    
	      // The Count field must come before the repeat block in the name list; otherwise
	      // countOfRepeats is still 0 here and no entries are stored.
	      for ( int ii=0; ii<countOfRepeats; ii++ ) {
	        
	        msgElement = ((RepeatBlockImpl)messageBlock).getElement( ii );
	        msgPayload = msgElement.getMessage( messageName );
	        
	        // Each entry is stored in its own update or insert; a failure part way through leaves
	        // the earlier entries stored.
	        putMessage( msgPayload, dts );       
	      } // for
	    } // else
	  } // for
	}
  
	/**
	 * Get the first message from dts.
	 * 
	 * @return Message
	 * @throws DatabaseReceptacleException
	 * @throws RepositoryCacheException 
	 * @throws MessageException 
	 *
	 */
	public Message getMessage( DataSource dts ) throws DatabaseReceptacleException, RepositoryCacheException, MessageException {
		return getMessage( dts, null, false);
	} // getMessage()
	
  public Message getBulkMessage( DataSource dts, int count ) throws DatabaseReceptacleException, RepositoryCacheException, MessageException {
    return getBulkMessage( dts, count, false );
  } // getBulkMessage()
  
	/**
	 * Get a message from dts by key.
	 * If key is null, returns the first message.
	 * 
	 * @return Message
	 * @throws DatabaseReceptacleException
	 * @throws RepositoryLoaderException
	 * @throws RepositoryCacheException 
	 * @throws MessageException 
	 *
	 */
	public Message getMessage( DataSource dts, String key ) 
	throws DatabaseReceptacleException, RepositoryLoaderException, RepositoryCacheException, MessageException {
		return getMessage( dts, key, false);
	} // getMessage()
	
	/**
	 * Get a message from the DataSource by key without marking it as read.
	 * 
	 * @return Message
	 * @throws DatabaseReceptacleException
	 * @throws RepositoryLoaderException
	 * @throws RepositoryCacheException 
	 * @throws MessageException 
	 */
  public Message browseMessage( DataSource dts, String key ) throws DatabaseReceptacleException, RepositoryLoaderException, RepositoryCacheException, MessageException {
    
    return getMessage( dts, key, true );
  } // browseMessage()
	
	/**
	 * Return a list of messages in a <code>DataSource</code>
	 * up to and including the specified count.
	 * 
   * @param dts		<code>DataSource</code> to be worked upon
	 * @param count	maximum number of messages.
	 * @return list of <code>Message</code> objects
	 */
	public List browseMessages(DataSource dts, int count) 
	throws DatabaseReceptacleException {

		// Create list to return.
		List messages = new ArrayList();
		List resultMaps = null;
		JdbcTemplate jt = new JdbcTemplate( dts );

		// If required count is zero, return empty list.
		if (count == 0) {
			return messages;
		}

		// Read from receptacle until count reached.
		int actualCount = 0;
		try{
			String selectAll = statementFactory.getSelectAllNoWhere();
			// Fetches every row in the table and stops only on the Java side, so memory use grows
			// with the size of the table, not with count.
			resultMaps = jt.queryForList( selectAll );
	    
			Iterator i = resultMaps.iterator();  
			while (i.hasNext()) {
	      Message message = RepositoryCache.getInstance().getNewMessage( nameSpaceBean, nodeName, messageName );
	      
	      resultSetReader.read( i.next(), message , nodeName );
	      // The key is built from the key columns just read, so each returned message can be
	      // looked up again by its key.
	      messageKeyUtil.setKeyFromFields(tableInfo, message);
	      messages.add(message);
	      actualCount++;
	      if( actualCount >= count ) return messages;
			} // while read
		} catch (Exception e) {
			throw new DatabaseReceptacleException(
				"Exception encountered getting message " + messageName, e);
		}	
		return messages;
	} // browseMessages
	 
  public List browseContents(DataSource dts, int count) 
  throws DatabaseReceptacleException, RepositoryLoaderException, DataTypeException, RepositoryCacheException, MessageException { 
    List messageContents = new ArrayList();
    List resultMaps = null;
    JdbcTemplate jt = new JdbcTemplate( dts );
    // If required count is zero, return empty list.
    if (count == 0) {
      return messageContents;
    }
    // Read from receptacle until count reached.
    int actualCount = 0;
    try{
      String selectAll = statementFactory.getSelectAllNoWhere();
      resultMaps = jt.queryForList( selectAll );
      
      Iterator i = resultMaps.iterator(); 
      Message message = null;
      while (i.hasNext() ) {
        String key;
        Content content = new Content();
        
        //then to get the key out of the cache
        message = RepositoryCache.getInstance().getNewMessage( nameSpaceBean, nodeName, messageName );       
        resultSetReader.read(i.next(), message ,  nodeName  );        
        messageKeyUtil.setKeyFromFields(tableInfo, message);
        key = message.getKey();
        content.key = key;
        content.timestamp = new Date();
        content.message = message;
        // Size is a fixed placeholder and does not reflect the message.
        content.size = 99999;
        messageContents.add(content);
        actualCount++;
        
        if(actualCount>=count) return messageContents;
      } // for
    } catch (Exception e) {
      throw new DatabaseReceptacleException("SQL exception encountered getting message "
       + messageName, e);
    }     
    return messageContents;
  } // browseContents

	/**
	 * Get a message from the DataSource by key.
	 * If key is null, returns the first message.
	 * 
	 * @return Message
	 * @throws DatabaseReceptacleException
	 * @throws RepositoryCacheException 
	 * @throws MessageException 
	 *
	 */
  protected Message getMessage( DataSource dts, String key, boolean browse ) 
  throws DatabaseReceptacleException, RepositoryCacheException, MessageException {
    List resultMaps = null;
    JdbcTemplate jt = new JdbcTemplate( dts );
    // Maps each row to its key column values.
    final class inScrolltableReset implements RowMapper{ 
      public Object mapRow(ResultSet resultSet, int rowNum) throws SQLException {
        Map resultMap = new HashMap();
        List tableKeyFields = tableInfo.getKeyFields();
        Iterator tableKeyFielditr = tableKeyFields.iterator();
        while( tableKeyFielditr.hasNext() ){
        	String columnName = (String) tableKeyFielditr.next();
        	resultMap.put(columnName, resultSet.getObject( columnName ) );
        } //
        return resultMap;
      } // mapRow
    } // inScrolltableReset      
		try {

			//then to get the key out of the cache
			Message message = RepositoryCache.getInstance().getNewMessage(
				nameSpaceBean,
				nodeName,
				messageName);

			// Execute query.
			if (key == null) { // Get first message
        String selectSQL = statementFactory.getSelectNoWhere();
				
				if (logger.isDebugEnabled()) {
					logger.debug(
						"getMessage(), about to execute get query for node " + nodeName);
					logger.debug("Select statement: " + selectSQL);
				}
        resultMaps = jt.queryForList(selectSQL);                        
			} else { // Get specified message
				message.setKey(key);
				// The key string is split back into key field values so the WHERE clause can be
				// bound in mode 3.
				messageKeyUtil.setFieldsFromKey(tableInfo, message);
				String selectSQL = statementFactory.getSelectWithWhere();
				PScreator psc = new PScreator(selectSQL,message,statementFiller,null,0, 3 );
				if (logger.isDebugEnabled()) {
					logger.debug(
					"getMessage(), about to execute get query for node " + nodeName);
					logger.debug("PreparedStatementCreator: " + psc.toString() );
				}
				
        
      
        resultMaps = jt.query(psc, new inScrolltableReset() );
	    } // else specified message
	    
	    if (logger.isDebugEnabled()) {
	    	logger.debug("getMessage(), executed query for node " + nodeName);
	    }
	            
	    Iterator i = resultMaps.iterator();
	    
	    if (i.hasNext()) {
        logger.debug("getMessage(), result set has a record for node " + nodeName);
	    	resultSetReader.read(i.next(), message ,  nodeName  );
	    	messageKeyUtil.setKeyFromFields(tableInfo, message);

				// Mark the message as read.
				if (!browse) {
					String updateSQL = statementFactory.getReadComplete();
					PScreator psc1 = new PScreator(updateSQL,message,statementFiller,null,0,3);
					jt.update( psc1 );   
				}
				return message;

	    } else {
        logger.debug("getMessage(), empty result set for node " + nodeName);
	    	return null;
	    }

		} catch (Exception e) {
			throw new DatabaseReceptacleException(
				"SQL exception encountered getting message " + messageName, e);
    }	

} // getMessage

  protected Message getBulkMessage( DataSource dts, int count, boolean browse ) 
  throws DatabaseReceptacleException, RepositoryCacheException, MessageException {

    int i = 0;
    
    Message msgElement;
    Message msgPayload;
    
    List resultMaps = null;
    JdbcTemplate jt = new JdbcTemplate( dts );
    
    try{
      Message bulkMessage = RepositoryCache.getInstance()
      .getNewMessage( nameSpaceBean, nodeName, bulkMessageName );
      
      // Execute query.
      String selectSQL = statementFactory.getSelectAllNoWhere();
      
      // Limits the rows the driver returns to count. The JdbcTemplate is new on each call, so the
      // limit does not carry over to other calls.
      jt.setMaxRows( count );
      
      if (logger.isDebugEnabled()) {
        logger.debug( "getBulkMessage(), about to execute get query for node " + nodeName);
        logger.debug("Select statement: " + selectSQL);
      }

      resultMaps = jt.queryForList(selectSQL); 
      
      if (logger.isDebugEnabled()) {
        logger.debug("getMessage(), executed query for node " + nodeName);
      }
      
      Iterator resultMapIterator = resultMaps.iterator();
      
      FieldImpl countField = null;
      countOfRepeats = 0;
      
      Iterator messageBlockIterator = ((MessageImpl)bulkMessage).getNameListIterator();
        
      while( messageBlockIterator.hasNext() ) {
        
        Element messageBlock = (Element) ((MessageImpl)bulkMessage).getElement( (String) messageBlockIterator.next() );
        
        // element type 3 is a field, 2 is a repeat block
        if ( (messageBlock.getElementType() == 3) &&
            ((FieldImpl)messageBlock).getFieldName().equals("Count") ) {
      
          countField = (FieldImpl)messageBlock;
        
        } else if ( messageBlock.getElementType() == 2 ) {
      
          i = 0;
          
          // The count check is repeated here in case setMaxRows is ignored by the driver.
          while( (i<count) && resultMapIterator.hasNext() ) {
        
            // Counts only rows actually read, so the Count field matches the number of repeat
            // entries added.
            countOfRepeats++;
            
            msgElement = ((RepeatBlockImpl)messageBlock).addElement();
            msgPayload = msgElement.getMessage( messageName );
          
            resultSetReader.read( resultMapIterator.next(), msgPayload , nodeName );
            messageKeyUtil.setKeyFromFields(tableInfo, msgPayload );

            // Mark the message as read.
            String updateSQL = statementFactory.getReadComplete();
            PScreator psc1 = new PScreator(updateSQL,msgPayload,statementFiller,null,0,3);
            // Each row is marked as read as soon as it is copied, so a later failure still leaves
            // earlier rows marked while no bulk message is returned.
            jt.update( psc1 );     
            
            i++;
          }
        }
      }

      // If the bulk message has no field named Count, countField is null and this throws; the
      // catch below reports it as a bulk message error.
      countField.set(countOfRepeats); 
     
      // Null, not an empty bulk message, signals that there was nothing to read.
      if (countOfRepeats != 0) {
        return bulkMessage;
      } else {
        return null;
      }

    } catch (Exception e) {
      throw new DatabaseReceptacleException("SQL exception encountered getting bulk message "
       + bulkMessageName + ".\nEnsure that a 'Bulk Mesage Name' has been specified on the appropriate mesage table definition.", e);
    }	    
  } 	// getBulkMessage
  
  public void doReadComplete( DataSource dts, String key ) throws DatabaseReceptacleException, RepositoryLoaderException, RepositoryCacheException, MessageException {
    JdbcTemplate jt = new JdbcTemplate( dts );
    try{
      Message message = RepositoryCache.getInstance().getNewMessage(nameSpaceBean, nodeName, messageName);
      message.setKey( key );
      // The key must be split into key field values because mode 3 binds the WHERE clause from
      // those fields.
      messageKeyUtil.setFieldsFromKey(tableInfo, message);
      String theSQL = statementFactory.getReadComplete();
      PScreator psc = new PScreator( theSQL, message , statementFiller , null, 0, 3);
      jt.update( psc );
   }catch(Exception e){
       throw new DatabaseReceptacleException("Exception encountered getting message " + messageName, e);
   }
} // doReadComplete 
	
	public void setNameSpaceBean( NamespaceBean nameSpaceBean )
	{
		this.nameSpaceBean = nameSpaceBean;
	}
}	// TableReaderWriter
