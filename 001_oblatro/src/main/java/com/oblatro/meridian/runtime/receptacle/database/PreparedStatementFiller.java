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

/**
 * Fills PreparedStatements with data from a Message
 */
public class PreparedStatementFiller {

    public static final String _revision =
        "$Id: PreparedStatementFiller.java,v 1.16 2009-05-14 12:12:54 devuser3 Exp $";

    /// Logger
    private static Logger logger = Logger.getLogger(PreparedStatementFiller.class.getName());

    /// TableInfo object
    protected TableInfo tableInfo;

    /**
     * Initialise schema details
     * @param tableInfo The table information for the table
     */
    protected void init(TableInfo tableInfo) {
        this.tableInfo = tableInfo;
    }


    /**
     * Fill a PreparedStatement for INSERT and UPDATE statements
     * @param ps The PreparedStatement to fill
     * @param message The message
     * @throws SQLException
     */
    public void fill(PreparedStatement ps,
                     Message message)
        throws SQLException, MessageException, DatabaseReceptacleException,
               RepositoryCacheException {
        // Parameters are numbered from 1 in the same order as getColumnNamesInMessageList,
        // matching the column order used by the insert and update statements.
        ColumnInfo column;
        Map columns = tableInfo.getColumnsInMessage();
        Iterator colNames = tableInfo.getColumnNamesInMessageList().iterator();
        int i = 1;
        String fieldName;
        while (colNames.hasNext()) {
            column = (ColumnInfo) (columns.get(colNames.next()));
            fieldName = column.getMeridianFieldName();

            // A column with SQL type name XML is filled from a whole sub-message, serialised to
            // text, rather than from a single field.
            if ("XML".equals(column.getSqlTypeName())) {
                Message subMsg = message.getMessage(fieldName);
                logger.debug("fill(), field number " +
                        i + " being filled with value " +
                        " of xml message sub-message " + fieldName);
                fillXml(ps, i, subMsg);
            } else {
                Field field = message.getField(fieldName);

                if (field.isNull()) {
                    // A null field going into a column whose nullability is 0 is rejected before
                    // anything is executed.
                    if (column.getIsNullable() == 0) {
                        throw new DatabaseReceptacleException("Null value in message: " + message.getMessageName() +
                                                              " , field: " + field.getFieldName() +
                                                              " cannot be used to update table.");
                    }
                    fillNull(ps, i, column.getSqlType());
                } else {
                    logger.debug("fill(), field number " +
                                 i + " being filled with value " + field +
                                 " from message field " + fieldName);
                    fillWithAppropriateType(ps,i,field);
                }
            }
            i++;
        }
    }

    /**
     * This method takes a field object and fills it
     * with the appropriate datatype into the prepared
     * statement.
     *
     * @param ps The prepared statement.
     * @param i The field number to be filled.
     * @param field The field object.
     * @throws SQLException
     * @throws DataTypeException
     */
    private void fillWithAppropriateType(PreparedStatement ps, int i,
            Field field) throws SQLException, DataTypeException {
        // Type codes 0, 1 and 2 map to string, double and date; any other code leaves the
        // parameter unset, which makes the later execute fail for that index.
        switch (field.getFieldAttributes().type) {
            case 0: {
                fillString(ps, i, field);
                break;
            }
            case 1: {
                fillDouble(ps, i, field);
                break;
            }
            case 2: {
                Timestamp timestamp = new Timestamp(field.getDate().getTime());
                fillDate(ps, i, field);
                break;
            }
            default: {
                break;
            }
        }
    }


    /**
     * Fill a PreparedStatement with the key values of the message
     * @param ps The PreparedStatement to fill
     * @param whereOnly All the parameters, are used only in the WHERE clause.
     * @param message The message
     * @throws DatabaseReceptacleException
     */
    public void fillWhere(PreparedStatement ps,
                          boolean whereOnly,
                          Message message)
        throws DatabaseReceptacleException, MessageException, SQLException {
        fillWhere(ps, whereOnly, message, 0);
    }

    /**
     * Fill a PreparedStatement with the key values of the message
     * They should be used in the WHERE clause.
     * @param ps The PreparedStatement to fill
     * @param whereOnly All the parameters, are used only in the WHERE clause.
     * @param message The message
     * @param numberSkippedFields Number of fields skipped from the start
     * @throws SQLException
     * @throws MessageException
     * @throws DatabaseReceptacleException
     */
    public void fillWhere(PreparedStatement ps,
                          boolean whereOnly,
                          Message message,
                          int numberSkippedFields)
        throws SQLException, MessageException, DatabaseReceptacleException {
        int i;
        String keyFieldName;
        ColumnInfo column;
        Field field;
        Map columns = tableInfo.getColumnsInMessage();
        Iterator keys = tableInfo.getKeyFields().iterator();
        if (whereOnly)
            i = 1;
        else{
            logger.debug("fillWhere(), not Where Only, about to calculate index of where clause");
            // For a combined statement, the key parameters start after all message-column
            // parameters. For example, 5 columns with 2 skipped gives a start index of 5 + 1 - 2 =
            // 4.
            i=tableInfo.getColumnsInMessage().size()+1;
            i-=numberSkippedFields;
            logger.debug("fillWhere(), not Where Only. Number of columns in message table  = " +tableInfo.getColumnsInMessage().size());
            logger.debug("fillWhere() not Where Only, we add 1 so start =" +(tableInfo.getColumnsInMessage().size()+1) +" and number skipped" + "fields = " + numberSkippedFields  +
                              " so start ends up as "+i);
        }
        while (keys.hasNext()) {
            keyFieldName = (String) keys.next();
            // Key names are compared in upper case, so the columnsInMessage map must be keyed in
            // upper case.
            keyFieldName = keyFieldName.toUpperCase();
            logger.debug("fillWhere() keyFieldName=" + keyFieldName + " on ps field number " + i);
            if (columns.containsKey(keyFieldName)) {
                column = (ColumnInfo) (columns.get(keyFieldName.toUpperCase()));
                field = message.getField(column.getMeridianFieldName());
                logger.debug("fillWhere() and field is " + field);
                switch (field.getFieldAttributes().type) {
                    case 0:
                        fillString(ps, i, field);
                        break;
                    case 1:
                        fillDouble(ps, i, field);
                        break;
                    case 2:
                        fillDate(ps, i, field);
                        break;
                }
            } else {
                logger.warn("Key field " + keyFieldName + " identified in " +
                            "repository not found in table for message: " + message.getMessageName());
            }
            i++;
        }
    }

