/*
 * Orders maps of strings by the value under one key, fixed at construction, in String natural
 * order, so "10" sorts before "9".
 */
package com.oblatro.meridian.util.collections;

import java.util.Comparator;
import java.util.Map;

import org.apache.log4j.Logger;

public class StringyMapComparator implements Comparator<Map<String, String>>{

  public static final String _revision = "$Id: StringyMapComparator.java,v 1.1 2013-11-13 09:57:31 devuser3 Exp $";
  
  private final static Logger logger = Logger.getLogger(StringyMapComparator.class);
  
  private String keyFieldName;
  
  public StringyMapComparator(String name) {
    this.keyFieldName = name;
    if (logger.isDebugEnabled()) {
      logger.debug("StringyMapComparator initialised with key field name " + name);
    }
  }
  
  @Override
  public int compare(Map<String, String> m1, Map<String, String> m2) {
    // Both maps need a non-null value under the key, otherwise this throws NullPointerException.
    // Equal values give 0.
    return m1.get(keyFieldName).compareTo(m2.get(keyFieldName));
  }
  
}
