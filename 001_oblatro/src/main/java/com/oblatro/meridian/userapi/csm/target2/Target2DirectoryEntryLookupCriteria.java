package com.oblatro.meridian.userapi.csm.target2;

import com.oblatro.meridian.userapi.csm.rtgs.RTGSDirectoryLookUpCriteria;

import java.util.Date;

/**
 * This is a custom lookup Details for Target2Directory
 *
 */

public class Target2DirectoryEntryLookupCriteria implements RTGSDirectoryLookUpCriteria {

    /**
     * Both fields start null until set.
     */
    private String bic;
    private Date valueDate;
 
    
    /**
     * Method to get BIC
     * @return  String
     */
    public String getBic() {
    	return bic;
    }

    /**
     * Method to set BIC
     * @param bic
     */
    public void setBic(String bic) {
    	this.bic = bic;
    }
    
    /**
     * Method to get value date
     * @return  Date
     */
    public Date getValueDate() {
    	return valueDate;
    }

    /**
     * Method to set value date
     * @param valueDate
     */
    public void setValueDate(Date valueDate) {
    	this.valueDate = valueDate;
    }
}
