package com.oblatro.meridian.mpm.framework.dao.impl;

import com.oblatro.meridian.mpm.framework.dao.NostroDAO;
import com.oblatro.meridian.mpm.framework.domain.Nostro;
import com.oblatro.meridian.mpm.framework.domain.exception.NoSuchNostroException;
import com.oblatro.meridian.mpm.framework.domain.impl.NostroImpl;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Performs the database activities related to the SHAREDNOSTRO table.
 * SQL Statements contained within here are specific to the NOSTRO entity.
 */
@Repository
@Scope("prototype")
public class NostroDAOImpl extends BaseDaoImpl implements NostroDAO {
    private static final Logger LOGGER = LoggerFactory.getLogger(NostroDAOImpl.class);

    /** SQL statement for querying a nostro in the database. */
    private static final String SQL_SELECT_BY_NAME_HOST_CURRENCY_BUSENT_NW =
            "select * from SHAREDNOSTRO where NOSTROAGENT = ? and HOSTID = ? " +
            "and CURRENCY = ? and (NETWORK is null OR NETWORK = ?)";

    /** SQL statement for querying a nostro in the database. */
    private static final String SQL_SELECT_BY_HOST_CURRENCY =
            "select * from SHAREDNOSTRO where HOSTID = ? and CURRENCY = ?";

    /** SQL statement for querying a nostro in the database. */
    private static final String SQL_SELECT_BY_HOST_CURRENCY_NETWORK =
            "select * from SHAREDNOSTRO where HOSTID = ? and CURRENCY = ? and NETWORK = ?";

