package com.oblatro.meridian.messagemanager.staticdata;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.ejb.StaticDataHelper;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.CodeTable;
import com.oblatro.meridian.util.xml.XMLtoMapConverter;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Abstract base class.
 * Implemented by: {@link CommonCodeTableMigrator},
 * {@link QueueActionMigrator}
 * and {@link TemplateMigrator}.
 */
public abstract class StaticDataMigrator 
{

	/**
	 * Revision.
	 */
	public static final String _revision = "$Id: StaticDataMigrator.java,v 1.3 2011-09-07 12:05:38 asmith Exp $";
		
    private static final Logger logger = Logger.getLogger(StaticDataMigrator.class);
    
	protected User user;
	protected MessageManagerFacade mmFacade;
	protected CodeTable codeTable;
	protected String codeTableId;
	protected Map workDataMap;
	protected String recordKey;
	protected String action;
	protected String dataField;
	protected boolean authoriseAction;
	
	protected Map recordKeyMap;
	protected Map dataFieldMap;

	protected static final String ACTION_INSERT = "I";
	protected static final String ACTION_AMEND = "A";
	protected static final String ACTION_DELETE = "D";

	/**
	 * Constructor.
	 * @param user user
	 * @param mmFacade mmFacade
	 * @param codeTableId code table id
	 * @param codeTable code table
	 */
	public StaticDataMigrator(User user, MessageManagerFacade mmFacade, String codeTableId, CodeTable codeTable) 
	{
		this.user = user;
		this.mmFacade = mmFacade;
		this.codeTableId = codeTableId;
		this.codeTable = codeTable;
	}
	
	/**
	 * Extract fields from WorkDataMap 
	 */
	private void extractDataFields()
	{
		recordKey = (String)workDataMap.get("recordKey");
		action = (String)workDataMap.get("action");
		dataField = (String)workDataMap.get("dataField");
		if(workDataMap.get("authoriseAction") == null) {
			authoriseAction = false;
		} else {
			authoriseAction = (Boolean) workDataMap.get("authoriseAction");
		}
	}

	/**
	 * migrate. A single concrete implementation depending on the code table to be worked on
	 * must be implemented on a case by case basis. The work data provided details
	 * the work that needs to be done on the data.
	 */
 	public boolean migrate(Map workDataMap) {
		
		boolean migrateSuccess = false;

		this.workDataMap = workDataMap;
		
		// extract data fields out from the map
		extractDataFields();
		
		// extract map of recordKey fields
		recordKeyMap = StaticDataHelper.extractRecord(recordKey);
		
		// extract map of dataField fields
		if (!codeTableId.equals("assignQueueAction")) {
			XMLtoMapConverter xmlConverter = new XMLtoMapConverter(true, "staticdata");
			dataFieldMap = xmlConverter.convert(dataField, true, "staticdata");
		}
		
		migrateSuccess = doMigrate();

		return migrateSuccess;
	}

	/**
	 * Abstract declaration.  Code tables need to implement this depending on the operation to perform.
	 */
	public abstract boolean doMigrate();
	
	/**
	 * Convenience method that looks up value of field, that may be in the RecordKey map or the DataField map, and returns it.
	 * @param fieldName
	 * @return the field value, or null if fieldName is null
	 */
	protected String getFieldValue(String fieldName) {
		return getFieldValue(fieldName, fieldName);
	}
	
	/**
	 * Convenience method that looks up value of field, that may be in the RecordKey map or the DataField map, and returns it.
	 * @param fieldName
	 * @param fieldLabel
	 * @return the field value, or null if fieldName is null
	 */
	protected String getFieldValue(String fieldName, String fieldLabel) {

		String value = null;
		
		if (fieldName != null) {
			if (recordKeyMap.containsKey(fieldName)) {
				value = (String) recordKeyMap.get(fieldName);
			}
			else {
				// otherwise look the field up in the dataFieldMap
				value = (String) dataFieldMap.get(fieldName);
			}
		}
		return value;
	}
	
}
