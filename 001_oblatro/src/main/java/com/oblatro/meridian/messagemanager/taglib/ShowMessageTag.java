package com.oblatro.meridian.messagemanager.taglib;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.message.fed.impl.FedMessageImpl;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.format.FormatUtils;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;
import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

/**
 * This displays an entire message's field tree, including child fields, as HTML table rows. The output is customised by
 * these field attributes:
 * 
 * LocalizedFieldName - the display name of the field
 * 
 * LocalizedFieldDescription - the tool-tip text of the field
 * 
 * LocalizedFieldValue - the displayed value of a string field
 * 
 * LocalizedErrorDescription - the tool-tip text of a field in error
 */
public class ShowMessageTag extends TagSupport {
	public static final String _revision = "$Id: ShowMessageTag.java,v 1.72 2014-09-16 13:05:55 devuser Exp $";

	private static final Logger logger = Logger.getLogger(ShowMessageTag.class);
	// ********************************* Fields *****************************************

	private String name = null;
	private String externalMessageType = null;

	/** Specifies that the translated messages should be shown showing lock icons
	 * instead of displaying text fields. */
	private boolean showLocks = false;

	private boolean censorField = false;

	private String network = null;

	private static final String EMPTY_STRING = "";

	private Message message = null;
	private ResourceBundle swiftErrorCodes;
	private ResourceBundle meridianErrorCodesShort;
	private ResourceBundle meridianErrorCodesLong;
	private long errorId;

	private static final String SWIFT_VAL_ERROR_BUNDLE =
			"resources/i18n/swift/swiftValidationErrorCodes";

	private String messageFormat;

	private FormatUtils formatUtils = new FormatUtils();

	// ********************************* Methods *****************************************

	/*
	 * Check the value of a field, and return true if it is empty. An empty field is defined as a field that is isEmpty() and has a blank ErrorCode.
	 */
	boolean isEmptyField(final Object field) {
		// In lock mode every field is shown, so none counts as empty.
		if (logger.isDebugEnabled()) {
			logger.debug("Entering isEmptyField() with showLocks :" + showLocks);
		}

		if (showLocks) {
			return false;
		} else if (field instanceof RepeatBlock) {
			final RepeatBlock repeatBlock = (RepeatBlock) field;

			// This is a repeat block, dig deeper.
			for (final Iterator it = repeatBlock.iterator(); it.hasNext();) {
				// only return true if all the fields in this repeatBlock are empty
				if (!this.isEmptyField(it.next())) {
					if (logger.isDebugEnabled()) {
						logger
								.debug("In isEmptyField(), returning false having iterated over repeatBlock :"
										+ repeatBlock.getRepeatBlockName());
					}
					return false;
				}
			}
			return true;
		} else if (((field != null) && !(field instanceof RepeatBlock) && !(field instanceof Message))
				|| (field instanceof Field)) {
			final Field fld = (Field) field;

			// Initialise.
			boolean isNumeric = false, isMandatory = false;

			// Check whether the message is FED
			if (CSMNetwork.FED.equals(network)) {
				final FieldAttributes fa = fld.getFieldAttributes();

				if (fa != null) {
					if (logger.isDebugEnabled()) {
						logger.debug("In isEmptyField() with field " + fld.getFieldName()
								+ ", field attributes are not null.");
					}
					// type 1 is a double
					isNumeric = (fa.type == 1);
					isMandatory = fa.mandatory;
				}
			}

			// if the field is a double AND is mandatory then don't assume it is an empty field...
			if (isNumeric && isMandatory && CSMNetwork.FED.equals(network)) {
				return false; // this field isn't empty so return false...
			}

			// Don't check for an empty message, it has no defined empty-ness.
			if (logger.isDebugEnabled()) {
				if (fld != null) {
					logger.debug("In isEmptyField() with field " + fld.getFieldName() + ", with isEmpty "
							+ fld.isEmpty() + ", with ErrorCode " + fld.getErrorCode());
				}
			}

			return (field != null)
					&& !(field instanceof RepeatBlock)
					&& !(field instanceof Message)
					&& (field instanceof Field) && (((Field) field).isEmpty())
					&& (Text.isBlank(((Field) field).getErrorCode()));
		}

		if (logger.isDebugEnabled()) {
			logger.debug("isEmptyField() returning false as object is not a field");
		}
		return false;
	}

