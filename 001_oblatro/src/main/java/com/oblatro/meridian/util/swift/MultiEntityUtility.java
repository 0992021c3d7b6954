package com.oblatro.meridian.util.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.receptacle.ReceptacleContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

/**
 * Utility object to use in a script/formula to calculate the Host-Server time difference.
 * A server date-time is converted to the host's time using the LocalTimeOffset of the
 * host's region.
 *
 */
public class MultiEntityUtility {
  public static final String _revision = "$Id: MultiEntityUtility.java,v 1.1 2012-04-24 13:07:39 devuser2 Exp $";

  //  Identifiers for where the creation time is calculated
  public static final String ID_HOST_CREATION    = "Host";
  public static final String ID_SERVER_CREATION  = "Server";

  //  Fields in tables that we're interested in, returned values or search fields
  public static final String FIELD_HOST_ID       = "HOSTID";
  public static final String FIELD_REGION        = "REGION";
  public static final String FIELD_LOCALTIMEOFFSET    = "LOCALTIMEOFFSET";
  public static final String FIELD_GROUPID       = "GROUPID";

  //  Tables that we're interested in
  public static final String TABLE_HOSTSYSTEM    = "HOSTSYSTEM";
  public static final String TABLE_REGIONS       = "REGIONS";

  private Connection myApplicationDB;

  //  DateTimes, dates and formatters used
  private java.util.Date m_Rundate;
  private java.util.Date m_PreviousDay;
  private java.util.Date m_NextDay;

  //  These variables are used for making sure state within an object stays the same.
  private String m_Username;
  private String m_CurrentHostID;
  private String m_CurrentHostType;
  private String m_CurrentGroupID;
  private String m_CurrentGroupDesc;
  private String m_CurrentRegion;
  private String m_CurrentOffset;
  private String m_CurrentDateFormat;  //Will be used to store the date format of the DateTime
  private SimpleDateFormat dateFormatter;
  private SimpleDateFormat rundateFormatter;
  private boolean m_OffsetSign;

  //  Reads the script parameters; no database connection is set up.
  public MultiEntityUtility(ScriptContext sc, String url) {
    String databaseURL = null;
    String userName = null;
    String password = null;

    try {
      String callFrom = "MSG_DPM/MT540 - ";
      String systemPrefix = "mbmlink";

      String fileLib = "libraries = "+systemPrefix+"DMLIB";

      String systemID = sc.getParameter("systemID");
      String traceFlag = sc.getParameter("traceOnOff");

      databaseURL = url;
      userName = sc.getParameter("accessID");
      password = sc.getParameter("idPassword");


    } catch (Exception e) {
    }
    myApplicationDB = null;
  }

  /**
   * Does not set myApplicationDB, so every database lookup on this instance fails with a null
   * connection.
   */
  public MultiEntityUtility(ReceptacleContext aci) {
    Properties prop = null;
    initMultiEntity();
  }


  public MultiEntityUtility(Connection conn) {
    myApplicationDB = conn;
    initMultiEntity();
  }

  /**
   * Both formatters are non-lenient, so out-of-range values such as month 13 cause a parse failure
   * instead of rolling over.
   */
  private void initMultiEntity() {
    m_CurrentHostID = "(none)";

    m_CurrentDateFormat = "yyyy/MM/dd HH:mm:ss";
    rundateFormatter = new SimpleDateFormat("yyyyMMdd") ;
    rundateFormatter.setLenient(false);

    dateFormatter     = new SimpleDateFormat (m_CurrentDateFormat);
    dateFormatter.setLenient(false);  //this will force invalid dates to not work

  }

  //This returns the last Host processed with the method.
  public String CurrentHostID() {
    // Set by the last SetCreationTimeWithOffset or GetCreationDateTime call, before any lookup, so
    // it changes even when that call later fails.
    return m_CurrentHostID;
  }

  public String CurrentGroupID() {
    return m_CurrentGroupID;
  }

/**
 * Sets the MultiEntity's group.
 * @param pGroupId String
 */
public void SetCurrentGroupID(String pGroupId) {
  m_CurrentGroupID = pGroupId;
}

