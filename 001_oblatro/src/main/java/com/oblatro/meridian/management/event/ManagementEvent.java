package com.oblatro.meridian.management.event;

import com.oblatro.meridian.management.GaugeInfo;
import com.oblatro.meridian.management.NodeStatistics;
import com.oblatro.meridian.management.PromptableInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.RepositoryInstanceInfo;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.ServerInfo;

import java.security.PermissionCollection;
import java.util.Collection;
import java.util.EventObject;

/**
 * This class defines an administration event.
 * The event is used to propagate information across Meridian JVMs.
 */
public class ManagementEvent
      extends EventObject
{
   public static final String _revision = "$Id: ManagementEvent.java,v 1.5.100.1 2010-06-23 10:40:33 mjones Exp $";
   private String message;
   /**
    * Holds whichever value the last setData call stored; each call replaces the one before.
    */
   private Object data;

   /**
    * Constructs a ManagementEvent object.
    *
    * @param source The "source" object of the event, typically the
    *     tool object itself.
    *
    * @throws IllegalArgumentException
    *     If the source is <code>null</code>.
    */
   public ManagementEvent(Object source)
   {
      super(source);
   }


   /**
    * Constructs a ManagementEvent object.
    *
    * @param source The "source" object of the event, typically the
    *     tool object itself.
    * @param message The message associated with this event.
    *
    * @throws IllegalArgumentException
    *     If the source is <code>null</code>.
    */
   public ManagementEvent(Object source, String message)
   {
      super(source);
      this.message = message;
   }


   /**
    * The optional message associated with this event.
    * 
    * @return The message associated with this event.
    */
   public String getMessage()
   {
      return(message);
   }

   /**
    * The overloads limit what types can be stored, but getData returns a plain Object, so callers
    * must cast it to the type they expect.
    */
   public void setData(PromptableInfo newData)
   {
      data = newData;
   }

   public void setData(GaugeInfo newData)
   {
      data = newData;
   }

   /**
    * The collection itself is stored, not a copy, so later changes to it are visible through the
    * event.
    */
   public void setData(Collection newData)
   {
       data = newData;
   }

   public void setData(NodeStatistics newData)
   {
      data = newData;
   }

   public void setData(ServerInfo newData)
   {
      data = newData;
   }

   public void setData(ServerID newData)
   {
      data = newData;
   }

   public void setData(RepositoryInstanceID newData)
   {
      data = newData;
   }

   public void setData(RepositoryInstanceInfo newData)
   {
      data = newData;
   }

   public void setData(Exception newData)
   {
      data = newData;
   }

   public void setData(PermissionCollection newData)
   {
       data = newData;
   }

   /**
    * Null if setData was never called.
    */
   public Object getData()
   {
      return(data);
   }
}
