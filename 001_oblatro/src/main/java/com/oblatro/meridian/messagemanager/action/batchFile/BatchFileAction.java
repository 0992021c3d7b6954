/*
 * Runs the maintenance screens for batch file transfer profiles: a step-by-step wizard that
 * creates a profile, tabbed configuration pages that edit one, and a delete action. execute
 * dispatches on the action and tabType request parameters. Each submitted tab is copied by a
 * tab-specific set...FromRequest method into the TransferProfile held in the HTTP session under
 * "transferProfile", and any blank mandatory field is recorded in an ErrorList. When a submit ends
 * without errors, saveProfile passes the session profile to the MessageManagerFacade and
 * cleanSessionObjects empties the session. The session profile must already exist, created by
 * getConfig, getWizard or a database load, before any tab is submitted, because every tab handler
 * reads it without creating it.
 */
package com.oblatro.meridian.messagemanager.action.batchFile;

import com.google.common.collect.Lists;
import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.ParamValue;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.data.TransferProfile;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.domainobjects.CodeTable;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.util.BooleanAdaptatron;
import com.oblatro.meridian.util.collections.StringyMapComparator;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;

/**
 * Struts Action class for the Batch File Profile Maintenance.
 */
@Controller
public class BatchFileAction extends AbstractFileAction {

    // Set the CVS revision
    public static final String _revision = "$Id: BatchFileAction.java,v 1.7.8.6 2014-12-02 10:41:23 devuser Exp $";

    /** Logger */
    private static final Logger logger = LoggerFactory.getLogger(BatchFileAction.class);

    /** codeTable name. */
    private static final String CODETABLENAME = "batchFileProfile";

    private static String[] profileDetails = { "transferProfileId", "transferProfileName", "status", "serviceId",
        "hostGroupId", "snlUserId", "defaultPrincipleDN" };

    /**
     * Added by setProfileFromRequest when profileWithNameAlreadyExists finds an existing profile
     * whose name matches, ignoring case; the name is still stored on the profile so the page can
     * show it again.
     */
    private static final String DUPLICATE_PROFILE_NAME = "Batch File Profile with this name already exists.";

    /**
     * Shared text for every plain mandatory-field check; the first argument to errors.addError
     * supplies the field label, so one message serves all tabs.
     */
    private static final String MANDATORY_FIELD_MISSING = "Mandatory field missing";

    /**
     * Used only for the three back office bulking fields, which are mandatory only while the
     * backOfficeBulkingGUI checkbox arrives as "true" or "on".
     */
    private static final String BO_MANDATORY_FIELD_MISSING = "When Back Office Bulking is enabled field is mandatory";

    /**
     * Recorded by setResponseHandlingFromRequest when an interval step is entered but intervalType
     * is blank; a blank step skips the type check entirely.
     */
    private static final String INTERVAL_TYPE_MISSING =
            "If interval step is specified please select milliseconds, seconds or minutes";

    private static final String TARGET_QUEUE_MISSING = "Target Queue is required when Source Queue is MMDA";

    private static final String TARGET_QUEUE_SAME_AS_SOURCE =
            "The Target Queue cannot be the same as the Source Queue";

    /**
     * Status type codes offered in the "pseudoMessageTypes" drop-down; getFieldDescAndComboValues
     * turns each into a text/value map, keeping this order.
     */
    private static ArrayList<String> pseudoStatusMessageTypes =
            new ArrayList<String>(Arrays.asList(StatusType.REJECT.getType(), StatusType.RETURN.getType(),
                    StatusType.POSITIVE_RESOLUTION.getType(), StatusType.PARTIAL.getType(),
                    StatusType.ACCEPT.getType(), StatusType.RECALL.getType()));

