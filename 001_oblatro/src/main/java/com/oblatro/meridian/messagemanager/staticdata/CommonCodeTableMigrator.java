/*
 * Applies an approved or rejected change to a general code table through the facade. On reject it
 * only releases any linked rule criteria and returns true. On approval it marks the data field map
 * as coming from a migrate action, updates default settlement instructions for the
 * stdSettlementInst table, then inserts, updates or deletes a row according to the action code.
 * Field values come from getFieldValue, which checks the record key map before the data field map,
 * so migrate must have filled both maps first. The listed checked exceptions are printed and make
 * the result false.
 */
package com.oblatro.meridian.messagemanager.staticdata;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.ejb.ValidationException;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.CodeTable;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;

import org.apache.log4j.Logger;

/**
 * Implementation of StaticDataMigrator.
 */
public class CommonCodeTableMigrator extends StaticDataMigrator	{

	/**
	 * Revision.
	 */
	public static final String _revision = "$Id: CommonCodeTableMigrator.java,v 1.2 2011-04-13 14:22:27 jdoe Exp $";	

	private static final Logger logger = Logger.getLogger(CommonCodeTableMigrator.class);

	/**
	 * 
	 * @param user
	 * @param mmFacade
	 * @param codeTableId
	 * @param codeTable
	 */
	public CommonCodeTableMigrator(User user, MessageManagerFacade mmFacade, String codeTableId, CodeTable codeTable) {
		super(user, mmFacade, codeTableId, codeTable);
	}

	/**
	 * Execute  operation on table.
	 * {@inheritDoc}
	 */
	@Override
	public boolean doMigrate() {
		// Becomes true only if every facade call in the try block completes.
		boolean migrationSuccess = false;

		// if the action was a reject ...
		if (authoriseAction == false) {
			// ... release any associated rule ...
			String ruleCriteriaID = getFieldValue("ruleCriteriaID");
			String ruleName = getFieldValue("ruleName");
			// Criteria are released only when an ID is present; ruleName may still be null.
			if (Text.isBlank(ruleCriteriaID) == false) {
				try {
					// A remote failure here is printed, and the reject path still returns true.
					mmFacade.releaseCriteria(user, ruleCriteriaID, ruleName);
				}
				catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			// ... and do nothing
			return true;
		}

		// The page-by field name comes from the code table definition; if it is null,
		// getFieldValue returns null and pageByValue is null.
		String pageByValueFieldName = codeTable.getPageBy();
		String pageByValue = getFieldValue(pageByValueFieldName);
		
		logger.debug("CommonCodeTableMigrator.doMigrate : pageByValueFieldName = " + pageByValueFieldName);
 		logger.debug("CommonCodeTableMigrator.doMigrate : pageByValue = " + pageByValue);
 		logger.debug("CommonCodeTableMigrator.doMigrate : action = " + action);

 		// put a field into the map that tells the audit trail we came from popup migrate and should write out a
 		// static data audit record
 		dataFieldMap.put("<FROM_MIGRATE_ACTION>", "TRUE");

		try	{
			// if working on stdSettlementInst code table and defaultSsi is set, then update the default SSIs
			if (codeTableId.equals("stdSettlementInst")) {
				// This update runs before the row change, so if it throws, the insert, amend or
				// delete is not attempted and the result is false.
				String defaultSsi = getFieldValue("defaultSsi");
				if (!Text.isBlank(defaultSsi)) {
					mmFacade.updateDefaultsForSSIs(user, "stdSettlementInst", getFieldValue("hostGroupId"), pageByValue, getFieldValue("isoCurrencyCode"), 
							getFieldValue("ssiType"), getFieldValue("productType"), getFieldValue("method"), getFieldValue("direction"));
				}
			}
			
	 		// Action codes are "I", "A" and "D"; any other code changes nothing but still reaches
	 		// the success flag.
	 		if (action.equals(ACTION_INSERT)) {
	 			logger.debug("CommonCodeTableMigrator.doMigrate : calling mmFacade.insertCodeTableValue");
	 			mmFacade.insertCodeTableValue(user, codeTableId, pageByValue, dataFieldMap);
	 		}
	 		else if (action.equals(ACTION_AMEND)) {
	 			
	 			String primaryKeyFieldName = codeTable.getPrimaryKey();
	 			// The label argument does not affect the lookup; the value is found by the primary
	 			// key field name alone.
	 			String primaryKeyValue = getFieldValue(primaryKeyFieldName, "primaryKey");
	 			
	 			logger.debug("CommonCodeTableMigrator.doMigrate : AMEND : primaryKeyFieldName = " + primaryKeyFieldName);
	 			logger.debug("CommonCodeTableMigrator.doMigrate : AMEND : primaryKeyValue = " + primaryKeyValue);
	 			
	 			mmFacade.updateCodeTableValue(user, codeTableId, pageByValue, primaryKeyValue, dataFieldMap);
	 		}
	 		else if (action.equals(ACTION_DELETE)) {

	 			String primaryKeyFieldName = codeTable.getPrimaryKey();
	 			String primaryKeyValue = getFieldValue(primaryKeyFieldName, "primaryKey");
	 			
	 			logger.debug("CommonCodeTableMigrator.doMigrate : DELETE : primaryKeyFieldName = " + primaryKeyFieldName);
	 			logger.debug("CommonCodeTableMigrator.doMigrate : DELETE : primaryKeyValue = " + primaryKeyValue);
 		
	 			mmFacade.deleteCodeTableValue(user, codeTableId, pageByValue, primaryKeyValue, dataFieldMap);
	 		}

	 		// Reached only after the selected facade call, and the default update if one ran,
	 		// completed without exception.
	 		migrationSuccess = true;
		}
		catch (RemoteException e)
		{
			// The three catches share one outcome: the trace is printed and false is returned.
			e.printStackTrace();
		}
		catch (ValidationException e)
		{
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		return migrationSuccess;
	}
}
