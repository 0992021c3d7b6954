/*
 * Copies one database row, held as a map from original column name to value, into the fields and
 * sub-messages of a message. The table metadata given to init decides which columns are read, in
 * what order, and which message field each one fills, so init must run before read. For each
 * mapped column, read does one of two things. It deserialises an XML column into a schema or a
 * message and attaches it as a sub-message. Otherwise it picks a typed helper by the field's type
 * code and sets the field. The helpers turn raw map values into a String, double or Date and
 * report failures as DatabaseReceptacleException, and readClob streams a Clob value into a String.
 */
package com.oblatro.meridian.runtime.receptacle.database;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ContextImpl;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.sql.ColumnInfo;
import com.oblatro.meridian.util.sql.TableInfo;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ResultSetReader
{
	/**
	 * Access the cvs revision number.
	 */
	public static final String _revision = "$Id: ResultSetReader.java,v 1.11 2011-11-28 12:12:54 devuser Exp $";

    /***
	 * Defines the logger.
	 */
	private static final Logger logger = Logger.getLogger ( ResultSetReader.class.getName () );

    /**
     * Table metadata supplied by init; read uses both its column map and its ordered column-name
     * list, and the helpers never touch it.
     */
    private TableInfo tableInfo;

	protected void init(TableInfo tableInfo) {
        this.tableInfo = tableInfo;
    }

	/**
	 * Read the Map Row into the message.
	 *
	 * @param row Resultset object represents one row
	 * @param message MWay message instance
	 * @param nodeName MWay NodeName to resolve Database connection
	 * @throws DatabaseReceptacleException
	 */
    public void read ( Object row, Message message, String nodeName )
    throws DatabaseReceptacleException
    {
        // Columns are fetched by walking the ordered name list and looking each name up in this
        // map, so fields are set in list order.
        Map columns = tableInfo.getColumns();
        // The row must be a Map keyed by original column name, because every read helper looks
        // values up with getOriginalColumnName; any other object fails this cast.
        Map resultMap = ( Map) row;
        ColumnInfo column;
        String fieldName;
        List colNames = tableInfo.getColumnNamesList();
        Field field;

        try
        {
            Iterator colNamesIter = colNames.iterator();
            while ( colNamesIter.hasNext () )
            {
                column = (ColumnInfo)columns.get(colNamesIter.next());
                fieldName = column.getMeridianFieldName();
                
                // A column whose ColumnInfo carries no Meridian field name is not mapped to the
                // message and is skipped.
                if ( fieldName != null )
                {
                    /*
                     * In the case of an XML field, there is either a message name or a schema name
                     * in the field entry
                     */
                    if (column.getSqlTypeName() == "XML") {
                        RepositoryCache repCache = RepositoryCache.getInstance();
                        repCache.getNodeConfig(null, nodeName);

                        // Deserialisation goes through a context built on the node configuration
                        // looked up by nodeName.
                        ContextImpl ctx = new ContextImpl(null, repCache.getNodeConfig(null, nodeName));

                        // Look at the schema names map to see if it is a schema being used in the
                        // XML column:
                        Map schemaNames = repCache.getSchemaNamesMap(message.getSystemNameWithNamespace());
                        // The field name is matched against the values of the schema-name map for
                        // this message's namespaced system name. A match means the column text is
                        // deserialised as a schema; anything else is deserialised as a message of
                        // that name. Either result is attached as a sub-message, which requires
                        // the target message to be a MessageImpl.
                        if (schemaNames.containsValue(fieldName)) {
                            XmlMessageImpl subSchema = (XmlMessageImpl)ctx.deserialiseSchema(
                                    readString(resultMap, column), fieldName);
                            ((MessageImpl)message).addMessage(subSchema);
                        } else {
                            // Otherwise, must be a message:
                            MessageImpl subMsg = (MessageImpl)ctx.deserialiseMessage(
                                    readString(resultMap, column), fieldName);
                            ((MessageImpl)message).addMessage(subMsg);
                        }
                    }
                    else {
                        // Non-XML columns fill an existing field, and the field's type code
                        // chooses the conversion: 0 reads a String, 1 a double, 2 a Date, and any
                        // other code leaves the field untouched.
                        field = message.getField ( fieldName );

                        switch ( field.getFieldAttributes ().type )
                        {
                            case 0:
                                field.set ( readString ( resultMap, column ) );
                                break;

                            case 1:
                                field.set ( readDouble ( resultMap, column ) );
                                break;

                            case 2:
                                field.set ( readDate ( resultMap, column ) );
                                break;

                            default: break;
                        }
                    }
                }
            }
        }
        catch ( MessageException e )
        {
           // Message and repository-cache failures are both rethrown under the same text, so
           // callers of read only deal with DatabaseReceptacleException.
           throw new DatabaseReceptacleException ( "Unable to read message", e );
        }
        catch (RepositoryCacheException e) {
            throw new DatabaseReceptacleException ( "Unable to read message", e );
        }
    }

    /**
     * Returns the stored value as a Date without converting it, so the result is the driver's
     * java.sql subtype; a null column value gives null.
     */
    protected Date readDate ( Map resultMap, ColumnInfo column )
    throws DatabaseReceptacleException
    {


        Object temp;
        Date date = null;
        String columnName = column.getOriginalColumnName ();
        try
        {
            // The column's declared SQL type, not the runtime class of the value, picks the
            // branch. Under DATE both java.sql.Date and Timestamp values are accepted, and any
            // other object leaves the result null. Under TIME and TIMESTAMP the value is cast
            // directly, so a value of another class throws ClassCastException and is wrapped by
            // the catch below.
            switch ( column.getSqlType () )
            {
                case Types.DATE:
                    temp = resultMap.get ( columnName );
                    if ( temp instanceof java.sql.Date )
                    {
                        date = (java.sql.Date)temp;
                    }
                    else if ( temp instanceof Timestamp )
                    {
                        date = (Timestamp)temp;
                    }
                    break;

                case Types.TIME:
                    date = (Time)resultMap.get ( columnName );
                    break;

                case Types.TIMESTAMP:
                    date = (Timestamp)resultMap.get ( columnName );
                    break;
                default:
                    throw new DatabaseReceptacleException (
                            "Cannot create Date field from column : " + column.getOriginalColumnName () +
                            ". Not a DATE, TIMESTAMP or TIME");

            }


        }
        catch(Exception e)
        {
            throw new DatabaseReceptacleException ( "SQLException reading column : " + column.getOriginalColumnName (), e );

        }
        return date;
    }

    /**
     * Converts a numeric, bit or character column value to double; a null column value yields 0
     * instead of an error.
     */
    protected double readDouble ( Map resultMap, ColumnInfo column )
    throws DatabaseReceptacleException
    {
        double doubleValue;
        Object tempMapObj;
        String columnName = column.getOriginalColumnName ();
        try
        {
            switch ( column.getSqlType () )
            {
                // The declared SQL type only decides whether conversion is attempted at all; the
                // runtime class of the value then decides how it is converted.
                case Types.BIT:
                case Types.TINYINT:
                case Types.BIGINT:
                case Types.LONGVARCHAR:
                case Types.CHAR:
                case Types.NUMERIC:
                case Types.DECIMAL:
                case Types.INTEGER:
                case Types.SMALLINT:
                case Types.FLOAT:
                case Types.REAL:
                case Types.DOUBLE:
                case Types.VARCHAR:
                    tempMapObj = (Object) resultMap.get ( columnName );
                    if ( tempMapObj == null )
                    {
                        return 0;
                    }
                    else if ( tempMapObj instanceof Long )
                    {
                        Long ValueForBigInt = (Long)tempMapObj;
                        return ValueForBigInt.doubleValue ();
                    }
                    else if ( tempMapObj instanceof BigDecimal )
                    {
                        // BigDecimal.doubleValue rounds to the nearest double, so a value such as
                        // 3.50 becomes 3.5 and very long decimals lose digits.
                        BigDecimal ValueForBigDecimal = (BigDecimal)tempMapObj;
                        return ValueForBigDecimal.doubleValue ();
                    }
                    else
                    {
                        //column value not null, so let's try a normal value
                        if ( tempMapObj instanceof Integer )
                        {
                            Integer valueForInteger = (Integer)tempMapObj;
                            doubleValue = (double)valueForInteger.intValue ();
                        }
                        else if ( tempMapObj instanceof Boolean )
                        {
                            Boolean valueForBoolean = (Boolean)tempMapObj;
                            if ( true == valueForBoolean.booleanValue () )
                            {
                                doubleValue = 1.0;
                            }
                            else
                            {
                                doubleValue = 0.0;
                            }
                        }
                        else
                        {
                            doubleValue = ( (Double)tempMapObj ).doubleValue ();
                        }
                    }
                    break;

                default:
                    throw new DatabaseReceptacleException (
                            "Cannot create Double field from column : " + column.getOriginalColumnName () +
                            ". Not a TINYINT, SMALLINT, INTEGER, " +
                            "BIGINT, REAL, FLOAT, DOUBLE, DECIMAL, NUMERIC, BIT, CHAR, VARCHAR or LONGVARCHAR" );

            }


        }
        catch(Exception e)
        {
            throw new DatabaseReceptacleException ( "SQLException reading column : " + column.getOriginalColumnName (), e );

        }
        return doubleValue;
    }

    /**
     * Returns the raw column value cast to String, so a null value gives null and a non-String
     * value is reported as DatabaseReceptacleException.
     */
    protected String readString ( Map resultMap, ColumnInfo column )
    throws DatabaseReceptacleException
    {
        try
        {
            return (String)resultMap.get ( column.getOriginalColumnName () );
        }
        catch(Exception e)
        {
            throw new DatabaseReceptacleException( "SQLException reading column : " + column.getOriginalColumnName (), e );
        }
    }

    /**
     * Reads a whole Clob column into a String. A null Clob, or one reporting a length of zero or
     * less, returns an empty string with a warning rather than null.
     */
    protected String readClob ( Map resultMap, ColumnInfo column )
    throws DatabaseReceptacleException
    {
        try
        {
            int length = 0;
            int count = 0;
            String data = null;
            Clob clob = (Clob)resultMap.get ( column.getOriginalColumnName () );
            if ( clob == null )
            {
                logger.warn ( "readClob: Returning an empty string for column " + column.getOriginalColumnName () );
                return "";
            }

            Reader reader = clob.getCharacterStream ();
            StringBuffer sb = new StringBuffer ();
            // The reported length sizes the read buffer, so the value can arrive in one read; the
            // loop still appends every chunk until the reader signals end of stream with -1.
            length = (int)clob.length ();

            if ( length <= 0 )
            {
                logger.warn ( "readClob: Returning an empty string for column " + column.getOriginalColumnName () );
                return "";
            }
            char buffer[] = new char[ length ];
            count = 0;

            try
            {
                while ( ( count = reader.read ( buffer ) ) !=
                        -1 )
                {
                    sb.append ( buffer, 0, count );
                }
                data = new String ( sb );

                // Checking the debug level first avoids building a possibly very large log string
                // when debug output is off.
                if ( logger.isDebugEnabled () )
                {
                    logger.debug ( "readClob: Column " + column.getOriginalColumnName () + " has value /n" + data );
                }
                return data;
            }
            catch ( IOException ioe )
            {
                throw new DatabaseReceptacleException( "IOException reading column : " + column.getOriginalColumnName (), ioe );
            }

        }
        catch(Exception e)
        {
            throw new DatabaseReceptacleException( "SQLException reading column : " + column.getOriginalColumnName (), e );
        }
    }
}
