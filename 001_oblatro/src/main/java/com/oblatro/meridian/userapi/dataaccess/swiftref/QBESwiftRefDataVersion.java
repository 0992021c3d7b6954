/*
 * Query-by-example holder for version rows. SwiftRefDataVersionDA.find reads only swiftRefData
 * from it to pick the newest row, so dataDate and uploadDate have no effect on that finder.
 */
package com.oblatro.meridian.userapi.dataaccess.swiftref;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBESwiftRefDataVersion extends
		AbstractQueryByExample{
	private String		swiftRefData;
	private String		dataDate;
	private String		uploadDate;
	
	public QBESwiftRefDataVersion(){}
	
	public String getSwiftRefData() {
		return swiftRefData;
	}
	public void setSwiftRefData(String swiftRefData) {
		this.swiftRefData = swiftRefData;
	}
	public String getDataDate() {
		return dataDate;
	}
	public void setDataDate(String dataDate) {
		this.dataDate = dataDate;
	}
	public String getUploadDate() {
		return uploadDate;
	}
	public void setUploadDate(String uploadDate) {
		this.uploadDate = uploadDate;
	}
}
