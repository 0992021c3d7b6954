/*
 * Renders a merged original-versus-current message as HTML table rows inside a JSP page, drawn as
 * a tree with connector images. doStartTag evaluates the tag attributes, loads the error-text
 * bundles, resets the error counter and passes the root MergedMessage to renderMessage.
 * renderMessage walks the elements: repeat blocks and nested merged messages call back into
 * renderMessage with a longer indent pattern, and each remaining field becomes one row with tree
 * cell, original tag and value, and current tag and value. The bundles, externalMessageType and
 * errorId are set in doStartTag and read while rendering, so rendering needs that setup to run
 * first.
 */
package com.oblatro.meridian.messagemanager.taglib;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.action.message.messagediff.MergedMessage;
import com.oblatro.meridian.messagemanager.action.message.messagediff.MessageDiffCount;
import com.oblatro.meridian.messagemanager.action.message.messagediff.MessageDiffElem;
import com.oblatro.meridian.messagemanager.action.message.messagediff.MessageDiffUtil;
import com.oblatro.meridian.messagemanager.action.message.messagediff.MessageMerger;
import com.oblatro.meridian.messagemanager.action.message.messagediff.RepeatBlockDiff;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;
import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

/**
 * This tag handles rendering of a MessageDiff containing 1 ExternalMessageDiff.
 */

public class ShowMessageDiffTag extends TagSupport {
    /** RCS version tag. */
    public static final String _revision =
            "$Id: ShowMessageDiffTag.java,v 1.3 2014-08-05 11:41:37 devuser Exp $";

    /** The logger object. */
    private static final Logger logger = Logger.getLogger(ShowMessageDiffTag.class);

    // Images for rounded nodes of tree view
    private static final String REPEATNODEIMG = "../images/message/roundnode/repeatNode.gif";
    /**
     * Node icon for a field row without an error; getFieldValueObject switches to the error
     * variant below when useErrorIcon is set.
     */
    private static final String SINGLENODEIMG = "../images/message/roundnode/singleNode.gif";
    private static final String SINGLENODEERRORIMG = "../images/message/roundnode/singleNodeError.gif";

    /**
     * Connector for the last child of a parent; getTreeImg picks it when isLast is true and
     * isFirst is false.
     */
    private static final String TREE_CORNER_GIF =
            "<img src='../images/message/blue2tree/corner.gif' align='top' />";

    private static final String TREE_SPLIT_GIF =
            "<img src='../images/message/blue2tree/split.gif' align='top' />";

    /**
     * Connector for the first of several siblings; it is also used after an inline nested message,
     * because displayMessageDiff returns true and resets isFirst.
     */
    private static final String TREE_SPLITFIRST_GIF =
            "<img src='../images/message/blue2tree/split_first.gif' align='top' />";

    /**
     * Drawn for each 'x' in the indent pattern, continuing an ancestor's line because that
     * ancestor still has later siblings.
     */
    private static final String TREE_VERT_GIF =
            "<img src='../images/message/blue2tree/vertline.gif' align='top' />";

    /**
     * Drawn for each '-' in the indent pattern, where the ancestor at that depth was the last
     * child and needs no continuing line.
     */
    private static final String TREE_SPACE_GIF =
            "<img src='../images/message/blue2tree/space.gif' align='top' />";

    /**
     * Connector for an only child, used when an element is both first and last.
     */
    private static final String TREE_UNIQUE_GIF =
            "<img src='../images/message/blue2tree/split_unique.gif' align='top' />";

    /** i18n path */
    private static final String SWIFT_VAL_ERROR_BUNDLE =
            "resources/i18n/swift/swiftValidationErrorCodes";

    /**
     * Holds the unevaluated attribute expression; evaluateExpressions turns it into the
     * censorFields boolean.
     */
    private String censorFieldsName = null;
    private String mergedMessageName = null;
    /**
     * Set first as the raw attribute expression and then replaced by its evaluated string; an "MT"
     * prefix switches repeat-block names off and forces nested messages into tree form.
     */
    private String externalMessageType = null;
    private boolean censorFields = false;
    /**
     * Root of the diff, evaluated in doStartTag and rendered in a single renderMessage call.
     */
    private MergedMessage mergedMessage = null;
    /**
     * Looked up with keys of the form "swift.<code>.<type>" and then "swift.<code>" when building
     * error text.
     */
    private ResourceBundle swiftErrorCodes;
    private ResourceBundle meridianErrorCodesShort;
    private ResourceBundle meridianErrorCodesLong;
    /**
     * Counter that makes each error toggle block's element id "E_<n>" unique on the page;
     * doStartTag sets it to 1 and each rendered error link adds one.
     */
    private long errorId;