  /**
   * Converts a server date-time to the host's time for the region of HostID. Only hour and minute
   * change; the date is kept even when the offset crosses midnight. A HostID with no HOSTSYSTEM
   * row gives a null region and then a null offset, which fails inside SetOffsetTimeOnly.
   */
  public String SetCreationTimeWithOffset(String HostID, String pSvrDateTime) throws MeridianException {

    String sHostDateTime="";
    m_CurrentHostID = HostID;

    try {
      //Parse the server date-time
      Date dSvrDateTime = dateFormatter.parse(pSvrDateTime);

      // Values from Application
      String sRegion = GenericLookup( FIELD_REGION, FIELD_HOST_ID, HostID, TABLE_HOSTSYSTEM);
      // Also replaces the object's current group as a side effect.
      m_CurrentGroupID     = GenericLookup( FIELD_GROUPID,   FIELD_HOST_ID, HostID, TABLE_HOSTSYSTEM);
      String sOffset = GenericLookup( FIELD_LOCALTIMEOFFSET, FIELD_REGION  , sRegion,  TABLE_REGIONS);

        dSvrDateTime = SetOffsetTimeOnly( dSvrDateTime, sOffset); //Will calculate the adjusted time independent of the date

      sHostDateTime = dateFormatter.format(dSvrDateTime);
    } catch (ParseException pe) {
      throw new MessageFormatException("MultiEntityUtility:SetCreationTimeWithOffset(): Could not parse CreationServerDateTime");
    } catch (SQLException sqle) {
      throw new PromptableFatalException(sqle);
    }
    return sHostDateTime;
  }


  /**
   * Like SetCreationTimeWithOffset, but the shifted time is placed on the group's Rundate, or on
   * its next working day when the offset crosses a day boundary. The run dates for the new group
   * are read first.
   */
  public String GetCreationDateTime(String HostID, String pSvrDateTime) throws MeridianException {

    String sHostDateTime="";
    m_CurrentHostID = HostID;

    try {
      //Parse the server date-time
      Date dSvrDateTime = dateFormatter.parse(pSvrDateTime);

      // Values from Application
      String sRegion = GenericLookup( FIELD_REGION, FIELD_HOST_ID, HostID, TABLE_HOSTSYSTEM);
      m_CurrentGroupID     = GenericLookup( FIELD_GROUPID,   FIELD_HOST_ID, HostID, TABLE_HOSTSYSTEM);
      String sOffset = GenericLookup( FIELD_LOCALTIMEOFFSET, FIELD_REGION  , sRegion,  TABLE_REGIONS);

      // Must follow the GROUPID lookup, because SYSTEMCONTROL is queried by m_CurrentGroupID.
      GetRunDates(); //Will get the local rundate, next and previous dates from system control.
      dSvrDateTime = SetOffsetDateTime( dSvrDateTime, sOffset);

      sHostDateTime = dateFormatter.format(dSvrDateTime);
    } catch (ParseException pe) {
      throw new MessageFormatException("MultiEntityUtility:SetCreationTimeWithOffset(): ",pe);
    } catch (SQLException sqle) {
      throw new PromptableFatalException(sqle);
    }
    return sHostDateTime;
  }




  private void GetRunDates() throws MeridianException {

    ResultSet localRS = null;
    PreparedStatement stmt = null;

    String selectString = "SELECT Rundate, PreviousWorkingDay, DateNextWorkingDay FROM SYSTEMCONTROL WHERE GroupID=?";

    try
    {
      stmt  = myApplicationDB.prepareStatement(selectString);
      stmt.setString(1, m_CurrentGroupID);

      localRS = stmt.executeQuery();

      // With no matching row the previous run dates are kept. On a first call they are null, so
      // SetOffsetDateTime then fails.
      if (localRS.next())
      {
        m_Rundate      = rundateFormatter.parse(localRS.getString("Rundate"));
        m_PreviousDay  = rundateFormatter.parse(localRS.getString("PreviousWorkingDay"));
        m_NextDay      = rundateFormatter.parse(localRS.getString("DateNextWorkingDay"));
      }
    }
    catch (SQLException e)
    {
      throw new PromptableFatalException("ERROR IN RunDateTimeNow(): " + e.getMessage() +
          " Rundate: "      + m_Rundate  +
          " NextWorkingDay: "      + m_NextDay +
          " PreviousWorkingDay: "      + m_PreviousDay );
    }
    catch (Exception e)
    {
      //There was an error parsing one of the dates.
    }
    finally
    {
      try
      {
        if (localRS != null)
        {localRS.close();}
        if (stmt != null)
        {stmt.close();}
      }
      catch (SQLException e)
      {}
    }

  }




