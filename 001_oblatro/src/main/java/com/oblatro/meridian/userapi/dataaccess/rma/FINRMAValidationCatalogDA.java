/*
 * Looks up one validation catalog row by message type and maps it to a
 * FINRMAValidationCatalogData. read runs a parameterised query through the inherited JdbcTemplate
 * and passes this object as the ResultSetExtractor, so JdbcTemplate calls extractData back with
 * the open result set and its return value becomes read's result.
 */
package com.oblatro.meridian.userapi.dataaccess.rma;

import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.rma.FINRMAValidationCatalogData;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Repository;

@SuppressWarnings({"rawtypes"})
@Repository
public class FINRMAValidationCatalogDA extends AbstractDataAccess implements ResultSetExtractor
{
    /**
     * Retrieves data from the database.
     * 
     * @param qbe
     *            QueryByExample
     * 
     * @return DomainObject
     */
    public DomainObject read(QueryByExample qbe)
    {
        // The cast throws ClassCastException if any other QueryByExample subtype is passed in.
        QBEFINRMAValidationCatalog qbeFINRMAValidationCatalog = (QBEFINRMAValidationCatalog) qbe;

        String sql = "SELECT * FROM FINRMAVALIDATIONCATALOG WHERE MESSAGETYPE=?";

        DomainObject domainObject = (DomainObject) getJdbcTemplate().query(sql,
                new Object[] { qbeFINRMAValidationCatalog.getMessageType() }, this);
        
        return domainObject;
    }
    
    public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException
    {
        // Only the first row is mapped, so any further rows with the same message type are
        // ignored; with no rows the method returns null.
        boolean dataPresent = jdbcResultSet.next();
        FINRMAValidationCatalogData domainObject = null;

        // If we found a value then read all the fields and construct
        // a domain object
        if (dataPresent == true)
        {
            domainObject = new FINRMAValidationCatalogData();

            // The identifier is read from the SWIFTRMAVALIDATIONCATALOGID column.
            long id = jdbcResultSet.getLong("SWIFTRMAVALIDATIONCATALOGID");
            String messageType = jdbcResultSet.getString("MESSAGETYPE");
            long category = jdbcResultSet.getLong("CATEGORY");

            // The flag is kept as the raw column string and is not converted to a boolean.
            String requiresAuthentication = jdbcResultSet.getString("REQUIRESAUTHENTICATION");
            
            domainObject.setId(id);
            domainObject.setMessageType(messageType);
            domainObject.setCategory(category);
            domainObject.setRequiresAuthentication(requiresAuthentication);
        }

        // Return the Domain Object
        return domainObject;
    }
}
