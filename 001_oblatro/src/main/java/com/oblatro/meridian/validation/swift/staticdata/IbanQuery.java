/*
 * Reads IBAN directory rows through a Spring MappingSqlQuery; each constructor compiles the
 * statement, and mapRow then builds one IbanVO per row.
 */
package com.oblatro.meridian.validation.swift.staticdata;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.jdbc.object.MappingSqlQuery;

public class IbanQuery extends MappingSqlQuery {

   public static final String _revision =
      "$Id: IbanQuery.java,v 1.1 2013-11-27 03:31:48 jdoe1 Exp $";

   private static String SQL_IBAN_QUERY =
      "SELECT IBANBIC, ROUTINGBIC, FIELDA FROM IBANPLUS ";

   public IbanQuery(DataSource ds) {
      super(ds, SQL_IBAN_QUERY);
      compile();
   }

   /**
    * Any SQL passed here must still return IBANBIC, ROUTINGBIC and FIELDA, which mapRow reads by
    * name.
    */
   public IbanQuery(DataSource ds, String sql) {
      super(ds, sql);
      compile();
   }

   protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {

      IbanVO ibanObject = new IbanVO();
      ibanObject.setIbanbic(rs.getString("IBANBIC"));
      ibanObject.setRoutingbic(rs.getString("ROUTINGBIC"));      
      // IbanVO parses FIELDA as yyyyMMdd; a blank, whitespace-containing or unparseable value
      // leaves the activation date null.
      ibanObject.setActivationDate(rs.getString("FIELDA"));
      
      return ibanObject;
   }

}