  /**
   * Offset format is hours with optional ".minutes". "5.30" adds 5h30m. "-5.30" parses hours "-"
   * plus "5." (cut at the original dot index, one character short) and minutes "-30". Note that
   * "-10.30" gives hours "-1".
   */
  private Date SetOffsetTimeOnly(Date pDateTime, String sOffset )
      /*
        this will take the given date, update the time to include the offset
        in regards to the entity and return this new time value time/date.
      */
  {
    GregorianCalendar HostGregCal = new GregorianCalendar();
    HostGregCal.setLenient(false);
    GregorianCalendar finalGregCal= new GregorianCalendar();
    finalGregCal.setLenient(false);


    Date dHostDateTime        = new Date();
    dHostDateTime = (Date) pDateTime.clone();


    int MinutesIncluded = sOffset.indexOf('.');
    int hours, minutes;

    m_OffsetSign = false;
    // charAt(0) throws on an empty offset, and a null offset throws earlier, at indexOf.
    if (sOffset.charAt(0) == '-') //If the first character in the string is the '-' character
    {
      m_OffsetSign = true;
      sOffset = sOffset.substring(1);
    }

    //  Insert minutes into the hours field, if they exist.
    if (MinutesIncluded > 0)
    {
      if (m_OffsetSign)
      {
        // After the sign is stripped, the dot sits at MinutesIncluded-1, so this cut drops the
        // last hour digit.
        String hourStr = "-"+sOffset.substring(0, MinutesIncluded-1);
        String minuteStr = "-"+sOffset.substring(MinutesIncluded+1);

        hours = new Integer(hourStr).intValue();
        minutes = new Integer(minuteStr).intValue();
      }
      else
      {
        hours = new Integer(sOffset.substring(0, MinutesIncluded)).intValue();
        minutes = new Integer(sOffset.substring(MinutesIncluded+1)).intValue();
      }
    }
    else
    {
      if (m_OffsetSign)
      {
        String hourStr = "-"+sOffset;
        hours = new Integer(hourStr).intValue();
      }
      else
      {
        hours = new Integer(sOffset).intValue();
      }
      minutes = 0;
    }

    HostGregCal.setTime(dHostDateTime); //set the gregorian calendar to the original passed date/time
    finalGregCal.setTime(dHostDateTime);

    HostGregCal.add(GregorianCalendar.HOUR_OF_DAY, hours);//add hour
    HostGregCal.add(GregorianCalendar.MINUTE, minutes);//add minutes


    // Only hour and minute are copied onto a calendar still holding the original date, so a 23:00
    // input with +2 gives 01:00 on the same day.
    finalGregCal.set(GregorianCalendar.HOUR_OF_DAY, HostGregCal.get(GregorianCalendar.HOUR_OF_DAY));
    finalGregCal.set(GregorianCalendar.MINUTE, HostGregCal.get(GregorianCalendar.MINUTE) );

    dHostDateTime   = finalGregCal.getTime();

    return dHostDateTime;
  }

