/*
 * Handles the condition-level actions of the criteria editor. It reads the condition index from
 * the request, then gets, adds, edits or deletes one condition in the criteria data rebuilt from
 * the request, and publishes the result as request attributes. Add is an edit with index -1, which
 * appends instead of replacing. Nothing here writes to storage. Every action except get adds a
 * 'Save Changes' banner.
 */
package com.oblatro.meridian.messagemanager.action.customer.criteria;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.criteria.ConditionData;
import com.oblatro.meridian.messagemanager.criteria.CriteriaData;
import com.oblatro.meridian.security.User;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Condition specific action processing methods.
 */
public class ConditionActionsManager extends AbstractActionsManager {

    private static final String ACTION_GET_CONDITION = "getCondition";
    private static final String ACTION_ADD_CONDITION = "addCondition";
    private static final String ACTION_EDIT_CONDITION = "editCondition";
    private static final String ACTION_DELETE_CONDITION = "deleteCondition";

    ConditionActionsManager(final HttpServletRequest request) {
        super(request, new ErrorList());
    }

    @Override
    public void performAction(final String action) {

        final String conditionIndexStr = request.getParameter("conditionIndex");
        // A blank or missing conditionIndex becomes -1, which edit treats as append. A non-numeric
        // value throws NumberFormatException.
        final int conditionIndex = !Text.isBlank(conditionIndexStr) ? Integer.parseInt(conditionIndexStr) : -1;

        final CriteriaData criteriaData = getCriteriaData();
        // An empty condition tied to the criteria. Add and edit fill it from the request, and get
        // replaces it with the stored entry.
        ConditionData conditionData = new ConditionData(criteriaData);

        setRadioButtonAttributes();

        // Get only reads, so it is the one action that skips the save banner.
        boolean saveRequired = true;
        switch (action) {
            case ACTION_GET_CONDITION:
                conditionData = get(conditionIndex, criteriaData);
                saveRequired = false;
                break;
            case ACTION_ADD_CONDITION:
                conditionData = add(criteriaData, conditionData);
                break;
            case ACTION_EDIT_CONDITION:
                conditionData = edit(conditionIndex, criteriaData, conditionData);
                break;
            case ACTION_DELETE_CONDITION:
                delete(conditionIndex, criteriaData);
                break;
            default:
                throw new IllegalArgumentException("Action '" + action + "' is not allowed.");
        }

        if (saveRequired) {
            addBannerMessage("Save Changes");
        }

        // Runs after the switch so the page shows the criteria and the returned condition. After a
        // successful add or edit, that condition is a fresh blank one, which clears the form.
        populateCriteriaAttributes(criteriaData, conditionData);
        final String criteriaId = request.getParameter("criteriaId");
        request.setAttribute("criteriaId", criteriaId);
    }

    private ConditionData get(final int conditionIndex, final CriteriaData criteriaData) {
        // Refreshes the criteria fields from the request before reading the condition at the given
        // index. The index is also stored as a request attribute for the page.
        Codec.setFromRequest(criteriaData, request, criteriaFields);
        request.setAttribute("conditionIndex", conditionIndex);
        return criteriaData.getConditions().get(conditionIndex);
    }

    private ConditionData add(final CriteriaData criteriaData, final ConditionData conditionData) {
        return edit(-1, criteriaData, conditionData);
    }

    /**
     * Binds the criteria and the condition from the request and validates both. On failure it
     * returns the filled-in condition so the form keeps the user's input. A blank condition leaves
     * the list unchanged. Otherwise the date value is set from the session user and userConfig,
     * and the condition is appended when the index is negative or replaces that entry; for
     * example, index 2 overwrites the third condition.
     */
    private ConditionData edit(final int conditionIndex, final CriteriaData criteriaData,
        final ConditionData conditionData) {

        Codec.setFromRequest(criteriaData, request, criteriaFields);
        Codec.setFromRequest(conditionData, request);
        final boolean isValidQueryData = validateCriteriaData(criteriaData, conditionData);
        if (!isValidQueryData) {
            return conditionData;
        }

        final boolean isConditionBlank = isConditionBlank(conditionData);

        if (!isConditionBlank) {

            final HttpSession session = request.getSession();
            conditionData.setDateValue((User) session.getAttribute("user"),
                (Map) session.getAttribute("userConfig"));

            if (conditionIndex < 0) {
                criteriaData.addCondition(conditionData);
            } else {
                criteriaData.getConditions().set(conditionIndex, conditionData);
            }
        }

        return new ConditionData(criteriaData);
    }

    private void delete(final int conditionIndex, final CriteriaData criteriaData) {
        Codec.setFromRequest(criteriaData, request, criteriaFields);
        // Removes by position, so the conditions after it move down one index.
        criteriaData.getConditions().remove(conditionIndex);
    }
}
