/*
 * Loads switchable feature rows through a Spring MappingSqlQuery; the constructor compiles the
 * fixed statement, and Spring then calls mapRow once per row to build a SwitchableFeatureVO. Each
 * VO carries the feature reference, host id, customer id and on flag, plus the five optional
 * parameter columns gathered into a map keyed by column name.
 */
package com.oblatro.meridian.validation.swift.staticdata;

import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatureVO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.object.MappingSqlQuery;

public class SwitchableFeatureQuery extends MappingSqlQuery
{
   public static final String _revision =
      "$Id: SwitchableFeatureQuery.java,v 1.2 2014-08-05 12:55:28 asmith2 Exp $";

   private static String SQL_SW_QUERY = 
      "SELECT FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON, " +
      "OPTIONALPARAMETER1, OPTIONALPARAMETER2, OPTIONALPARAMETER3," +
      "OPTIONALPARAMETER4, OPTIONALPARAMETER5  FROM SWITCHABLEFEATURES ";

   public SwitchableFeatureQuery(DataSource ds)
   {
      super(ds, SQL_SW_QUERY);
      compile();
   }


   /* (non-Javadoc)
    * @see org.springframework.jdbc.object.MappingSqlQuery#mapRow(java.sql.ResultSet, int)
    */
   public Object mapRow(ResultSet rs, int rowNumber) throws SQLException
   {
      SwitchableFeatureVO sfVO = new SwitchableFeatureVO();
      Map optionalParamMap = new HashMap();

      sfVO.setFeatureRef(rs.getString("FEATUREREFERENCE"));
      sfVO.setHostID(rs.getString("HOSTID"));
      // getLong returns 0 for a SQL NULL, so a missing customer id becomes a Long of 0 rather than
      // null.
      sfVO.setCustomerID(new Long(rs.getLong("CUSTOMERID")));
      sfVO.setCurrentlyOn(rs.getString("CURRENTLYON"));

      // All five keys are put on every row, so a null column shows up as a null map value rather
      // than a missing key.
      optionalParamMap.put("OPTIONALPARAMETER1", rs.getString("OPTIONALPARAMETER1"));
      optionalParamMap.put("OPTIONALPARAMETER2", rs.getString("OPTIONALPARAMETER2"));
      optionalParamMap.put("OPTIONALPARAMETER3", rs.getString("OPTIONALPARAMETER3"));
      optionalParamMap.put("OPTIONALPARAMETER4", rs.getString("OPTIONALPARAMETER4"));
      optionalParamMap.put("OPTIONALPARAMETER5", rs.getString("OPTIONALPARAMETER5"));
      sfVO.setOptionalParam(optionalParamMap);

      return sfVO;
   }

}
