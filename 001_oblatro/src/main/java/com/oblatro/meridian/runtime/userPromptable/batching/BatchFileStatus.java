/*
 * Defines a fixed set of nine batch-file status constants, each pairing a display string with an
 * integer id that exists so deserialization can map back to a constant. getBatchFileStatus turns
 * free text into a constant by case-insensitive match and falls back to UNDEFINED. readResolve
 * uses the id to replace a deserialized copy with the matching shared constant, so == comparisons
 * against the constants still hold after serialization. equals and hashCode look only at the
 * status string.
 */
package com.oblatro.meridian.runtime.userPromptable.batching;

import java.io.ObjectStreamException;
import java.io.Serializable;

@Deprecated
public class BatchFileStatus implements Serializable {

	private String status;

	/**
	 * Only readResolve reads this id; it must stay in step with the case labels there.
	 */
	private int id;

	/**
	 * Private so the static constants below are the only instances built in code; deserialized
	 * copies are swapped for them by readResolve.
	 */
	private BatchFileStatus(String status, int id) {
		this.status = status;
		this.id = id;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof BatchFileStatus) {
			BatchFileStatus objBatchFileStatus = (BatchFileStatus) obj;
			// The comparison is case-sensitive and ignores id, unlike the case-insensitive lookup
			// in getBatchFileStatus.
			return objBatchFileStatus.status.equals(status);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return status.hashCode();
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Tests the constants in a fixed order, e.g. "batched" returns BATCHED and "Pending" falls
	 * through to UNDEFINED, as does "Undefined" itself; only null throws.
	 */
	public static BatchFileStatus getBatchFileStatus(String status) {
		if (status == null) {
			throw new IllegalArgumentException("Status value cannot be null");
		}
		if (status.equalsIgnoreCase(RECEIVED.getStatus())) {
			return RECEIVED;
		}
		if (status.equalsIgnoreCase(REJECTED.getStatus())) {
			return REJECTED;
		}
		if (status.equalsIgnoreCase(TRANSMITTED.getStatus())) {
			return TRANSMITTED;
		}
		if (status.equalsIgnoreCase(UNBATCHED.getStatus())) {
			return UNBATCHED;
		}
		if (status.equalsIgnoreCase(ACCEPTED.getStatus())) {
			return ACCEPTED;
		}
		if (status.equalsIgnoreCase(BATCHED.getStatus())) {
			return BATCHED;
		}
		if (status.equalsIgnoreCase(ARCHIVED.getStatus())) {
			return ARCHIVED;
		}
		if (status.equalsIgnoreCase(DELETED.getStatus())) {
			return DELETED;
		}
		return UNDEFINED;
	}

	@Override
	public String toString() {
		return this.status;
	}

	private static final String FILE_RECEIVED = "Received";

	private static final String FILE_REJECTED = "Rejected";

	private static final String FILE_TRANSMITTED = "Transmitted";

	private static final String FILE_UNBATCHED = "Unbatched";

	private static final String FILE_ACCEPTED = "Accepted";

	private static final String FILE_BATCHED = "Batched";

	private static final String FILE_ARCHIVED = "Archived";

	private static final String FILE_DELETED = "Deleted";

	private static final String FILE_UNDEFINED = "Undefined";

	/**
	 * Ids run 1 to 9 and must match the readResolve switch, or a deserialized value resolves to
	 * the wrong constant.
	 */
	public static final BatchFileStatus RECEIVED = new BatchFileStatus(
			FILE_RECEIVED, 1);

	public static final BatchFileStatus REJECTED = new BatchFileStatus(
			FILE_REJECTED, 2);

	public static final BatchFileStatus TRANSMITTED = new BatchFileStatus(
			FILE_TRANSMITTED, 3);

	public static final BatchFileStatus UNBATCHED = new BatchFileStatus(
			FILE_UNBATCHED, 4);

	public static final BatchFileStatus ACCEPTED = new BatchFileStatus(
			FILE_ACCEPTED, 5);

	public static final BatchFileStatus BATCHED = new BatchFileStatus(
			FILE_BATCHED, 6);

	public static final BatchFileStatus ARCHIVED = new BatchFileStatus(
			FILE_ARCHIVED, 7);

	public static final BatchFileStatus DELETED = new BatchFileStatus(
			FILE_DELETED, 8);

	public static final BatchFileStatus UNDEFINED = new BatchFileStatus(
			FILE_UNDEFINED, 9);

	/**
	 * Id 9 has no case and, like any unknown id, reaches the UNDEFINED fallback.
	 */
	private Object readResolve() throws ObjectStreamException {
		switch (id) {

		case 1:
			return RECEIVED;
		case 2:
			return REJECTED;
		case 3:
			return TRANSMITTED;
		case 4:
			return UNBATCHED;
		case 5:
			return ACCEPTED;
		case 6:
			return BATCHED;
		case 7:
			return ARCHIVED;
		case 8:
			return DELETED;
		}
		return UNDEFINED;

	}

}