    /**
     * A repeat block counts as empty only if every element is empty, checked recursively, so a
     * block with no elements is empty. A field is empty only when it has no value and a blank
     * error code, so a field with an error is still shown. Null and any other object give false.
     */
    boolean isEmptyField(final Object object) {
        boolean result = false;
        if (object instanceof RepeatBlock) {
            final RepeatBlock repeatBlock = (RepeatBlock) object;
            final Iterator it = repeatBlock.iterator();
            result = true;
            while (it.hasNext()) {
                // Stops at the first non-empty element, since a single one makes the whole block
                // non-empty.
                if (!isEmptyField(it.next())) {
                    result = false;
                    break;
                }
            }
        } else if (object != null && !(object instanceof RepeatBlock)
                && !(object instanceof Message) && object instanceof Field
                && ((Field) object).isEmpty() && Text.isBlank(((Field) object).getErrorCode())) {
            result = true;
        }
        return result;
    }

    // True only if the object is a field without a tag, i.e. a header field
    boolean isHeaderField(final Object object) {
        // Tests the "tag" attribute of the field's attributes, so an "@" tag, which
        // getFieldValueObject later shows as blank, still counts as tagged here.
        boolean result = false;
        if (object != null && !(object instanceof RepeatBlock) && !(object instanceof Message)
                && object instanceof Field && Text.isBlank(((Field) object).getFieldAttributes().tag)) {
            result = true;
        }
        return result;
    }

