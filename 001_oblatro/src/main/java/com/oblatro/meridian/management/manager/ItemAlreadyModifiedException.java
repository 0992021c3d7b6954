package com.oblatro.meridian.management.manager;

import com.oblatro.meridian.management.datamodel.DataModelException;

/**
 * An exception thrown when the identity number stored within the DBMS tables
 * differs from that stored within the EditableObject.
 */
public class ItemAlreadyModifiedException extends DataModelException
{
   public static final String _revision = "$Id: ItemAlreadyModifiedException.java,v 1.4 2005-06-03 15:40:56 devuser2 Exp $";
	/**
	 * Constructor for ItemAlreadyModifiedException.
	 * @param reason the reason for the exception
	 */
	public ItemAlreadyModifiedException(String reason)
	{
		super(reason);
	}

	/**
	 * Constructor for ItemAlreadyModifiedException.
	 * @param reason the reason for the exception
	 * @param nested the underlying exception
	 */
	public ItemAlreadyModifiedException(String reason, Exception nested)
	{
		super(reason, nested);
	}
}