	/**
	 * Check if a field is a header field (a field without a tag), or a fedline generic header field.
	 * @param field the field to check.
	 * @return true if it is a header field.
	 */
	boolean isHeaderField(final Object field) {
		if (logger.isDebugEnabled()) {
			logger.debug("Entering isHeaderField() with network " + network);
		}

		// Check which network the message is from so an appropriate return can be made
		if (CSMNetwork.FED.equals(network) || CSMNetwork.BACS.equals(network)) {
			return (field != null)
					&& !(field instanceof RepeatBlock)
					&& !(field instanceof Message)
					&& (field instanceof Field)
					&& (Text.isBlank(((Field) field).getFieldAttributes().tag))
					&& (!(Text.isBlank(((Field) field).getOptionalMetaData("IsGenericHeader")))
							&& ((Field) field).getOptionalMetaData("IsGenericHeader").equalsIgnoreCase(
									"true"));
		}

		if (logger.isDebugEnabled() && (field != null)) {
			if (field instanceof Field) {
				logger.debug("In isHeaderField() with field " + ((Field) field).getFieldName());
			}
		}
		// returns true if the field has no tag
		return (field != null)
				&& !(field instanceof RepeatBlock)
				&& !(field instanceof Message)
				&& (field instanceof Field)
				&& (Text.isBlank((((Field) field).getFieldAttributes().tag)));
	}