    /**
     * Builds the rows for one merged message level. showIndent has one character per ancestor
     * depth: 'x' where that ancestor has more siblings below and '-' where it was last. For
     * example "x-" draws a vertical line and then a space before this level's connector. Nested
     * content is rendered at showIndent plus one character.
     */
    String renderMessage(final MergedMessage mergedMessage, final boolean censorFields,
            String showIndent) {
        final StringBuffer sb = new StringBuffer();
        boolean isFirst = true;
        boolean isLast;
        String treeImg;
        String treeStyle;
        String className;
        MessageDiffCount msgDiffCount;
        MessageDiffCount.MessageDiffType diffType;
        MergedMessage mergedMsg;
        RepeatBlockDiff rbDiff;
        // These flags carry the deleted or cancelled state of the previous field row, so the
        // marker image appears only on the first row of a run of consecutive deleted or cancelled
        // fields.
        boolean wasDeletedOriginal = false;
        boolean wasCancelledOriginal = false;
        boolean wasDeletedCurrent = false;
        boolean wasCancelledCurrent = false;
        FieldVO fvo;
        FieldVO originalVO;
        FieldVO currentVO;

        // The indent length equals the nesting depth; the root call passes "" and gets no indent
        // images.
        final long indent = showIndent.length();
        final String indentImg = getIndentImg(showIndent, indent);
        final Iterator diffIter = mergedMessage.iterator();
        logger.debug("ShowMessageDiffTag.renderMessage : starting to iterate through "
                + "elements of MergedMessage...");
        String originalDisplayValue;
        String currentDisplayValue;

        while (diffIter.hasNext()) {
            final MessageDiffElem diffElem = (MessageDiffElem) diffIter.next();
            // isLast is decided before the element is drawn because it chooses both the connector
            // image and whether the child indent gets 'x' or '-'.
            isLast = !diffIter.hasNext();
            logger.debug("ShowMessageDiffTag.renderMessage : isLast = " + isLast);
            treeImg = getTreeImg(isFirst, isLast);
            treeStyle = getTreeStyle(showIndent, isLast);
            // Only the first element of a level uses the first-sibling connector, unless a nested
            // message expanded inline sets isFirst back.
            isFirst = false;

            Object currentElem = null;
            Object originalElem = diffElem.getOriginalElem();
            currentElem = diffElem.getCurrentElem();
            if (originalElem instanceof RepeatBlockDiff) {
                logger.debug("ShowMessageDiffTag.renderMessage : originalElem instanceof RepeatBlockDiff");
                rbDiff = (RepeatBlockDiff) originalElem;
                // The child indent gets '-' when this is the last element, so deeper rows draw no
                // line under a finished branch, and 'x' otherwise.
                displayRepeatBlockDiff(censorFields, showIndent + (isLast ? "-" : "x"), sb, treeImg,
                        indentImg, rbDiff);
            } else if (originalElem instanceof MergedMessage) {
                logger.debug("ShowMessageDiffTag.renderMessage : originalElem instanceof MessageDiff");
                mergedMsg = (MergedMessage) originalElem;
                // Takes the returned flag so the element after an expanded nested message is drawn
                // as a first sibling.
                isFirst = displayMessageDiff(censorFields, showIndent + (isLast ? "-" : "x"), sb,
                        treeImg, indentImg, isFirst, mergedMsg);
            } else {
                // Every element that is neither a repeat block diff nor a merged message is
                // treated as a field on both sides; either side may be null when the field exists
                // on one side only.
                msgDiffCount = diffElem.getDifference();
                diffType = msgDiffCount.getDiffType();
                className = getClassName(diffType);
                logger.debug("ShowMessageDiffTag.renderMessage : className='" + className + "'");
                logger.debug("ShowMessageDiffTag.renderMessage : originalElem not a "
                        + "RepeatBlockDiff nor a MessageDiff");

                Field attributeField = null;
                // The tree cell describes the current field when it exists and falls back to the
                // original, so a deleted field still shows its name.
                attributeField = (Field) (currentElem != null ? currentElem : originalElem);

                Field originalField = (Field) originalElem;
                Field currentField = (Field) currentElem;

                // Rows are left out only when both sides are empty; a null side is not empty, so
                // inserted or removed fields always produce a row.
                if (!(isEmptyField(originalField) && isEmptyField(currentField))) {
                    logger.debug("ShowMessageDiffTag.renderMessage : calling getFieldValueObject for attributeField");
                    // Error details go into the tree cell only when the current field exists; both
                    // side columns always request them.
                    fvo = getFieldValueObject(attributeField, currentElem == null ? false : true);

                    logger.debug("ShowMessageDiffTag.renderMessage : calling getFieldValueObject for originalField");
                    originalVO = getFieldValueObject(originalField, true);

                    logger.debug("ShowMessageDiffTag.renderMessage : calling getFieldValueObject for currentField");
                    currentVO = getFieldValueObject(currentField, true);

                    logger.debug("ShowMessageDiffTag.renderMessage : originalField field is "
                            + (originalField == null ? " " : " NOT ") + " NULL");

                    logger.debug("ShowMessageDiffTag.renderMessage : currentField field is "
                            + (currentField == null ? " " : " NOT ") + " NULL");

                    originalDisplayValue = MessageDiffUtil.getDisplayValue(originalField,
                            censorFields);
                    currentDisplayValue = MessageDiffUtil.getDisplayValue(currentField, censorFields);

                    logger.debug("ShowMessageDiffTag.renderMessage : originalDisplayValue = "
                            + originalDisplayValue);
                    logger.debug("ShowMessageDiffTag.renderMessage : currentDisplayValue = "
                            + currentDisplayValue);

                    // A deletedField class is added to the tree cell when the field shown there
                    // has IsDeleted or IsCancelled set to "true".
                    sb.append("<tr><td class='treecell "
                            + (fvo.isDeleted || fvo.isCancelled ? " deletedField" : "") + "'"
                            + treeStyle + ">");
                    sb.append("<div class='wrap1'>");
                    sb.append(indentImg + treeImg);
                    sb.append("<img src='" + fvo.nodeIcon + "' title = '" + escapeHtml(fvo.toolTipText)
                            + "' align='top' /> ");
                    sb.append("<span title = '" + escapeHtml(fvo.toolTipText) + "'>");
                    sb.append(fvo.containsValue ? "<b>" : "");
                    if (fvo.errorCode == null) {
                        sb.append(escapeHtml(fvo.displayName));
                    } else {
                        // Create hyperlink to error text
                        sb.append("<a href=\"#\" onclick=\"return toggleError('E_" + errorId
                                + "');\">");
                        sb.append("<span class='treeError'>");
                        sb.append(escapeHtml(fvo.displayName) + " <b>(" + escapeHtml(fvo.errorCode) + ")</b>");
                        sb.append("</span></a>");
                        sb.append("<div id=\"E_" + errorId + "\" style=\"display:none\"><br/>");
                        sb.append("<span class='treeError'>" + fvo.errorText + "</span>");
                        sb.append("</div>");

                        errorId++;
                    }
                    sb.append(fvo.containsValue ? "</b>" : "");
                    sb.append("</span>");
                    sb.append("</div></td>");
                    // Five cells per field row: tree, original tag, original value, current tag,
                    // current value. A null side yields a blank tag because FieldVO defaults
                    // tagName to "".
                    sb.append("<td class=\"" + className + "\">" + escapeHtml(originalVO.tagName) + "</td>");

                    final List list =
                            getSideBySideDisplay(originalDisplayValue, currentDisplayValue,
                                    originalVO, currentVO, wasCancelledOriginal, wasDeletedOriginal,
                                    wasCancelledCurrent, wasDeletedCurrent);

                    sb.append("<td style=\"word-wrap: break-word\" class=\"" + className + "\">");
                    // The marker is shown only when the previous row was not already cancelled (or
                    // deleted) on this side. Cancelled wins over deleted when both are set.
                    if (originalVO.isCancelled && !wasCancelledOriginal) {
                        sb.append("<img src=\"../images/message/cancelledField.gif\" align=\"right\">");
                    } else if (originalVO.isDeleted && !wasDeletedOriginal) {
                        sb.append("<img src=\"../images/message/deletedField.gif\" align=\"right\">");
                    }

                    // Index 0 of the list holds the original column table and index 1 the current
                    // column table.
                    sb.append(list.get(0));
                    sb.append("</td>");
                    sb.append("<td class=\"" + className + "\">" + escapeHtml(currentVO.tagName) + "</td>");
                    sb.append("<td style=\"word-wrap: break-word\" class=\"" + className + "\">");
                    if (currentVO.isCancelled && !wasCancelledCurrent) {
                        sb.append("<img src=\"../images/message/cancelledField.gif\" align=\"right\">");
                    } else if (currentVO.isDeleted && !wasDeletedCurrent) {
                        sb.append("<img src=\"../images/message/deletedField.gif\" align=\"right\">");
                    }

                    sb.append(list.get(1));
                    sb.append("</td>");
                    sb.append("</tr>\n");

                    // Recorded after the row is written so the next field row can compare against
                    // this one; rows skipped as empty do not update the flags.
                    wasDeletedOriginal = originalVO.isDeleted;
                    wasCancelledOriginal = originalVO.isCancelled;
                    wasDeletedCurrent = currentVO.isDeleted;
                    wasCancelledCurrent = currentVO.isCancelled;
                }
            }
        } // while loop ends
        logger.debug("ShowMessageDiffTag.renderMessage : Done iterating through elements of MergedMessage.");
        logger.debug("ShowMessageDiffTag.renderMessage : return string ='" + sb.toString() + "'");
        return sb.toString();
    }