    /**
     * Fills a value into the appropriate position in the PreparedStatement
     * for a Date
     * @param ps The PreparedStatement
     * @param index The parameter position
     * @param field The Field
     * @throws SQLException
     */
    protected void fillDate(PreparedStatement ps, int index, Field field)
        throws SQLException, DataTypeException {
        // The value is sent as a Timestamp so that the time of day is kept, not just the date.
        Timestamp timestamp = new Timestamp(field.getDate().getTime());
        logger.debug("fillDate():  Field: " + field.getFieldName() + " at index: " + index +
                     " with value: " + timestamp);
        ps.setTimestamp(index, timestamp);
    }

    /**
     * Fills a value into the appropriate position in the PreparedStatement
     * for a Double or Integer
     * @param ps The PreparedStatement
     * @param index The parameter position
     * @param field The Field
     * @throws SQLException
     */
    protected void fillDouble(PreparedStatement ps, int index, Field field)
        throws DataTypeException, SQLException {
        logger.debug("fillDouble():  Field: " + field.getFieldName() + " at index: " + index +
                     " with value: " + field);
        ps.setDouble(index, field.getDouble());


    }

    /**
     * Fills a value into the appropriate position in the PreparedStatement
     * for a String
     * @param ps The PreparedStatement
     * @param index The parameter position
     * @param field The Field
     * @throws SQLException
     */
    protected void fillString(PreparedStatement ps, int index, Field field)
        throws SQLException, DataTypeException {
        // The null check here only affects logging; a null field still fails at the setString call
        // below.
        if (field!=null){
        int length = 0;
        if (field.getString()!=null) length=field.getString().length();
        logger.debug("fillString():  Field: " + field.getFieldName() + " at index: " + index +
                     " with value: " + field.getString() + " - value length is: " + length);
        }
        else {
            logger.debug("fillString(): Field is null, index is "+ index);
        }
        ps.setString(index, field.getString());
    }

    /**
     * Serialises a Message sub-element and fills an XML type into the
     * appropriate position in the PreparedStatement
     * @param ps The PreparedStatement
     * @param index The parameter position
     * @param subMsg The sub-Message
     * @throws SQLException
     * @throws DataTypeException
     */
    protected void fillXml(PreparedStatement ps, int index, Message subMsg)
        throws SQLException, DataTypeException, MessageException, RepositoryCacheException {

        String subMsgText = null;
        if (subMsg!=null){
            int length = 0;

            subMsgText = getXmlMessage(subMsg);

            if (subMsgText!=null) length=subMsgText.length();

            logger.debug("fillXml():  Sub-Message: " +
                    subMsg.getMessageName() + " at index: " + index +
                    " with value: " + subMsgText +
                    " - value length is: " + length);
        }
        else {
            logger.debug("fillXml(): Sub-message is null, index is "+ index);
        }
        // A null sub-message binds null through setObject, with no SQL type given.
        ps.setObject(index, subMsgText);
    }

    /**
     * Turns a Message into a String using the StandardXML message format
     * @param message
     * @return  subMsgText
     * @throws MessageException
     * @throws RepositoryCacheException
     */
    private String getXmlMessage(Message message)
        throws MessageException, RepositoryCacheException {
        String subMsgText;
        MessageTransformerProperties outputTransProps =
            new MessageTransformerProperties();
        outputTransProps.setMessageFormatName("StandardXML");
        // The sub-message is always serialised as StandardXML in UTF-8.
        CharacterSet charset=new CharacterSet("UTF8", "UTF-8", new Integer(1208), "Eight-bit Unicode Transformation Format");
        outputTransProps.setCharset(charset);
        MessageTransformer outputTransformer =
            new MessageTransformerImpl(outputTransProps);

        subMsgText = outputTransformer.serialise(message);

        return subMsgText;
    }

    /**
     * Fills a null value into the appropriate position in the PreparedStatement
     * @param ps The PreparedStatement
     * @param index The parameter position
     * @param sqlType The SQL type of the value
     * @throws SQLException
     */
    protected void fillNull(PreparedStatement ps,
                            int index, int sqlType)
        throws SQLException {
        logger.debug("fillNull():  Field: " + " at index: " + index);
        ps.setNull(index, sqlType);
    }
}
