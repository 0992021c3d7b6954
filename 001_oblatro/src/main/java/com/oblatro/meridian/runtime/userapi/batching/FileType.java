package com.oblatro.meridian.runtime.userapi.batching;

import java.io.Serializable;

/**
 * Works like an enum with a private constructor and fixed constants. Deserialization creates new
 * instances, so compare with equals rather than ==.
 */
public class FileType implements Serializable
{
	/**
	 * id is assigned but never read, and equals uses only fileType.
	 */
	private int					id;

	private String				fileType;

	private final static String	XML_TYPE			= "xml";

	private final static String	TEXT_TYPE			= "txt";

	private final static String	USER_DEFINED_TYPE	= "userdefined";



	/***************** Start of Table **************/

	public final static FileType	XML				= new FileType(XML_TYPE, 1);

	public final static FileType	TEXT			= new FileType(TEXT_TYPE, 2);

	public final static FileType	USER_DEFINED	= new FileType(USER_DEFINED_TYPE, 3);

	/**************** End of Table ***************/

	/**
	 * Constructor for type format. Private method as does not need to be
	 * accessed since static final variables have been defined.
	 * 
	 * @param format
	 */
	private FileType(String format, int id)
	{
		this.fileType = format;
		this.id = id;
	}


	/**
	 * Overridden equals method to handle if format type matches
	 * 
	 * @param arg0
	 * @return true if both file types match, ignoring case
	 */
	@Override
	public boolean equals(Object arg0)
	{
		// equals ignores case, unlike BatchFileStatus.equals. hashCode is not overridden, so
		// hashed collections may not see equal instances as one.
		if (arg0 instanceof FileType)
		{
			FileType objFileFormat = (FileType) arg0;
			if (objFileFormat.fileType.equalsIgnoreCase(this.fileType))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the file type
	 */
	public String getFileType()
	{
		return fileType;
	}


	/**
	 * To string representation of the enumerated file type
	 */

	@Override
	public String toString()
	{
		return this.fileType;
	}

	/**
	 * To check that the file extension value passed in is one of the existing
	 * FileType defined in the table
	 * 
	 * @param extension
	 * @return the matching FileType, or USER_DEFINED if none matches
	 */
	public static FileType matchType(String extension)
	{
		// Any non-null extension other than xml or txt, in any case, maps to USER_DEFINED,
		// including "" and "userdefined".
		if (extension == null)
		{
			throw new IllegalArgumentException("extension argument cannot be null");
		}

		if (extension.equalsIgnoreCase(XML.getFileType()))
		{
			return XML;
		}
		else if (extension.equalsIgnoreCase(TEXT.getFileType()))
		{
			return TEXT;
		}
		else
		{
			return USER_DEFINED;

		}
	}

}
