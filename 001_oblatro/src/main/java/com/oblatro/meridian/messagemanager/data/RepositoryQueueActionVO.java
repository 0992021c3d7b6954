/*
 * Holds one queue's action settings and converts them between database-style rows, a flat indexed
 * map, an XML document and a list of RepositoryQueueAction domain objects. The list constructor
 * folds row maps into a comma-joined actionNames string, at most one action carrying a count, at
 * most one carrying an authenticate value, and a single limit-based flag. Each output method then
 * splits actionNames on commas and applies those values to each action in turn. Names found in
 * systemActionsList get an empty limit-based entry in the map and XML, and false in domain
 * objects. convertToMap and createImage need both actionNames and systemActionsList non-null,
 * getFieldNames needs actionNames, and toString needs the list.
 */
package com.oblatro.meridian.messagemanager.data;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.RepositoryQueueAction;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RepositoryQueueActionVO implements Serializable {
    public static final String _revision = "$Id: RepositoryQueueActionVO.java,v 1.2 2011-04-13 14:22:49 jdoe Exp $";
    private static final String NEWLINE = "\n";

    String queueName;
    /**
     * Comma-separated action names in row order, e.g. "send,receive"; every output method splits
     * on commas, so a name containing a comma would become two actions.
     */
    String actionNames;
    /**
     * Name of the one action whose positive count is kept; when several rows have a positive
     * count, the last one wins, and actionCountNameValue holds that count as a decimal string.
     */
    String actionCountName;
    String actionCountNameValue;
    /**
     * Same rule as the count pair: the last row with a positive authenticateAction names the
     * action, and the next field holds its value as a decimal string.
     */
    String authenticateAction;
    String authenticateActionValue;
    /**
     * One flag shared by all non-system actions; the row constructor writes "true" or "false",
     * while convertToMap and createDomainObjects accept only "Y" or "on", and createImage also
     * accepts "true", all ignoring case.
     */
    String limitBaseAction;
    List<String> systemActionsList; //for these actions the limit based action check box is grayed out
    
    /**
     * Starts with an empty system-action list so toString and the per-action list checks don't
     * meet null; every other field stays null until set.
     */
    public RepositoryQueueActionVO(){
        systemActionsList = new ArrayList<String>();
    }

    /**
     * Copies the arguments straight into the fields; the list is kept by reference, so later
     * changes the caller makes to it show through here.
     */
    public RepositoryQueueActionVO(String a_actionCountName,
            String a_actionCountNameValue, String a_actionNames,
            String a_authenticateAction,
            String a_authenticateActionValue, String a_limitBaseAction,
            String a_queueName, List<String> systemActionsList) {
        super();
        actionCountName = a_actionCountName;
        actionCountNameValue = a_actionCountNameValue;
        actionNames = a_actionNames;
        authenticateAction = a_authenticateAction;
        authenticateActionValue = a_authenticateActionValue;
        limitBaseAction = a_limitBaseAction;
        queueName = a_queueName;
        this.systemActionsList = systemActionsList;        
    }
	
	/**
	 * Each element of repositoryQueueActions must be a Map, with String values under queueName,
	 * actionName and limitBasedAction and numbers under actionCount and authenticateAction; a
	 * non-String value under a String key throws ClassCastException.
	 */
	public RepositoryQueueActionVO (List repositoryQueueActions, List<String> systemActionList)
	{
	    // Local accumulator that shadows the field; it reaches the field only at the end, so a
	    // null or empty input leaves actionNames null.
	    String actionNames = "";
	    
		if ((repositoryQueueActions != null) && (!repositoryQueueActions.isEmpty()) ) {
          
            Iterator rQAIter = repositoryQueueActions.iterator();
            while (rQAIter.hasNext()) {
                Map row = (Map)rQAIter.next();
                // queueName is taken from a row only while it is still blank, so the first row
                // that supplies one fixes it.
                if (Text.isBlank(this.queueName)) {
                    this.queueName = (String)row.get("queueName"); 
                }
                String actionName = (String)row.get("actionName"); 
                // Rows without an action name add nothing and leave every other field untouched.
                if (!Text.isBlank(actionName)) {
                    // The identity test against the literal holds only before the first append,
                    // because concatenation makes a new String; so a comma goes before every name
                    // but the first, e.g. "send" becomes "send,receive".
                    if (actionNames != "") 
                        actionNames += ",";
                    actionNames += actionName;
                    Object actionCountValue = row.get("actionCount");
                    if (null  != actionCountValue) {
                        //check for null in actionCountValue and convert to string
                        String aValue =  convertToStringValue(actionCountValue);
                        // convertToStringValue returns the very "" literal for zero, negative or
                        // unknown values, so this identity test passes only for a positive count;
                        // each later row with a positive count replaces the earlier name and
                        // value.
                        if (aValue !="") {
                            this.actionCountName = actionName;
                            this.actionCountNameValue = aValue;
                        }
                        
                    }
                    Object authenticateActionValue = row.get("authenticateAction");
                    if (null  != authenticateActionValue) {
                        String aValue =  convertToStringValue(authenticateActionValue);
                        if (aValue !="") {
                            this.authenticateAction= actionName;
                            this.authenticateActionValue = aValue;
                        }
                        
                    }
                    
                    //limit base Action true or false in db
                   String limitBased =(String)row.get("limitBasedAction") ;
                   // Rewritten on every row that has an action name, so the flag comes from the
                   // last such row: "Y" or "y" gives "true", and anything else, null included,
                   // gives "false".
                   if (!Text.isBlank(limitBased) && limitBased.equalsIgnoreCase("y")) {
                       this.limitBaseAction = "true"; //set to true
                   } else {
                       this.limitBaseAction = "false"; 
                   }
                }                 
            }
            this.actionNames = actionNames;
            
		}
		// Assigned even for empty input; a null list here makes toString, convertToMap and
		// createImage throw.
		this.systemActionsList = systemActionList;
	}
	  

	/**
	 * Writes one "key=value" line per field, then the system actions joined by commas with no
	 * trailing newline; a null actionNames prints as "null".
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();

	    buffer.append("queueName=" + queueName + NEWLINE);
	    buffer.append("actionNames=" + actionNames + NEWLINE);
	    buffer.append("actionCountName=" + actionCountName  + NEWLINE);
	    buffer.append("actionCountNameValue=" + actionCountNameValue + NEWLINE);
	    buffer.append("authenticateAction=" + authenticateAction + NEWLINE);
	    buffer.append("authenticateActionValue=" + authenticateActionValue + NEWLINE);
	    buffer.append("limitBaseAction=" + limitBaseAction  + NEWLINE);
	    buffer.append("limitBaseAction=");
	    
	    boolean first = true;
	    for (String elem : systemActionsList) {
            
            if (!first) {
                buffer.append(",");
            }
            buffer.append(elem);
            first = false;
        }
		return buffer.toString();
	}
	
	
	
	/**
	 * Flattens the bean into keys numbered from 1 in actionNames order. Example: actionNames
	 * "send,receive", actionCountName "receive", actionCountNameValue "5", limitBaseAction "on",
	 * system list ["send"] gives count 2, actionName1 "send", actionCount1 "", limitBaseAction1
	 * "", actionName2 "receive", actionCount2 "5", limitBaseAction2 true.
	 */
	public Map convertToMap() {
	    
	    Map valueObjMap = new HashMap();
	    int i = 1;
	    
	    valueObjMap.put("queueName", this.queueName);
	    // split drops trailing empty parts, so "a,b," counts 2, while an empty string still counts
	    // 1; count is stored as an Integer, and the loop below uses the same split so the
	    // numbering matches.
	    int size = this.actionNames.split(",").length;
	    valueObjMap.put("count", size);
	    
	    for (String  act: this.actionNames.split(",")) {
	        String actionName = "actionName" + i;
	        valueObjMap.put(actionName, act);
	        
	        if (act.equals(this.actionCountName)){
	            valueObjMap.put("actionCount" + i, actionCountNameValue);
	        }
	        else {
	            valueObjMap.put("actionCount" + i, "");
	        }
	        
	        if (act.equals(this.authenticateAction)) {
	            valueObjMap.put("authenticateActionValue" +i, this.authenticateActionValue);
	        }
	        else {
	            valueObjMap.put("authenticateActionValue" +i, "");
	        }
	        
	        // System actions get an empty string rather than a Boolean, so readers of the map must
	        // handle both value types under the limitBaseAction keys.
	        if (!systemActionsList.contains(act)) {
	            if (this.limitBaseAction != null && (this.limitBaseAction.equalsIgnoreCase("Y") || this.limitBaseAction.equalsIgnoreCase("on")) ) { 
                    valueObjMap.put("limitBaseAction" + i, true);
                }
                else {
                    valueObjMap.put("limitBaseAction" + i, false);
                }
	        }
	        else {
	            valueObjMap.put("limitBaseAction" + i, "");
	        }
	        
	        i++;
	    }
	    
	    return valueObjMap;
	}
	
	/**
	 * Lists the keys convertToMap writes, in the same order and numbering; for two actions:
	 * queueName,count,actionName1,actionCount1,authenticateActionValue1,limitBaseAction1,actionName2
	 * and so on, so the two methods must change together.
	 */
	public String getFieldNames() {
	    StringBuilder fieldNames = new StringBuilder();
	    int i = 1;
	    
	    fieldNames.append("queueName");
	    fieldNames.append(",count");
	    
	    for (String act: this.actionNames.split(",")) {
	        fieldNames.append(",actionName" + i);
	        fieldNames.append(",actionCount" + i);
	        fieldNames.append(",authenticateActionValue" + i);
	        fieldNames.append(",limitBaseAction" + i);
	        i++;
	    }
	    
	    return fieldNames.toString();    
	}
	
	 /**
	 * @param a_useCDATA
	 * @return String the XML image of this bean; values are wrapped in <![CDATA[ ]]> when a_useCDATA is true.
	 */
	public String createImage(boolean a_useCDATA)
	{
		// Produces a staticdata root holding a queuename element and, under actions, one action
		// element per name with actionname, actioncount, authenticateaction and limitbased
		// children; absent values become empty elements such as <actioncount/>.
		StringBuilder resultBuffer = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		resultBuffer.append(NEWLINE);
		resultBuffer.append("<staticdata>" + NEWLINE);
		resultBuffer.append("<queuename>");
		if (a_useCDATA) resultBuffer.append("<![CDATA[" +queueName+ "]]>");
		else resultBuffer.append(queueName);
		resultBuffer.append("</queuename>" + NEWLINE);
		resultBuffer.append("<actions>" + NEWLINE);
		String[] actionNamesArray = actionNames.split(",");
		for(int i = 0, size = actionNamesArray.length; i < size; i++)
		{
		    String actionName = actionNamesArray[i];
		    
		    if (!Text.isBlank(actionName)) { 
		        resultBuffer.append("<action>" + NEWLINE);
		        resultBuffer.append("<actionname>");
		        if (a_useCDATA) resultBuffer.append("<![CDATA[" +actionName+ "]]>");
		        else resultBuffer.append(actionName);
		        resultBuffer.append("</actionname>" + NEWLINE);
		        
		    }
		    // A count is written only for the named count action when its value is non-blank;
		    // every other action gets <actioncount/>.
		    if (actionName.equals(this.actionCountName) && !Text.isBlank(this.actionCountNameValue) ) {
		        resultBuffer.append("<actioncount>");
		         
		        if (Text.isBlank(this.actionCountNameValue)) {
		            if (a_useCDATA) resultBuffer.append("<![CDATA[" +0+ "]]>");
	                else resultBuffer.append(0);
		        }
		        else {
		            if (a_useCDATA) resultBuffer.append("<![CDATA[" +actionCountNameValue+ "]]>");
	                else resultBuffer.append(actionCountNameValue);
		        }
		        resultBuffer.append("</actioncount>" + NEWLINE);
		    }
		    else {
		        resultBuffer.append("<actioncount/>" + NEWLINE);
		    }
		    
		    if (actionName.equals(this.authenticateAction) && !Text.isBlank(this.authenticateActionValue) ) {
		        resultBuffer.append("<authenticateaction>");
		         
		        if (Text.isBlank(this.authenticateActionValue)) {
		            if (a_useCDATA) resultBuffer.append("<![CDATA[" +0+ "]]>");
	                else resultBuffer.append(0);
		        }
		        else {
		            if (a_useCDATA) resultBuffer.append("<![CDATA[" +authenticateActionValue+ "]]>");
	                else resultBuffer.append(authenticateActionValue);
	            }
		        resultBuffer.append("</authenticateaction>" + NEWLINE);
		    }
		    else {
		        resultBuffer.append("<authenticateaction/>" + NEWLINE);
		    }
		    
		    // Non-system actions get true or false, and system actions get <limitbased/>; because
		    // "true" is accepted here along with Y and on, the "true" written by the row
		    // constructor renders as true.
		    if (!systemActionsList.contains(actionName)) {
		        resultBuffer.append("<limitbased>");
		        if (this.limitBaseAction != null && (this.limitBaseAction.equalsIgnoreCase("Y") || this.limitBaseAction.equalsIgnoreCase("on") || this.limitBaseAction.equalsIgnoreCase("true")) ) { 
	                if (a_useCDATA) resultBuffer.append("<![CDATA[" +true+ "]]>");
	                else resultBuffer.append("true");
		            
		        }
		        else {
		            if (a_useCDATA) resultBuffer.append("<![CDATA[" +false+ "]]>");
                    else resultBuffer.append("false");
		            
		        }
		        resultBuffer.append("</limitbased>" + NEWLINE);
		    }
		    else {
		        resultBuffer.append("<limitbased/>" + NEWLINE);
		    }
	        //end of action tag
	        resultBuffer.append("</action>" + NEWLINE);
		}
		resultBuffer.append("</actions>" + NEWLINE);
		resultBuffer.append("</staticdata>");	
		return resultBuffer.toString();
	}
	
	/**
	 * Builds one RepositoryQueueAction per name in actionNames, stamping each with the queue name,
	 * the user's customer id and the webapp.applicationName property from the user's EjbConfig;
	 * returns null, not an empty list, when actionNames is blank.
	 */
	public List<RepositoryQueueAction> createDomainObjects(User user) {
	    List<RepositoryQueueAction> listOfObjs = new ArrayList<RepositoryQueueAction>(); 
	    EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
	    
	    if (!Text.isBlank(this.actionNames)) { 
    	    for (String  act: this.getActionNames().split(",")) {
        	    RepositoryQueueAction domainObject = new RepositoryQueueAction();
        	    domainObject.setQueueName(this.getQueueName());
        	    domainObject.setActionName(act);
        	    domainObject.setCustomerId(user.getCustomerId());
        	    domainObject.setApplicationName(ejbConfig.getProperty("webapp.applicationName"));
                    	    
        	    // Long.parseLong throws NumberFormatException unless the stored value is a whole
        	    // number, e.g. "5" parses but "5.0" does not; every other action gets 0.
        	    if (act.equals(this.getActionCountName()) && !Text.isBlank(this.getActionCountNameValue()) ) {
        	        domainObject.setActionCount(Long.parseLong(this.getActionCountNameValue()));
        	    }
        	    else {
        	        domainObject.setActionCount(new Long(0));
        	    }
        	    
        	    if (act.equals(this.getAuthenticateAction()) && !Text.isBlank(this.getAuthenticateActionValue()) ) {
        	        domainObject.setAuthenticateAction(Long.parseLong(this.getAuthenticateActionValue()));
        	    }
        	    else {
        	        domainObject.setAuthenticateAction(new Long(0));
        	    }
        	    
        	    //user defined actions
        	    if (!this.getSystemActionsList().contains(act)) {
        	        // Only "Y" or "on", ignoring case, count as set here; any other value, "true"
        	        // included, gives false, and so does every system action.
        	        if (this.getLimitBaseAction() != null && (this.getLimitBaseAction().equalsIgnoreCase("Y") || this.getLimitBaseAction().equalsIgnoreCase("on")) ) {
        	            domainObject.setLimitBased(true);
        	        }
        	        else {
        	            domainObject.setLimitBased(false);    
        	        }  
        	    }
        	    else {
        	        domainObject.setLimitBased(false);  
        	    }
        	    listOfObjs.add(domainObject);
    	    } 
    	    
    	    return listOfObjs;
        }
        return null;
	}
	
	/**
	 * Turns a numeric column value into a decimal string only when it is positive; zero,
	 * negatives, null and types other than Integer, Long or BigDecimal give the shared "" literal
	 * that the row constructor tests by identity.
	 */
	private String convertToStringValue(Object obj) {
	    String value = "";
	    
	    if (obj instanceof Integer) {
            int authActionValue =(Integer)obj;
            if (authActionValue > 0 ) {
                value = String.valueOf(authActionValue);
            }
        } 
        
        else if (obj instanceof Long) {
            long authActionValue =(Long)obj;
            if (authActionValue > 0 ) {
                value = String.valueOf(authActionValue);
            }
        }
        
        else if (obj instanceof BigDecimal) {
            BigDecimal authActionValue =(BigDecimal)obj;
            // The test uses the truncated int part, so 0.5 yields "" while 2.5 yields "2.5".
            if (authActionValue.intValue() > 0 ) {
                value = String.valueOf(authActionValue);
            }
        }
        return value;
        
	}
	

	

	
    /**
     * @return the queueName
     */
    public String getQueueName() {
        return this.queueName;
    }

    /**
     * @return the actionNames
     */
    public String getActionNames() {
        return this.actionNames;
    }

    /**
     * @return the actionCountName
     */
    public String getActionCountName() {
        return this.actionCountName;
    }

    /**
     * @return the actionCountNameValue
     */
    public String getActionCountNameValue() {
        return this.actionCountNameValue;
    }

    /**
     * @return the authenticateAction
     */
    public String getAuthenticateAction() {
        return this.authenticateAction;
    }

    /**
     * @return the authenticateActionValue
     */
    public String getAuthenticateActionValue() {
        return this.authenticateActionValue;
    }

    /**
     * @return the limitBaseAction
     */
    public String getLimitBaseAction() {
        return this.limitBaseAction;
    }

    /**
     * @param queueName the queueName to set
     */
    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    /**
     * @param actionNames the actionNames to set
     */
    public void setActionNames(String actionNames) {
        // Drives every output method; names are split on commas only, so any spaces around them
        // stay part of each name.
        this.actionNames = actionNames;
    }

    /**
     * @param actionCountName the actionCountName to set
     */
    public void setActionCountName(String actionCountName) {
        this.actionCountName = actionCountName;
    }

    /**
     * @param actionCountNameValue the actionCountNameValue to set
     */
    public void setActionCountNameValue(String actionCountNameValue) {
        // createDomainObjects parses this with Long.parseLong when its action is present, so it
        // must hold whole-number digits.
        this.actionCountNameValue = actionCountNameValue;
    }

    /**
     * @param authenticateAction the authenticateAction to set
     */
    public void setAuthenticateAction(String authenticateAction) {
        this.authenticateAction = authenticateAction;
    }

    /**
     * @param authenticateActionValue the authenticateActionValue to set
     */
    public void setAuthenticateActionValue(String authenticateActionValue) {
        this.authenticateActionValue = authenticateActionValue;
    }

    /**
     * @param limitBaseAction the limitBaseAction to set
     */
    public void setLimitBaseAction(String limitBaseAction) {
        this.limitBaseAction = limitBaseAction;
    }

    /**
     * @return the systemActionsList
     */
    public List<String> getSystemActionsList() {
        // Returns the stored list itself, so changes made through it alter the system-action
        // checks in every output method.
        return this.systemActionsList;
    }

    /**
     * @param systemActionsList the systemActionsList to set
     */
    public void setSystemActionsList(List<String> systemActionsList) {
        this.systemActionsList = systemActionsList;
    }

	    

}
