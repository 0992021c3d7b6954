package com.oblatro.meridian.messagemanager.staticdata;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.ejb.ValidationException;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.CodeTable;
import com.oblatro.meridian.userapi.domainobjects.StaticDataAudit;

import java.rmi.RemoteException;

import org.apache.log4j.Logger;

/**
 * Implementation of StaticDataMigrator.
 */
public class TemplateMigrator extends StaticDataMigrator	{

	/**
	 * Revision.
	 */
	public static final String _revision = "$Id: TemplateMigrator.java,v 1.2 2011-04-13 14:22:27 jdoe Exp $";	

	private static final Logger logger = Logger.getLogger(TemplateMigrator.class);

	/**
	 * Constructor.
	 * @param user
	 * @param mmFacade
	 * @param codeTableId
	 * @param codeTable
	 */
	public TemplateMigrator(User user, MessageManagerFacade mmFacade, String codeTableId, CodeTable codeTable) 
	{
		super(user, mmFacade, codeTableId, codeTable);
	}

	/**
	 * Migrate function for templates.
	 * {@inheritDoc}
	 */
	@Override
	public boolean doMigrate() {
		boolean migrationSuccess = false;

		// put a field into the map that tells the audit trail we came from popup migrate and should write out a
		// static data audit record
 		dataFieldMap.put("<FROM_MIGRATE_ACTION>", "TRUE");
 		
 		// key of the static data audit record
		String templateName = getFieldValue("templateName");
 		dataFieldMap.put("STATIC_DATA_AUDIT_DATA_KEY", templateName);
 		dataFieldMap.put("STATIC_DATA_AUDIT_DATA_COMPOSITE_KEY", null);
 		StaticDataAudit.StaticDataMode staticDataMode = authoriseAction ? StaticDataAudit.StaticDataMode.MODE_AUTHORISE : StaticDataAudit.StaticDataMode.MODE_REJECT;

		try {
	 		if (action.equals(ACTION_INSERT)) {
	 			mmFacade.insertTemplate(user, dataFieldMap, staticDataMode);
	 		}
	 		else if (action.equals(ACTION_AMEND)) {
	 			String templateId = getFieldValue("templateId", "templateId").trim();
	 			mmFacade.updateTemplate(user, new Long(templateId), dataFieldMap, staticDataMode);
	 		}
	 		else if (action.equals(ACTION_DELETE)) {
	 			String templateId = getFieldValue("templateId", "templateId").trim();
	 			mmFacade.deleteTemplate(user, new Long(templateId), dataFieldMap, staticDataMode);
	 		}
			migrationSuccess = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (ValidationException e) {
			e.printStackTrace();
		}
		
		return migrationSuccess;
	}
}
