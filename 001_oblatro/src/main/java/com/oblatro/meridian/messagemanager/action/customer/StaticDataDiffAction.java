/*
 * Builds an HTML side-by-side line diff between the live version of a static-data record and its
 * pending version, for display on a JSP. The pending entry is loaded by `staticDataId` through the
 * facade, and a missing entry sends the request to the "error" forward. When the entry's action is
 * "A", the existing live row or rows are fetched and rendered as an XML image holding only known
 * columns. Any other action is compared against a bare `staticdata` skeleton instead. The pending
 * image from the entry's `dataField` is then re-rendered the same way for its table kind. Both
 * images are split into lines, diffed by `DifferenceResults`, given a header row and placed on the
 * request for the "success" forward.
 */
package com.oblatro.meridian.messagemanager.action.customer;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.action.message.data.DifferenceResults;
import com.oblatro.meridian.messagemanager.data.RepositoryQueueActionVO;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.ejb.StaticDataAuditHelper;
import com.oblatro.meridian.messagemanager.ejb.StaticDataHelper;
import com.oblatro.meridian.messagemanager.util.staticdata.RepositoryQueueActionXmlToVOConverter;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.CodeTable;
import com.oblatro.meridian.util.xml.XMLtoMapConverter;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

@Controller
public class StaticDataDiffAction extends Action {

    /**
     * Used both to build the XML skeletons and to split images, so each line appended with it
     * becomes one diff line.
     */
    private static final String NEW_LINE = "\n";

    /**
     * Columns kept from a live template row; row keys are matched to these ignoring case, and the
     * kept value is stored under the spelling given here.
     */
    private static String TEMPLATE_COLUMN_NAMES = "templateName,templateId,roleName,meridianMessageType,lockData,defaultMessage";

    /**
     * Columns kept from each live queue-action row, matched the same case-insensitive way as the
     * template columns.
     */
    private static String QUEUEACTION_COLUMN_NAMES = "queueName,actionName,actionCount,authenticateAction,limitBasedAction";

