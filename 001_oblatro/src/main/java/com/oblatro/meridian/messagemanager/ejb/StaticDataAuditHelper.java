package com.oblatro.meridian.messagemanager.ejb;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.data.Auditable;
import com.oblatro.meridian.messagemanager.data.RepositoryQueueActionVO;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.CodeTableDA;
import com.oblatro.meridian.userapi.domainobjects.CodeTable;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.RepositoryQueueAction;
import com.oblatro.meridian.userapi.domainobjects.StaticDataAudit;
import com.oblatro.meridian.userapi.domainobjects.StaticDataAudit.StaticDataMode;
import com.oblatro.meridian.userapi.domainobjects.StaticDataAudit.StaticDataOperation;
import com.oblatro.meridian.userapi.domainobjects.StaticDataAuditDelta;
import com.oblatro.meridian.userapi.domainobjects.annotations.AuditableAnnotationProcessor;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * The Class StaticDataAuditHelper.
 */
public class StaticDataAuditHelper {

	/** The Constant logger. */
	private static final Logger logger = Logger
			.getLogger(StaticDataAuditHelper.class);
	
	/** The Constant NEW_LINE. */
	private static final String NEW_LINE = "\n";

	/** The Constant STATIC_DATA_AUDIT_DATA_KEY. */
	public static final String STATIC_DATA_AUDIT_DATA_KEY = "STATIC_DATA_AUDIT_DATA_KEY";
	
	/** The Constant STATIC_DATA_AUDIT_DATA_COMPOSITE_KEY. */
	public static final String STATIC_DATA_AUDIT_DATA_COMPOSITE_KEY = "STATIC_DATA_AUDIT_DATA_COMPOSITE_KEY";
	
	/** The Constant ACTION_INSERT. */
	public static final String ACTION_INSERT = "I";
	
	/** The Constant ACTION_AMEND. */
	public static final String ACTION_AMEND = "A";
	
	/** The Constant ACTION_DELETE. */
	public static final String ACTION_DELETE = "D";
	
	/** The Constant STATIC_DATA_AUDIT_ACTION_KEY. */
	public static final String STATIC_DATA_AUDIT_ACTION_KEY = "STATIC_DATA_AUDIT_ACTION_KEY";
	
	/** The Constant RULENAME. */
	public static final String RULENAME = "ruleName";
	
	/** The Constant RULEOUTCOMEID. */
	public static final String RULEOUTCOMEID = "ruleOutComeId";

	/**
	 * Creates the image.
	 * 
	 * @param user
	 *            the user
	 * @param staticDataMap
	 *            the static data map
	 * @param codeTableId
	 *            the code table id
	 * @return the string
	 */
	public static String createImage(User user,
			Map<String, Object> staticDataMap, String codeTableId) {
		// Shorthand for a code-table image with no queue action and no CDATA wrapping.
		return createImage(user, staticDataMap, codeTableId, null, false);
	}

	/**
	 * This method will create the xml image for the records taken in as valueMap
	 * if the columns are CDATA sections enclosed depending on the condition.
	 * 
	 * @param user
	 *            the user
	 * @param staticDataMap
	 *            the static data map
	 * @param codeTableId
	 *            the code table id
	 * @param useCDATA
	 *            the use cdata
	 * @return the string
	 */
	public static String createImage(User user,
			Map<String, Object> staticDataMap, String codeTableId,
			boolean useCDATA) {
		return createImage(user, staticDataMap, codeTableId, null, useCDATA);
	}

	/**
	 * Creates the image.
	 * 
	 * @param user
	 *            the user
	 * @param staticDataMap
	 *            the static data map
	 * @param codeTableId
	 *            the code table id
	 * @param repVO
	 *            the rep vo
	 * @return the string
	 */
	public static String createImage(User user,
			Map<String, Object> staticDataMap, String codeTableId,
			RepositoryQueueActionVO repVO) {
		return createImage(user, staticDataMap, codeTableId, repVO, false);
	}

