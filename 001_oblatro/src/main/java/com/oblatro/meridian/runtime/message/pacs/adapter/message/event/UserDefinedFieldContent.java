package com.oblatro.meridian.runtime.message.pacs.adapter.message.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * User defined field container
 * comprise of the list of user defined fields retrieved from the 
 * pacs messages(element <Addtl> and <AddtlInf>)
 */
public class UserDefinedFieldContent {
	
	//Comprise of UserDefinedFieldDefinition objects
	private List<UserDefinedFieldDefinition> userDefinedFieldDefinitionList;
	
	/**
	 * Add an object in the list, which are essentially <Addtl> <AddtlInf>
	 * elements present in the payload
	 * 
	 * @param userDefinedFieldDefinition
	 */
	public void add(UserDefinedFieldDefinition userDefinedFieldDefinition){
		// The list is created lazily, so getUserDefinedFieldDefinitionList returns null until
		// something is added.
		if(userDefinedFieldDefinitionList == null){
			userDefinedFieldDefinitionList = new ArrayList<UserDefinedFieldDefinition>();
		}
		userDefinedFieldDefinitionList.add(userDefinedFieldDefinition);
	}
	
	/**
	 * Convenience method to directly populate the name and value pair
	 * 
	 * @param name
	 * @param value
	 */
	public void add(String name, String value){
		if(userDefinedFieldDefinitionList == null){
			userDefinedFieldDefinitionList = new ArrayList<UserDefinedFieldDefinition>();
		}
		// The null check above is repeated by the delegated add, so it has no extra effect.
		add(new UserDefinedFieldDefinition(name,value));
	}
	
	/**
	 * Getter for returning the list of UserDefinedFieldDefinitionLis
	 * @return
	 */
	public List<UserDefinedFieldDefinition> getUserDefinedFieldDefinitionList() {
		return userDefinedFieldDefinitionList;
	}

	/**
	 * Having Setter in case required
	 * 
	 * @param userDefinedFiledDefinitionList
	 */
	void setUserDefinedFieldDefinitionList(
			List<UserDefinedFieldDefinition> userDefinedFiledDefinitionList) {
		this.userDefinedFieldDefinitionList = userDefinedFiledDefinitionList;
	}
	
	/**
	 * Can be used to retrieve the name, value pair in Map format 
	 * but need to be cautious about duplicate node present n object 
	 * 
	 * @return
	 */
	public Map<String, String> getUserDefinedFieldDefinitionMap() {
		
		// Stays null when the list is null or empty, so callers must check for null rather than
		// emptiness.
		Map<String, String> userDefinedFieldMap = null;

		if (userDefinedFieldDefinitionList != null && !userDefinedFieldDefinitionList.isEmpty()) {
			userDefinedFieldMap = new HashMap<String, String>();
			for (UserDefinedFieldDefinition u : userDefinedFieldDefinitionList) {
				// Later entries with the same name overwrite earlier ones, so for duplicates only
				// the last value survives; iteration order of the result is not the list order.
				userDefinedFieldMap.put(u.getName(),u.getValue());
			}
		}

		return userDefinedFieldMap;
	}
}
