package com.oblatro.meridian.messagemanager.staticdata;

import com.oblatro.meridian.messagemanager.data.RepositoryQueueActionVO;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.util.staticdata.RepositoryQueueActionXmlToVOConverter;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.QBERepositoryQueueAction;
import com.oblatro.meridian.userapi.domainobjects.CodeTable;
import com.oblatro.meridian.userapi.domainobjects.RepositoryQueueAction;
import com.oblatro.meridian.userapi.domainobjects.StaticDataAudit;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implementation of StaticDataMigrator.
 */
public class QueueActionMigrator extends StaticDataMigrator	{

	/**
	 * Revision.
	 */
	public static final String _revision = "$Id: QueueActionMigrator.java,v 1.2 2011-04-13 14:22:27 jdoe Exp $";	

	private static final Logger logger = Logger.getLogger(QueueActionMigrator.class);

	/**
	 * 
	 * @param user
	 * @param mmFacade
	 * @param codeTableId
	 * @param codeTable
	 */
	public QueueActionMigrator(User user, MessageManagerFacade mmFacade, String codeTableId, CodeTable codeTable) 
	{
		super(user, mmFacade, codeTableId, codeTable);
	}

	/**
	 * Execute migrates for assign queue action.
	 * {@inheritDoc}
	 */
	@Override
	public boolean doMigrate() { 
		boolean migrationSuccess = false;

		String queueName = getFieldValue("queueName");
 		
		try {
			// copy existing queue action list - to be used for audit trail
			QBERepositoryQueueAction qbe = new QBERepositoryQueueAction();
			qbe.setCustomerId(user.getCustomerId());
			qbe.setQueueName(queueName);
			List<RepositoryQueueAction> oldRepositoryQueueActionList = mmFacade.findRepositoryQueueAction(qbe);
		
			RepositoryQueueActionVO repQueueActionVO = RepositoryQueueActionXmlToVOConverter.convert(dataField);
			
			// set list of system actions
			AppConfig appConfig = AppConfig.getAppConfig(user); 
			String systemActions = appConfig.getProperty("repository.deleteAction") + "," + appConfig.getProperty("repository.repairAction") + "," +
				appConfig.getProperty("repository.createAction");
			List<String> systemActionsList = Arrays.asList(systemActions.split(","));
			repQueueActionVO.setSystemActionsList(systemActionsList);
		
			// write it out to the database
			if (authoriseAction) {
				mmFacade.updateQueueActions(user, repQueueActionVO);
			}

			// get repository queue action list after updates to be used for audit trail
			List<RepositoryQueueAction> newRepositoryQueueActionList = mmFacade.findRepositoryQueueAction(qbe);

			// grab list of work rows from the value object - to be used for the audit trail
			List<RepositoryQueueAction> workRepositoryQueueActionList = repQueueActionVO.createDomainObjects(user);
			
			mmFacade.writeRepositoryQueueAudit(user, oldRepositoryQueueActionList, newRepositoryQueueActionList, 
					authoriseAction ? StaticDataAudit.StaticDataMode.MODE_AUTHORISE : StaticDataAudit.StaticDataMode.MODE_REJECT, workRepositoryQueueActionList);
				
	 		migrationSuccess = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return migrationSuccess;
	}
}