    /**
     * Get a value object containing a view of the contents of a field.
     * @param field the Field.
     * @param originalFieldUsed true if error information should be included
     */
    private FieldVO getFieldValueObject(final Field field, final boolean originalFieldUsed) {
        final FieldVO fvo = new FieldVO();

        logger.debug("ShowMessageDiffTag.getFieldValueObject : start");
        if (field != null) {
            logger.debug("ShowMessageDiffTag.getFieldValueObject : field is NOT NULL");
            fvo.displayName = getDisplayName(field);
            fvo.isDeleted = getIsDeleted(field);
            fvo.isCancelled = getIsCancelled(field);

            logger.debug("ShowMessageDiffTag.getFieldValueObject : displayName = "
                    + fvo.displayName);
            logger.debug("ShowMessageDiffTag.getFieldValueObject : isDeleted = " + fvo.isDeleted);
            logger.debug("ShowMessageDiffTag.getFieldValueObject : isCancelled = "
                    + fvo.isCancelled);

            logger.debug("ShowMessageDiffTag.getFieldValueObject : setting toolTipText & useErrorIcon");
            // Check for custom text descriptions - both Field Name and Error Description.
            try {
                // A localized error description takes priority as the tooltip, and then the error
                // icon is used. Without one, the localized field description is used if present.
                if (field.getAttribute("LocalizedErrorDescription") != null && originalFieldUsed) {
                    fvo.toolTipText = field.getAttribute("LocalizedErrorDescription");
                }
                if (fvo.toolTipText != null && fvo.toolTipText.length() > 0) {
                    fvo.useErrorIcon = true;
                } else {
                    if (field.getAttribute("LocalizedFieldDescription") != null) {
                        fvo.toolTipText = field.getAttribute("LocalizedFieldDescription");
                    }
                }
            } catch (final MessageException mde) {
                // On a MessageException the display name becomes the tooltip, replacing anything
                // already set.
                fvo.toolTipText = fvo.displayName;
            }

            // Tooltips are never left null, because they are escaped and written into title
            // attributes.
            if (fvo.toolTipText == null) {
                fvo.toolTipText = "";
            }

            logger.debug("ShowMessageDiffTag.getFieldValueObject : setting ErrorText & ErrorCode");
            // Error text fallback chain, tried in this order:
            // "swift.<code>.<externalMessageType>", then "swift.<code>", then the long validation
            // bundle keyed by the bare code.
            if (originalFieldUsed) {
                fvo.errorCode = field.getErrorCode();
                if (!Text.isBlank(fvo.errorCode)) {
                    try {
                        fvo.errorText =
                                swiftErrorCodes.getString("swift." + fvo.errorCode + "."
                                        + externalMessageType);
                    } catch (final MissingResourceException me2) {
                        // Ignore
                    }
                    if (fvo.errorText == null) {
                        try {
                            fvo.errorText = swiftErrorCodes.getString("swift." + fvo.errorCode);
                        } catch (final MissingResourceException me2) {
                            // Ignore
                        }
                    }
                    if (fvo.errorText == null) {
                        try {
                            // The long text and the short code lookup "error.meridian.<code>"
                            // share one try, so if either is missing the generic message below
                            // replaces whatever text was already found.
                            fvo.errorText = meridianErrorCodesLong.getString(fvo.errorCode);
                            fvo.errorCode =
                                    meridianErrorCodesShort
                                            .getString("error.meridian." + fvo.errorCode);
                        } catch (final MissingResourceException me) {
                            fvo.errorText =
                                    "An unknown error has occurred on this field -- "
                                            + "refer to the SWIFT documentation";
                        }
                    }
                    // Any non-blank error code forces the error icon, even when no localized error
                    // description was present.
                    fvo.useErrorIcon = true;
                }
            }

            final FieldAttributes fieldAttributes = field.getFieldAttributes();

            logger.debug("ShowMessageDiffTag.getFieldValueObject : getting field value...");
            fvo.fieldValue = MessageDiffUtil.getFieldValue(field);

            logger.debug("ShowMessageDiffTag.getFieldValueObject : setting nodeIcon and tagName...");
            fvo.nodeIcon = fvo.useErrorIcon ? SINGLENODEERRORIMG : SINGLENODEIMG;
            // A null tag or the placeholder "@" both show as an empty tag column.
            fvo.tagName =
                    fieldAttributes.tag == null ? "" : fieldAttributes.tag.equals("@") ? ""
                            : fieldAttributes.tag;
        } else {
            logger.debug("ShowMessageDiffTag.getFieldValueObject : field is NULL");
        }

        logger.debug("ShowMessageDiffTag.getFieldValueObject : end");

        return fvo;
    }

