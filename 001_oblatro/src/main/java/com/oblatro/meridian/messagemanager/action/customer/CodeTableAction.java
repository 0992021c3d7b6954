package com.oblatro.meridian.messagemanager.action.customer;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.ExceptionUtils;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.config.DeploymentModeConfig;
import com.oblatro.meridian.messagemanager.data.ReportGroup;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.ejb.StaticDataHelper;
import com.oblatro.meridian.messagemanager.ejb.ValidationException;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.util.ErrorListUtil;
import com.oblatro.meridian.messagemanager.util.MultibyteUtil;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.alerts.AlertInfo;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.alerts.Alerter;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.QBERulesByTypeIdAndCriteriaId;
import com.oblatro.meridian.userapi.dataaccess.QBERulesByTypeIdAndPriority;
import com.oblatro.meridian.userapi.dataaccess.QBESettlementAccountBySettlementAccountId;
import com.oblatro.meridian.userapi.dataaccess.QBETypesByTypeAndValue;
import com.oblatro.meridian.userapi.domainobjects.CodeTable;
import com.oblatro.meridian.userapi.domainobjects.DefaultSettlementAccount;
import com.oblatro.meridian.userapi.domainobjects.ErrorCodeDefinition;
import com.oblatro.meridian.userapi.domainobjects.Rules;
import com.oblatro.meridian.userapi.domainobjects.SettlementAccount;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.Types;
import com.oblatro.meridian.userapi.domainobjects.csm.BOErrorCodeMapping;
import com.oblatro.meridian.userapi.domainobjects.csm.CSMErrorCodeMapping;
import com.oblatro.meridian.userapi.domainobjects.csm.ForcePostingConfig;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandategroup;
import com.oblatro.meridian.userapi.domainobjects.payment.AuthorisationConfig;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMSupportedLocalInstruments;
import com.oblatro.meridian.userapi.domainobjects.payment.LimitAmount;
import com.oblatro.meridian.userapi.domainobjects.payment.LocalInstrumentType;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebserviceClientMapping;
import com.oblatro.meridian.util.AmountUtil;
import com.oblatro.meridian.util.MPMText;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Controller;

/**
 * 
 * CodeTable actions. The CodeTable-specific validate and delete checks,
 * looked up by name, are also in this class.
 *  
 */
@Controller
public class CodeTableAction extends ActionBase {

	public static final String _revision = "$Id: CodeTableAction.java,v 1.68 2014-09-16 13:05:56 builder Exp $";
	private static final Logger logger = LoggerFactory.getLogger(CodeTableAction.class);
	private static Map<String, String> duplicatesCache;

	/**
	 * Map to hold lau keys so that they can be vaildated and compared against each other.
	 */
	private static Map<String, String> lauCache = new HashMap<String, String>();
	
	/**
	 * String that will hold the contents of one lau record
	 */
	private static String lauCaches = "";	
	
	private static final Date SQL_SERVER_DEFAULT_DATE_TIME;
	static {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
		Date tmpDate = null;
		try {
			tmpDate = dateFormat.parse("1900-01-01 00:00:00.0");
		} catch (Exception e) {
			tmpDate = new Date(-2208988800000l);
		}
		SQL_SERVER_DEFAULT_DATE_TIME = tmpDate;
	}
	/* Limit the amount of data held by the client */
	private static final int VALUES_LIMIT = 100;

	private static final String LOCAL_BANK_CODE = "localBankCode";
	private static final String SETTLEMENT_ACCOUNT = "settlementAccount";
	
	String toString(String name, Object obj) {
		if (obj == null) {
			return name + ": null";
		}
		if (obj instanceof Map) {
			return Codec.structuredMapToString(name, (Map) obj);
		}
		if (obj instanceof List) {
			return Codec.structuredListToString(name, (List) obj);
		}
		if (obj instanceof Exception) {
			return name
					+ ": "
					+ ExceptionUtils.getStackTraceWithRevisions(
							(Exception) obj, getClass().getClassLoader(), 0, "");
		}
		if ("exception".equals(name)) {
			return name + ": " + obj.toString();
		}
		return name + ": "
				+ Text.getDisplayString(name, obj.toString());
	}

