/*
 * Loads the character conversions for one network into a single CharacterConversion that holds
 * matching arrays of from characters and to characters. read selects the network's rows that have
 * no host, an empty host or the given host. It then passes the whole result set to extractData,
 * which walks every row in mapResultSetToObject. Host-specific characters end up ahead of the
 * global ones in both arrays.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.domainobjects.CharacterConversion;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class CharacterConversionDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {

  public CharacterConversionDA() {
    super();
  }

  public DomainObject read(QBECharacterConversion qbe) {
    
    // Matches the network's global entries (no host) as well as the entries for the given host.
    String sql = "SELECT * FROM CHARACTERCONVERSION "
      + "WHERE NETWORK = ? AND (HOSTID IS NULL OR HOSTID IN (?, ''))";

    // The network binds the first placeholder and the host ID the second.
    Object[] args = new Object[] { qbe.getNetwork(), qbe.getHostId() };
    // The extractor cast matters: mapResultSetToObject calls next() itself and folds all rows into
    // one object, so the result set must reach it unread.
    return (DomainObject) getJdbcTemplate().query(sql,args, (ResultSetExtractor) this);
  }
  

  public Object extractData(ResultSet jdbcResultSet) throws SQLException,
      DataAccessException {
    return mapResultSetToObject(jdbcResultSet);
  }
  
  public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException
  {
    if (jdbcResultSet != null) {
      return mapResultSetToObject(jdbcResultSet);
    }
    return null;
  }

  private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {
    CharacterConversion domainObject = new CharacterConversion();
    StringBuilder dbFrom = new StringBuilder();
    StringBuilder dbTo = new StringBuilder();
    // For example, rows in the order global a to b, host c to d, host e to f give from "eca" and
    // to "fdb". Each host row is put at position 0, so later host rows come before earlier ones.
    // With no rows, both arrays are empty rather than null.
    while (jdbcResultSet.next()) {
      // Host-specific entries are placed in front of the global ones.
      if (jdbcResultSet.getString("HostID") != null && !Text.isBlank(jdbcResultSet.getString("HostID"))) {
        dbFrom.insert(0, jdbcResultSet.getString("FromCharacter"));
        dbTo.insert(0, jdbcResultSet.getString("ToCharacter"));
      } else {
        dbFrom.append(jdbcResultSet.getString("FromCharacter"));
        dbTo.append(jdbcResultSet.getString("ToCharacter"));
      }
    }
    domainObject.setFromCharacter(dbFrom.toString().toCharArray());
    domainObject.setToCharacter(dbTo.toString().toCharArray());
    return domainObject;
  }
}
