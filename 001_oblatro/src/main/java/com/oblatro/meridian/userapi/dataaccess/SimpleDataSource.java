/*
 * Wraps a Spring SimpleDriverDataSource built from a JDBC driver class name, URL, login and
 * password. These come either from the jdbc.* system properties or from constructor arguments.
 * Both string-based constructors go through init, which leaves jdbcDataSource null when any value
 * is blank or the driver cannot be loaded. Callers therefore check isDataSourceAvailable before
 * using getJdbcDataSource.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.devtools.Text;

import java.sql.Driver;

import org.springframework.jdbc.datasource.SimpleDriverDataSource;

public class SimpleDataSource

{

    private SimpleDriverDataSource jdbcDataSource;



    public SimpleDataSource(){



        String jdbcDriverClassName = System.getProperty("jdbc.driver.class");



        String jdbcUrl = System.getProperty("jdbc.url");



        String jdbcLogin = System.getProperty("jdbc.login");



        String jdbcPassword = System.getProperty("jdbc.password");



        init(jdbcDriverClassName, jdbcUrl, jdbcLogin, jdbcPassword);



    }



    public SimpleDataSource(String jdbcDriverClassName, String jdbcUrl, String jdbcLogin, String jdbcPassword){



        init(jdbcDriverClassName, jdbcUrl, jdbcLogin, jdbcPassword);



    }

    /**
     * Takes an already created Driver and skips init's blank checks, so this constructor always
     * builds the data source.
     */
    public SimpleDataSource(Driver driver, String jdbcUrl, String login, String password){

        this.jdbcDataSource = new SimpleDriverDataSource(driver, jdbcUrl, login, password);
	}



    public SimpleDriverDataSource getJdbcDataSource()



    {



          return jdbcDataSource;



    }



   



    /**
     * Checks run in driver, URL, login, password order and stop at the first blank value, printing
     * only that one message.
     */
    private void init(String jdbcDriverClassName, String jdbcUrl, String jdbcLogin, String jdbcPassword){



       



       if (Text.isBlank(jdbcDriverClassName))



       {



              System.err.print("jdbc.driver.class System Property not set or blank.  Will not initialize Simple datasource");



              return;



       }



       if (Text.isBlank(jdbcUrl))



       {



              System.err.print("jdbc.url System Property not set or blank.  Will not initialize Simple datasource");



              return;



       }



       if (Text.isBlank(jdbcLogin))



       {



              System.err.print("jdbc.login System Property not set or blank.  Will not initialize Simple datasource");



              return;



       }



       if (Text.isBlank(jdbcPassword))



       {



              System.err.print("jdbc.password System Property not set or blank.  Will not initialize Simple datasource");



              return;



       }



       try {



              // asSubclass throws ClassCastException when the named class is not a
              // java.sql.Driver. That case, like a missing class or a failed instantiation, lands
              // in the catch below.
              Class<? extends Driver> clazz  = Class.forName(jdbcDriverClassName).asSubclass(Driver.class);



              Driver jdbcDriver = (Driver) clazz.newInstance();



              this.jdbcDataSource = new SimpleDriverDataSource(jdbcDriver, jdbcUrl, jdbcLogin, jdbcPassword);



              System.out.println("Successfully Created SimpleDriverDataSource object");



       } catch (Exception e) {



              System.err.print("Unable to load the jdbc Driver class");



              e.printStackTrace();



       }



    }



   



    public boolean isDataSourceAvailable()



    {



          return ( this.jdbcDataSource != null);



    }








}
