package com.oblatro.meridian.runtime.userapi.batching;

import java.io.Serializable;

/**
 * Fixed set of batch file statuses. The private constructor restricts
 * instantiation to the constants defined in this class.
 */
@Deprecated
public class BatchFileStatus implements Serializable
{
	/**
	 * Only status takes part in equals; id is stored but never read by any method here.
	 */
	private String					status;
	private int					id;

	private final static String	FILE_RECEIVED		= "Received";
	private final static String	FILE_REJECTED		= "Rejected";
	private final static String	FILE_TRANSMITTED	= "Transmitted";
	private final static String	FILE_UNBATCHED		= "Unbatched";
	private final static String	FILE_ACCEPTED		= "Accepted";
	private final static String	FILE_BATCHED		= "Batched";
	private final static String	FILE_ARCHIVED		= "Archived";
	private final static String	FILE_DELETED		= "Deleted";
	private final static String	FILE_UNDEFINED		= "Undefined";

	/** Begin Table */

	public final static BatchFileStatus	RECEIVED	= new BatchFileStatus(FILE_RECEIVED, 1);

	public final static BatchFileStatus	REJECTED	= new BatchFileStatus(FILE_REJECTED, 2);

	public final static BatchFileStatus	TRANSMITTED	= new BatchFileStatus(FILE_TRANSMITTED, 3);

	public final static BatchFileStatus	UNBATCHED	= new BatchFileStatus(FILE_UNBATCHED, 4);

	public final static BatchFileStatus	ACCEPTED	= new BatchFileStatus(FILE_ACCEPTED, 5);

	public final static BatchFileStatus	BATCHED		= new BatchFileStatus(FILE_BATCHED, 6);

	public final static BatchFileStatus	ARCHIVED	= new BatchFileStatus(FILE_ARCHIVED, 7);

	public final static BatchFileStatus	DELETED		= new BatchFileStatus(FILE_DELETED, 8);

	/**
	 * UNDEFINED is the fallback returned by getBatchFileStatus for any text that matches no other
	 * constant.
	 */
	public final static BatchFileStatus	UNDEFINED	= new BatchFileStatus(FILE_UNDEFINED, 9);

	/** End Table */

	/**
	 * Private Constructor to limit instantiation. To use an instance of this
	 * class the constant variables must be accessed.
	 * 
	 * @param status
	 * @param fileLineNo
	 */
	private BatchFileStatus(String status, int fileLineNo)
	{
		this.status = status;
		this.id = fileLineNo;
	}

	/**
	 * Overriding default equals method that matches the status
	 * 
	 * @param arg0
	 * @return boolean
	 */
	@Override
	public boolean equals(Object arg0)
	{
		// equals compares status case-sensitively, while getBatchFileStatus matches
		// case-insensitively. hashCode is not overridden, so equal instances built by
		// deserialization may hash differently.
		if (arg0 instanceof BatchFileStatus)
		{
			BatchFileStatus objBatchFileStatus = (BatchFileStatus) arg0;
			return objBatchFileStatus.status.equals(this.status);
		}
		return false;
	}

	/**
	 * The method will return the BatchFileStatus Status which is private
	 * 
	 * @return the status as a String
	 */
	public String getStatus()
	{
		return status;
	}

	/**
	 * Method returns the constant whose value matches the given status.
	 * 
	 * @param status
	 * @return the matching BatchFileStatus, or UNDEFINED if none matches
	 */
	public static BatchFileStatus getBatchFileStatus(String status)
	{
		// Null is rejected up front because every later branch calls equalsIgnoreCase on it.
		if (status == null)
		{
			throw new IllegalArgumentException("Status value cannot be null");
		}
		else if (status.equalsIgnoreCase(BatchFileStatus.RECEIVED.getStatus()))
		{
			return RECEIVED;
		}
		else if (status.equalsIgnoreCase(BatchFileStatus.REJECTED.getStatus()))
		{
			return REJECTED;
		}
		else if (status.equalsIgnoreCase(BatchFileStatus.TRANSMITTED.getStatus()))
		{
			return TRANSMITTED;
		}
		else if (status.equalsIgnoreCase(BatchFileStatus.UNBATCHED.getStatus()))
		{
			return UNBATCHED;
		}
		else if (status.equalsIgnoreCase(BatchFileStatus.ACCEPTED.getStatus()))
		{
			return ACCEPTED;
		}
		else if (status.equalsIgnoreCase(BatchFileStatus.BATCHED.getStatus()))
		{
			return BATCHED;
		}
		else if (status.equalsIgnoreCase(BatchFileStatus.ARCHIVED.getStatus()))
		{
			return ARCHIVED;
		}
		else if (status.equalsIgnoreCase(BatchFileStatus.DELETED.getStatus()))
		{
			return DELETED;
		}
		else
		{
			return UNDEFINED;
		}
	}

	/**
	 * Declaring the toString to ensure that it returns the status
	 * 
	 * @return BatchFileStatus as a string object
	 */
	@Override
	public String toString()
	{
		return status;
	}
}
