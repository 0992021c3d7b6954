package com.oblatro.meridian.userapi.csm.target2;

import com.oblatro.meridian.userapi.csm.rtgs.RTGSDirectoryEntry;
import com.oblatro.meridian.userapi.csm.rtgs.RTGSDirectoryLookup;

import java.util.Date;

/**
 * This interface prescribes a read-only lookup functionality into a fixed set of TARGET2 directory contact details
 */

public interface Target2DirectoryLookup extends RTGSDirectoryLookup{

	/**
	 * valueDate selects the directory entry valid on that date and may be null when the message
	 * has no value date.
	 */
	public RTGSDirectoryEntry getDirectoryEntry(String bic,Date valueDate);	

	
}
