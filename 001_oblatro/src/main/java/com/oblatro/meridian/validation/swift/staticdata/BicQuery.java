/*
 * Reads bank directory rows through a Spring MappingSqlQuery, which calls mapRow once per row to
 * build a BicVO; each constructor compiles the statement before it can run.
 */
package com.oblatro.meridian.validation.swift.staticdata;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.jdbc.object.MappingSqlQuery;

public class BicQuery extends MappingSqlQuery {

   public static final String _revision =
      "$Id: BicQuery.java,v 1.2 2013-11-27 03:31:48 jdoe1 Exp $";

   private static String SQL_BIC_QUERY = 
      "SELECT BIC, SUBTYPEIND, FIELDA, CUSTOMERID FROM BANKDIRECTORYPLUS ";

   public BicQuery(DataSource ds) {
      super(ds, SQL_BIC_QUERY);
      compile();
   }

   /**
    * Any SQL passed here must still return the BIC, SUBTYPEIND, FIELDA and CUSTOMERID columns,
    * because mapRow reads them by name.
    */
   public BicQuery(DataSource ds, String sqlQuery) {
      super(ds, sqlQuery);
      compile();
   }

   public Object mapRow(ResultSet rs, int rowNumber) throws SQLException {
      BicVO bicvo = new BicVO();
      bicvo.setBicAddress(rs.getString("BIC"));
      bicvo.setBicSubType(rs.getString("SUBTYPEIND"));
      bicvo.setActivationDate(rs.getString("FIELDA"));
      bicvo.setCustomerId(rs.getString("CUSTOMERID"));

      return bicvo;
   }
}
