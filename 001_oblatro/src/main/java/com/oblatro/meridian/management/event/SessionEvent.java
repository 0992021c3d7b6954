package com.oblatro.meridian.management.event;

import com.oblatro.meridian.management.SessionKey;

import java.security.PermissionCollection;

/**
 * This class defines an event associated with a session.
 */
public class SessionEvent
      extends ManagementEvent
{
   public static final String _revision = "$Id: SessionEvent.java,v 1.5 2005-06-03 15:40:59 jsmith Exp $";

   /**
    * The key and the permissions start as null and are filled in only through their setters, not
    * through the constructors.
    */
   private SessionKey key=null;
   /**
    * This field is separate from the inherited data slot, so setData(PermissionCollection) does
    * not change what getPermissions returns.
    */
   private PermissionCollection permissions = null;
   
   /**
    * Constructs a SessionEvent object.
    *
    * @param source The "source" object of the event, typically the
    *     tool object itself.
    *
    * @throws IllegalArgumentException
    *     If the source is <code>null</code>.
    */
   public SessionEvent(Object source)
   {
      super(source);
   }

   /**
    * Constructs a SessionEvent object with an extra String.
    * @param source The "source" object of the event
    * @param message Error message
    * @throws IllegalArgumentException
    *     If the source is <code>null</code>.
    */
   public SessionEvent(Object source, String message)  {
      // The message reaches getMessage() through the parent class.
      super(source,message);
   }

   /**
    * Retrieves the SessionKey associated with this event. The access key is used to authorise
    * the user for access to the server.
    * @return The SessionKey associated with this event. The access key is used to authorise
    * the user for access to the server.
    */
   public SessionKey getSessionKey() {
      return key;
   }

   /**
    * Sets the SessionKey associated with this event. The access key is used to authorise
    * the user for access to the server.
    * @param sKey The SessionKey associated with this event. The access key is used to authorise
    * the user for access to the server.
    */
   public void setSessionKey(SessionKey sKey) {
      // Passing null clears the key.
      key=sKey;
   }

   /**
    * Retrieves the PermissionCollection associated with this event. The permissions
    * are used to determine if the subject can perform certain functions.
    * @return The PermissionCollection associated with this event. The permissions
    * are used to determine if the subject can perform certain functions.
    */
   public PermissionCollection getPermissions() {
      // Null until setPermissions is called.
      return permissions;
   }

   /**
    * Sets the PermissionCollection associated with this event. The permissions
    * are used to determine if the subject can perform certain functions.
    * @param col The PermissionCollection associated with this event. The
    * permissions are used to determine if the subject can perform certain functions.
    */
   public void setPermissions(PermissionCollection col) {
      permissions = col;
   }

}
