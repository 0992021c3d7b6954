package com.oblatro.meridian.runtime.userapi.batchfile;

import com.oblatro.meridian.messagemanager.config.AppContextManager;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Provides information on the Batch File errors
 * 
 */
public class BatchFileErrorCode implements Serializable {
	
	private String errorKey;
	private String errorCode;
	private String errorDescription;
	private String formattedErrorDescription;
	
	//The cache for the error codes in the BATCHFILEERRORCODE table.
	private static final Map batchFileErrorCodeCache = new WeakHashMap();
		
	/**
	 * Constructs a BatchFileErrorCode object
	 */
	public BatchFileErrorCode() {
		
	}
	
	/**
	 * Initializes Batch File error code with the properties
	 * 
	 * @param errorKey
	 * @param errorCode
	 * @param errorDescription
	 */
	public BatchFileErrorCode(String errorKey, String errorCode,
			String errorDescription) {
		
		// Key and code must both be non-blank. The key is checked first, so when both are blank
		// the key error is reported. The description may be null.
		if(errorKey !=null && errorKey.trim().length() > 0) {
			if(errorCode != null && errorCode.trim().length() > 0) {
	            this.errorKey = errorKey;
	    		this.errorCode = errorCode;
	    		this.errorDescription = errorDescription;
			}
			else {			
				throw new IllegalArgumentException("Batch File error Code cannot be null or empty");
			}
		}
		else {
			throw new IllegalArgumentException("Batch File error key cannot be null or empty");
		}
	}
		
	/**
	 * @return errorCode of this BatchFileErrorCode
	 */
	public String getErrorCode() {
		return errorCode;
	}
    
	/**
	 * @return errorDescription of this BatchFileErrorCode
	 */
	public String getErrorDescription() {
		return errorDescription;
	}
    
	/**
	 * @return errorKey of this BatchFileErrorCode
	 */
	public String getErrorKey() {
		return errorKey;
	}
    /**
     * 
     * @param errorCode
     */
    public void setErrorCode(String errorCode) {
		
		// Blank or null codes are rejected, keeping the same rule the constructor enforces.
		if(errorCode != null && errorCode.trim().length() > 0) {
    		this.errorCode = errorCode;
		}
		else {			
			throw new IllegalArgumentException("Batch File error Code cannot be null or empty");
		}
    }
    
    /**
     * 
     * @param errorDescription
     */
    public void setErrorDescription(String errorDescription) {
    	this.errorDescription = errorDescription;
    }
    
    /**
     * 
     * @param errorKey
     */
    public void setErrorKey(String errorKey) {
    	// The key is the cache lookup key, so a blank or null key is rejected.
    	if(errorKey !=null && errorKey.trim().length() > 0) {
            this.errorKey = errorKey;
		}
		else {
			throw new IllegalArgumentException("Batch File error key cannot be null or empty");
		}
    }

	/**
	 * @return the formattedErrorDescription
	 */
	public String getFormattedErrorDescription() {
		return formattedErrorDescription;
	}

	/**
	 * @param formattedErrorDescription the formattedErrorDescription to set
	 */
	public void setFormattedErrorDescription(String formattedErrorDescription) {
		this.formattedErrorDescription = formattedErrorDescription;
	}
	
	/**
	 * Get the Batch File Error Code from the database BATCHFILEERRORCODE table.
	 * 
	 * @param batchFileErrorKey
	 * @return BatchFileErrorCode which contains error code and description for the key retrieved from the table.
	 */
	public static BatchFileErrorCode getBatchFileErrorCode(String batchFileErrorKey) {
		
		// Check if the cache is empty, in that case load the datastructure with the values from the table
		if((batchFileErrorCodeCache == null) || (batchFileErrorCodeCache.isEmpty())){
			BatchFileErrorCodeDA objBatchFileErrorCodeDA = (BatchFileErrorCodeDA) AppContextManager
			.getBean(BatchFileErrorCodeDA.class);

			List batchFileErrorCodeList =  objBatchFileErrorCodeDA.find();
			if((batchFileErrorCodeList != null) && (!(batchFileErrorCodeList.isEmpty()))) {
				BatchFileErrorCode objBatchFileErrorCode = null;
				Iterator batchFileErrorCodeItr = batchFileErrorCodeList.iterator();
				
				while(batchFileErrorCodeItr.hasNext()) {
					objBatchFileErrorCode = (BatchFileErrorCode)batchFileErrorCodeItr.next();
					// A later row with the same ERRORKEY overwrites an earlier one.
					batchFileErrorCodeCache.put(objBatchFileErrorCode.getErrorKey(),objBatchFileErrorCode);	
				}			
			}
		}
		
		// If the cache does not contain the requested key, read it from the table; fail if it is not defined there.
		if(!(batchFileErrorCodeCache.containsKey(batchFileErrorKey))) {
			BatchFileErrorCodeDA objBatchFileErrorCodeDA = (BatchFileErrorCodeDA) AppContextManager
			.getBean(BatchFileErrorCodeDA.class);

			BatchFileErrorCode objBatchFileErrorCode = objBatchFileErrorCodeDA.read(batchFileErrorKey); 
			
			if(objBatchFileErrorCode == null) {
				// An unknown key fails loudly instead of returning null.
				throw new IllegalArgumentException("Unable to find BatchFile Error code for the key "+batchFileErrorKey+ ". The key should be defined in the BatchFileErrorCode table in the database");
			}
			// The cache holds the requested key string. This may be a different String instance
			// from the one inside the stored object.
			batchFileErrorCodeCache.put(batchFileErrorKey,objBatchFileErrorCode);
		}
		
		// The entry could in principle be collected between put and get, since the map holds keys
		// only weakly.
		return (BatchFileErrorCode)batchFileErrorCodeCache.get(batchFileErrorKey);
		
	}
}