  /**
   * Same offset parsing as SetOffsetTimeOnly. The shifted time, with seconds, goes onto m_NextDay
   * if the day of year changed, otherwise onto m_Rundate. This holds for negative offsets too, so
   * a move back to the previous day also selects m_NextDay.
   */
  private Date SetOffsetDateTime( Date pDateTime, String sOffset )
      /*
      * this will apply the offset to the time of the given date and then place that
      * time on the current RunDate, or on the next working day if the offset
      * moved the time into another day.
      */
  {
    GregorianCalendar HostGregCal = new GregorianCalendar();
    HostGregCal.setLenient(false);
    GregorianCalendar finalGregCal= new GregorianCalendar();
    finalGregCal.setLenient(false);


    Date dHostDateTime        = new Date();
    dHostDateTime = (Date) pDateTime.clone();


    int MinutesIncluded = sOffset.indexOf('.');
    int hours, minutes;

    m_OffsetSign = false;
    if (sOffset.charAt(0) == '-') //If the first character in the string is the '-' character
    {
      m_OffsetSign = true;
      sOffset = sOffset.substring(1);
    }

    //  Insert minutes into the hours field, if they exist.
    if (MinutesIncluded > 0)
    {
      if (m_OffsetSign)
      {
        String hourStr = "-"+sOffset.substring(0, MinutesIncluded-1);
        String minuteStr = "-"+sOffset.substring(MinutesIncluded+1);

        hours = new Integer(hourStr).intValue();
        minutes = new Integer(minuteStr).intValue();
      }
      else
      {
        hours = new Integer(sOffset.substring(0, MinutesIncluded)).intValue();
        minutes = new Integer(sOffset.substring(MinutesIncluded+1)).intValue();
      }
    }
    else
    {
      if (m_OffsetSign)
      {
        String hourStr = "-"+sOffset;
        hours = new Integer(hourStr).intValue();
      }
      else
      {
        hours = new Integer(sOffset).intValue();
      }
      minutes = 0;
    }

    HostGregCal.setTime(dHostDateTime); //set the gregorian calendar to the original passed date/time
    finalGregCal.setTime(dHostDateTime);

    // The day of year before the shift is compared with the day after, to detect crossing
    // midnight. This test also fires across a year boundary.
    int dayofyearbefore = HostGregCal.get(GregorianCalendar.DAY_OF_YEAR);


    HostGregCal.add(GregorianCalendar.HOUR_OF_DAY, hours);//add hour
    HostGregCal.add(GregorianCalendar.MINUTE, minutes);//add minutes

    if (m_OffsetSign)
    {
      if (dayofyearbefore != HostGregCal.get(GregorianCalendar.DAY_OF_YEAR) )
      {
        finalGregCal.setTime(m_NextDay);
      }
      else
      {
        finalGregCal.setTime(m_Rundate);
      }
      finalGregCal.set(GregorianCalendar.HOUR_OF_DAY, HostGregCal.get(GregorianCalendar.HOUR_OF_DAY));
      finalGregCal.set(GregorianCalendar.MINUTE, HostGregCal.get(GregorianCalendar.MINUTE) );
      finalGregCal.set(GregorianCalendar.SECOND, HostGregCal.get(GregorianCalendar.SECOND) );
    }
    else
    {
      if (dayofyearbefore != HostGregCal.get(GregorianCalendar.DAY_OF_YEAR) )
      {
        finalGregCal.setTime(m_NextDay);
      }
      else
      {
        finalGregCal.setTime(m_Rundate);
      }
      finalGregCal.set(GregorianCalendar.HOUR_OF_DAY, HostGregCal.get(GregorianCalendar.HOUR_OF_DAY));
      finalGregCal.set(GregorianCalendar.MINUTE, HostGregCal.get(GregorianCalendar.MINUTE) );
      finalGregCal.set(GregorianCalendar.SECOND, HostGregCal.get(GregorianCalendar.SECOND) );
    }


    dHostDateTime   = finalGregCal.getTime();

    return dHostDateTime;
  }

  /**
   * Falls back to offset "0" when the lookup throws; a missing row still returns null.
   */
  private void GetNewOffset()
  {
    try
    {
      m_CurrentOffset =  GenericLookup( FIELD_LOCALTIMEOFFSET, FIELD_REGION  , m_CurrentRegion,  TABLE_REGIONS);
    }
    catch (Exception e)
    {
      m_CurrentOffset = "0";
    }
    return;
  }


  //  This looks up a single value in the application database,
  //  the search value is bound as a String.
  private String GenericLookup(String pReturnField, String pFindField, String pFindValue, String pTableName) throws SQLException{

    String result = null;
    ResultSet localRS = null;
    PreparedStatement stmt = null;

    // Field and table names are concatenated into the SQL and only the search value is bound, so
    // the names must come from the constants above.
    String selectString = "SELECT " + pReturnField + " FROM " + pTableName + " WHERE " + pFindField + "=?";

    try
    {
      // An empty table name skips the query and returns null.
      if (pTableName.length() > 0)
      {
        stmt  = myApplicationDB.prepareStatement(selectString);
        stmt.setString(1, pFindValue);
        localRS = stmt.executeQuery();
        // Only the first matching row is read; no row gives null.
        if (localRS.next())
        {
          result = localRS.getString(pReturnField);
        }
      }
    }
    catch (SQLException e)
    {
      // The message text refers to run dates even though this is a generic lookup; the original
      // SQLException is not chained.
      throw new SQLException("SQL ERROR IN RunDateTimeNow(): " + e.getMessage() +
          " Rundate: "      + m_Rundate  +
          " NextWorkingDay: "      + m_NextDay +
          " PreviousWorkingDay: "      + m_PreviousDay );
    }
    finally
    {
      try
      {
        if (localRS != null)
        {localRS.close();}
        if (stmt != null)
        {stmt.close();}
      }
      catch (SQLException e)
      {}
    }

    return result;
  }
}
