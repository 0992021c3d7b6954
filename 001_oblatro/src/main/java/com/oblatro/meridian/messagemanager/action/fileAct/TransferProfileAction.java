/*
 * Runs a Struts action behind a multi-tab wizard and a configuration page that create, edit and
 * delete file transfer profiles. The shared state is a TransferProfile kept in the session under
 * "transferProfile". Each submit copies one tab's request parameters into it through
 * setObjectsFromRequest, and missing or conflicting fields are collected in an ErrorList. Finish
 * or OK then passes the profile to saveProfile, which hands it to MessageManagerFacade. Requests
 * carrying ajaxHostGroupId or ajaxSagId return early and write "##"-separated lists to the
 * response. Before a page renders, getFieldDescAndComboValues puts dropdown contents and field
 * descriptions on the request. A session profile must already exist, from getConfig, getWizard or
 * a pageByValue load, before any tab handler runs.
 */
package com.oblatro.meridian.messagemanager.action.fileAct;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.ParamValue;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.action.batchFile.AbstractFileAction;
import com.oblatro.meridian.messagemanager.data.TransferProfile;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.CodeTable;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.owasp.esapi.ESAPI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;

/**
 * Spring-registered Struts action whose execute method decides, from the action, tabType and
 * button parameters, whether to start a wizard, apply a tab, save, delete or answer an ajax
 * lookup. Between requests it relies on the session attributes "transferProfile" and
 * "fileFormatConfig".
 */
@Controller
public class TransferProfileAction extends AbstractFileAction {
	// Revision Tag... Do Not Touch !!!
	public static final String _revision = "$Id: TransferProfileAction.java,v 1.9 2014-08-05 11:41:55 devuser Exp $";

	private final static Logger logger = LoggerFactory.getLogger(TransferProfileAction.class);
	
	/**
	 * Code table names chosen by getTableName. They key the codeTables cache, the combo and
	 * page-by lookups on the facade, and the resource bundle keys for field descriptions.
	 */
	private final static String CONFIG = "fileActTransferProfile";
	private final static String SAA_CONFIG = "fileActTransferProfileSAA";
	/**
	 * Parameter names that execute also reuses as request attribute names, so the SAA tab can
	 * redisplay the chosen node and folder and setSAADetailsFromRequest can read the same names
	 * back.
	 */
	private final static String SAA_QUEUE_FIELD_NAME = "selectedQueueForSAA";
	private final static String SAA_ATTACHMENTS_FOLDER = "attachmentsFolderForSAA";
	/**
	 * Request attribute holding the list of correspondent DN aliases built by addCorrespondentDN.
	 */
	private final static String SAA_CORRESPONDENT_DN = "correspondentDN";
	/**
	 * Direction passed to getDnsForHostGroup when addCorrespondentDN lists correspondent DNs, even
	 * though the profile being edited has direction "R".
	 */
	private final static String SAA_CORRESPONDENT_DIRECTION = "S";
	private final static String DEFAULT_TAB = "profileDetails";
	private static String[] profileDetails = {"transferProfileId","transferProfileName","status","serviceId","hostGroupId","snlUserId","defaultPrincipleDN"};
	private static String[] setupSags = {"primarySagId","alternativeSagId"};
	/**
	 * Messages passed as the second argument of errors.addError; the first argument names the
	 * field the message is about.
	 */
	private final static String MANDATORY_FIELD_MISSING = "Mandatory field missing";
	private final static String TARGET_QUEUE_MISSING = "Target Queue is required when Source Queue is MMDA";
	private final static String TARGET_QUEUE_SAME_AS_SOURCE = "The Target Queue cannot be the same as the Source Queue";
	private final static String INTERVAL_TYPE_MISSING = "If interval step is specified please select milliseconds, seconds or minutes";
	/**
	 * Assigned from mmFacade.checkFieldExist at the start of every execute call, before any tab
	 * handler reads it. setReceivingDetailsFromRequest checks it to decide whether the
	 * useOriginalFileName parameter is processed at all.
	 */
	private Boolean useOrigFileNameExist = false;

	/**
	 * Maps the file transfer method to a code table name: exactly "SAA" gives SAA_CONFIG, and
	 * null, blank or any other value gives CONFIG. For example, "saa" in lower case still selects
	 * CONFIG because equals is case-sensitive.
	 */
	private String getTableName(String fileActMethod) {
		if (!Text.isBlank(fileActMethod) && fileActMethod.equals("SAA")) {
			return SAA_CONFIG;
		} else {
			return CONFIG;			
		}
	}
	
	/**
	 * Chooses the tab to show next from whichever wizard button was pressed and stores it as the
	 * "tabId" request attribute, with "action" set to "wizard". The button value must equal its
	 * label exactly, and the order of checks gives Back priority over Next, then Finish, then
	 * Cancel. For example, back="Back" with backAction="scheduleDetails" shows the schedule tab.
	 * Cancel, no button, or an unrecognised step name all fall back to profileDetails.
	 */
	private void setupNextStep(HttpServletRequest request){
		String next  = request.getParameter("next");
		String back = request.getParameter("back");
		String cancel = request.getParameter("cancel");
		String finish = request.getParameter("finish");
		String nextStep = null;
		
		if (back != null && back.equals("Back")) {
			nextStep = request.getParameter("backAction");
		} else if (next != null && next.equals("Next")) {
			nextStep = request.getParameter("nextAction");
		} else if (finish != null && finish.equals("Finish")) {
			nextStep = request.getParameter("finishAction");
		} else if (cancel != null && cancel.equals("Cancel")){
			nextStep = "Cancel";
		}
		
		if (nextStep != null) {	
			if (nextStep.equals("profileDetails")) {
				request.setAttribute("tabId","profileDetails");
			} else if (nextStep.equals("sendingDetails")) {
				request.setAttribute("tabId","sendingDetails");			
			} else if (nextStep.equals("scheduleDetails")) {
				request.setAttribute("tabId","scheduleDetails");
			} else if (nextStep.equals("receivingDetails")) {
				request.setAttribute("tabId","receivingDetails");
			} else if (nextStep.equals("destinationDetails")) {
				request.setAttribute("tabId","destinationDetails");				
			} else if (nextStep.equals("responseHandling")) {
				request.setAttribute("tabId","responseHandling");					
			} else if (nextStep.equals("setupSags")) {
				request.setAttribute("tabId","setupSags");				
			} else {
				request.setAttribute("tabId","profileDetails");
			}
		} else {
			request.setAttribute("tabId","profileDetails");
		}
		
		if (request.getAttribute("tabId") == null) {
			request.setAttribute("tabId","profileDetails");			
		}	
		request.setAttribute("action","wizard");
	}
	