	/**
	 * Creates the image.
	 * 
	 * @param user
	 *            the user
	 * @param staticDataMap
	 *            the static data map
	 * @param codeTableId
	 *            the code table id
	 * @param repVO
	 *            the rep vo
	 * @param useCDATA
	 *            the use cdata
	 * @return the string
	 */
	public static String createImage(User user,
			Map<String, Object> staticDataMap, String codeTableId,
			RepositoryQueueActionVO repVO, boolean useCDATA) {
		String image = null;

		// A null or empty map produces an empty string rather than an XML document with no
		// elements.
		if (staticDataMap != null && !staticDataMap.isEmpty()) {

			EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
			CodeTable codeTable = null;
			List<String> codeTableColumnList = null;

			// "template" and "assignQueueAction" take their column names from configuration or the
			// value object instead of a code table. In those cases codeTable stays null, and the
			// code-table-specific checks below are bypassed.
			if (codeTableId.equalsIgnoreCase("template")) {
				String temp = (String) EjbConfig
						.getGlobal("template.field.names");
				try {
					codeTableColumnList = Text.parseCsv(temp);
				} catch (Exception e) {
					logger.error("Exception occcured while trying to separate the column name for the codetable template with column names "
							+ temp);
				}
			} else if (codeTableId.equalsIgnoreCase("assignQueueAction")) {
				try {
					codeTableColumnList = Text.parseCsv(repVO.getFieldNames());
				} catch (Exception e) {
					logger.error("Exception occcured while trying to separate the column name for the codetable template with column names "
							+ repVO.getFieldNames());
				}

			} else {
				codeTable = CodeTableDA.getCodeTable(ejbConfig, codeTableId);

				String pageByFieldName = codeTable.getPageBy();

				try {
					codeTableColumnList = Text
							.parseCsv(codeTable.getColumnNames());

					// The page-by field is added to the column list when it is missing, so the
					// record key passes the column filter below even though it is not one of the
					// table's listed columns.
					if (pageByFieldName != null
							&& !codeTableColumnList.contains(pageByFieldName)) {
						codeTableColumnList.add(pageByFieldName);
					}
				} catch (Exception e) {
					logger.error("Exception occcured while trying to separate the column name for the codetable "
							+ codeTableId + " with column names "
							+ codeTable.getColumnNames());
				}
			}

			StringBuilder builder = new StringBuilder(
					"<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
			builder.append(NEW_LINE);
			builder.append("<staticdata>").append(NEW_LINE);

            // Unmap the ID/key field which is 'null'
            staticDataMap.remove(null);

			// Keys are copied into a TreeSet so elements are written in alphabetical order, which
			// makes two images of the same record comparable line by line regardless of the map's
			// own ordering. A TreeSet rejects null keys, so the null key must already be removed
			// from the map before this copy.
			Set<String> keySet = new TreeSet<String>(staticDataMap.keySet());
			for (String key : keySet) {

				/*
				 * Only write the fields for the required code table, ignore the
				 * "fake" fields defined in the valueMap that may help with the
				 * user interface
				 */
				if (codeTableColumnList.contains(key)) {

					if (!codeTableId.equalsIgnoreCase("template")
							&& !codeTableId.equalsIgnoreCase("assignQueueAction")) {
						CodeTable.CodeTableColumn codeTableColumn = codeTable
								.getColumnByName(key);

						// A name that is in the column list but has no column definition is
						// display-only. It is kept only when it equals the table's page-by field;
						// any other such name is skipped.
						boolean displayOnly = codeTableColumn == null;

						if (displayOnly) {
							// This field is not an actual database field
							if (codeTable.getPageBy() != null) {
								if (key.equals(codeTable.getPageBy())) {
									// This is the key of the record
								} else {
									// This is another display field which is
									// either a list field or an enumerated field
									continue;
								}
							} else {
								// This is another display field which is either
								// a list field or an enumerated field
								continue;
							}
						}
					} else {
						boolean displayOnly = codeTableColumnList == null;
						if (displayOnly) {
							continue;
						}

					}

					Object value = staticDataMap.get(key);

					// This branch runs only when the map holds the key with a null value. A value
					// taken from the column definition through getSqlValue can replace the null
					// here, and for enum and comboboxLong columns of "currencies" the value stays
					// null so an empty element is written.
					if (value == null) {
						// No value given - derive it from the column definition
						String dbVendor = DatasourceContext
								.getPaymentManagerDatabaseVendor().toString();
						CodeTable.CodeTableColumn col = codeTable
								.getColumnByName(key);
						// When the column is the table's primary key and a primary key sequence is
						// set, the value stays null and the image gets an empty element for that
						// key.
						if (col.getName().equals(codeTable.getPrimaryKey())
								&& (codeTable.getPrimaryKeySequence() != null || "Identity"
										.equalsIgnoreCase(codeTable
												.getPrimaryKeySequence()))) {
							// If the record being audited has a primary key
							// which is an auto-number then we need to write
							// nothing to the audit image regardless of the
							// value stored in the field
						} else {
							if (codeTableId
									.equals("currencies")
									&& !col.getName().equals(
											codeTable.getPageBy())) {

								if (col.getDataType()
										.equals("enum")
										|| col.getDataType().equals(
												"comboboxLong")) {
									// Enumerated and combo box fields of
									// currencies are written as empty
									value = null;
								}
							} else {
								if (col.getDataType().equals(
										"displayOnlyString")
										|| col.getName().equals(
												codeTable.getPageBy())) {

									// Display only fields and the record key
									// are left out of the image, except the
									// setName of customAction on SQL Server

									if (dbVendor
											.equals("SqlServer")
											&& codeTableId
													.equals("customAction")
											&& col.getName().equals("setName")) {
										value = col.getSqlValue(
												staticDataMap.get(
														col.getName()));
									}
								} else {
									value = col.getSqlValue(staticDataMap
											.get(col.getName()));
								}
							}
						}
					}

					// A null value, or one that is blank after trimming, is written as a
					// self-closing element such as <name/>, so every listed column still appears
					// in the image. For example, "  " becomes <name/>, while "GBP" becomes
					// <name>GBP</name>.
					if (value != null && !value.toString().trim().equals("")) {
						builder.append("<").append(key).append(">");
						// With useCDATA the value goes inside a CDATA section, so markup
						// characters such as < or & in the value are kept as text rather than read
						// as XML. Without it, the value is appended exactly as its toString()
						// returns it.
						if (useCDATA) {
							builder.append("<![CDATA[");
							builder.append(value);
							builder.append("]]>");
						} else {
							builder.append(value);
						}
						builder.append("</").append(key).append(">");
					} else {
						builder.append("<").append(key).append("/>");
					}

					builder.append(NEW_LINE);
				}
			}
			builder.append("</staticdata>");
			image = builder.toString();
		} else {
			image = new String();
		}
		return image;
	}

	/**
	 * Audit.
	 * 
	 * @param user
	 *            the user
	 * @param oldStaticDataMap
	 *            the old static data map
	 * @param newStaticDataMap
	 *            the new static data map
	 * @param codeTableId
	 *            the code table id
	 * @param operation
	 *            the operation
	 */
	public static void audit(User user, Map<String, Object> oldStaticDataMap,
			Map<String, Object> newStaticDataMap, String codeTableId,
			StaticDataOperation operation) {
		logger.debug("Audit method received the code table valueMap "
				+ newStaticDataMap);
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		String xmlImage = createImage(user, newStaticDataMap, codeTableId);
		StaticDataAudit audit = new StaticDataAudit();
		audit.setImage(xmlImage);
		audit.setOperation(operation);
		audit.setOperationDateTime(new Date());
		// The record id and the optional composite id are read from reserved keys in the new map.
		// The composite id is set only when present.
		Object staticDataId = newStaticDataMap.get(STATIC_DATA_AUDIT_DATA_KEY);
		audit.setStaticDataId(staticDataId);
		Object staticDataCompositeId = newStaticDataMap
				.get(STATIC_DATA_AUDIT_DATA_COMPOSITE_KEY);
		if (staticDataCompositeId != null) {
			audit.setStaticDataCompositeId(staticDataCompositeId);
		}
		// The table name is stored in upper case, so audits of "currencies" and "CURRENCIES" end
		// up under the same name.
		audit.setTableName(codeTableId.toUpperCase());
		audit.setUserId(user.getUsername());
		// Field deltas are computed only for UPDATE. Creates and deletes store the full image
		// alone.
		if (operation == StaticDataOperation.UPDATE) {
			List<StaticDataAuditDelta> staticDataAuditDeltaList = findStaticDataDelta(
					user, oldStaticDataMap, newStaticDataMap, codeTableId);
			audit.setStaticDataAuditDeltaList(staticDataAuditDeltaList);
		}
		logger.debug("StaticDataAudit object created from  valueMap " + audit);
		audit.add();
	}

	/**
	 * Audit.
	 * 
	 * @param user
	 *            the user
	 * @param oldObject
	 *            the old object
	 * @param newObject
	 *            the new object
	 * @param operation
	 *            the operation
	 * @throws RemoteException
	 *             the remote exception
	 */
	public static void audit(User user, Auditable oldObject,
			Auditable newObject, StaticDataOperation operation)
			throws RemoteException {
		String xmlImage = newObject.toXMLString();
		// The object's own XML wins. The reflective image is used only when that XML is null or
		// blank after trimming.
		if (xmlImage == null || xmlImage.trim().length() <= 0) {
			xmlImage = toXMLString(newObject);
		}

		StaticDataAudit audit = new StaticDataAudit();
		audit.setImage(xmlImage);
		audit.setOperation(operation);
		audit.setOperationDateTime(new Date());
		audit.setStaticDataId(newObject.getDataIdentifier());
		audit.setTableName(newObject.getDataName());
		audit.setUserId(user.getUsername());
		if (operation == StaticDataOperation.UPDATE) {
			List<StaticDataAuditDelta> staticDataAuditDeltaList = findObjectStaticDataDelta(
					oldObject, newObject);
			audit.setStaticDataAuditDeltaList(staticDataAuditDeltaList);
		}
		audit.add();
	}

	/**
	 * Audit.
	 * 
	 * @param user
	 *            the user
	 * @param newObject
	 *            the new object
	 * @param operation
	 *            the operation
	 * @throws RemoteException
	 *             the remote exception
	 */
	public static void audit(User user, Auditable newObject,
			StaticDataOperation operation) throws RemoteException {
		String xmlImage = newObject.toXMLString();
		if (xmlImage == null || xmlImage.trim().length() <= 0) {
			xmlImage = toXMLString(newObject);
		}

		StaticDataAudit audit = new StaticDataAudit();
		audit.setImage(xmlImage);
		audit.setOperation(operation);
		audit.setOperationDateTime(new Date());
		audit.setStaticDataId(newObject.getDataIdentifier());
		audit.setTableName(newObject.getDataName());
		audit.setUserId(user.getUsername());
		audit.add();
	}

	/**
	 * Audit.
	 * 
	 * @param user
	 *            the user
	 * @param oldObjectList
	 *            the old object list
	 * @param newObjectList
	 *            the new object list
	 * @param staticDataMode
	 *            the static data mode
	 * @param workObjectList
	 *            the work object list
	 * @throws RemoteException
	 *             the remote exception
	 */
	public static void audit(User user, List<? extends Auditable> oldObjectList,
			List<? extends Auditable> newObjectList,
			StaticDataMode staticDataMode, List<? extends Auditable> workObjectList)
			throws RemoteException {

		// --- create audit for add case
		if (oldObjectList == null || oldObjectList.isEmpty()) {
			if (newObjectList != null && !newObjectList.isEmpty()) {
                for (Auditable newAudtiableObject : newObjectList) {
                    createObjectStaticDataAudit(user, newAudtiableObject, StaticDataOperation
                            .getMutatedOperation(staticDataMode,
                            StaticDataOperation.CREATE));
                }
            } else if (workObjectList != null) {
				for (Auditable workAuditableObject : workObjectList) {
					createObjectStaticDataAudit(user, workAuditableObject,
							StaticDataOperation.getMutatedOperation(
									staticDataMode,
									StaticDataOperation.CREATE));
				}
			}
		}
		// --- create audit for delete case
		if ((oldObjectList != null && !oldObjectList.isEmpty())
				&& (newObjectList == null || newObjectList.isEmpty())) {
            for (Auditable oldAuditableObject : oldObjectList) {
                createObjectStaticDataAudit(user, oldAuditableObject, StaticDataOperation.getMutatedOperation(
                        staticDataMode,
                        StaticDataOperation.DELETE));
            }
		}
		if ((oldObjectList != null && !oldObjectList.isEmpty())
				&& (newObjectList != null && !newObjectList.isEmpty())) {
            // --- diff and create audit for static data
            for (Auditable oldAuditableObject : oldObjectList) {
                // --- diff the old objects against the new ones and
                // create audit for those which are not found
                if (newObjectList
                        .contains(oldAuditableObject)) {
                    int indexOfObj = newObjectList
                            .indexOf(oldAuditableObject);
                    Auditable newAuditableObject = newObjectList
                            .get(indexOfObj);
                    if (!oldAuditableObject
                            .fineEquals(newAuditableObject)) {
                        List<StaticDataAuditDelta> staticDataAuditDeltaList = findObjectStaticDataDelta(
                                oldAuditableObject,
                                newAuditableObject);
                        StaticDataAudit audit = new StaticDataAudit();
                        String xmlImage = newAuditableObject
                                .toXMLString();
                        if (xmlImage == null
                                || xmlImage.trim().length() <= 0) {
                            xmlImage = toXMLString(newAuditableObject);
                        }

                        audit.setImage(xmlImage);
                        // Define the operation based on the mode passed
                        // in as
                        // method argument
                        audit.setOperation(StaticDataOperation.getMutatedOperation(staticDataMode,StaticDataOperation.UPDATE));
                        audit.setOperationDateTime(new Date());
                        Object staticDataId = newAuditableObject.getDataIdentifier();
                        audit.setStaticDataId(staticDataId);
                        audit.setTableName(newAuditableObject.getDataName().toUpperCase());
                        audit.setUserId(user.getUsername());
                        audit.setStaticDataAuditDeltaList(staticDataAuditDeltaList);
                        audit.add();
					} else {

						// --- diff and create audit for workflow specific
						// action performed

						if (workObjectList != null) {
							StaticDataOperation op = null;
							// When content is unchanged, an object that also appears in the work
							// list is audited as an update. Otherwise, in MODE_TO_PENDING or
							// MODE_REJECT, it is audited as a delete; in any other mode nothing is
							// written.
							if (workObjectList.indexOf(oldAuditableObject) != -1) {
								op = StaticDataOperation.UPDATE;
							} else if (staticDataMode
									.equals(StaticDataMode.MODE_TO_PENDING)
									|| staticDataMode
											.equals(StaticDataMode.MODE_REJECT)) {
								op = StaticDataOperation.DELETE;
							}

							if (op != null) {
								createObjectStaticDataAudit(
										user,
										oldAuditableObject,
										StaticDataOperation
												.getMutatedOperation(
														staticDataMode, op));
							}
						}
						else{
							// Without a work list, an unchanged object produces an audit only in
							// MODE_REJECT, and it is recorded as a delete.
							if (staticDataMode
									.equals(StaticDataMode.MODE_REJECT)) {
								createObjectStaticDataAudit(
										user,
										oldAuditableObject,
										StaticDataOperation
												.getMutatedOperation(
														staticDataMode, StaticDataOperation.DELETE));
							}
						}
					}
				} else {
					// An old object with no equal in the new list is audited as a delete.
					createObjectStaticDataAudit(user, oldAuditableObject,
							StaticDataOperation.getMutatedOperation(
									staticDataMode,
									StaticDataOperation.DELETE));
				}
			}
			for (Auditable newAuditableObject : newObjectList) {
				// --- create audit for new objects which are not
				// found among the old objects
				if (!oldObjectList.contains(newAuditableObject)) {
					createObjectStaticDataAudit(
							user,
							newAuditableObject,
							StaticDataOperation.getMutatedOperation(
									staticDataMode,
									StaticDataOperation.CREATE));
				}
			}
		}

	}

	/**
	 * Audit.
	 * 
	 * @param user
	 *            the user
	 * @param oldObjectList
	 *            the old object list
	 * @param newObjectList
	 *            the new object list
	 * @param staticDataMode
	 *            the static data mode
	 * @throws RemoteException
	 *             the remote exception
	 */
	public static void audit(User user,
			List<? extends Auditable> oldObjectList,
			List<? extends Auditable> newObjectList, StaticDataMode staticDataMode)
			throws RemoteException {

		// Same as the five-argument form with no work list. Unchanged objects are then audited
		// only in MODE_REJECT.
		audit(user, oldObjectList, newObjectList, staticDataMode, null);
	}

	/**
	 * Find static data delta.
	 * 
	 * @param user
	 *            the user
	 * @param oldStaticDataMap
	 *            the old static data map
	 * @param newStaticDataMap
	 *            the new static data map
	 * @param codeTableId
	 *            the code table id
	 * @return the list
	 */
	public static List<StaticDataAuditDelta> findStaticDataDelta(User user,
			Map oldStaticDataMap, Map newStaticDataMap, String codeTableId) {
		List<StaticDataAuditDelta> staticDataAuditDeltaList = new ArrayList<StaticDataAuditDelta>();
		if (oldStaticDataMap != null && !oldStaticDataMap.isEmpty()
				&& newStaticDataMap != null && !oldStaticDataMap.isEmpty()) {
			EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
			CodeTable codeTable = CodeTableDA.getCodeTable(ejbConfig,
					codeTableId);
			List<String> codeTableColumnList = null;
			try {
				codeTableColumnList = Text.parseCsv(codeTable.getColumnNames());
			} catch (Exception e) {
				logger.error("Exception occcured while trying to part the column name for the codetable "
						+ codeTableId
						+ " with column names "
						+ codeTable.getColumnNames());
			}
			Set<String> oldKeys = oldStaticDataMap.keySet();
			for (String key : oldKeys) {
				/*
				 * Only write the fields for the required code table, ignore the
				 * "fake" fields defined in the valueMap that may help with the
				 * user interface
				 */
				if (codeTableColumnList.contains(key)) {
					CodeTable.CodeTableColumn codeTableColumn = codeTable
							.getColumnByName(key);
					boolean displayOnly = codeTableColumn == null;
					if (displayOnly) {
						// This field is not an actual database field
						continue;
					}
					Object newValue = newStaticDataMap.get(key);
					Object oldValue = oldStaticDataMap.get(key);
					StaticDataAuditDelta delta = compareValues(key, oldValue,
							newValue);
					if (delta != null) {
						staticDataAuditDeltaList.add(delta);
					}
				}
			}
		}
		return staticDataAuditDeltaList;
	}

	/**
	 * Find object static data delta.
	 * 
	 * @param oldObject
	 *            the old object
	 * @param newObject
	 *            the new object
	 * @return the list
	 * @throws RemoteException
	 *             the remote exception
	 */
	public static List<StaticDataAuditDelta> findObjectStaticDataDelta(
			Object oldObject, Object newObject) throws RemoteException {
		List<StaticDataAuditDelta> staticDataAuditDeltaList = null;
		if (oldObject != null && newObject != null) {
			staticDataAuditDeltaList = new ArrayList<StaticDataAuditDelta>();
			// getMethods returns only public methods, including inherited ones, in no fixed order.
			// Every public getter except getClass and getDomainObjectIdentifier is compared, and
			// the field name is the getter name without "get", e.g. getCurrency gives "Currency".
			Method[] methods = newObject.getClass().getMethods();
			if (methods != null && methods.length > 0) {
				for (int i = 0; i < methods.length; i++) {
					Method m = methods[i];
					if (m.getName().startsWith("get")
							&& !m.getName().equals("getClass")
							&& !m.getName().equals("getDomainObjectIdentifier")) {
						try {
							// A getter that takes parameters makes invoke throw. Any failure here
							// aborts the whole diff with a RemoteException rather than skipping
							// the field.
							Object oldValue = m.invoke(oldObject, (Object[]) null);
							Object newValue = m.invoke(newObject, (Object[]) null);
							
							// Ignore domain objects or collections
							if (oldValue instanceof DomainObject  ||
								newValue instanceof DomainObject  ||
								oldValue instanceof Collection     ||
								newValue instanceof Collection     )
							{
								continue;
							}
							String field = m.getName().substring(3);							
							StaticDataAuditDelta delta = compareValues(field, oldValue, newValue);
							if (delta != null) {
								staticDataAuditDeltaList.add(delta);
							}
						} catch (Exception e) {
							String errMsg = "Exception occured while trying to audit static data changes - error occured while executing diff on objects ";
							logger.error(errMsg, e);
							throw new RemoteException(errMsg, e);
						}
					}
				}
			}
		} else {
			// Both objects are required. A null on either side is reported as a RemoteException
			// instead of returning an empty list.
			throw new RemoteException(
					"A object delta operation cannot be performed when one or both of them are null");
		}
		return staticDataAuditDeltaList;
	}

	/**
	 * Creates the object static data audit.
	 * 
	 * @param user
	 *            the user
	 * @param auditableObject
	 *            the auditable object
	 * @param operation
	 *            the operation
	 * @throws RemoteException
	 *             the remote exception
	 */
	private static void createObjectStaticDataAudit(User user,
			Auditable auditableObject, StaticDataOperation operation)
			throws RemoteException {

		// For these operations the object is cast to RepositoryQueueAction and marked blank before
		// its image is taken. Any other Auditable passed with one of these operations causes a
		// ClassCastException.
		if (operation.equals(StaticDataOperation.CREATE_REJECTED)
				|| operation.equals(StaticDataOperation.DELETEPENDING)
				|| operation.equals(StaticDataOperation.DELETE_AUTHORISED)
				|| operation.equals(StaticDataOperation.UPDATE_AUTHORISED)
				|| operation.equals(StaticDataOperation.DELETE)) {
			((RepositoryQueueAction) auditableObject).setBlank(true);
		}
		StaticDataAudit audit = new StaticDataAudit();
		String xmlImage = auditableObject.toXMLString();
		if (xmlImage == null || xmlImage.trim().length() <= 0) {
			xmlImage = toXMLString(auditableObject);
		}
		audit.setImage(xmlImage);
		audit.setOperation(operation);
		audit.setOperationDateTime(new Date());
		Object staticDataId = auditableObject.getDataIdentifier();
		audit.setStaticDataId(staticDataId);
		audit.setTableName(auditableObject.getDataName().toUpperCase());
		audit.setUserId(user.getUsername());
		audit.add();
	}

	/**
	 * Audit.
	 * 
	 * @param staticDataAudit
	 *            the static data audit
	 */
	public static void audit(StaticDataAudit staticDataAudit) {
		// The given audit record is stored exactly as built by the caller.
		staticDataAudit.add();
	}
	
	/**
	 * To xml string.
	 * 
	 * @param object
	 *            the object
	 * @return the string
	 * @throws RemoteException
	 *             the remote exception
	 */
	public static String toXMLString(Object object) throws RemoteException {
		StringBuilder builder = new StringBuilder(
				"<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		builder.append(NEW_LINE);
		builder.append("<staticdata>").append(NEW_LINE);
		Method[] methods = object.getClass().getMethods();
		if (methods != null && methods.length > 0) {
			for (int i = 0; i < methods.length; i++) {
				Method m = methods[i];
				if (m.getName().startsWith("get")
						&& !m.getName().equals("getClass")
						&& !m.getName().equals("getDomainObjectIdentifier")) {
					try {
						Object value = m.invoke(
								object,
								(Object[]) null );
						
						// Ignore domain objects or collections
						if (value instanceof DomainObject  ||
							value instanceof Collection     )
						{
							continue;
						}

						// Element names are the getter name without "get", in lower case; for
						// example getRuleName gives <rulename>. The order follows getMethods and
						// is not sorted.
						String key = m.getName().substring(3).toLowerCase();
						// As in createImage, null or blank values become self-closing elements.
						if (value != null && !value.toString().trim().equals("")) {
							builder.append("<").append(key).append(">");
							builder.append(value.toString());
							builder.append("</").append(key).append(">");
						} else {
							builder.append("<").append(key).append("/>");
						}
					} catch (Exception e) {
						String errMsg = "Exception occured while trying to audit static data changes - error occured while executing diff on objects ";
						logger.error(errMsg, e);
						throw new RemoteException(errMsg, e);
					}
					builder.append(NEW_LINE);
				}
			}
		}
		builder.append("</staticdata>");
		return builder.toString();
	}

	/**
	 * Compare values.
	 * 
	 * @param field
	 *            the field
	 * @param oldValue
	 *            the old value
	 * @param newValue
	 *            the new value
	 * @return the static data audit delta
	 */
	public static StaticDataAuditDelta compareValues(String field,
			Object oldValue, Object newValue) {
		StaticDataAuditDelta delta = null;
		boolean changed = false;
		// Values are compared by their toString() form, so 1 and "1" count as equal. Both null
		// counts as unchanged and yields no delta.
		if (oldValue == null && newValue != null) {
			changed = true;
		}
		if (oldValue != null && newValue == null) {
			changed = true;
		}
		if (oldValue != null && newValue != null
				&& !oldValue.toString().equals(newValue.toString())) {
			changed = true;
		}
		if (changed) {
			// record the change as a delta
			delta = new StaticDataAuditDelta();
			// A side that is null is left unset on the delta instead of being stored as the text
			// "null".
			if (oldValue != null) {
				delta.setOldValue(oldValue.toString());
			}
			if (newValue != null) {
				delta.setNewValue(newValue.toString());
			}
			// Field names are stored in upper case to match the upper-case table names.
			delta.setFieldName(field.toUpperCase());
		}
		return delta;
	}

	/**
	 * Audit.
	 * 
	 * @param newAuditableObject
	 *            the new auditable object
	 * @param oldAuditableObject
	 *            the old auditable object
	 * @param operation
	 *            the operation
	 * @throws RemoteException
	 *             the remote exception
	 */
	public static void audit(Object newAuditableObject,
			Object oldAuditableObject, StaticDataOperation operation)
			throws RemoteException {
		AuditableAnnotationProcessor processor = new AuditableAnnotationProcessor(
				newAuditableObject);

		// Objects that the annotation processor does not report as auditable are ignored silently,
		// with no record written.
		if (!processor.isAuditable()) {
			return;
		}

		StaticDataAudit audit = new StaticDataAudit();
		audit.setOperation(operation);

		String xmlImage = processor.getXmlImage();
		// The reflective image is used only when the processor returns null. Unlike the Auditable
		// overloads, a blank image is kept as is.
		if (xmlImage == null) {
			xmlImage = toXMLString(newAuditableObject);
		}
		audit.setImage(xmlImage);
		audit.setOperationDateTime(new Date());
		audit.setStaticDataId(processor.getDataIdentifier());
		audit.setTableName(processor.getDataName());
		// The user id comes from the object's annotations, not from a User argument.
		audit.setUserId(processor.getUserName());
		if (operation == StaticDataOperation.UPDATE) {
			List<StaticDataAuditDelta> staticDataAuditDeltaList = findObjectStaticDataDelta(
					newAuditableObject, oldAuditableObject);
			audit.setStaticDataAuditDeltaList(staticDataAuditDeltaList);
		}
		audit.add();
	}

	/**
	 * Audit.
	 * 
	 * @param newAuditableObject
	 *            the new auditable object
	 * @param operation
	 *            the operation
	 * @throws RemoteException
	 *             the remote exception
	 */
	public static void audit(Object newAuditableObject,
			StaticDataOperation operation) throws RemoteException {
		AuditableAnnotationProcessor processor = new AuditableAnnotationProcessor(
				newAuditableObject);

		if (!processor.isAuditable()) {
			return;
		}

		StaticDataAudit audit = new StaticDataAudit();
		audit.setOperation(operation);

		String xmlImage = processor.getXmlImage();
		if (xmlImage == null) {
			xmlImage = toXMLString(newAuditableObject);
		}
		audit.setImage(xmlImage);
		audit.setOperationDateTime(new Date());
		audit.setStaticDataId(processor.getDataIdentifier());
		audit.setTableName(processor.getDataName());
		audit.setUserId(processor.getUserName());
		audit.add();
	}

}
