package com.oblatro.meridian.userapi.csm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This will hold the CSM validation result.
 */
public class CSMValidationResult implements Serializable{
    //Valid
    private boolean valid;
    
    // This will hold all the validation details
    private List<ValidationDetail> detailList = new ArrayList<>();
    
    /**
     * It will add the details the validation result.
     */
    public void addDetails (String key,String value){
        // Details are only appended; repeated keys are kept as separate entries in the order
        // added.
        detailList.add(new ValidationDetail(key,value));
    }
    
    /**
     * Returns the live list, so callers that add to it change this result too.
     */
    public List<ValidationDetail> getDetails(){
        return detailList;
    }
    /**
     * valid is false until setValid is called, so a new result counts as failed.
     */
    public boolean isValid() {
        return valid;
    }
    public void setValid(boolean valid) {
        this.valid = valid;
    }
    
}