    /**
     * Value object containing info required for rendering tree view node.
     */
    private class FieldVO {
        /**
         * Fields are filled by getFieldValueObject and read directly by renderMessage; defaults
         * stand for a side with no field.
         */
        String toolTipText = null;
        boolean useErrorIcon = false;
        Object fieldValue = null;
        boolean containsValue = false;
        String nodeIcon = null;
        String tagName = "";
        String errorCode = null;
        String errorText = null;
        String displayName = null;
        boolean isDeleted = false;
        boolean isCancelled = false;

        /**
         * Debug helper that prints every field of the value object to standard output.
         */
        @SuppressWarnings("unused")
        public void dump() {
            System.out.println("<<<<------ FieldVO.dump START----------");
            System.out.println("<<<<------ toolTipText=" + toolTipText);
            System.out.println("<<<<------ useErrorIcon=" + useErrorIcon);
            System.out.println("<<<<------ fieldValue=" + fieldValue);
            System.out.println("<<<<------ containsValue=" + containsValue);
            System.out.println("<<<<------ nodeIcon=" + nodeIcon);
            System.out.println("<<<<------ tagName=" + tagName);
            System.out.println("<<<<------ errorCode=" + errorCode);
            System.out.println("<<<<------ errorText=" + errorText);
            System.out.println("<<<<------ displayName=" + displayName);
            System.out.println("<<<<------ isDeleted=" + isDeleted);
            System.out.println("<<<<------ isCancelled=" + isCancelled);
            System.out.println("<<<<------ FieldVO.dump END ----------");
        }
    }

    /**
     * Compare 2 Strings to each other. Return a List containing 2 Strings, each representing a column in the final
     * display, with tags inserted to cause differences to be displayed with different background colours.
     */
    private List getSideBySideDisplay(final String leftString, final String rightString,
            final FieldVO originalVO, final FieldVO currentVO, final boolean wasCancelledOriginal,
            final boolean wasDeletedOriginal, final boolean wasCancelledCurrent,
            final boolean wasDeletedCurrent) {
        final List returnList = new ArrayList();
        String lineL;
        String lineR;
        int leftLength;
        int rightLength;
        int maxLen;
        MessageDiffCount.MessageDiffType diffType;
        String className;
        final StringBuffer sbLeft = new StringBuffer();
        final StringBuffer sbRight = new StringBuffer();
        String leftString2;
        String rightString2;

        // Italic spans are split into one span per line first, so splitting on "<br>" below does
        // not separate an opening tag from its closing tag.
        leftString2 = fixHtmlFormatting(leftString, "<i>", "</i>");
        rightString2 = fixHtmlFormatting(rightString, "<i>", "</i>");

        String strLeft = leftString2;
        if (strLeft == null) {
            strLeft = "";
        }

        String strRight = rightString2;
        if (strRight == null) {
            strRight = "";
        }

        // String.split drops trailing empty strings, so a value ending in "<br>" adds no extra
        // blank row.
        final String[] arLeft = strLeft.split("<br>");
        final String[] arRight = strRight.split("<br>");
        leftLength = arLeft.length;
        rightLength = arRight.length;

        maxLen = leftLength > rightLength ? leftLength : rightLength;

        sbLeft.append("<table width=\"100%\" style=\"border-collapse:collapse;border-style:none;\">");
        sbRight
                .append("<table width=\"100%\" style=\"border-collapse:collapse;border-style:none;\">");

        for (int i = 0; i < maxLen; i++) {
            lineL = i < leftLength ? arLeft[i] : null;
            lineR = i < rightLength ? arRight[i] : null;
            // Each row gets a class from the difference between that line pair alone, so unchanged
            // lines within a changed field keep getClassName's default class.
            diffType = MessageMerger.getDifference(lineL, lineR);
            className = getClassName(diffType);

            sbLeft.append("<tr><td class=\"" + className + "\">");
            // Blank lines are filled so the cell keeps its height and rows stay level across the
            // two columns.
            sbLeft.append(Text.isBlank(lineL) ? "&nbsp" : lineL);
            sbLeft.append("</td></tr>");
            sbRight.append("<tr><td class=\"" + className + "\">");
            sbRight.append(Text.isBlank(lineR) ? "&nbsp" : lineR);
            sbRight.append("</td></tr>");

        } // for loop ends

        sbLeft.append("</table>");
        sbRight.append("</table>");

        logger.debug("ShowMessageDiffTag.getSideBySideDisplay : sbLeft = " + sbLeft.toString());
        logger.debug("ShowMessageDiffTag.getSideBySideDisplay : sbRight = " + sbRight.toString());

        returnList.add(sbLeft.toString());
        returnList.add(sbRight.toString());

        return returnList;
    }

