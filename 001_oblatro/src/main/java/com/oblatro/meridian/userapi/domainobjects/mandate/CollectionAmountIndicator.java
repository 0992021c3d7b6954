/*
 * Enum of the two collection amount kinds, each holding one description string that toString,
 * getDescription and getValue all return, with getCollectionAmountIndicator turning such text back
 * into a constant.
 */
package com.oblatro.meridian.userapi.domainobjects.mandate;

public enum CollectionAmountIndicator {

	FIXED("Fixed"),
    VARIABLE("Variable");
	
	private CollectionAmountIndicator(String description){
		this.description = description;
	}

	public String getDescription(){
		return description;
	}
	
	private String description;
	
	
	
	/**
	 * Matches case-insensitively on the untrimmed text: "fixed" gives FIXED, but " Fixed" with a
	 * leading space gives null, as do any other text, null and blank input.
	 */
	public static CollectionAmountIndicator getCollectionAmountIndicator(String collectionAmountIndicator) {

		if(collectionAmountIndicator != null && collectionAmountIndicator.trim().length() > 0){
            if(collectionAmountIndicator.equalsIgnoreCase("Fixed")){
            	return FIXED;
            }
            if(collectionAmountIndicator.equalsIgnoreCase("Variable")){
            	return VARIABLE;
            }
            return null ;	
		}
        return null;
			
	}
	
	@Override 
	public String toString() {
		return this.description;
	}
	
	public String getValue() {
		return this.description;
	}
	
}
