package com.oblatro.meridian.userapi.dataaccess.eiscd;

import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlus;

/**
 * Bean for holding the criteria of a search of the EISCD bank directory by sorting code
 */
public class QBEEiscdCriteria extends QBEBankDirectoryPlus {
	
	/**
	 * This field hides the parent's sorting code, so the parent's getter and setter never see
	 * values stored here.
	 */
	private String sortingCode;

	@Override
	public String getSortingCode() {
		return sortingCode;
	}

	@Override
	public void setSortingCode(String sortingCode) {
		this.sortingCode = sortingCode;
	}
	
	

}
