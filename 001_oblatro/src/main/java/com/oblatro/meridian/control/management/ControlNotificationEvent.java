/*
 * Event with a type string fixed at construction and optional user data that stays null until
 * setUserData is called.
 */
package com.oblatro.meridian.control.management;

import java.util.EventObject;

public class ControlNotificationEvent extends EventObject
{
	/** Revision tag */
	public static final String _revision = "$Id: ControlNotificationEvent.java,v 1.5 2005-06-03 15:40:56 devuser2 Exp $";

	private Object userData = null;
	/**
	 * The constructor always overwrites this empty default, so getType returns exactly the type
	 * passed in, null included.
	 */
	private String notificationType = "";

	public ControlNotificationEvent(String type, Object source)
	{
		super(source);
		this.notificationType = type;
	}

	public String getType()
	{
		return notificationType;
	}

	public void setUserData(Object userData1)
	{
	    this.userData = userData1;
	}
	
	public Object getUserData()
	{
	    return userData;
	}
}
