package com.oblatro.meridian.messagemanager.action.customer.outcome;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.criteria.ExpressionTools;
import com.oblatro.meridian.userapi.dataaccess.QBEOutcomeById;
import com.oblatro.meridian.userapi.dataaccess.QBEOutcomeByName;
import com.oblatro.meridian.userapi.dataaccess.QBERulesByOutcomeId;
import com.oblatro.meridian.userapi.domainobjects.Outcome;
import com.oblatro.meridian.userapi.domainobjects.OutcomeHeader;
import com.oblatro.meridian.userapi.domainobjects.Rules;
import com.oblatro.mpm.rules.outcome.OutcomeData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;

/**
 * This class performs the basic, CRUD operations for creating / editing and
 * deleting an outcome and its corresponding data.
 */
public class OutcomeActionsManager
{

    private static final String ACTION_NEW_OUTCOME = "newOutcome";
    private static final String ACTION_GET_OUTCOME = "getOutcome";
    private static final String ACTION_ADD_OUTCOME = "addOutcome";
    private static final String ACTION_EDIT_OUTCOME = "updateOutcome";
    private static final String ACTION_DELETE_OUTCOME = "deleteOutcome";

    static final String[] outcomeFields = { "outcomeName", "outcomeRouting",
        "hostId", "workFlow", "businessEntity", "localInstrument" };

    static final String ITEM_ADDED = "Item Added";
    static final String ITEM_UPDATED = "Item Updated";
    static final String ITEM_DELETED = "Item Deleted";
    static final String ITEM_IN_USE = "Item In Use";
    static final String DUPLICATE_ENTRY = "Duplicate";
    static final String MISSING_ENTRY = "Missing Entry";

    /**
     * Marks "no id given"; editOutcome treats any id below START_INDEX as a new outcome to insert.
     */
    private static final int DEFAULT_INDEX = -1;
    private static final int START_INDEX = 0;

    protected HttpServletRequest request;
    protected ErrorList errors;

    /**
     * This constructor is only called from {@link OutcomeAction}.
     * 
     * @param request
     *        HttpServletRequest object (for getting / setting session & request
     *        attributes)
     * @param errors
     *        ErrorList for adding error messages
     */
    OutcomeActionsManager(HttpServletRequest request, ErrorList errors)
    {
        this.request = request;
        this.errors = errors;
    }

    /**
     * This method checks what action the manager is currently performing
     * (determined by the value of the 'action' parameter) and calls the
     * appropriate methods.
     * 
     * @param action
     */
    public void performAction(String action)
    {
        // A missing outcomeId becomes -1; a non-numeric value throws NumberFormatException before
        // any action runs.
        String outcomeIdString = request.getParameter("outcomeId");
        int outcomeId =
                !Text.isBlank(outcomeIdString)
                        ? Integer.parseInt(outcomeIdString) : DEFAULT_INDEX;
        // Fetched before the switch, so a request with no session outcome fails for every action
        // other than add and new, even when that action would not use the data.
        OutcomeData outcomeData = getOutcomeData();

        switch (action)
        {
        case ACTION_NEW_OUTCOME:
            newOutcome();
            break;
        case ACTION_GET_OUTCOME:
            getOutcome(outcomeId);
            break;
        case ACTION_ADD_OUTCOME:
            addOutcome(outcomeData);
            break;
        case ACTION_EDIT_OUTCOME:
            editOutcome(outcomeId, outcomeData);
            break;
        case ACTION_DELETE_OUTCOME:
            deleteOutcome(outcomeId, outcomeData);
            break;
        // An unknown action changes nothing and sets no page attributes.
        default:
            break;
        }
    }

    private void setupQueueNames(HttpServletRequest request,
            OutcomeData outcomeData)
    {
        NodeRegistry nodeRegistry = NodeRegistry.getInstance();
        List availableQueueNameList = nodeRegistry.getNodeNames();
        // Sorts the list returned by the node registry in place, so that list must be modifiable.
        Collections.sort(availableQueueNameList);

        // A blank routing value is published as "", which replaces the raw value set earlier in
        // populateOutcomeAttributes.
        String outcomeRouting =
                !Text.isBlank(outcomeData.getOutcomeRouting()) ? outcomeData
                        .getOutcomeRouting() : "";
        request.setAttribute("selectedQueues", outcomeRouting);
        request.setAttribute("availableQueues", availableQueueNameList);
    }

    /**
     * Set up a new (empty) outcome.
     */
    private void newOutcome()
    {
        OutcomeData outcomeData = new OutcomeData();

        populateOutcomeAttributes(outcomeData);
        request.setAttribute("criteriaId", "");
    }

