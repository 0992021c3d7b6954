package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.MeridianError;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * An implementation of the data accessor for Meridian Error table.
 */
@Repository
public class MeridianErrorDA extends AbstractDataAccess {

  /**
   * This method adds the Meridian Error to the Table.
   *
   * @param domainObject The Meridian error to be added.
   * @return 0
   */
  @Override
  public long add(DomainObject domainObject) {
    // The cast requires a MeridianError.
    MeridianError meridianError = (MeridianError) domainObject;
    JdbcTemplate jdbcTemplate = getJdbcTemplate();
    final String sql = "INSERT INTO MERIDIANERRORS " 
        + "(ERRORKEY, REASON, EVENTDATE, EVENTTIME, MESSAGETYPE) "
        + "VALUES(?,?,?,?,?)";
    // The values must stay in the column order ERRORKEY, REASON, EVENTDATE, EVENTTIME,
    // MESSAGETYPE.
    Object[] args = { meridianError.getErrorKey(), 
        meridianError.getReason(), meridianError.getEventDate(),
        meridianError.getEventTime(), meridianError.getMessageType() };
    jdbcTemplate.update(sql, args);
    // The return value is always 0 and carries no key or row count.
    return 0;
  }
}
