/*
 * Carries one reference-data version record: four string fields for the data, its date, the upload
 * date and the uploader's name, set and read through plain accessors. toString renders them
 * together with the id inherited from AbstractDomainObject. Dates stay as strings, so no format is
 * checked here.
 */
package com.oblatro.meridian.userapi.domainobjects.swiftref;

import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;

public class SwiftRefDataVersion extends AbstractDomainObject {

    public SwiftRefDataVersion() {
    }

    private String swiftRefData;
    private String dataDate;  
    private String uploadDate;      
    private String uploadUserName;    


    /**
     * Returns 0 for every instance, so this value cannot tell one version record from another.
     */
    public long getDomainObjectIdentifier() 
    {
        return 0;
    }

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

	public String getUploadUserName() {
		return uploadUserName;
	}

	public void setUploadUserName(String uploadUserName) {
		this.uploadUserName = uploadUserName;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		// The output spans several lines, one "Name= value" per field, and is closed by "]"; a
		// null field prints as the word null.
		builder.append("SwiftRefDataVersion[ \n");

		builder.append("Id= " + this.getId() + "\n");

		if (this.getSwiftRefData() != null) {
			builder.append("SwiftRefData= " + this.getSwiftRefData() + "\n");
		} else {
			builder.append("SwiftRefData= null\n");
		}

		if (this.getDataDate() != null) {
			builder.append("DataDate= " + this.getDataDate() + "\n");
		} else {
			builder.append("DataDate= null\n");
		}

		if (this.getUploadDate() != null) {
			builder.append("UploadDate= " + this.getUploadDate() + "\n");
		} else {
			builder.append("UploadDate= null\n");
		}

		if (this.getUploadUserName() != null) {
			builder.append("UploadUserName= " + this.getUploadUserName() + "\n");
		} else {
			builder.append("UploadUserName= null\n");
		}

		builder.append("]");

		return builder.toString();
	}

	

	
}