    /**
     * Display an existing outcome and its contents
     * 
     * @param outcomeId
     *        ID of the outcome to display
     */
    private void getOutcome(int outcomeId)
    {
        Outcome outcome = getOutcomeById(outcomeId);

        if (outcome == null)
        {
            throw new IllegalArgumentException("Couldn't find outcome with id "
                    + outcomeId);
        }

        OutcomeData outcomeData = convertToOutcomeData(outcome);

        populateOutcomeAttributes(outcomeData);
        request.setAttribute("outcomeRouting", outcomeData.getOutcomeRouting());
        request.setAttribute("outcomeId", outcomeId);
    }

    /**
     * Create and display the new outcome
     * 
     * @param outcomeData
     *        OutcomeData object that makes up the outcome
     */
    private void addOutcome(OutcomeData outcomeData)
    {
        Outcome outcomeObj =
                getOutcomeByName(request.getParameter("outcomeName"));
        // Names must be unique: a name already in use only adds the duplicate banner and resets
        // the page, and nothing is stored.
        if (outcomeObj != null)
        {
            addBannerMessage(DUPLICATE_ENTRY);
            newOutcome();
            return;
        }
        editOutcome(DEFAULT_INDEX, outcomeData);
    }

    /**
     * Update an existing outcome
     * 
     * @param outcomeId
     *        ID of the outcome to edit
     * @param outcomeData
     *        OutcomeData object that makes up the outcome
     */
    private void editOutcome(int outcomeId, OutcomeData outcomeData)
    {
        // Copies the listed request parameters onto the session OutcomeData, so the session object
        // is changed even when validation then fails.
        Codec.setFromRequest(outcomeData, request, outcomeFields);

        if (!validateOutcomeData(outcomeData))
        {
            // Validation messages are already in errors; the page is reset to a new outcome, which
            // also puts those errors on the request.
            newOutcome();
            return;
        }

        Outcome outcome = new Outcome();

        outcome.setOutcomeName(outcomeData.getOutcomeName());
        outcome.setOutcomeRouting(outcomeData.getOutcomeRouting());

        // OutcomeHeader
        OutcomeHeader outcomeHeader = new OutcomeHeader();
        try
        {
            // Copies every property with a matching name from the data to the header; a failed
            // copy aborts the save with an IllegalStateException.
            BeanUtils.copyProperties(outcomeHeader, outcomeData);
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Unable to map properties.", e);
        }
        outcomeHeader.setHostId(outcomeData.getHostId());
        outcome.setOutcomeHeader(outcomeHeader);

        // A negative id means insert, as in add and in an edit posted without outcomeId; 0 or
        // above updates that id.
        if (outcomeId < START_INDEX)
        {
            outcome.add();
            addBannerMessage(ITEM_ADDED);
        }
        else
        {
            outcome.setOutcomeId(outcomeId);
            outcome.update();
            addBannerMessage(ITEM_UPDATED);
        }
        // After a save the page shows an empty outcome, and the session data is replaced by a new
        // OutcomeData.
        newOutcome();
    }

    /**
     * 
     * Delete an outcome (only if not already assigned to an existing rule)
     * 
     * @param outcomeId
     *        the id of the outcome to delete
     * @param outcomeData
     *        the actual outcome data
     */
    private void deleteOutcome(int outcomeId, OutcomeData outcomeData)
    {
        Codec.setFromRequest(outcomeData, request, outcomeFields);

        // An outcome referenced by any rule is kept and only the in-use banner is added.
        Rules rule = getRulesByOutcomeId(outcomeId);
        if (rule != null)
        {
            addBannerMessage(ITEM_IN_USE);
        }
        else
        {
            Outcome outcome = new Outcome();
            outcome.setOutcomeId(outcomeId);
            outcome.delete();
            addBannerMessage(ITEM_DELETED);
        }
        newOutcome();
    }

    /**
     * Set up the attributes in the request/session to display the outcome page
     * 
     * @param outcomeData
     *        the data for the outcome object
     */
    private void populateOutcomeAttributes(OutcomeData outcomeData)
    {
        // The session copy is what getOutcomeData returns on the next request, so every path that
        // shows the page must call this.
        request.getSession().setAttribute("outcomeData", outcomeData);
        request.setAttribute("errors", errors);
        request.setAttribute("outcomeList", createOutcomeList());
        request.setAttribute("columnList", createColumnList());
        request.setAttribute("selectedQueues", outcomeData.getOutcomeRouting());
        setupQueueNames(request, outcomeData);
    }