    /**
     * Wraps each line between startTag and endTag in its own pair of tags, so the formatting
     * survives splitting the text on "<br>". Returns the text unchanged if it cannot be fixed.
     */
    private String fixHtmlFormatting(final String text, final String startTag, final String endTag) {
        // Only the first start tag and the first end tag are handled. For example
        // "x<i>a<br>b</i>y" becomes "x<i>a</i><br><i>b</i>y". Empty pieces between consecutive
        // "<br>" stay unwrapped.
        if (text == null) {
            return text;
        }
        final int startTagLen = startTag.length();
        final int endTagLen = endTag.length();
        // If the start tag is missing, startPos is -1 and substring(0, -1) throws, so the catch
        // returns the text unchanged.
        final int startPos = text.indexOf(startTag);
        final int endPos = text.indexOf(endTag) + endTagLen;

        try {
            final String head = text.substring(0, startPos);
            final String tail = text.substring(endPos);
            final String tagScope = text.substring(startPos + startTagLen, endPos - endTagLen);
            final String[] splitText = tagScope.split("<br>");

            StringBuffer fixedTags = new StringBuffer();

            for (int i = 0; i < splitText.length; i++) {
                if (i > 0) {
                    fixedTags.append("<br>");
                }
                if (splitText[i].length() > 0) {
                    fixedTags.append(startTag);
                    fixedTags.append(splitText[i]);
                    fixedTags.append(endTag);
                } else {
                    fixedTags.append(splitText[i]);
                }
            }
            fixedTags.insert(0, head);
            fixedTags.append(tail);
            return fixedTags.toString();
        } catch (final Exception e) {
            return text;
        }
    }

