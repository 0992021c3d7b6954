/*
 * Holds one mapping rule for a source message name headed to a destination system: either a
 * selection script is run, or the listed destination message names are mapped in the order they
 * were added. MappingEngine indexes these by destination system, then by source message name, so a
 * later definition with the same pair replaces the earlier one.
 */
package com.oblatro.meridian.runtime.mapping;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a single mapping definition between source and destination systems and messages.
 */
public class MappingDef
{
   // Revision Information
   public final static String _revision = "$Id: MappingDef.java,v 1.5 2005-06-03 15:40:55 builder1 Exp $";
   
   private String destSystemName;
   private String srcMsgName;

   /**
    * Defaults to USE_DEST_MSG_LIST. The setter does not check the value, and MappingEngine treats
    * any value other than USE_SELECTION_SCRIPT as the list option.
    */
   private int mappingOption = 1;      // execute selection script or mapping list?
   // Allowable mappingOption values
   public static final int USE_SELECTION_SCRIPT = 0; 
   public static final int USE_DEST_MSG_LIST = 1; 

   private List destMsgNames = new ArrayList();

   public MappingDef()
   {
   }

   public MappingDef(String destSystemName, String srcMsgName)
   {
      this.destSystemName = destSystemName;
      this.srcMsgName = srcMsgName;
   }

   public void setDestSystemName(String destSystemName)
   {
      this.destSystemName = destSystemName;
   }

   public String getDestSystemName()
   {
      return destSystemName;
   }

   public void setSrcMsgName(String srcMsgName)
   {
      this.srcMsgName = srcMsgName;
   }

   public String getSrcMsgName()
   {
      return srcMsgName;
   }

   public void setMappingOption(int mappingOption)
   {
      this.mappingOption = mappingOption;
   }

   public int getMappingOption()
   {
      return mappingOption;
   }

   public void addDestMsgName(String destMsgName)
   {
      destMsgNames.add(destMsgName);
   }

   /**
    * Returns the backing list itself, so changes made by a caller alter this definition. An empty
    * list maps nothing, which makes MappingEngine throw "neither mapped nor abandoned".
    */
   public List getDestMsgNames()
   {
      return destMsgNames;
   }
}