	/**
	 * Render a message as HTML table rows of a field tree.
	 * @param message the Message to render.
	 * @param censorVerifiableFields true to censor the values of fields that require verification.
	 * @param showIndent the tree indent of this level: 'x' for a vertical line, any other character for a space.
	 * @param recurseIndent the dotted path of this level, used to name the lock radio buttons.
	 * @return the rendered message.
	 */
	String renderMessage(final Message message, final boolean censorVerifiableFields,
			final String showIndent, final String recurseIndent) {
		if (logger.isDebugEnabled()) {
			logger
					.debug("Entering renderMessage() with parameters censorVerifiableFields "
							+ censorVerifiableFields + ", showIndent " + showIndent + ", recurseIndent "
							+ recurseIndent);
		}

		final FedMessageImpl fedMessage = new FedMessageImpl(message);

		if ((message == null) || (CSMNetwork.FED.equals(network) && (fedMessage.isEmpty()))) {
			if (logger.isDebugEnabled()) {
				logger.debug("Returing early from renderMessage() with network " + network);
			}
			return "";
		}

		if (Text.isBlank(this.messageFormat)) {
			this.messageFormat = message.getDefaultFormatName();
		}
		if (logger.isDebugEnabled()) {
			logger.debug("In renderMessage() with messageFormat " + this.messageFormat);
		}

		// Some images:
		final String repeatNodeImg = "../images/message/roundnode/repeatNode.gif";
		final String singleNodeImg = "../images/message/roundnode/singleNode.gif";
		final String singleNodeErrorImg = "../images/message/roundnode/singleNodeError.gif";
		final String TREE_CORNER_GIF =
				"<img src='../images/message/blue2tree/corner.gif' align='top' />";
		final String TREE_SPLIT_GIF =
				"<img src='../images/message/blue2tree/split.gif' align='top' />";
		final String TREE_SPLITFIRST_GIF =
				"<img src='../images/message/blue2tree/split_first.gif' align='top' />";
		final String TREE_VERT_GIF =
				"<img src='../images/message/blue2tree/vertline.gif' align='top' />";
		final String TREE_SPACE_GIF = "<img src='../images/message/blue2tree/space.gif' align='top' />";

		final String TREE_UNIQUE_GIF =
				"<img src='../images/message/blue2tree/split_unique.gif' align='top' />";

		final StringBuffer sb = new StringBuffer(); // String buffer for the output

		// Variables for the control of a recursive iterator:
		boolean isFirst = true, isLast, isDeleted = false, isCancelled = false;
		boolean wasDeleted = false, wasCancelled = false;

		// Decode the passed-in indent.
		final long indent = showIndent.length(); // number of indent characters

		boolean emptyMsgId = false;

		final Iterator iterator = message.iterator();

		// Initilise the iterator:
		Object object = null; // object from the iterator.
		if (iterator.hasNext()) {
			object = iterator.next();
		}

		// Header field detector: skip leading header and empty fields at the main level of the tree,
		// or at any level of a message that is not SWIFT MT, FED or BACS
		if ((indent == 0)
				|| (!(externalMessageType.startsWith("MT")) && !(CSMNetwork.FED.equals(network))
						&& !(CSMNetwork.BACS.equals(network)))) {
			while (isHeaderField(object) || isEmptyField(object)) {
				if (iterator.hasNext()) {
					object = iterator.next();
				} else {
					object = null; // force off the loop
				}
			}
		}

		// Generate a correct line of indent image text.
		// This works for everything but the vertical part below a node that is not last.
		String indentImg = "";

		for (int j = 0; j < indent; j++) {
			// If the indent character was x, draw a vertical line: else draw a space.
			indentImg += (showIndent.charAt(j) == 'x' ? TREE_VERT_GIF : TREE_SPACE_GIF);
		}
		while (object != null) {
			Object objectNext;

			// Check if this next object exist   i.e.  its isLast
			if (iterator.hasNext()) {
				objectNext = iterator.next();
			} else {
				objectNext = null;
			}

			// As we have ignored all the fields that are empty fields we still need
			// to ignore them when looking at the next field.
			while (isEmptyField(objectNext)) {
				if (iterator.hasNext()) {
					objectNext = iterator.next();
				} else {
					objectNext = null; // force off the loop
				}
			}

			isLast = (objectNext == null);
			String treeStyle = showIndent;

			// Get the tree image
			String treeImg;
			if (isFirst && isLast) {
				// should only reach here with only 1 object to print
				treeImg = TREE_UNIQUE_GIF;
			} else if (isFirst) {
				treeImg = TREE_SPLITFIRST_GIF;
			} else if (isLast) {
				treeImg = TREE_CORNER_GIF;
			} else {
				treeImg = TREE_SPLIT_GIF;
			}

			// Append this node to the tree style
			final String newNode = (isLast ? "" : "x");
			treeStyle += newNode;

			// Create CSS background style tag to draw the tree line
			if (treeStyle.equals("")) {
				treeStyle = ""; // The level 0 root node needs no style
			} else {
				treeStyle =
						" style='background-image: url(../images/message/blue2tree/bg-" + treeStyle
								+ ".gif);'";
			}

			isFirst = false; // end first child

			if (object instanceof RepeatBlock) {
				final RepeatBlock repeatBlock = (RepeatBlock) object;

				if (repeatBlock.size() > 0) { // Empty repeat blocks are invisible
					sb.append("<tr><td>");
					sb.append(indentImg + treeImg + "");
					sb.append("<img src='" + repeatNodeImg + "' align='top' /> ");
					// If the message is not a SWIFT message then the tag should have the value
					if (!(externalMessageType.startsWith("MT"))) {
						sb.append(repeatBlock.getRepeatBlockName());
					}

					sb.append("</td>");
					sb.append("<td></td>"); // Not applicable: no tag attributes on repeat blocks
					sb.append("<td></td>");
					sb.append("</tr>");
					sb
							.append(renderMessage(repeatBlock, censorVerifiableFields, showIndent
									+ (isLast ? "-" : "x"), recurseIndent + "."
									+ repeatBlock.getRepeatBlockName()));
				}
			} else if (object instanceof Message) {
				final Message msg = (Message) object;
				try {
					if (msg instanceof XmlMessageImpl) {
						// A schema-based part (e.g. a BACS report's document) has no field tree to iterate: its XML is shown
						sb.append("<tr><td>" + indentImg + treeImg + "<img src='" + repeatNodeImg + "' align='top' /> </td><td></td><td>"
								+ escapeHtml(((XmlMessageImpl) msg).getXmlDocument().xmlText()) + "</td></tr>");
					} else if ((externalMessageType.startsWith("MT"))
							|| (msg.getString() == null)
							|| (msg.getString().trim().length() <= 0)
							|| (msg.getString().startsWith("\n"))) {
						sb.append(renderMessage((Message) object, censorVerifiableFields, showIndent,
								recurseIndent));
						isFirst = true; // end first child
					} else { // For string message field -- cut out all the unwanted tags
						sb.append("<tr>");
						sb.append("<td>");
						sb.append(indentImg + treeImg + "");
						sb.append("<img src='" + repeatNodeImg + "' align='top' /> ");
						sb.append("</td>");
						sb.append("<td></td>");
						sb.append("<td>" + escapeHtml(msg.getString()) + "</td>");
						sb.append("</tr>");
					}
				} catch (final Exception e) {
					logger.error("In renderMessage(), caught exception: " + e.getStackTrace());
				}
			} else if ((object instanceof Field)) {
				if (isEmptyField(object)) {
					// do nothing...
				} else {
					final Field field = (Field) object;
					// Display name for the field
					String displayName = field.getFieldName();
					try {
						String localisedName;
						// use the description as the name only if there is one
						if (field.containsMetaData("Description")) {
							localisedName = field.getMetaData("Description");
						} else {
							localisedName = null;
						}
						if (!(Text.isBlank(localisedName))) {
							displayName = localisedName;
						}

						localisedName = field.getAttribute("LocalizedFieldName") != null
								? field.getAttribute("LocalizedFieldName")
								: null;
						if (!(Text.isBlank(localisedName))) {
							displayName = localisedName;
						}
					} catch (final MessageException mde) {
						logger.warn("In renderMessage(), ignoring exception: " + mde.getStackTrace());
						// use the default name
					}

					isDeleted = false;
					isCancelled = false;
					String toolTipText = null;

					boolean useErrorIcon = false;

					try {
						final String isDeletedText = (String) field.getAttribute("IsDeleted");
						// parse the string and get a boolean value
						isDeleted = "true".equals(isDeletedText);
					} catch (final MessageException me) {
						logger.warn("In renderMessage(), ignoring exception: " + me.getStackTrace());
					}

					try {
						final String isCancelledText = (String) field.getAttribute("IsCancelled");
						// parse the string and get a boolean value
						isCancelled = "true".equals(isCancelledText);
					} catch (final MessageException me) {
						logger.warn("In renderMessage(), ignoring exception: " + me.getStackTrace());
					}

					if (logger.isDebugEnabled()) {
						logger.debug("In renderMessage, isDeleted for " + field.getFieldName()
								+ " is " + isDeleted);
					}

					try {
						// Find some tool-tip text
						if (field.getAttribute("LocalizedErrorDescription") != null) {
							toolTipText = field.getAttribute("LocalizedErrorDescription");
						}

						if ((toolTipText != null) && (toolTipText.length() > 0)) {
							useErrorIcon = true;
						} else {
							if (field.getAttribute("LocalizedFieldDescription") != null) {
								toolTipText = field.getAttribute("LocalizedFieldDescription");
							}
						}
					} catch (final MessageException mde) {
						// use a default name
						toolTipText = displayName;
					}

					final FieldAttributes fieldAttributes = field.getFieldAttributes();

					// The cell with the tree and display name of the field
					sb.append("<tr><td class='treecell "
							+ ((isDeleted || isCancelled) ? " deletedField" : "") + "'" + treeStyle
							+ ">");

					sb.append("<div class='wrap1'>");

					sb.append(indentImg + treeImg + "");

					String errorCode = field.getErrorCode(); // if an error exist it can be found here

					String errorText = null;
					if (!(Text.isBlank(errorCode))) {
						try {
							errorText =
									(String) swiftErrorCodes.getString("swift." + errorCode + "."
											+ externalMessageType);
						} catch (final MissingResourceException me) {
							logger.warn("In renderMessage(), ignoring exception: "
									+ me.getStackTrace());
						}

						if (errorText == null) {
							try {
								errorText = (String) swiftErrorCodes.getString("swift." + errorCode);
							} catch (final MissingResourceException me) {
								logger.warn("In renderMessage(), ignoring exception: "
										+ me.getStackTrace());
							}
						}

						if (errorText == null) { // last resort: the Meridian error bundles
							try {
								errorText = (String) meridianErrorCodesLong.getString(errorCode);
								errorCode = meridianErrorCodesShort.getString("error.meridian." + errorCode);

							} catch (final MissingResourceException me) {
								errorText =
										"An unknown error has occurred on this field -- refer to the SWIFT documentation";
							}
						}
						useErrorIcon = true;
					}

					if (logger.isDebugEnabled()) {
						logger.debug("In renderMessage about to assign fieldValue");
					}
					Object fieldValue = null;
					String displayValue = null;
					try {
						switch (fieldAttributes.type) {
							case 0: // string
								if (!CSMNetwork.FED.equals(network) && !CSMNetwork.BACS.equals(network)) {
									fieldValue = field.getString();
									// For FedLine or BACS read the value only if it's not a "fixed text" field
								} else if (Text.isBlank((fieldAttributes.fixedText))) {
									fieldValue = field.getString();
								} else {
									// If it IS fixed text then dont output the field
									fieldValue = "";
								}
								break;
							case 1: // double
								fieldValue = new Double(field.getDouble());
								break;
							case 2: // date
								fieldValue = field.getDate();
								break;
							default:
								displayValue = "Unknown data type '" + fieldAttributes.type + "'";
								break;
						}
					} catch (final DataTypeException dte) {
						displayValue = "(Could not read value)";
					}

					if (logger.isDebugEnabled()) {
						logger.debug("In renderMessage with fieldValue" + fieldValue + " and displayValue "
								+ displayValue);
					}

					boolean containsValue = false;

					if (showLocks) {
						if (fieldValue == null) {
							logger.debug("warning null fieldValue for '" + field.getFieldName() + "'");
						} else {
							if (fieldValue.equals("value")) {
								// a field whose value is "value" is shown in bold
								containsValue = true;
							}
						}
					}

					final String nodeIcon = (useErrorIcon ? singleNodeErrorImg : singleNodeImg);

					if (Text.isBlank(toolTipText)) {
						toolTipText = "No help text available";
					}
					sb
							.append("<img src='" + nodeIcon + "' title = '" + toolTipText
									+ "' align='top' /> ");

					sb.append("<span title = '" + toolTipText + "'>");
					sb.append((containsValue ? "<b>" : EMPTY_STRING));
					if (errorCode == null) {
						sb.append(displayName);
					} else {
						sb
								.append("<a href=\"#\" onclick=\"return toggleError('E_" + errorId
										+ "');\">");
						sb.append("<span class='treeError'>");
						sb.append(displayName + " <b>(" + errorCode + ")</b>");
						sb.append("</span></a>");
						sb.append("<div id=\"E_" + errorId + "\" style=\"display:none\"><br/>");
						sb.append("<span class='treeError'>" + errorText + "</span>");
						sb.append("</div>");
						errorId++;
					}

					sb.append((containsValue ? "</b>" : EMPTY_STRING));
					sb.append("</span>"); // end of inner tooltip span
					sb.append("</div>");
					sb.append("</td>");

					final String tagName = this.getTagName(fieldAttributes);

					sb
							.append("<td"
									+ ((isDeleted || isCancelled) ? " class=\"deletedField\"" : "") + ">"
									+ tagName + "</td>");

					// Field value cell
					sb
							.append("<td style=\"word-wrap: break-word\" class=\"messageTreeValue"
									+ ((isDeleted || isCancelled) ? " deletedField" : "") + "\">");

					switch (fieldAttributes.type) {
						case 0: // string
							displayValue = escapeHtml((String) fieldValue);
							if (showLocks) {
								final String fieldId = recurseIndent + "." + field.getFieldName();
								int lockType = -1;
								try {
									if ((field.getAttribute("lockType") == null)
											|| field.getAttribute("lockType").equals("")) {
									} else {
										lockType = Integer.parseInt((String) field.getAttribute("lockType"));
									}
								} catch (final MessageException e) {
									throw (IllegalStateException) new IllegalStateException(
											"Could not retrieve lockType").initCause(e);
								}

								// Lock radio buttons
								displayValue =
										(containsValue ? "<td>" : "<td><span class=\""
												+ (lockType == 0 ? "lockOn" : "lockOff") + "\">" +
												// Radiobutton
												"<input type=\"radio\" name=\"" + fieldId
												+ "\" value=\"0\" "
												+ (lockType == 0 ? "checked" : "")
												+ " onclick=\"setLockRadio('" + fieldId + "', 0)\">" +
												// NONE Lock image
												"<img class=\"imgDown\" src=\"../images/toolbar/lock-none.gif\" />"
												+ "</span>") + "<td><span class=\""
												+ (lockType == 1 ? "lockOn" : "lockOff")
												+ "\">"
												+
												// Radiobutton
												"<input type=\"radio\" name=\""
												+ fieldId
												+ "\" value=\"1\" "
												+ (lockType == 1 ? "checked" : "")
												+ " onclick=\"setLockRadio('"
												+ fieldId
												+ "', 1)\">"
												+
												// EMPTY Lock-on image
												"<img class=\"imgDown\" src=\"../images/toolbar/lock-empty.gif\" />"
												+ "</span>" + "<td><span class=\""
												+ (lockType == 2 ? "lockOn" : "lockOff")
												+ "\">"
												+
												// Radiobutton
												"<input type=\"radio\" name=\""
												+ fieldId
												+ "\" value=\"2\" "
												+ (lockType == 2 ? "checked" : "")
												+ " onclick=\"setLockRadio('"
												+ fieldId
												+ "', 2)\">"
												+
												// PRESENCE Lock-on image
												"<img class=\"imgDown\" src=\"../images/toolbar/lock-presence.gif\" />"
												+ "</span>" + "<td><span class=\""
												+ (lockType == 3 ? "lockOn" : "lockOff")
												+ "\">"
												+
												// Radiobutton
												"<input type=\"radio\" name=\""
												+ fieldId
												+ "\" value=\"3\" "
												+ (lockType == 3 ? "checked" : "")
												+ " onclick=\"setLockRadio('"
												+ fieldId
												+ "', 3)\">"
												+
												// VALUE Lock-on image
												"<img class=\"imgDown\" src=\"../images/toolbar/lock-value.gif\" />"
												+ "</span>";
							}

							if (displayValue == null) {
								displayValue = "";
							}

							try {
								final String localisedValue = field.getAttribute("LocalizedFieldValue");
								if (!(Text.isBlank((String) localisedValue))) {
									if (tagName.equals(":77H:")) {
										// Remove all ', ' separators
										displayValue = escapeHtml(Text.replaceString(localisedValue, ", ", ""));
									} else {
										displayValue = escapeHtml(localisedValue);
									}
								}
							} catch (final MessageException e) {
								// Just skip it
							}

							if (displayValue.equals("@")) {
								displayValue = ""; // this filters out a SWIFT escape character
							}

							// Replace newline designators with HTML
							displayValue = displayValue.replaceAll("\\\\n", "<br>");
							displayValue = displayValue.replaceAll("\\n", "<br>");
							break;

						case 1: // double
							if (CSMNetwork.FED.equals(network) || CSMNetwork.BACS.equals(network)) {
								try {
									displayValue =
											formatUtils.formatDouble((Double) fieldValue, fieldAttributes);
								} catch (final MessageFormatException e) {
									displayValue = String.valueOf((Double) fieldValue);
								}
							} else {
								displayValue = String.valueOf((Double) fieldValue);
							}
							break;

						case 2: // date
							displayValue = ((Date) fieldValue).toString();
							break;

						default:
							displayValue = "Unknown data type '" + fieldAttributes.type + "'";
					}

					// Censor the values of fields that require verification
					String verificationRequired = null;
					try {
						if (censorVerifiableFields
								&& field.containsMetaData("VerificationRequired")
								&& "true".equalsIgnoreCase(field
										.getMetaData("VerificationRequired"))) {
							if (censorField) {
								displayValue = "<img src=\"../images/message/censoredText.gif\">";
							}
						}
					} catch (final MessageException e) {
						// swallow...
					}

					// Render the deleted field image if relevant
					if (isCancelled && !wasCancelled) {
						sb.append("<img src=\"../images/message/cancelledField.gif\" align=\"right\">");
					} else if (isDeleted && !wasDeleted) {
						sb.append("<img src=\"../images/message/deletedField.gif\" align=\"right\">");
					}

					sb.append(displayValue);

					sb.append("</td></tr>\n"); // End of the row
				}
			}
			object = objectNext;
			wasDeleted = isDeleted;
			wasCancelled = isCancelled;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Leaving renderMessage(), returning string \r\n" + sb.toString());
		}

		return sb.toString(); // return the string buffer
	}