    /**
     * Encodes plain text for inclusion in HTML content or quoted attribute values.
     */
    private static String escapeHtml(final String text) {
        // Encodes the five characters that can close a quoted attribute or start markup; single
        // quotes matter because the tag writes title attributes with single quotes.
        if (text == null) {
            return null;
        }
        final StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            switch (c) {
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '&': out.append("&amp;"); break;
            case '"': out.append("&quot;"); break;
            case '\'': out.append("&#39;"); break;
            default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Return the CSS class name which should be used to display a row in the message diff as a result of the diffType.
     */

    private String getClassName(final MessageDiffCount.MessageDiffType diffType) {
        // Any diff type other than INSERTED, DELETED or CHANGED maps to the empty class name, so
        // unchanged rows get no difference styling.
        String className = "";

        switch (diffType) {
        case INSERTED:
            className = "insert";
            break;
        case DELETED:
            className = "delete";
            break;
        case CHANGED:
            className = "modified";
            break;
        } // switch ends
        return className;
    }

    /**
     * Only the exact attribute value "true" counts; a missing attribute or a MessageException
     * gives false.
     */
    private boolean getIsCancelled(final Field field) {
        boolean isCancelled = false;
        if (field != null) {
            try {
                isCancelled = "true".equals(field.getAttribute("IsCancelled"));
            } catch (final MessageException e) {
            }
        }
        return isCancelled;
    }

    private boolean getIsDeleted(final Field field) {
        boolean isDeleted = false;
        if (field != null) {
            try {
                isDeleted = "true".equals(field.getAttribute("IsDeleted"));
            } catch (final MessageException e) {
            }
        }
        return isDeleted;
    }

    /**
     * Makes one image per indent character, a vertical line for 'x' and a space for anything else.
     * For example "x-x" gives line, space, line.
     */
    private String getIndentImg(final String showIndent, final long indent) {
        String indentImg = "";
        logger.debug("ShowMessageDiffTag.getIndentImg : showIndent='" + showIndent + "'");
        logger.debug("ShowMessageDiffTag.getIndentImg : indent=" + indent);
        for (int j = 0; j < indent; j++) {
            indentImg +=
                    (showIndent.charAt(j) == 'x' ? TREE_VERT_GIF : TREE_SPACE_GIF);
        }
        logger.debug("ShowMessageDiffTag.getIndentImg : returning indentImg ='" + indentImg + "'");
        return indentImg;
    }

    /**
     * Names a background image after the indent pattern plus 'x' when more siblings follow, so the
     * vertical line continues down the cell. For example showIndent "x-", not last, gives
     * "bg-x-x.gif". A last element at the root gives "", and no style attribute is written.
     */
    private String getTreeStyle(final String showIndent, final boolean isLast) {
        String treeStyle = showIndent;
        treeStyle += (isLast ? "" : "x");
        if (!treeStyle.equals("")) {
            treeStyle =
                    " style='background-image: url(../images/message/blue2tree/bg-" + treeStyle
                            + ".gif);'";
        }
        return treeStyle;
    }

    /**
     * Four connector cases: only child, first of several, last of several, and middle. The order
     * of the checks matters because the combined case has to be tested first.
     */
    private String getTreeImg(final boolean isFirst, final boolean isLast) {
        String treeImg;
        if (isFirst && isLast) {
            // If both first and last
            treeImg = TREE_UNIQUE_GIF;
        } else if (isFirst) {
            // If first
            treeImg = TREE_SPLITFIRST_GIF;
        } else if (isLast) {
            // If last
            treeImg = TREE_CORNER_GIF;
        } else {
            // Else neither
            treeImg = TREE_SPLIT_GIF;
        }
        return treeImg;
    }

    /**
     * Priority rises in this order: field name, then non-blank "Description" metadata, then a
     * non-blank "LocalizedFieldName" attribute. A MessageException keeps whatever name was chosen
     * before it.
     */
    private String getDisplayName(final Field field) {
        String displayName = "";
        if (field != null) {
            displayName = field.getFieldName();
            try {
                String localisedName =
                        field.containsMetaData("Description") ? field
                                .getMetaData("Description") : null;
                if (!Text.isBlank(localisedName)) {
                    displayName = localisedName;
                }
                localisedName =
                        field.getAttribute("LocalizedFieldName") != null ? field
                                .getAttribute("LocalizedFieldName") : null;

                if (!Text.isBlank(localisedName)) {
                    displayName = localisedName;
                }
            } catch (final MessageException me) {
                // Ignore
            }
        }
        return displayName;
    }

    /**
     * A nested message is expanded recursively as a subtree when the type starts with "MT" or its
     * raw string is null, blank or starts with a newline. Otherwise it is shown as one row holding
     * its escaped raw text. It returns true after an expansion and the incoming isFirst otherwise.
     */
    private boolean displayMessageDiff(final boolean censorFields, final String showIndent,
            final StringBuffer sb, final String treeImg, final String indentImg,
            boolean isFirst, final MergedMessage msgDiff) {
        // Message diff
        String msgString;
        logger.debug("ShowMessageDiffTag.displayMessageDiff : start");
        try {
            // Do raw output of messages
            msgString = msgDiff.getString(true);
            // The "MT" check comes first, so MT messages are always expanded whatever their raw
            // string holds.
            if (externalMessageType.startsWith("MT") || msgString == null
                    || msgString.trim().length() <= 0 || msgString.startsWith("\n")) {
                logger.debug("ShowMessageDiffTag.displayMessageDiff : about to call "
                        + "renderMessage...");
                sb.append(renderMessage(msgDiff, censorFields, showIndent));
                isFirst = true;
            } else {
                sb.append("<tr>");
                sb.append("<td>");
                sb.append(indentImg + treeImg);
                sb.append("<img src='" + REPEATNODEIMG + "' align='top' /> ");
                sb.append("</td>");
                sb.append("<td></td>");
                sb.append("<td>" + escapeHtml(msgString) + "</td>");
                sb.append("</tr>");
            }
        } catch (final Exception e) {
            // Any failure while rendering the nested message is logged only; the rows already
            // appended to sb remain and the page continues.
            logger.error(e.getMessage());
        }
        logger.debug("ShowMessageDiffTag.displayMessageDiff : end");
        return isFirst;
    }

    /**
     * Writes a header row with the repeat icon, adding the block name only for non-MT types. Each
     * element is then rendered as a merged message at the already extended indent. The header row
     * counts as this level's entry, so every element uses the same indent pattern.
     */
    private void displayRepeatBlockDiff(final boolean censorFields, final String showIndent,
            final StringBuffer sb, final String treeImg, final String indentImg,
            final RepeatBlockDiff rbDiff) {
        logger.debug("ShowMessageDiffTag.displayRepeatBlockDiff : start");

        // RepeatBlockDiff
        sb.append("<tr><td>");
        sb.append(indentImg + treeImg);
        sb.append("<img src='" + REPEATNODEIMG + "' align='top' /> ");
        if (!externalMessageType.startsWith("MT")) {
            sb.append(escapeHtml(rbDiff.getRepeatBlockName()));
        }
        sb.append("</td>");
        sb.append("<td></td>");
        sb.append("<td></td>");
        sb.append("</tr>");
        logger.debug("ShowMessageDiffTag.displayRepeatBlockDiff : iterating through "
                + "RepeatBlockDiff elements...");

        Iterator rbIter = rbDiff.iterator();
        while (rbIter.hasNext()) {
            logger.debug("ShowMessageDiffTag.displayRepeatBlockDiff : inside RepeatBlockDiff "
                    + "iteration.");
            // Each element of the repeat block diff is expected to be a MergedMessage; each one
            // restarts its own first and last connector logic inside renderMessage.
            final MergedMessage msgDiff = (MergedMessage) rbIter.next();
            logger.debug("ShowMessageDiffTag.displayRepeatBlockDiff : calling renderMessage...");
            sb.append(renderMessage(msgDiff, censorFields, showIndent));
        }
        logger.debug("ShowMessageDiffTag.displayRepeatBlockDiff : end");

    }

    /**
     * Name of attribute containing boolean indicating whether to show original data or show asterixes.
     */
    public void setCensorFieldsName(final String censorFieldsName) {
        this.censorFieldsName = censorFieldsName;
    }

    /**
     * Name of attribute contain MessageDiff to render.
     */
    public void setMergedMessageName(final String mergedMessageName) {
        this.mergedMessageName = mergedMessageName;
    }

    /**
     * Values for mandatory attributes.
     */
    public String getCensorFieldsName() {
        return censorFieldsName;
    }

    /**
     * Values for mandatory attributes.
     */
    public String getMergedMessageName() {
        return mergedMessageName;
    }

    /** @param externalMessageType External Message Type */
    public void setExternalMessageType(final String externalMessageType) {
        this.externalMessageType = externalMessageType;
    }

    /**
     * Method to get external message type.
     * @return A String containing the external message type.
     */
    public String getExternalMessageType() {
        return externalMessageType;
    }

    /**
     * Method to evaluate the expressions.
     * @throws JspException The exception to be thrown.
     */
    private void evaluateExpressions() throws JspException {
        // Each attribute string is evaluated as an expression against the page context into its
        // target type. A null result raises NullAttributeException, which is wrapped in a
        // JspException so the page reports it.
        try {
            this.censorFields =
                    (Boolean) ExpressionUtil.evalNotNull("showMessageDiff", "censorFieldsName",
                            censorFieldsName, Boolean.class, this, pageContext);
            this.mergedMessage =
                    (MergedMessage) ExpressionUtil.evalNotNull("showMessageDiff",
                            "mergedMessageName", mergedMessageName, MergedMessage.class, this,
                            pageContext);
            // Overwrites the attribute expression with its evaluated value, which the rendering
            // methods read from this field.
            this.externalMessageType =
                    (String) ExpressionUtil.evalNotNull("showMessage", "externalMessageType",
                            externalMessageType, String.class, this, pageContext);
        } catch (final NullAttributeException ex) {
            throw new JspException(ex);
        }
    }

    /**
     * Renders the merged message diff to the page.
     * @return int
     */
    @Override
    public int doStartTag() throws JspException {
        // Expressions must be evaluated before rendering because renderMessage reads
        // mergedMessage, censorFields and externalMessageType.
        evaluateExpressions();
        final User user = (User) pageContext.getSession().getAttribute("user");
        // The session's "user" attribute selects the application configuration and the
        // locale-specific "error" bundle used for short error codes.
        final AppConfig appConfig = AppConfig.getAppConfig(user);
        appConfig.getRepositoryInstanceFacade();

        // All three bundles must be loaded before rendering, because getFieldValueObject reads
        // them for every field that has an error code.
        swiftErrorCodes = getSwiftErrorCodes();
        meridianErrorCodesShort = AppConfig.getBundle("error", user);
        meridianErrorCodesLong = ResourceBundle.getBundle("validationErrorText");

        // Resetting the counter on each start keeps the "E_<n>" ids unique within one rendering of
        // the tag.
        errorId = 1L;

        try {
            final JspWriter out = pageContext.getOut();

            // The root level starts with an empty indent, so top-level rows have no indent images.
            out.print(renderMessage(mergedMessage, censorFields, ""));
        } catch (final IOException e) {
        }
        // Returning SKIP_BODY means the tag body is never evaluated; all output comes from
        // renderMessage.
        return SKIP_BODY;
    }

    /**
     * DoEndTag.
     * @return int
     */
    @Override
    public int doEndTag() {
        return 0;
    }

    /**
     * getResourceBundle.
     * @return ResourceBundle
     */
    private ResourceBundle getSwiftErrorCodes() {
        // Loads the bundle by its fixed base name for the default locale; ResourceBundle.getBundle
        // throws MissingResourceException if no such bundle exists.
        final ResourceBundle swiftErrorCodes =
                ResourceBundle.getBundle(SWIFT_VAL_ERROR_BUNDLE);
        return swiftErrorCodes;
    }
}
