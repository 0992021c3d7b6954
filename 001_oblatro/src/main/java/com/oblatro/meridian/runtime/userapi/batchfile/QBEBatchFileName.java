package com.oblatro.meridian.runtime.userapi.batchfile;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Class used for QBE with the fileName
 */

public class QBEBatchFileName extends AbstractQueryByExample {
	
	/**
	 * The file name to match; it is null until set.
	 */
	private String  batchFileName;

	/**
	 * @return Returns the batchFileName.
	 */
	public String getBatchFileName() {
		return batchFileName;
	}

	/**
	 * @param batchFileName The batchFileName to set.
	 */
	public void setBatchFileName(String batchFileName) {
		this.batchFileName = batchFileName;
	}
	
}
