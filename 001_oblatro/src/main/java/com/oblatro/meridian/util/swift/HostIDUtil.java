package com.oblatro.meridian.util.swift;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.FilterException;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Utility to return the HostID associated with the sending BIC
 */
public class HostIDUtil {
  public static final String _revision = "$Id: HostIDUtil.java,v 1.1 2013-06-25 12:09:39 devuser2 Exp $";
  private static Logger logger = Logger.getLogger(HostIDUtil.class.getName());
  /**
   * Initialised lazily on first use and shared by all callers. The null check is unsynchronised,
   * so concurrent first calls may each fetch the template.
   */
  private static JdbcTemplate jdbcTemplate = null;
  private static final String DEFAULT_HOST_ID = "SYSTEM";

  /**
   * Retrieve host id and return value
   */
  public static String getHostID(String bicAddress) throws FilterException, TransactionalException {
    boolean isFound = false;
    if (jdbcTemplate == null) {
      DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class);
      jdbcTemplate = datasourceContext.getJdbcTemplate();
    }
    // Look up the address without its LT character first, then the address as given
    Object[] prepStmtArguments = {removeLTFromAddress(bicAddress)};
    String sql = "SELECT HOSTID FROM HOSTSYSTEMROUTING WHERE BIC = ?"; 
    // Only the first returned row is used, whichever row the database returns first.
    List<String> hostIDs = jdbcTemplate.queryForList(sql, prepStmtArguments, String.class);

    String hostID = DEFAULT_HOST_ID;
    if (hostIDs.isEmpty()) {
      // Falls back to the address exactly as passed in.
      prepStmtArguments = new Object[]{bicAddress};
      hostIDs = jdbcTemplate.queryForList(sql, prepStmtArguments, String.class);
      if (!hostIDs.isEmpty()) {
        isFound = true;
      }
    }
    else {
      isFound = true;
    }

    if (isFound) {
      hostID = hostIDs.get(0);
      // A matching row with a null or empty HOSTID still gives the default.
      if (hostID == null || hostID.length()==0) {
        hostID = DEFAULT_HOST_ID;
      }
    }
    return hostID;
  }

  private static String removeLTFromAddress(String address) {
    // Removes the LT character (position 9) from a 12-char SWIFT address.
    // Any other length gives an empty string.
    String addressWithoutLT = "";
    if (address.length() == 12) {
      addressWithoutLT = address.substring(0, 8) + address.substring(9);
      if (logger.isDebugEnabled()) logger.debug("address without LT is '" + addressWithoutLT + "'");
    }
    return addressWithoutLT;
  }
}
