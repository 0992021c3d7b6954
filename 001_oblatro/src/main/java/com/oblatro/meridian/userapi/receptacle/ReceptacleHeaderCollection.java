package com.oblatro.meridian.userapi.receptacle;

import java.io.Serializable;
import java.util.Iterator;

/**
 * <p>Title: ReceptacleHeaderCollection</p>
 * <p>Description: Encapsulation for all message Headers</p>
 */
public interface ReceptacleHeaderCollection extends Serializable {

   /**
    * Key for the standard JMS header group; it matches ReceptacleHeader.JMS_HEADER.
    */
   public static final String JMSHeader = "JMSHeader";

   /**
    * Key for the group holding message properties, kept apart from the standard header fields.
    */
   public static final String JMSProperties = "JMSProperties";

   /*
   * Returns the header specified. @param headerName Name of the header you specifically need.
   */
   ReceptacleHeader getReceptacleHeader(String headerName);

   /* Returns an iterator over the all the keys into the receptacleHeader collection */
   Iterator getReceptacleHeaderNames();

}