	/**
	 * Checks only for null and zero length, so a value made of spaces counts as populated and is
	 * stored as entered.
	 */
	private boolean isPopulated(String field) {
		if (field != null && field.length() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Copies the SAG setup tab, used when no file transfer method is given, into the session
	 * profile. Each missing mandatory field adds an error and processing continues, so one submit
	 * reports every missing field together. Numeric fields are parsed with new Long, which throws
	 * NumberFormatException on non-numeric text; that exception is not caught here. The session
	 * profile must already exist.
	 */
	private void setSagDetailsFromRequest(HttpServletRequest request, HttpSession session, ErrorList errors, MessageManagerFacade mmFacade, User user) throws RemoteException {
		TransferProfile transferProfile = (TransferProfile) session.getAttribute("transferProfile");
		// Todo add validation that the Sag exists for the requestor DN / host group //

		String primarySag = request.getParameter("sagId");
		if (isPopulated(primarySag)) {
			transferProfile.setSagId(new Long(primarySag));	
		} else {
			errors.addError("Sag Id", MANDATORY_FIELD_MISSING);
		}
		
		String snlId = request.getParameter("snlUserId");
		if (isPopulated(snlId)) {
			transferProfile.setSnlUserId(new Long(snlId));	
		} else {
			errors.addError("Snl user", MANDATORY_FIELD_MISSING);
		}
		
		String serverRequestQueue = request.getParameter("serverRequestQueue");
		if (isPopulated(serverRequestQueue)) {
			transferProfile.setServerRequestQueue(serverRequestQueue);	
		} else {
			errors.addError("Server request queue", MANDATORY_FIELD_MISSING);
		}
		
		String clientResponseQueue = request.getParameter("clientResponseQueue");
		if (isPopulated(clientResponseQueue)) {
			// When the two queues are equal, an error is recorded but the value is still stored,
			// so the page redisplays what the user entered next to the message.
			if (serverRequestQueue.equals(clientResponseQueue)){
				errors.addError("Client response queue","Client response queue cannot be the same as server response queue");	
				transferProfile.setClientResponseQueue(clientResponseQueue);
			} else {
				transferProfile.setClientResponseQueue(clientResponseQueue);	
			}
		} else {
			errors.addError("Client response queue", MANDATORY_FIELD_MISSING);
		}
		
		String messagePartnerId = request.getParameter("messagePartnerId");
		if (isPopulated(messagePartnerId)) {
			transferProfile.setMessagePartnerId(new Long(messagePartnerId));
		} else {
			errors.addError("Message partner Id", MANDATORY_FIELD_MISSING);
		}
		

		// Acknowledgement fields are read only when the service requires delivery notification, as
		// set by setProfileServiceInfo. A blank value leaves the previously stored text unchanged.
		if(transferProfile.isDeliveryNotification() ) {
			String ackInfo = request.getParameter("ackInfo");
			if (isPopulated(ackInfo)) {
				transferProfile.setAckInfo(ackInfo);
			}
			String ackDesc = request.getParameter("ackDescription");
			if (isPopulated(ackDesc)) {
				transferProfile.setAckDescription(ackDesc);
			}			
		}
		// The profile was changed in place; storing it again under the same key keeps it
		// registered in the session.
		session.setAttribute("transferProfile", transferProfile);
	}

	/**
	 * Copies the SAA node tab into the session profile, reusing the same two queue fields as the
	 * SAG tab: the selected node goes into clientResponseQueue and the attachments folder into
	 * serverRequestQueue. The folder may be left empty only when the node's receptacle type is
	 * "FlatFileReceptacle". That type comes from the "availableNodeListForSAA" attribute that
	 * execute builds earlier in the same request whenever fileActMethod is "SAA".
	 */
	private void setSAADetailsFromRequest(HttpServletRequest request, HttpSession session, ErrorList errors, MessageManagerFacade mmFacade, User user) throws RemoteException {
		TransferProfile transferProfile = (TransferProfile) session.getAttribute("transferProfile");
		String clientResponseQueue = request.getParameter(SAA_QUEUE_FIELD_NAME);
		transferProfile.setClientResponseQueue(clientResponseQueue);
		if (isPopulated(clientResponseQueue)){
			String serverRequestQueue = request.getParameter(SAA_ATTACHMENTS_FOLDER);
			transferProfile.setServerRequestQueue(serverRequestQueue);	
			// If required Queue not selected, then allow only folder receptacle
			if (!isPopulated(serverRequestQueue)) {
				// Values in this map are short type names taken after the last dot. For example, a
				// receptacle class ending in ".FlatFileReceptacle" is stored as
				// "FlatFileReceptacle".
				Map<String, String> nodeList = (Map)request.getAttribute("availableNodeListForSAA");
				if (nodeList == null || !nodeList.get(clientResponseQueue).equals("FlatFileReceptacle")) {
					errors.addError("Attachments Folder For SAA", MANDATORY_FIELD_MISSING);
				}
			}
		} else {
			errors.addError("FileAct Node For SAA", MANDATORY_FIELD_MISSING);
		}
		// A correspondent DN is required only for receiving profiles. It relies on the profile's
		// direction, which the TransferProfile constructor or setProfileServiceInfo has already
		// set.
		if (transferProfile.getDirection().equals("R")) {
			String destinationGUI = request.getParameter("destinationDnGUI");
			transferProfile.setDestinationDnGUI(destinationGUI);
			if (!isPopulated(destinationGUI)) {
				errors.addError("Correspondent DN", MANDATORY_FIELD_MISSING);
			}			
		}
		
		if(transferProfile.isDeliveryNotification() ) {
			String ackInfo = request.getParameter("ackInfo");
			if (isPopulated(ackInfo)) {
				transferProfile.setAckInfo(ackInfo);
			}
			String ackDesc = request.getParameter("ackDescription");
			if (isPopulated(ackDesc)) {
				transferProfile.setAckDescription(ackDesc);
			}			
		}
		
		session.setAttribute("transferProfile", transferProfile);
	}
	/**
	 * Copies the schedule tab into the session profile. The workingDaysOnly radio chooses one of
	 * three day modes, and each mode nulls the fields of the other two, so only one kind of day
	 * selection is ever stored. The effective-from date and time come from hidden fields that the
	 * page fills in.
	 */
	private void setScheduleDetailsFromRequest(HttpServletRequest request, HttpSession session, ErrorList errors) {
				
		TransferProfile transferProfile = (TransferProfile) session.getAttribute("transferProfile");
		
		String effectiveFromTime = request.getParameter("effectiveFromTimehidden");
		String effectiveFromDate = request.getParameter("effectiveFromDateHidden");
		
		if (isPopulated(effectiveFromTime)) {
			transferProfile.setEffectiveFromTime(effectiveFromTime);	
		} else {
			errors.addError("Effective from time", MANDATORY_FIELD_MISSING);
		}
		
		if (isPopulated(effectiveFromDate)) {
			transferProfile.setEffectiveFromDate(effectiveFromDate);	
		} else {
			errors.addError("Effective from date", MANDATORY_FIELD_MISSING);
		}
		
		String workingDaysOnly = request.getParameter("workingDaysOnly");
		if (workingDaysOnly != null) {
			if (workingDaysOnly.equals("workingDaysOnly")){
				// Only this mode records the GUI flag. The other two modes set the boolean to
				// false without touching the flag.
				transferProfile.setWorkingDaysOnlyGUI(workingDaysOnly);
				transferProfile.setWorkingDaysOnly(true);
				transferProfile.setScheduleDaysOfMonth(null); 
				transferProfile.setScheduleDaysOfWeek(null); 
			} else if (workingDaysOnly.equals("daysOfMonth")){
				transferProfile.setWorkingDaysOnly(false);
				transferProfile.setScheduleDaysOfWeek(null);
				String scheduleDaysOfMonth = request.getParameter("scheduleDaysOfMonth"); 
				if (scheduleDaysOfMonth != null && scheduleDaysOfMonth.length() > 0) {
					transferProfile.setScheduleDaysOfMonth(scheduleDaysOfMonth);
				} else {
					errors.addError("Days of month", MANDATORY_FIELD_MISSING);
				}
			} else if (workingDaysOnly.equals("daysOfWeek")){
				transferProfile.setWorkingDaysOnly(false);
				transferProfile.setScheduleDaysOfMonth(null);
				String scheduleDaysOfWeek = request.getParameter("scheduleDaysOfWeek");
				if (scheduleDaysOfWeek != null && scheduleDaysOfWeek.length() > 0) {
					transferProfile.setScheduleDaysOfWeek(scheduleDaysOfWeek);
				} else {
					errors.addError("Days of week", MANDATORY_FIELD_MISSING);
				}				
			} else {
				errors.addError("Please select on what days the schedule will run", MANDATORY_FIELD_MISSING);
			}
		} else {
			errors.addError("Please select on what days the schedule will run", MANDATORY_FIELD_MISSING);
		}
		
		// "adhoc" keeps explicit hour and minute lists and clears the period fields. "frequency"
		// keeps the period and clears the lists. Any other non-null value changes nothing and adds
		// no error, while a missing parameter is an error.
		String time = request.getParameter("time"); 
		if (time != null) {
			if (time.equals("adhoc")){
				transferProfile.setEffectiveMinutes(null); 
				transferProfile.setEffectiveHours(null); 
				String scheduleMinutes = request.getParameter("scheduleMinutes"); 
				if (scheduleMinutes != null) {
					transferProfile.setScheduleMinutes(scheduleMinutes);
				}
				String scheduleHours = request.getParameter("scheduleHours"); 
				if (scheduleHours != null) {
					transferProfile.setScheduleHours(scheduleHours);
				}			
			} else if (time.equals("frequency")) {
				transferProfile.setScheduleHours(null);
				transferProfile.setScheduleMinutes(null); 
				String effectiveMinutes = request.getParameter("effectiveMinutes"); 				
				if (effectiveMinutes != null) {
					transferProfile.setEffectiveMinutes(effectiveMinutes);
				}
				String effectiveHours = request.getParameter("effectiveHours"); 
				if (effectiveHours != null) {
					transferProfile.setEffectiveHours(effectiveHours);
				}
			}			
		} else {
			errors.addError("Please select at what times the schedule will run", MANDATORY_FIELD_MISSING);
		}	
		session.setAttribute("transferProfile", transferProfile);
		
	}

	/**
	 * Copies the sending tab into the session profile. The file application ("M" or "O", matching
	 * the destination combo) goes through setFileApplicationInTransferProfile, which also resets
	 * the default physical filename when the value changes. Archive and temp locations are stored
	 * even when empty, so the cleared value redisplays next to its error.
	 */
	private void setSendingDetailsFromRequest(HttpServletRequest request, HttpSession session, ErrorList errors, User user) throws RemoteException {
		TransferProfile transferProfile = (TransferProfile) session.getAttribute("transferProfile");
	
		String destination = request.getParameter("fileApplication");		
		if (isPopulated(destination)){	
			setFileApplicationInTransferProfile(transferProfile, destination);
		} else {
			errors.addError("File application", MANDATORY_FIELD_MISSING);
		}
		
		if (transferProfile == null) {
			logger.info("profile is null");
		} else {
			transferProfile.toString();
		}
		
		
		// Store-and-forward profiles need a server request queue. Under the "SAA" method that
		// queue is cleared instead of being required.
		if (transferProfile.isSnf()) {
			String snfServerRequestQueue = request.getParameter("snfServerRequestQueue");
			if (isPopulated(snfServerRequestQueue)) {
				transferProfile.setSnfServerRequestQueue(snfServerRequestQueue);	
			} else {
				String fileActMethod= request.getParameter("fileActMethod");
				if (!Text.isBlank(fileActMethod) && fileActMethod.equals("SAA")) {					
					transferProfile.setSnfServerRequestQueue(null);
				} else {
					errors.addError("snf server request queue", MANDATORY_FIELD_MISSING);	
				}
			}
		}
		
		// Stored even when empty. Only a parameter that is missing altogether leaves the previous
		// pattern in place.
		String logicalPattern = request.getParameter("logicalFilePattern");
		if(logicalPattern != null ) {
			transferProfile.setLogicalFilename(logicalPattern);
		}
		
		String archiveLocation = request.getParameter("archiveLocation");
		if (isPopulated(archiveLocation)) {
		transferProfile.setArchiveLocation(archiveLocation);
		} else {
			transferProfile.setArchiveLocation(archiveLocation);
			errors.addError("Archive location", MANDATORY_FIELD_MISSING);
		}
		
		String tempFileLocation = request.getParameter("tempFileLocation");
		if (isPopulated(tempFileLocation)) {
			transferProfile.setTempFileLocation(tempFileLocation);
		} else {
			transferProfile.setTempFileLocation(tempFileLocation);
			errors.addError("Temporary file location", MANDATORY_FIELD_MISSING);
		}
		
		// Compression and retry values change only when the parameter is present, so a submit
		// whose tab does not carry them keeps the earlier values.
		String fileCompression = request.getParameter("fileCompression"); 	
		if(fileCompression != null) {
			transferProfile.setFileCompression(fileCompression);
		}
		String firstRetry = request.getParameter("firstRetry"); 
		if(firstRetry != null) {
			transferProfile.setFirstRetry(firstRetry);
		}
		String secondRetry = request.getParameter("secondRetry"); 
		if(secondRetry != null) {
			transferProfile.setSecondRetry(secondRetry);
		}
		String thirdRetry = request.getParameter("thirdRetry"); 
		if(thirdRetry != null) {
			transferProfile.setThirdRetry(thirdRetry);
		}
		session.setAttribute("transferProfile", transferProfile);
	}
	
	/**
	 * Builds a fresh FileFormatConfig from the format fields, stores it in the session, and
	 * returns it serialised as XMLEncoder XML for the profile's fileFormatConfig string. It
	 * returns null when no format is selected, and callers store that null, clearing any earlier
	 * config. The direction argument decides whether the external format needs a splitter class
	 * ("R") or a joiner class ("S").
	 */
	private String setFileFormatConfigFromRequest(HttpServletRequest request, HttpSession session, User user, ErrorList errors, String direction ) throws RemoteException {
		
		String fileFormatConfigString = "";
		
		FileFormatConfig fileFormatConfig = new FileFormatConfig();
		String batchSize = request.getParameter("batchSize");
		if (isPopulated(batchSize)) {
			// new Integer throws NumberFormatException for non-numeric text. An empty field uses
			// 500.
			fileFormatConfig.setBatchSize(new Integer(batchSize));
		} else {
			fileFormatConfig.setBatchSize(500);
		}
		
		String characterEncoding = request.getParameter("characterEncoding");
		if (isPopulated(characterEncoding)) {
			fileFormatConfig.setCharacterSet(characterEncoding);
		}

		String selectedFileFormat = request.getParameter("selectedFileFormatHidden");
		if (isPopulated(selectedFileFormat)) {
			
			fileFormatConfig.setFormatType(selectedFileFormat);
			
			if (selectedFileFormat.equals(FileFormatConfig.FORMAT_DELIMITED)) {

				String delimiter = request.getParameter("delimiter");
				Text.escapeJavascript(delimiter);

				if (isPopulated(delimiter)) {
					fileFormatConfig.setDelimiter(delimiter);
				} else {
					// With no delimiter entered, "$" is used.
					fileFormatConfig.setDelimiter("$");
				}

				// Checkbox values are stored raw, so an unchecked box stores null.
				String delimiterOnLast = request.getParameter("delimiterOnLast");
				fileFormatConfig.setDelimiterOnLastGUI(delimiterOnLast);

				String includeDelimiter = request.getParameter("includeDelimiter");
				fileFormatConfig.setIncludeDelimiterGUI(includeDelimiter);
				
				String blkLength = request.getParameter("blkLength");
				if (isPopulated(blkLength)) {
					fileFormatConfig.setBlkLength(blkLength);
				}
				String padCharacter = request.getParameter("delimitedPadCharacter");
				if (isPopulated(padCharacter)) {
					fileFormatConfig.setDelimitedPadCharacter(padCharacter);
				}
			
			} else if (selectedFileFormat.equals(FileFormatConfig.FORMAT_EXTERNAL)) {
				
				// SplitterClass
				String splitterClass = request.getParameter("fileSplitterClass");
				String joinerClass = request.getParameter("fileJoinerClass");
				
				if (direction.equals("R")){
					if (isPopulated(splitterClass)) {
						fileFormatConfig.setFileSplitterClass(splitterClass);
					} else {
						errors.addError("Splitter Class",MANDATORY_FIELD_MISSING) ;			
					}
				} else if (direction.equals("S")){
					if (isPopulated(joinerClass)) {
						fileFormatConfig.setFileJoinerClass(joinerClass);
					} else {
						errors.addError("Joiner Class",MANDATORY_FIELD_MISSING) ;			
					}					
				}
				
				
				// Do something with Param Value 
				List paramVal = new LinkedList(); 
				ParamValue pv = new ParamValue();
				pv.setParameter("myParam 1");
				pv.setValue("myVal 1");		
				paramVal.add(pv);
				
				pv = new ParamValue();
				pv.setParameter("myParam 1");
				pv.setValue("myVal 1");		
				paramVal.add(pv);
				
				fileFormatConfig.setParameterValue(paramVal);
				
			} else if (selectedFileFormat.equals(FileFormatConfig.FORMAT_FIXEDLENGTH)) {

				String length = request.getParameter("messageLength");
				String padChar = request.getParameter("padCharacter");

				if (isPopulated(length)) {
					fileFormatConfig.setMessageLength(length);
				} else {
					errors.addError("Message length",MANDATORY_FIELD_MISSING) ;			
				}

				if (isPopulated(padChar)) {
					fileFormatConfig.setPadCharacter(padChar);
				} else {
					errors.addError("Pad character",MANDATORY_FIELD_MISSING) ;			
				}
			
			} else if (selectedFileFormat.equals(FileFormatConfig.FORMAT_EMBEDDEDLENGTH)) {

				String offset = request.getParameter("embeddedOffset");
				String length = request.getParameter("embeddedLength");
				String radix = request.getParameter("embeddedRadix");

				if (isPopulated(offset)) {
					fileFormatConfig.setEmbeddedOffset(offset);
				} else {
					errors.addError("Embedded offset",MANDATORY_FIELD_MISSING) ;			
				}

				if (isPopulated(length)) {
					fileFormatConfig.setEmbeddedLength(length);
				} else {
					errors.addError("Embedded length",MANDATORY_FIELD_MISSING) ;			
				}

				if (isPopulated(radix)) {
					fileFormatConfig.setEmbeddedRadix(radix);
				} else {
					errors.addError("Embedded radix",MANDATORY_FIELD_MISSING) ;			
				}
			
			} else {
				
				// Any other format name falls back to the delimited type with this fixed delimiter
				// text, replacing the type set a few lines above.
				fileFormatConfig.setDelimiter("\\x01");
				fileFormatConfig.setFormatType(FileFormatConfig.FORMAT_DELIMITED);
				
			}

			// The session copy lets the page redisplay the structured config, while the profile
			// itself keeps only the XML string.
			session.setAttribute("fileFormatConfig", fileFormatConfig);
			
			
			// XMLEncoder writes the bean's properties through its getters, and close flushes the
			// complete document into the buffer. toString uses the platform charset, the same one
			// getBytes uses when setProfileObjectsFromDB decodes the XML.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			XMLEncoder xenc = new XMLEncoder(out);
			xenc.writeObject(fileFormatConfig);
			xenc.close();
			return out.toString();			
			
		} else {
			return null;	
		}
	}		
	
	/**
	 * Copies the destination tab of a sending profile. The DN is cleared first so a DN from an
	 * earlier file application choice does not survive. "O" (external application) needs only the
	 * DN from destinationDnHidden. "M" also builds the format config, the size limit, the source
	 * and target queues, and the file and message formats. Any other or empty application clears
	 * both queue nodes.
	 */
	private void setDestinationDetailsFromRequest(HttpServletRequest request, HttpSession session, User user, ErrorList errors, RepositoryInstanceFacade repFacade) throws RemoteException {
		
		TransferProfile transferProfile = (TransferProfile) session.getAttribute("transferProfile");
		
		transferProfile.setDestinationDnGUI(null);

		String destinationGUI = request.getParameter("destinationDnHidden");

		String physicalPattern = request.getParameter("physicalFilePatternHidden");
		if (isPopulated(physicalPattern)) {
			transferProfile.setPhysicalFilename(physicalPattern);
		}

		String fileLocation = request.getParameter("fileLocation");
		if (isPopulated(fileLocation)) {
			transferProfile.setFileLocation(fileLocation);
			} else {
				errors.addError("File location", MANDATORY_FIELD_MISSING);
			}
		
		if (isPopulated(transferProfile.getFileApplication()) && transferProfile.getFileApplication().equals("O")) {
			
			destinationGUI = request.getParameter("destinationDnHidden");
			if (isPopulated(destinationGUI)) {
				transferProfile.setDestinationDnGUI(destinationGUI);
			} else {
				transferProfile.setDestinationDnGUI(null);
				errors.addError("Default destination DN", MANDATORY_FIELD_MISSING);
			}

		} else if (isPopulated(transferProfile.getFileApplication()) && transferProfile.getFileApplication().equals("M")) {

			// Direction "S" means an external format must name a joiner class.
			String fileFormatConfig = setFileFormatConfigFromRequest(request, session, user, errors, "S");
			transferProfile.setFileFormatConfig(fileFormatConfig);

			String fileSize = request.getParameter("fileSize");
			if (isPopulated(fileSize)) {
				transferProfile.setMaxFileSize(new Long(fileSize));
			}

			destinationGUI = request.getParameter("destinationDnGUI");
			if (isPopulated(destinationGUI)) {
				transferProfile.setDestinationDnGUI(destinationGUI);
			} else {
				transferProfile.setDestinationDnGUI(null);
				errors.addError("Default destination DN", MANDATORY_FIELD_MISSING);
			}

			fileSize = request.getParameter("fileSize");
			if (isPopulated(fileSize)) {
				transferProfile.setMaxFileSize(new Long(fileSize));
			}

			String sourceQueue = request.getParameter("sourceQueue");
			if (isPopulated(sourceQueue)) {

				transferProfile.setMessageSourceNode(sourceQueue);

				// The source queue's node type decides whether a target queue is needed. For
				// example, with an MMDA-type source "Q1", an empty target records
				// TARGET_QUEUE_MISSING and a target of "Q1" records TARGET_QUEUE_SAME_AS_SOURCE
				// without storing it. For other sources the target parameter is ignored and the
				// stored target is left as it was.
				boolean isMmdaSourceQueue = mmdaSourceQueue(request, sourceQueue, repFacade);

				String targetQueue = request.getParameter("targetQueue");

				if (isPopulated(targetQueue) && isMmdaSourceQueue) {
					if (targetQueue.equals(sourceQueue)){
						errors.addError("Target queue",TARGET_QUEUE_SAME_AS_SOURCE);			
					} else {
						transferProfile.setMessageTargetNode(targetQueue);	
					}

				} else if (!isPopulated(targetQueue) && isMmdaSourceQueue) {
					errors.addError("Target queue",TARGET_QUEUE_MISSING);
				}

			} else {
				errors.addError("Source queue", MANDATORY_FIELD_MISSING);
			}

			String fileFormat = request.getParameter("fileFormatHidden");
			if (isPopulated(fileFormat)) {
				transferProfile.setFileFormatShortText(fileFormat);
			} else {
				errors.addError("File format", MANDATORY_FIELD_MISSING);
			}
			
			String messageFormat = request.getParameter("messageFormat");
			if (isPopulated(messageFormat)) {
				transferProfile.setMessageFormat(messageFormat);				
			} else {
				errors.addError("Message format", MANDATORY_FIELD_MISSING);				
			}			

			String messageType = request.getParameter("messageType");	
			if (isPopulated(messageType)) {
				transferProfile.setMessageType(messageType);	
			}			
		} else {
			transferProfile.setMessageSourceNode(null);
			transferProfile.setMessageTargetNode(null);
		}
		session.setAttribute("transferProfile", transferProfile);
	}
	
	/**
	 * Copies the first wizard tab. Besides the name, host group and requestor DN, a given service
	 * id triggers setProfileServiceInfo, which loads the direction, delivery notification and
	 * service mode that later tabs and saveProfile depend on. Without a service id those values
	 * stay as they were.
	 */
	private void setProfileFromRequest(HttpServletRequest request, HttpSession session,  MessageManagerFacade mmFacade, User user, ErrorList errors) throws RemoteException{
		TransferProfile transferProfile = (TransferProfile) session.getAttribute("transferProfile");
		String transferName = request.getParameter("transferProfileName");
		
		if (isPopulated(transferName)) {
			transferProfile.setTransferProfileName(transferName);
		} else {
		  errors.addError("Profile name", MANDATORY_FIELD_MISSING);
		}
		
		String enabled = request.getParameter("enabledGUI");
		// A checkbox can post "on", and other callers may post "true". Both become "on"; anything
		// else, including absence, becomes "".
		if (enabled != null && (enabled.equals("true") || enabled.equals("on"))) {
			transferProfile.setEnabledGUI("on");
		} else {
			transferProfile.setEnabledGUI("");
		}
		
		String hostgroupId = request.getParameter("hostGroupId");
		if (isPopulated(hostgroupId)) {
			transferProfile.setHostGroupId(new Long(hostgroupId));
		} else {
			errors.addError("Host group id", MANDATORY_FIELD_MISSING);
		}
		
		String defaultPrincipleDn = request.getParameter("principleDn");
		if (isPopulated(defaultPrincipleDn)) {
			transferProfile.setPrincipalDn(defaultPrincipleDn);
		} else {
			errors.addError("Default requestor DN", MANDATORY_FIELD_MISSING);			
		}
		
		String serviceId = request.getParameter("serviceId");
		
		if (isPopulated(serviceId)) {
			transferProfile.setServiceId(new Long(serviceId));
			setProfileServiceInfo(transferProfile,mmFacade,user, errors);
		} else {
			errors.addError("Service id", MANDATORY_FIELD_MISSING);
		}
		
		
		String serviceType = request.getParameter("serviceType");
		if (isPopulated(serviceType)) {			
			transferProfile.setServiceType(serviceType);
		}
		
		// STEP2 sending profiles need sending institution, receiving institution and test code.
		// Each value is stored even when blank, alongside the error, so the form redisplays it.
		if (serviceType.equals("STEP2") && transferProfile.getDirection().equals("S")) {
			String sndgInst = request.getParameter("sndgInst");
			if (!isPopulated(sndgInst)) {
				errors.addError("Sending Institution", MANDATORY_FIELD_MISSING);
			}
			transferProfile.setSndgInst(sndgInst);
			
			String rcvgInst = request.getParameter("rcvgInst");
			if (!isPopulated(rcvgInst)) {
				errors.addError("Receiving Institution", MANDATORY_FIELD_MISSING);
			}
			transferProfile.setRcvgInst(rcvgInst);
			
			String tstCode = request.getParameter("tstCode");
			if (!isPopulated(tstCode)) {
				errors.addError("Test Code", MANDATORY_FIELD_MISSING);
			}
			transferProfile.setTstCode(tstCode);
		}
		
		session.setAttribute("transferProfile", transferProfile);
	}
	
	/**
	 * Copies the receiving tab into the session profile. The format config is built with direction
	 * "R", so an external format needs a splitter class. File application "M" needs a target
	 * queue, message format and action on inject, while "O" clears those three. Get-file mode and
	 * store-and-forward mode then decide the logical filename, destination DN, size limit and
	 * queue fields.
	 */
	private void setReceivingDetailsFromRequest(HttpServletRequest request, HttpSession session, ErrorList errors, User user) throws RemoteException{
		TransferProfile transferProfile = (TransferProfile) session.getAttribute("transferProfile");
		
		String fileFormatConfig = setFileFormatConfigFromRequest(request,session,user, errors, "R");
		transferProfile.setFileFormatConfig(fileFormatConfig);
		
		String fileActMethod = request.getParameter("fileActMethod");
		
		String archiveLocation = request.getParameter("archiveLocation");
		// Only a missing parameter is an error. An empty archive location is accepted, which
		// differs from the sending tab.
		if (archiveLocation != null){
			transferProfile.setArchiveLocation(archiveLocation);
		} else {
			errors.addError("Archive Location", MANDATORY_FIELD_MISSING);		
		}
		
		String tempFileLocation = request.getParameter("tempFileLocation");	
		// The temporary file location is required only for the "SAA" method and is not read at all
		// otherwise.
		if ("SAA".equals(fileActMethod)) {
			if (isPopulated(tempFileLocation)) {
				transferProfile.setTempFileLocation(tempFileLocation);
			} else {
				transferProfile.setTempFileLocation(tempFileLocation);
				errors.addError("Temporary file location", MANDATORY_FIELD_MISSING);
			}			
		}
		
		String fileApplication = request.getParameter("fileApplication"); 
		if (isPopulated(fileApplication)){
			setFileApplicationInTransferProfile(transferProfile, fileApplication);

			String deliverToLocation = request.getParameter("deliverToLocation"); 
			if (isPopulated(deliverToLocation)) {
				transferProfile.setFileLocation(deliverToLocation);
			} else {
				errors.addError("Deliver to location", MANDATORY_FIELD_MISSING);				
			}		
		} else{
			errors.addError("File application", MANDATORY_FIELD_MISSING);			
		}
				
		String physicalPattern = request.getParameter("physicalFilePatternHidden"); 	
		if (isPopulated(physicalPattern)){
			transferProfile.setPhysicalFilename(physicalPattern);
		}		

		if (isPopulated(fileApplication) && fileApplication.equals("O")) {
			transferProfile.setPutOrTransmit(null);
			transferProfile.setMessageTargetNode(null);
			transferProfile.setMessageFormat(null);
		}

		if (isPopulated(fileApplication) && fileApplication.equals("M")){
			String targetQueue = request.getParameter("targetQueue"); 
			if (isPopulated(targetQueue)){
				transferProfile.setMessageTargetNode(targetQueue);	
			} else {
				errors.addError("Target queue", MANDATORY_FIELD_MISSING);
			}

			String messageFormat = request.getParameter("messageFormat");
			if (isPopulated(messageFormat)) {
				transferProfile.setMessageFormat(messageFormat);				
			} else {
				errors.addError("Message format", MANDATORY_FIELD_MISSING);				
			}

			String actionOnInject = request.getParameter("actionOnInject"); 
			if (isPopulated(actionOnInject)){	
				transferProfile.setPutOrTransmit(actionOnInject);		
			} else {
				errors.addError("Action on inject", MANDATORY_FIELD_MISSING);				
			}
		}
		
		// Later steps replace this value in every path except get-file mode with an empty
		// logicalFilename, which also records an error.
		String deliveryFilenamePattern = request.getParameter("deliveryFilenamePatternHidden"); 	
		if (isPopulated(deliveryFilenamePattern)){
			transferProfile.setLogicalFilename(deliveryFilenamePattern);
		}		
		
		if(useOrigFileNameExist) {
			String useOriginalFileName = request.getParameter("useOriginalFileName");
			// Blank input is normalised to "" so the equals check below cannot meet null.
			if (Text.isBlank(useOriginalFileName)) {
				useOriginalFileName = "";
			}
			transferProfile.setUseOriginalFileName(useOriginalFileName);
			
			// If useOriginalFileName is checked, we reset PhysicalPattern
			if (useOriginalFileName.equals("1")) {
				transferProfile.setPhysicalFilename("");
			}			
		}

		// Get-file mode is active only when the checkbox posts "on". It then requires a logical
		// filename and a destination DN, and it nulls the plain destination DN while the GUI field
		// keeps the choice.
		String getFileGUI = request.getParameter("getFileGUI"); 	
		if (getFileGUI != null && getFileGUI.equals("on")) {			
			transferProfile.setGetFileGUI(getFileGUI);

			String logicalFilename = request.getParameter("logicalFilename"); 
			if (isPopulated(logicalFilename)){
				transferProfile.setLogicalFilename(logicalFilename);
			} else {
				errors.addError("Logical filename", MANDATORY_FIELD_MISSING);
			}

			transferProfile.setDestinationDn(null);

			String destinationGUI = request.getParameter("destinationDnGUI"); 
			if (isPopulated(destinationGUI)){
				transferProfile.setDestinationDnGUI(destinationGUI);
			} else {
				transferProfile.setDestinationDnGUI(null);
				errors.addError("Destination DN", MANDATORY_FIELD_MISSING);
			}

			String fileSize = request.getParameter("fileSize"); 
			if (isPopulated(fileSize)){
				transferProfile.setMaxFileSize(new Long(fileSize));
			}
		} else {
			// Outside get-file mode its fields are reset: an empty name and flag, and a size limit
			// of 0. The destination DN is blanked for every method except "SAA".
			transferProfile.setLogicalFilename("");
			transferProfile.setGetFileGUI("");
			transferProfile.setMaxFileSize(0L);
			if (!"SAA".equals(fileActMethod)) {
				transferProfile.setDestinationDn("");						
			}
		}
		fileActMethod= request.getParameter("fileActMethod");
		// Store-and-forward outside "SAA" blanks the get-file fields again and requires the SNF
		// queue and ordering. The two checkboxes are stored raw, as null when unchecked. Every
		// other case nulls all four SNF fields.
		if (transferProfile.isSnf() &&  (Text.isBlank(fileActMethod) || !fileActMethod.equals("SAA")) ) {
			
			transferProfile.setLogicalFilename("");
			transferProfile.setDestinationDn("");
			transferProfile.setGetFileGUI("");
			transferProfile.setMaxFileSize(0L);

			String snfServerRequestQueue = request.getParameter("snfServerRequestQueue"); 
			if (isPopulated(snfServerRequestQueue)){
				transferProfile.setSnfServerRequestQueue(snfServerRequestQueue);
			} else {
				errors.addError("Snf server request queue", MANDATORY_FIELD_MISSING);	
			}

			String orderBy = request.getParameter("orderBy"); 
			if (isPopulated(orderBy)){
				transferProfile.setOrderBy(orderBy);
			} else {
				errors.addError("Order by", MANDATORY_FIELD_MISSING);
			}

			String forceAquireGUI = request.getParameter("forceAquireGUI"); 	
			transferProfile.setForceAquireGUI(forceAquireGUI);

			String recoveryModeGUI = request.getParameter("recoveryModeGUI"); 
			transferProfile.setRecoveryModeGUI(recoveryModeGUI);

		} else {

			transferProfile.setSnfServerRequestQueue(null);
			transferProfile.setOrderBy(null);
			transferProfile.setForceAquireGUI(null);
			transferProfile.setRecoveryModeGUI(null);

		}
		session.setAttribute("transferProfile", transferProfile);
	}
	
	/**
	 * Loads the profile's service and copies its direction, delivery notification and service mode
	 * onto the profile. Only the first row of the returned list is used, and an empty list would
	 * make get(0) throw. A missing direction is still stored, as null, and reported as an error.
	 */
	private void setProfileServiceInfo(TransferProfile profile, MessageManagerFacade mmFacade, User user, ErrorList errors) throws RemoteException {
		List serviceInfo = mmFacade.getServiceInfo(new Long(profile.getServiceId()),user);
		Map serviceInfoMap = (Map) serviceInfo.get(0);
		
		String direction = (String) serviceInfoMap.get("direction");
		String deliveryNotification = (String) serviceInfoMap.get("deliveryNotification");
		String serviceMode = (String) serviceInfoMap.get("serviceMode");

		profile.setDeliveryNotification(deliveryNotification);
		profile.setServiceMode(serviceMode);
		profile.setDirection(direction);
		
		if (direction == null ) {
			errors.addError("Direction","This transfer profile does not have an underlying service direction");
		}		
	}
	
	/**
	 * Rebuilds the session profile from database rows. profileObjects holds the profile rows at
	 * index 0 and the schedule rows at index 1, and only the first row of each is used. The stored
	 * XML is decoded back into a FileFormatConfig, and an empty config is used when none is
	 * stored. A missing schedule records an error, but the profile is still placed in the session.
	 */
	private void setProfileObjectsFromDB(HttpServletRequest request, HttpSession session, List profileObjects, ErrorList errors, MessageManagerFacade mmFacade, User user) throws RemoteException {
		List profileList = (List) profileObjects.get(0);	
		Map profileMap = (Map) profileList.get(0);
		TransferProfile profile = new TransferProfile(profileMap, false);
		
		String formatXml = profile.getFileFormatConfig();	
		FileFormatConfig fileFormatConfig = new FileFormatConfig();

   		if (formatXml != null &&  formatXml.length()> 0) {
			ByteArrayInputStream os = new ByteArrayInputStream(formatXml.getBytes());
			XMLDecoder decoder = new XMLDecoder(os);
			fileFormatConfig = (FileFormatConfig) decoder.readObject();
			decoder.close();
   		}
	
		setProfileServiceInfo(profile, mmFacade,user, errors); 
		// Empty placeholder lists. execute replaces them with the chosen SAG's lists before the
		// page renders.
		session.setAttribute("clientResponseServerQueues",new LinkedList());
		session.setAttribute("snlUserList",new LinkedList());

		if (!profileObjects.isEmpty() && !((List)profileObjects.get(1)).isEmpty()) {
			List scheduleList = (List) profileObjects.get(1);
			Map scheduleMap = (Map) scheduleList.get(0);

			profile.setScheduleMonths((String)scheduleMap.get("month"));
			profile.setScheduleDaysOfMonth((String)scheduleMap.get("dayOfMonth"));
			profile.setScheduleDaysOfWeek((String)scheduleMap.get("dayOfWeek"));
			profile.setScheduleHours((String)scheduleMap.get("hour"));
			profile.setScheduleMinutes((String)scheduleMap.get("minute"));

			// Period values are numbers in the row but strings on the profile. A null value leaves
			// the profile's current period unchanged.
			Number pMins = (Number)scheduleMap.get("periodMinutes");
			Number pHours = (Number)scheduleMap.get("periodHours");

			if (pMins != null ) {
				profile.setEffectiveMinutes(((Number)scheduleMap.get("periodMinutes")).toString());
			}

			if (pHours != null) {
				profile.setEffectiveHours(((Number)scheduleMap.get("periodHours")).toString());
			}

			profile.setEffectiveFromTime((String)scheduleMap.get("effectiveFromTime"));
			profile.setEffectiveFromDate((String)scheduleMap.get("effectiveFromDate"));

			Number nWorkingDaysOnly = (Number)scheduleMap.get("workingDaysOnly");
			if (nWorkingDaysOnly != null) {
				// A value of 1 means working days only, and any other number means false. A null
				// value leaves the constructor's default.
				profile.setWorkingDaysOnly((nWorkingDaysOnly.longValue() == 1)?(true):(false));
			}
		} else {
			errors.addError("Scheduler","The scheduler does not exist for this profile");
		}
		session.setAttribute("fileFormatConfig", fileFormatConfig);
		session.setAttribute("transferProfile", profile);
	}
	
	/**
	 * Sends the submitted tab, named by the tabId parameter, to its handler. Without the
	 * "maintain.fileActTransferProfile" permission nothing is applied and no error is added. A
	 * null tabId records an error, and an unrecognised tabId is ignored. On the SAG tab a blank
	 * fileActMethod selects the SAG handler, and any non-blank value selects the SAA handler.
	 */
	private void setObjectsFromRequest(HttpServletRequest request, HttpSession session,  MessageManagerFacade mmFacade, User user, ErrorList errors, RepositoryInstanceFacade repFacade, AppConfig appConfig) throws RemoteException {		
		if ( appConfig.hasPermission(user,"maintain.fileActTransferProfile") ){
			String tabId = request.getParameter("tabId");	
			if (tabId == null) {
				 errors.addError("Invalid Page","Page Id is invalid");

			} else if (tabId.equals("profileDetails")) {
				setProfileFromRequest(request, session, mmFacade, user, errors);
				
			} else if (tabId.equals("sendingDetails")) {		 
				setSendingDetailsFromRequest(request, session, errors, user);
				
			} else if (tabId.equals("setupSags")) {
				String fileActMethod= request.getParameter("fileActMethod");
				if (Text.isBlank(fileActMethod)) {				
					setSagDetailsFromRequest(request, session, errors, mmFacade, user);
				} else {
					setSAADetailsFromRequest(request, session, errors, mmFacade, user);
				}
				
			} else if (tabId.equals("destinationDetails")) {
				setDestinationDetailsFromRequest(request, session, user, errors, repFacade);
				
			} else if (tabId.equals("scheduleDetails")) {	
				setScheduleDetailsFromRequest(request, session, errors);
				
			} else if (tabId.equals("receivingDetails")) {	
				setReceivingDetailsFromRequest(request, session, errors, user);
			} 
		}
	}
	
	/**
	 * Saves the session profile through the facade; createProfile is true from the wizard's Finish
	 * and false from the configuration page's OK. For sending profiles whose service type is not
	 * STEP2, the three STEP2 fields are nulled first so they are not saved. Facade exceptions
	 * propagate to execute. It returns the message shown on the result page.
	 */
	public String saveProfile(HttpServletRequest request, HttpSession session, User user,  MessageManagerFacade mmFacade, boolean createProfile ) throws Exception {
		TransferProfile transferProfile = (TransferProfile) session.getAttribute("transferProfile");
		Map transferProfileMap = new HashMap();
		
		//Sending institution and receiving institution and test code are only for STEP2
		if (!transferProfile.getServiceType().equals("STEP2") && transferProfile.getDirection().equals("S")) {
			transferProfile.setRcvgInst(null);
			transferProfile.setSndgInst(null);
			transferProfile.setTstCode(null);
		}
		
		transferProfileMap.put("transferProfile", transferProfile);
		
		mmFacade.saveTransferProfile(user, transferProfileMap, createProfile);
		return  transferProfile.getTransferProfileName() + " saved successfully";				
	}
	
	/**
	 * Under the Servlet API, setting an attribute to null removes it. The SAG lists that execute
	 * stores in the session are left in place.
	 */
	private void cleanSessionObjects(HttpSession session) {
		session.setAttribute("transferProfile", null);
		session.setAttribute("fileFormatConfig", null);
	}
	
	/**
	 * Answers the host group ajax call by writing each DN alias, HTML-encoded and followed by
	 * "##", then "*end*##". For example, aliases a and b produce "a##b##*end*##". A blank host
	 * group writes nothing. Either way it returns the configuration forward.
	 */
	private ActionForward getPrincipleDnsForHostGroup(String hostGroupId, String direction, MessageManagerFacade mmFacade, HttpServletRequest request, HttpServletResponse response, ActionMapping mapping, ErrorList errors, User user) throws RemoteException, IOException {		
		if (hostGroupId != null && hostGroupId.length() > 0) {
			List DnsForHostGroupDB = mmFacade.getDnsForHostGroup(new Long(hostGroupId), direction,user);
			
			PrintWriter out = response.getWriter();
			Iterator i = DnsForHostGroupDB.iterator();
			Map l;
			
			while (i.hasNext()) {
				l = (Map) i.next();
				String key = (String) l.get("DNALIAS");
				key = ESAPI.encoder().encodeForHTML(  key );
				Map profileMap = new HashMap();
				out.print(key + "##");
			}
			
			out.print("*end*##");
			out.flush();
		}
		return mapping.findForward("configuration");
		
	}
	
	/**
	 * Answers the SAG ajax call with three sections, each closed by a marker. Queue aliases are
	 * written as "alias##" and closed by "*endQueues*##". SNL users are written as "id:@:name##"
	 * and closed by "*endSnlUsers*##". Message partners use the same id:@:name form and are closed
	 * by "*endMessagePartners*##". Only the names are HTML-encoded; the ids are numbers. For
	 * example, one queue q1 and one user 7 named user1 begin "q1##*endQueues*##7:@:user1##".
	 */
	private ActionForward getQueuesForSag(String sagId, MessageManagerFacade mmFacade, HttpServletRequest request, HttpServletResponse response, ActionMapping mapping, ErrorList errors, User user) throws RemoteException, IOException {		
		Map sagInfo;
		if (sagId != null && sagId.length() > 0) {
			sagInfo = mmFacade.getSagInformation(new Long(sagId), user);
			
			List clientResponseServerQueuesDB = (List) sagInfo.get("clientServerResponseQueues"); 			
			List snlUsersDB = (List) sagInfo.get("snlUsers");
			List messagePartnersDB = (List) sagInfo.get("messagePartners");
			
			PrintWriter out = response.getWriter();
			
			Iterator i = clientResponseServerQueuesDB.iterator();
			Map l;
			
			while (i.hasNext()) {
				l = (Map) i.next();
				String key = (String) l.get("queueAlias");
				key = ESAPI.encoder().encodeForHTML( key );
				Map profileMap = new HashMap();
				out.print(key + "##");
			}
			out.print("*endQueues*##");
			
			i = snlUsersDB.iterator();			
			while (i.hasNext()) {
				l = (Map) i.next();
				String username = (String) l.get("username");
				username = ESAPI.encoder().encodeForHTML( username );
				Number key  = (Number) l.get("snlUserId");
				out.print(key + ":@:" +username + "##");
			}			
			out.print("*endSnlUsers*##");
			
			
			i = messagePartnersDB.iterator();			
			while (i.hasNext()) {
				l = (Map) i.next();
				String messagePartnerName = (String) l.get("messagePartnerName");
				messagePartnerName = ESAPI.encoder().encodeForHTML( messagePartnerName );
				Number key  = (Number) l.get("messagePartnerId");
				out.print(key + ":@:" +messagePartnerName + "##");
			}			
			out.print("*endMessagePartners*##");			
			out.flush();

		}
		return mapping.findForward("configuration");		
	}
	
	/**
	 * Handles every request for this page. It answers ajax lookups first, prepares SAA node lists
	 * and code table metadata, then branches on action and tabType. The branches are getConfig,
	 * getWizard, a wizard submit, cancel, a config submit and delete; any other action throws.
	 * Branches that do not return early fall through to load the chosen SAG's lists into the
	 * session and set the error attributes before forwarding.
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws Exception {
		
		// Holds the forward name set by the branches that fall through to the end of the method.
		String forward = "" ;
			 	 
		// Extract attributes we will need
		HttpSession session = request.getSession();
		User user = (User) session.getAttribute("user");
		// Supplies the user's date entry pattern used further down.
		Map userConfig = (Map)session.getAttribute("userConfig");

		// Validate the request parameters specified by the user
		ErrorList errors = new ErrorList();
		
		// Obtain an EJBBinder
		AppConfig appConfig = AppConfig.getAppConfig(user);
		EjbConfig ejbConfig    = EjbConfig.getEjbConfig(user);

		String action = request.getParameter("action");	
		String fileActMethod = (String)request.getParameter("fileActMethod");
		// Copied to a request attribute so the JSP can switch between the SAG and SAA forms.
		request.setAttribute("fileActMethod", fileActMethod);
		
		String pageByValue = request.getParameter("pageByValue");
	
		String tabType = request.getParameter("tabType");
		
		Map requestParam = request.getParameterMap();

	    // Tells the browser and proxies not to reuse this response, which matters for the ajax
	    // answers written straight to the response.
	    response.setHeader("Cache-Control","no-cache");

	    MessageManagerFacade mmFacade =	appConfig.getMessageManagerFacade();
	    RepositoryInstanceFacade repFacade =  appConfig.getRepositoryInstanceFacade();
	    
	    // Refreshed on every request before any tab handler reads the field.
	    useOrigFileNameExist = mmFacade.checkFieldExist(user);
	    
	    // If the request is an ajax call from hostgroupId onchange, then return principleDN
	    String ajaxHostGroupId = request.getParameter("ajaxHostGroupId");
	    // The host group lookup runs before anything touches the session or the code tables, so it
	    // works with no profile loaded.
	    if (ajaxHostGroupId != null ) {
	    	String direction = request.getParameter("direction");
	    	return getPrincipleDnsForHostGroup(ajaxHostGroupId,direction, mmFacade, request, response, mapping, errors, user);
	    }
	    
	    request.setAttribute("principalDn",  new LinkedList());
	    
	    String ajaxSagId = request.getParameter("ajaxSagId");
	    if (ajaxSagId != null ) {
	    	return getQueuesForSag(ajaxSagId, mmFacade, request, response, mapping, errors, user);	    	
	    }
	    
	    request.setAttribute("clientResponseServerQueues",  new LinkedList());

		// Tab id passed back from the JSP
		String tabId = request.getParameter("tabId");
	    
		// For SAA, we have to set correspondent DN in SagsSetupForm
		boolean populateValues = false;
        // For the "SAA" method, keeps only nodes whose receptacle type does not contain "Mmda" and
        // records each one's short type name after the last dot. For example, a type ending
        // ".FlatFileReceptacle" maps to "FlatFileReceptacle". This has to happen before
        // setObjectsFromRequest, because setSAADetailsFromRequest reads availableNodeListForSAA
        // from the request.
        if (fileActMethod != null && fileActMethod.equals("SAA")) { 
		    String selectedQueueForSAA = request.getParameter(SAA_QUEUE_FIELD_NAME);
		    String attachmentsFolderForSAA = request.getParameter(SAA_ATTACHMENTS_FOLDER);
		    Map<String, String> nodeList = repFacade.getNodeReceptacleInfo();
			Iterator<String> iter = nodeList.keySet().iterator();
			List<String> availableQueuesForSAA = new ArrayList<String>();
			Map<String, String> availableNodeListForSAA = new HashMap<String, String>();
			while (iter.hasNext()) {
				String queue = iter.next();
				String receptacleType = nodeList.get(queue); 
				// This test is case-sensitive, whereas mmdaSourceQueue upper-cases the type before
				// comparing.
				if (receptacleType.indexOf("Mmda") < 0) {
					availableQueuesForSAA.add(queue);
					availableNodeListForSAA.put(queue, receptacleType.substring(receptacleType.lastIndexOf(".") + 1));
				}				
			}
			Collections.sort(availableQueuesForSAA);
	        request.setAttribute(SAA_QUEUE_FIELD_NAME, selectedQueueForSAA);
	        request.setAttribute(SAA_ATTACHMENTS_FOLDER, attachmentsFolderForSAA);
	        request.setAttribute("availableQueuesForSAA", availableQueuesForSAA);
	        request.setAttribute("availableNodeListForSAA", availableNodeListForSAA);
			addCorrespondentDN(request, mmFacade, user);

        }

		// Get the Resource Bundle for language specific data and set           	
		ResourceBundle bundle = AppConfig.getBundle("codeTable",user);

		// This page is use for displaying codeTables for different
		// purposes.  We find the matching CodeTable and column
		// descriptions that is singular from the codeTables property.
      	Map codeTables = (Map)appConfig.getCachedData("codeTables");
      	// The code table definitions come from application configuration; without them the page
      	// cannot render, so it fails at once.
      	if( codeTables == null ) {
      		throw new IllegalStateException("Code table definitions not found");
      	}

		CodeTable codeTable = (CodeTable)codeTables.get(getTableName(fileActMethod));
		if( codeTable == null ) {
			throw new IllegalArgumentException("Cannot find codeTable details in application.properties for Sag Configuration Wizard");		
		}

		// Get the codeTable list from appConfig for the sidebar
		List codeTableList = (List)appConfig.get("codeTables");

		// Get only the readOnly CodeTable column names so that we can reduce
		// our effort of dynamic interface update.
		List readOnlyColumnNames = new ArrayList();
		// Every column name is listed, and the read-only ones are listed again separately for the
		// JSP.
		List columnNames = new ArrayList();
		Iterator i = codeTable.getColumns().iterator();
		while( i.hasNext() ) {
			CodeTable.CodeTableColumn col = (CodeTable.CodeTableColumn)i.next();
			columnNames.add(col.getName());
			if( col.getReadOnly() ) {
				readOnlyColumnNames.add(col.getName());
			}
		}
		
		request.setAttribute("codeTableIndex", new Long(codeTable.getResourceKey()));
		request.setAttribute("codeTable", codeTable);
		request.setAttribute("pageByValue", pageByValue);
		request.setAttribute("readOnlyColumnNames", readOnlyColumnNames);
		request.setAttribute("columnNames", columnNames);

		// Obtain date formats
		String dateFormatString = (String) userConfig.get("dateFormatEntrySdfPattern");
		// The user's pattern formats dates for display, while isoFormat parses stored fixed dates
		// in populateValues.
		SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);
		SimpleDateFormat isoFormat = new SimpleDateFormat("yyyyMMdd");
		//set dateFormat in javascript
		request.setAttribute("jsDateFormat",DateUtils.javaDateFormatToJsDateFormat(dateFormatString));
		
 		request.setAttribute("useOrigFileNameExist", useOrigFileNameExist);
		
		
		// If we are loading the configuration page, we also need some
		// combo values such as the currencies etc.        	
		if (action != null && action.equals("getConfig")) {
		
			TransferProfile transferProfile = new TransferProfile(request.getParameter("direction"));			
			FileFormatConfig fileFormatConfig = new FileFormatConfig();			
			getFieldDescAndComboValues(request, codeTables, user, mmFacade, bundle, repFacade, transferProfile.getDirection());
			session.setAttribute("fileFormatConfig", fileFormatConfig);
			session.setAttribute("transferProfile", transferProfile);		
			populateValues = true;
			forward = "configuration";
			
		} else  if (action != null && action.equals("getWizard")) { 
			// Starts a wizard with a fresh profile and config and returns directly, skipping the
			// SAG list loading and error attributes at the end.
			TransferProfile transferProfile = new TransferProfile(request.getParameter("direction"));
			FileFormatConfig fileFormatConfig = new FileFormatConfig();			
			session.setAttribute("transferProfile", transferProfile);		
			session.setAttribute("fileFormatConfig", fileFormatConfig);
			setupNextStep(request);
			getFieldDescAndComboValues(request, codeTables, user, mmFacade, bundle, repFacade, transferProfile.getDirection());
			
			return mapping.findForward("wizard");			
			
		} else if (tabType != null && tabType.equals("wizard")) {	
	
			populateValues = false;
						
			// A wizard submit applies the current tab first. Pressing Back then clears the errors,
			// so moving back is never blocked by validation.
			setObjectsFromRequest(request, session, mmFacade, user, errors, repFacade, appConfig);
			
			String back = request.getParameter("back");
			if (back != null && back.length() > 0) {
				errors.clearErrors();
			}
			
			String cancel = request.getParameter("cancel");
			String finish = request.getParameter("finish");
			// Saves as a new profile only when the submit is Finish and the ErrorList reports no
			// errors for the check called with argument 2. Otherwise it stays in the wizard.
			if (!errors.hasErrors(2)&& finish != null && finish.equals("Finish")){
								
				String result = saveProfile(request, session,user, mmFacade, true);
				cleanSessionObjects(session);
				request.setAttribute("result", result);		
				cleanSessionObjects(session);
				return mapping.findForward("result");				
			} else if (cancel != null && cancel.equals("Cancel")) {
				 return mapping.findForward("simple");					
			} else {	
				// Picks the next tab from the button. If errors remain, the end of the method
				// replaces it with the submitted tab.
				setupNextStep(request);
				String direction = ((TransferProfile)session.getAttribute("transferProfile")).getDirection();
				getFieldDescAndComboValues(request, codeTables, user, mmFacade, bundle, repFacade,direction);
				
				action = "wizard";
				forward = "wizard";
			}			
		// If cancel is selected in configuration.jsp, go back to the simple page		
		} else if (action != null && action.equals("cancel")) {
			return mapping.findForward("simple");
			
		} else if ((tabType != null && tabType.equals("config")) ||(action != null && action.equals("config") ) ) {
			String cancel = request.getParameter("cancel");
			String ok = request.getParameter("ok");
 
			// OK applies the current tab and saves it as an update when no errors result.
			// Otherwise the same tab is shown again in config mode.
			if (ok != null && ok.equals("OK") && !errors.hasErrors()) {
				
				setObjectsFromRequest(request, session, mmFacade, user, errors, repFacade, appConfig);

				if (!errors.hasErrors()) {
					String result = saveProfile(request, session,user, mmFacade, false);		
					cleanSessionObjects(session);
					request.setAttribute("result", result);		
					return mapping.findForward("result");					
				} else {
					populateValues = false;
					request.setAttribute("tabId", tabId);
					request.setAttribute("action", "config");
					String direction = ((TransferProfile)session.getAttribute("transferProfile")).getDirection();
					getFieldDescAndComboValues(request, codeTables, user, mmFacade, bundle, repFacade,direction);					
					forward = "configuration";
				}
				
			} else {					
				String pageBy = request.getParameter("pageByValue");
				
				pageByValue = request.getParameter("pageByValue");
				// A pageByValue loads the stored profile by id. Otherwise the submitted tab is
				// applied to the session profile. nextId, when given, chooses the tab to show.
				if (pageByValue != null) {
					List profile = mmFacade.getTransferProfile(new Long(pageByValue),user);
					setProfileObjectsFromDB(request, session, profile, errors, mmFacade, user);
				} else {
					setObjectsFromRequest(request,session,mmFacade,user,errors, repFacade, appConfig);	
				}
				
				populateValues = false;
				String nextId = request.getParameter("nextId");
				if (nextId != null) {		
					request.setAttribute("tabId", nextId);
				} else {
				    request.setAttribute("tabId", tabId);
				}
				request.setAttribute("action", "config");
				String direction = ((TransferProfile)session.getAttribute("transferProfile")).getDirection();
				getFieldDescAndComboValues(request, codeTables, user, mmFacade, bundle, repFacade,direction);
				forward = "configuration";
			}
			
		} else if (action != null && action.equals("delete")) {
			
			// Deletes the profile currently in the session, so one must have been loaded earlier,
			// and then clears the session objects.
			TransferProfile transferProfile = (TransferProfile) session.getAttribute("transferProfile");
			mmFacade.deleteTransferProfile(new Long(transferProfile.getTransferProfileId()), user);		
			errors.addError("Operation successful",transferProfile.getTransferProfileName() + " transfer profile is deleted",  0 );			
			cleanSessionObjects(session);
			String result = transferProfile.getTransferProfileName() + " transfer profile is deleted";		
			request.setAttribute("result", result);		
			return mapping.findForward("result");				
			
		} else {		
			// Any other combination of action and tabType is rejected.
			throw new IllegalArgumentException( "Invalid action '"+ action + "'");
		}
        
		// Only the getConfig branch loads the code table rows.
		if (populateValues) {		    		
			populateValues(request, codeTable,mmFacade,user, isoFormat,dateFormat,bundle,fileActMethod);
		}
		
		// The chosen SAG's queues, SNL users and message partners, for the step that chooses among them
		List clientResponseServerQueues = new LinkedList();
		List snlUserList = new LinkedList();
		List messagePartnerList = new LinkedList();
		// When the session profile has a positive SAG id, its queues, SNL users and message
		// partners are fetched. Otherwise empty lists replace whatever the session held.
		TransferProfile shownProfile = (TransferProfile) session.getAttribute("transferProfile");
		if (shownProfile != null && shownProfile.getSagId() > 0) {
			Map sagInfo = mmFacade.getSagInformation(new Long(shownProfile.getSagId()), user);
			clientResponseServerQueues = (List) sagInfo.get("clientServerResponseQueues");
			snlUserList = (List) sagInfo.get("snlUsers");
			messagePartnerList = (List) sagInfo.get("messagePartners");
		}
		session.setAttribute("clientResponseServerQueues", clientResponseServerQueues);
		session.setAttribute("snlUserList", snlUserList);
		session.setAttribute("messagePartnerList", messagePartnerList);
		request.setAttribute("jsDateFormat",DateUtils.javaDateFormatToJsDateFormat(dateFormatString));
	 
		
		// Update the request and dispatch
		request.setAttribute("errors", errors);
		// With errors, the tab shown is reset to the one that was submitted, overriding the next
		// tab that setupNextStep chose.
		if (errors.hasErrors(2)) {
			request.setAttribute("errorFlag", "true");
			request.setAttribute("tabId", tabId);
		} else {
			request.setAttribute("errorFlag", "false");
		}

		return mapping.findForward(forward);
	}
	
	/**
	 * Sets the correspondent DN list for the SAA form. Direction and host group come from the
	 * request, falling back to the session profile. Only receiving profiles ("R") look up DNs,
	 * using SAA_CORRESPONDENT_DIRECTION. Every other case still sets an empty list, so the JSP
	 * always finds the attribute.
	 */
	private void addCorrespondentDN(HttpServletRequest request, MessageManagerFacade mmFacade, User user) throws RemoteException {
		String direction = request.getParameter("direction");		
		List<String> correspondentDN = new ArrayList<String>();
		if (direction == null) {
			HttpSession session = request.getSession();
			TransferProfile profile = (TransferProfile) session.getAttribute("transferProfile");
			if (profile != null) {
				direction = profile.getDirection();				
			}
		}
		if (direction != null && direction.equals("R")) {
			String hostGroupIdStr = request.getParameter("hostGroupId");		
			if (Text.isBlank(hostGroupIdStr)) {
				HttpSession session = request.getSession();
				TransferProfile profile = (TransferProfile) session.getAttribute("transferProfile");
				if (profile != null) {
					hostGroupIdStr = "" + profile.getHostGroupId(); 
				}
			}			
			if (!Text.isBlank(hostGroupIdStr)) {
				// Long.parseLong throws NumberFormatException if the host group text, whether from
				// the request or the profile, is not numeric.
				long hostGroupId = Long.parseLong(hostGroupIdStr);
				List<Map<String, String>> DnsForHostGroupDB = mmFacade.getDnsForHostGroup(hostGroupId, SAA_CORRESPONDENT_DIRECTION, user);
				Iterator<Map<String, String>> i = DnsForHostGroupDB.iterator();
				Map<String, String> l;
				while (i.hasNext()) {
					l = i.next();
					String key = (String) l.get("DNALIAS");
					correspondentDN.add(key);
				}
			}
		}
		request.setAttribute(SAA_CORRESPONDENT_DN, correspondentDN);
		
	}
	
	/**
	 * setupDropDownFirstPage() - Setup the first drop down page if one is
	 * required.
	 * @param request
	 * @param codeTable
	 * @param mmFacade
	 * @param user
	 * @param fileActMethod
	 */
	HttpServletRequest setupDropDownFirstPage(HttpServletRequest request, CodeTable codeTable,
		MessageManagerFacade mmFacade,
		User user,
		String fileActMethod) throws RemoteException {

		// Obtained the pageBy values for the current user non pageBy
		// is requested at the moment
		if (!Text.isBlank(codeTable.getPageBy())) {
			// Page-by choices are loaded only when the code table defines a page-by column.
			request.setAttribute("pageByValues",
				mmFacade.getCodeTablePageByValues(user, getTableName(fileActMethod)));
		}
		return request;
	}

	/**
	 * populateValues()
	 * @param request
	 * @param codeTable
	 * @param mmFacade
	 * @param user
	 * @param isoFormat
	 * @param dateFormat
	 * @param bundle
	 * @param fileActMethod
	 */
	HttpServletRequest populateValues(HttpServletRequest request,
		CodeTable codeTable,
		MessageManagerFacade mmFacade,
		User user,
		SimpleDateFormat isoFormat,
		SimpleDateFormat dateFormat,
		ResourceBundle bundle,
		String fileActMethod) throws RemoteException, ParseException {
		
		// Loads the code table rows and converts them for display. It runs when the table has no
		// page-by column, or when one exists and a page-by value was given. Each row gets an
		// escaped "jsPrimaryKey". Then "fixedDate" columns are converted from yyyyMMdd strings or
		// Timestamps into the user's pattern, and "double" columns use "#.0####". For example, 0.5
		// becomes ".5" and 1.234567 becomes "1.23457". Any null value becomes "".
		String pageByValue = request.getParameter("pageByValue");

		// Setup the dropdown page first if we need to.
		request = setupDropDownFirstPage(request, codeTable, mmFacade, user, fileActMethod);

		// If the codeTable does not contain a pageBy or if it does but
		// we have a pageByValue, then populate the values
		if (codeTable.getPageBy() == null
			|| (codeTable.getPageBy() != null && !Text.isBlank(pageByValue))) {

			// Obtain the values that we need to display
			List values =
				mmFacade.getCodeTableValues(user, getTableName(fileActMethod), pageByValue);

			Map columnMap = codeTable.getColumnMap();

			// Loop through the values and process the dates to
			// the current user date based on their format
			Iterator i = values.iterator();
			while (i.hasNext()) {

				Map value = (Map) i.next();
				// This key is added before the entry loop, so the loop also visits it; since it
				// has no column, it stays as set.
				value.put(
					"jsPrimaryKey",
					Text.escapeJavascript(
						value.get(codeTable.getPrimaryKey()).toString()));
				Iterator j = value.entrySet().iterator();
				while (j.hasNext()) {

					Map.Entry entry = (Map.Entry) j.next();
					String columnName = (String) entry.getKey();
					CodeTable.CodeTableColumn col =
						codeTable.getColumnByName(columnName);

					// Null values, and keys that are not code table columns, are left untouched
					// here; the null check after the branches then turns the nulls into "".
					if (entry.getValue() == null || col == null) {
						// Do Nothing
					} else if (col.getDataType().equals("fixedDate")) {
						if (entry.getValue().getClass() == (Class)String.class) {
							String dateString = (String)entry.getValue();
							// An empty date string is kept as "" rather than parsed, since parsing
							// "" would throw ParseException.
							if (!dateString.equals("")) {
								Date date = isoFormat.parse(dateString);
								entry.setValue(dateFormat.format(date));
							}
						} else {
							Date date = (Timestamp) entry.getValue();
							entry.setValue(dateFormat.format(date));
						}

					} else if (col.getDataType().equals("double")) {
						double doubleValue =
							((Number) entry.getValue()).doubleValue();
						DecimalFormat numberFormat =
							new DecimalFormat("#.0####");
						entry.setValue(numberFormat.format(doubleValue));
					} 

					if (entry.getValue() == null) {
						entry.setValue("");
					}
				}
			}

			request.setAttribute("values", values);
			request.setAttribute("pageByValue", pageByValue);
		}
		return request;
	}
	
	/**
	 * Starts from the facade's combo values for the code table and adds enum columns and fixed
	 * lists: destination, test code, hours, minutes, compression, message format, ordering and
	 * services, followed by repository-based queues and formats. It also collects field
	 * descriptions from the bundle key "codeTables[<resourceKey>].field.<column>.description",
	 * skipping missing keys. Both maps are set as request attributes for the JSP.
	 */
	private void getFieldDescAndComboValues(HttpServletRequest request, Map codeTables, User user, MessageManagerFacade mmFacade, ResourceBundle bundle, RepositoryInstanceFacade repFacade, String direction) throws RemoteException {
		String fileActMethod = (String)request.getParameter("fileActMethod");
		String codeTableName = getTableName(fileActMethod);
		CodeTable codeTable = (CodeTable)codeTables.get(codeTableName);
		
		Map<String,List<Map<String,String>>> comboValues = mmFacade.getCodeTableComboValues(user,codeTableName);		
		Iterator i;
		Map fieldDescriptions = new HashMap();
		
		i = codeTable.getColumns().iterator();
		while (i.hasNext()) {
		    CodeTable.CodeTableColumn column = (CodeTable.CodeTableColumn)i.next();		    
		    if (column.getDataType().equals("enum") || column.getDataType().equals("enumLong")) {
		    	logger.debug("column.getName() {}",column.getName());

		    	comboValues.put(column.getName(), column.getEnumValues(user));
		    }
		    try {
		    	fieldDescriptions.put(column.getName(), bundle.getString("codeTables[" + codeTable.getResourceKey() + "].field." + column.getName() + ".description"));
	    	} catch (MissingResourceException e) {
		    	// Do Nothing
			}
		    
		    // Runs once per column, but the three keys are fixed, so the map ends with one entry
		    // for each.
		    if (fileActMethod != null && fileActMethod.equals("SAA")) {
		    	addFieldDescription(fieldDescriptions, bundle, codeTable, SAA_QUEUE_FIELD_NAME);
		    	addFieldDescription(fieldDescriptions, bundle, codeTable, SAA_ATTACHMENTS_FOLDER);
		    	addFieldDescription(fieldDescriptions, bundle, codeTable, SAA_CORRESPONDENT_DN);
		    }		    
		}

		List destination = new LinkedList();
		Map destMap = new HashMap();	

		// The destination combo offers "M" and "O" with wording that depends on direction: "S"
		// uses the sending wording and any other value the receiving wording. With a null
		// direction the combo is left out.
		if (direction != null) {
			if (direction.equals("S")) {
				destMap.put("text",AppConfig.getApplicationName()+" created files");
			} else {
				destMap.put("text","Files to be processed by " + AppConfig.getApplicationName());
			}
			destMap.put("value","M");
			destination.add(destMap);

			destMap = new HashMap();
			if (direction.equals("S")) {
				destMap.put("text","Files created by an external application");
			} else {
				destMap.put("text","Files to be processed by an external application");
			}
			
			destMap.put("value","O");
			destination.add(destMap);
			comboValues.put("destination",destination);
		}
		
		comboValues.put("principalDn",new LinkedList());
		
		Map<String,String> tstCodeMap = Maps.newHashMap();
		tstCodeMap.put("text","Test");
		tstCodeMap.put("value","T");
		List<Map<String,String>> tstCodeList = Lists.newLinkedList();
		tstCodeList.add(tstCodeMap);
		
		tstCodeMap = Maps.newHashMap();
		tstCodeMap.put("text","Production");
		tstCodeMap.put("value","P");
		tstCodeList.add(tstCodeMap);
		
		comboValues.put("tstCode",tstCodeList);
		
		populateActionOnInject(comboValues);
		populateInitiationTypes(comboValues);
		
		// Setup a combo with effectiveHours
		List hoursList = new LinkedList();
		// Hours 0 to 23 give 24 entries, and minutes 0 to 55 in steps of 5 give 12. Both text and
		// value hold the number as a string.
		for (int hour = 0;hour<24;hour++){
			Map hoursMap = new HashMap();
			hoursMap = new HashMap();			
			hoursMap.put("text",Long.toString(hour));
			hoursMap.put("value",Long.toString(hour));			
			hoursList.add(hoursMap);
		}

		comboValues.put("effectiveHours",hoursList);

		List minuntesList = new LinkedList();
		for (int minute = 0;minute<=55;minute=minute + 5){
			Map minsMap = new HashMap();
			minsMap = new HashMap();			
			minsMap.put("text",Long.toString(minute));
			minsMap.put("value",Long.toString(minute));			
			minuntesList.add(minsMap);
		}

		comboValues.put("effectiveMinutes",minuntesList);

		// An empty value stands for no compression, next to "Z" and "G".
		List fileCompressionList = new LinkedList();
		Map fileCompression = new HashMap();
		fileCompression.put("text","none");
		fileCompression.put("value","");
		fileCompressionList.add(fileCompression);
		
		fileCompression = new HashMap();
		fileCompression.put("text","ZIP");
		fileCompression.put("value","Z");
		fileCompressionList.add(fileCompression);
		
		fileCompression = new HashMap();
		fileCompression.put("text","GZIP");
		fileCompression.put("value","G");
		fileCompressionList.add(fileCompression);

		comboValues.put("fileCompression",fileCompressionList);
		
		
		List messageFormatList = new LinkedList();
		Map messageFormat = new HashMap();
		messageFormat.put("text","N/A");
		messageFormat.put("value","");
		messageFormatList.add(messageFormat);
		
		messageFormat = new HashMap();
		messageFormat.put("text","SWIFT");
		messageFormat.put("value","S");
		messageFormatList.add(messageFormat);
		
		messageFormat = new HashMap();
		messageFormat.put("text","Delimited");
		messageFormat.put("value","D");
		messageFormatList.add(messageFormat);
		
		messageFormat = new HashMap();
		messageFormat.put("text","XML");
		messageFormat.put("value","X");
		messageFormatList.add(messageFormat);

		comboValues.put("messageFormat",messageFormatList);
		
		List orderByList = new LinkedList();
		Map orderBy = new HashMap();
		orderBy.put("text","InterAct");
		orderBy.put("value","InterAct");
		orderByList.add(orderBy);
		
		orderBy = new HashMap();
		orderBy.put("text","FileAct");
		orderBy.put("value","FileAct");
		orderByList.add(orderBy);
		
		orderBy = new HashMap();
		orderBy.put("text","Urgent");
		orderBy.put("value","Urgent");
		orderByList.add(orderBy);
		
		comboValues.put("orderBy",orderByList);
		
		// Get the services matching the direction
		List services = mmFacade.getServices(user);			
		List serviceList = new LinkedList();		
		
		Iterator iter = services.iterator();
		while (iter.hasNext()) {
			Map service = (Map)iter.next();
			
			String serviceDirection = (String)service.get("direction");
			
			// With a direction given, only services of that direction are listed; with a null
			// direction every service is listed. Each entry's text is "serviceName - requestType"
			// and its value is the numeric service id.
			if (direction != null && (direction == null || !direction.equals(serviceDirection))) {
				continue;
			}			
			
			Map servicesMap = new HashMap();
			String text = service.get("serviceName").toString() + " - " + service.get("requestType").toString() ;
			servicesMap.put("text", text);
			servicesMap.put("value",(Number)service.get("serviceId"));
			serviceList.add(servicesMap);
		}
		comboValues.put("services",serviceList);
		// Setup a combo with periodTypes
		populateIntervalType(comboValues);
		
		populateMaxRetriesList(comboValues);
		
		// Any repository failure is printed, and the combos in this block that have not been set
		// yet are left out; the combos built before it are kept.
		try {
			populateQueuesCombo(repFacade, comboValues);
			populateMessageTypes(repFacade,comboValues);
			// Get Message Formats
			List repoMessageFormats = repFacade.getMessageFormats();
			List messageFormats = new LinkedList();
			iter = repoMessageFormats.iterator();
			
			while (iter.hasNext()) {
				String name = (String)iter.next();
				Map formatMap = new HashMap();
				formatMap.put("text",name);
				formatMap.put("value",name);
				messageFormats.add(formatMap);
				
			}
			comboValues.put("messageFormats",messageFormats);
		
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.setAttribute("comboValues",comboValues);
		request.setAttribute("fieldDescriptions",fieldDescriptions);
	}

	/**
	 * Adds one description from the same bundle key pattern used for columns. A missing key leaves
	 * the field without a description.
	 */
	private void addFieldDescription(Map fieldDescriptions, ResourceBundle bundle, CodeTable codeTable, String fieldName) {
		try {
		    	fieldDescriptions.put(fieldName, bundle.getString("codeTables[" + codeTable.getResourceKey() + "].field." + fieldName + ".description"));
	    	} catch (MissingResourceException e) {
				// Do Nothing
			}
	}
	
	/**
	 * Decides whether a source queue is an MMDA-type node. It looks for the first node name ending
	 * with sourceQueue, in the map's iteration order, and returns whether that node's type ends in
	 * MMDARECEPTACLE or MMDAPLUSRECEPTACLE, ignoring case. For example, node "n.Q1" with a type
	 * ending "MmdaReceptacle" gives true for "Q1". Because only the suffix is compared, "Q1" also
	 * matches "XQ1". No match, or any exception, gives false.
	 */
	private boolean mmdaSourceQueue(HttpServletRequest request, String sourceQueue, RepositoryInstanceFacade repFacade) {
		try {
			Map nodeInfo = repFacade.getNodeReceptacleInfo();
			Set keys = nodeInfo.keySet();
			Iterator iter = keys.iterator();
			while (iter.hasNext()) {
				String queueName = (String)iter.next();
				String nodeType = (String)nodeInfo.get(queueName);
						
				if (queueName.endsWith(sourceQueue)) {
					if (nodeType.toUpperCase().endsWith("MMDARECEPTACLE") || nodeType.toUpperCase().endsWith("MMDAPLUSRECEPTACLE")) {
						return true;
					} else {
						return false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	

	/**
	 * Stores the file application only when it differs from the current value, ignoring case, and
	 * only then replaces the physical filename with a default. Service type "WRMT" takes
	 * precedence with its placeholder pattern. Otherwise "M" uses "<DATE>_<SEQ>.txt" and "O" uses
	 * the regular expression ".*\..*", which matches any name containing a dot. Submitting the
	 * same value again keeps the user's edited filename.
	 */
	private void setFileApplicationInTransferProfile(final TransferProfile transferProfile, final String fileApplication) {
		if (!fileApplication.equalsIgnoreCase(transferProfile.getFileApplication())) {
			transferProfile.setFileApplication(fileApplication);
			// When there is a change in file application, set the default value of physical filename
			if ("WRMT".equalsIgnoreCase(transferProfile.getServiceType())) {
				transferProfile.setPhysicalFilename("<SVC_LVL_4><SENDER_BIC_11><DATE_YYYYMMDD_8>00000"
					+ "<SEQ><EXTN_3>.txt");
			} else if ("M".equalsIgnoreCase(transferProfile.getFileApplication())) {
				transferProfile.setPhysicalFilename("<DATE>_<SEQ>.txt");
			} else if ("O".equalsIgnoreCase(transferProfile.getFileApplication())) {
				transferProfile.setPhysicalFilename(".*\\..*");
			}					
		}
	}
	
}