	/**
	 * Gets the tag name to display for a field.
	 * @param fieldAttributes - the Meridian-saved field attributes for this message field.
	 * @return the tag name.
	 */
	private String getTagName(final FieldAttributes fieldAttributes) {
		if (logger.isDebugEnabled()) {
			logger.debug("Entering getTagName() with network set to " + network);
		}

		String tagName = "";

		if (fieldAttributes == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Leaving getTagName() as fieldAttributes is null");
			}
			return tagName;
		}

		if (CSMNetwork.FED.equals(network)) {
			tagName = (Text.isBlank((fieldAttributes.fixedText)) ? "" : fieldAttributes.fixedText);
		} else {
			tagName =
					(fieldAttributes.tag == null ? "" : fieldAttributes.tag.equals("@") ? ""
							: fieldAttributes.tag);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Leaving getTagName, returning  " + tagName);
		}
		return tagName;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * @return the name set by the JSP file
	 */
	public String getName() {
		return this.name;
	}

	// ********************************* Attributes *****************************************

	/**
	 * Sets the external message type of the message that will be rendered.
	 * @param externalMessageType
	 */
	public void setExternalMessageType(final String externalMessageType) {
		this.externalMessageType = externalMessageType;
	}

	/**
	 * @return the name of external message type
	 */
	public String getExternalMessageType() {
		return this.externalMessageType;
	}

