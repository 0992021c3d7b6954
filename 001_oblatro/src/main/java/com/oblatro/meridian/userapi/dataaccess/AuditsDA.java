/*
 * Reads and writes rows of the AUDITS table through the JdbcTemplate from AbstractDataAccess. The
 * class is its own RowMapper and ResultSetExtractor, so find and read pass this to query, and each
 * row is built by mapResultSetToObject from the columns named in BASIC_SQL. add inserts with a
 * sequence-driven key and reads the generated AUDITKEY back. update and both delete methods run
 * fixed statements with positional arguments. The message image is read as a CLOB when the vendor
 * name contains Oracle.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.domainobjects.AuditsImpl;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import oracle.sql.CLOB;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlTypeValue;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

/**
 * Data access for the AUDITS table.
 */
@Repository
public class AuditsDA 
         extends AbstractDataAccess 
      implements ResultSetExtractor, RowMapper
{
    
    /** The logger for this class */
    private static final Logger logger = Logger.getLogger(AuditsDA.class);

    /**
     * mapResultSetToObject reads each of these ten columns by name, so a column dropped from this
     * list makes mapping fail with an SQLException.
     */
    private static final String BASIC_SQL = "SELECT AUDITKEY,MESSAGEID,CUSTOMERID,ACTIONDATETIME,USERID,AUDITNARRATIVE," +
                                            "QUEUE,MERIDIANMESSAGETYPE,MESSAGEIMAGE,AUTHENTICATIONKEY FROM AUDITS";

    /**
     * Nine SET columns are followed by AUDITKEY in the WHERE clause, and update builds its ten
     * arguments in exactly this order; reordering one side alone writes values into the wrong
     * columns.
     */
    private static final String UPDATE_SQL = new StringBuilder()
                .append( "UPDATE AUDITS SET ")
                .append( " MESSAGEID=?," )
                .append( " CUSTOMERID=?," )
                .append( " ACTIONDATETIME=?," )
                .append( " USERID=?," )
                .append( " AUDITNARRATIVE=?," )
                .append( " QUEUE=?," )
                .append( " MERIDIANMESSAGETYPE=?," )
                .append( " MESSAGEIMAGE=?," )
                .append( " AUTHENTICATIONKEY=?" )
                .append( " WHERE AUDITKEY=?" )
                .toString();

    /**
     * AUDITKEY is not bound from the object. Its column and value are the {COL:} and
     * {SEQ:SEQ_AUDITS} placeholders that add passes to SqlSequence.translateSql, which leaves nine
     * question marks for the nine arguments.
     */
    private static final String ADD_SQL = new StringBuilder()
                .append( "INSERT INTO AUDITS ({COL:AUDITKEY},MESSAGEID,CUSTOMERID,ACTIONDATETIME,USERID,AUDITNARRATIVE," )
                .append( "QUEUE,MERIDIANMESSAGETYPE,MESSAGEIMAGE,AUTHENTICATIONKEY) VALUES " )
                .append( "({SEQ:SEQ_AUDITS},?,?,?,?,?,?,?,?,?)" )
                .toString();

    /**
     * Keyed on MESSAGEID, so one execution removes every audit row of that message rather than a
     * single audit.
     */
    private static final String DELETE_SQL = "DELETE FROM AUDITS" 
              + " WHERE MESSAGEID=?";


    /**
     * Finds all audits for the message, ordered by action date/time.
     */
    public Collection<AuditsImpl> find( QBEAudits qbe )
    {
        // Oldest action comes first, so the collection reads as the message's history in time
        // order.
        String sql =   BASIC_SQL
                     + " WHERE MESSAGEID = ? ORDER BY ACTIONDATETIME";
        logger.debug( "SQL is: " + sql );

        Object[] args =
        {
            qbe.getMessageId()
        };

        // JdbcTemplate calls mapRow once per row and returns a List, which is empty rather than
        // null when the message has no audits.
        Collection<AuditsImpl> oList = (Collection<AuditsImpl>) getJdbcTemplate().query( sql, args, (RowMapper )this );

        return oList;
    }


    /**
     * Returns the last audit found for the message and queue, or null if there is none.
     */
    public DomainObject read( QBEAudits qbe )
    {
        // There is no ORDER BY here, so the database decides which row comes last.
        String sql =   BASIC_SQL + " WHERE MESSAGEID = ? AND QUEUE = ?";
        logger.debug( "SQL is: " + sql );

        Object[] args =
        {
            qbe.getMessageId(),
            qbe.getQueue()
        };

        Collection<AuditsImpl> oList = (Collection<AuditsImpl>) getJdbcTemplate().query( sql, args, (RowMapper )this );

        if (oList != null && 
            !oList.isEmpty())
        {
            // query with a RowMapper returns a List, so the cast holds. The last element is taken;
            // for example, with three matching rows it is index 2.
            return (DomainObject) ((List<AuditsImpl>)oList).get(oList.size() - 1);
        }
                
        return null;
    }


    /**
     *  ResultSetExtractor implementation
     */
    @Override
    public Object extractData( ResultSet jdbcResultSet ) throws SQLException, DataAccessException
    {
        // Only the first row is consumed and any further rows are ignored. null is returned when
        // the result is empty.
        boolean dataPresent = jdbcResultSet.next();

        AuditsImpl domainObject = null;

        if( dataPresent )
        {
            domainObject = (AuditsImpl) mapResultSetToObject( jdbcResultSet );
        }

        return domainObject;
    }

    /**
     *  RowMapper implementation
     */
    @Override
    public Object mapRow( ResultSet jdbcResultSet, int index ) throws SQLException
    {
        // null comes back only for a null result set; otherwise each row becomes a new AuditsImpl.
        if( jdbcResultSet != null )
        {
            return (AuditsImpl) mapResultSetToObject( jdbcResultSet );
        }
        else
        {
            return null;
        }
    }


    private Object mapResultSetToObject( ResultSet jdbcResultSet ) throws SQLException
    {
        AuditsImpl domainObject = new AuditsImpl();

        domainObject.setAuditkey( jdbcResultSet.getLong( "AUDITKEY" ) );
        domainObject.setMessageid( jdbcResultSet.getLong( "MESSAGEID" ) );
        domainObject.setCustomerid( jdbcResultSet.getLong( "CUSTOMERID" ) );
        domainObject.setActiondatetime( jdbcResultSet.getDate( "ACTIONDATETIME" ) );
        domainObject.setUserid( jdbcResultSet.getString( "USERID" ) );
        domainObject.setAuditnarrative( jdbcResultSet.getString( "AUDITNARRATIVE" ) );
        domainObject.setQueue( jdbcResultSet.getString( "QUEUE" ) );
        domainObject.setMeridianmessagetype( jdbcResultSet.getString( "MERIDIANMESSAGETYPE" ) );
        // This is a substring match on the vendor name from AbstractDataAccess. Under Oracle the
        // column is fetched as a CLOB and read through readClob; other vendors give the text
        // through getString.
        if (super.getDatabaseVendor().indexOf("Oracle") > -1) 
        {
            domainObject.setMessageimage(super.readClob( (CLOB) jdbcResultSet.getObject("MESSAGEIMAGE")) );
        }
        else
        {
            domainObject.setMessageimage( jdbcResultSet.getString( "MESSAGEIMAGE" ) );
        }
        domainObject.setAuthenticationkey( jdbcResultSet.getString( "AUTHENTICATIONKEY" ) );

        return domainObject;
    }


    @Override
    public long add( DomainObject domainObject )
    {
        AuditsImpl newDomainObject = (AuditsImpl) domainObject;
        JdbcTemplate jdbcTemplate = getJdbcTemplate();

        //message id,customer id,action date/time,user id,narrative,queue,MT type,message,auth
        Object[] args = 
        { 
            newDomainObject.getMessageid(),
            newDomainObject.getCustomerid(),
            newDomainObject.getActiondatetime(),
            newDomainObject.getUserid(),
            newDomainObject.getAuditnarrative(),
            newDomainObject.getQueue(),
            newDomainObject.getMeridianmessagetype(),
            newDomainObject.getMessageimage(),
            newDomainObject.getAuthenticationkey()
        };

        // TYPE_UNKNOWN for all nine parameters lets Spring choose each JDBC type from the
        // argument's Java value.
        int[] type = new int[args.length];
        Arrays.fill( type, SqlTypeValue.TYPE_UNKNOWN );
        String sql = SqlSequence.translateSql( ADD_SQL, this.getDatabaseVendor() );

        PreparedStatementCreatorFactory preparedStatementCreatorFactory =
                        new PreparedStatementCreatorFactory(sql, type );

        // Naming AUDITKEY as the only generated column lets getKey below return that one value.
        preparedStatementCreatorFactory.setReturnGeneratedKeys( true );
        preparedStatementCreatorFactory.setGeneratedKeysColumnNames( new String[] { "AUDITKEY" } );

        KeyHolder keyHolder = new GeneratedKeyHolder();
        jdbcTemplate.update( preparedStatementCreatorFactory.newPreparedStatementCreator(args), keyHolder );
        // getKey expects a single generated column, which the column name set above provides.
        long newId = keyHolder.getKey().longValue();

        // The new key is stored on the object through setId, so a caller holding the object sees
        // it without rereading the row.
        newDomainObject.setId( newId ); // Set the generated identifier 

        return newId;
    }

    @Override
    public int update( DomainObject domainObject )
    {
        AuditsImpl newDomainObject = (AuditsImpl) domainObject;
        JdbcTemplate jdbcTemplate = getJdbcTemplate();

        // Same order as UPDATE_SQL: the nine data columns, then AUDITKEY for the WHERE clause.
        Object[] args =
        {
            newDomainObject.getMessageid(),
            newDomainObject.getCustomerid(),
            newDomainObject.getActiondatetime(),
            newDomainObject.getUserid(),
            newDomainObject.getAuditnarrative(),
            newDomainObject.getQueue(),
            newDomainObject.getMeridianmessagetype(),
            newDomainObject.getMessageimage(),
            newDomainObject.getAuthenticationkey(),
            newDomainObject.getAuditkey()
        };

        jdbcTemplate.update( UPDATE_SQL, args );


        // Returns 0 whatever number of rows the statement changed.
        return 0;
    }

    @Override
    public boolean delete( long identifier )
    {
        JdbcTemplate jdbcTemplate = getJdbcTemplate();

        // The identifier is bound to MESSAGEID, so all audits for that message id are removed. The
        // method returns true without checking the count.
        jdbcTemplate.update( DELETE_SQL, new Object[] { identifier } );

        return true;
    }

    @Override
    public boolean delete( DomainObject domainObject )
    {
        JdbcTemplate jdbcTemplate = getJdbcTemplate();

        Object[] args =
        {
             ((AuditsImpl) domainObject).getAuditkey()
        };

        jdbcTemplate.update( DELETE_SQL, args );

        return true;
    }

    
}