	Iterator sortedIterator(Set set) {
		TreeSet sortedSet = (set == null) ? new TreeSet() : new TreeSet(set);
		return sortedSet.iterator();
	}

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it).
	 *  
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		String forward = "";
		HttpSession session = request.getSession();
		User user = (User) session.getAttribute("user");
		Map userConfig = (Map) session.getAttribute("userConfig");
		ErrorList errors = new ErrorList();
		AppConfig appConfig = AppConfig.getAppConfig(user);
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		String action = request.getParameter("action");
		String custActionExist = appConfig
				.getProperty("development.enableCustomActions");
		String pageByValue = request.getParameter("pageByValue");

		String bundleName = request.getParameter("bundleName");
		if(bundleName == null || bundleName.trim().length() <= 0) {
			bundleName = "codeTable";
		}
		if (action == null) {
			action = "";
		}

		ResourceBundle bundle = AppConfig.getBundle(bundleName, user);
		boolean populateValues = false;
		ErrorList recordError = new ErrorList();
		String cacheDefinitions = "codeTables";
		String navPageName = "codeTableNav";
		String resultPageName = "codeTableResult";
		String codeTableListName = "codeTables";
		if(	bundleName.equals("systemControlData")) {
			cacheDefinitions = "systemControlData";
			navPageName = "systemControlDataNav";
			codeTableListName = "systemControlData";
			resultPageName = "systemControlDataResult";
		}
		
		Map codeTables = (Map) appConfig.getCachedData(cacheDefinitions);
		if (codeTables == null) {
			throw new IllegalStateException("Code table definitions not found");
		}
		String codeTableId = (String) request.getParameter("codeTableId");
		CodeTable codeTable = null;
		if (!navPageName.equals(action) && codeTableId == null) {
			throw new IllegalArgumentException(
					"Missing parameter 'codeTableId'");
		}

		if (codeTableId != null) {
			codeTable = (CodeTable) codeTables.get(codeTableId);
			if (codeTable == null) {
				throw new IllegalArgumentException("Unknown codeTable '"
						+ codeTableId + "'");
			}

			List secondaryKeys = new ArrayList();
			
			if(codeTable.getSecondaryKey() != null && codeTable.getSecondaryKey().length() > 0) {
				secondaryKeys = Arrays.asList(codeTable.getSecondaryKey().split(","));
			}
			
			List codeTableList = (List) appConfig.get("codeTables");
			
			List columns = new ArrayList();
			List columnNamesList = Text.parseCsv(codeTable.getColumnNames());
			Set gridViewColumnNamesSet = new HashSet(Text.parseCsv(codeTable
					.getGridViewColumnNames()));
			Set editableColumnNamesSet = new HashSet(Text.parseCsv(codeTable
					.getEditableColumnNames()));
			List gridViewIndexes = new ArrayList();
			
			for (int i = 0; i < columnNamesList.size(); i++) {
				String columnName = (String) columnNamesList.get(i);
				Map colMap = new HashMap();
				colMap.put("name", columnName);
				
				colMap.put("width", "150");
				
				if (gridViewColumnNamesSet.contains(columnName)
						&& !(columnName.equals("cList") && codeTable.getName()
								.equals("repositoryAction"))
						&& !(columnName.equals("customActionId") && codeTable
								.getName().equals("customAction"))) {
					colMap.put("visible", "true");
					
				} else {
					colMap.put("visible", "false");
				}
				if (editableColumnNamesSet.contains(columnName)) {
					gridViewIndexes.add(new Long(i));
				}
				CodeTable.CodeTableColumn codeTableColumn = codeTable
						.getColumnByName(columnName);
				colMap.put("datatype", (codeTableColumn == null ? ""
						: codeTableColumn.getDataType()));
				columns.add(colMap);
				
			}

			List readOnlyColumnNames = new ArrayList();
			List columnNames = new ArrayList();
			List dropDownComboColumnNames = new ArrayList();
			for (Iterator i = codeTable.getColumns().iterator(); i.hasNext();) {
				CodeTable.CodeTableColumn col = (CodeTable.CodeTableColumn) i
						.next();
				columnNames.add(col.getName());
				if (col.getReadOnly()) {
					readOnlyColumnNames.add(col.getName());
				}
				if (col.getDataType().equals("dropDownCombo")) {
					dropDownComboColumnNames.add(col.getName());
				}
			}

			Map radioButtonValues = new HashMap();
			for (Iterator it = dropDownComboColumnNames.iterator(); it
					.hasNext();) {
				String colName = (String) it.next();
				String val = request.getParameter("radio_" + colName);
				if (val == null) {
					val = "S";
				}
				radioButtonValues.put(colName, val);
			}
			request.setAttribute("radioButtonValues", radioButtonValues);
			request.setAttribute("dropDownComboColumnNames",
					dropDownComboColumnNames);
			
			request.setAttribute("secondaryKeys", secondaryKeys);
			request.setAttribute("gridViewIndexes", gridViewIndexes);
			request.setAttribute("codeTableIndex", new Long(codeTable
					.getResourceKey()));

			request.setAttribute("codeTable", codeTable);
			request.setAttribute("codeTableId", codeTableId);
			request.setAttribute("columns", columns);
			request.setAttribute("pageByValue", pageByValue);
			request.setAttribute("readOnlyColumnNames", readOnlyColumnNames);
			request.setAttribute("columnNames", columnNames);
			request.setAttribute("custActionExist", custActionExist);

			if (logger.isDebugEnabled()) {
				logger
						.debug(Codec
								.structuredListToString("columns", columns));
			}
		}

		String dateFormatString = (String) userConfig.get("dateFormatEntrySdfPattern");
		SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);
		SimpleDateFormat isoFormat = new SimpleDateFormat("yyyyMMdd");

		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		
		String setNameKey = request.getParameter("setNameKey");
		boolean isAuthorised = false;

		if (appConfig.isStaticDataAuthorizationEnabled()) {
			logger.debug("CodeTableAction: isStaticDataAuthorizationEnabled"
					+ appConfig.isStaticDataAuthorizationEnabled());
			logger.debug("CodeTableAction: codeTableId" + codeTableId);
			if (!Text.isBlank(codeTableId)) {
				Map staticDataTables = (Map) appConfig
						.getCachedData("cacheStaticDataTables");
				logger.debug("CodeTableAction: staticDataTables = "
						+ staticDataTables);
				if (staticDataTables == null) {
					// Cache not initialised - manually reset the appConfig
					logger.debug("CodeTableAction: staticDataTables is null");
					appConfig.resetCache();
					logger.debug("CodeTableAction: staticDataTables reset");
					staticDataTables = (Map) appConfig
							.getCachedData("cacheStaticDataTables");
					logger.debug("CodeTableAction: staticDataTables = "
							+ staticDataTables);
				}
				if (staticDataTables != null
						&& staticDataTables.containsKey(codeTableId)) {
					logger.debug("CodeTableAction: set isAuthorised to TRUE");
					isAuthorised = true;
				}
			}
		}

		if (action.equals(navPageName)) {
			List<HashMap> cacheGroupList = new ArrayList<HashMap>();
			if(bundleName.equals("systemControlData")) {
				cacheGroupList = (List) appConfig.getCachedData("systemControlDataGroupList");
				if (cacheGroupList == null) {
					throw new IllegalStateException(
						"System control data groups not found");
				}
			} else {
				cacheGroupList = (List) appConfig.getCachedData("codeTableGroupList");
				if (cacheGroupList == null) {
					throw new IllegalStateException(
						"Code table groups not found");
				}
			}
			boolean nettingEnabled = false;

			DeploymentModeConfig deploymentModeConfig = AppContextManager.getBean(DeploymentModeConfig.class);
			
			if (!deploymentModeConfig.isMPM() && appConfig.get("development.enableNetting") != null){
				nettingEnabled = appConfig.get("development.enableNetting").equals("true");
			}

			filterGroupList(cacheGroupList);

			List codeTableNames = Codec.getStructuredListColumn((List) appConfig.get(codeTableListName),
					"name");
			request.setAttribute("codeTableNames", codeTableNames);
			request.setAttribute("codeTables", codeTables); 
			request.setAttribute("enableTreasurySTP", appConfig.get("development.enableTreasurySTP"));
			request.setAttribute("nettingEnabled", nettingEnabled); 
			request.setAttribute("customActions", appConfig.getProperty("development.enableCustomActions"));
			request.setAttribute("maintainStaticDataAuthEnabled", appConfig.hasPermission(user, "maintainStaticDataAuth.administration"));
			request.setAttribute("cacheGroupList", cacheGroupList);
	
			forward = navPageName;

		} 		
		else if(action.equals("getOperator")) {
			String filterFunction = request.getParameter("filterFunction");
			String resultType = mmFacade.getResultType(user,codeTableId,filterFunction);
			List valueList = getOperators(resultType);
			
			request.setAttribute("resultTypeList", valueList);
 			request.setAttribute("resultTypeVal", resultType);
			forward = "whitePage";
		}
		else if (action.equals("getCodeTable")) {
			Map context = new HashMap();
			String editPermission = "";
			String readOnlyPermission = "";
			String fieldName ="";
			boolean readOnlyGranted =  false;
			boolean editGranted =  false;
			if(	bundleName.equals("systemControlData")) {
				editPermission = "maintain.systemControlData";
				readOnlyPermission = "readonly.systemControlData";
				fieldName ="systemControlData";
			} else {
				editPermission = "configuration.systemTables";
				readOnlyPermission = "readonly.systemTables";
				fieldName ="systemTable";
			}

			context.put(fieldName, codeTableId);

			readOnlyGranted = appConfig.hasPermission(user, readOnlyPermission, context);
			editGranted = appConfig.hasPermission(user, editPermission, context);
			
			if (!readOnlyGranted && !editGranted) {
				populateValues = false;
				request.setAttribute("messageKey", "staticdata.noPermission");
				forward = "whitePage";
			} else {
				populateValues = true;
				forward = resultPageName;
			} 
			request.setAttribute("readOnlyPermission", (readOnlyGranted && !editGranted));

		} else if (action.equals("getAjaxData")) {

			String fieldName = request.getParameter("fieldName");
			String fieldValue = request.getParameter(request.getParameter("fieldValue"));
			List fieldComboList = mmFacade.getCodeTableComboByName(user,
					codeTableId, fieldName, fieldValue);
			// The result can only relate to one parent field otherwise the
			// results would need to know to which ajax field they relate
			StringBuffer xml = new StringBuffer();
			xml.append("<ajax-response>");
			xml.append("<response>");
			for (Iterator i = fieldComboList.iterator(); i.hasNext();) {
				Map itemMap = (Map) i.next();
				String name = itemMap.get("text").toString();
				String value = itemMap.get("value").toString();
				//To encode escaped character in ajax response
				if(value.indexOf("&") != -1) {
					value = value.replaceAll("&", "&amp;");
				}
				if(name.indexOf("&") != -1) {
					name = name.replaceAll("&", "&amp;");
				}
				value = value.replace("<", "&lt;").replace(">", "&gt;");
				name = name.replace("<", "&lt;").replace(">", "&gt;");
				xml.append("<item>");
				xml.append("<name>");
				xml.append(name);
				xml.append("</name>");
				xml.append("<value>");
				xml.append(value);
				xml.append("</value>");
				xml.append("</item>");
			}
			xml.append("</response>");
			xml.append("</ajax-response>");
			request.setAttribute("xml", xml.toString());
			response.setContentType("text/xml");
			forward = "successXml";

		} else if (request.getParameter("delete") != null) {
			String primaryKey = (String) request.getParameter("primaryKey");

			try {
				Method method = null;

				try {
					method = CodeTableAction.class.getMethod("delete"
							+ codeTableId.substring(0, 1).toUpperCase()
							+ codeTableId.substring(1), User.class,
							String.class, ErrorList.class);
				} catch (Exception eignored) {

				}
				if (method != null) {
					Map codeForm = new HashMap();
					String[] columnArray = (String[]) Text.parseCsv(
							codeTable.getColumnNames()).toArray(new String[0]);

					Codec.setFromRequest(codeForm, request, columnArray);
					if (!Text.isBlank(primaryKey)) {
						codeForm.put(codeTable.getPrimaryKey(), request
								.getParameter("primaryKey"));
					}
					errors.setValidatedObject(codeForm, "{0}", bundle,
							codeTableListName + "[" + codeTable.getResourceKey()
									+ "].field.{0}.label", user.getLocale());

					method.invoke(codeTable, new Object[] { user, primaryKey,
							errors });
				}
				
				// Users without the maintain permission may not delete
				// SSI or party records
				if (codeTable.getName().equals("stdSettlementInst")
						&& !appConfig.hasPermission(user,
								"maintainSSI.administration")
						|| codeTable.getName().equals("parties")
						&& !appConfig.hasPermission(user,
								"maintainParties.administration")) {
					errors
							.addError("", "Permission Error",
									"Permission to maintain this code table is needed", 1);
				} 
				
				if (!errors.hasErrors()) {

					Map codeForm = new HashMap();
					String[] columnArray = (String[]) Text.parseCsv(
							codeTable.getColumnNames()).toArray(new String[0]);

					Codec.setFromRequest(codeForm, request, columnArray);
					String secondaryKey = request
					.getParameter("secondaryKey");
					
					if(!Text.isBlank(secondaryKey) && !Text.isBlank(codeTable.getSecondaryKey())) {
						String[] secondaryKeys = codeTable.getSecondaryKey().split(",");
						String[] secondaryKeyValues = secondaryKey.split(",");
						
						for(int ctr = 0; ctr < secondaryKeys.length; ctr++) {
							codeForm.put(secondaryKeys[ctr], secondaryKeyValues[ctr]);
						}
					}
					
					if (!Text.isBlank(primaryKey)) {
						codeForm.put(codeTable.getPrimaryKey(), request
								.getParameter("primaryKey"));
					}
					// If the redbutton flags have been set up, apply redButtonEntry field
					if (codeTable.getName().equals("redButtonRule")
							|| codeTable.getName().equals("redButtonCriteria")) {
						codeForm.put("redButtonEntry", "1");
					} else if (codeTable.getName().equals("routingRule")
							|| codeTable.getName().equals("routingCriteria")) {
						codeForm.put("redButtonEntry", "0");
					}
					if (isAuthorised) {
						if (pageByValue != null && !pageByValue.equals("")) {
							codeForm.put("pageByValue", pageByValue);
						}
	
						codeForm.put("codeTableKey", String.valueOf(codeTable
								.getResourceKey()));
	
						StaticDataHelper sdh = new StaticDataHelper();
						try {
							long count = mmFacade.getCodeTableCheckDeletionCount(user, codeTableId,primaryKey);
							if(count == 0) {
								mmFacade.insertToPendingTable(user, codeTableId, "D", codeForm);
								sendAlerts(codeTableId, appConfig, request, ejbConfig, user);
								appConfig.resetCache();
								errors.addError("", "Action pending",
									"The changes need to be authorised to take effect", 0);
							} else {
								errors.addError("", "Invalid operation", "Could not delete. This data is used in another table.", 2);
							}
						} catch (ValidationException ve) {
							request.setAttribute("codeForm", codeForm);
							errors.addErrors(ve.getErrorList());
						}
	
					} else {
						mmFacade.deleteCodeTableValue(user, codeTableId,
								pageByValue, primaryKey, codeForm);
						appConfig.resetCache();
						if (codeTable.isPrimaryKeyVisible()) {
							if ((Text.isBlank(setNameKey))) {
								errors.addError("", "Success", "Code '"
										+ MultibyteUtil.formatWithDirection(primaryKey)
										+ "' deleted", 0);
							} else {
								errors.addError("", "Success", "Code '"
										+ MultibyteUtil.formatWithDirection(setNameKey)
										+ "' deleted", 0);
							}
	
						} else {
							// No primary key then do not display code in generic
							// message
							errors.addError("", "Success",
									"The record has been successfully deleted", 0);
						}
	
					}

				}
				

			} catch (ValidationException ve) {
				errors.addErrors(ve.getErrorList());
			}
			
			populateValues = true;
			forward = resultPageName;

		} else if (request.getParameter("save") != null || request.getParameter("startEoD") != null) {
			String primaryKey = (String) request.getParameter("primaryKey");
			Map codeForm = new HashMap();
			String[] columnArray = (String[]) Text.parseCsv(
					codeTable.getColumnNames()).toArray(new String[0]);

			Codec.setFromRequest(codeForm, request, columnArray);
			if (!Text.isBlank(primaryKey)) {
				codeForm.put(codeTable.getPrimaryKey(), primaryKey);
			}
			String secondaryKey = request
			.getParameter("secondaryKey");
			if(!Text.isBlank(secondaryKey)) {
				codeForm.put(codeTable.getSecondaryKey(), secondaryKey);
			}

			if (pageByValue != null && !pageByValue.equals("")) {
				codeForm.put("pageByValue", pageByValue);
				if (codeTable.getPageBy() != null
						&& !codeTableId.equals("parties"))
					codeForm.put(codeTable.getPageBy(), pageByValue);	
			}
			codeForm.put("codeTableKey", String.valueOf(codeTable
					.getResourceKey()));
			// If the redbutton flags have been set up, apply redButtonEntry field
			if (codeTable.getName().equals("redButtonRule")
					|| codeTable.getName().equals("redButtonCriteria")) {
				codeForm.put("redButtonEntry", "1");
			} else if (codeTable.getName().equals("routingRule")
					|| codeTable.getName().equals("routingCriteria")) {
				codeForm.put("redButtonEntry", "0");
			}

			errors.setValidatedObject(codeForm, "{0}", bundle,
					codeTableListName + "[" + codeTable.getResourceKey()
							+ "].field.{0}.label", user.getLocale());
			recordError.setValidatedObject(codeForm, "{0}", bundle,
					codeTableListName + "[" + codeTable.getResourceKey()
							+ "].field.{0}.label", user.getLocale());

			for (Iterator i = codeTable.getColumns().iterator(); i.hasNext();) {
				CodeTable.CodeTableColumn col = (CodeTable.CodeTableColumn) i
						.next();

				if (col.isMandatory()) {
					validMandatory(errors, col.getName());
				}

				if (col.getLength() != -1) {
					if (col.getDataType().equals("textarea")) {
						validTextArea(errors, col.getName(), col.getHeight(), col.getLength());
					} else {	
						validLength(errors, col.getName(), col.getLength());
					}
				}
				if (col.getDataType().equals("long")) {
					validLong(errors, col.getName());
				}
				if (col.getDataType().equals("fixedDate")) {
					validDateFormat(errors, col.getName(), dateFormatString);
				}
				if (col.getDataType().equals("double")) {
					validDouble(errors, col.getName());
					String value = (String)codeForm.get(col.getName());
					if (value.startsWith(".")) {
						value = "0" + value;
						codeForm.put(col.getName(), value);
					}
				}
				if (col.getDataType().equals("bigdecimal")) {
					validBigDecimal(errors, col.getName());
					String value = (String)codeForm.get(col.getName());
					if (value.startsWith(".")) {
						value = "0" + value;
						codeForm.put(col.getName(), value);
					}
				}
				if (col.getDataType().equals("money")) {	
					if(validBigDecimal(errors, col.getName())) {
						String value = (String)codeForm.get(col.getName());
						String currencyCode = (String)codeForm.get("currency");
						if (value.startsWith(".")) {
							value = "0" + value;
						}
						// Statics data needs to get formatted into db for accurate comparisions.
						if(!Text.isBlank(value) && !Text.isBlank(currencyCode)) {
							DecimalFormatSymbols symbols =  (DecimalFormatSymbols)userConfig.get("amountSeparatorSymbols");
							value = AmountUtil.formatAmount(currencyCode, Double.valueOf(value), symbols);		
						}
						codeForm.put(col.getName(), value);
					}
				}
				if (!Text.isBlank((String)codeForm.get(col.getName())) && col.getRegex() != null) {
					validRegex(errors, col.getName(), col.getRegex(), 
							codeTableListName + "[" + codeTable.getResourceKey()
							+ "].field." + col.getName() + ".regex.invalid");
				}	
				if (!Text.isBlank((String)codeForm.get(col.getName())) && col.getRegexInvalidChars() != null) {
					validRegexInvalidChars(errors, col.getName(), col.getRegexInvalidChars(), 
							codeTableListName + "[" + codeTable.getResourceKey()
							+ "].field." + col.getName() + ".regex.invalid");
				}	
				if (!Text.isBlank((String)codeForm.get(col.getName()))) {
					validateSQLInjectionChars(errors, col.getName());
				}
			}
			
			// Look up an optional table-specific validate method by name
			Method method = null;
			try {
				method = CodeTableAction.class.getMethod("validate"
						+ codeTableId.substring(0, 1).toUpperCase()
						+ codeTableId.substring(1), User.class, String.class, ErrorList.class,
						Map.class);
			} catch (Exception eignored) {
			}
			if (method != null) {
				codeForm.put("dateFormatString", dateFormatString);
				method.invoke(codeTable, new Object[] { user, primaryKey,
						errors, codeForm });
				method.invoke(codeTable, new Object[] { user, primaryKey,
						recordError, codeForm });
			}
			
			boolean proceedOnSaving = true;

			if (!errors.hasErrors()
					&& appConfig.isStaticDataAuthorizationEnabled()) {
				String dbVendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
				if (isAuthorised) {
					String recordKey = StaticDataHelper.createRecordKey(
							codeTable, codeForm);
					Map extractRecord = StaticDataHelper
							.extractRecord(recordKey);
					String fieldValue = StaticDataHelper.getValueOnRecords(
							recordKey, false);

					// check in pending for duplicate
					// check in table for duplicate
					String duplicateCheckKeys = codeTable
							.getDuplicateCheckKeys();

					String sPrimaryKey = codeTable.getPrimaryKey();
					boolean isCheckDuplicateKey = true;
					if (Text.isBlank(duplicateCheckKeys)) {
						isCheckDuplicateKey = false;
					}

					boolean isRecordExist = false;
					if (!Text.isBlank(fieldValue) && isCheckDuplicateKey) {

						List pendingRecords = mmFacade.getPendingRecords(user,
								codeTableId);
						List<String> pValues = new ArrayList<String>();
						List pIDs = new ArrayList();
						String recordId = "";
						String pValue = "";
						for (Iterator recIter = pendingRecords.iterator(); recIter
								.hasNext();) {
							Map row = (Map) recIter.next();
							pValue = StaticDataHelper.getValueOnRecords(
									(String) row.get("recordKey"), false);

							if (!Text.isBlank(pValue)) {
								pValues.add(pValue);
								pIDs.add(row.get("id"));
							}
						}
						if (dbVendor.equals("SqlServer")) {
							for (String recs : pValues) {
								if (recs.equalsIgnoreCase(fieldValue)) {
									isRecordExist = true;
									recordId = pIDs
											.get(pValues.indexOf(fieldValue))
											.toString();
								}
							}
						} else if (pValues.contains(fieldValue)) {
							isRecordExist = true;
							recordId = pIDs.get(pValues.indexOf(fieldValue))
									.toString();
						}
						if (isRecordExist) {
							recordError.addError(sPrimaryKey, "Duplicate Item",
									"The code '"
											+ (String) codeForm
													.get(sPrimaryKey)
											+ "' already exists and is pending authorisation.",
									2);
							request.setAttribute("codeForm", codeForm);
							request.setAttribute("recordErrors", recordError);
							request.setAttribute("recordID", recordId);
							
							proceedOnSaving = false;
						}
					}

					// for duplicate check for new records entered simultaneously
					isRecordExist = false;
					if (!recordError.hasErrors() && isCheckDuplicateKey
							&& Text.isBlank(primaryKey)) {

						List existingRecord = mmFacade.getExistingRecord(user,
								codeTable.getTable(), extractRecord);
						if (existingRecord.size() > 0) {
							isRecordExist = true;
						}

						if (isRecordExist) {
							errors.addError(sPrimaryKey, "Duplicate Item",
									"The code value '"
											+ MultibyteUtil.formatWithDirection((String)codeForm
													.get(sPrimaryKey))
											+ "' already exists in this table.",
									2);
							request.setAttribute("recordErrors", recordError);
							request.setAttribute("codeForm", codeForm);
							proceedOnSaving = false;
						}
					}

				}
			}

			if (!errors.hasErrors() && proceedOnSaving) {

				for (Iterator i = codeTable.getColumns().iterator(); i
						.hasNext();) {
					CodeTable.CodeTableColumn col = (CodeTable.CodeTableColumn) i
							.next();
					String value = (String) codeForm.get(col.getName());

					if (col.getDataType().equals("fixedDate")) {
						// only convert to the ISO if there is a date
						if (value != null && !value.equals("")) {
							codeForm.put(col.getName(), isoFormat
									.format(dateFormat.parse(value)));
						}
					} else if (col.getDataType().equals("long")) {
						// set blanks to NULL
						if (value == null || value.equals("")) {
							codeForm.put(col.getName(), null);
						}
					} else if (col.getDataType().equals("string")) {
						// set blanks to the configured default value
						if (value == null || value.equals("")) {
							String defaultValue = getDefaultValue(bundle,
									codeTableListName + "["
											+ codeTable.getResourceKey()
											+ "].field." + col.getName()
											+ ".default");
							codeForm.put(col.getName(), defaultValue);
						}
					} else if (col.getDataType().equals("textarea")) {
						// Reduce the newlines in text areas
						codeForm.put(col.getName(), Text
								.reduceNewlines(value));
					}
				}
				// Update the narrative for custom actions
				if (codeTableId.equals("customAction")) {
					mmFacade.updateNarrative(user, codeTableId, pageByValue,
							codeForm);
				}
				String primarykeysequence = codeTable.getPrimaryKeySequence();
				String duplicateCheckKeys = codeTable.getDuplicateCheckKeys();
				String localTbPrimaryKey = codeTable.getPrimaryKey();
				
				if (codeTable.getName().equals("stdSettlementInst")
						&& !appConfig.hasPermission(user,
								"maintainSSI.administration")
						|| codeTable.getName().equals("parties")
						&& !appConfig.hasPermission(user,
								"maintainParties.administration")) {
					errors
							.addError("", "Permission Error",
									"Permission to maintain this code table is needed", 1);
				} else {
					StaticDataHelper sdh = new StaticDataHelper();
					String recordKey = "";

					if (Text.isBlank(primaryKey)) {
						// Check static data authorization
						if (isAuthorised) {
							try {
								mmFacade.insertToPendingTable(user, codeTableId, "I",
										codeForm);
								sendAlerts(codeTableId, appConfig, request, ejbConfig, user);
								appConfig.resetCache();
								errors.addError("", "Action pending",
										"The changes need to be authorised to take effect", 0);
							} catch (ValidationException ve) {
								revertFixedDateToUserPref(codeTable, codeForm, isoFormat,
										dateFormat);
								request.setAttribute("codeForm", codeForm);
								errors.addErrors(ve.getErrorList());
							}
						} else {
							try {
								mmFacade.insertCodeTableValue(user, codeTableId,
									pageByValue, codeForm);
								appConfig.resetCache();
								errors.addError("", "Success", "Item inserted",
									0);
							} catch (ValidationException ve) {
								revertFixedDateToUserPref(codeTable, codeForm, isoFormat,
										dateFormat);
								request.setAttribute("codeForm", codeForm);
								errors.addErrors(ve.getErrorList());
							}
						}
					} else {
						if (isAuthorised) {
							try { 
								recordKey = StaticDataHelper.createRecordKey(
										codeTable, codeForm);
								mmFacade.insertToPendingTable(user, codeTableId, "A", codeForm);
								sendAlerts(codeTableId, appConfig, request, ejbConfig, user);
								appConfig.resetCache();
								if (codeTable.isPrimaryKeyVisible()) {
									if ((Text.isBlank(setNameKey))) {
										errors.addError("", "Action pending", "The changes need to be authorised to take effect", 0);
									} else {
										errors.addError("", "Action pending", "The changes need to be authorised to take effect", 0);
									}
								} else {
									errors.addError("", "Action pending", "The changes need to be authorised to take effect", 0);
								}
							} catch (ValidationException ve) {
								revertFixedDateToUserPref(codeTable, codeForm, isoFormat, 
										dateFormat);
								request.setAttribute("codeForm", codeForm);
								errors.addErrors(ve.getErrorList());
							}
						} else { 
							try {
								mmFacade.updateCodeTableValue(user, codeTableId,
										pageByValue, primaryKey, codeForm);
								appConfig.resetCache();
								if (codeTable.isPrimaryKeyVisible()) { 
									if ((Text.isBlank(setNameKey))) {
										errors.addError("", "Success", "Code '"
												+ MultibyteUtil.formatWithDirection(primaryKey)
												+ "' updated", 0);
									} else {
										errors.addError("", "Success", "Code '"
												+ MultibyteUtil.formatWithDirection(setNameKey)
												+ "' updated", 0);
									}
								} else {
									// No primary key then do not display code in
									// generic message
									errors.addError("", "Success",
											"The record has been successfully updated", 0);

								}

							} catch (ValidationException ve) {
								revertFixedDateToUserPref(codeTable, codeForm, isoFormat, 
										dateFormat);
								request.setAttribute("codeForm", codeForm);
								errors.addErrors(ve.getErrorList());
							}
						}
					}
				}

			} else {
				// Errors are on the form, therefore pre-populate the form with
				// the values the user had entered.
				// but reinstate the primary key
				if (primaryKey != null) {
					request.setAttribute("primaryKey", primaryKey);
				}
				request.setAttribute("codeForm", codeForm);
			}

			if (request.getParameter("startEoD") != null) {
				boolean started = false;
				if (!errors.hasErrors(1)) {
					started = mmFacade.runArchive(user, (String) codeForm.get("groupDescription")); 
				}
				if (started) {
					errors.addError("", "Success", "Archive process has started", 0);
				} else {
					errors.addError("", "Archive aborted", "Archive process will not be started", 2);
					request.setAttribute("codeForm", codeForm);
				}
			}
			
			populateValues = true;
			forward = resultPageName;
		
		} else {
			throw new IllegalArgumentException("Invalid action '" + action
					+ "'");
		}

		List countValues = new ArrayList();
		String pageNum = request.getParameter("pageNumber");
		int finalPageNum = 1;
		int valuesStart = 0;
		int valuesEnd = VALUES_LIMIT + 1;

		if(pageNum != null) {
			finalPageNum = Integer.valueOf(pageNum).intValue();
			valuesEnd = finalPageNum*VALUES_LIMIT + 1;
			if(finalPageNum != 1) {
				valuesStart = finalPageNum*VALUES_LIMIT - VALUES_LIMIT + 1;
			}
		}
		
		if (populateValues) {
			if (!Text.isBlank(codeTable.getPageBy()) && !codeTable.getPageByType().equals("ajaxDropDown")) {
				request.setAttribute("pageByValues", mmFacade
					.getCodeTablePageByValues(user, codeTableId));
			}
			if (codeTable.getPageBy() == null
					|| (codeTable.getPageBy() != null && !Text
							.isBlank(pageByValue))
					|| (codeTable.getPageBy() != null && codeTable
							.getPageByType().equals("ajaxFilter"))) {
				List values;
				if ("ajaxFilter".equals(codeTable.getPageByType())) {
					if(request.getParameter("pageByText") != null) {
						values = mmFacade.getCodeTableValues(user, codeTableId, request.getParameter("pageByText"));
					} else {
						values = new ArrayList();
					}
					pageByValue = (request.getParameter("pageByText") != null) ? request.getParameter("pageByText") : "";
				} else if (codeTableId.equals(LOCAL_BANK_CODE)) {
						values = mmFacade.getLBCTableValues(user, codeTableId, pageByValue, valuesStart, valuesEnd);
						countValues = mmFacade.getCodeTableValues(user, codeTableId, pageByValue);
				} else if (codeTableId.equals(SETTLEMENT_ACCOUNT)) {
						values = mmFacade.getSettlementAccountValues(user, codeTableId, pageByValue, valuesStart, valuesEnd);
						countValues = mmFacade.getCodeTableValues(user, codeTableId, pageByValue);
				} else {
						values = mmFacade.getCodeTableValues(user, codeTableId, pageByValue);
				}

				if(codeTableId.equals("customAction") && (!values.isEmpty())) {
					request.setAttribute("setNameDesc", (String) ((Map)values.get(0)).get("setNameDescription"));
					request.setAttribute("setNameNarrative", (String) ((Map)values.get(0)).get("noActionNarrative"));
				}
	
				logger.debug("Values for codeTable '" + codeTableId + "' are now "
						+ Codec.structuredListToString("values", values));
				Map codeFormTypes = codeTable.getColumnMap();
				logger.debug("Structured values list: {}",
						Codec.structuredListToString("values", values));
				logger.debug("Primary key = {}", codeTable.getPrimaryKey());
				logger.debug("CodeTableAction.execute() : codeTable.getSecondaryKey()=#"+codeTable.getSecondaryKey()+"#");
				List secondaryKeys = new ArrayList();
				
				if(!Text.isBlank(codeTable.getSecondaryKey())) {
					secondaryKeys = Arrays.asList(codeTable.getSecondaryKey().split(","));
				}

				for (Iterator i = values.iterator(); i.hasNext();) {
					Map value = (Map) i.next();
					// Show a null hostId of a characters record as empty
					if(codeTableId.equals("characters") && value.get("hostId") == null) {
						value.replace("hostId", "");
					}

					if (value != null && codeTable != null && value.get(codeTable.getPrimaryKey()) != null) {
						boolean isEndOfRecord = false; 
	
						value.put("jsPrimaryKey", Text.escapeJavascript(value.get(codeTable
								.getPrimaryKey()).toString()));
						
						if (!Text.isBlank(codeTable.getSecondaryKey())) {
							value.put("jsSecondaryKey", Text.escapeJavascript(getSecondaryKeysFromValue(value, secondaryKeys)));
						}
	
						for (Iterator j = value.entrySet().iterator(); j.hasNext();) {
							Map.Entry entry = (Map.Entry) j.next();
							String columnName = (String) entry.getKey();
							
							CodeTable.CodeTableColumn col = codeTable
									.getColumnByName(columnName);
							if (entry.getValue() != null && col != null) {
								if (col.getDataType()
										.equals("fixedDate")) {
									if (entry.getValue().getClass() == String.class) {
										String dateString = (String) entry.getValue();
										if (!Text.isBlank(dateString.trim())) {
											Date date = isoFormat.parse(dateString);
											entry.setValue(dateFormat.format(date));
										}
									} else {
										Date date = (Timestamp) entry.getValue();
										if (date.getTime() != SQL_SERVER_DEFAULT_DATE_TIME
												.getTime()) {
											entry.setValue(dateFormat.format(date));
										} else {
											entry.setValue("");
										}
	
									}
								} else if (col.getDataType()
										.equals("double")) {
									double doubleValue = ((Number) entry.getValue()).doubleValue();
	
									if (doubleValue != 0.0) {
										DecimalFormat numberFormat = new DecimalFormat("#####0.0##########");
										entry.setValue(numberFormat.format(doubleValue));
									} else {
										entry.setValue(new StringBuffer());
									}
								}
								else if (col.getDataType()
										.equals("bigdecimal")) {
									BigDecimal bigDecimalValue = null;
									if (entry.getValue() instanceof Long) {
										bigDecimalValue = new BigDecimal(((Long) entry.getValue()).longValue());
									}
									else {
										bigDecimalValue = (BigDecimal) entry.getValue();
									}
	
									if (bigDecimalValue.compareTo(new BigDecimal("0")) != 0) {
										DecimalFormat numberFormat = new DecimalFormat("#####0.0##########");
										entry.setValue(numberFormat.format(bigDecimalValue));
									} else {
										entry.setValue(new StringBuffer());
									}
								}
								// Collect the contents of each laukeys record into the lau cache
								if(codeTableId.equals("laukeys")) {	
									if (columnName.equals("laukey1") || columnName.equals("laukey2")) {
										if (columnName.equals("laukey2")) {
											isEndOfRecord = true;								
										}
									} else {
									//If any other column apart from lau1 and lau2, save it's value to the master record string.
										lauCaches = (lauCaches + entry.getValue().toString());
									}								
								
									if (isEndOfRecord) {
										lauCache.put(lauCaches, "lau records");
										lauCaches = "";
										isEndOfRecord = false;
									}
								}
							} else if(entry.getValue() == null) {
								entry.setValue("");
							}
						}
					}
				}
	
				Map comboValues = new HashMap();
				Map fieldDescriptions = new HashMap();
				if (custActionExist == null
						|| !custActionExist.equalsIgnoreCase("False") || !codeTableId
								.equals("repositoryAction")) {
					if (codeTable.getPageBy() != null && !Text.isBlank(pageByValue))
					  comboValues = mmFacade.getCodeTableComboValues(user,
									codeTableId, pageByValue);
					else
					  comboValues = mmFacade.getCodeTableComboValues(user, codeTableId);
	
					
					fieldDescriptions = new HashMap();
					for (Iterator i = codeTable.getColumns().iterator(); i
							.hasNext();) {
						CodeTable.CodeTableColumn column = (CodeTable.CodeTableColumn) i
								.next();
						if (column.getDataType().equals("enum") || column.getDataType().equals("enumLong")) {
							String codeTablePrefix = "codeTables";
							if (bundleName.equals("systemControlData")) {
								codeTablePrefix = "systemControlData";
							}
							comboValues
									.put(column.getName(), column
											.getEnumValuesFromBundle(user, bundleName, codeTablePrefix));
						}
						try {
							fieldDescriptions.put(column.getName(), bundle
									.getString(codeTableListName + "["
											+ codeTable.getResourceKey()
											+ "].field." + column.getName()
											+ ".description"));
						} catch (MissingResourceException eignored) {
						}
					}
				}
				request.setAttribute("comboValues", comboValues);
	
				request.setAttribute("fieldDescriptions", fieldDescriptions);
				request.setAttribute("values", values);
				request.setAttribute("totalSizeOfValues", countValues.size());
				request.setAttribute("pageByValue", pageByValue);
				if(request.getParameter("pageByText") != null) {
					request.setAttribute("pageByText", (request.getParameter("pageByText")));
				}
	
				if (logger.isDebugEnabled()) {
					logger.debug(Codec.structuredListToString("values",
							values));
				}
			}
		}

		if (isAuthorised) {


			ErrorList recordInfo = new ErrorList();

			StaticDataHelper sdHelper = new StaticDataHelper();    
			List pendingRecords = mmFacade.getPendingRecords(user, codeTableId);

			List pIDs = new ArrayList();
			List<String> pValues = new ArrayList<String>();
			String pValue = "";
			for(Iterator recIter = pendingRecords.iterator();recIter.hasNext();){
				Map row = (Map)recIter.next();
				pValue = StaticDataHelper.getValueOnRecords((String)row.get("recordKey"), false);		
				if(!Text.isBlank(pValue)) {
					pValues.add(pValue);	
					pIDs.add(row.get("id"));
				}	
			}

			request.setAttribute("pendingRecords", pValues);
			request.setAttribute("pendingRecordIDs", pIDs);

			if (pendingRecords != null && pendingRecords.size() > 0) {
				recordInfo
						.addError(
								"Warning",
								"No further changes can be made to this record until the previous change request has been authorised.",
								0);
				request.setAttribute("recordInfo", recordInfo);
			}
			
			String duplicateCheckKeys = codeTable.getDuplicateCheckKeys();
			String pageBy = codeTable.getPageBy();

			boolean isPageByIncluded = true;
			if ((!Text.isBlank(duplicateCheckKeys)) && (!Text.isBlank(pageBy)) && (duplicateCheckKeys.indexOf(pageBy) == -1)
				|| (codeTableId.equals("parties"))
				|| (codeTableId.equals("stdSettlementInst"))
				|| (codeTableId.equals("electronicBroker"))) {
				isPageByIncluded = false;
			}
			request.setAttribute("isPageByIncluded", isPageByIncluded);		
		}

		request.setAttribute("isAuthorised", isAuthorised);
		request.setAttribute("jsDateFormat", DateUtils.javaDateFormatToJsDateFormat(
				dateFormatString));
		request.setAttribute("userPrefDateFormat", dateFormatString);

		request.setAttribute("errors", errors);
		if (errors.hasErrors(2) || recordError.hasErrors(2)) {
			request.setAttribute("errorFlag", "true");
		} else {
			request.setAttribute("errorFlag", "false");
		}

		request.setAttribute("rmaResourceAvailable", String.valueOf(appConfig.hasPermission(user, "upload.rma")));
		
		return mapping.findForward(forward);
	}

	private void filterGroupList(List cacheGroupList) {
		DeploymentModeConfig deploymentModeConfig = AppContextManager.getBean(DeploymentModeConfig.class);

		for(int i=0;i<cacheGroupList.size();i++)
		{
			HashMap groupList = (HashMap)cacheGroupList.get(i);
			List<CodeTable> memberList=(List<CodeTable>)groupList.get("memberList");
			List<CodeTable> filteredGroupList = memberList.stream()
				 .filter(c -> deploymentModeConfig.validDeploymentMode(c.getDeploymentMode()))
				 .collect(Collectors.toList());
			groupList.replace("memberListCount", memberList.size());
			groupList.replace("memberList", filteredGroupList);
		}
	}

	private void revertFixedDateToUserPref(CodeTable codeTable, Map codeForm, SimpleDateFormat isoFormat, SimpleDateFormat dateFormat) {
		
        for (Iterator i = codeTable.getColumns().iterator(); i
        .hasNext();) {
			CodeTable.CodeTableColumn col = (CodeTable.CodeTableColumn) i
					.next();
			String value = (String) codeForm.get(col.getName());
			
			if (col.getDataType().equals("fixedDate") && value != null && !value.equals("")) {
				String formattedDate = value;
				try {
					formattedDate = dateFormat.format(isoFormat.parse(value));
				} catch (ParseException e) {
					e.printStackTrace();
				} 
				codeForm.put(col.getName(), formattedDate);
			}
		}
	}

	private String getSecondaryKeysFromValue(Map values, List<String> secondaryKeys) {
		 
		String secondaryKeysCSV = "";
		if (secondaryKeys != null && values != null) {
			for (String key : secondaryKeys) {
				Object val = values.get(key);
				if (val != null)  {
					secondaryKeysCSV = secondaryKeysCSV + (secondaryKeysCSV.equals("") ? "" : ",") + val.toString();	
				}
			}
		}
		return secondaryKeysCSV;
	}

	private Map getCodeTableAvailabilityForUser(User user, AppConfig appConfig,
			List codeTableNames, String fieldName, String editPermission,
			String viewPermission) {
		Map codeTableEnabledMap = new HashMap();
		Map context = new HashMap();
		boolean permissionGranted = false;
		for (Iterator iterator = codeTableNames.iterator(); iterator.hasNext();) {
			permissionGranted = false;
			String codeTableName = (String) iterator.next();
			if (codeTableName != null) {
				logger.debug("codeTableName=" + codeTableName);
				context.clear();
				context.put(fieldName, codeTableName);

				if (appConfig.hasPermission(user, editPermission, context)) {
					permissionGranted = true;
				} else {
					if (appConfig
							.hasPermission(user, viewPermission, context)) {
						permissionGranted = true;
					}
				}
				logger.debug("permissionGranted=" + permissionGranted);
				codeTableEnabledMap
						.put(codeTableName.toString(), permissionGranted);
			}
		}
		return codeTableEnabledMap;
	}

	public static void validateHostgroup(User user, String primaryKey,
			ErrorList errors, Map codeForm) throws RemoteException {
		String archiveControl = errors.getFieldValue("archiveControl");
		String controllingHostId = errors.getFieldValue("controllingHostId");

		if (archiveControl.equals("0") && controllingHostId != null) {
			// Check that the specified controlling host name is a valid
			// host in the hostgroup

			List hostGroups = (List) AppConfig.getAppConfig(user).getCachedData("hostGroups");
			Map hostGroup = Codec.getStructuredListItem(hostGroups, "groupDescription", primaryKey);

			if (hostGroup == null) {
				errors.addError("controllingHostId", "Invalid field",
						"There are no hosts configured for this hostgroup");
			} else {
				List hostIds = (List) hostGroup.get("hosts");
	
				Map hostMap = Codec.getStructuredListItem(hostIds, "hostId",
						controllingHostId);
	
				if (hostMap == null) {
					errors
							.addError(
									"controllingHostId",
									"Invalid field",
									"'Controlling host name' refers to a host that does not exist within this hostgroup");
				}
			}
		}
		return;
	}

	public static void validateCharacters(User user, String primaryKey,
			ErrorList errors, Map codeForm) {
		// If host characters and here are the same
		// Return an error message

		if (errors.getFieldValue("fromCharacter").equals(
				errors.getFieldValue("toCharacter"))) {
			errors.addError("Invalid entry",
					"The 'From character' field cannot contain the same value as the 'To character' field");
		}
		return;
	}
	
	public static void validateBic(User user, String primaryKey,
			ErrorList errors, Map codeForm) {
		
		StringBuffer concatBics = new StringBuffer();
		concatBics.append(errors.getFieldValue("bic"));
		concatBics.append(errors.getFieldValue("ibanBic"));
		concatBics.append(errors.getFieldValue("routingBic"));

		String value = concatBics.toString().trim();
		if (Text.isBlank(value)) {
			errors.addError("Missing field",
					"Swift BIC, IBAN BIC or Routing BIC must be filled. Please enter a value for at least one of these fields.");
		}
		return;
	}

	public static void validateMarketCentre(User user, String primaryKey,
											ErrorList errors, Map codeForm) {
		// Store the working days in sorted order

		String workingDays = errors.getFieldValue("workingDays");

		if( errors.getFieldValue("workingDays") != null )
		{
			String[] components = workingDays.split(",");
			Arrays.sort(components);

			codeForm.put("workingDays", Text.join(components, ","));
		}


		return;
	}

	public static void validateStdSettlementInst(User user, String primaryKey, ErrorList errors, Map codeForm)
		throws RemoteException
	{
		AppConfig appConfig = AppConfig.getAppConfig(user);
		ResourceBundle bundle = AppConfig.getBundle("codeTable", user);

		String coverRequired = errors.getFieldValue("coverRequired");

		if( (coverRequired != null) && coverRequired.equals("1"))
		{
			if(errors.getFieldValue("senderCorrespondent").length() < 1)
			{
				errors.addError(errors.getFieldValue("coverRequired"), "Invalid Entry", "Cover required can only be checked if sender correspondent is present");
			}
		}

		codeForm.put("ssiSource", "source");

		String[] counterpartyTextFields = {"orderingCustomerSN", "orderingInstitutionSN", "senderCorrespondentSN", "receiverCorrespondentSN",
					"thirdPartySN", "intermediarySN", "accountWithInstitutionSN", "beneficarySN"};
		String[] counterpartyValueFields = {"orderingCustomer", "orderingInstitution", "senderCorrespondent", "receiverCorrespondent",
					"thirdParty", "intermediary", "accountWithInstitution", "beneficary"};
		String[] financialInstitutions = {"orderingInstitution", "senderCorrespondent", "receiverCorrespondent", "thirdParty", "intermediary",
					"accountWithInstitution", "beneficiary"};
		String[] nonFinancialInstitutions = {"orderingCustomer", "beneficiary"};
		List financialInstitutionsArr = Arrays.asList(financialInstitutions);
		List nonFinancialInstitutionsArr = Arrays.asList(nonFinancialInstitutions);


		String[] fieldsToSelect = {"partyId", "isFinancialInstitution"}; //fields to query from DB

		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		String value;
		List result = null;
		Map resultMap = null;

		for (int i=0; i<counterpartyValueFields.length; i++) {
			try{
				if (errors.getFieldValue(counterpartyTextFields[i]) != null &&
					errors.getFieldValue(counterpartyTextFields[i]).trim().length() > 0 &&
					errors.getFieldValue(counterpartyValueFields[i]).trim().length() == 0) {
					result = mmFacade.getFieldsByColumn(user, "parties", fieldsToSelect, "partyShortName", errors.getFieldValue(counterpartyTextFields[i]));

					if (result.size() == 0 || result.size() > 1)
						errors.addError(counterpartyTextFields[i], "Invalid Entry", "Invalid party short name: " + errors.getFieldValue(counterpartyTextFields[i]));
					else {
						value = errors.getFieldValue(counterpartyValueFields[i]);
						resultMap = (Map)result.get(0);

						if ((resultMap.get("isFinancialInstitution").equals("Y")) && !financialInstitutionsArr.contains(counterpartyValueFields[i]))
							errors.addError(counterpartyTextFields[i], "Invalid Entry", bundle.getString("codeTables[" + codeForm.get("codeTableKey") + "].field." + counterpartyValueFields[i] + "SN.label") + " can not be a financial institution");
						else if ((resultMap.get("isFinancialInstitution").equals("N")) && !nonFinancialInstitutionsArr.contains(counterpartyValueFields[i]))
							errors.addError(counterpartyTextFields[i], "Invalid Entry", bundle.getString("codeTables[" + codeForm.get("codeTableKey") + "].field." + counterpartyValueFields[i] + "SN.label") + " must be a financial institution");
						else {
							value = resultMap.get("partyId").toString();
							codeForm.put(counterpartyValueFields[i], value);
						}
					}
				}
			}
			catch(RemoteException e) {
				errors.addError(counterpartyTextFields[i], "Invalid Entry", "Invalid party short name");
			}
		}

		String dateFormatString = errors.getFieldValue("dateFormatString");
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormatString);

		try {
			Date expiryDate = sdf.parse(errors.getFieldValue("ssiExpiryDate"));
			Date effectiveDate = sdf.parse(errors.getFieldValue("ssiEffectiveDate"));

			if ((expiryDate != null) && (effectiveDate != null) && !expiryDate.after(effectiveDate))
				errors.addError("ssiExpiryDate", "Invalid Date", "Expiry date must be later than Effective Date");
		}
		catch (java.text.ParseException e) {}

		//At least oen entry must be made between ordering customer account line and Remarks 4
		String[] fields = {"orderingCustomerAccount", "orderingCustomer", "orderingInstitutionAccount", "orderingInstitution",
			"senderCorrespondentAccount", "senderCorrespondent", "receiverCorrespondentAccount", "receiverCorrespondent",
			"thirdPartyAccount", "thirdParty", "intermediaryAccount", "intermediary", "accountWithInstitutionAccount",
			"accountWithInstitution", "beneficiaryAccount", "beneficiary", "remittanceInfo1", "remittanceInfo2", "remittanceInfo3",
			"remittanceInfo4", "senderToReceiverInfo1", "senderToReceiverInfo2", "senderToReceiverInfo3", "senderToReceiverInfo4",
			"senderToReceiverInfo5", "senderToReceiverInfo6", "remarks1", "remarks2", "remarks3", "remarks4"};

		boolean oneFound = false;

		for (int i=0; i<fields.length; i++) {
			String fieldValue = errors.getFieldValue(fields[i]);

			if ((fieldValue != null) && (fieldValue.trim().length() > 0)) {
				oneFound = true;
				break;
			}
		}

		if (!oneFound)
			errors.addError("", "Invalid entry", "At least one entry must be made between Ordering Customer account line and Remarks");

		if (errors.getFieldValue("ssiType").equals("T") &&  errors.getFieldValue("direction").equals("R"))
			errors.addError("", "Invalid entry", "The combination of Type with value 'Theirs' and Direction with value 'Receive' is not allowed");

		if ((errors.getFieldValue("defaultSsi") != null) && !errors.hasErrors())
			mmFacade.updateDefaultsForSSIs(user, "stdSettlementInst", errors.getFieldValue("hostGroupId"), (String)codeForm.get("pageByValue"),
				errors.getFieldValue("isoCurrencyCode"), errors.getFieldValue("ssiType"), errors.getFieldValue("productType"),
				errors.getFieldValue("method"), errors.getFieldValue("direction"));
		}

	/**
	 * A party needs a BIC or at least one address line.
	 */
	public static void validateParties(User user, String primaryKey,
			ErrorList errors, Map codeForm) throws RemoteException {
		boolean addressPresent = false;
		if ((errors.getFieldValue("addressDetails1") != null && errors.getFieldValue("addressDetails1").trim().length() > 0)
				|| (errors.getFieldValue("addressDetails2") != null && errors.getFieldValue("addressDetails2").trim().length() > 0)
				|| (errors.getFieldValue("addressDetails3") != null && errors.getFieldValue("addressDetails3").trim().length() > 0)
				|| (errors.getFieldValue("addressDetails4") != null && errors.getFieldValue("addressDetails4").trim().length() > 0)) {
			addressPresent = true;
		}
		boolean bicPresent = errors.getFieldValue("bic") != null && errors.getFieldValue("bic").trim().length() > 0;
		if (!bicPresent && !addressPresent) {
			errors.addError("", "Missing field", "At least BIC or one address line must be entered");
		}
	}

	/**
	 * Invoked by name to prevent deletion of the SYSTEM host.
	 */
	public static void deleteHost(User user, String primaryKey, ErrorList errors) {
		if (primaryKey != null && primaryKey.equals("SYSTEM")) {
			errors.addError("Delete",
					"Deleting the SYSTEM host is not allowed");
		}
	}

	/**
	 * The usage of a SwiftNet DN cannot be changed while a transfer profile uses it.
	 */
	public static void validateSwiftNetDn(User user, String primaryKey,
			ErrorList errors, Map codeForm) throws RemoteException {
		String usage = errors.getFieldValue("dnUsage");
		if (primaryKey != null && usage != null) {
			AppConfig appConfig = AppConfig.getAppConfig(user);
			MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
			try {
				String usageReturnValue = mmFacade.checkProfileForDnUsage(user, primaryKey, usage);
				if (usageReturnValue != null) {
					codeForm.put("dnUsage", usageReturnValue);
					errors.addError("Currently in use",
							"The 'Usage' field which is set to '" + MultibyteUtil.formatWithDirection(usageReturnValue)
									+ "' cannot be modified as it is currently being used by a Transfer Profile");
				}
			} catch (Exception e) {
				errors.addError("Currently in use",
						"The 'Usage' field cannot be modified as it is currently being used by a Transfer Profile");
			}
		}
	}

	/**
	 * A FileAct service cannot be changed while a transfer profile uses it.
	 */
	public static void validateFileActService(User user, String primaryKey,
			ErrorList errors, Map codeForm) throws RemoteException {
		if (primaryKey != null) {
			AppConfig appConfig = AppConfig.getAppConfig(user);
			MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
			try {
				String secondaryKey = (String) codeForm.get("direction");
				String tertiaryKey = (String) codeForm.get("requestType");
				boolean result = mmFacade.checkFileActServiceUsage(user, primaryKey, secondaryKey, tertiaryKey);
				if (result) {
					errors.addError("Currently in use",
							"The File Act Service is currently being used by a transfer profile and therefore cannot be modified");
				}
			} catch (Exception e) {
				errors.addError("Currently in use",
						"The File Act Service is currently being used by a transfer profile and therefore cannot be modified");
			}
		}
	}
	
	public static void validateReportgroup(User user, String primaryKey,
			ErrorList errors, Map codeForm) throws RemoteException {
		ResourceBundle bundle = ResourceBundle.getBundle("i18n.userreport",
				user.getLocale());

		long iPrimaryKey = -1;
		if (primaryKey != null && primaryKey.trim().length() > 0) {
			iPrimaryKey = Long.parseLong(primaryKey);
		}
		AppConfig appConfig = AppConfig.getAppConfig(user);

		
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		String hostGroupId = (String) codeForm.get("hostGroupId");

		if (hostGroupId != null && hostGroupId.trim().length() > 0) {

			long lHostGroupId = Long.parseLong(hostGroupId);

			List<ReportGroup> reportGroupList = mmFacade.getReportGroups(user,
					lHostGroupId);

			String newReportgroupname = (String) codeForm.get("reportgroupname");

			/* Check for duplicates in records */
			if (reportGroupList != null && !reportGroupList.isEmpty()) {
				Iterator <ReportGroup> reportGroupItr = reportGroupList.iterator();
				while (reportGroupItr.hasNext()) {
					ReportGroup reportGroup = reportGroupItr.next();
					/* Skip the report group being edited */					
					if (iPrimaryKey != reportGroup.getReportGroupId() ) {
						//Finding duplicated element by group name	
						if (newReportgroupname != null 
								&& (newReportgroupname.trim().equalsIgnoreCase(reportGroup.getReportGroupName()))) {
						String shortText = bundle.getString("report.group");
						String longText = bundle
								.getString("report.group.duplicate");
						errors.addError(shortText, longText);
						break;
						}
					}
				}				
			}
		}
		return;
	}
	
	/**
	 * Invoked by name to check for a duplicate CSM error code mapping.
	 */
	public static void validateCsmErrorCodeMapping(User user, String primaryKey, ErrorList errors,
			Map codeForm) throws RemoteException {
		AppConfig appConfig = AppConfig.getAppConfig(user);
		ResourceBundle bundle = AppConfig.getBundle("systemControlData", user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		CSMErrorCodeMapping domainObject = new CSMErrorCodeMapping();
		String hostId = (String) codeForm.get("hostId");
		String csmErrorCode = (String) codeForm.get("csmErrorCode");
		String mpmErrorCode = (String) codeForm.get("mpmErrorCode");
		String network = (String) codeForm.get("network");
		domainObject.setHostid(hostId);
		domainObject.setCsmerrorcode(csmErrorCode);
		domainObject.setMpmerrorcode(mpmErrorCode);
		domainObject.setNetwork(network);

		List<CSMErrorCodeMapping> csmErrorCodeMapping = mmFacade.findCSMErrorCodeMapping(hostId, mpmErrorCode, network);

		if (csmErrorCodeMapping.contains(domainObject)) {
			String shortText = bundle.getString("systemControlData.duplicate.prohibited");
			String longText = bundle.getString("csmErrorCodeMapping.duplicateKey.description");
			errors.addError(shortText, longText);
		}
	}
	
	/**
	 * Invoked by name to check for a duplicate back office error code mapping.
	 */
	public static void validateBackOfficeErrorCodeMapping(User user, String primaryKey, ErrorList errors,
			Map codeForm) throws RemoteException {
		AppConfig appConfig = AppConfig.getAppConfig(user);
		ResourceBundle bundle = AppConfig.getBundle("systemControlData", user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		BOErrorCodeMapping domainObject = new BOErrorCodeMapping();
		String hostGroupIdStr = (String) codeForm.get("hostGroupId");
		int hostGroupId = Integer.valueOf(hostGroupIdStr);
		String hostId = (String) codeForm.get("hostId");
		String boErrorCode = (String) codeForm.get("backOfficeErrorCode");
		String mpmErrorCode = (String) codeForm.get("mpmErrorCode");
		String network = (String) codeForm.get("network");
		domainObject.setHostGroupId(hostGroupId);
		domainObject.setHostid(hostId);
		domainObject.setBackofficeerrorcode(boErrorCode);
		domainObject.setMpmerrorcode(mpmErrorCode);

		List<BOErrorCodeMapping> boErrorCodeMapping = mmFacade.findBOErrorCodeMapping(hostGroupId, hostId, boErrorCode);

		if (boErrorCodeMapping.contains(domainObject)) {
			String shortText = bundle.getString("systemControlData.duplicate.prohibited");
			String longText = bundle.getString("backOfficeErrorCodeMapping.duplicateKey.description");
			errors.addError(shortText, longText);
		}
	}
	
	/**
	 * Validates both LAU keys and checks that the message criteria of the
	 * record are not already used by another LAU record.
	 */		
	public static void validateLaukeys(User user, String primaryKey, ErrorList errors,
			Map codeForm) {
		
		String lauKey1 = (String) codeForm.get("laukey1");
		String lauKey2 = (String) codeForm.get("laukey2");
		
		if(!Text.isBlank(lauKey1) && !Text.isBlank(lauKey2)) {

			/* This is a string that contains criteria of a lau record to be used for comparison */
			String lauref = (String) codeForm.get("laureference");
			String hostId = (String) codeForm.get("hostid");
			String network = (String) codeForm.get("network");
			String externalMessageType =(String)codeForm.get("externalmessagetype");
			String businessEntity = (String)codeForm.get("businessentity");
			String direction = (String)codeForm.get("direction");
			String senderAddress = (String)codeForm.get("senderaddress");	
			String destinationAddress = (String)codeForm.get("destinationaddress");
		
			String key = lauref + hostId + network + externalMessageType + businessEntity + direction +
									 senderAddress + destinationAddress;	
			String duplicatesKey = hostId + network + externalMessageType + businessEntity + direction +
									 senderAddress + destinationAddress;
			
			CodeTableAction ctAction = new CodeTableAction();
			ctAction.validateLaukeys("laukey1", lauKey1, errors);
			ctAction.validateLaukeys("laukey2", lauKey2, errors);
	
			
			if (errors.size()<=0) {			
				try {
					if (!lauCache.containsKey(key)) {
						ctAction.loadCache(user);	
						if(duplicatesCache.containsKey(duplicatesKey)){
							errors.addError("Duplicate Message Criteria", "A combination already exists in the database.");
						}
					}		
				}catch(Exception ex) {
					ex.printStackTrace();
				}
			}			
		}
		return;
	}
	
	/**
	 * Checks that a LAU key contains upper case, lower case and digits, and
	 * that no character occurs in more than about half of the key.
	 */
	private void validateLaukeys(String fieldName, String key, ErrorList errors) {
		boolean hasUpperCase = false;
	    boolean hasLowerCase = false;
	    boolean hasNumber = false;
	    boolean hasOccurrence = false;
	    
	    int keyLength = key.length();
	    int allowedNumberOfOccurences = (keyLength/2)-1;    
	    String firstString,secondString;

	    for(int start=0;start < keyLength; start++) {
	    	int occurrence = 0;
	    	char letter = key.charAt(start);
	        if (Character.isLetter(letter)){

	            if (!hasUpperCase) {
	            	hasUpperCase = Character.isUpperCase(letter);
	            } 
	            if (!hasLowerCase) {
	            	hasLowerCase = Character.isLowerCase(letter);
	            }
	        } else if (Character.isDigit(letter)) {
	            if (!hasNumber) {
	            	hasNumber = true;
	            }
	        }
	        for(int end=keyLength-1;end >= start;end--){
	        	firstString=key.substring(start,start+1);
	            secondString=key.substring(end,end+1);
	            if((firstString.equals(secondString)) &&
	            		((++occurrence) > allowedNumberOfOccurences)) {
	            	hasOccurrence = true;
	            }
	        }
	    }        
    
	    if (!hasUpperCase || !hasLowerCase ||
            !hasNumber) {
        errors.addError(fieldName, "Invalid Key","LAU Keys must contain least one of each: uppercase character, lowercase character and a number.");
	    }  
	    if(hasOccurrence){
	    		errors.addError(fieldName, "Invalid Key", "A character has occurred in more than half of the total characters in a LAU key.");
	    	}
	    
	}
	
	private void loadCache(User user) {
		duplicatesCache = new HashMap<String, String>();
		AppConfig appConfig = AppConfig.getAppConfig(user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		try {
			List fields = new ArrayList();
			String[] columns = {"hostid", "network", "externalmessagetype", "businessentity", 
			"direction", "senderaddress", "destinationaddress"};
			
			fields = mmFacade.getFieldValuesByTable(columns, "laukeys", user);
			for (Iterator itr = fields.iterator();itr.hasNext();) {					   	
				String key = new String();
				int recordNumber = 0;
			   	Map itemMap = (Map) itr.next();
					for(int ctr = 0;ctr < columns.length; ctr ++) {
		            	String value = (String) Codec.getValue(itemMap, columns[ctr]);	            		            	
		            	if(null != value) {
		            		key = key + value;
		            	}            
		            }
				duplicatesCache.put(key, "Record Number " + recordNumber);
				// No need to add lauref to allow checking for duplicates
				// since only values in between are of interest.				
			}			
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Invoked by name to prevent deletion of the SYSTEM host group.
	 */
	public static void deleteHostgroup(User user, String primaryKey, ErrorList errors) {
		if (primaryKey != null && primaryKey.equals("SYSTEM")) {
			errors.addError("Delete",
					"Deleting the SYSTEM host group is not allowed");
		}
		
	}

	/**
	 * Invoked by name to prevent deletion of the system repository actions.
	 */
	public static void deleteRepositoryAction(User user, String primaryKey, ErrorList errors) {

		AppConfig appConfig = AppConfig.getAppConfig(user);
		List verifyActions = (List)appConfig.get("repository.verifyActions");
		String deleteAction = appConfig.getProperty("repository.deleteAction");
		String repairAction = appConfig.getProperty("repository.repairAction");
		String createAction = appConfig.getProperty("repository.createAction");
		
		if(primaryKey != null && (verifyActions.contains(primaryKey) || primaryKey.equals(deleteAction) || primaryKey.equals(repairAction) ||
								  primaryKey.equals(createAction))) {
			errors.addError("System action","The repository action '"+ MultibyteUtil.formatWithDirection(primaryKey) + "' is a system action and cannot be deleted");
		}
		
	}
	
	public List getOperators(String resultType) {
		String[] stringTypes = {"equal", "not equal", "like", "not like"};
		String[] numericTypes = {"less than", "greater than", "equal", "not equal"};
		String[] operatorList = null;
		List result = new ArrayList();
		
		if(resultType.equalsIgnoreCase("String")) {
			operatorList = stringTypes;
		} else if(resultType.equalsIgnoreCase("Numeric") || Text.isBlank(resultType)) {
			operatorList = numericTypes;
		} else {
			return result;
		}
		
		for(int j = 0; j < operatorList.length; j++) {
			result.add(operatorList[j]);
		}
		
		return result;
	}
	
	public static void validateRules(User user, String primaryKey, ErrorList errors,
			Map codeForm) throws RemoteException {

		AppConfig appConfig = AppConfig.getAppConfig(user);

		ResourceBundle codeTablebundle = AppConfig.getBundle("codeTable", user);
		String codeTableKey = (String) codeForm.get("codeTableKey");
		String rulePriorityStr = errors.getFieldValue("rulePriority");
		
		if(!Text.isBlank(rulePriorityStr)) {
			if (NumberUtils.isNumber(rulePriorityStr)) {
				Double rulePriorityDbl = Double.parseDouble(rulePriorityStr);
				int rulePriority = rulePriorityDbl.intValue();
			
				if (rulePriority <= 0) {
					
					String shortText = codeTablebundle.getString("codeTable[" + codeTableKey + "].field.rulePriority.prohibited");
					String longText = codeTablebundle.getString("codeTable[" + codeTableKey + "].field.rulePriority.min");
					errors.addError(shortText, longText);
					return;
					
				} else {
					
					int typeId = Integer.parseInt(errors.getFieldValue("typeId"));
					int criteriaId = Integer.parseInt(errors.getFieldValue("criteriaId"));				
					int primaryKeyInt = Text.isBlank(primaryKey) ? 0 : Integer.parseInt(primaryKey);	
		
					QBERulesByTypeIdAndCriteriaId qbeCriteria = new QBERulesByTypeIdAndCriteriaId();
					qbeCriteria.setTypeId(typeId);
					qbeCriteria.setCriteriaId(criteriaId);
						
					Rules ruleForCriteria = (Rules)Rules.read(qbeCriteria);
					
					boolean isDuplicateForCriteria = ruleForCriteria != null && primaryKeyInt != ruleForCriteria.getRuleId();			
		
					QBERulesByTypeIdAndPriority qbePriority = new QBERulesByTypeIdAndPriority();
					qbePriority.setRulePriority(rulePriority);
					qbePriority.setTypeId(typeId);
						
					Rules ruleForPriority = (Rules)Rules.read(qbePriority);
					
					boolean isDuplicateForPriority = ruleForPriority != null && primaryKeyInt != ruleForPriority.getRuleId();
		
					if (isDuplicateForCriteria || isDuplicateForPriority) {
						String shortText = codeTablebundle.getString("rules.duplicate.prohibited");
						String longText = codeTablebundle.getString("rules.duplicateKey.description");
						errors.addError(shortText, longText);
					}
					return;
				}
			}		
		}
	}
	
	public static void validateTypes(User user, String primaryKey, ErrorList errors,
			Map codeForm) throws RemoteException {
		
		AppConfig appConfig = AppConfig.getAppConfig(user);

		ResourceBundle bundle = AppConfig.getBundle("codeTable", user);
		String typeId = (String)codeForm.get("typeId");
		String value = (String)codeForm.get("value");
		
		QBETypesByTypeAndValue qbe = new QBETypesByTypeAndValue();
		qbe.setType("Rule");
		qbe.setValue(value);

		Types result = (Types)Types.read(qbe);
		
		boolean isDuplicate = result != null && !typeId.equals(String.valueOf(result.getTypeId()));

		if (isDuplicate) {
			
			String shortText = bundle.getString("types.duplicate.prohibited");
			String longText = bundle.getString("types.duplicateKey.description");
			errors.addError(shortText, longText);
			
		} else if (!Text.isBlank(typeId) && Rules.RuleType.contains(Integer.parseInt(typeId))) {
			
			String templatedMessage = bundle.getString("types.core.error.description");
			
			String errorMessage = MessageFormat.format(templatedMessage, "updated");
			
			errors.addError("Failed", errorMessage);
		}
	}

	public static void deleteTypes(User user, String primaryKey, ErrorList errors) {	

		if (Rules.RuleType.contains(Integer.parseInt(primaryKey))) {
			AppConfig appConfig = AppConfig.getAppConfig(user);
			ResourceBundle bundle = AppConfig.getBundle("codeTable", user);	
			String templatedMessage = bundle.getString("types.core.error.description");
			String errorMessage = MessageFormat.format(templatedMessage, "deleted");
			errors.addError("", "Failed", errorMessage, 1);
		}
	}
		
	public static void validatePaymentrelease(User user, String primaryKey, ErrorList errors,
			Map codeForm) throws RemoteException {
		
		/* Get all fields */
		String hostGroupId = errors.getFieldValue("pageByValue");
		String hostId = errors.getFieldValue("hostId");
		String businessCategory = errors.getFieldValue("businessCategory");
		String network = errors.getFieldValue("network");
		String messageType = errors.getFieldValue("messageType");
		String transactionType = errors.getFieldValue("transactionType");
		String currency = errors.getFieldValue("currency");
		String destinationAddress = errors.getFieldValue("destinationAddress");
		String amount = errors.getFieldValue("amount");	
		String cutOffTime = errors.getFieldValue("cutOffTime");
		String offsetCutOffTime = errors.getFieldValue("offsetCutOffTime");

		
		
		AppConfig appConfig = AppConfig.getAppConfig(user);

		ResourceBundle bundle = AppConfig.getBundle("systemControlData", user);
		String codeTableKey = (String) codeForm.get("codeTableKey");
		
		
		//A Currency should always be present if an amount has been entered
		
		if(amount != null && amount.trim().length() >0){
			
			try{
				double dAmount = Double.parseDouble(amount);
			
				if(dAmount > 0 && (currency == null || currency.trim().length() <=0)){
					
					String currencyRequiredLabel = bundle.getString("systemControlData["+codeTableKey+"].currencyrequired.label");
					String currencyRequiredDescription = bundle.getString("systemControlData["+codeTableKey+"].currencyrequired.description");
					errors.addError("currency", currencyRequiredLabel, currencyRequiredDescription);
					
				}
			
			}catch(Exception e){
				logger.error("Exception occured while trying parse the field value Amount Greater than "+amount, e);
			}
		}
		
		
		//A cut off time should always be present if a cut off time alert offset has been entered
		String cutOffTimeAlertOffset = errors.getFieldValue("cutOffTimeAlertOffset");
		if(cutOffTimeAlertOffset != null && cutOffTimeAlertOffset.trim().length() >0 ){
		
			if(cutOffTime == null || cutOffTime.trim().length() <=0){
				
				String cutofftimerequiredLabel = bundle.getString("systemControlData["+codeTableKey+"].cutofftimerequired.label");
				String cutofftimerequiredDescription = bundle.getString("systemControlData["+codeTableKey+"].cutofftimerequired.description");
				errors.addError("cutOffTimeAlertOffset", cutofftimerequiredLabel, cutofftimerequiredDescription);
			}
		}
		
		
        if(offsetCutOffTime!=null&&offsetCutOffTime.trim().length()>0&&offsetCutOffTime.equalsIgnoreCase("1")){
			if(cutOffTimeAlertOffset == null || cutOffTimeAlertOffset.trim().length() <=0){
					
				String cutofftimealertoffsetLabel = bundle.getString("systemControlData["+codeTableKey+"].cutofftimealertoffset.label");
				String cutofftimealertoffsetDescription = bundle.getString("systemControlData["+codeTableKey+"].cutofftimealertoffset.description");
				errors.addError("cutOffTimeAlertOffset", cutofftimealertoffsetLabel, cutofftimealertoffsetDescription);
			}
		}
		//If a notice days is provided, notice days provided should be greater than minimum notice days
		String noticeDaysStr = errors.getFieldValue("noticeDays");
		
		ErrorListUtil errorListUtil = new ErrorListUtil(errors);
		
		if(!Text.isBlank(noticeDaysStr) && !errorListUtil.hasErrorOnField("noticeDays")){
			if(MPMText.isInteger(noticeDaysStr)){
				
				int noticeDays = Integer.parseInt(noticeDaysStr);

				String miniumNoticeDaysStr = errors.getFieldValue("min_noticeDays");
				
				if(!Text.isBlank(miniumNoticeDaysStr) && !errorListUtil.hasErrorOnField("min_noticeDays")){
					
					if(MPMText.isInteger(miniumNoticeDaysStr)){
						
						int miniumNoticeDays = Integer.parseInt(miniumNoticeDaysStr);

						if(noticeDays <= miniumNoticeDays){
							String minimumNoticeDaysInvalidLabel = bundle.getString("systemControlData["+codeTableKey+"].field.min_NoticeDays.invalid.label");
							String minimumNoticeDaysInvalidDescription = bundle.getString("systemControlData["+codeTableKey+"].field.min_NoticeDays.invalid.description");
							errors.addError("min_noticeDays", minimumNoticeDaysInvalidLabel, minimumNoticeDaysInvalidDescription);
						}
					}
				}
				
			}
			
		}
		
		//A transaction type is rejected for the MPMPayment and MPMDebit message types and when there is no message type
		if(!Text.isBlank(messageType)){
			if(!Text.isBlank(transactionType)){
				if(messageType.equalsIgnoreCase("MPMPayment") || messageType.equalsIgnoreCase("MPMDebit")){
					String label = bundle.getString("systemControlData["+codeTableKey+"].field.transactionType.label");
					String transactionTypeInvalidLabel = bundle.getString("systemControlData["+codeTableKey+"].field.transactionType.invalid.label");
					String transactionTypeInvalidDescription = bundle.getString("systemControlData["+codeTableKey+"].field.transactionType.invalid.description");
					errors.addError("transactionType", transactionTypeInvalidLabel, transactionTypeInvalidDescription);
				}
			}
		}else{
			if(!Text.isBlank(transactionType)){
				String label = bundle.getString("systemControlData["+codeTableKey+"].field.transactionType.label");
				String transactionTypeNotApplicableLabel = bundle.getString("systemControlData["+codeTableKey+"].field.transactionType.notApplicable.label");
				String transactionTypeNotApplicableDescription = bundle.getString("systemControlData["+codeTableKey+"].field.transactionType.notApplicable.description");
				errors.addError("transactionType", transactionTypeNotApplicableLabel, transactionTypeNotApplicableDescription);
			}
		}
	}
	
	
	
	/**
	 * Authorisation Configuration - Validations
	 */	
	
	public static void validateAuthorisationConfig(User user, String primaryKey,
			ErrorList errors, Map codeForm) throws RemoteException {

		/* Get All Fields to be validated */
		String amount = errors.getFieldValue("thresholdAmount");
		String currency = errors.getFieldValue("currency");
		String messageType = errors.getFieldValue("messageType");
		String csmName =errors.getFieldValue("network");
		String authorisationQueue =errors.getFieldValue("authorisationQueue");
        String hostId =errors.getFieldValue("hostId");
        		
		AppConfig appConfig = AppConfig.getAppConfig(user);

		ResourceBundle bundle = AppConfig.getBundle("systemControlData", user);
		String codeTableKey = (String) codeForm.get("codeTableKey");
		
		//A Currency should always be present if an amount has been entered
		
		if(amount != null && amount.trim().length() >0){
			
			try{
				double dAmount = Double.parseDouble(amount);
			
				if(dAmount > 0 && (currency == null || currency.trim().length() <=0)){
					
					String currencyRequiredLabel = bundle.getString("systemControlData["+codeTableKey+"].currencyrequired.label");
					String currencyRequiredDescription = bundle.getString("systemControlData["+codeTableKey+"].currencyrequired.description");
					errors.addError("currency", currencyRequiredLabel, currencyRequiredDescription);
					
				}
			
			}catch(Exception e){
				logger.error("Exception occured while trying parse the field value Amount Greater than "+amount, e);
			}
		}
		
		/* Checking for Duplicates */
		long iPrimaryKey = -1;
		if (primaryKey != null && primaryKey.trim().length() > 0) {
			iPrimaryKey = Long.parseLong(primaryKey);
		}
		
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		String hostGroupId = (String) codeForm.get("hostGroupId");

		if (hostGroupId != null && hostGroupId.trim().length() > 0) {

			if (hostGroupId != null && hostGroupId.trim().length() > 0) {
				long lHostGroupId = Long.parseLong(hostGroupId);
				List<AuthorisationConfig> authConfigList = mmFacade
						.findAuthorisationConfig(user,csmName,messageType,hostId);

	
				/* Check for duplicates in records */
				if (authConfigList != null && !authConfigList.isEmpty()) {
					Iterator <AuthorisationConfig> authConfigItr = authConfigList.iterator();
					while (authConfigItr.hasNext()) {
						AuthorisationConfig authConfig = authConfigItr.next();
						/* Skip the configuration being edited */					
						if (iPrimaryKey != authConfig.getId() ) {
							//Finding duplicated element by authorisation queue	
							if (authorisationQueue != null 
									&& (authorisationQueue.trim().equalsIgnoreCase(authConfig.getAuthorisationQueue()))) {
							String shortText = bundle.getString("authorisationConfig.group");
							String longText = bundle.getString("authorisationConfig.group.duplicate");
							errors.addError(shortText, longText);
							break;
							}
						}
					}	
				} 	
			}
		}
		return;
	
	}
	
	/**
	 * SharedNostro - Validations
	 */	
	
	public static void validateSharedNostro(User user, String primaryKey,
			ErrorList errors, Map codeForm) {

		/* Get All Fields to be validated */
		String sharedNostroIndicator = errors.getFieldValue("sharedNostroIndicator");
		String nostroAccount = errors.getFieldValue("nostroAccount");		
		String codeTableKey = (String) codeForm.get("codeTableKey");

		AppConfig appConfig = AppConfig.getAppConfig(user);
		ResourceBundle bundle = AppConfig.getBundle("systemControlData", user);

		/* If Indicator is Y then nostro Account is Mandatory */
		if(sharedNostroIndicator!=null&&sharedNostroIndicator.trim().length()>0&&sharedNostroIndicator.equalsIgnoreCase("Y")){
			if(nostroAccount==null||nostroAccount.trim().length()<=0){		
				
				String nostroAccountLabel = bundle.getString("systemControlData["+codeTableKey+"].field.nostroAccount.label");
				String nostroAccountDescription = bundle.getString("systemControlData["+codeTableKey+"].nostroAccount.mandatory.description");
				errors.addError(nostroAccountLabel, nostroAccountLabel, nostroAccountDescription);
			}			
		}
	}

	/* End of SharedNostro Validations */
	
	private String getCodeTableNameFromCache(String codeTableId,AppConfig appConfig,HttpServletRequest request) 
	throws IllegalArgumentException {
		boolean found = false;
		String codeTableString = "";
		String codeTableKey = "";
		HttpSession session = request.getSession();
	    User user = (User)session.getAttribute("user");

		/* Matching codeTableIds against caches */
		ResourceBundle bundle = AppConfig.getBundle("codeTable", user);
	    Map mapCache = (Map)appConfig.getCachedData("codeTables");
      
	    /* Checking in codeTables */
	    if(mapCache!=null&&mapCache.containsKey(codeTableId)){
				found = true;			
				bundle = AppConfig.getBundle("codeTable", user);
	    	codeTableKey = "codeTables";
	    }

		/* Checking in systemControlData */
		if(!found){
			mapCache = (Map)appConfig.getCachedData("systemControlData");
			if(mapCache!=null&&mapCache.containsKey(codeTableId)){
					found = true;			
					bundle = AppConfig.getBundle("systemControlData", user);
		    	codeTableKey = "systemControlData";
		    }			
		}
		
	    if(!found) {
	    	throw new IllegalArgumentException("StaticDataAuthorisation : codeTableId '" + codeTableId + "'not found.");
	    }
	    CodeTable codeTable = (CodeTable)mapCache.get(codeTableId);

		if(!(codeTableId.equalsIgnoreCase("assignqueueaction")
				||codeTableId.equalsIgnoreCase("template"))){
			codeTableKey += "["+codeTable.getResourceKey()+"].name";
		} else if(codeTableId.equalsIgnoreCase("assignqueueaction")){
			codeTableKey = "codeTables." + "assignQueueAction.name";
		} else {
			codeTableKey = "codeTables." + "template.name";
		}
		
		codeTableString = bundle.getString(codeTableKey);
		return codeTableString;
	}

	private void sendAlerts(String codeTableId, AppConfig appConfig, HttpServletRequest request, EjbConfig ejbConfig, User user) {
		try {
			// Retrieve context, JDBC template and parameters and add to alertInfo.
			SecurityContext context = appConfig.getSecurityContext();
			JdbcTemplate jt = ejbConfig.getJdbcTemplate();
			
    		String staticUsr = user.getUsername();
    		String staticTab = getCodeTableNameFromCache(codeTableId,appConfig,request);
    		AlertInfo alertInfo = new AlertInfo(); 
    		
			alertInfo.setStaticUser(staticUsr);
			alertInfo.setStaticTable(staticTab);
 			alertInfo.setAlertType(AlertType.StaticDataAuthorisationRequired.toString());

			Alerter alerter = new Alerter(alertInfo.getAlertType(), 0L, jt);
			alerter.send(alertInfo, jt, context);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	private String getDefaultValue(ResourceBundle bundle, String key) {
		try {
			String keyValue = bundle.getString(key);
			return keyValue;
		} catch (MissingResourceException mre) {
			return null;
		}
	}
	
    private String getPrimaryKeyValue1(CodeTable codeTable, Map value){
		String primaryKey = codeTable.getPrimaryKey();
		String[] primaryKeys = primaryKey.split(",");
		String returnValue = value.get(primaryKeys[0]).toString();
		for (int i=1; i<primaryKeys.length; i++) {
			if (value.get(primaryKeys[i]) != null) {
				returnValue = returnValue + "|" + value.get(primaryKeys[i]).toString();
			}
		}
		return returnValue;
	}
    
	/**
	 * Invoked by name to check that a particular mandate group can be deleted
	 */
	public static void deleteMandateGroup(User user, String primaryKey, ErrorList errors) throws RemoteException {
		
		AppConfig appConfig = AppConfig.getAppConfig(user);
        ResourceBundle bundle = ResourceBundle.getBundle("i18n.mandate", user.getLocale());
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		if (Text.isBlank(primaryKey)) {
			String shortText = bundle.getString("mandate.group.delete.invalid");
			String longText = bundle.getString("mandate.group.delete.invalid.description");
			errors.addError(shortText, longText);
			return;
		}
        long iPrimaryKey = Long.parseLong(primaryKey);

		List <Mandate> mandatList = mmFacade.findMandatesByMandateGroupId(user,iPrimaryKey);
		
		if (mandatList != null && !mandatList.isEmpty()) {
			String mandateGroupName = mandatList.get(0).getMandateGroupName();
			String shortText = bundle.getString("mandate.group.delete.prohibited");
			String longText = bundle.getString("mandate.group.delete.prohibited.description");
			longText = MessageFormat.format(longText, mandateGroupName);
			errors.addError(shortText, longText);
		}
		return;
	}

	/**
	 * Invoked by name to check that a particular mandate group can be added or edited
	 */
	public static void validateMandateGroup(User user, String primaryKey, ErrorList errors,
			Map codeForm) throws RemoteException {
		ResourceBundle bundle = ResourceBundle.getBundle("i18n.mandate", user.getLocale());

		long iPrimaryKey = -1;
		if (primaryKey != null && primaryKey.trim().length() > 0) {
			iPrimaryKey = Long.parseLong(primaryKey);
		}
		
		AppConfig appConfig = AppConfig.getAppConfig(user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		String hostGroupId = (String) codeForm.get("hostGroupId");

		if (hostGroupId != null && hostGroupId.trim().length() > 0) {
			long lHostGroupId = Long.parseLong(hostGroupId);
			List<Mandategroup> mandateGroupList = mmFacade.findMandateGroups(user,lHostGroupId);
	
			String newMandateGroupName = (String) codeForm.get("mandategroupname");
	
			/* Check for duplicates in records */
			if (mandateGroupList != null && !mandateGroupList.isEmpty()) {
				Iterator <Mandategroup> mandateGroupItr = mandateGroupList.iterator();

				while (mandateGroupItr.hasNext()) {
					Mandategroup mandateGroup = mandateGroupItr.next();

					/* Don't do the check if the primary key is equal, which indicates that the record relates to itself */					

					if (iPrimaryKey != mandateGroup.getMandategroupid() ) {
						/* Finding duplicated element by group name	 */
						if (newMandateGroupName != null && newMandateGroupName.trim().equalsIgnoreCase(mandateGroup.getMandategroupname())) {
							String shortText = bundle.getString("mandate.group.duplicate");
							String longText = bundle.getString("mandate.group.duplicate.description");
							longText = MessageFormat.format(longText, newMandateGroupName);
							errors.addError(shortText, longText);
							break;
						}
					}
				}				
			}
		}
		return;
	}

	/**
	 * Invoked by name to check that a particular csm can be deleted
	 */
	public static void deleteClearingAndSettlementMechanism(User user, String primaryKey, ErrorList errors) throws RemoteException {

        AppConfig appConfig = AppConfig.getAppConfig(user);
        ResourceBundle bundle = AppConfig.getBundle("systemControlData", user);
        MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
        List transferProfileList = null;
		
		/* Only look up transfer profiles when fileAct.enable is set */
		if(!Text.isBlank(appConfig.getProperty("fileAct.enable"))) {
			transferProfileList = mmFacade.findTransferProfileForCSM(user,primaryKey);
		}
		
		if (transferProfileList != null && !transferProfileList.isEmpty()) {
			String shortText = bundle.getString("csm.deletion.prohibited");
			String longText = bundle.getString("csm.deletion.prohibited.description");
			longText = MessageFormat.format(longText, primaryKey);
			errors.addError(shortText, longText);
		}   
	}

	/**
	 * Invoked by name to check that a transformation mapping is valid and not a duplicate
	 */
	public static void validateTransformationMapping(User user, String primaryKey, ErrorList errors,
			Map codeForm) throws RemoteException {

		AppConfig appConfig = AppConfig.getAppConfig(user);
        ResourceBundle bundle = AppConfig.getBundle("systemControlData", user);       
        MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
        long iPrimaryKey = -1;
        if (primaryKey != null && primaryKey.trim().length() > 0) {
            iPrimaryKey = Long.parseLong(primaryKey);
		}
       
        String transformation_class = errors.getFieldValue("transformation_class");

        String xsl_file_name = errors.getFieldValue("xsl_file_name");
        
        if (transformation_class != null && transformation_class.trim().length() > 0 && 
            (xsl_file_name != null && xsl_file_name.trim().length() > 0)){
            //Error...the user has selected both a transformer and an XSL file name.
            logger.debug("Multiple transformers selected. Error added to list.");
            String shortText = bundle.getString("transformation.multipleTransformers.prohibited");
            String longText = bundle.getString("transformation.multipleTransformers.prohibited.description");
            errors.addError("transformation_class,xsl_file_name", shortText, longText);
        }
        if ((transformation_class == null || transformation_class.trim().length() <= 0) &&
                (xsl_file_name == null || xsl_file_name.trim().length() <= 0)){
                //Error..the user has not selected either a transformation class or an XSL file name.
                logger.debug("No transformer selected. Error added to list.");
                String shortText = bundle.getString("transformation.noTransformers.prohibited");
                String longText = bundle.getString("transformation.noTransformers.prohibited.description");
                errors.addError("transformation_class,xsl_file_name", shortText, longText);
            }
            
        TransformationMapping domainObject = new TransformationMapping();
        domainObject.setHostgroupid(Long.parseLong(errors.getFieldValue("hostGroupId")));
        domainObject.setHostid(errors.getFieldValue("hostId"));
        domainObject.setNetwork(errors.getFieldValue("network"));
        domainObject.setCurrency(errors.getFieldValue("currency"));
        
        String      amount = errors.getFieldValue("amount"); 
        String      ccy = domainObject.getCurrency();
        
        int fractionUnits = 2;
        
        if (amount != null && !amount.equals("")) {
            
            if (ccy != null && !ccy.equals("")) {
                fractionUnits = CurrencyEx.getDefaultFractionDigits(domainObject.getCurrency());
            }
        
            int decimalPlaces = 0;
            int decimalLocation = amount.indexOf('.');
            if (decimalLocation <= 0) {
                decimalPlaces = 0;
                BigDecimal objAmount = new BigDecimal(amount);
                objAmount = objAmount.setScale(fractionUnits);
                domainObject.setAmount(objAmount);
            }
            else {
                String remainder = amount.substring(decimalLocation + 1);
		        
                decimalPlaces = remainder.length();
		        
                if (decimalPlaces > fractionUnits) {
                    String shortText = bundle.getString("transformation.invalidDecimalPlaces.prohibited");
                    String longText = bundle.getString("transformation.invalidDecimalPlaces.prohibited.description");

                    errors.addError("amount", shortText, longText);
                }
                else {
                    BigDecimal objAmount = new BigDecimal(amount);
                    objAmount = objAmount.setScale(fractionUnits);
                    domainObject.setAmount(objAmount);
                }
            }
        }  
        domainObject.setDirection(errors.getFieldValue("direction"));
        domainObject.setBusinessCategory(errors.getFieldValue("business_category"));
        domainObject.setSourceMessageType(errors.getFieldValue("source_message_type"));
        domainObject.setTargetMessageSystem(errors.getFieldValue("target_message_system"));
        domainObject.setTargetMessageType(errors.getFieldValue("target_message_type"));
        domainObject.setTargetNode(errors.getFieldValue("target_node"));
        String      discardOriginalMessage = errors.getFieldValue("discard_original_message");
        boolean     discardOriginalMsg = false;
        if (discardOriginalMessage != null && !discardOriginalMessage.equals("")) {
            if (discardOriginalMessage.equals("1")) {
                discardOriginalMsg = true;
            }
            domainObject.setDiscardOriginalMessage(discardOriginalMsg);
        }
        
        String      enabled = errors.getFieldValue("enabled");
        boolean     enableMapping = true;
        if (enabled != null && !enabled.equals("")) {
            if (!enabled.equals("1")) {
                enableMapping = false;
            }
            domainObject.setEnabled(enableMapping);
        }
        domainObject.setTransformationClass(errors.getFieldValue("transformation_class"));
        domainObject.setXslFileName(errors.getFieldValue("xsl_file_name"));
		
		String hostGroupId = errors.getFieldValue("pageByValue");

		if (hostGroupId != null && hostGroupId.trim().length() > 0) {
			
			long lHostGroupId = Long.parseLong(hostGroupId);
			List<TransformationMapping> transformationMappingList = mmFacade.findTranformationMappingByHostGroupId(user,lHostGroupId);
	
			/* Check for duplicates in records */
			
			if (transformationMappingList != null && !transformationMappingList.isEmpty()) {
				Iterator <TransformationMapping> transformationMappingItr = transformationMappingList.iterator();
				while (transformationMappingItr.hasNext()) {
					TransformationMapping transformationMapping = transformationMappingItr.next();
					
					if (domainObject.equals(transformationMapping) 
								&& iPrimaryKey != domainObject.getId() ) {												
                        String shortText = bundle.getString("transformation.duplicateEntry.prohibited");
                        String longText = bundle.getString("transformation.duplicateEntry.prohibited.description");
						errors.addError(shortText, longText);
						break;
					}
			    }				
			} 	
		}
		return;
	}
	
	
	/**
	 * Invoked by name to check that a default settlement account is not a duplicate
	 */
	public static void validateDefaultSettlementAccount(User user, String primaryKey, ErrorList errors,
			Map codeForm) throws RemoteException {     
		AppConfig appConfig = AppConfig.getAppConfig(user);
        ResourceBundle bundle = AppConfig.getBundle("systemControlData", user);       
        MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
        long iPrimaryKey = -1;
        if (primaryKey != null && primaryKey.trim().length() > 0) {
            iPrimaryKey = Long.parseLong(primaryKey);
		}
       
        DefaultSettlementAccount domainObject = new DefaultSettlementAccount();
        domainObject.setDirection(errors.getFieldValue("direction"));
        domainObject.setCurrency(errors.getFieldValue("currency"));
        domainObject.setNetwork(errors.getFieldValue("network"));
        domainObject.setMessageType(errors.getFieldValue("message_type"));
        domainObject.setCorrespondentId(errors.getFieldValue("correspondent_id"));
        domainObject.setBusinessCategory(errors.getFieldValue("business_category"));
        domainObject.setHostid(errors.getFieldValue("hostId"));
        domainObject.setSettlementAccountId(errors.getFieldValue("settlementaccountid"));

		List<DefaultSettlementAccount> defaultAccounts = mmFacade.findDefaultSettlementAccounts(user, domainObject.getHostid());
		if (defaultAccounts != null && !defaultAccounts.isEmpty()) {
			Iterator <DefaultSettlementAccount> defaultAccountsItr = defaultAccounts.iterator();
			while (defaultAccountsItr.hasNext()) {
				DefaultSettlementAccount defAcct = defaultAccountsItr.next();
				
				if(domainObject.equals(defAcct) && iPrimaryKey != domainObject.getId()){
                    String shortText = bundle.getString("defaultSettlementAccount.duplicate.prohibited");
                    String longText = bundle.getString("defaultSettlementAccount.duplicate.prohibited.description");
					errors.addError(shortText, longText);
					break;
				}
		    }		
		}	
		return;
	}
	
	/**
	 * Invoked by name to check that a settlement account id is not a duplicate
	 */
	public static void validateSettlementAccount(User user, String primaryKey, ErrorList errors,
			Map codeForm) throws RemoteException {
        AppConfig appConfig = AppConfig.getAppConfig(user);
        ResourceBundle bundle = AppConfig.getBundle("systemControlData", user);       
        MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
        long iPrimaryKey = -1;
        if (primaryKey != null && primaryKey.trim().length() > 0) {
            iPrimaryKey = Long.parseLong(primaryKey);
		}
        
		SettlementAccount domainObject = new SettlementAccount();
		domainObject.setSettlementAccountId(errors.getFieldValue("settlementaccountid"));
		String settlementAccountId=domainObject.getSettlementAccountId();

		QBESettlementAccountBySettlementAccountId qbe=new QBESettlementAccountBySettlementAccountId();
		qbe.setSettlementAccountId(settlementAccountId);

		SettlementAccount settlementAccount = (SettlementAccount) mmFacade.readQueryByExample(user,domainObject,qbe);

		if (settlementAccount != null && iPrimaryKey != settlementAccount.getId()) {
				String shortText = bundle.getString("settlementAccount.duplicate.prohibited");
				String longText = bundle.getString("settlementAccount.duplicate.prohibited.description");
				errors.addError(shortText, longText);

		}
	}
	

	/**
	 * Invoked by name to check that a force posting configuration is not a duplicate
	 */
	public static void validateForcePostingConfiguration(User user, String primaryKey, ErrorList errors,
			Map codeForm) throws RemoteException {

		AppConfig appConfig = AppConfig.getAppConfig(user);
		ResourceBundle bundle = AppConfig.getBundle("systemControlData", user);       
        MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
        long iPrimaryKey = -1;
        if (primaryKey != null && primaryKey.trim().length() > 0) {
            iPrimaryKey = Long.parseLong(primaryKey);
		}
       
		

		ForcePostingConfig domainObject = new ForcePostingConfig();

		int hostGroupId = Integer.parseInt(errors.getFieldValue("hostGroupId")); 
		int enabled = 0;
		boolean forcePostEnabled = false;
		if (errors.getFieldValue("enabled") == "1") {
			enabled = 1;
			forcePostEnabled = true;
		}
		domainObject.setHostgroupid(hostGroupId);
		domainObject.setHostid(errors.getFieldValue("hostId"));
		domainObject.setMessagetype(errors.getFieldValue("messageType"));
		domainObject.setDirection(errors.getFieldValue("direction"));
		domainObject.setErrorcode(errors.getFieldValue("errorCode"));
		
			
		List<ForcePostingConfig> forcePostingConfig = mmFacade.findForcePostingConfig(user, hostGroupId, domainObject.getHostid(), domainObject.getMessagetype(), domainObject.getDirection(), domainObject.getErrorcode());

		
		if (forcePostingConfig.contains(domainObject)) {
                int forcePostingConfigIndex = forcePostingConfig.indexOf(domainObject);
                if (forcePostingConfigIndex >= 0) {
                    ForcePostingConfig existingForcePostCnfg = forcePostingConfig.get(forcePostingConfigIndex);
                    if(existingForcePostCnfg.equals(domainObject) 
                        && iPrimaryKey != existingForcePostCnfg.getForcePostingId() ) {
                        String shortText = bundle.getString("systemControlData.duplicate.prohibited");
                        String longText = bundle.getString("forcePostingConfig.duplicate.prohibited.description");
                        errors.addError(shortText, longText);
                    }
			}
		}	
		return;
	}
	
	
	
	public static void validateAutoRejectReturn(User user, String primaryKey, ErrorList errors,
			Map codeForm) throws RemoteException {

        AppConfig appConfig = AppConfig.getAppConfig(user);
		ResourceBundle bundle = AppConfig.getBundle("systemControlData", user);       
        MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
        
        String network = errors.getFieldValue("network");
        String mpmErrorCode = errors.getFieldValue("mpmErrorCode");
        
        String[] fieldsToSelect = {"network", "mpmErrorCode"}; //fields to query from DB
		
        boolean found = false;

        List result = mmFacade.getFieldsByColumn(user, "csmErrorCodeMapping", fieldsToSelect, "mpmErrorCode", errors.getFieldValue("mpmErrorCode"));

        if (!result.isEmpty()) {
            String value = errors.getFieldValue(network);
            for (Iterator i=result.iterator();i.hasNext();) {
                Map record = (Map)i.next();          
                if(record.get("network").equals(network)){
                    found = true;
				}
			}
		} 

		if(!found) {
			errors.addError("mpmErrorCode", "No Error Mapping Defined", "Please define an error mapping for FPM Error Code - " + mpmErrorCode + " and Network - " + network);
		}

	}
	
	
	/**
	 * Used to validate the Webservice URL at code table web services config
	 */
	
	public static void validateWebServicesConfig(User user, String primaryKey, ErrorList errors,
			Map codeForm) throws RemoteException {
        AppConfig appConfig = AppConfig.getAppConfig(user);
        ResourceBundle bundle = AppConfig.getBundle("codeTable", user);    
        String wsUrl = (String)codeForm.get("wsUrl");
        String wsPortName = (String)codeForm.get("wsPortName");
        String wsUrlNamespace = (String)codeForm.get("wsUrlNamespace");
        String wsPortNamespace = (String)codeForm.get("wsPortNamespace");
        String codeTableKey = (String) codeForm.get("codeTableKey");   
        if(!Text.isBlank(wsUrl)) {		
			if (!isValidURL(wsUrl+"/"+wsPortName)) {					
				String wsUrlLabel = bundle.getString("codeTables["+codeTableKey+"].field.wsUrl.label");
				String wsUrlDescription = bundle.getString("codeTables["+codeTableKey+"].field.wsUrl.invalid.description");
				errors.addError(wsUrlLabel, wsUrlLabel, wsUrlDescription);
			} 
			if (!isValidURL(wsUrlNamespace+"/"+wsPortNamespace)) {
				String wsUrlNamespaceLabel = bundle.getString("codeTables["+codeTableKey+"].field.wsUrlNamespace.label");
				String wsUrlNamespacevDescription = bundle.getString("codeTables["+codeTableKey+"].field.wsUrlNamespace.invalid.description");
				errors.addError(wsUrlNamespaceLabel, wsUrlNamespaceLabel, wsUrlNamespacevDescription);
            }
        }
    }
	
	/**
	 * Used to validate the Webservices at code table Web service client mapping
	 */
	
	public static void validateWebServiceClientMapping(User user, String primaryKey, ErrorList errors,
			Map codeForm) throws RemoteException {

         AppConfig appConfig = AppConfig.getAppConfig(user);
	     ResourceBundle bundle = AppConfig.getBundle("codeTable", user);          
         MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		 String codeTableKey = (String) codeForm.get("codeTableKey");
	 	 long wsClientMappingId = -1;
	     if (primaryKey != null && primaryKey.trim().length() > 0) {
	         wsClientMappingId = Long.parseLong(primaryKey);
	 	 }
	       
		WebserviceClientMapping domainObject = new WebserviceClientMapping();
		long hostGroupId = Long.parseLong(codeForm.get("hostGroupId").toString());
		domainObject.setHostgroupid(hostGroupId);
		domainObject.setHostid((String)codeForm.get("hostId"));
		domainObject.setWebserviceAliasName((String)codeForm.get("webservice_alias_name"));
		domainObject.setWebserviceName((String)codeForm.get("webservice_name"));
		domainObject.setWebserviceClientClass((String)codeForm.get("webservice_client_class"));
			
		WebserviceClientMapping webServiceClientMapping = mmFacade.readWebServiceClientMapping(user, domainObject.getHostid(),(int)domainObject.getHostgroupid(),domainObject.getWebserviceAliasName());
	    if (webServiceClientMapping != null && webServiceClientMapping.equals(domainObject)) {			
			if( wsClientMappingId != webServiceClientMapping.getWebserviceClientMappingId() ){
                String shortText = bundle.getString("codeTables["+codeTableKey+"].duplicateKey");
                String longText = bundle.getString("codeTables["+codeTableKey+"].duplicateKey.description");				
             	errors.addError(shortText, longText);
			}
		}	
		return;
}
	/**
	 * Invoked by name to check a local instrument type for duplicates and
	 * for associated records when it is updated
	 */
	public static void validateLocalInstrumentType(User user, String primaryKey, ErrorList errors,
			Map codeForm) throws RemoteException {
		
		AppConfig appConfig = AppConfig.getAppConfig(user);
		ResourceBundle bundle = AppConfig.getBundle("systemControlData", user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		
		long iPrimaryKey = -1;
		if (primaryKey != null && primaryKey.trim().length() > 0) {
			iPrimaryKey = Long.parseLong(primaryKey);
		}

		String csmName = errors.getFieldValue("csm_name");
		String messageType = errors.getFieldValue("message_type");
		String code = errors.getFieldValue("code");
		String id = errors.getFieldValue("id");

		/*	Check if Local Instrument Type Name is duplicate	 */
		LocalInstrumentType objLocalInstrumentType = new LocalInstrumentType();
		objLocalInstrumentType.setCode(code);
		objLocalInstrumentType.setCsmName(csmName);
		objLocalInstrumentType.setMessageType(messageType);
		LocalInstrumentType localInstrumentType =  mmFacade.readLocalInstrumentType(user, csmName, messageType, code); 
		
		if(localInstrumentType!=null&&localInstrumentType.getId()!=iPrimaryKey&&objLocalInstrumentType.equals(localInstrumentType)) {

			String shortText = bundle.getString("systemControlData.duplicate.prohibited");
			String longText = bundle.getString("localInstrumentType.duplicate.prohibited.description");
			errors.addError(shortText, longText);
			
		}
		/*
		 * When the record is being updated, check whether low/high payment
		 * amounts use the stored local instrument type
		 */
		if(iPrimaryKey > 0) {
			localInstrumentType = mmFacade.readLocalInstrumentType(user,iPrimaryKey);
			csmName = localInstrumentType.getCsmName();
			messageType = localInstrumentType.getMessageType();
			code = localInstrumentType.getCode();
			
			List<LimitAmount> limitAmountList = mmFacade.findLimitAmountList(user, csmName, messageType, code);
			if (limitAmountList != null && !limitAmountList.isEmpty()) {
				String action = "update";
				String shortText = bundle.getString("systemControlData.localInstrumentType.associated.label");
				String longText = bundle.getString("systemControlData.localInstrumentType.associated.lowHighPaymentAmounts.description");
				longText = MessageFormat.format(longText, action, code);
				errors.addError(shortText, longText);
			}
			
		}
		
		
		/*	Check if Error codes Table has the local instrument type	 */
		if(!Text.isBlank(id)) {
			LocalInstrumentType associatedLocalInstrumentType = mmFacade.readLocalInstrumentType(user,Long.parseLong(id));
			
			List <ErrorCodeDefinition> errorCodesList = mmFacade.findErrorCodeDefinition(user,csmName,messageType,associatedLocalInstrumentType.getCode());
			
			if (errorCodesList != null && !errorCodesList.isEmpty()) {

				String errorCodesShortText = "systemControlData.errorCodes.associated.label";
				String errorCodesLongText = "systemControlData.errorCodes.associated.update.localInstrumentType.description";
				
				validateCodeTableListSize(errorCodesList, bundle, errors, code, errorCodesShortText, errorCodesLongText);
			}
		
		}
		
	}
	
	private static boolean isValidURL(String url) {
        URL u = null;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
             return false;
        }

        try {
            u.toURI();
        } catch (URISyntaxException e) {
             return false;
        }

        return true;
    }
	
	
	/**
	 * Invoked by name to check that a particular business entity can be deleted.
	 */
	public static void deleteBusinessEntities(User user, String primaryKey,
			ErrorList errors) throws RemoteException {
		
		AppConfig appConfig = AppConfig.getAppConfig(user);
		ResourceBundle bundle = AppConfig.getBundle("codeTable", user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		String id = errors.getFieldValue("businessEntityId");
		String action = "delete";
		
		/*	Check if authConfig Table has the business Entity	 */
		List<AuthorisationConfig> authConfigList = mmFacade.findAuthorisationConfig(user, id);
		
		if (authConfigList != null && !authConfigList.isEmpty()) {
			for(AuthorisationConfig authConfig : authConfigList) {
				String businessEntityId = authConfig.getBusinessEntity();
				if(!Text.isBlank(businessEntityId)) {
					if(businessEntityId.equalsIgnoreCase(id)) {
						String shortText = bundle.getString("codeTable.businessEntity.associated.label");
						String longText = bundle.getString("codeTable.businessEntity.associated.authorisationConfig.description");
						longText = MessageFormat.format(longText, id);
						errors.addError(shortText, longText);
						break;
					}
				}
			}
		}	
		
	}
	
	/**
	 * Invoked by name to check that a particular local instrument type can be deleted.
	 */
	public static void deleteLocalInstrumentType(User user, String primaryKey,
			ErrorList errors) throws RemoteException {

		AppConfig appConfig = AppConfig.getAppConfig(user);
		ResourceBundle bundle = AppConfig.getBundle("systemControlData", user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		String csmName = errors.getFieldValue("csm_name");
		String messageType = errors.getFieldValue("message_type");
		String code = errors.getFieldValue("code");
		String localInstrumentType = errors.getFieldValue("local_instrument_type");
		String id = errors.getFieldValue("id");
		String hostId = errors.getFieldValue("hostId");
		String action = "delete";
		
		/*	Check if Payment Release Table has the local instrument type 	*/
		List <PaymentRelease> paymentManagerList = mmFacade.findPaymentRelease(user, csmName, messageType);
		
		if (paymentManagerList != null && !paymentManagerList.isEmpty()) {
			for(PaymentRelease paymentRelease : paymentManagerList) {
				String prLocalInstrumentType = paymentRelease.getLocalInstrumentType();
				if(!Text.isBlank(prLocalInstrumentType)) {
					if(prLocalInstrumentType.equalsIgnoreCase(code)) {
						String shortText = bundle.getString("codeTable.businessEntity.associated.label");
						String longText = bundle.getString("codeTable.businessEntity.associated.authorisationConfig.description");
						longText = MessageFormat.format(longText, code);
						errors.addError(shortText, longText);
						break;
					}
				}
			}
		}
		
		
		/*	Check if authConfig Table has the local instrument type 	*/
		List<AuthorisationConfig> authConfigList = mmFacade.findAuthorisationConfig(user, csmName, messageType);
		
		if (authConfigList != null && !authConfigList.isEmpty()) {
			for(AuthorisationConfig authConfig : authConfigList) {
				String prLocalInstrumentType = authConfig.getLocalInstrumentType();
				if(!Text.isBlank(prLocalInstrumentType)) {
					if(prLocalInstrumentType.equalsIgnoreCase(code)) {
						String shortText = bundle.getString("systemControlData.localInstrumentType.associated.label");
						String longText = bundle.getString("systemControlData.localInstrumentType.associated.authorisationConfig.description");
						longText = MessageFormat.format(longText, code);
						errors.addError(shortText, longText);
						break;
					}
				}
			}
		}
		
		/*	Check if CSM Table has the local instrument type 	*/
		CSM objCSM = mmFacade.readClearingAndSettlmentMechanism(user, csmName);
		if(objCSM != null) {
			String csmMessageType;
			String csmLocalInstrumentTypeCode;

			List<CSMSupportedLocalInstruments> csmSupportedLocalInstrumentsList = objCSM.getCSMSupportedLocalInstrumentsList();
			if(csmSupportedLocalInstrumentsList != null && !csmSupportedLocalInstrumentsList.isEmpty()) {
				for(CSMSupportedLocalInstruments csmSupportedInstrument : csmSupportedLocalInstrumentsList) {
					csmMessageType = csmSupportedInstrument.getMessageType();
					csmLocalInstrumentTypeCode = csmSupportedInstrument.getLocalInstrument();
					
					if(code.equalsIgnoreCase(csmLocalInstrumentTypeCode) && 
							messageType.equalsIgnoreCase(csmMessageType)) {
						String shortText = bundle.getString("systemControlData.localInstrumentType.associated.label");
						String longText = bundle.getString("systemControlData.localInstrumentType.associated.csm.description");
						longText = MessageFormat.format(longText, code, csmName);
						errors.addError(shortText, longText);
						break;
					}
				}
			}
		}
		
		
		/*	Check if Limit Amount Table has the local instrument type 	*/
		List<LimitAmount> limitAmountList = mmFacade.findLimitAmountList(user, csmName, messageType, code);
		
		if (limitAmountList != null && !limitAmountList.isEmpty()) {
				String shortText = bundle.getString("systemControlData.localInstrumentType.associated.label");
				String longText = bundle.getString("systemControlData.localInstrumentType.associated.lowHighPaymentAmounts.description");
				longText = MessageFormat.format(longText, action, code);
				errors.addError(shortText, longText);
		}		
		
		/*	Check if ErrorCodes Table has the local instrument type	 */

		LocalInstrumentType associatedLocalInstrumentType = mmFacade.readLocalInstrumentType(user,Long.parseLong(id));
		
		List <ErrorCodeDefinition> errorCodesList = mmFacade.findErrorCodeDefinition(user,csmName,messageType,associatedLocalInstrumentType.getCode());
		if (errorCodesList != null && !errorCodesList.isEmpty()) {
			String shortText = "systemControlData.errorCodes.associated.label";
			String longText = "systemControlData.errorCodes.associated.delete.localInstrumentType.description";
			
			validateCodeTableListSize(errorCodesList, bundle,errors,code,shortText, longText);
		}
		
	}
	
	/**
	 * Invoked by name to check for duplicate error codes.
	 */
	public static void validateErrorCodes(User user, String primaryKey, ErrorList errors,
			Map codeForm) throws RemoteException {
		
		AppConfig appConfig = AppConfig.getAppConfig(user);
		ResourceBundle bundle = AppConfig.getBundle("systemControlData", user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		
		long iPrimaryKey = -1;
		if (primaryKey != null && primaryKey.trim().length() > 0) {
			iPrimaryKey = Long.parseLong(primaryKey);
		}

		String id = errors.getFieldValue("id");
		String errorCode = errors.getFieldValue("errorCode");
		String network = errors.getFieldValue("network");
		String shortName = errors.getFieldValue("shortName");
		String errorNarrative = errors.getFieldValue("errorNarrative");
		String hostGroupId = errors.getFieldValue("hostGroupId");
		String messageType = errors.getFieldValue("messageType");
		String localInstrumentType = errors.getFieldValue("localInstrumentType");
		
		hostGroupId = setDefaultValuesIfNull(hostGroupId, "1");
		id = setDefaultValuesIfNull(id, "0");

		ErrorCodeDefinition errorCodeDefinitionObj = new ErrorCodeDefinition(Long.parseLong(id), errorCode, network, shortName, 
				errorNarrative, Long.parseLong(hostGroupId), messageType, localInstrumentType);
		
		List<ErrorCodeDefinition> errorCodeDefinitionList = mmFacade.findErrorCodeDefinition(user, Long.parseLong(id), errorCode, 
				network, shortName, errorNarrative, Long.parseLong(hostGroupId), messageType,localInstrumentType);
		
		/*	Check if Error code Table has duplicate error code */
		if(errorCodeDefinitionList!=null&&!errorCodeDefinitionList.isEmpty()) {
			for(ErrorCodeDefinition errorCodeDefinition : errorCodeDefinitionList) {
				if(errorCodeDefinition.getId() != iPrimaryKey && errorCodeDefinitionObj.equals(errorCodeDefinition)) {
					String shortText = bundle.getString("systemControlData.duplicate.prohibited");
					String longText = bundle.getString("localInstrumentType.duplicate.prohibited.description");
					errors.addError(shortText, longText);
					break;
				}
				
			}
			
		}
	}
	
	
	/**
	 * Invoked by name to check for duplicate low/high payment amount records.
	 */
	public static void validateLowHighPaymentAmounts(User user, String primaryKey,
			ErrorList errors, Map codeForm) throws RemoteException {

		AppConfig appConfig = AppConfig.getAppConfig(user);
		ResourceBundle bundle = AppConfig.getBundle("systemControlData", user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		long iPrimaryKey = -1;
		if (primaryKey != null && primaryKey.trim().length() > 0) {
			iPrimaryKey = Long.parseLong(primaryKey);
		}

		String hostId = errors.getFieldValue("hostId");
		String businessEntity = errors.getFieldValue("businessEntity");
		String currency = errors.getFieldValue("currency");
		String limitType = errors.getFieldValue("limitType");
		String network = errors.getFieldValue("network");
		String messagetype = errors.getFieldValue("messagetype");
		String localInstrumentType = errors.getFieldValue("localInstrumentType");
		
		
		
		if (!Text.isBlank(hostId) && !Text.isBlank(currency) && !Text.isBlank(limitType)) {
			
			LimitAmount objLimitAmount = new LimitAmount();
			objLimitAmount.setHostID(hostId);
			objLimitAmount.setBusinessEntity(businessEntity);
			objLimitAmount.setCurrency(currency);
			objLimitAmount.setLimitType(limitType);
			objLimitAmount.setNetwork(network);
			objLimitAmount.setMessageType(messagetype);
			objLimitAmount.setLocalInstrumentType(localInstrumentType);

			LimitAmount limitAmount =  mmFacade.readLimitAmount(user, objLimitAmount); 
			
			/*	Check if Limit Amount Table has duplicate records  */	
			if(limitAmount != null && iPrimaryKey != limitAmount.getId()) {
				String shortText = bundle.getString("systemControlData.duplicate.prohibited");
				String longText = bundle.getString("lowHighPaymentAmounts.duplicate.prohibited.description");
				errors.addError(shortText, longText);
			}
		}

	}
		
	private static void validateCodeTableListSize(List codeTableList, ResourceBundle bundle, ErrorList errors, String code, String shortText, String longText) {
		String bundleShortText = bundle.getString(shortText);
		String bundleLongText = bundle.getString(longText);
		
		if(codeTableList!=null) {
			bundleLongText = MessageFormat.format(bundleLongText, code);
			errors.addError(bundleShortText, bundleLongText);
		}
	
	}
	
	private static String setDefaultValuesIfNull(String variable,String defaultValue) {
		if(Text.isBlank(variable)) {
			variable = defaultValue;
		}

		return variable;
	}


}
