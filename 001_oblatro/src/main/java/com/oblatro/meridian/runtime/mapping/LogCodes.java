/*
 * Holds mapping log texts; MappingEngine appends the destination node name to this one when a node
 * call fails.
 */
package com.oblatro.meridian.runtime.mapping;

public class LogCodes
{
   // Revision Information
   public final static String _revision = "$Id: LogCodes.java,v 1.3 2005-06-03 15:40:55 builder1 Exp $";

   public static String MAPPING00001_ERROR_CALLING_NODE_EJB = "MAPPING00001 - Communications error trying to talk to node ";
}
