package com.oblatro.meridian.management.console;

import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.ServerInfo;

import java.util.ResourceBundle;

/**
 * Wrapper around a control module.  This wrapper provides appropriate toString() functionality to 
 * display the control module nicely in the tree.
 * 
 *
 */
public class ServerModel
{
    public static final String _revision = "$Id: ServerModel.java,v 1.5 2005-06-03 15:40:54 devuser2 Exp $"; 

   private ServerInfo serverInfo;
   /*---------------------------------------------------------------------
Attributes - private and static
---------------------------------------------------------------------*/
   private static ResourceBundle text = ResourceBundle.getBundle("consoleText");

   /**
    * Creates a new ServerModel object
    */

     public ServerModel()
   {
   }

   /*---------------------------------------------------------------------
   Methods - public
   ---------------------------------------------------------------------*/

   /**
    * Creates a new ServerModel object
    */
   public ServerModel(ServerInfo serverInfo)
   {
      this.serverInfo = serverInfo;
   }

   /*---------------------------------------------------------------------
   Methods - properties
   ---------------------------------------------------------------------*/

   public void setServerInfo(ServerInfo serverInfo)
   {
      this.serverInfo = serverInfo;
   }

   public ServerInfo getServerInfo()
   {
      return this.serverInfo;
   }

   /*---------------------------------------------------------------------
Methods - public
---------------------------------------------------------------------*/

   /**
    * Returns the string representation for ourselves
    */
   public String toString()
   {
      // A model with no info renders as an empty label, the state left by the no-argument
      // constructor.
      if (serverInfo == null)
      {
         return "";
      }

      ServerID serverID = serverInfo.getServerID();

      String status;

      // The connected text comes from the local flag set through setConnected, not from the
      // ServerInfo, so it changes only when a caller sets it.
      if (amConnected)
      {
         status = text.getString("Connected");
      }
      else
      {
         status = text.getString("Not connected");
      }

      // For example, host "alpha" on port 8080 while connected gives "alpha:8080 (Connected)",
      // with the status text taken from the bundle.
      String output = serverID.getHost() + ":" + serverID.getPort() + " " + "(" + status + ")";

      return output;

   }

   /**
    * False until setConnected(true) is called, so a newly added server shows as not connected.
    */
   private boolean amConnected = false;

   public void setConnected(boolean connected)
   {
       amConnected = connected;
   }

   public boolean getConnected()
   {
       return amConnected;
   }

}
