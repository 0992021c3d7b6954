/*
 * Wraps a RepositoryInstanceInfo so that a Swing tree can show it. toString gives the instance
 * name followed by a state label taken from the shared resource bundle. A started flag is kept
 * alongside the info, but the label never reads it.
 */
package com.oblatro.meridian.management.console;

import com.oblatro.meridian.management.RepositoryInstanceInfo;

import java.util.ResourceBundle;

public class RepositoryInstanceModel
{
    public static final String _revision = "$Id: RepositoryInstanceModel.java,v 1.5 2005-06-03 15:40:54 devuser2 Exp $"; 

   /**
    * Loaded once, when the class is initialised and shared by all instances; if the "consoleText"
    * bundle is missing, ResourceBundle throws MissingResourceException and the class fails to
    * load.
    */
   private static ResourceBundle text = ResourceBundle.getBundle("consoleText");
   private RepositoryInstanceInfo repositoryInstanceInfo;

   public RepositoryInstanceModel()
   {
   }

   /**
    * Creates a new RepositoryInstanceModel object
    */
   public RepositoryInstanceModel(RepositoryInstanceInfo repositoryInstanceInfo)
   {
      this.repositoryInstanceInfo = repositoryInstanceInfo;
   }

   public void setRepositoryInstanceInfo(RepositoryInstanceInfo repositoryInstanceInfo)
   {
      this.repositoryInstanceInfo = repositoryInstanceInfo;
   }

   public RepositoryInstanceInfo getRepositoryInstanceInfo()
   {
      return this.repositoryInstanceInfo;
   }

   public String toString()
   {
      // A model with no info shows as an empty label instead of failing on a null dereference.
      if (repositoryInstanceInfo == null)
      {
         return "";
      }

      StringBuffer buf = new StringBuffer();
      buf.append(repositoryInstanceInfo.getRepositoryInstanceID().getRepositoryInstanceName());

      // Only states 0 and 1 add a label; for any other state the text is the instance name alone.
      switch (repositoryInstanceInfo.getState())
      {
         case 0:
            buf.append(" ").append(text.getString("(stopped)"));

            break;

         case 1:
            buf.append(" ").append(text.getString("(started)"));

            break;
      }

      return buf.toString();
   }

   /**
    * Kept apart from the info's state, so setting it changes nothing that toString shows.
    */
   private boolean hasStarted = false;

   public void setStarted(boolean started)
   {
       this.hasStarted = started;
   }

   public boolean getStarted()
   {
       return this.hasStarted;
   }

}
