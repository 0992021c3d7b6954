/*
 * Wraps one parameter name, set by the constructor and returned unchanged by getName; nothing else
 * is stored.
 */
package com.oblatro.meridian.jexl.sql;

public class PositionalParameter {
  public static final String _revision =
    "$Id: PositionalParameter.java,v 1.1.6.1 2010-03-10 06:09:27 devuser1 Exp $";

  private String name;

  public PositionalParameter(String name) 
  {
    this.name = name;
  }
  
  public String getName()
  {
    return name;
  }
}