    /**
     * Reads the request parameters, builds the live side (`liveLines`) and then the pending side
     * (`pendingLines`), and publishes the rendered diff together with the values the page needs to
     * redraw its buttons.
     */
    @Override
    @SuppressWarnings("unchecked")
    public ActionForward execute(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request,
            final HttpServletResponse response) throws Exception {

        HttpSession session = request.getSession();
        User user = (User) session.getAttribute("user");
        ErrorList errors = new ErrorList();
        AppConfig appConfig = AppConfig.getAppConfig(user);
        MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
        String staticDataId = request.getParameter("staticDataId");
        String codeTableId = request.getParameter("codetableName");
        String showButtons = request.getParameter("showButtons");
        String codeTableType = request.getParameter("codeTableType");
        boolean showError = false;

        // A blank value becomes "false" so both the error path and `Boolean.valueOf` at the end
        // get a defined string.
        if (Text.isBlank(showButtons)) {
            showButtons = "false";
        }

        // A null result means no pending entry exists for this id any more, which is reported to
        // the user as a concurrent authorise or reject.
        Map record = mmFacade.getPendingRecord(user, staticDataId);

        if (record == null) {
            errors.addError("Error", "The record has already been authorized/rejected by another user.", 2);
            request.setAttribute("errors", errors);
            request.setAttribute("showError", true);
            request.setAttribute("showButtons", showButtons);
            return mapping.findForward("error");
        }

        String[] liveLines = null;
        String codeTabId = (String) record.get("codeTabId");
        // A `codetableName` request parameter takes precedence over the entry's `codeTabId`;
        // branch selection below still uses `codeTabId`, while image rendering and the cache
        // lookup use `codeTableId`.
        if (Text.isBlank(codeTableId)) {
            codeTableId = codeTabId;
        }
        String action = (String) record.get("action");
        List liveRecord = new ArrayList();
        RepositoryQueueActionVO repQAVO = null;
        // Live data is fetched only for action "A"; for any other action the live side is an empty
        // skeleton, so every pending line shows as different.
        if (!Text.isBlank(action) && action.equals("A")) {
            String liveRecordXMLImage = "";
            // The stored record key string is parsed into the key map used for every live lookup
            // below.
            Map recordKeys = StaticDataHelper.extractRecord((String) record.get("recordKey"));

                // Template branch: only the first returned row is used.
                if (codeTabId.equals("template")) {
                    liveRecord = mmFacade.getExistingRecord(user, "template", recordKeys);
                    if (liveRecord != null && !liveRecord.isEmpty()) {
                        Iterator iter = liveRecord.iterator();
                        if (iter.hasNext()) {
                            Map row = (Map) iter.next();
                            Map mapRecords = new HashMap();
                            Set rowSet = row.keySet();
                            // For each row key, every template column is tried, e.g. a row key
                            // "TEMPLATENAME" is stored as "templateName"; keys not in the list are
                            // dropped.
                            for (Object rowSetKey : rowSet.toArray()) {
                                for (String column : TEMPLATE_COLUMN_NAMES.split(",")) {
                                    if (rowSetKey != null && column.equalsIgnoreCase(rowSetKey.toString())) {
                                        mapRecords.put(column, row.get(rowSetKey));
                                    }
                                }
                            }
                            if (mapRecords != null && !mapRecords.isEmpty()) {
                                liveRecordXMLImage = StaticDataAuditHelper.createImage(user, mapRecords, codeTableId, null, true);
                            }
                            // The same conversion is applied to the pending template image further
                            // down, so both sides are formatted alike before diffing.
                            liveRecordXMLImage = StaticDataHelper.convertMap(liveRecordXMLImage, user);
                        }

                        liveLines = getSideToCompare(liveRecordXMLImage);
                    }
                } else if (codeTabId.equals("assignQueueAction")) {
                    // Queue actions can span several rows, so every returned row is kept, each
                    // reduced to the queue-action columns.
                    liveRecord = mmFacade.getExistingRecord(user, "repositoryQueueAction", recordKeys);
                    if (liveRecord != null && !liveRecord.isEmpty()) {
                        Iterator iter = liveRecord.iterator();
                        List lRecord = new ArrayList();
                        while (iter.hasNext()) {
                            Map row = (Map) iter.next();
                            Map mapRecords = new HashMap();
                            Set rowSet = row.keySet();
                            for (Object rowSetKey : rowSet.toArray()) {
                                for (String column : QUEUEACTION_COLUMN_NAMES.split(",")) {
                                    if (rowSetKey != null && column.equalsIgnoreCase(rowSetKey.toString())) {
                                        mapRecords.put(column, row.get(rowSetKey));
                                    }
                                }
                            }
                            lRecord.add(mapRecords);
                        }
                        if (lRecord != null && !lRecord.isEmpty()) {
                            // The three configured system action names are joined with commas and
                            // split again into a list; the pending side builds the same list so
                            // both images treat these actions alike.
                            String systemActions = appConfig.getProperty("repository.deleteAction") + ","
                                    + appConfig.getProperty("repository.repairAction") + "," + appConfig.getProperty("repository.createAction");
                            List<String> systemActionsList = Arrays.asList(systemActions.split(","));
                            repQAVO = new RepositoryQueueActionVO(lRecord, systemActionsList);
                            liveRecordXMLImage = repQAVO.createImage(false);
                        }
                    } else {
                        // With no live rows, the skeleton still names the queue from the record
                        // key and holds an empty actions element, so the pending actions line up
                        // against the same queue.
                        StringBuilder builder = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
                        builder.append(NEW_LINE);
                        builder.append("<staticdata>");
                        builder.append(NEW_LINE);
                        builder.append("<queuename>").append(recordKeys.get("queueName")).append("</queuename>").append(NEW_LINE);
                        builder.append("<actions>").append(NEW_LINE);
                        builder.append("</actions>").append(NEW_LINE);
                        builder.append("</staticdata>");
                        liveRecordXMLImage = builder.toString();
                    }

                    liveLines = getSideToCompare(liveRecordXMLImage);
                } else {
                    // Definitions for other tables come from the cached "codeTables" map, falling
                    // back to the "systemControlData" cache when the id is not found there.
                    String cacheDefinitions = "codeTables";
                    Map codeTables = (Map) appConfig.getCachedData(cacheDefinitions);
                    if (codeTables == null) {
                        throw new IllegalStateException("Code table definitions not found");
                    }

                    CodeTable codeTable = (CodeTable) codeTables.get(codeTableId);

                    if (codeTable == null) {
                        cacheDefinitions = "systemControlData";
                        codeTables = (Map) appConfig.getCachedData(cacheDefinitions);
                        codeTable = (CodeTable) codeTables.get(codeTableId);
                    }

                    // The table name drives the live lookup, and the parsed column list plus the
                    // optional `pageBy` column decide which row values reach the image.
                    String codeTableName = codeTable.getTable();
                    String pageBy = codeTable.getPageBy();
                    List<String> codeTableColumnList = Text.parseCsv(codeTable.getColumnNames());

                    liveRecord = mmFacade.getExistingRecord(user, codeTableName, recordKeys);
                    if (liveRecord != null && !liveRecord.isEmpty()) {
                        Iterator iter = liveRecord.iterator();
                        if (iter.hasNext()) {
                            Map row = (Map) iter.next();
                            Map mapRecords = new HashMap();
                            Set rowSet = row.keySet();
                            for (Object rowSetKey : rowSet.toArray()) {
                                for (String column : codeTableColumnList) {
                                    if (rowSetKey != null && column.equalsIgnoreCase(rowSetKey.toString())) {
                                        mapRecords.put(column, row.get(rowSetKey));
                                    }
                                }

                                // The `pageBy` column is kept even when it is not in the
                                // definition's column list.
                                if (!Text.isBlank(pageBy)) {
                                    if (pageBy.equalsIgnoreCase(rowSetKey.toString())) {
                                        mapRecords.put(pageBy, row.get(rowSetKey));
                                    }
                                }
                            }

                            if (mapRecords != null && !mapRecords.isEmpty()) {
                                liveRecordXMLImage = StaticDataAuditHelper.createImage(user, mapRecords, codeTableId, null);
                            }
                        }

                        liveLines = getSideToCompare(liveRecordXMLImage);

                    }
                }
        } else {
            // Skeleton holding only an empty `staticdata` element, used as the live side for
            // actions other than "A".
            StringBuilder builder = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
            builder.append(NEW_LINE);
            builder.append("<staticdata>");
            builder.append(NEW_LINE);
            builder.append("</staticdata>");
            String dummyRecordImage = builder.toString();
            liveLines = getSideToCompare(dummyRecordImage);
        }

        // `dataField` holds the pending XML image; it is rendered below according to the entry's
        // `codeTabId`, mirroring the live-side branches.
        String pendingImage = record.get("dataField").toString();

        if (codeTabId.equals("template")) {
            pendingImage = StaticDataHelper.convertMap(pendingImage, user);
        } else if (codeTabId.equals("stdSettlementInst")) {
            XMLtoMapConverter xmlConverter = new XMLtoMapConverter(true, "staticdata");
            Map convertedMap = xmlConverter.convert(pendingImage, true, "staticdata");
            Set convertedMapSet = convertedMap.keySet();
            Map displayMap = new HashMap();

            if (liveRecord != null && !liveRecord.isEmpty()) {
                Iterator iter = liveRecord.iterator();
                if (iter.hasNext()) {
                    Map row = (Map) iter.next();
                    Set rowSet = row.keySet();
                    for (Object rowSetKey : rowSet.toArray()) {
                        for (Object convertedMapSetKey : convertedMapSet.toArray()) {
                            if (rowSetKey != null && convertedMapSetKey.toString().equalsIgnoreCase(rowSetKey.toString())) {
                                displayMap.put(convertedMapSetKey, convertedMap.get(convertedMapSetKey));
                            }
                        }
                    }
                    if (displayMap != null && !displayMap.isEmpty()) {
                        pendingImage = StaticDataAuditHelper.createImage(user, displayMap, codeTableId, null);
                    }
                }
            }
        } else if (codeTabId.equals("assignQueueAction")) {
            // The pending queue-action XML is parsed into a value object; if parsing yields null
            // the raw XML is diffed unchanged.
            RepositoryQueueActionVO repVO = RepositoryQueueActionXmlToVOConverter.convert(pendingImage);

            if (repVO != null) {
                String systemActions = appConfig.getProperty("repository.deleteAction") + ","
                        + appConfig.getProperty("repository.repairAction") + "," + appConfig.getProperty("repository.createAction");
                List<String> systemActionsList = Arrays.asList(systemActions.split(","));
                repVO.setSystemActionsList(systemActionsList);

                pendingImage = repVO.createImage(false);
            }
        } else {
            // Generic tables: when a live row exists, the converted map is narrowed to keys shared
            // with it; otherwise every converted key is rendered.
            XMLtoMapConverter xmlConverter = new XMLtoMapConverter(true, "staticdata");
            Map convertedMap = xmlConverter.convert(pendingImage, true, "staticdata");

            if (liveRecord != null && !liveRecord.isEmpty()) {
                Set convertedMapSet = convertedMap.keySet();
                Map displayMap = new HashMap();
                Iterator iter = liveRecord.iterator();
                if (iter.hasNext()) {
                    Map row = (Map) iter.next();
                    Set rowSet = row.keySet();
                    for (Object rowSetKey : rowSet.toArray()) {
                        for (Object convertedMapSetKey : convertedMapSet.toArray()) {
                            if (rowSetKey != null && convertedMapSetKey.toString().equalsIgnoreCase(rowSetKey.toString())) {
                                displayMap.put(convertedMapSetKey, convertedMap.get(convertedMapSetKey));
                            }
                        }
                    }
                    convertedMap = displayMap;
                }
            }

            // If the narrowing leaves no keys, the raw pending XML stays as the pending image.
            if (convertedMap != null && !convertedMap.isEmpty()) {
                pendingImage = StaticDataAuditHelper.createImage(user, convertedMap, codeTableId, null);
            }
        }

        String[] pendingLines = getSideToCompare(pendingImage);

        CharArrayWriter writer = new CharArrayWriter();
        DifferenceResults diffResults = null;
        // For action "D" the argument order is swapped, with the pending lines passed first and
        // the live lines second.
        if (action.equals("D")) {
            diffResults = new DifferenceResults(pendingLines, liveLines);
        } else {
            diffResults = new DifferenceResults(liveLines, pendingLines);
        }

        diffResults.setOutput(writer);
        diffResults.render();
        // The header row labels the two diff columns, and it is prepended because `render` writes
        // only the diff rows.
        String tableHeader = "<tr height=\"10px\" ><td  align=\"center\">LIVE RECORD</td><td align=\"center\">PENDING RECORD</td></tr>";
        String output = writer.toString();

        output = tableHeader + output;

        request.setAttribute("codeTableType", codeTableType);
        request.setAttribute("codeTableId", codeTableId);
        request.setAttribute("diffOutput", output);
        request.setAttribute("staticDataId", staticDataId);
        // Any value other than "true" (ignoring case) becomes false here.
        request.setAttribute("showButtons", Boolean.valueOf(showButtons));
        request.setAttribute("showError", false);

        return mapping.findForward("success");
    }

    /**
     * Splits an image into lines: the pattern is an escaped newline character, which matches a
     * single newline; trailing empty lines are dropped, and an empty image yields one empty line.
     */
    private String[] getSideToCompare(String staticDataAuditImage) {
        String[] sideToCompare = staticDataAuditImage.split("\\" + NEW_LINE);
        return sideToCompare;
    }
}
