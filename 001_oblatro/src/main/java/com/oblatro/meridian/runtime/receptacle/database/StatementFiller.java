/*
 * Binds message field values into JDBC prepared statements for one message table, using the column
 * metadata given to init. fill walks the in-message columns in list order and binds each one to
 * consecutive parameters starting at 1. Along the way it serialises XML sub-messages to text,
 * binds nulls with the column's SQL type, and rejects nulls in columns marked not nullable.
 * fillWhere binds the key fields, either from parameter 1 or after the message columns. The typed
 * helpers choose setString, setDouble or setTimestamp from the field's type code, and each method
 * returns the statement it was given.
 */
package com.oblatro.meridian.runtime.receptacle.database;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.util.io.CharacterSet;
import com.oblatro.meridian.util.sql.ColumnInfo;
import com.oblatro.meridian.util.sql.TableInfo;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class StatementFiller
{

   /**
    * Access the cvs revision number.
    */
   public static final String _revision = "$Id: StatementFiller.java,v 1.16 2011-11-28 12:12:54 devuser Exp $";

   /**
    * Defines the logger.
    */

   private static Logger logger = Logger.getLogger ( StatementFiller.class.getName () );

   /**
    * Set by init; fill reads its in-message column map and ordered name list, and fillWhere also
    * reads its key-field list.
    */
   protected TableInfo tableInfo;

   protected void init( TableInfo tableInfo )
   {
      this.tableInfo = tableInfo;
   }

   public PreparedStatement fill ( PreparedStatement ps, Message message )
   throws  SQLException, MessageException, DatabaseReceptacleException, RepositoryCacheException {
       Map columns = tableInfo.getColumnsInMessage();
       ColumnInfo column;
       String fieldName;
       Field field;
       Message subMsg;
       Iterator colNames = tableInfo.getColumnNamesInMessageList().iterator();
       // JDBC parameters are 1-based. i advances once per column, XML columns included, so each
       // column's position matches its place in getColumnNamesInMessageList.
       int i = 1;
       while ( colNames.hasNext() )
       {
           column = (ColumnInfo)columns.get(colNames.next());
           fieldName = column.getMeridianFieldName();
           /*
            * In the case of an XML field, there is either a message name or a schema name
            * in the field entry
            */
           if (column.getSqlTypeName() == "XML") {
               // For an XML column the field name names a sub-message, which fillXml serialises to
               // text and binds; if there is no sub-message, null is bound.
               subMsg = message.getMessage(fieldName);
               logger.debug("fill(), field number " + i
                            + " being filled with value "
                            + " of xml message sub-message " + fieldName);
               ps = fillXml(ps,i, subMsg);
           }
           else {
               field = message.getField(fieldName);
               // A null field in a column whose isNullable value is 0 aborts with
               // DatabaseReceptacleException. Otherwise setNull receives the column's SQL type, so
               // the driver knows the parameter's type.
               if (field.isNull()) {
                   if (column.getIsNullable() == 0) {
                       throw new DatabaseReceptacleException("Null value in message: " +
                               message.getMessageName() + " , field: " + field.getFieldName() +
                               " cannot be used to update table.");
                   }
                   ps = fillNull(ps, i, column.getSqlType());
               } else {
                   logger.debug("fill(), field number " + i
                                + " being filled with value " + field
                                + " from message field " + fieldName);

                   ps = fillWithAppropriateType(ps, i, field);

               }
           }
           i++;
        }
        return ps;
    }

    /**
     * Dispatches on the field's type code: 0 binds a string, 1 a double, and 2 a timestamp built
     * from the field's date. Any other code binds nothing at index i.
     */
    private PreparedStatement fillWithAppropriateType(PreparedStatement ps, int i, Field field)
    throws SQLException, DataTypeException {
        switch ( field.getFieldAttributes ().type )
        {
            case 0:
                ps = fillString ( ps, i, field );
                break;

            case 1:
                ps = fillDouble ( ps, i, field );
                break;

            case 2:
            {
                Timestamp timestamp = new Timestamp( field.getDate().getTime() );
                ps = fillDate ( ps, i, field );
                break;
            }
            default:
                break;

        }
        return ps;
    }

    /**
     * Shorthand for the four-argument form with no skipped fields.
     */
    public PreparedStatement fillWhere ( PreparedStatement ps, boolean whereOnly,
        Message message )
    throws DatabaseReceptacleException, MessageException, SQLException
    {
        ps = fillWhere ( ps, whereOnly, message,0 );

        return ps;
    }

    /**
     * In some cases, fields may be skipped if they are auto-numbers.
     * This causes a problem in calculating where the keys used in the 'where' clause part of the prepared statement.
     * To overcome this the parameter numberSkippedFields is used to determine the index of the first key field to be used.
     */
    public PreparedStatement fillWhere ( PreparedStatement ps, boolean whereOnly,
        Message message, int numberSkippedFields )
    throws SQLException, MessageException, DatabaseReceptacleException
    {
        Map columns = tableInfo.getColumnsInMessage();
        ColumnInfo column;
        String keyFieldName;
        Field field;
        Iterator keys = tableInfo.getKeyFields().iterator();
        int start = 1;
        // Example: with 6 in-message columns and 1 skipped auto-number field, the first key is
        // bound at 6 + 1 - 1 = 6. With whereOnly true, keys start at 1 whatever
        // numberSkippedFields is.
        if ( ! whereOnly )
        {
            logger.debug("fillWhere(), not Where Only, about to calculate index of where clause");
            start = tableInfo.getColumnsInMessage().size() + 1;
            start = start - numberSkippedFields;
            logger.debug("fillWhere(), not Where Only. Number of columns in message table  = " + tableInfo.getColumnsInMessage().size());
            logger.debug("fillWhere() not Where Only, we add 1 so start ="
                    + ( (tableInfo.getColumnsInMessage().size() + 1) ) + " and number skipped" + "fields = " + numberSkippedFields
                    + " so start ends up as " + start );
        }
        int i = start;
        while ( keys.hasNext() )
        {
            keyFieldName = (String) keys.next ();
            // Key names are upper-cased before lookup, so the in-message column map must be keyed
            // in upper case for a key to be found; a key that is not found only logs a warning.
            keyFieldName = keyFieldName.toUpperCase();

            logger.debug("fillWhere() keyFieldName=" + keyFieldName + " on ps" + " field number " + i);
            if ( columns.containsKey ( keyFieldName ) )
            {
                column = (ColumnInfo) columns.get ( keyFieldName.toUpperCase() );
                field = message.getField ( column.getMeridianFieldName() );
                logger.debug("fillWhere() and field is " + field);
                switch ( field.getFieldAttributes ().type )
                {
                case 0:
                    ps = fillString ( ps, i, field );
                    break;

                case 1:
                    ps = fillDouble ( ps, i, field );
                    break;

                case 2:
                    ps = fillDate ( ps, i, field );
                    break;
                    default:
                        break;
                }
            }
            else
            {
               logger.warn( "Key field " + keyFieldName + " identified in repository not found in " +
                     "table for message: " + message.getMessageName () );
            }
            // The position advances even for a key that was not found, so every later key keeps
            // the slot matching its place in the key list.
            i++;
        }
        return ps;
    }

    protected PreparedStatement fillDate( PreparedStatement ps,
        int index, Field field )
    throws SQLException, DataTypeException
    {
       // The date's millisecond value is bound as a Timestamp, which carries both date and time of
       // day whatever the column type.
       Timestamp timestamp = new Timestamp(field.getDate().getTime());
       logger.debug("fillDate():  Field: " +  field.getFieldName() + " at index: " +
           index + " with value: " + timestamp );
       ps.setTimestamp ( index, timestamp );
       return ps;
    }

    protected PreparedStatement fillDouble( PreparedStatement ps,
            int index, Field field )
        throws DataTypeException, SQLException
        {
           logger.debug("fillDouble():  Field: " +  field.getFieldName() + " at index: " +
               index + " with value: " + field );
           // Binds the field's numeric value through getDouble, which declares DataTypeException
           // for a field it cannot read as a number.
           ps.setDouble ( index, field.getDouble() );
           return ps;
        }

    protected PreparedStatement fillString( PreparedStatement ps,
            int index, Field field )
        throws SQLException, DataTypeException
        {
            // The length is worked out only for the debug message; the value bound is whatever
            // field.getString returns.
            if (field != null) {
                int length = 0;
                if (field.getString() != null) {
                    length = field.getString().length();
                }
                logger.debug("fillString():  Field: " +  field.getFieldName() + " at index: " + index + " with value: " + field.getString() + " - value length is: " + length );
            } else {
                logger.debug("fillString(): Field is null, index is " + index);
            }
            ps.setString ( index, field.getString() );
            return ps;
        }

    /**
     * Serialises the sub-message to XML text and binds it with setObject, leaving the type mapping
     * to the driver; a null sub-message binds null.
     */
    protected PreparedStatement fillXml( PreparedStatement ps,
        int index, Message subMsg  )
    throws SQLException, DataTypeException, MessageException, RepositoryCacheException
    {
        String subMsgText = null;
        if ( subMsg != null ) {
            int length = 0;
            subMsgText = getXmlMessage(subMsg);
            if ( subMsgText != null) {
                length = subMsgText.length();
            }
            logger.debug("fillXml():  Sub-Message: " +  subMsg.getMessageName() +
                    " at index: " + index + " with value: " + subMsgText +
                    " - value length is: " + length );
        } else {
            logger.debug("fillXml(): Sub-message is null, index is " + index);
        }
        ps.setObject ( index, subMsgText );
        return ps;
    }

    /**
     * Each call builds a new transformer set to the StandardXML format with a UTF-8 character set,
     * and returns its serialise output as the column text.
     */
    private String getXmlMessage(Message message)
    throws MessageException, RepositoryCacheException {
        MessageTransformerProperties outputTransProps =
                new MessageTransformerProperties();
        outputTransProps.setMessageFormatName( "StandardXML" );
        outputTransProps.setCharset( new CharacterSet("UTF8", "UTF-8",
                                                      new Integer(1208),
                                                      "Eight-bit Unicode " +
                                                      "Transformation Format")
                                     );
        MessageTransformer outputTransformer =
                new MessageTransformerImpl( outputTransProps );
        String xmlMessage = outputTransformer.serialise( message );
        return xmlMessage;
    }

    protected PreparedStatement fillNull ( PreparedStatement ps, int index, int sqlType )
    throws SQLException
    {
        logger.debug( "fillNull():  Field: " + " at index: " + index);
        ps.setNull( index, sqlType );
        return ps;
    }
}