    /**
     * Dispatch is tested in a fixed order: action getConfig, action getWizard, tabType wizard,
     * action cancel, tabType or action config, action delete; anything else throws. Because action
     * is checked first, getConfig or getWizard wins even when tabType is also sent. Branches that
     * return directly (getWizard, Finish, Cancel, save results, delete) skip the errors, errorFlag
     * and second jsDateFormat attributes set at the end, which only the configuration and wizard
     * re-renders receive.
     */
    @Override
    public ActionForward execute(final ActionMapping mapping, final ActionForm form,
            final HttpServletRequest request, final HttpServletResponse response) throws Exception {
        String forward = "";
        final HttpSession session = request.getSession();
        final User user = (User) session.getAttribute("user");
        // The user's settings map must be in the session; its "dateFormatEntrySdfPattern" entry
        // builds the display date format below.
        final Map userConfig = (Map) session.getAttribute("userConfig");
        ErrorList errors = new ErrorList();
        final AppConfig appConfig = AppConfig.getAppConfig(user);
        EjbConfig.getEjbConfig(user);

        String action = request.getParameter("action");
        final String pageByValue = request.getParameter("pageByValue");
        final String tabType = request.getParameter("tabType");
        request.getParameterMap();
        // check for IE cache problems
        response.setHeader("Cache-Control", "no-cache");

        // -------------
        // execute
        // -------------

        // we need a connection to get the code table stuff
        final MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
        // The repository facade is needed only by getFieldDescAndComboValues, for queue, message
        // type and message format lists.
        final RepositoryInstanceFacade repFacade = appConfig.getRepositoryInstanceFacade();

        final String tabId = request.getParameter("tabId");
        final ResourceBundle bundle = AppConfig.getBundle("codeTable", user);
        // Only the getConfig branch sets this to true; it makes the end of execute load the code
        // table rows through populateValues.
        boolean populateValues = false;

        // -------------
        // read configuration for the code table we're going to maintain
        // -------------
        CodeTable codeTable;

        // get the code table list/definitions from the application context
        // being more specific if possible, to provide the bundle names
        final Map codeTables = (Map) appConfig.getCachedData("codeTables"); // type
                                                                            // Map<String,
                                                                            // CodeTable>
        if (codeTables == null) {
            // The cached map goes from code table name to CodeTable; without it no action can run,
            // so the request fails before dispatch.
            throw new IllegalStateException("Code table definitions not found");
        }

        // The "batchFileProfile" definition drives the column lists and page-by values of the list
        // page. The drop-down options for the editing pages come from a different definition,
        // "fileActTransferProfile", read in getFieldDescAndComboValues.
        codeTable = (CodeTable) codeTables.get(CODETABLENAME);
        if (codeTable == null) {
            throw new IllegalArgumentException(
                    "Cannot find codeTable details in application.properties for Sag Configuration Wizard");
        }

        // get the codeTables as a list
        final List codeTableList = (List) appConfig.get("codeTables");

        // get an array of the readOnly property column names
        final List readOnlyColumnNames = new ArrayList();
        // Both lists keep the column order of the definition; readOnlyColumnNames is the subset
        // flagged read-only, and both are handed to the page.
        final List columnNames = new ArrayList();
        for (final Iterator i = codeTable.getColumns().iterator(); i.hasNext();) {
            final CodeTable.CodeTableColumn col = (CodeTable.CodeTableColumn) i.next();
            columnNames.add(col.getName());
            if (col.getReadOnly()) {
                readOnlyColumnNames.add(col.getName());
            }
        }

        // The definition's resource key is boxed as a Long for the page;
        // getFieldDescAndComboValues uses the same kind of key to build description bundle keys.
        request.setAttribute("codeTableIndex", new Long(codeTable.getResourceKey()));
        request.setAttribute("codeTable", codeTable);
        request.setAttribute("pageByValue", pageByValue);
        request.setAttribute("readOnlyColumnNames", readOnlyColumnNames);
        request.setAttribute("columnNames", columnNames);

        // define date formats
        final String dateFormatString = (String) userConfig.get("dateFormatEntrySdfPattern");
        // The user's pattern gives the display format; isoFormat is the fixed storage form
        // yyyyMMdd. populateValues parses stored date strings with isoFormat and re-formats them
        // with dateFormat.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);
        final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyyMMdd");
        // The Java pattern is converted into the equivalent JavaScript date format for the page's
        // date controls.
        request.setAttribute("jsDateFormat", DateUtils.javaDateFormatToJsDateFormat(dateFormatString));

        // getConfig starts a fresh profile for the requested direction with an empty
        // FileFormatConfig. It fills the drop-downs and turns on loading of the list rows, then
        // renders the configuration page.
        if (action != null && action.equals("getConfig")) {
            // The direction comes straight from the request; elsewhere the code writes "S" for
            // sending and "R" for receiving.
            final TransferProfile transferProfile =
                    new TransferProfile((String) request.getParameter("direction"), true);
            final FileFormatConfig fileFormatConfig = new FileFormatConfig();
            getFieldDescAndComboValues(request, codeTables, user, mmFacade, bundle, repFacade,
                    transferProfile.getDirection());
            session.setAttribute("fileFormatConfig", fileFormatConfig);
            session.setAttribute("transferProfile", transferProfile);
            populateValues = true;
            forward = "configuration";
        } else if (action != null && action.equals("getWizard")) {

            // getWizard also starts a fresh profile. No button parameters are present, so
            // setupNextStep opens the profileDetails tab. The method returns here, so no errors
            // attribute is set.
            final TransferProfile transferProfile =
                    new TransferProfile((String) request.getParameter("direction"), true);
            final FileFormatConfig fileFormatConfig = new FileFormatConfig();
            session.setAttribute("transferProfile", transferProfile);
            session.setAttribute("fileFormatConfig", fileFormatConfig);
            setupNextStep(request);
            getFieldDescAndComboValues(request, codeTables, user, mmFacade, bundle, repFacade,
                    transferProfile.getDirection());
            return mapping.findForward("wizard");
        } else if (tabType != null && tabType.equals("wizard")) {
            populateValues = false;
            // panels for both sending & receiving wizards are the same...its
            // the
            // same transfer profile after all
            setObjectsFromRequest(request, session, mmFacade, user, errors, repFacade, appConfig);
            final String back = request.getParameter("back");
            // Back throws away this tab's validation errors so the user can step back without
            // completing it. The fields already copied into the session profile are kept.
            if (back != null && back.length() > 0) {
                errors.clearErrors();
            }
            final String cancel = request.getParameter("cancel");
            final String finish = request.getParameter("finish");
            // are we in the last step
            if (!errors.hasErrors(2) && finish != null && finish.equals("Finish")) {
                // createProfile is true, so the facade is asked to create a new profile rather
                // than update one.
                final String result = saveProfile(request, session, user, mmFacade, true);
                cleanSessionObjects(session);
                request.setAttribute("result", result);
                cleanSessionObjects(session);
                return mapping.findForward("result");
            } else if (cancel != null && cancel.equals("Cancel")) {
                return mapping.findForward("simple");
            } else {
                // Next, Back, or Finish with errors re-renders the wizard. The direction is read
                // from the session profile because the tab's request does not have to carry it.
                setupNextStep(request);
                final String direction = ((TransferProfile) session.getAttribute("transferProfile")).getDirection();
                getFieldDescAndComboValues(request, codeTables, user, mmFacade, bundle, repFacade,
                        direction);
                action = "wizard";
                forward = "wizard";
            }

        } else if (action != null && action.equals("cancel")) {
            return mapping.findForward("simple");

        } else if (tabType != null && tabType.equals("config") || action != null && action.equals("config")) {

            final String cancel = request.getParameter("cancel");
            final String ok = request.getParameter("ok");

            // Nothing has been added to errors yet in this request, so the ok parameter alone
            // decides this branch.
            if (ok != null && ok.equals("OK") && !errors.hasErrors()) {
                final TransferProfile transferProfile =
                        (TransferProfile) session.getAttribute("transferProfile");

                final boolean currentlyInUse =
                        mmFacade.getBatchFilesForProfile(user, transferProfile.getTransferProfileId());

                // OK copies the current tab into the session profile and saves with createProfile
                // false, which updates the existing profile, only if that tab validated.
                setObjectsFromRequest(request, session, mmFacade, user, errors, repFacade, appConfig);

                if (!errors.hasErrors()) {
                    final String result = saveProfile(request, session, user, mmFacade, false);
                    cleanSessionObjects(session);
                    request.setAttribute("result", result);

                    return mapping.findForward("result");
                } else {
                    // On validation errors the same tab is shown again. tabId and action "config"
                    // are put back on the request so the page stays in modify mode.
                    populateValues = false;
                    request.setAttribute("tabId", tabId);
                    request.setAttribute("action", "config");
                    final String direction = ((TransferProfile) session.getAttribute("transferProfile")).getDirection();
                    getFieldDescAndComboValues(request, codeTables, user, mmFacade, bundle, repFacade,
                            direction);
                    forward = "configuration";
                }
            } else {

                // A pageByValue means a profile was picked from the list, so it is loaded from the
                // database by id. Without one this is a tab switch, and the current tab's fields
                // are copied into the session profile.
                if (pageByValue != null) {
                    // The facade returns a list whose element 0 holds the profile rows and element
                    // 1 the schedule rows, which is the layout setProfileObjectsFromDB reads.
                    final List profile = (List) mmFacade.getTransferProfile(new Long(pageByValue), user);
                    if (logger.isDebugEnabled()) {
                        // The debug check avoids building the full structured dump when debug
                        // logging is off.
                        logger.debug(Codec.structuredListToString("", profile));
                    }
                    setProfileObjectsFromDB(request, session, profile, errors, mmFacade, user);
                    request.setAttribute("tabId", tabId);
                } else {
                    setObjectsFromRequest(request, session, mmFacade, user, errors, repFacade, appConfig);
                }

                final TransferProfile objBatchFileProfile =
                        (TransferProfile) session.getAttribute("transferProfile");

                // The facade reports whether batch files exist for this profile; the answer is
                // passed to the page as the string "true" or "false" in LimitEdit.
                final boolean currentlyInUse =
                        mmFacade.getBatchFilesForProfile(user, objBatchFileProfile.getTransferProfileId());

                if (currentlyInUse) {
                    request.setAttribute("LimitEdit", "true");
                } else {
                    request.setAttribute("LimitEdit", "false");
                }

                populateValues = false;
                // nextId names the tab the user is switching to; without it the current tab is
                // shown again.
                final String nextId = request.getParameter("nextId");
                if (nextId != null) {
                    request.setAttribute("tabId", nextId);
                } else {
                    request.setAttribute("tabId", tabId);
                }
                request.setAttribute("action", "config");

                final String direction = ((TransferProfile) session.getAttribute("transferProfile")).getDirection();
                getFieldDescAndComboValues(request, codeTables, user, mmFacade, bundle, repFacade,
                        direction);
                forward = "configuration";

            }

        } else if (action != null && action.equals("delete")) {
            // Delete works on the profile currently held in the session, so a profile must have
            // been loaded through the config branch first.
            final TransferProfile transferProfile =
                    (TransferProfile) session.getAttribute("transferProfile");

            final boolean currentlyInUse =
                    mmFacade.getBatchFilesForProfile(user, transferProfile.getTransferProfileId());
            // The in-use check comes before the permission check. A profile that is in use is
            // never deleted, and the session is cleared in that case.
            if (currentlyInUse) {
                final String result = transferProfile.getTransferProfileName()
                        + " profile is currently being used and therefore could not be deleted";
                request.setAttribute("result", result);
                cleanSessionObjects(session);
            } else {

                // Without the "delete.batchFile" permission the session profile is not cleared,
                // and only the denial text is returned.
                if (appConfig.hasPermission(user, "delete.batchFile")) {
                    mmFacade.deleteTransferProfile(new Long(transferProfile.getTransferProfileId()), user);
                    errors.addError("Operation successful", transferProfile.getTransferProfileName()
                            + " Batch file profile is deleted", 0);
                    cleanSessionObjects(session);
                    final String result =
                            transferProfile.getTransferProfileName() + " Batch file profile is deleted";
                    request.setAttribute("result", result);
                } else {
                    request.setAttribute("result",
                            "Permission denied: You do not have sufficient privileges to delete batch file profiles.");
                }
            }
            return mapping.findForward("result");

        } else {
            // Any other combination, including a request with neither action nor tabType, is
            // rejected with the offending action in the message.
            throw new IllegalArgumentException("Invalid action '" + action + "'");
        }

        // Only getConfig reaches this with populateValues true; the config and wizard re-renders
        // skip the list query.
        if (populateValues) {
            populateValues(request, codeTable, mmFacade, user, isoFormat, dateFormat, bundle);
        }

        request.setAttribute("jsDateFormat", DateUtils.javaDateFormatToJsDateFormat(dateFormatString));
        request.setAttribute("errors", errors);

        // When errors exist, tabId is reset to the submitted tab. This overrides the tab picked by
        // setupNextStep or nextId, so the page reopens where the errors were found.
        if (errors.hasErrors(2)) {
            request.setAttribute("errorFlag", "true");
            request.setAttribute("tabId", tabId);
        } else {
            request.setAttribute("errorFlag", "false");
        }
        // forward is "configuration" or "wizard" here, because every other outcome has already
        // returned.
        return mapping.findForward(forward);
    }

    /**
     * This method decides what the next step is required
     */
    private void setupNextStep(final HttpServletRequest request) {

        // The buttons are identified by their label values ("Back", "Next", "Finish", "Cancel"),
        // checked in that order, and the first match wins. Each has a companion parameter naming
        // the target tab. For example, next="Next" with nextAction="scheduleDetails" sets tabId to
        // scheduleDetails.
        final String next = request.getParameter("next");
        final String back = request.getParameter("back");
        final String cancel = request.getParameter("cancel");
        final String finish = request.getParameter("finish");

        String nextStep = null;

        if (back != null && back.equals("Back")) {
            nextStep = request.getParameter("backAction");

        } else if (next != null && next.equals("Next")) {
            nextStep = request.getParameter("nextAction");

        } else if (finish != null && finish.equals("Finish")) {
            nextStep = request.getParameter("finishAction");

        } else if (cancel != null && cancel.equals("Cancel")) {
            nextStep = "Cancel";
        }

        if (nextStep != null) {
            // Only the six known tab names pass through. Any other name, including "Cancel", falls
            // back to profileDetails, as does a request with no recognised button.
            if (nextStep.equals("profileDetails")) {
                request.setAttribute("tabId", "profileDetails");
            } else if (nextStep.equals("sendingDetails")) {
                request.setAttribute("tabId", "sendingDetails");
            } else if (nextStep.equals("responseHandling")) {
                request.setAttribute("tabId", "responseHandling");
            } else if (nextStep.equals("scheduleDetails")) {
                request.setAttribute("tabId", "scheduleDetails");
            } else if (nextStep.equals("receivingDetails")) {
                request.setAttribute("tabId", "receivingDetails");
            } else if (nextStep.equals("destinationDetails")) {
                request.setAttribute("tabId", "destinationDetails");
            } else {
                request.setAttribute("tabId", "profileDetails");
            }
        } else {
            request.setAttribute("tabId", "profileDetails");
        }

        if (request.getAttribute("tabId") == null) {
            request.setAttribute("tabId", "profileDetails");
        }

        // action "wizard" is put on the request so the rendered page submits back into the wizard
        // flow.
        request.setAttribute("action", "wizard");
    }

