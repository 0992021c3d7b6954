/*
 * Builds a PDF report from a message query and streams it as the HTTP response. execute() fetches
 * result rows through the MessageManagerFacade, either every row of the query or only the message
 * ids in the request. It rewrites typed columns into display strings in place. For detailed and
 * SWIFT reports it also loads each message from the repository, flattens it with
 * renderMessage/renderSchema into fieldName/fieldTag/fieldValue maps, and censors fields that need
 * verification. The same list of row maps then feeds a Jasper template, whose PDF bytes are
 * written to the response before the action forwards to "success".
 */
package com.oblatro.meridian.messagemanager.action.query;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.criteria.QueryData;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.messageassembler.SwiftMessageLocaliser;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimplePdfExporterConfiguration;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xmlbeans.XmlOptions;
import org.springframework.jdbc.core.JdbcTemplate;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PrintReportAction extends ActionBase
{
	public static final String _revision = "$Id: PrintReportAction.java,v 1.57 2014-08-05 11:41:45 devuser Exp $";
	public static final Logger logger = Logger.getLogger(PrintReportAction.class);
	
	/**
	 * Report names matched against the reportName request parameter; each one selects a compiled
	 * Jasper template under reports/.
	 */
	private static final String DETAILED_REPORT = "detailedReport";
	private static final String SWIFT_REPORT = "SWIFTReport";
	private static final String TABULATED_REPORT="tabulatedReport";
	private static final String FORMAT_PDF = "pdf";
	/**
	 * One indentation unit for renderSchema: each nesting level adds these four spaces to the
	 * fieldName column.
	 */
	private static final String TAB = "    ";


	

	/**
	 * Reads the query from request parameters and the user settings from the session ("user",
	 * "userConfig"), so both session attributes must be present. Rows are mutated in place, first
	 * by column formatting and then by report enrichment, before being handed to Jasper.
	 */
	public ActionForward execute(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
			throws Exception
	{
		HttpSession session = request.getSession();
		User user = (User)session.getAttribute("user");
		Map userConfig = (Map)session.getAttribute("userConfig");
		AppConfig appConfig = AppConfig.getAppConfig(user);
		ErrorList errors = new ErrorList();
		String queryIdString = request.getParameter("queryId");
		String oldQueryIdString = request.getParameter("oldQueryIdReport");
		String category = request.getParameter("category");
		String sessionId = request.getSession().getId();
		String messageIdsString = request.getParameter("messageIds");
		String reportName =request.getParameter("reportName");
		String resource = QueryData.getResourceForCategory(category);
		String queryName = request.getParameter("queryName");
		logger.debug("PrintReportAction.execute(): queryId = '" + queryIdString + "' oldQueryId = '" + oldQueryIdString + "'");
		// A non-numeric queryId or oldQueryIdReport parameter makes the Long constructor throw
		// NumberFormatException before any query runs.
		Long queryId = (queryIdString == null) ? null : new Long(queryIdString);
		Long oldQueryId = (oldQueryIdString == null) ? null : new Long(oldQueryIdString);
		DateFormat isoFormat = new SimpleDateFormat("yyyyMMdd");
    	// Separator symbols from the user settings; they are used both for money columns and for
    	// the SWIFT localiser further down.
    	DecimalFormatSymbols symbols = (DecimalFormatSymbols)userConfig.get("amountSeparatorSymbols");
		List messages  = null;
		List<String> messageIds = null;
		Map<String,Object> messageDetailsMap=null;
		Map<Object, Object> results =null ;
		Long rowsFound = null;
		int pageNumber = 1; //no pagination capability exists or required after viewing in browser.
		
		// Without a previous query id the current one is reused, so getQueryResults always
		// receives a non-null oldQueryId whenever queryId is given.
		if (oldQueryId == null)
		{
			oldQueryId = queryId;
		}

		boolean verifiable = false;
		// Cached configuration read once per request; each row checks its queue against the set
		// and its external message type against the list to decide whether fields must be
		// censored.
		Set verifyQueueSet = (Set)appConfig.getCachedData("repository.verifyQueueSet");
		List verifyMessageTypes = (List) appConfig.getCachedData("verification.messageTypes");
		
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		logger.debug ("PrintReportAction - queryId: " + queryId + " oldQueryId: " + oldQueryId);

		//to print only selected items these need to be loded by the list of Message ids
		if ( messageIdsString == null )
		{
			//There is no list of message ids to report upon
			results = mmFacade.getQueryResults(user, resource, sessionId, queryId, oldQueryId, category, -1, -1, null);
			// The -1, -1 arguments are passed alongside the null id filter so that the whole
			// result list comes back rather than one page; rowsFound is only read in this branch
			// and stays null when ids are supplied.
			messages = (List)results.get("results");
			messageIds = Codec.getStructuredListColumn((List) results.get("results"),"messageId");
			rowsFound = (Long)results.get("rowsFound");

		}
		else
		{
			// There is a list gets the results for that list
			messageIds = Text.parseCsv(messageIdsString);
			// The parsed CSV ids restrict the same query to the selected rows.
			results = mmFacade.getQueryResults(user, resource, sessionId, queryId, oldQueryId, category, -1, -1,messageIds);
			messages = (List)results.get("results");
			
		}

		// An explicit queryName parameter takes precedence; otherwise the name stored with the
		// query results is used.
		if (queryName == null) 
		{
			queryName = (String)results.get("name"); 
		}
		
		Date runDate = new Date();
		DateFormat dateFormat = (DateFormat) userConfig.get("dateFormatObject");
		DateFormat dateTimeFormat = (DateFormat) userConfig.get("dateTimeFormatObject");
		request.setAttribute("queryRundate", dateTimeFormat.format(runDate));
		// The name and type lists are paired by index, so the types property must have at least as
		// many entries as the names property or get(i) below goes out of range. Columns with any
		// other type are left as the query returned them.
		List<String> allColNameList = Text.parseCsv((String) AppConfig.getGlobal(resource + ".field.names"),true);
		List<String> allColTypeList = Text.parseCsv((String)AppConfig.getGlobal(resource + ".field.types"),true);
		for (int i = 0 ; i< allColNameList.size() ;i++)
		{
			String currentColumnType = allColTypeList.get(i);
			String currentColumnName = allColNameList.get(i);
			if (currentColumnType.equals("fixedDate"))
			{
				Iterator<Map<String, Object>> j = messages.iterator();
				while (j.hasNext())
				{
					Map<String, Object> messageMap = j.next();
					String dateString = (String) messageMap.get(currentColumnName);
					if (dateString != null && !dateString.equals(""))
					{
						// fixedDate columns arrive as yyyyMMdd strings and are re-rendered in the
						// user's date format; a string that does not match the pattern makes parse
						// throw and aborts the request.
						messageMap.put(currentColumnName, dateFormat.format(isoFormat.parse(dateString)));
					}
				}
			}
			else if (currentColumnType.equals("dateTime"))
			{
				Iterator<Map<String, Object>> j = messages.iterator();
				while (j.hasNext())
				{
					Map<String, Object> messageMap = j.next();
					// dateTime columns hold Date objects, which are replaced by strings in the
					// user's date-time format.
					Date date = ((Date)messageMap.get(currentColumnName));
					if (date != null) messageMap.put(currentColumnName, dateTimeFormat.format(date));
				}
			}
			else if (currentColumnType.equals("enum"))
			{
				// get bundle
				ResourceBundle messageResource = AppConfig.getBundle("message", user);
				
				// Localise enum value
				Iterator<Map<String, Object>> j = messages.iterator();
				while (j.hasNext())
				{
					Map<String, Object> messageMap = j.next();
					if (messageMap.containsKey(currentColumnName))
					{
						String fieldName = currentColumnName;
						String fieldValue = (String) messageMap.get(currentColumnName);
						if (!Text.isBlank(fieldValue))
						{						
							// get the enum values for the field name
							List<String> enumValues = new ArrayList<String>();
							
							//set enum values based on the field name
							if(!fieldName.equals("queue"))
							{ enumValues = (List) appConfig.get("message.enum." + fieldName);}
							else{
								// The queue enum has no configured list, so the live repository
								// node names serve as the allowed values. If the facade cannot be
								// obtained or getNodeNames fails, the list stays empty and the
								// queue value is left unchanged.
								RepositoryInstanceFacade repFacade = getRepositoryInstanceFacade(appConfig,user);
								if (repFacade != null)
								{
									try {
										enumValues =repFacade.getNodeNames();
									} catch (MeridianException e) {
										e.printStackTrace();
									}
								}
							}
							
							// localise
							int enumIndex = enumValues.indexOf(fieldValue);
							// An unknown value is an error for every enum except queue. For
							// example, with field "status" configured as [A, B], the value "B"
							// gives index 1 and the label key "message.enum.status[1].label",
							// while a value "C" throws.
							if (enumIndex == -1 && !fieldName.equals("queue"))
							{
								throw(new IllegalStateException("Cannot localise unknown " + fieldName + " enum '" + fieldValue + "'"));
							}
							String localisedValue = "";
							
							//set localized value based on field name
							if(!fieldName.equals("queue"))
							{
								localisedValue = messageResource.getString("message.enum." + fieldName + "[" + enumIndex + "].label");
							}
							else
							{
								// For queues the displayed value is the node name itself, so this
								// only confirms that the name exists.
								if(enumValues.contains(fieldValue)){
								localisedValue = enumValues.get(enumIndex);
								}
							}
							
							// update message map
							if (! Text.isBlank(localisedValue)){
							// A blank label leaves the raw value in place.
							messageMap.put(allColNameList.get(i), localisedValue);
						}
					}		
					}
				}
			}
			else if (currentColumnType.equals("money"))
			{
				// The currency code for a money column sits in another column of the same row,
				// named by the property message.field.<column>.currency.
				String currencyColumn = appConfig.getProperty("message.field." +currentColumnName + ".currency");
				
				Iterator<Map<String, Object>> j = messages.iterator();
				while (j.hasNext())
				{
					Map<String, Object> messageMap = j.next();
					Number amount = (Number) messageMap.get(currentColumnName);
					// The amount is passed as a long together with that row's currency code and
					// the user's separators; CurrencyEx decides how the currency affects the
					// decimal places.
					if (amount != null) messageMap.put(currentColumnName, CurrencyEx.formatAmount((String)messageMap.get(currencyColumn), amount.longValue(), symbols));
				}
			}
			else if (currentColumnType.equals("long"))
			{
				Iterator<Map<String, Object>> j = messages.iterator();
				while (j.hasNext()) {
					Map<String, Object> messageMap = j.next();
					Number generalNumericColumn = (Number) messageMap.get(currentColumnName);
					// Any Number type is normalised to Long so the report sees one numeric type
					// for the column.
					if (generalNumericColumn != null) messageMap.put(allColNameList.get(i), new Long(generalNumericColumn.longValue()));
				}
			}
		}

		/* Set up details required for report generation */
		String jasperReportPath = null;
		boolean isEnabled = false;
		// With no rows only the template is chosen, so the PDF is produced from an empty data
		// source. A reportName matching none of the three constants leaves jasperReportPath null.
		if ( (messages == null) || (messages.isEmpty()) ||
				(messages.get(0) == null) )
		{
			logger.debug("PrintReportAction - Messages is null, empty or messages.get(0) is null.");
			// if nothing is selected just print the default template chosen
			if ( reportName.equals(TABULATED_REPORT))
			{
				jasperReportPath = "reports/TabulatedReport.jasper";
			}
			else if (reportName.equals(SWIFT_REPORT))
			{
				jasperReportPath = "reports/SwiftNDFReport.jasper";
			}
			else if (reportName.equals(DETAILED_REPORT))
			{
				jasperReportPath = "reports/DetailedReport.jasper";
			}
		}
		else
		{
			logger.debug("PrintReportAction - Normal behavior for reporting");
			// The hostId of the first row alone decides whether the front-office feature applies
			// to the whole report.
			Map mapHostId = (Map)messages.get(0);
			String hostID = 	(String)(String)mapHostId.get("hostId");
			isEnabled = isFrontOfficeEnabled(hostID,"HGB014", user); 
			// The user property key uses only the first character of the category; for example, a
			// category beginning with 'Q' reads "headersQ".
			String headerString = (String) userConfig.get("headers" + category.charAt(0));
			if (headerString == null) throw(new IllegalArgumentException("Missing user property 'headers" + category + "'"));
			// When the feature is on, frontOfficeId is added as the last visible header.
			if(isEnabled) headerString+=",frontOfficeId";
			List<String> headers = Arrays.asList(headerString.split(","));
			request.setAttribute("visibleHeaders", headers);	
			if (Text.isBlank(reportName)) throw (new IllegalStateException("Request parameter 'reportName' missing."));
			RepositoryInstanceFacade repFacade = 	appConfig.getRepositoryInstanceFacade();
			// The repository's node names are fetched once and used to tell whether each row's
			// queue still exists.
			List queueList = repFacade.getNodeNames();	
			messageDetailsMap =  null;
			Message messageObj = null;
			if ( reportName.equals(TABULATED_REPORT))
			{
				jasperReportPath = "reports/TabulatedReport.jasper";
			}
			else
			{	


				// Tabulated reports use the row maps as they are; the other report names load
				// every row's message and add the message object and its rendered field list to
				// the row.
				for ( Iterator i = messages.iterator() ; i.hasNext(); )
				{
					messageDetailsMap = (Map<String,Object>) i.next() ;
					String messageId = messageDetailsMap.get("messageId").toString();
					String queue = (String)messageDetailsMap.get("queue");
					String externalMessageType = (String) messageDetailsMap.get("externalMessageType");
					boolean isInvalidQueue = false;
				
					//call the repository to get the message, either by from the appropriate queue or archive queue depending on which 'node' the message was obtained 
					if (QueryData.isCategoryArchive (category))
					{ messageObj = repFacade.browseMessage(appConfig.getProperty ("repository.archiveNode"),messageId);}
					else
					{
							// A queue missing from the repository is not browsed; the row is
							// marked so that an alternative node can be looked up below.
							if(queueList.contains(queue))
							{ messageObj = repFacade.browseMessage(queue,messageId);}
							else
							{
								isInvalidQueue = true;
							}
					}
					String systemName = "";

					if(!isInvalidQueue)
					{
						NodeRegistry nodeRegistry = NodeRegistry.getInstance();
						// The system name of the queue's namespace drives later handling: SWIFT
						// messages are localised, SIC field tags are HTML-escaped, and MTCASH
						// string fields get '&' and '<' escaped.
						systemName = repFacade.getNodeSystemName(nodeRegistry.getNamespaceBean(queue),queue);							
					}
					else
					{
						try{
						long msgId =Long.parseLong(messageId);
						// For an unknown queue, the system name is resolved from the message id,
						// and the message is browsed on an alternative node only when that node
						// differs from the original queue. Any failure is logged and the row
						// continues with whatever systemName was reached.
						systemName = getNodeSystemName(user, queue, repFacade, category, msgId, mmFacade,false);
						if(!Text.isBlank(systemName))
						{
							String alternativeQueue = getAlternativeNodeName(systemName, repFacade, category, queue);
							if(!Text.isBlank(alternativeQueue) && !alternativeQueue.equals(queue))
							{
									messageObj = repFacade.browseMessage(alternativeQueue,messageId);
							}
						}
						}catch(Exception e)
						{
							logger.warn("Exception throw trying to print message on node that is not in repository",e);
						}
					}
					
					
					logger.debug(" messageObj " + messageObj + " messageId " + messageId + " nodeName " + queue);

					if(messageObj != null && systemName.equals("SWIFT"))
			        {
			        	SwiftMessageLocaliser sml = new SwiftMessageLocaliser(user,symbols);
	                    // A null result from the localiser keeps the message as browsed.
	                    Message newMessage= sml.localiseMessage(messageObj);
						if (newMessage != null) messageObj = newMessage;
			        }				
    	
					// Verifiable ends up true only when the queue is in the verification set and
					// the external message type is also listed; a queue outside the set leaves
					// this first assignment, which is false.
					verifiable = verifyQueueSet.contains(queue);
					if (verifyQueueSet.contains(queue)){
						logger.debug("verifyQueues contains '" + queue + "'; checking message type");
						if (verifyMessageTypes.contains(externalMessageType)){
							logger.debug("verifyMessageList contains '" + externalMessageType + "'; setting verifiable to true");
							verifiable = true;
						} else {
							logger.debug("verifyMessageList does not contain '" + externalMessageType + "'; setting verifiable to false");
							verifiable = false;
						}
					} else {
						logger.debug("verifyQueues does not contain '" + queue + "'; setting verifiable to false");

					}

			        
			        
					if ( reportName.equals(SWIFT_REPORT))
					{
						jasperReportPath = "reports/SwiftNDFReport.jasper";
						MessageTransformerProperties props = new MessageTransformerProperties();
						// A verifiable StandardSWIFT message is serialised in the CensoredSWIFT
						// format; otherwise the message's own default format is used.
						if (verifiable && messageObj.getDefaultFormatName().equals("StandardSWIFT")) {
							props.setMessageFormatName("CensoredSWIFT");
						}
						else if (messageObj != null) {
							props.setMessageFormatName(messageObj.getDefaultFormatName());
							
						}
						
						// This explanatory text is the fallback that appears in the report when no
						// message object could be obtained.
						String text = "Message "+ messageId + " cannot be viewed because " + queue + " queue does not exist in the repository.";
	
						if (messageObj != null) {
							text = repFacade.serialise(messageObj, props);
							// Occurrences of the marker string in the serialised text are swapped
							// for a readable censor label before the text is stored under
							// SWIFTTextLines.
							text = Text.replaceString(text, "\uf0000" , "xxxx-CENSORED FIELD-xxxxx");
						}
						messageDetailsMap.put("SWIFTTextLines", text);
					}
		         else
			        if ( reportName.equals(DETAILED_REPORT))
		        	{
			        	jasperReportPath = "reports/DetailedReport.jasper";
				        // SIC tags are escaped directly in each field's FieldAttributes, so the
				        // change is carried by the message object placed into the row and by the
				        // fields rendered below.
				        if(systemName.equals("SIC"))
				        { 
				        	// Escape HTML characters in the field tags
				        	Iterator iter = messageObj.iterator();
				        	
				        	while(iter.hasNext()){
				        		Element elem =  (Element) iter.next();
				        		// Only elements reporting type 3 are cast to Field here; other
				        		// element kinds are skipped, and nested blocks are not descended
				        		// into.
				        		if(elem.getElementType() == 3)
				        		{
				        			Field field = (Field)elem;				        			
						    		FieldAttributes fa = field.getFieldAttributes();
					    			if(fa.tag != null && !fa.tag.equals("")){
					    				fa.tag = Text.escapeHtml(fa.tag);
					    			}
							}
				        	}
	        			}
				        
		        	}
			        // Runs after the SIC step and is independent of it; this step rewrites the
			        // string values of the message's fields, including nested blocks.
			        if (reportName.equals(DETAILED_REPORT) && systemName.equals("MTCASH"))
	                {
	                    // escape '&' and '<' in the string fields
	                    messageObj = escapeAmpStringFields(messageObj);
	                }
			        
					if (verifiable){
						// The two properties are parallel lists: a row key found at index n of
						// message.field.names maps to the repository field name at index n of
						// message.field.repositoryNames.
						List<String> messageFields = Text.parseCsv(appConfig.getProperty("message.field.names"));
						List<String> repositoryFields = Text.parseCsv(appConfig.getProperty("message.field.repositoryNames"));
						// Only values of existing keys are replaced, so the set of keys being
						// iterated does not change.
						Iterator<String> j = messageDetailsMap.keySet().iterator();
						while (j.hasNext()){
							String header = j.next();
							int index = messageFields.indexOf(header);
							// run a check to be sure that the fields in message.field.names exist
							if (index == -1) {
								logger.warn("Field header '" + header + "' is missing from message.field.names property");
								continue;
							}
							String repHeader = repositoryFields.get(index);
							// if repHeader's value is the literal string "null" then the field doesn't exist
							// in the repository and we don't need to do anything to it.
							if ("null".equals(repHeader)) continue;
							// censor the column if the field requires verification
							Field field = null;
							if (messageObj.fieldExists(repHeader)) {
								field = messageObj.getField(repHeader);
							} else {
								logger.warn("Field header '" + repHeader + "' is missing from the SWIFT system GENERIC_HEADER");
							}
							if (field != null && field.containsMetaData("VerificationRequired") &&
									"true".equalsIgnoreCase(field.getMetaData("VerificationRequired"))){
								// A column whose repository field carries
								// VerificationRequired=true (case-insensitive) shows "Field
								// censored" instead of its value.
								messageDetailsMap.put(header, "Field censored");
							}
						}
					}

					// A fresh list is built for each row, so each message's rendered fields stay
					// with their own row in the data source.
					List<Map<String, String>> swiftFields = new ArrayList<Map<String, String>>();
					renderMessage(messageObj, verifiable, swiftFields);
					messageDetailsMap.put("swiftFields",swiftFields);				
		        	messageDetailsMap.put("message",messageObj);
				}
			}

		}
		
	
		
		// Report-level parameters: the query name and the run date, formatted with the user's
		// date-only format.
		Map<String,Object> params = new HashMap<String,Object>();
		/* Set up the Parameters for Report generation */
		params.put("queryName", queryName);
		params.put("resultsCreationTime",dateFormat.format(runDate));
		
		logger.debug("The Jasper Report Definition path " +jasperReportPath);

		//get input stream to Jasper Report Definition File.
		InputStream jasperReportStream = ResourceLoader.getInstance().getResourceAsStream(jasperReportPath,PrintReportAction.class.getClassLoader()); 
	
		if (jasperReportStream == null )
		{	
			throw new RuntimeException("Unable to read the contents of the jasper report definition file "+jasperReportPath);			
		}
		
		logger.debug("List of parameter passed to the Jasper Engine \n "+params);
		logger.debug("Format of the Report requested from Jasper Engine " +FORMAT_PDF);
				
		ServletOutputStream servletOutputStream = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bytes = null;
		// The data source wraps the same list of row maps that was formatted and enriched above,
		// so the template reads those converted values by key.
		JRDataSource jrMapCollectionDS =new JRMapCollectionDataSource(messages);
		
		try
		{
			/* Get the pdf byte content generated by the Report Generator Library, and copy it to the http servlet response */
			JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReportStream,params,jrMapCollectionDS);
			long start=System.currentTimeMillis();
			logger.debug("Filling time : "+(System.currentTimeMillis()-start));
			JRPdfExporter jrExporter = new JRPdfExporter();
            jrExporter.setExporterInput(new SimpleExporterInput(jasperPrint));
            jrExporter.setExporterOutput(new SimpleOutputStreamExporterOutput(baos));
            SimplePdfExporterConfiguration  configuration = new SimplePdfExporterConfiguration ();
            jrExporter.setConfiguration(configuration); 
            jrExporter.exportReport();
			
			bytes = baos.toByteArray();
			// Headers and body are written only when the export produced bytes; with zero bytes
			// nothing is sent, and the action still goes on to forward.
			if (bytes!= null && bytes.length >0)
			{
				// The no-cache headers are added only for plain (non-https) requests, while the
				// Expires header is set for every request.
				if (request.getScheme()!= null && !request.getScheme().equalsIgnoreCase("https"))
			    {
			        response.setHeader("Cache-Control","no-cache");
			        response.setHeader("Pragma","no-cache");
			    }
				response.setDateHeader("Expires", -1);

				response.setContentType("application/pdf");
				// The exact length of the buffered PDF is known, so the content length is declared
				// before writing the body.
				response.setContentLength(bytes.length);
				servletOutputStream	= response.getOutputStream();
				servletOutputStream.write(bytes);
				servletOutputStream.flush();
			}

		}
		catch (Exception e)
		{
			// The fill and export parameters are logged for diagnosis, then the original exception
			// is rethrown to the framework.
			logger.error("Exception occured while trying to trying to generate a Jasper Report in PDF format. The run time parameter passed for generating the report are as follows \n "+params);
			throw(e);
		}

		finally
          	{
                // Closing the ByteArrayOutputStream has no effect on its data; closing the servlet
                // stream completes the response body.
                if (baos != null)
                {
            		baos.close();
                }
                if (servletOutputStream != null) 
                {
                	servletOutputStream.close() ;
                }
		}

		// Query context for the view reached through the "success" forward; thisPage is always "1"
		// because the report is not paginated.
		request.setAttribute("messages", messages);
		request.setAttribute("queryId", queryId);
		request.setAttribute("oldQueryId", oldQueryId);
		request.setAttribute("category", category);
		request.setAttribute("resource", resource);
		request.setAttribute("rowsFound", rowsFound);	
		request.setAttribute("queryName", queryName);
		request.setAttribute("thisPage", String.valueOf(pageNumber));
		request.setAttribute("errors", errors);
		request.setAttribute("isEnabled", isEnabled);

		return(mapping.findForward("success"));
	}
	
	/**
	 * Works on the configuration as a plain Map and, only when its runtime class is exactly
	 * AppConfig, invokes getRepositoryInstanceFacade(User) by reflection. Any reflection failure
	 * is printed and null is returned, which the enum-localising caller treats as "no queue
	 * names".
	 */
	private RepositoryInstanceFacade getRepositoryInstanceFacade(Map appConfig,User user) {
	       RepositoryInstanceFacade repFacade = null;
	        if (appConfig.getClass().getName().equals("com.oblatro.meridian.messagemanager.webapp.AppConfig")) {
	             Class facadeClass = appConfig.getClass();
	             try {
	                   Method facadeMethod = facadeClass.getMethod("getRepositoryInstanceFacade", User.class);
	                  repFacade = (RepositoryInstanceFacade)facadeMethod.invoke(appConfig,user);
	            } catch (SecurityException e) {
	                 e.printStackTrace();
	            } catch (NoSuchMethodException e) {
	                 e.printStackTrace();
	            } catch (IllegalArgumentException e) {
	                 e.printStackTrace();
	            } catch (IllegalAccessException e) {
	                 e.printStackTrace();
	            } catch (InvocationTargetException e) {
	                 e.printStackTrace();
	            }
	       }
	       return repFacade;
	       }

	
	/*
	 *  Function takes a string and inserts a zero width character ( as a string ) between each character 
	 * The zero width character means that it appear the original string has spaces between each character, 
	 * but the underlying text remains unchaged.
	 * 
	 */
  private String  insertSpacesBetweenCharacters ( String stringString)
  {
	 
	  // For example, "ab" becomes 'a', a zero-width character, 'b', a zero-width character, which
	  // doubles the length: one invisible character follows every character, including the last
	  // one.
	  int len = stringString.length(); 
	  char chars[] = stringString.toCharArray();
	  StringBuffer newString = new StringBuffer();
	  for(int x= 0 ;x< len;++x)
	  {
		  newString.append(chars[x]);
		  newString.append("\u200b"); 
	  }
	  
	  return(newString.toString());
   }
 
  /**
   * This method returns true if the given switchable feature is
   * currently on for the given host.
   * 
   * @param hostID
   *           The ID of the host on which to check if the feature is on.
   * @param switchableFeature
   *           The name of the Swicthable Feature
   * @param user
   *           The user whose configuration is used to reach the database.
   * @return boolean
   *            true if the switchable feature is on, false if not. 
   */
  private boolean isFrontOfficeEnabled(String hostID,String switchableFeature,User user)
  {
     //Assume the feature is off until we read from the DB.
     // Store the return value in case DB read fails.
     String currentlyOn = "N";
     // Returns true only when the first row's CURRENTLYON is exactly "Y". A missing row logs a
     // warning and returns false. An exception, including a null column value failing the equals
     // call, is logged and falls back to the value read so far, which starts as "N".
     try
     {
        //Query DB for currentlyOn value
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        String queryString = "SELECT CURRENTLYON FROM SWITCHABLEFEATURES WHERE HostID = ? AND FeatureReference = ?";
        // Host id and feature reference are bound as parameters, and only the first matching row
        // is consulted.
        List result = jt.queryForList(queryString, new Object[] {hostID, switchableFeature});
        //Is the feature enabled?
        if (result.size() != 0)
        {
           Map row = (Map)result.get(0);
           currentlyOn = (String) row.get("CURRENTLYON");
           if(currentlyOn.equals("Y")) {    	   
   	          return true;
           }
           else {
        	   return false;
           }
        }
        else
        {
           logger.warn("Unable to obtain record for feature " + switchableFeature + " from the SWITCHABLEFEATURES table, assuming feature is disabled.");
           return false;
        }
     }
     catch (Exception e)
     {
        logger.error("Unable to obtain record for feature " + switchableFeature + " from the SWITCHABLEFEATURES table, assuming feature is disabled." ,e);
        //Offline unless set in  - if not exception might have occurred in trying to parse "currentlyOn" value
        return "Y".equals(currentlyOn);        
     }
  }  

  // This rendering code is designed for XML messages
	private void renderSchema(Node message,boolean censorVerifiableFields,String showIndent, List<Map<String, String>> swiftFields)
	{
		Map<String, String> swiftField = null;
		
		if (message == null)
		{
			return;
		}
		long indent = showIndent.length();
		String indentation = "";
		for (int j = 0; j < indent; j++) indentation = indentation + TAB;
		String attrIndentation = indentation + TAB;
		
		switch (message.getNodeType())
		{
			case Node.ELEMENT_NODE:
			{
				String name  = message.getNodeName();

				if (name != null && name.indexOf(":")!= -1)
				{
					// Namespace prefixes are dropped, so "ns:Amount" is listed as "Amount";
					// attributes are treated the same way below.
					name = name.substring(name.indexOf(":")+1);
				}
				NodeList children = message.getChildNodes();
				Node child = message.getFirstChild();
				// An element whose single child is a text node is shown as a leaf with that text
				// as its value; any other element, including one with mixed or several children,
				// gets a row with an empty value, and its children are listed beneath it.
				if (children.getLength() == 1 && child != null && (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.TEXT_NODE))
				{
					swiftField = new HashMap<String, String>();
					swiftField.put("fieldName", indentation + name);
					swiftField.put("fieldTag", "");
					swiftField.put("fieldValue", child.getNodeValue());
					swiftFields.add(swiftField);
				}
				else
				{
					swiftField = new HashMap<String, String>();
					swiftField.put("fieldName", indentation + name);
					swiftField.put("fieldTag", "");
					swiftField.put("fieldValue", "");
					swiftFields.add(swiftField);
				}
				//render attributes
				NamedNodeMap attributes = message.getAttributes();
				for (int i = 0; i < attributes.getLength(); i++) 
				{
					Node current = attributes.item(i);
					String attrName = current.getNodeName();

					if (attrName != null && attrName.indexOf(":") != -1)
					{
						attrName = attrName.substring(attrName.indexOf(":") + 1);
					}
					swiftField = new HashMap<String, String>();
					swiftField.put("fieldName", attrIndentation + "(attribute) " + attrName);
					swiftField.put("fieldTag", "");
					swiftField.put("fieldValue", current.getNodeValue());
					swiftFields.add(swiftField);
				}
				if (children != null)
				{
					// The deeper indent is added once before the loop, so all children of this
					// element share one level; text children fall to the default case and add no
					// rows.
					showIndent = showIndent + "x";
					for (int i = 0; i < children.getLength(); i++)
					{
						renderSchema(children.item(i),censorVerifiableFields,showIndent, swiftFields);
					}
				}
				break;
			}
			case Node.DOCUMENT_NODE:
			{
				// The document node adds no row itself and passes the unchanged indent, so the
				// root element is rendered at depth zero.
				NodeList nodes = message.getChildNodes();
				NodeList displayNodes =  null;
				if (nodes != null)
				{
					displayNodes = nodes;
					if (displayNodes != null)
					{
						for (int i = 0; i < displayNodes.getLength(); i++)
						{
							renderSchema(displayNodes.item(i),censorVerifiableFields,showIndent, swiftFields);
						}
					}
				}
				else
				{
					logger.error("renderSchema(): Unable to render XML message: /n" + message.toString());
				}


				break;
			}
		 default:
			 break;
		}
	}
  
	
	/*
	 * Function renders a message element by element
	 * There are four types of conceivable elements
	 * 
	 * 1.) RepeatBlock - Message fields are homogeneous in nature
	 * 2.) XMLMessage - The Message that is being modeled is Generated for XML
	 * 3.) Message - An overall wrapper for a message
	 * 4.) Field
	 * 
	 */
	private void renderMessage(Message message,boolean censorVerifiableFields,List<Map<String, String>> swiftFields)
	{
		
		Map<String, String> swiftField = null;
		if (message == null)
		{
			return;
		}
		// skip the leading header and empty fields
		Iterator i = message.iterator();
		// Leading elements are consumed until the first field with a tag that is not empty, so
		// header fields before it never produce rows.
		Object messageElement = i.hasNext() ? i.next() : null;
		while( this.isHeaderField(messageElement) || this.isEmptyField(messageElement)) messageElement = i.hasNext() ? i.next() : null;
		boolean isDeleted =false;
		boolean isCancelled = false;
		Object nextElement;
		// Continue till the message has run out of elements
		while( messageElement != null )
		{
			// look ahead to the next non-empty element
		    nextElement = i.hasNext() ? i.next() : null;
		    while( this.isEmptyField(nextElement)) nextElement = i.hasNext() ? i.next() : null;
		    
		    // for Case 1:
		    if( messageElement instanceof RepeatBlock )
	        {
	            // RepeatBlock is checked before Message because a RepeatBlock is passed where a
	            // Message is expected; empty blocks add nothing.
	            RepeatBlock repeatBlock = (RepeatBlock)messageElement;
	            if (repeatBlock.size() > 0){	            	                 
	            	renderMessage(repeatBlock,censorVerifiableFields,swiftFields);
	            }
            }
			// for case 2 :
		    else if ( messageElement instanceof XmlMessageImpl )
		    {
		    	
		    	
		    	// get the text
		    	XmlOptions marshalOpts = new XmlOptions();
	            // The XML is serialised pretty-printed with a four-space indent, then parsed back
	            // with Xerces, so renderSchema can walk a standard DOM.
	            marshalOpts.setSavePrettyPrint();
	            marshalOpts.setSavePrettyPrintIndent(4);
	            marshalOpts.setUseDefaultNamespace();
	            marshalOpts.setSaveAggressiveNamespaces();
	            String xmlText = ((XmlMessageImpl)messageElement).getXmlDocument().xmlText(marshalOpts);
	            // parse the text into a DOM
	            org.apache.xerces.parsers.DOMParser parser = new DOMParser();
               
                try
                {
                    // do not resolve external entities or DTDs
                    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    // Any failure in parsing or rendering is swallowed, so a broken XML element
                    // adds no further rows while rows already added by renderSchema remain.
                    parser.parse(new InputSource(new StringReader(xmlText)));
                    Document doc = parser.getDocument();
                   renderSchema(doc,censorVerifiableFields, "", swiftFields);
	            }
				catch (Exception e)
                {
                }
                
		    }
		    // for case (3):
		    else if( messageElement instanceof Message )
		    {
		    	renderMessage((Message) messageElement,censorVerifiableFields, swiftFields);
		    }
		    // for case (4):
		    else if ( messageElement instanceof Field)
		    {
		    	Field field = (Field) messageElement;
		    	String displayName = field.getFieldName();
		    	try{
					// Display name priority: the LocalizedFieldName attribute, then the
					// Description metadata, then the raw field name; a MessageException keeps
					// whatever name had been chosen so far.
					String localisedName = field.containsMetaData("Description") ? field.getMetaData("Description"):null;
					if (!Text.isBlank(localisedName)) displayName = localisedName;			
				    localisedName = (field.getAttribute("LocalizedFieldName") != null )?field.getAttribute("LocalizedFieldName") :null ;
					if (!Text.isBlank(localisedName)) displayName = localisedName;
		    	}catch (MessageException e){}
				
		    	FieldAttributes fieldAttributes = field.getFieldAttributes();
		    	
		    	
		    	isDeleted = false;
		    	isCancelled = false;
		    	String fieldMarker = "";
		    	
				try{
					// Each flag is reset for every field. When both attributes are "true", the
					// later check wins, so the marker reads "[CANCELLED] ".
					isDeleted = "true".equals(field.getAttribute("IsDeleted"));
					if (isDeleted) fieldMarker = "[DELETED] ";
				} catch (MessageException e) {
				}
				try {
					isCancelled = "true".equals(field.getAttribute("IsCancelled"));
					if (isCancelled) fieldMarker = "[CANCELLED] ";
				} catch (MessageException e){
				}
				
				swiftField = new HashMap<String, String>();
				swiftField.put("fieldName", fieldMarker+displayName);
				// A null tag is shown as an empty string so that the template never receives null
				// in this column.
				swiftField.put("fieldTag", (fieldAttributes.tag==null)?"":fieldAttributes.tag);
				
				Object fieldValue = null;
				try
				{
					// Type codes 0, 1 and 2 are read with getString, getDouble and getDate; a read
					// failure leaves fieldValue null.
					switch ( fieldAttributes.type )
					{
						case 0 :
						{
							fieldValue = field.getString();
							break;
						}
						case 1 :
						{
							fieldValue = new Double(field.getDouble());
							break;
						}
						case 2 :
						{
							fieldValue = field.getDate();
							break;
						}
						default :
						{
							 String s = "Unknown data type '" + fieldAttributes.type + "'";
							break;
						}
					}
				}
				catch ( DataTypeException dte )
				{
					 String s = "(Could not read value)";
				}
				
				// Build the display value
				String displayValue;
				switch ( fieldAttributes.type )
				{
					case 0 :
						displayValue =  (String)fieldValue;
						// For string fields a null value becomes "", and a LocalizedFieldValue
						// attribute, when not blank, replaces the raw value.
						if( displayValue == null ) displayValue = "";
						try {
							String localisedValue = field.getAttribute("LocalizedFieldValue");
							if (!Text.isBlank(localisedValue)) displayValue = localisedValue;
						} catch (MessageException e) {
						}
						// A lone "@" is treated as no value.
						if (displayValue.equals("@")) displayValue="";
						
						// strip italic tags and turn escaped newlines into line breaks
						displayValue = displayValue.replaceAll("<i>", "");
						displayValue = displayValue.replaceAll("</i>", "");
						
						// The regex matches a literal backslash followed by 'n', so the stored
						// text a\nb is shown as a<br/>b.
						displayValue = displayValue.replaceAll("\\\\n", "<br/>");
						break;
					case 1 :
						// A null Double goes through String.valueOf(Object), so a failed numeric
						// read is shown as "null".
						displayValue = String.valueOf((Double) fieldValue);
						break;
					case 2 :
						displayValue = ((Date) fieldValue).toString();
						break;
					default :
						displayValue = "Unknown data type '" + fieldAttributes.type+ "'";
				}				
					try{
						// Censoring is applied last, after localisation, so a censored field never
						// shows its localised value either.
						if (censorVerifiableFields && field.containsMetaData("VerificationRequired") &&
								"true".equalsIgnoreCase(field.getMetaData("VerificationRequired"))){
							displayValue = "Field Censored";
						}} catch (MessageException me){}
					
					swiftField.put("fieldValue",displayValue);
					swiftFields.add(swiftField);	
			 
				}//end field
			
		    // Go to the next element.
		    messageElement = nextElement;
			
		}
		
	}
	/**
	 * Fields that carry an error code are not considered empty, so they are still rendered even
	 * when they hold no value.
	 */
	boolean isEmptyField(Object object)
	{	
		// A field is empty when it has no value and no error code.
		return( object != null
				&& !( object instanceof RepeatBlock )
				&& !( object instanceof Message )
	            && object instanceof Field
	            && ((Field)object).isEmpty()
	            && Text.isBlank(((Field)object).getErrorCode()) );
	}
	

	// A header field is a plain field without a tag.
	boolean isHeaderField(Object object)
	{
	    // Used only while skipping the leading elements of a message: a Field with a blank tag
	    // counts as header, while blocks, nested messages and null do not.
	    return ( object != null 
	            && !( object instanceof RepeatBlock )
				&& !( object instanceof Message )
	            && object instanceof Field
	            && Text.isBlank(((Field)object).getFieldAttributes().tag) );
	}

	/**
	 * Mutates string fields in place, including those in nested blocks and messages, and returns
	 * the same message. '&' is replaced before '<', so the '&' inside "&#060;" is not escaped
	 * again. For example "a&b<c" becomes "a&#038;b&#060;c".
	 */
	private Message escapeAmpStringFields(Message msg)
    {
        // The loop walks direct elements and recurses into repeat blocks and nested messages; the
        // recursive call changes those objects in place, so the value it returns is not needed
        // here.
        Field fld  = null;
        FieldAttributes fa = null;
        String fieldValue = null;
        logger.debug("Executing escapeAmpStringFields...");
        for ( Iterator iter = msg.iterator() ;iter.hasNext() ;)
        {
            Object item = iter.next();
            
            if ( item instanceof RepeatBlock )
            {
                logger.debug("Will inspect repeatblock " + ((RepeatBlock)item).getRepeatBlockName());
                item = escapeAmpStringFields((RepeatBlock)item);
                continue;
            }
            
            if ( item instanceof Message )
            {
                logger.debug("Will inspect messagename  " + ((Message)item).getMessageName());
                item = escapeAmpStringFields((Message)item);
                continue;
            }
            if( item instanceof Field )
            {
                fld = (Field)item;
                // Empty fields are skipped, so no value is read from them.
                if(!fld.isEmpty())
                {
                    fa = fld.getFieldAttributes();
                    try
                        {
                        
                            // Only type-0 (string) fields are examined; numeric and date fields
                            // are never changed.
                            if ( fa.type == 0 )
                            {
                                boolean modified = false;
                                fieldValue = fld.getString();
                                if(fieldValue!= null && fieldValue.indexOf("&") != -1)
                                {
                                    logger.debug("Replacing ampersand character on field " +fld.getFieldName() );
                                    // '&' is replaced first so that the ampersand introduced by
                                    // the later "&#060;" is not escaped a second time.
                                    fieldValue = fieldValue.replaceAll("\\&","&#038;");
                                    modified = true;
                                }
                                if(fieldValue!= null && fieldValue.indexOf("<") != -1)
                                {
                                    logger.debug("Replacing less than character on field " +fld.getFieldName() );
                                    fieldValue = fieldValue.replaceAll("\\<","&#060;");
                                    modified = true;
                                }                           
                                
                                // The field is written back only when something was replaced, so
                                // fields without either character are not set again.
                                if(modified) fld.set(fieldValue);
                            }
                        }
                    catch ( DataTypeException e )
                    {
                        // A read or write failure is logged and that field keeps its original
                        // value, while the remaining fields are still processed.
                        logger.error("Got an error in escapeAmpStringFields", e);
                    }
                }
            }
        }
        return msg;
    } 
}
