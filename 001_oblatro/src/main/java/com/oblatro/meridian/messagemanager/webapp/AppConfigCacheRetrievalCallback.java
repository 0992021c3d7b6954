package com.oblatro.meridian.messagemanager.webapp;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.MRUCache;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.config.DeploymentModeConfig;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.domainobjects.CodeTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Retrieval callback for AppConfig cache
 */
public class AppConfigCacheRetrievalCallback
implements MRUCache.RetrievalCallback {

	/** Log4j logger */
	Logger logger = Logger.getLogger(AppConfigCacheRetrievalCallback.class);

	/** revision tags */
	String _revision = "$Id: AppConfigCacheRetrievalCallback.java,v 1.4 2011-04-13 14:22:26 jdoe Exp $";

	AppConfig config;

	/**
	 * Constructor
	 * @param appConfig
	 */
	public AppConfigCacheRetrievalCallback(AppConfig appConfig) {

		this.config = appConfig;
	}

	/**
	 * Retrieves the value for the key
	 * @param key The key for the cache data to retrieve.
	 * @return The value for the cache data
	 */
	@Override
	public Object get(Object key) {

		logger.debug("Retrieving dataCache entry '" + key + "'");
		// System user for retrieving reference data.
		User appUser = config.getSystemUser();

		try {
			if (key.equals("repository.queueActions")) {

				return config.getMessageManagerFacade().getQueueActions(appUser);

			} else if (key.equals("repository.actionDescriptions")) {

				return config.getMessageManagerFacade()
				.getActionDescriptions(appUser);

			} else if (key.equals("repository.verifyQueueSet")) {

				// The set of queues on which a message can
				// support verification.

				// First retrieve the queue actions.
				List queueActions = (List) config
				.getCachedData("repository.queueActions");

				List verifyActions = (List) config
				.get("repository.verifyActions");
				Map queueAction;
				String filterDesc = "";
				Set verifyQueueSet = new HashSet();
				for (Iterator j = verifyActions.iterator(); j.hasNext();) {

					String verifyAction = (String) j.next();

					// Get the queueSet that the action is allowed against
					queueAction = Codec.getStructuredListItem(queueActions,
							"name", verifyAction);

					if (queueAction != null) {

						verifyQueueSet.addAll((Set) queueAction
								.get("queueSet"));
					}
				}

				return verifyQueueSet;

			} else if (key.equals("hostGroups")) {

				MessageManagerFacade mmFacade = config.getMessageManagerFacade();

				List hostGroups = mmFacade.getCustomerHostGroups(appUser);

				// Add an all entry to the start of the list
				Map allGroupsEntry = new HashMap();
				allGroupsEntry.put("hostGroupId", new Long(0));
				allGroupsEntry.put("groupDescription", "(all hostgroups)");
				hostGroups.add(0, allGroupsEntry);

				return hostGroups;

			} else if (key.equals("marketCentres")) {

				return config.getMessageManagerFacade()
				.getMarketCentreSystemDates(appUser, null);

			} else if (key.equals("messageDFD")) {

				RepositoryInstanceFacade repFacade = config
				.getRepositoryInstanceFacade();

				Message messageDFD;
				try {
					messageDFD = repFacade.getUnpopulatedMessageSlashDelim(
							"SWIFT", "DFD");
				} catch (Exception e) {

					throw (IllegalStateException) new IllegalStateException(
					"Failure retrieving DFD during initialisation")
					.initCause(e);
				}

				if (messageDFD == null) {
					throw new NullPointerException(
					"Failure retrieving DFD during initialisation");
				}

				return messageDFD;

			} else if (key.equals("scoreDFD")) {

				Message scoreDFD = null;
				DeploymentModeConfig deploymentModeConfig = AppContextManager
				.getBean(DeploymentModeConfig.class);
				if (!deploymentModeConfig.isMPM()) {
					// SWIFT_SCORE from TI
					final RepositoryInstanceFacade repFacadeTI = AppContextManager
					.getBean(RepositoryInstanceFacade.class);
					repFacadeTI
					.setIntegrationFlowName("MMMFlow.MMMWorkFlow.IntegrationFlow");
					
					try {
						scoreDFD = repFacadeTI
						.getUnpopulatedMessageSlashDelim("SWIFT_SCORE",
						"DFD");
					} catch (MeridianException e) {
						// no SWIFT_SCORE system in the TI flow: warned below
					} finally {
						// the facade is shared: back to the main flow
						config.getRepositoryInstanceFacade();
					}
					if (scoreDFD == null) {
						logger.warn("Failure retrieving SWIFT_SCORE DFD during initialisation");
						return scoreDFD;
					}
				}
				return scoreDFD;
			} else if (key.equals("messageTypes")) {

				RepositoryInstanceFacade repFacade = config
				.getRepositoryInstanceFacade();

				// Retrieve the message names by installation
				List messageTypes = Arrays.asList(repFacade
						.getMessageNames("SWIFT"));

				List realMessageTypes = new ArrayList();

				// Only interested in SWIFT schemas
				for (Iterator j = messageTypes.iterator(); j.hasNext();) {

					String messageName = (String) j.next();

					if (messageName.startsWith("SWIFT_MT")) {

						realMessageTypes.add(messageName.substring(6));
					}
				}

				return realMessageTypes;

			} else if (key.equals("inputRepairMessageTypes")) {

				RepositoryInstanceFacade repFacade = config
				.getRepositoryInstanceFacade();

				// Development setting: use all message types without the AllowInputRepair filter
				if (new Boolean(
				config.getProperty("development.ignoreAllowInputRepair"))
				.booleanValue()) {

					return config.getCachedData("messageTypes");
				}

				// Retrieve the message names by installation
				List messageTypes = Arrays.asList(
						repFacade.getMessageNames("SWIFT", 
								"AllowInputRepair", 
						"True"));

				List realMessageTypes = new ArrayList();

				// Only interested in SWIFT schemas
				for (Iterator j = messageTypes.iterator(); j.hasNext();) {

					String messageName = (String) j.next();

					if (messageName.startsWith("SWIFT_MT")) {

						realMessageTypes.add(messageName.substring(6));
					}
				}

				return realMessageTypes;

			} else if (key.equals("verification.censorFields")) {

				RepositoryInstanceFacade repFacade = config.getRepositoryInstanceFacade();

				List realMessageTypes = (List) config.getCachedData("messageTypes");
				Message sampleMessage = null;
				List verifyCensoredFields = new ArrayList();

				try {

					if (realMessageTypes.size() > 0) {

						// TODO: remove hard-coded 
						// NOTE: MT and MX schemas contain the machine-readable [metadata] 

						// Sample schema used for metadata inspection
						String sampleMessageType = "Generic";

						logger.info("Using sample message type '" + sampleMessageType + "' for attribute initialisation");

						// Retrieve a sample message for metadata inspection
						sampleMessage = repFacade.getUnpopulatedMessageSlashDelim("SWIFT", "SWIFT_" + sampleMessageType);

						// Define the mapping set of repository field names to message field names
						//  TODO: refactor
						List repFieldNames = Text.parseCsv(config.getProperty("message.field.repositoryNames"));
						List msgFieldNames = Text.parseCsv(config.getProperty("message.field.names"));

						// Initialise censor fields from machine-readable metadata
						for (Iterator i = sampleMessage.iterator(); i.hasNext(); ) {

							Field f = (Field) i.next();

							// ignore repeating blocks & sub-messages!
							if (f instanceof RepeatBlock || f instanceof Message) {

								continue;
							}

							// Retrieve the field name (varies between MT and MX so we rely on schema generator here)
							// TODO: refactor to extract target field name using field metadata
							if (f.containsMetaData("VerificationRequired")) {

								if ("true".equalsIgnoreCase(f.getMetaData("VerificationRequired"))) {

									String repFieldName = f.getFieldName();
									int pos = repFieldNames.indexOf(repFieldName);

									// Retry the lookup for NetMessageId
									if (pos == -1 && repFieldName.equals("NetMessageId")) {

										pos = repFieldNames.indexOf("NetMessageId");
									} 

									if (pos == -1) {

										logger.error("Unknown field '" + repFieldName +
										"' found with VerificationRequired set to 'true'");
									} else {

										verifyCensoredFields.add(msgFieldNames.get(pos));
									}
								}
							}
						}

					} else {

						logger.info("No sample message types found");
					}
				} catch (Exception e) {

					logger.error("Error retrieving attribute metadata", e);
				}

				if (sampleMessage == null || verifyCensoredFields == null) {

					logger.info("Sample message missing from repository; using default censor fields for verification");

					// TODO: remove hard-coded 

					// TODO: provide configurable default
					return Text.parseCsv("amount,valueDate,currencyCode");
				}

				return verifyCensoredFields;

			} else if (key.equals("verification.messageTypes")) {

				RepositoryInstanceFacade repFacade = config
				.getRepositoryInstanceFacade();

				// Retrieve the message names flagged for verification
				List messageTypes = Arrays.asList(repFacade
						.getMessageNames("SWIFT", "Verify", "True"));

				List realMessageTypes = new ArrayList();

				// Only interested in SWIFT schemas
				for (Iterator j = messageTypes.iterator(); j.hasNext();) {

					String messageName = (String) j.next();

					if (messageName.startsWith("SWIFT_MT")) {

						realMessageTypes.add(messageName.substring(6));
					}
				}

				return realMessageTypes;

			} else if (key.equals("codeTables")) {

				return getCodeTable();

			} else if (key.equals("systemControlData")) {

				return getSystemControlData();

			} else if (key.equals("cacheStaticDataTables")) {

				Map staticDataTables = new HashMap();

				// Check whether static data authorization is enabled
				if (config.isStaticDataAuthorizationEnabled()) {

					MessageManagerFacade mmFacade = config.getMessageManagerFacade();
					// get the static data tables
					List resultSet = mmFacade.getStaticDataTables(appUser);

					for (Iterator iterStaticData = resultSet.iterator(); iterStaticData.hasNext();) {

						Map rowIter = (Map) iterStaticData.next();
						String codeTabIdKey = "codeTabId";
						if (!rowIter.containsKey("codeTabId")) {
							if (rowIter.containsKey("codetabid")) {
								codeTabIdKey = "codetabid";
							} else {
								codeTabIdKey = "CODETABID";
							}
						}
						String rowStaticTableName = (String) rowIter.get(codeTabIdKey.toString());

						int authValue = Integer.parseInt((String) rowIter.get("authorised"));

						if (authValue == 1) {

							staticDataTables.put(rowStaticTableName, rowStaticTableName);
						}
					}
				}

				return staticDataTables;

			} else if (key.equals("cacheErrorCodeDefinition")) {

			return config.getMessageManagerFacade()
			.getErrorCodeDefinition(appUser);
			} else if (key.equals("codeTableGroupList")) {

				String cacheDefinition = (String) config.get("codeTableGroupList");
				List cacheCodeTableGroup = createCacheGroupList(cacheDefinition, "codeTableGroup", getCodeTable());
				return cacheCodeTableGroup;
			} else if (key.equals("systemControlDataGroupList")) {

				String cacheDefinition = (String) config.get("systemControlDataGroupList");
				List cacheSystemControlDataGroup = createCacheGroupList(cacheDefinition, "systemControlDataGroup", getSystemControlData());
				return cacheSystemControlDataGroup;

			}

		} catch (Exception e) {

		throw (IllegalStateException) new IllegalStateException(
		"Unable to retrieve information for cache").initCause(e);
		}

		return null;
	}


	/**
	 * get code table map
	 * @return Map
	 */
	private Map getCodeTable() {

		Map codeTables = new HashMap();

		// Retrieve the list of code tables
		List codeTablesDef = (List) config.getGlobal("codeTables");

		String dbVendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();

		// Create CodeTableDef objects
		for (int i = 0; i < codeTablesDef.size(); i++) {

			// Retrieve the properties for the codetable and create a CodeTable.
			Map codeTableMap = (Map) codeTablesDef.get(i);

			// skip missing definitions
			if (codeTableMap == null) {
				continue;
			}

			codeTableMap = CodeTable.restrictDbVendor(codeTableMap, dbVendor);

			CodeTable codeTable = new CodeTable(codeTableMap, i);

			codeTables.put(codeTableMap.get("name"), codeTable);
		}

		return codeTables;
	}

	/**
	 * get systemControlData code table map
	 * @return Map
	 */
	private Map getSystemControlData() {

		Map systemControlData = new HashMap();

		// Retrieve the list of code tables
		List systemControlDataDef = (List) config.getGlobal("systemControlData");

		String dbVendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();

		// Create CodeTableDef objects
		for (int i = 0; i < systemControlDataDef.size(); i++) {

			// Retrieve the properties for the codetable and create a CodeTable.
			Map systemControlDataMap = (Map) systemControlDataDef.get(i);

			// skip missing definitions
			if (systemControlDataMap == null) {
				continue;
			}

			systemControlDataMap = CodeTable.restrictDbVendor(systemControlDataMap, dbVendor);

			CodeTable codeTable = new CodeTable(systemControlDataMap, i);

			systemControlData.put(systemControlDataMap.get("name"), codeTable);
		}

		return systemControlData;
	}

	/**
	 * create a cache group list
	 * @param cacheGroupDef comma separated group names in display order
	 * @param globalGroup name of the global group definition list
	 * @param cacheMap
	 * @return List
	 */
	private List createCacheGroupList(String cacheGroupDef, String globalGroup, Map cacheMap) {
		List codeTableGroupList = null;
		List cacheCodeTableGroup = null;
		//Create group map.
		codeTableGroupList = (List) config.getGlobal(globalGroup);
		Map codeTableMemberMap;
		String codeTableGroupName;
		String codeTableIDs;
		List codeTableIDList;
		CodeTable item;
		List codeTableList;
		Map codeTableGroupMap = null;
		//For quick look up and order by specific order defined at properties
		Map groupLocatorMap = new HashMap();

		for (int i = 0; i < codeTableGroupList.size(); i++) {
			codeTableGroupMap = new HashMap();
			codeTableMemberMap = (Map) codeTableGroupList.get(i);
			codeTableGroupName = (String) codeTableMemberMap.get("name");
			codeTableIDs = (String) codeTableMemberMap.get("codeTableIDs");
			codeTableIDList = Arrays.asList(codeTableIDs.split(","));
			//Member list
			codeTableList = new ArrayList();

			for(Iterator j = codeTableIDList.iterator(); j.hasNext();) {

				String codeTableId = (String) j.next();
				item = (CodeTable) cacheMap.get(codeTableId);

				if(item == null){
					//Create a dummy codetable if there is no definition.
					Long customerId = Long.valueOf((String)config.getGlobal("webapp.customers"));
					User user = AppConfig.getSystemUser(customerId.longValue());
					ResourceBundle codeTableBundle = ResourceBundle.getBundle("i18n.codeTable", user.getLocale());
					Map tempMap = new HashMap();
					String deploymentmode = codeTableBundle.getString("codeTables." + codeTableId + ".deploymentmode");
					//Just for display purpose.
					tempMap.put("name", codeTableId);
					tempMap.put("deploymentmode", deploymentmode);
					tempMap.put("noDefinition","true");
					item = new CodeTable(tempMap, 999);
				}

				codeTableList.add(item);
			}

			codeTableGroupMap.put("groupName", codeTableGroupName);
			codeTableGroupMap.put("memberList", codeTableList);
			codeTableGroupMap.put("memberListSize", codeTableList.size());

			groupLocatorMap.put(codeTableGroupName, codeTableGroupMap);

		}

		//Predefined order
		List codeTableGroupOrderedList = Arrays.asList(cacheGroupDef.split(","));
		cacheCodeTableGroup = new ArrayList();

		for (Iterator iter = codeTableGroupOrderedList.iterator(); iter.hasNext();) {

			String groupName = (String) iter.next();

			if(groupLocatorMap.containsKey(groupName)){
				cacheCodeTableGroup.add(groupLocatorMap.get(groupName));
			}
		}
		return cacheCodeTableGroup;
	}

}