    /**
     * Method to check if string is null or empty, (if empty/null ret FALSE) else (if populated and no null) ret TRUE.
     * 
     * @param field
     *        - String field to be checked
     * @return boolean - display if populated or not
     */
    private boolean isPopulated(final String field) {
        // Whitespace-only input counts as empty: "   " gives false, and " x " gives true.
        if (field != null && field.trim().length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * setup schedule object from request
     */
    private void setScheduleDetailsFromRequest(final HttpServletRequest request, final HttpSession session,
            final ErrorList errors) {
        // Expects the session profile to exist. The effective-from time and date come from hidden
        // fields and are both mandatory. The two radio groups decide which schedule fields are
        // kept, and the fields of each unchosen option are cleared so only one schedule mode is
        // stored.
        final TransferProfile transferProfile = (TransferProfile) session.getAttribute("transferProfile");
        final String effectiveFromTime = request.getParameter("effectiveFromTimehidden");
        if (isPopulated(effectiveFromTime)) {
            transferProfile.setEffectiveFromTime(effectiveFromTime);
        } else {
            errors.addError("Effective from time", MANDATORY_FIELD_MISSING);
        }
        final String effectiveFromDate = request.getParameter("effectiveFromDateHidden");
        if (isPopulated(effectiveFromDate)) {
            transferProfile.setEffectiveFromDate(effectiveFromDate);
        } else {
            errors.addError("Effective from date", MANDATORY_FIELD_MISSING);
        }
        // Check what days schedule will run on
        final String workingDaysOnly = request.getParameter("workingDaysOnly");
        // Each workingDaysOnly option clears the day selections it does not use. daysOfMonth and
        // daysOfWeek check only for non-empty input, not with isPopulated, so a whitespace-only
        // value is accepted.
        if (workingDaysOnly != null) {
            if (workingDaysOnly.equals("workingDaysOnly")) {
                transferProfile.setWorkingDaysOnlyGUI(workingDaysOnly);
                transferProfile.setWorkingDaysOnly(true);
                transferProfile.setScheduleDaysOfMonth(null);
                transferProfile.setScheduleDaysOfWeek(null);
            } else if (workingDaysOnly.equals("daysOfMonth")) {
                transferProfile.setWorkingDaysOnly(false);
                transferProfile.setScheduleDaysOfWeek(null);
                final String scheduleDaysOfMonth = request.getParameter("scheduleDaysOfMonth");
                if (scheduleDaysOfMonth != null && scheduleDaysOfMonth.length() > 0) {
                    transferProfile.setScheduleDaysOfMonth(scheduleDaysOfMonth);
                } else {
                    errors.addError("Days of month", MANDATORY_FIELD_MISSING);
                }
            } else if (workingDaysOnly.equals("daysOfWeek")) {
                transferProfile.setWorkingDaysOnly(false);
                transferProfile.setScheduleDaysOfMonth(null);
                final String scheduleDaysOfWeek = request.getParameter("scheduleDaysOfWeek");
                if (scheduleDaysOfWeek != null && scheduleDaysOfWeek.length() > 0) {
                    transferProfile.setScheduleDaysOfWeek(scheduleDaysOfWeek);
                } else {
                    errors.addError("Days of week", MANDATORY_FIELD_MISSING);
                }
            } else {
                // An unrecognised radio value gets the same error as a missing one.
                errors.addError("Please select on what days the schedule will run", MANDATORY_FIELD_MISSING);
            }
        } else {
            errors.addError("Please select on what days the schedule will run", MANDATORY_FIELD_MISSING);
        }
        // Check what times schedule will run
        final String time = request.getParameter("time");
        // A time value other than "adhoc" or "frequency" changes none of the four time fields and
        // records no error.
        if (time != null) {
            // adhoc clears the periodic effective hours and minutes and keeps explicit schedule
            // times. Each time is copied only when its parameter is present, so an absent one
            // keeps the earlier value.
            if (time.equals("adhoc")) {
                transferProfile.setEffectiveMinutes(null);
                transferProfile.setEffectiveHours(null);
                final String scheduleMinutes = request.getParameter("scheduleMinutes");
                if (scheduleMinutes != null) {
                    transferProfile.setScheduleMinutes(scheduleMinutes);
                }
                final String scheduleHours = request.getParameter("scheduleHours");
                if (scheduleHours != null) {
                    transferProfile.setScheduleHours(scheduleHours);
                }
            } else if (time.equals("frequency")) {
                transferProfile.setScheduleHours(null);
                transferProfile.setScheduleMinutes(null);
                final String effectiveMinutes = request.getParameter("effectiveMinutes");
                if (effectiveMinutes != null) {
                    transferProfile.setEffectiveMinutes(effectiveMinutes);
                }
                final String effectiveHours = request.getParameter("effectiveHours");
                if (effectiveHours != null) {
                    transferProfile.setEffectiveHours(effectiveHours);
                }
            }
        } else {
            errors.addError("Please select at what times the schedule will run", MANDATORY_FIELD_MISSING);
        }
        // The same object is stored again under the same key, so later reads of the session
        // attribute see the updated fields.
        session.setAttribute("transferProfile", transferProfile);
    }

    /**
     * Method to set the correct "sending details" variables, from request.
     * 
     * @param request
     *            - Current session's request from user's browser.
     * @param session
     *            - Current session.
     * @param errors
     *            - Collected validation errors.
     * @param user
     *            - Current user.
     * @throws RemoteException
     */
    private void setSendingDetailsFromRequest(final HttpServletRequest request, final HttpSession session,
            final ErrorList errors, final User user) throws RemoteException {

        // Handles the sending tab. File origination is mandatory, and the value "M" also makes
        // fileLocation mandatory. Any other origination value leaves the stored file location
        // untouched.
        final TransferProfile profile = (TransferProfile) session.getAttribute("transferProfile");
        // File Origination
        final String fileOrigination = request.getParameter("fileApplication");
        if (isPopulated(fileOrigination)) {
            profile.setFileApplication(fileOrigination);
        } else {
            profile.setFileApplication(null);
            errors.addError("File origination", MANDATORY_FIELD_MISSING);
        }
        if (isPopulated(fileOrigination) && fileOrigination.equals("M")) {
            // do file locations
            final String fileLocation = request.getParameter("fileLocation");
            if (isPopulated(fileLocation)) {
                profile.setFileLocation(fileLocation);
            } else {
                profile.setFileLocation(null);
                errors.addError("File location", MANDATORY_FIELD_MISSING);
            }
        }
        // The direction is forced to sending on every submit of this tab, whatever direction the
        // profile was created with.
        profile.setDirection("S");
        if (profile == null) {
            logger.warn("profile is null");
        } else {
            profile.toString();
        }
        // File to Process Location
        final String processedFileLocation = request.getParameter("processedFilesLocation");
        if (isPopulated(processedFileLocation)) {
            profile.setProcessedFilesLocation(processedFileLocation);
        } else {
            profile.setProcessedFilesLocation(null);
            errors.addError("Processed File location", MANDATORY_FIELD_MISSING);
        }
        // Destination Location

        final String destinationLocation = request.getParameter("destinationLocation");
        if (isPopulated(destinationLocation)) {
            profile.setDestinationLocation(destinationLocation);
        } else {
            profile.setDestinationLocation(null);
            errors.addError("Destination location", MANDATORY_FIELD_MISSING);
        }
        // Archive Location
        final String archiveLocation = request.getParameter("archiveLocation");
        if (isPopulated(archiveLocation)) {
            profile.setArchiveLocation(archiveLocation);
        } else {
            profile.setArchiveLocation(null);
            errors.addError("Archive location", MANDATORY_FIELD_MISSING);
        }
        // File Compression
        final String fileCompression = request.getParameter("fileCompression");
        // Compression is copied even when empty, because the "none" drop-down option has the value
        // "".
        if (fileCompression != null) {
            profile.setFileCompression(fileCompression);
        }
        // Purge Files (Days)
        final String purgeFiles = request.getParameter("purgeFiles");
        // Parsed with new Long, so an empty or non-numeric value throws NumberFormatException out
        // of execute instead of adding a validation error.
        if (purgeFiles != null) {
            profile.setPurgeFiles(new Long(purgeFiles));
        }
        // Back Office Bulking
        final String enabled = request.getParameter("backOfficeBulkingGUI");
        // The checkbox value "true" or "on" is stored as "on", and anything else as "". The same
        // test below decides whether the back office fields are validated.
        if (enabled != null && (enabled.equals("true") || enabled.equals("on"))) {
            profile.setBackOfficeBulkingGUI("on");
        } else {
            profile.setBackOfficeBulkingGUI("");
        }
        // If enabled require processed location, host id & temp location
        if (enabled != null && (enabled.equals("true") || enabled.equals("on"))) {
            // Processed Location
            final String backOfficeBulkProcessedFolder =
                    request.getParameter("backOfficeBulkProcessedFolder");
            // These three fields are checked only while bulking is enabled. When it is disabled,
            // values stored earlier stay on the profile.
            if (isPopulated(backOfficeBulkProcessedFolder)) {
                profile.setBackOfficeBulkProcessedFolder(backOfficeBulkProcessedFolder);
            } else {
                profile.setBackOfficeBulkProcessedFolder(null);
                errors.addError("Back Office Processed Location", BO_MANDATORY_FIELD_MISSING);
            }
            // Host Id
            final String backOfficeBulkHostId = request.getParameter("backOfficeBulkHostId");
            if (isPopulated(backOfficeBulkHostId)) {
                profile.setBackOfficeBulkHostId(backOfficeBulkHostId);
            } else {
                profile.setBackOfficeBulkHostId(null);
                errors.addError("Back Office Host Id", BO_MANDATORY_FIELD_MISSING);
            }
            // Temp Location
            final String backOfficeBulkTempFolder = request.getParameter("backOfficeBulkTempFolder");
            if (isPopulated(backOfficeBulkTempFolder)) {
                profile.setBackOfficeBulkTempFolder(backOfficeBulkTempFolder);
            } else {
                profile.setBackOfficeBulkTempFolder(null);
                errors.addError("Back Office Temp Location", BO_MANDATORY_FIELD_MISSING);
            }
        }

        // set to default value
        profile.setFirstRetry("0");
        // Together with the line above, all three retry counts are reset to "0" on each submit of
        // this tab, overwriting values loaded from the database.
        profile.setSecondRetry("0");
        profile.setThirdRetry("0");

        session.setAttribute("transferProfile", profile);
    }

    /**
     * Builds a new FileFormatConfig on each call rather than reusing the one in the session, fills
     * the fields for the selected format, stores it in the session, and returns it serialised with
     * java.beans.XMLEncoder. If no format is selected it returns null and leaves the session copy
     * untouched. direction decides whether the external format needs a splitter class ("R") or a
     * joiner class ("S").
     */
    private String setFileFormatConfigFromRequest(final HttpServletRequest request, final HttpSession session,
            final User user, final ErrorList errors, final String direction) throws RemoteException {
        String fileFormatConfigString = "";
        final String serviceType = request.getParameter("serviceType");
        final FileFormatConfig fileFormatConfig = new FileFormatConfig();
        // Batch Size
        final String batchSize = request.getParameter("batchSize");
        // The batch size defaults to 500 when blank; a non-numeric value throws
        // NumberFormatException.
        if (isPopulated(batchSize)) {
            fileFormatConfig.setBatchSize(new Integer(batchSize));
        } else {
            fileFormatConfig.setBatchSize(500);
        }
        // Character Set
        final String characterEncoding = request.getParameter("characterEncoding");
        if (isPopulated(characterEncoding)) {
            final String characterSet = characterEncoding;
            fileFormatConfig.setCharacterSet(characterSet);
        }
        // Format type
        final String selectedFileFormat = request.getParameter("selectedFileFormatHidden");
        if (isPopulated(selectedFileFormat)) {
            fileFormatConfig.setFormatType(selectedFileFormat);
            // Do separate config pages for each format elements
            if (selectedFileFormat.equals(FileFormatConfig.FORMAT_DELIMITED)) {
                final String delimiter = request.getParameter("delimiter");
                Text.escapeJavascript(delimiter);
                if (isPopulated(delimiter)) {
                    fileFormatConfig.setDelimiter(delimiter);
                } else {
                    // A blank delimiter defaults to "$".
                    fileFormatConfig.setDelimiter("$");
                }
                // radio button
                final String delimiterOnLast = request.getParameter("delimiterOnLast");
                // The radio and checkbox values are stored as the raw request strings, which can
                // be null when the control was not sent.
                fileFormatConfig.setDelimiterOnLastGUI(delimiterOnLast);
                final String includeDelimiter = request.getParameter("includeDelimiter");
                fileFormatConfig.setIncludeDelimiterGUI(includeDelimiter);
                final String blkLength = request.getParameter("blkLength");
                if (isPopulated(blkLength)) {
                    fileFormatConfig.setBlkLength(blkLength);
                }
                final String padCharacter = request.getParameter("delimitedPadCharacter");
                if (isPopulated(padCharacter)) {
                    fileFormatConfig.setDelimitedPadCharacter(padCharacter);
                }
            } else if (selectedFileFormat.equals(FileFormatConfig.FORMAT_EXTERNAL)) { // EXTERNAL
                // get the class names
                final String splitterClass = request.getParameter("fileSplitterClass");
                final String joinerClass = request.getParameter("fileJoinerClass");

                // For the external format, receiving needs a splitter class and sending needs a
                // joiner class. Any other direction needs neither.
                if (direction.equals("R")) {
                    if (isPopulated(splitterClass)) {
                        fileFormatConfig.setFileSplitterClass(splitterClass);
                    } else {
                        errors.addError("Splitter Class", MANDATORY_FIELD_MISSING);
                    }
                } else {
                    if (direction.equals("S")) {
                        if (isPopulated(joinerClass)) {
                            fileFormatConfig.setFileJoinerClass(joinerClass);
                        } else {
                            errors.addError("Joiner Class", MANDATORY_FIELD_MISSING);
                        }
                    }
                }
                final List paramVal = new LinkedList();
                final ParamValue pv = new ParamValue();
                // populate the values to be put into the Map
                pv.setParameter("myParam 1");
                pv.setValue("myVal 1");
                paramVal.add(pv);

                final ParamValue pv2 = new ParamValue();
                pv2.setParameter("myParam 1");
                pv2.setValue("myVal 1");
                paramVal.add(pv2);
                fileFormatConfig.setParameterValue(paramVal);

            } else if (selectedFileFormat.equals(FileFormatConfig.FORMAT_FIXEDLENGTH)) {
                // Fixed-length files need both a message length and a pad character, both kept as
                // strings.
                final String length = request.getParameter("messageLength");
                final String padChar = request.getParameter("padCharacter");
                if (isPopulated(length)) {
                    fileFormatConfig.setMessageLength(length);
                } else {
                    errors.addError("Message length", MANDATORY_FIELD_MISSING);
                }
                if (isPopulated(padChar)) {
                    fileFormatConfig.setPadCharacter(padChar);
                } else {
                    errors.addError("Pad character", MANDATORY_FIELD_MISSING);
                }

            } else if (selectedFileFormat.equals(FileFormatConfig.FORMAT_EMBEDDEDLENGTH)) {
                // Embedded-length files need an offset, a length and a radix, all stored as the
                // strings entered.
                final String offset = request.getParameter("embeddedOffset");
                final String length = request.getParameter("embeddedLength");
                final String radix = request.getParameter("embeddedRadix");
                if (isPopulated(offset)) {
                    fileFormatConfig.setEmbeddedOffset(offset);
                } else {
                    errors.addError("Embedded offset", MANDATORY_FIELD_MISSING);
                }
                if (isPopulated(length)) {
                    fileFormatConfig.setEmbeddedLength(length);
                } else {
                    errors.addError("Embedded length", MANDATORY_FIELD_MISSING);
                }
                if (isPopulated(radix)) {
                    fileFormatConfig.setEmbeddedRadix(radix);
                } else {
                    errors.addError("Embedded radix", MANDATORY_FIELD_MISSING);
                }

            } else if (selectedFileFormat.equals(FileFormatConfig.FORMAT_STEP2)) {
                // This format needs the sending institution, receiving institution and test code.
                // The format type is then set again to the same constant.
                final String sndgInst = request.getParameter("sndgInst");
                final String rcvgInst = request.getParameter("rcvgInst");
                final String tstCode = request.getParameter("tstCode");
                if (isPopulated(sndgInst)) {
                    fileFormatConfig.setSndgInst(sndgInst);
                } else {
                    errors.addError("Sending Institution", MANDATORY_FIELD_MISSING);
                }
                if (isPopulated(rcvgInst)) {
                    fileFormatConfig.setRcvgInst(rcvgInst);
                } else {
                    errors.addError("Receiving Institution", MANDATORY_FIELD_MISSING);
                }
                if (isPopulated(tstCode)) {
                    fileFormatConfig.setTstCode(tstCode);
                } else {
                    errors.addError("Test Code", MANDATORY_FIELD_MISSING);
                }
                fileFormatConfig.setFormatType(FileFormatConfig.FORMAT_STEP2);

            } else {
                // Any other selected format is replaced. The serviceType parameter, compared
                // ignoring case so "qatch" also matches, chooses between the QATCH and delimited
                // types, and both use the same fixed delimiter literal.
                if (serviceType != null && serviceType.trim().length() > 0
                        && serviceType.equalsIgnoreCase("QATCH")) {
                    fileFormatConfig.setDelimiter("\\x01");
                    fileFormatConfig.setFormatType(FileFormatConfig.FORMAT_QATCH);
                } else {
                    fileFormatConfig.setDelimiter("\\x01");
                    fileFormatConfig.setFormatType(FileFormatConfig.FORMAT_DELIMITED);
                }
            }
            session.setAttribute("fileFormatConfig", fileFormatConfig);
            // XMLEncoder writes the bean's properties. The string produced here is stored on the
            // profile and decoded again by setProfileObjectsFromDB with XMLDecoder. Both sides use
            // the platform default charset, out.toString() here and getBytes() there, so the pair
            // stays consistent.
            final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            final java.beans.XMLEncoder xenc = new java.beans.XMLEncoder(out);
            xenc.writeObject(fileFormatConfig);
            xenc.close();
            fileFormatConfigString = out.toString();
        } else {
            // The null result is stored by both callers, which clears the profile's saved format
            // config.
            fileFormatConfigString = null;
        }
        return fileFormatConfigString;
    }

    private void setDestinationDetailsFromRequest(final HttpServletRequest request, final HttpSession session,
            final User user, final ErrorList errors, final RepositoryInstanceFacade repFacade)
            throws RemoteException {
        // Handles the sending profile's destination tab. It always builds the file format config
        // with direction "S", so the external format here needs a joiner class. Service type,
        // batched message queue, file format and message format are mandatory.
        final TransferProfile transferProfile = (TransferProfile) session.getAttribute("transferProfile");
        // Service Type
        final String serviceType = request.getParameter("serviceType");
        if (isPopulated(serviceType)) {
            transferProfile.setServiceType(serviceType);
        } else {
            transferProfile.setServiceType(null);
            errors.addError("Service Type", MANDATORY_FIELD_MISSING);
        }
        // Physical Filename
        final String physicalPattern = request.getParameter("physicalFilePatternHidden");
        // The physical filename is overwritten only when given. saveProfile later decodes the
        // HTML-escaped angle brackets in it.
        if (isPopulated(physicalPattern)) {
            transferProfile.setPhysicalFilename(physicalPattern);
        }
        // Send remaining messages
        final String sendRemainingMessagesGUI = request.getParameter("sendRemainingMsgsGUI");

        // Max no: of messages
        final String maxNoMessages = request.getParameter("maxNoMessages");
        if (isPopulated(maxNoMessages)) {
            // Both numeric limits in this tab are parsed with new Long, so a non-numeric value
            // throws instead of being reported.
            transferProfile.setMaxNoMessages(new Long(maxNoMessages));
        }
        // set the sendRemainingMessagesGUI as on / empty string for the
        // checkbox, depending on the values on the jsp page
        if (sendRemainingMessagesGUI != null && (sendRemainingMessagesGUI.equals("true")
                || sendRemainingMessagesGUI.equals("on"))) {
            transferProfile.setSendRemainingMsgsGUI("on");
        } else {
            transferProfile.setSendRemainingMsgsGUI("");
        }

        // setFileFormatConfig
        final String fileFormatConfig = setFileFormatConfigFromRequest(request, session, user, errors, "S");
        // The XML string, or null when no format is selected, replaces the config stored on the
        // profile.
        transferProfile.setFileFormatConfig(fileFormatConfig);
        // Maximum file size
        final String fileSize = request.getParameter("fileSize");
        if (isPopulated(fileSize)) {
            transferProfile.setMaxFileSize(new Long(fileSize));
        }
        // Batched Message queue
        final String batchedMessageQueue = request.getParameter("batchedMessageQueue");
        if (isPopulated(batchedMessageQueue)) {
            transferProfile.setBatchedMessageQueue(batchedMessageQueue);
        } else {
            transferProfile.setBatchedMessageQueue(null);
            errors.addError("Batched Message Queue", MANDATORY_FIELD_MISSING);
        }
        // Source Queue
        final String sourceQueue = request.getParameter("sourceQueue");
        // A blank source queue is an error only when file application is "O". This relies on file
        // application already having been set by the sending tab.
        if (isPopulated(sourceQueue)) {
            transferProfile.setMessageSourceNode(sourceQueue);
        } else {
            if (transferProfile.getFileApplication().equals("O")) {
                errors.addError("Batchable Messages queue",
                        "Batchable messages queue required for creating and sending batch files with MM");
            }
        }
        // File Format
        final String fileFormat = request.getParameter("fileFormatHidden");
        if (isPopulated(fileFormat)) {
            transferProfile.setFileFormatShortText(fileFormat);
        } else {
            transferProfile.setFileFormatShortText(null);
            errors.addError("File format", MANDATORY_FIELD_MISSING);
        }
        // Message Format
        final String messageFormat = request.getParameter("messageFormat");
        if (isPopulated(messageFormat)) {
            transferProfile.setMessageFormat(messageFormat);
        } else {
            transferProfile.setMessageFormat(null);
            errors.addError("Message format", MANDATORY_FIELD_MISSING);
        }

        // Message Type
        final String messageType = request.getParameter("messageType");
        // In modify mode the type is copied even when blank or missing, which lets an edit clear
        // it. In the wizard only a non-blank value is copied.
        if (isModifyMode(request)) {
            transferProfile.setMessageType(messageType);
        } else if (isPopulated(messageType)) {
            transferProfile.setMessageType(messageType);
        }

        // The pseudo message type follows the same modify-mode rule as the message type.
        final String pseudoMessageType = request.getParameter("pseudoMessageType");
        if (isModifyMode(request)) {
            transferProfile.setPseudoMessageType(pseudoMessageType);
        } else if (isPopulated(pseudoMessageType)) {
            transferProfile.setPseudoMessageType(pseudoMessageType);
        }

        session.setAttribute("transferProfile", transferProfile);

    }

    private void setResponseHandlingFromRequest(final HttpServletRequest request, final HttpSession session,
            final MessageManagerFacade mmFacade, final User user, final ErrorList errors)
            throws RemoteException {
        // Handles the response handling tab. The three rejection settings are mandatory, while the
        // response queue and retry count are optional and overwritten only when given.
        final TransferProfile transferProfile = (TransferProfile) session.getAttribute("transferProfile");

        // Check for response GUI variable
        String enabled = request.getParameter("checkForResponseGUI");

        // The checkbox is normalised to "on" or "".
        if (enabled != null && (enabled.equals("true") || enabled.equals("on"))) {
            transferProfile.setCheckForResponseGUI("on");
        } else {
            transferProfile.setCheckForResponseGUI("");
        }

        // Interval Step
        final String intervalStep = request.getParameter("intervalStep");
        // The interval type is required only when a step is entered. A blank step leaves the
        // earlier step and type on the profile. new Long throws on non-numeric input.
        if (isPopulated(intervalStep)) {
            transferProfile.setIntervalStep(new Long(intervalStep));
            // Interval Type
            final String intervalType = request.getParameter("intervalType");
            if (isPopulated(intervalType)) {
                transferProfile.setIntervalType(intervalType);
            } else {
                errors.addError("Interval type", INTERVAL_TYPE_MISSING);
            }
        }
        // Maximum Retries
        final String maximumRetries = request.getParameter("maximumRetries");
        // The maximum retry count is parsed with new Long, so non-numeric input throws
        // NumberFormatException.
        if (isPopulated(maximumRetries)) {
            transferProfile.setMaximumRetries(new Long(maximumRetries));
        }

        // Response Queue
        final String responseQueue = request.getParameter("responseQueue");
        if (isPopulated(responseQueue)) {
            transferProfile.setResponseQueue(responseQueue);
        }
        // Rejection Queue
        final String rejectionQueue = request.getParameter("rejectionQueue");
        if (isPopulated(rejectionQueue)) {
            transferProfile.setRejectionQueue(rejectionQueue);
        } else {
            transferProfile.setRejectionQueue(null);
            errors.addError("Rejected message queue (MMDA)", MANDATORY_FIELD_MISSING);
        }
        // Rejection Message Queue
        final String rejectionMessageQueue = request.getParameter("rejectionMessageQueue");
        if (isPopulated(rejectionMessageQueue)) {
            transferProfile.setRejectionAlertMessageQueue(rejectionMessageQueue);
        } else {
            transferProfile.setRejectionAlertMessageQueue(null);
            errors.addError("Rejection message queue (MQ)", MANDATORY_FIELD_MISSING);
        }

        // Rejection Message Folder
        final String rejectionMessageFolder = request.getParameter("rejectionMessageFolder");
        if (isPopulated(rejectionMessageFolder)) {
            transferProfile.setRejectionMessageFolder(rejectionMessageFolder);
        } else {
            transferProfile.setRejectionMessageFolder(null);
            errors.addError("Rejection message folder", MANDATORY_FIELD_MISSING);
        }
        session.setAttribute("transferProfile", transferProfile);
    }

    /**
     * Method to set the correct "profile Details" variables, from request.
     * 
     * @param request
     *            - Current session's request from user's browser.
     * @param session
     *            - Current session.
     * @param mmFacade
     *            - Session facade object.
     * @throws RemoteException
     */
    private void setProfileFromRequest(final HttpServletRequest request, final HttpSession session,
            final MessageManagerFacade mmFacade, final User user, final ErrorList errors)
            throws RemoteException {
        // Handles the profile details tab. It stores the name, enabled flag and host group id, and
        // records missing or duplicate values.
        final TransferProfile transferProfile = (TransferProfile) session.getAttribute("transferProfile");
        // profile name
        final String transferName = request.getParameter("transferProfileName");
        if (isPopulated(transferName)) {
            // The duplicate check returns false in modify mode, so an edited profile can keep its
            // own name.
            if (profileWithNameAlreadyExists(request, transferName, mmFacade, errors, user)) {
                errors.addError("Duplicate Profile name", DUPLICATE_PROFILE_NAME);
            }
            transferProfile.setTransferProfileName(transferName);
        } else {
            transferProfile.setTransferProfileName(null);
            errors.addError("Profile name", MANDATORY_FIELD_MISSING);
        }
        // profile Enabled
        final String enabled = request.getParameter("enabledGUI");
        // The enabled checkbox is normalised to "on" or "".
        if (enabled != null && (enabled.equals("true") || enabled.equals("on"))) {
            transferProfile.setEnabledGUI("on");
        } else {
            transferProfile.setEnabledGUI("");
        }
        // host group id
        final String hostgroupId = request.getParameter("hostGroupId");
        // A blank host group id stores -1 along with the error; a non-numeric one throws
        // NumberFormatException.
        if (isPopulated(hostgroupId)) {
            transferProfile.setHostGroupId(new Long(hostgroupId));
        } else {
            transferProfile.setHostGroupId(-1L);
            errors.addError("Host group id", MANDATORY_FIELD_MISSING);
        }
        session.setAttribute("transferProfile", transferProfile);
    }

    private void setReceivingDetailsFromRequest(final HttpServletRequest request, final HttpSession session,
            final ErrorList errors, final User user) throws RemoteException {

        // Handles the receiving tab. It builds the format config with direction "R", so the
        // external format needs a splitter class, and forces the direction to receiving.
        final TransferProfile transferProfile = (TransferProfile) session.getAttribute("transferProfile");
        // setFileFormatConfig
        final String fileFormatConfig = setFileFormatConfigFromRequest(request, session, user, errors, "R");
        transferProfile.setFileFormatConfig(fileFormatConfig);
        transferProfile.setDirection("R");
        // Archive Location
        final String archiveLocation = request.getParameter("archiveLocation");
        // Unlike the other tabs this checks only for null, so an empty archive location is
        // accepted and stored.
        if (archiveLocation != null) {
            transferProfile.setArchiveLocation(archiveLocation);
        } else {
            transferProfile.setArchiveLocation(null);
            errors.addError("Archive Location", MANDATORY_FIELD_MISSING);
        }
        // File Application
        final String fileApplication = request.getParameter("fileApplication");
        // The deliver-to location is mandatory whenever file application is given. If file
        // application is blank the error is recorded and the old value stays.
        if (isPopulated(fileApplication)) {
            transferProfile.setFileApplication(fileApplication);
            final String deliverToLocation = request.getParameter("deliverToLocation");
            if (isPopulated(deliverToLocation)) {
                transferProfile.setFileLocation(deliverToLocation);
            } else {
                transferProfile.setFileLocation(null);
                errors.addError("Deliver to location", MANDATORY_FIELD_MISSING);
            }
        } else {
            errors.addError("File application", MANDATORY_FIELD_MISSING);
        }
        // if receive mode is mm1.5 clean mqqueue, message format, putor
        // transmit
        if (isPopulated(fileApplication) && fileApplication.equals("O")) {
            transferProfile.setPutOrTransmit(null);
            transferProfile.setMessageTargetNode(null);
            transferProfile.setMessageFormat(null);
        }
        if (isPopulated(fileApplication) && fileApplication.equals("M")) {
            // Delivery Queue
            final String targetQueue = request.getParameter("targetQueue");
            if (isPopulated(targetQueue)) {
                transferProfile.setMessageTargetNode(targetQueue);
            } else {
                transferProfile.setMessageTargetNode(null);
                errors.addError("Target queue", MANDATORY_FIELD_MISSING);
            }
            // Message Format
            final String messageFormat = request.getParameter("messageFormat");
            if (isPopulated(messageFormat)) {
                transferProfile.setMessageFormat(messageFormat);
            } else {
                transferProfile.setMessageFormat(null);
                errors.addError("Message format", MANDATORY_FIELD_MISSING);
            }
        }
        // Logical Filename
        final String deliveryFilenamePattern = request.getParameter("deliveryFilenamePatternHidden");
        // The delivery filename pattern is overwritten only when given.
        if (isPopulated(deliveryFilenamePattern)) {
            transferProfile.setLogicalFilename(deliveryFilenamePattern);
        }
        session.setAttribute("transferProfile", transferProfile);
    }

    /**
     * Saves whatever TransferProfile is in the session. createProfile true asks the facade to
     * create a profile, and false asks it to update one. The physical filename must be non-null at
     * this point, and the returned text is shown on the result page.
     */
    public String saveProfile(final HttpServletRequest request, final HttpSession session, final User user,
            MessageManagerFacade mmFacade, final boolean createProfile) throws Exception {

        final TransferProfile transferProfile = (TransferProfile) session.getAttribute("transferProfile");

        final Map transferProfileMap = new HashMap();

        String physicalFileName = transferProfile.getPhysicalFilename();
        // The pattern comes back HTML-escaped from the page. For example "&lt;date&gt;.txt" is
        // stored as "<date>.txt".
        if (physicalFileName.contains("&gt;")) {
            // Only these two entities are decoded; any other entity, such as "&amp;", is stored
            // unchanged. The contains checks only skip a replace that would change nothing.
            physicalFileName = physicalFileName.replace("&gt;", ">");
        }
        if (physicalFileName.contains("&lt;")) {
            physicalFileName = physicalFileName.replace("&lt;", "<");
        }

        transferProfile.setPhysicalFilename(physicalFileName);

        transferProfileMap.put("transferProfile", transferProfile);

        // The facade takes a map, with the profile under the key "transferProfile".
        mmFacade.saveTransferProfile(user, transferProfileMap, createProfile);

        return transferProfile.getTransferProfileName() + " saved successfully";
    }

    /**
     * Under the Servlet API, setting an attribute to null is the same as removing it, so later
     * requests find neither object.
     */
    private void cleanSessionObjects(final HttpSession session) {
        session.setAttribute("transferProfile", null);
        session.setAttribute("fileFormatConfig", null);
    }

    /*
     * set the values for the dropdown combo
     */
    HttpServletRequest setupDropDownFirstPage(final HttpServletRequest request, final CodeTable codeTable,
            final MessageManagerFacade mmFacade, final User user) throws RemoteException {
        // -------------
        // pageBy values, if we should and haven't been provided with one
        // -------------
        if (!Text.isBlank(codeTable.getPageBy())) {
            // Page-by values are fetched only when the definition names a page-by column.
            // profileWithNameAlreadyExists reads the same list, using each entry's "text" as a
            // profile name.
            final List values = mmFacade.getCodeTablePageByValues(user, CODETABLENAME);
            request.setAttribute("pageByValues", values);
        }
        return request;
    }

    /*
     * Get the main code table values
     */
    HttpServletRequest populateValues(HttpServletRequest request, final CodeTable codeTable,
            final MessageManagerFacade mmFacade, final User user, final SimpleDateFormat isoFormat,
            final SimpleDateFormat dateFormat, final ResourceBundle bundle) throws RemoteException, ParseException {
        // The same request object is passed through and returned. Rows load when the definition
        // has no page-by column, or has one and pageByValue is not blank. A blank but non-null
        // page-by still needs a value here, though setupDropDownFirstPage skips it.
        final String pageByValue = request.getParameter("pageByValue");
        request = setupDropDownFirstPage(request, codeTable, mmFacade, user);

        // we haven't a page by or we have and one has been specified
        if (codeTable.getPageBy() == null || codeTable.getPageBy() != null && !Text.isBlank(pageByValue)) {
            // get the values to display
            final List values = mmFacade.getCodeTableValues(user, CODETABLENAME, pageByValue);

            // put a display value into each of the rows
            final Map columnMap = codeTable.getColumnMap();

            // -------------
            // look after dates and doubles
            // -------------
            for (final Iterator i = values.iterator(); i.hasNext();) {
                // Each row maps column names to values and is changed in place. jsPrimaryKey is
                // the primary key value escaped for JavaScript, so every row must hold a non-null
                // primary key.
                final Map value = (Map) i.next();

                // add the jsPrimaryKey for javascript calls
                value.put("jsPrimaryKey",
                        Text.escapeJavascript(value.get(codeTable.getPrimaryKey()).toString()));

                // figure out what we are going to show on the page
                for (final Iterator j = value.entrySet().iterator(); j.hasNext();) {
                    final Map.Entry entry = (Map.Entry) j.next();
                    final String columnName = (String) entry.getKey();
                    final CodeTable.CodeTableColumn col = codeTable.getColumnByName(columnName);

                    // no value, no column
                    if (entry.getValue() == null || col == null) {
                        // Null values become "" in every column. Non-null values in columns
                        // missing from the definition are left as they are.
                        if (entry.getValue() == null) {
                            entry.setValue("");
                        }
                        // dates are converted, doubles are truncated
                    } else {
                        // fixedDate strings are parsed as yyyyMMdd and re-formatted with the user
                        // pattern, and an empty string is left empty. Any non-string value is cast
                        // to Timestamp, so another type would throw ClassCastException.
                        if (col.getDataType().equals("fixedDate")) {
                            Date date;
                            if (entry.getValue().getClass() == String.class) {
                                final String dateString = (String) entry.getValue();
                                // do some parsing for the iso to entered
                                // user format
                                if (!dateString.equals("")) {
                                    date = isoFormat.parse(dateString);
                                    entry.setValue(dateFormat.format(date));
                                }
                            } else {
                                date = (Timestamp) entry.getValue();
                                // do some parsing for the iso to entered
                                // user format
                                entry.setValue(dateFormat.format(date));
                            }
                        } else if (col.getDataType().equals("double")) {
                            // The pattern "#.0####" always keeps one to five decimals and drops a
                            // zero integer part: 2 gives "2.0", 3.1415926 gives "3.14159", and 0.5
                            // gives ".5".
                            final double doubleValue = ((java.lang.Number) entry.getValue()).doubleValue();
                            final DecimalFormat numberFormat = new DecimalFormat("#.0####");

                            entry.setValue(numberFormat.format(doubleValue));
                        }
                    }

                }
            }
            // -------------
            // add values into the request
            // -------------
            request.setAttribute("values", values);
            // pageByValue is echoed back only when rows were loaded.
            request.setAttribute("pageByValue", pageByValue);
        }
        return request;
    }

    /*
     * Populate the combo values and field descriptions for the transfer profile pages
     */
    private void getFieldDescAndComboValues(final HttpServletRequest request, final Map codeTables,
            final User user, final MessageManagerFacade mmFacade, final ResourceBundle bundle,
            final RepositoryInstanceFacade repFacade, final String direction)
            throws RemoteException, MeridianException {

        // -------------
        // populate the comboValues and fieldDescriptions
        // -------------
        // get the code table
        final String codeTableName = "fileActTransferProfile";
        // Options for the editing pages come from the "fileActTransferProfile" definition, not the
        // list table. The combo map returned by the facade is then extended in place, and the
        // whole map is put on the request as comboValues.
        final CodeTable codeTable = (CodeTable) codeTables.get(codeTableName);

        // get the combo options for the code table fields of type ENUM
        final Map<String, List<Map<String, String>>> comboValues =
                mmFacade.getCodeTableComboValues(user, codeTableName);
        logger.debug(Codec.structuredMapToString("comboValues", comboValues));

        final Map fieldDescriptions = new HashMap();
        // Enum columns replace any facade-supplied options under the same name with the
        // definition's own values. Descriptions are looked up under
        // codeTables[resourceKey].field.columnName.description, and a missing key just leaves that
        // field without a description.
        for (final Iterator i = codeTable.getColumns().iterator(); i.hasNext();) {
            final CodeTable.CodeTableColumn column = (CodeTable.CodeTableColumn) i.next();

            // if the data type is an enum, take the enum values from the
            // code table definitions
            if (column.getDataType().equals("enum") || column.getDataType().equals("enumLong")) {
                logger.debug("column.getName()" + column.getName());

                comboValues.put(column.getName(), column.getEnumValues(user));
            }

            // get the field descriptions as well
            try {
                fieldDescriptions.put(column.getName(),
                        bundle.getString(
                                "codeTables[" + codeTable.getResourceKey() + "].field." + column.getName() + ".description"));
            } catch (final MissingResourceException e) {
                // ignore
            }
        }

        // Connect Mode - Destination
        final List destination = new LinkedList();
        // The destination values "M" and "O" are the file application codes that the sending,
        // destination and receiving tabs test.
        Map destMap = new HashMap();
        destMap.put("text", "MM receives batch file");
        destMap.put("value", "M");
        destination.add(destMap);
        destMap = new HashMap();
        destMap.put("text", "Batch file created by MM");
        destMap.put("value", "O");
        destination.add(destMap);
        comboValues.put("destination", destination);

        comboValues.put("principalDn", new LinkedList());
        populateActionOnInject(comboValues);
        populateIntervalType(comboValues);

        // Initation Type
        final List initationType = new LinkedList();
        // Initiation types include an "N/A" option whose value is an empty string.
        Map initiationMap = new HashMap();
        initiationMap.put("text", "Manual");
        initiationMap.put("value", "M");
        initationType.add(initiationMap);
        initiationMap = new HashMap();
        initiationMap.put("text", "N/A");
        initiationMap.put("value", "");
        initationType.add(initiationMap);
        initiationMap = new HashMap();
        initiationMap.put("text", "Programmatic");
        initiationMap.put("value", "P");
        initationType.add(initiationMap);
        initiationMap = new HashMap();
        initiationMap.put("text", "Scheduled");
        initiationMap.put("value", "S");
        initationType.add(initiationMap);
        comboValues.put("initiationType", initationType);

        final List hoursList = new LinkedList();
        // Hours 0 to 23 are offered, with text and value equal.
        for (long h = 0; h < 24; h++) {
            Map hoursMap = new HashMap();
            hoursMap = new HashMap();
            hoursMap.put("text", Long.toString(h));
            hoursMap.put("value", Long.toString(h));
            hoursList.add(hoursMap);
        }
        comboValues.put("effectiveHours", hoursList);

        populateMaxRetriesList(comboValues);

        final List minutesList = new LinkedList();
        Map minsMap = new HashMap();
        // Minutes start with "1", followed by 0 to 55 in steps of 5 (the literal 00 is octal
        // zero). That gives 13 entries in the order 1, 0, 5, 10 up to 55.
        long m = 1;
        minsMap = new HashMap();
        minsMap.put("text", Long.toString(m));
        minsMap.put("value", Long.toString(m));
        minutesList.add(minsMap);
        for (m = 00; m <= 55; m = m + 5) {
            minsMap = new HashMap();
            minsMap.put("text", Long.toString(m));
            minsMap.put("value", Long.toString(m));
            minutesList.add(minsMap);
        }
        comboValues.put("effectiveMinutes", minutesList);

        // FileCompression
        final List fileCompressionList = new LinkedList();
        // The compression values "", "Z" and "G" are copied as is by the sending tab.
        Map fileCompression = new HashMap();
        fileCompression.put("text", "none");
        fileCompression.put("value", "");
        fileCompressionList.add(fileCompression);
        fileCompression = new HashMap();
        fileCompression.put("text", "ZIP");
        fileCompression.put("value", "Z");
        fileCompressionList.add(fileCompression);
        fileCompression = new HashMap();
        fileCompression.put("text", "GZIP");
        fileCompression.put("value", "G");
        fileCompressionList.add(fileCompression);
        comboValues.put("fileCompression", fileCompressionList);

        // Message Format
        final List messageFormatList = new LinkedList();
        // The fixed message format options use single-letter values, and "N/A" maps to "".
        Map messageFormat = new HashMap();
        messageFormat.put("text", "N/A");
        messageFormat.put("value", "");
        messageFormatList.add(messageFormat);
        messageFormat = new HashMap();
        messageFormat.put("text", "SWIFT");
        messageFormat.put("value", "S");
        messageFormatList.add(messageFormat);
        messageFormat = new HashMap();
        messageFormat.put("text", "Delimited");
        messageFormat.put("value", "D");
        messageFormatList.add(messageFormat);
        messageFormat = new HashMap();
        messageFormat.put("text", "XML");
        messageFormat.put("value", "X");
        messageFormatList.add(messageFormat);
        comboValues.put("messageFormat", messageFormatList);

        // Any failure in the repository or facade lookups below is wrapped in FileActException.
        // The request then gets neither comboValues nor fieldDescriptions.
        try {
            populateQueuesCombo(repFacade, comboValues);
            populateMessageTypes(repFacade, comboValues);

            final List pseudoStatusType = new LinkedList();
            // pseudo status message types
            for (Iterator iter = pseudoStatusMessageTypes.iterator(); iter.hasNext();) {
                final String name = (String) iter.next();

                final Map formatMap = new HashMap();
                formatMap.put("text", name);
                formatMap.put("value", name);

                pseudoStatusType.add(formatMap);
            }
            comboValues.put("pseudoMessageTypes", pseudoStatusType);

            // Message Formats from the repository
            final List repoMessageFormats = repFacade.getMessageFormats();
            final List messageFormats = new LinkedList();
            for (Iterator iter = repoMessageFormats.iterator(); iter.hasNext();) {
                final String name = (String) iter.next();

                final Map formatMap = new HashMap();
                formatMap.put("text", name);
                formatMap.put("value", name);

                messageFormats.add(formatMap);
            }

            comboValues.put("messageFormats", messageFormats);

            // Service types are four fixed entries, then Canonical, then one entry per clearing
            // mechanism, sorted by display text. The batch file entry shows "BATCHFILE" but
            // submits "BatchFile".
            final LinkedList<Map<String, String>> formattedServiceTypeList = Lists.newLinkedList();
            Map<String, String> serviceTypeMap = new HashMap<String, String>();

            // Batch File service type in the Service Type drop down menu
            serviceTypeMap.put("text", "BATCHFILE");
            serviceTypeMap.put("value", "BatchFile");
            // The casts hold because every map in this list is created as a HashMap.
            formattedServiceTypeList.add((HashMap<String, String>) serviceTypeMap);

            // Mandate service types
            final Map<String, String> mandateTypeMap = new HashMap<String, String>();
            mandateTypeMap.put("text", "CoreMandate");
            mandateTypeMap.put("value", "CoreMandate");

            formattedServiceTypeList.add((HashMap<String, String>) mandateTypeMap);

            final Map<String, String> bacsMandateType = new HashMap<String, String>();
            bacsMandateType.put("text", "BacsMandate");
            bacsMandateType.put("value", "BacsMandate");

            formattedServiceTypeList.add((HashMap<String, String>) bacsMandateType);

            final Map<String, String> bacsAdviceType = new HashMap<String, String>();
            bacsAdviceType.put("text", "BacsAdvice");
            bacsAdviceType.put("value", "BacsAdvice");

            formattedServiceTypeList.add((HashMap<String, String>) bacsAdviceType);

            final AppConfig appConfig = AppConfig.getAppConfig(user);
            final String canonicalDisabled = appConfig.getProperty("canonical.disabled");
            if (canonicalDisabled != null && canonicalDisabled.equals("false")) {
            }

            // The Canonical entry is added whatever the canonical.disabled property says.
            final Map<String, String> canonicalTypeMap = new HashMap<String, String>();
            canonicalTypeMap.put("text", "Canonical");
            canonicalTypeMap.put("value", "Canonical");
            formattedServiceTypeList.add((HashMap<String, String>) canonicalTypeMap);

            final List<CSM> serviceTypeList = mmFacade.findClearingAndSettlmentMechanism(user);

            if (serviceTypeList != null && !serviceTypeList.isEmpty()) {
                for (final CSM csm : serviceTypeList) {
                    serviceTypeMap = new HashMap<String, String>();
                    // Each mechanism shows its network name with its description in parentheses
                    // and submits the network name alone.
                    serviceTypeMap.put("text", csm.getNetworkName() + " (" + csm.getDescription() + ")");
                    serviceTypeMap.put("value", csm.getNetworkName());
                    formattedServiceTypeList.add((HashMap<String, String>) serviceTypeMap);
                }
            }
            // Sorting compares the "text" entries, so the order follows the display labels, not
            // the submitted values.
            final StringyMapComparator comparator = new StringyMapComparator("text");
            Collections.sort(formattedServiceTypeList, comparator);
            comboValues.put("serviceTypes", formattedServiceTypeList);

        } catch (final Exception e) {
            throw new FileActException("Exception caught in BatchFileAction", e);
        }
        // -------------
        // put them into the request
        // -------------
        request.setAttribute("comboValues", comboValues);
        // The descriptions map holds only the columns whose bundle key was found.
        request.setAttribute("fieldDescriptions", fieldDescriptions);
    }

    private boolean mmdaSourceQueue(final HttpServletRequest request, final String sourceQueue,
            final RepositoryInstanceFacade repFacade) {

        try {
            final Map nodeInfo = repFacade.getNodeReceptacleInfo();
            final Set keys = nodeInfo.keySet();
            final Iterator iter = keys.iterator();
            String queueName, nodeType;
            while (iter.hasNext()) {
                queueName = (String) iter.next();
                nodeType = (String) nodeInfo.get(queueName);
                if (queueName.endsWith(sourceQueue)) {
                    if (nodeType.toUpperCase().endsWith("MMDARECEPTACLE")
                            || nodeType.toUpperCase().endsWith("MMDAPLUSRECEPTACLE")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Always false in modify mode. Otherwise the name is compared, ignoring case, with each
     * page-by entry's "text", so "Daily" and "DAILY" count as duplicates. An empty or null list
     * means no duplicate.
     */
    private boolean profileWithNameAlreadyExists(final HttpServletRequest request,
            final String transferProfileName, final MessageManagerFacade mmFacade, final ErrorList errors,
            final User user) throws RemoteException {

        if (isModifyMode(request)) {
            return false;
        }

        final List batchFileTransferProfileList =
                mmFacade.getCodeTablePageByValues(user, CODETABLENAME);
        if (batchFileTransferProfileList != null && !batchFileTransferProfileList.isEmpty()) {
            Map transferProfileMap;
            for (final Iterator batchFileTransferProfileItr = batchFileTransferProfileList
                    .iterator(); batchFileTransferProfileItr.hasNext();) {

                transferProfileMap = (Map) batchFileTransferProfileItr.next();

                final String profileName = (String) transferProfileMap.get("text");

                if (profileName.equalsIgnoreCase(transferProfileName)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * The same test the config branch of execute uses, so the tab handlers know whether they are
     * editing an existing profile.
     */
    private boolean isModifyMode(final HttpServletRequest request) {
        final String tabType = request.getParameter("tabType");
        final String action = request.getParameter("action");
        final boolean modifyMode = tabType != null && tabType.equals("config")
                || action != null && action.equals("config");
        return modifyMode;
    }

    /**
     * objects must have the profile rows at index 0, whose first row builds the TransferProfile,
     * and the schedule rows at index 1. The format config is decoded from the profile's XML, or
     * left as a new empty one when the XML is blank. Both objects replace whatever is in the
     * session.
     */
    private void setProfileObjectsFromDB(final HttpServletRequest request, final HttpSession session,
            final List objects, final ErrorList errors, final MessageManagerFacade mmFacade,
            final User user) throws RemoteException {
        final List profileList = (List) objects.get(0);
        final Map profileMap = (Map) profileList.get(0);
        final TransferProfile profile = new TransferProfile(profileMap, true);
        final String formatXml = profile.getFileFormatConfig();
        FileFormatConfig fileFormatConfig = new FileFormatConfig();
        if (formatXml != null && formatXml.length() > 0) {
            final java.io.ByteArrayInputStream inputStream =
                    new java.io.ByteArrayInputStream(formatXml.getBytes());
            final java.beans.XMLDecoder decoder = new java.beans.XMLDecoder(inputStream);
            fileFormatConfig = (FileFormatConfig) decoder.readObject();
            decoder.close();
        }
        // When no schedule row exists, the profile is still stored but an error is recorded, which
        // makes execute show that tab again with errorFlag set.
        if (!objects.isEmpty() && !((List) objects.get(1)).isEmpty()) {
            final List scheduleList = (List) objects.get(1);
            final Map scheduleMap = (Map) scheduleList.get(0);
            profile.setScheduleMonths((String) scheduleMap.get("month"));
            profile.setScheduleDaysOfMonth((String) scheduleMap.get("dayOfMonth"));
            profile.setScheduleDaysOfWeek((String) scheduleMap.get("dayOfWeek"));
            profile.setScheduleHours((String) scheduleMap.get("hour"));
            profile.setScheduleMinutes((String) scheduleMap.get("minute"));
            profile.setSchedulerLastRunDate((Date) scheduleMap.get("lastRunDate"));
            // The repeat period comes back as numbers and is stored as strings in the effective
            // minute and hour fields that the schedule tab edits.
            final Number pMins = (Number) scheduleMap.get("periodMinutes");
            final Number pHours = (Number) scheduleMap.get("periodHours");
            if (pMins != null) {
                final String s = ((Number) scheduleMap.get("periodMinutes")).toString();
                profile.setEffectiveMinutes(s);
            }
            if (pHours != null) {
                final String s = ((Number) scheduleMap.get("periodHours")).toString();
                profile.setEffectiveHours(s);
            }

            profile.setEffectiveFromTime((String) scheduleMap.get("effectiveFromTime"));
            profile.setEffectiveFromDate((String) scheduleMap.get("effectiveFromDate"));
            // The stored working-days flag is turned into a boolean through
            // BooleanAdaptatron.parseBoolean.
            profile.setWorkingDaysOnly(BooleanAdaptatron.parseBoolean(scheduleMap.get("workingDaysOnly")));
        } else {
            errors.addError("Scheduler", "The scheduler does not exist for this profile");
        }
        session.setAttribute("fileFormatConfig", fileFormatConfig);
        session.setAttribute("transferProfile", profile);
    }

    private void setObjectsFromRequest(final HttpServletRequest request, final HttpSession session,
            final MessageManagerFacade mmFacade, final User user, final ErrorList errors,
            final RepositoryInstanceFacade repFacade, final AppConfig appConfig) throws RemoteException {
        // Without the "maintain.fileActTransferProfile" permission nothing is copied and no error
        // is recorded, so callers go on with the session profile unchanged.
        if (appConfig.hasPermission(user, "maintain.fileActTransferProfile")) {
            final String tabId = request.getParameter("tabId");
            // A missing tabId is reported as an error, while an unrecognised tabId is ignored
            // without one. Each known tab name matches a tab that setupNextStep can select.
            if (tabId == null) {
                errors.addError("Invalid Page", "Page Id is invalid");
            } else if (tabId.equals("profileDetails")) {
                setProfileFromRequest(request, session, mmFacade, user, errors);
            } else if (tabId.equals("sendingDetails")) {
                setSendingDetailsFromRequest(request, session, errors, user);
            } else if (tabId.equals("destinationDetails")) {
                setDestinationDetailsFromRequest(request, session, user, errors, repFacade);
            } else if (tabId.equals("scheduleDetails")) {
                setScheduleDetailsFromRequest(request, session, errors);
            } else if (tabId.equals("receivingDetails")) {
                setReceivingDetailsFromRequest(request, session, errors, user);
            } else if (tabId.equals("responseHandling")) {
                setResponseHandlingFromRequest(request, session, mmFacade, user, errors);
            }
        }
    }
}