	/**
	 * If set to "true", the message will be rendered showing lock
	 * Options instead of values.
	 * @param showLocks
	 */
	public void setShowLocks(final String showLocks) {
		this.showLocks = Boolean.valueOf(showLocks);
	}

	/**
	 * @return true if the "show locks" option is set.
	 */
	public String getShowLocks() {
		return this.showLocks ? "true" : "false";
	}

	// ********************************* Generic tag methods and overriders *****************************************

	private void evaluateExpressions() throws JspException {
		try {
			logger.debug("In evaluate expressions name =" + this.name);
			this.message =
					(Message) ExpressionUtil.evalNotNull("showMessage", "name", this.name,
							Message.class, this, this.pageContext);
			this.externalMessageType =
					(String) ExpressionUtil.evalNotNull("showMessage", "externalMessageType",
							this.externalMessageType, String.class, this, this.pageContext);
		} catch (final NullAttributeException ex) {
			throw new JspException(ex);
		}
	}

	public int doStartTag() throws JspException {

		evaluateExpressions();
		final User user = (User) pageContext.getSession().getAttribute("user");
		final AppConfig appConfig = AppConfig.getAppConfig(user);
		swiftErrorCodes = getSwiftErrorCodes();
		meridianErrorCodesShort = AppConfig.getBundle("error", user);
		meridianErrorCodesLong = ResourceBundle.getBundle("validationErrorText");
		errorId = 1;

		boolean censorVerifiableFields = false; // the fields that have been verified should be censored

		try {
			String queue;

			queue = this.message.getField("Queue").getString();
			final boolean messageIdExsist = message.fieldExists("MessageID");

			if (this.message.fieldExists(Fields.NETWORK.getName())
					|| (this.message.getString(Fields.NETWORK.getName()) == null)) {
				this.network =
						CSMNetwork.stringValueOfIgnoreCase(this.message
								.getString(Fields.NETWORK.getName()));
			}

			final String messageType =
					this.message.getMessageName().substring(
							this.message.getMessageName().indexOf("_") + 1);
			final Set verifySet = (Set) appConfig.getCachedData("repository.verifyQueueSet");
			final List verifyMessageList = (List) appConfig.getCachedData("verification.messageTypes");

			if ((queue != null) && (verifySet.contains(queue))
					&& (verifyMessageList.contains(messageType)) && messageIdExsist) {
				censorVerifiableFields = true;
			}
			final String msgid = new Long((long) this.message.getField("MessageID").getDouble()).toString();

			if (messageIdExsist && !msgid.equals("0")) {
				this.censorField = true;
			}

			if (logger.isDebugEnabled()) {
				logger.debug("Verify message list is " + verifyMessageList + "; getMessageName()="
						+ message.getMessageName());
				logger.debug("Verify queue set is " + verifySet
						+ ": censorVerifiableFields set to " + censorVerifiableFields);
				logger.debug("Network is " + network);
			}
		} catch (final MessageException me) {
			logger.error("could not determine queue for message");
		}

		try {
			final JspWriter out = pageContext.getOut();
			out.print(renderMessage(this.message, censorVerifiableFields, "", this.externalMessageType));
		} catch (final IOException ex) {
			logger.warn("IOException during renderMessage(): " + ex.getStackTrace());
		} catch (final Exception e) {
			logger.error("Exception during renderMessage(): " + e.getStackTrace());
			if (e instanceof JspException) {
				throw ((JspException) e);
			}
		}
		return SKIP_BODY;
	}

	public int doEndTag() {
		return 0;
	}

	private ResourceBundle getSwiftErrorCodes() {
		final ResourceBundle swiftErrorCodes = ResourceBundle.getBundle(SWIFT_VAL_ERROR_BUNDLE);
		return swiftErrorCodes;
	}

	/**
	 * Encodes plain text for inclusion in HTML content or attribute values.
	 * @param text the text to encode, may be null.
	 * @return the encoded text, or null if text is null.
	 */
	private static String escapeHtml(final String text) {
		if (text == null) {
			return null;
		}
		final StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
}
