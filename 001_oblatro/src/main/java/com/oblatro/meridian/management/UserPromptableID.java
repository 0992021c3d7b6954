package com.oblatro.meridian.management;

import java.io.PrintWriter;

import org.apache.log4j.Logger;

/**
 * The UserPromptableID uniquely identifies the <code>UserPromptable</code> in Meridian. 
 * The RepositoryInstanceID is included in this ID. 
 */
public class UserPromptableID implements PromptableID 
{
  public final static String _revision =
		"$Id: UserPromptableID.java,v 1.9 2008-11-18 12:56:36 asmith Exp $";

  private RepositoryInstanceID repID;
  private String userPromptableName;
  /**
   * Transient so it is not serialized; the instance initializer recreates it on each construction,
   * though not on deserialization.
   */
  private transient Logger logger;
  {
    logger = Logger.getLogger(UserPromptableID.class.getName());
  }
  /**
   * Create a UserPromptableID.
   * @param repID
   * @param userPromptableName
   */
  private UserPromptableID(RepositoryInstanceID repID,
                           String userPromptableName)
  {
    logger.debug ("UserPromptableID(), repid =  " + repID
        + " up name = " + userPromptableName );
    this.repID = repID;
    this.userPromptableName = userPromptableName;
  }
  /**
   * Access a UserPromptableID instance.
   * 
   * @param repID
   * @param upName
   * @return a UserPromptableID
   */
  public static UserPromptableID  getInstance (RepositoryInstanceID repID,  String upName)
  {
    return new UserPromptableID (repID, upName);
  }
  
  /**
   * @return the ServerID that identifies the Meridian server
   */
  public ServerID getServerID ()
  {
    return repID.getServerID();
  }
  
  /**
   * @return the RepositoryInstanceID
   */
  public RepositoryInstanceID getRepositoryInstanceID()
  {
    return repID;
  }

  /**
   * @return the UserPromptable name
   */
  public String getUserPromptableName ()
  {
    return userPromptableName;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals (Object obj)
  {
    if (obj == null ) {
      return false;
    } else {
      UserPromptableID other = null;
      try {
        other = (UserPromptableID) obj;
      } catch (ClassCastException e) {
        return false;
      }
    return ( (other.repID.equals (this.repID)) &&
             (other.userPromptableName.equals (this.userPromptableName)) );
    }
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString ()
  {
    return getUserPromptableName() +
           ", repId->" +
           getRepositoryInstanceID().getRepositoryInstanceName();
  }

  /**
   * @see com.oblatro.meridian.util.xml.XMLable#toXML(java.io.PrintWriter)
   */
  public void toXML (PrintWriter pw)
  {
    pw.println ("<UserPromptableID>");
    repID.toXML (pw);
    pw.println ("<UserPromptableName>" + userPromptableName + "</UserPromptableName>");
    pw.println ("</UserPromptableID>");
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  public int hashCode()
  {
    return repID.hashCode() + userPromptableName.hashCode();
  }
  /**
   * @see java.lang.Object#clone()
   */
  public Object clone()
  {
    return new UserPromptableID((RepositoryInstanceID)repID.clone(), userPromptableName);
  }
  /**
   * @see com.oblatro.meridian.management.PromptableID#getName()
   */
  public String getName()
  {
    return userPromptableName;
  }
}
