/*
 * Reads a single PARTIES row, found by its external reference or its numeric id, and turns it into
 * a Party with the id, short and long names and four address lines; both lookups share
 * PartyRowMapper and report any failure as null.
 */
package com.oblatro.meridian.mpm.framework.dao.impl;

import com.oblatro.meridian.mpm.framework.dao.PartyDAO;
import com.oblatro.meridian.mpm.framework.domain.Party;
import com.oblatro.meridian.mpm.framework.domain.impl.PartyImpl;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Retrieves party records.
 */
@Repository
@Scope("prototype")
public class PartyDAOImpl extends BaseDaoImpl implements PartyDAO {
	/** Logger instance. Log4j is used. */
    private static final Logger LOGGER = Logger.getLogger(PartyDAOImpl.class);
    
	/** SQL statement for retrieving Party record by external reference. */
	private static final String SQL_SELECT_BY_EXTERNAL_REF =
	        "select * from PARTIES where PARTYEXTERNALREF = ?";

    /** SQL statement for retrieving Party record by partyID. */
	private static final String SQL_SELECT_BY_PARTYID =
	        "select * from PARTIES where PARTYID = ?";

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public Party getPartyByExternalRef(final String extRef) {
		// queryForObject demands exactly one row, so no match or duplicate matches throw; that,
		// like any other failure, is logged and the method falls through to return null.
		try {
			Object[] sqlArgs = {extRef};
			RowMapper rowMapper = new PartyRowMapper();
	        return (Party) jdbcTemplate.queryForObject(SQL_SELECT_BY_EXTERNAL_REF, sqlArgs, rowMapper);
	     } catch (Exception e) {
	    	 LOGGER.error("Unable to query for Party: ", e);
	     }
         return null;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public Party getPartyByID(final long partyID) {
		// Same contract as the external-reference lookup, keyed on PARTYID.
		try {
			Object[] sqlArgs = {partyID};
			RowMapper rowMapper = new PartyRowMapper();
	        return (Party) jdbcTemplate.queryForObject(SQL_SELECT_BY_PARTYID, sqlArgs, rowMapper);
	     } catch (Exception e) {
	    	 LOGGER.error("Unable to query for Party: ", e);
	     }
         return null;
	}
	
	/**
	 * Maps the party data into party object.
	 */
    public static final class PartyRowMapper implements RowMapper {
    	@Override
    	public Object mapRow(final ResultSet rs, final int rowNum)
                throws SQLException {
    		Party party = new PartyImpl();
    		
    		party.setPartyID(rs.getLong("PARTYID"));
    		party.setPartyShortName(rs.getString("PARTYSHORTNAME"));
    		party.setPartyLongName(rs.getString("PARTYLONGNAME"));
    		party.setAddress1(rs.getString("ADDRESS1"));
    		party.setAddress2(rs.getString("ADDRESS2"));
    		party.setAddress3(rs.getString("ADDRESS3"));
    		party.setAddress4(rs.getString("ADDRESS4"));
    		
    		return party;
        }
    }
}