    /**
     * {@inheritDoc}.
     */
    @Override
    public Nostro getNostroForNetwork(final String hostID,
                                      final String network,
                                      final String currency)
            throws NoSuchNostroException {
        // The log text names getNostroForCurrency although the method is getNostroForNetwork.
        LOGGER.info("getNostroForCurrency() for hostID = " + hostID);
        LOGGER.info("getNostroForCurrency() for currency = " + currency);
        LOGGER.info("getNostroForCurrency() for network = " + network);

        // Bind order follows the SQL (host, currency, network), not the parameter order.
        Object[] sqlArgs = {hostID, currency, network};

        try {
            // The network match here is exact; unlike the four-argument getNostro, rows whose
            // NETWORK is null are not returned.
            return queryForNostro(SQL_SELECT_BY_HOST_CURRENCY_NETWORK, sqlArgs);
        } catch (Exception e) {
            LOGGER.error("Exception in getNostroForNetwork(): ", e);
            // Every failure, including "not found" from queryForNostro, leaves this method as a
            // NoSuchNostroException with a generic message.
            throw new NoSuchNostroException("Unable to retrieve nostro");
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public Nostro getNostro(final String hostID, final String currency)
            throws NoSuchNostroException {
        LOGGER.info(MPMLogger.logGetNostro("", hostID, currency, ""));

        Object[] sqlArgs = {hostID, currency};

        try {
            return queryForNostro(SQL_SELECT_BY_HOST_CURRENCY, sqlArgs);
        } catch (Exception e) {
            LOGGER.error("Exception in getNostro(): ", e);
            throw new NoSuchNostroException("Unable to retrieve nostro");
        }
    }


    /**
     * Determines the nostro account associated with a payment. If there is a
     * network specific nostro then that takes priority over a non-network
     * specific one.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Nostro getNostro(final String nostroName,
                            final String hostID,
                            final String currency,
                            final String network)
            throws NoSuchNostroException {
        LOGGER.info(MPMLogger.logGetNostro(nostroName, hostID, currency, network));

        RowMapper rowMapper = new NostroRowMapper();
        // The SQL matches rows where NETWORK is null or equal to this value, so one call can
        // return both the generic nostro and the network-specific one.
        Object[] sqlArgs = {nostroName, hostID, currency, network};

        try {
            // Use query rather than queryForObject to ensure no exception is thrown if the query
            // returns multiple rows. This may happen when a network was specified and both a
            // network specific and a non-network specific nostro account exist.
            // This will also allow us to determine if the desired non-network specific account
            // was returned or a network specific one.
            List<Nostro> listNostro = jdbcTemplate.query(SQL_SELECT_BY_NAME_HOST_CURRENCY_BUSENT_NW,
                                                         sqlArgs,
                                                         rowMapper);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Nostro records returned = " + listNostro.size());
            }
            
            // If there are multiple nostro records loop through and find one that matches
            // the supplied network. If none matches the last record found is used.
            Iterator<Nostro> iterator = listNostro.iterator();
            Nostro currentRecord = null;
            Nostro returnRecord = null;
            // When several records match, the last one in result order wins; the query has no
            // ORDER BY, so that order is up to the database.
            while (iterator.hasNext()) {
                currentRecord = iterator.next();
                // If matching non-network specific given netork IS NULL and
                // current record network IS NULL.
                // If matching a network specific nostro given netork is not NULL and
                // current record network EQUALS given network.
                if (((network == null) && (currentRecord.getNetwork() == null))
                    || ((network.equals(currentRecord.getNetwork())))) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Found a matching network nostro");
                    }
                    returnRecord = currentRecord;
                }
            }
            // Fall back to the last record found when none matched the given network.
            if (returnRecord == null && currentRecord != null) {
                returnRecord = currentRecord;
            } else if ((returnRecord == null) && (currentRecord == null)) {
                // Thrown inside the try block, so it is caught and rethrown below with the generic
                // message.
                throw new NoSuchNostroException("No records found for nostro account.");
            }
            return returnRecord;
        } catch (Exception e) {
            LOGGER.error("Exception in getNostro(): ", e);
            throw new NoSuchNostroException("Unable to retrieve nostro");
        }
    }


    /**
     * queryForObject requires exactly one row. Zero rows or more than one both become
     * NoSuchNostroException, so a duplicate configuration is reported as "not found".
     */
    private Nostro queryForNostro(final String sql, final Object[] sqlArgs)
            throws NoSuchNostroException {
        RowMapper rowMapper = new NostroRowMapper();

        try {
            return (Nostro) jdbcTemplate.queryForObject(sql, sqlArgs, rowMapper);
        } catch (IncorrectResultSizeDataAccessException ex) {
            throw new NoSuchNostroException("Nostro record not found");
        } catch (Exception e) {
            // This message names getNostroForNetwork even when the caller is getNostro(host,
            // currency).
            LOGGER.error("Exception in getNostroForNetwork(): ", e);
            throw new NoSuchNostroException("Unable to retrieve nostro");
        }
    }

    /** Row mapper for Nostro object. */
    private static final class NostroRowMapper implements RowMapper {
    	@Override
    	public Object mapRow(final ResultSet rs, final int rowNum)
                throws SQLException {
    		Nostro nostro = new NostroImpl();
    		
    		nostro.setNostroID(rs.getInt("ID"));
    		nostro.setHostID(rs.getString("HOSTID"));
    		nostro.setBusinessEntity(rs.getString("BUSINESSENTITY"));
    		nostro.setNostroAgent(rs.getString("NOSTROAGENT"));
    		nostro.setCurrency(rs.getString("CURRENCY"));

    		// Only the exact value "Y" means true; null, lowercase "y" and any other value mean
    		// false.
    		if ("Y".equals(rs.getString("SHAREDNOSTROINDICATOR"))) {
    			nostro.setSharedNostroIndicator(true);
    		} else {
    			nostro.setSharedNostroIndicator(false);
    		}
    		
    		nostro.setNostroAccount(rs.getString("NOSTROACCOUNT"));
    		nostro.setSettlementAccount(rs.getString("SETTLEACCOUNT"));

    		if ("Y".equals(rs.getString("RECEIVEREQUIREDINDICATOR"))) {
    			nostro.setReceiveRequired(true);
    		} else {
    			nostro.setReceiveRequired(false);
    		}
    		
    		if ("Y".equals(rs.getString("STPENABLED"))) {
    			nostro.setSTPEnabled(true);
    			// MESSAGETYPE is read only for STP-enabled rows; otherwise the STP message types
    			// are left at the NostroImpl default.
    			nostro.setSTPMessageTypes(rs.getString("MESSAGETYPE"));
    		} else {
    			nostro.setSTPEnabled(false);
    		}
    			
    		nostro.setNetwork(rs.getString("NETWORK"));
    		
            return nostro;
        }
    }
}
