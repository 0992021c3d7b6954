/*
 * Holds one character set's Java name, IANA name, CCSID number and description as fixed values set
 * at construction. Equality, hashing and ordering all use the Java name alone, so two entries with
 * the same Java name count as equal even if their other fields differ.
 */
package com.oblatro.meridian.util.io;

import java.io.Serializable;

public class CharacterSet
    implements Comparable, Serializable
{
  // Member Variables (Static) *************************************************

  public static final String _revision =
      "$Id: CharacterSet.java,v 1.5 2005-06-03 15:40:54 dev1 Exp $";

  // Member Variables (Instance) ***********************************************

  private String javaName;
  private String ianaName;
  private Integer ccsID;
  private String description;

  // Constructors **************************************************************

  /**
   * Creates a new <code>CharacterSet</code>.
   */  
  public CharacterSet(String javaName, String ianaName, Integer ccsID, String description)
  {
    this.javaName = javaName;
    this.ianaName = ianaName;
    this.ccsID = ccsID;
    this.description = description;
  }

  // Accessors *****************************************************************
  
  public String getJavaName()
  {
    return javaName;
  }
  
  public String getIANAName()
  {
    return ianaName;
  }
  
  public Integer getCCSID()
  {
    return ccsID;
  }
  
  public String getDescription()
  {
    return description;  
  }
  
  // Core Behaviour ************************************************************

  @Override
  public int hashCode()
  {
    // The Java name must be non-null here and in equals and compareTo, since each of them calls a
    // method on it.
    return javaName.hashCode();
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj == null)
      return false;
    try
    {
      // A non-CharacterSet argument fails this cast, and the catch below turns that into false
      // instead of an exception.
      CharacterSet other = (CharacterSet)obj;
      return javaName.equals(other.javaName);
    }
    catch (ClassCastException e)
    {
      return false;
    }
  }

  @Override
  public int compareTo(Object obj)
  {
    // Unlike equals, this cast is not caught, so comparing against any other type throws
    // ClassCastException.
    CharacterSet other = (CharacterSet)obj;
    return javaName.compareTo(other.javaName);
  }
    
}