    /**
     * Retrieve the OutcomeData from the session. If it is not present there,
     * only the add and new actions may go on; any other action fails.
     * 
     * @return {@link com.oblatro.mpm.rules.outcome.OutcomeData}
     */
    OutcomeData getOutcomeData()
    {
        String action = request.getParameter("action");
        OutcomeData outcomeData =
                (OutcomeData)request.getSession().getAttribute(
                        "outcomeData");

        // On add or new, a missing session outcome returns null; add with null then fails when
        // editOutcome copies request values into it.
        if (outcomeData == null
                && (!action.equals(ACTION_ADD_OUTCOME) && !action
                        .equals(ACTION_NEW_OUTCOME)))
        {
            throw new RuntimeException(
                    "outcome not found in session - please try again");
        }

        return outcomeData;
    }

    /**
     * Gets any rules that use a particular outcome
     * 
     * @param outcomeId
     *        the id of the outcome to search rules for
     * @return the rules attached to the outcome
     */
    private Rules getRulesByOutcomeId(int outcomeId)
    {
        QBERulesByOutcomeId qbe = new QBERulesByOutcomeId();
        qbe.setOutcomeId(outcomeId);

        return Rules.read(qbe);
    }

    private Outcome getOutcomeById(int outcomeId)
    {
        QBEOutcomeById qbe = new QBEOutcomeById();
        qbe.setOutcomeId(outcomeId);
        return Outcome.read(qbe);
    }
    
    private Outcome getOutcomeByName(String outcomeName)
    {
        QBEOutcomeByName qbe = new QBEOutcomeByName();
        qbe.setOutcomeName(outcomeName);
        return Outcome.read(qbe);
    }

    /**
     * Converts Outcome to OutcomeData
     * @param outcome
     * @return the converted outcome data
     */
    private OutcomeData convertToOutcomeData(Outcome outcome)
    {
        OutcomeData outcomeData = ExpressionTools.expressionToOutcomeData(outcome);
        
        return outcomeData;
    }

    /**
     * Validates only the outcome parent's fields
     * @param outcomeData
     * @return true if valid, false otherwise.
     */
    boolean validateOutcomeData(OutcomeData outcomeData)
    {
        ValidationHelper helper = new ValidationHelper(request, errors);
        helper.validateFields(outcomeData);
        // The result reflects every error in the shared list, not only the errors added by this
        // validation.
        return !errors.hasErrors();
    }


    /**
     * Returns a list of all outcomes (outcomeId and outcomeName)
     * 
     * @return the list
     */
    private List<Map> createOutcomeList()
    {
        List<Map> outcomeList = new ArrayList<Map>();

        for (Outcome outcome : new Outcome().selectAll())
        {
            Map<String, String> outcomeMap = new HashMap<String, String>();
            outcomeMap.put("outcomeId", Integer.toString(outcome.getOutcomeId()));
            outcomeMap.put("outcomeName", outcome.getOutcomeName());
            outcomeList.add(outcomeMap);
        }

        return outcomeList;
    }

    /**
     * Set up column names for list of all outcomes in sidebar
     * 
     * @return the column definitions
     */
    private List<Map> createColumnList()
    {
        List<Map> columnList = new ArrayList<Map>();
        // The id column is zero width and hidden: it is carried for selection but not shown in the
        // sidebar.
        columnList.add(createColumn("outcomeId", "0", false));
        columnList.add(createColumn("outcomeName", "auto", true));

        return columnList;
    }

    private Map<String, Object> createColumn(String name, String width,
            Boolean visible)
    {
        Map<String, Object> column = new HashMap<String, Object>();
        column.put("name", name);
        column.put("width", width);
        column.put("visible", visible);
        return column;
    }

    /**
     * Adds a banner message to ErrorList.
     * 
     * @param message
     */
    void addBannerMessage(String message)
    {
        // Success banners are added with index 0; the in-use and duplicate messages are added
        // without an index. MISSING_ENTRY adds nothing.
        switch (message)
        {
        case ITEM_ADDED:
            errors.addError("Success", "Item inserted.", START_INDEX);
            break;
        case ITEM_UPDATED:
            errors.addError("Success",
                    "The record has been successfully updated.", START_INDEX);
            break;
        case ITEM_DELETED:
            errors.addError("Success",
                    "The record has been successfully deleted.", START_INDEX);
            break;

        case ITEM_IN_USE:
            errors.addError("Invalid operation",
                    "The outcome is currently assigned to a rule and therefore cannot be deleted.");
            break;
        case DUPLICATE_ENTRY:
            errors.addError("Duplicate field", "There is already an outcome with this name");
            break;
        case MISSING_ENTRY:
        default:
            break;
        }
    }

}
