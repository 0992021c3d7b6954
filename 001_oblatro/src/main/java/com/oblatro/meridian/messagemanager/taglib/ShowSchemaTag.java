/*
 * Renders either an XML message or a message-definition tree as rows of an HTML table, drawn as a
 * tree with connector images. doStartTag evaluates the tag's EL attributes and builds the error
 * and display-name helpers. When showLocks is false, it parses xmlString into a DOM and walks it
 * with the Node overload of renderMessage, which marks fields that have schema errors. Otherwise
 * it walks the MessageDefNode taken from restrictionsData with the other overload, which adds lock
 * radio buttons. Both overloads recurse, passing down the same showIndent column pattern and a
 * dotted recurseIndent path.
 */
package com.oblatro.meridian.messagemanager.taglib;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.action.message.data.MessageDataNode;
import com.oblatro.meridian.messagemanager.action.message.data.MessageDefNode;
import com.oblatro.meridian.messagemanager.util.xmldata.SchemaErrors;
import com.oblatro.meridian.messagemanager.util.xmldata.XmlFieldDisplayNames;
import com.oblatro.meridian.messagemanager.util.xmldata.XmlSchemaErrors;
import com.oblatro.meridian.security.User;

import java.io.StringReader;
import java.text.MessageFormat;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;
import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A custom JSTL tag handler which renders schema as hierarchical HTML.
 */

public class ShowSchemaTag
	extends TagSupport
{
	/**
	 * The revision string
	 */
	public static final String _revision =
			"$Id: ShowSchemaTag.java,v 1.6 2014-08-05 11:41:37 jdoe Exp $";
	
	/**
	 * Used by debug(), and by the Node renderer to log a document it cannot render.
	 */
	private static final Logger logger = Logger.getLogger(ShowSchemaTag.class); 
	
	
	/**
	 * Holds the EL expression for the XML text; evaluateExpressions stores the result in
	 * xmlString. The Node renderer also appends this expression string to the path at document
	 * level.
	 */
	private String name = null;
	private String xmlString = null;
	/**
	 * Starts as an EL expression and is overwritten with its evaluated value. It serves as the
	 * lookup key for display names and help text, and as the root of the Node renderer's path.
	 */
	private String externalMessageType = null;
	/**
	 * Selects which tree doStartTag renders. In the Node renderer it also hides attribute rows and
	 * changes the icon used for empty elements.
	 */
	private boolean showLocks = false;
	/**
	 * Overwritten with its evaluated value and then parsed by SchemaErrors in doStartTag.
	 */
	private String errorDetails = null;
	
	/**
	 * EL expression whose evaluated MessageDataNode is stored in messageData.
	 */
	private String restrictionsData = null;
	MessageDataNode messageData = null;
	
	/**
	 * Counter for the ids of error-detail divs (E_1, E_2, …), reset to 1 in each doStartTag so ids
	 * stay unique within one rendering.
	 */
	private long errorId;
	
	/**
	 * These three helpers are created in doStartTag and are dereferenced by the renderers without
	 * checks, so doStartTag must run first.
	 */
	private XmlFieldDisplayNames xmlFieldDisplayNames;
	private SchemaErrors schemaErrorList;
	private XmlSchemaErrors xmlSchemaErrors;
	

	//recursively renders the message
	String renderMessage(Node message, String showIndent, String recurseIndent, boolean isFirst, boolean isLast)
	{
		// A null node renders as the literal text "null" instead of rows.
		if (message == null)
		{
			return "null";
		}
		
		String repeatNodeImg = "../images/message/roundnode/repeatNode.gif";
		String singleNodeImg = "../images/message/roundnode/singleNode.gif";
		String singleNodeErrorImg = "../images/message/roundnode/singleNodeError.gif";		
		String attributeImg = "../images/message/roundnode/attribute.gif";
		String TREE_CORNER_GIF = "<img src='../images/message/blue2tree/corner.gif' align='top' />";
		String TREE_SPLIT_GIF = "<img src='../images/message/blue2tree/split.gif' align='top' />";
		String TREE_SPLITFIRST_GIF = "<img src='../images/message/blue2tree/split_first.gif' align='top' />";
		String TREE_VERT_GIF = "<img src='../images/message/blue2tree/vertline.gif' align='top' />";
		String TREE_SPACE_GIF = "<img src='../images/message/blue2tree/space.gif' align='top' />";
		String TREE_UNIQUE_GIF = "<img src='../images/message/blue2tree/split_unique.gif' align='top' />";
		StringBuffer sb = new StringBuffer();		
		boolean isDeleted = false;
		boolean isCancelled = false;
		boolean wasDeleted = false;
		boolean wasCancelled = false;
		// showIndent holds one character per ancestor level, and indent is its length. An 'x'
		// marks a column where an ancestor still has siblings below it, so that column gets a
		// vertical line. Any other character gives a blank.
		long indent = showIndent.length();
		
		int depth = 0;
		
		String indentImg = "";
		for (int j=0; j<indent; j++)
		{
			// Example: with showIndent "x-", this loop produces the vertline image followed by the
			// space image.
			indentImg += (showIndent.charAt(j) == 'x'?TREE_VERT_GIF:TREE_SPACE_GIF);
		}
		
		// Attributes are drawn one column deeper than their element. That column stays blank when
		// the element is the last sibling, because no line continues below it.
		String attrIndentImg = indentImg + (isLast ? TREE_SPACE_GIF : TREE_VERT_GIF);
		String errIndentImg = indentImg + (isLast ? TREE_SPACE_GIF : TREE_VERT_GIF);

		
		switch (message.getNodeType())
		{
			// Each top-level child is rendered as both first and last, so it gets the unique
			// connector. The path is extended with the name expression.
			case Node.DOCUMENT_NODE:
		        // display all (or 1) children
		          NodeList nodes = message.getChildNodes();
		          if (nodes != null) {
		            NodeList displayNodes = nodes;
		            if (displayNodes != null) {
		              for (int i = 0; i < displayNodes.getLength(); i++) {
		                sb.append(renderMessage(displayNodes.item(i), showIndent, recurseIndent +
		                    "." + this.name, true, true));
		              }
		            }
		          } else {
			            logger.error("renderMessage(): Unable to render XML message: /n" +
			                message.toString());		        	  
		          }
				break;
			case Node.ELEMENT_NODE:
				// Get element name and attributes, if any.
				String name = message.getNodeName();	
				// Drops a namespace prefix up to the first colon, e.g. "ns:Order" becomes "Order".
				if((name != null) && (name.indexOf(":") != -1))
				{
					name = name.substring(name.indexOf(":") + 1);
				}
				NodeList children = message.getChildNodes();
				Node child = message.getFirstChild();

				String treeImg;
				String treeStyle = showIndent;
				
				// Picks the connector image: unique for an only child, split_first for the first
				// child, corner for the last, and a plain split in between.
				if (isFirst && isLast)
				{
					treeImg = TREE_UNIQUE_GIF;
				}
				else if (isFirst)
				{
					treeImg = TREE_SPLITFIRST_GIF;
				}
				else if (isLast)
				{
					treeImg = TREE_CORNER_GIF;
				}
				else
				{
					treeImg = TREE_SPLIT_GIF;
				}
				
				// Adds 'x' when more siblings follow, then names a matching background image. For
				// example, showIndent "x" on a non-last node gives bg-xx.gif. A last node at the
				// root leaves the pattern empty, so no style attribute is added.
				treeStyle += isLast ? "" : "x";
				
				if (!treeStyle.equals(""))
				{
					treeStyle = " style='background-image: url(../images/message/blue2tree/bg-" + treeStyle + ".gif);'";
				}
				
				// Get the display name and help text.
				String displayName = xmlFieldDisplayNames.getXmlDisplayName(name, externalMessageType);
			    String toolTipText = xmlFieldDisplayNames.getXmlFieldDescription(name, externalMessageType);
			    
			    // There are three row kinds. An element whose only child is text or CDATA is a
			    // valued field and uses the repeat icon. An empty element when showLocks is true
			    // uses the single icon. Every other case uses the error icon. The first child,
			    // possibly null, is passed to writeField.
			    if (children.getLength() == 1 && child != null && 
			    	 (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE))
			    {
			    	writeField(child, sb, indent, treeStyle, indentImg, treeImg, 
		    				   repeatNodeImg, name, displayName,
		    				   toolTipText, recurseIndent);
			    }
			    else if (children.getLength() == 0 && showLocks)
			    {
			    	writeField(child, sb, indent, treeStyle, indentImg, treeImg, 
		    				   singleNodeImg, name, displayName,
		    				   toolTipText, recurseIndent);		    	
			    }
			    else 
			    {    
			    	writeField(child, sb, indent, treeStyle, indentImg, treeImg, 
			    			   singleNodeErrorImg, name, displayName,
			    			   toolTipText, recurseIndent);
			    }
			    // Attribute rows are written right after the element row and before the child
			    // elements. Their values are HTML-escaped.
			    if (!showLocks)
			    {
					NamedNodeMap attributes = message.getAttributes();

					for(int i=0; i<attributes.getLength(); ++i)
					{				
						Node current = attributes.item(i);	
						String attrName = current.getNodeName(); //attribute name
						if((attrName != null) && (attrName.indexOf(":") != -1))
						{
							attrName = attrName.substring(attrName.indexOf(":") + 1);
						}						
						
						
						// The connector is chosen by position among the attributes alone. For
						// example, three attributes get split_first, split and corner.
						if (i == 0)
						{
							if (attributes.getLength() == 1)
							{
								treeImg = TREE_UNIQUE_GIF;
							}
							else
							{
								treeImg = TREE_SPLITFIRST_GIF;
							}
						}
						else if (i == attributes.getLength() - 1)
						{
							treeImg = TREE_CORNER_GIF;
						}
						else
						{
							treeImg = TREE_SPLIT_GIF;
						}	
						
						// The element's displayName and toolTipText variables are reused for each
						// attribute.
						displayName = xmlFieldDisplayNames.getXmlDisplayName(attrName, externalMessageType);
					    toolTipText = xmlFieldDisplayNames.getXmlFieldDescription(attrName, externalMessageType);

						sb.append("\n<tr><td class='treecell'" + treeStyle + ">");
						sb.append("<div class='wrap1'>");
						sb.append(attrIndentImg);
						sb.append(treeImg);
						sb.append("<img src='" + attributeImg + "' title = '" + toolTipText + "' align='top' /> ");
						sb.append("<span title = '" + toolTipText + "'>");
						sb.append("attribute " + displayName);
						sb.append("</span>");
						sb.append("</div>");
						sb.append("</td>");
						sb.append("<td style=\"word-wrap: break-word\" class=\"messageTreeValue\">"); 
						sb.append(Text.escapeHtml(current.getNodeValue()));
						sb.append("</td>");
						sb.append("</tr>");
										
					}
			    }
			    if (children != null)
			    {
			    	// Descendants inherit this level's column as 'x' while siblings follow and '-'
			    	// after the last one. This keeps the vertical line running only as long as it
			    	// is needed.
			    	showIndent += isLast ? "-" : "x";
					for(int i = 0; i < children.getLength(); i++)
					{
						//at more than one children there is a possibility it starts with a 
						// text node
						isFirst = (i == 0);
						
						// A leading or trailing text or CDATA child, such as whitespace between
						// tags, produces no rows, so the neighbouring element takes the first or
						// last connector. Example: for children [text, a, text, b, text], child a
						// is first and child b is last.
						if (i == 1 && (children.item(0).getNodeType() == Node.TEXT_NODE 
										|| children.item(0).getNodeType() == Node.CDATA_SECTION_NODE))
						{
							isFirst = true;
						}
						
						isLast = (i == children.getLength() - 1);
						
						if (i == children.getLength() - 2 && 
								(children.item(children.getLength() - 1).getNodeType() == Node.TEXT_NODE 
								|| children.item(children.getLength() - 1).getNodeType() == Node.CDATA_SECTION_NODE))
						{
							isLast = true;
						}

						// Text children are passed in too, but they fall into the default case and
						// add nothing.
						sb.append(renderMessage(children.item(i), showIndent, recurseIndent + "."+ name, isFirst, isLast));
		
					}//end for
			    }

				break;
			default:
				break;
		}
		debug(" renderMessage about to return " + sb);
		return sb.toString();

	}
	
	
	/**
	 * Renders a definition node by its type. topLevel, sequence and choice nodes get a row and
	 * then recurse into their children. An element node gets a single leaf row, and an attribute
	 * node gets a row indented one column deeper. Any other type adds nothing.
	 */
	String renderMessage(MessageDefNode messageDef, String showIndent, String recurseIndent, boolean isFirst, boolean isLast)
	{
		if (messageDef == null)
		{
			return "null";
		}
		
		String repeatNodeImg = "../images/message/roundnode/repeatNode.gif";
		String singleNodeImg = "../images/message/roundnode/singleNode.gif";
		String attributeImg = "../images/message/roundnode/attribute.gif";
		String TREE_CORNER_GIF = "<img src='../images/message/blue2tree/corner.gif' align='top' />";
		String TREE_SPLIT_GIF = "<img src='../images/message/blue2tree/split.gif' align='top' />";
		String TREE_SPLITFIRST_GIF = "<img src='../images/message/blue2tree/split_first.gif' align='top' />";
		String TREE_VERT_GIF = "<img src='../images/message/blue2tree/vertline.gif' align='top' />";
		String TREE_SPACE_GIF = "<img src='../images/message/blue2tree/space.gif' align='top' />";
		String TREE_UNIQUE_GIF = "<img src='../images/message/blue2tree/split_unique.gif' align='top' />";
		StringBuffer sb = new StringBuffer();		
		
		long indent = showIndent.length();
		
		String indentImg = "";
		for (int j=0; j<indent; j++)
		{
			indentImg += (showIndent.charAt(j) == 'x'?TREE_VERT_GIF:TREE_SPACE_GIF);
		}
		
		String attrIndentImg = indentImg + (isLast ? TREE_SPACE_GIF : TREE_VERT_GIF);

		
		// Get javascript element name
		String name = messageDef.getJavascriptName();	
		if((name != null) && (name.indexOf(":") != -1))
		{
			name = name.substring(name.indexOf(":") + 1);
		}

		String treeImg;
		String treeStyle = showIndent;
		
		if (isFirst && isLast)
		{
			treeImg = TREE_UNIQUE_GIF;
		}
		else if (isFirst)
		{
			treeImg = TREE_SPLITFIRST_GIF;
		}
		else if (isLast)
		{
			treeImg = TREE_CORNER_GIF;
		}
		else
		{
			treeImg = TREE_SPLIT_GIF;
		}
		
		treeStyle += isLast ? "" : "x";
		
		if (!treeStyle.equals(""))
		{
			treeStyle = " style='background-image: url(../images/message/blue2tree/bg-" + treeStyle + ".gif);'";
		}
		
	    // Container nodes use the repeat icon and then recurse.
	    if (messageDef.getType().equals("topLevel") || (messageDef.getType()== "sequence") || (messageDef.getType()== "choice"))
	    {
			writeField(messageDef, sb, indent, treeStyle, indentImg, treeImg, repeatNodeImg, recurseIndent);
			List<MessageDefNode> children = messageDef.getChildren();
			debug(name + " has " + children.size());
			
			// Display all children
			if (children != null)
			{
		    	// Same column encoding as in the Node renderer: 'x' while siblings follow, '-'
		    	// after the last.
		    	showIndent += isLast ? "-" : "x";
				for(int i = 0; i < children.size(); i++)
				{
					// Display tree branches; a leading or trailing attribute
					// counts as the first or last child
					isFirst = (i == 0);
					
					// A leading or trailing attribute child does not take the first or last
					// connector from its element siblings. The attributes themselves pick their
					// connectors from isFirstAttribute and isLastAttribute further below.
					if (i == 1 && children.get(0).getType() == "attribute")
					{
						isFirst = true;
					}
					
					isLast = (i == children.size() - 1);
					
					if (i == children.size() - 2 && 
							(children.get(children.size() - 1).getType() == "attribute"))
					{
						isLast = true;
					}

					String nextRecurseIndent;
					// At the root, recurseIndent is "", so the path starts without a leading dot.
					// For example, "" becomes "Order", and then "Order" becomes "Order.Line" for
					// the next level down.
					if (recurseIndent.length() > 0)
					{
						nextRecurseIndent = recurseIndent +
							"." + name;
					}
					else
					{
						nextRecurseIndent = name;
					}
					sb.append(renderMessage(children.get(i), showIndent, nextRecurseIndent, isFirst, isLast));
				}
			}
			
	    }
	    else if (messageDef.getType()== "element")
	    {
			writeField(messageDef, sb, indent, treeStyle, indentImg, treeImg, singleNodeImg, recurseIndent);
	    	
	    	
	    }
	    else if (messageDef.getType()== "attribute")
	    {
			// Get the name again to use the unprefixed name.
			String attrName = messageDef.getName();	
			if((attrName != null) && (attrName.indexOf(":") != -1))
			{
				attrName = attrName.substring(attrName.indexOf(":") + 1);
			}
			// Pick the branch image from the attribute's position
			if (messageDef.isFirstAttribute() && messageDef.isLastAttribute())
			{
				treeImg = TREE_UNIQUE_GIF;
			}
			else if (messageDef.isFirstAttribute())
			{
				treeImg = TREE_SPLITFIRST_GIF;
			}
			else if (messageDef.isLastAttribute())
			{
				treeImg = TREE_CORNER_GIF;
			}
			else
			{
				treeImg = TREE_SPLIT_GIF;
			}

			
			// Attribute rows are labelled with the field description, not the display name.
			String displayName = messageDef.getFieldDescription();
		    String toolTipText = messageDef.getFieldHelpText();
		    
			// Opens the row, cell and div. writeFieldData closes the div and the name cell and
			// opens the value cell, and the next two appends close them.
			sb.append("\n<tr><td class='treecell'" + treeStyle + ">");
			sb.append("<div class='wrap1'>");
			writeFieldData(messageDef, sb, "attribute " + displayName,
					   toolTipText, attrIndentImg, treeImg, 
					   attributeImg, recurseIndent);

			sb.append("</td>");
			sb.append("</tr>");
			
	    }
	    
		return sb.toString();
	}
	
	/**
	 * Writes the connector images, the node icon and the label, bolded when the node contains a
	 * value. It then closes the div and the name cell, opens the value cell and adds the lock
	 * controls. The caller must have opened the tr, td and div, and must close the td and tr
	 * afterwards.
	 */
	private void writeFieldData(MessageDefNode messageDef, StringBuffer sb,
			String displayName, String toolTipText, String indentImg,
			String treeImg, String nodeImg, String recurseIndent) {
		sb.append(indentImg);
		sb.append(treeImg);
		sb.append("<img src='" + nodeImg + "' title = '" + toolTipText + "' align='top' /> ");
		sb.append("<span title = '" + toolTipText + "'>");
		sb.append((messageDef.getContainsValue()) ?  "<b>" : "");
		sb.append(displayName);
		sb.append((messageDef.getContainsValue()) ?  "</b>" : "");
		sb.append("</span>");
		sb.append("</div>");
		sb.append("</td>");
		sb.append("<td style=\"word-wrap: break-word\" class=\"messageTreeValue\">"); 
		sb.append(getDisplayValue(recurseIndent, messageDef, toolTipText));
	}


	private void writeField(MessageDefNode messageDef, StringBuffer sb, long indent, String treeStyle,
			String indentImg, String treeImg, String nodeImg, String recurseIndent)
	{
		String displayName = messageDef.getDisplayName();        
		String toolTipText = messageDef.getFieldHelpText();
		// Choice nodes get " choice" appended to their label.
		if (messageDef.getType() == "choice")
		{
			displayName += " " + "choice";
		}
		
		// Hanging indent of 35px plus 16px per level, e.g. indent 2 gives 67px. The negative
		// text-indent equal to the padding keeps wrapped label lines aligned past the tree images.
		long pixels = 35 + (indent * 16);
		sb.append("<tr><td class='treecell'" + treeStyle + ">");
		sb.append("<div style=\"text-indent: -" + pixels + "px; padding-left: " + pixels + "px;\">");
		
		writeFieldData(messageDef, sb, displayName,
					   toolTipText, indentImg, treeImg, 
					   nodeImg, recurseIndent);
		sb.append("</td>");
		sb.append("</tr>");
 	}
	
	
	/**
	 * Returns "" unless the node can store a value or is valid for restrictions. Otherwise it
	 * returns up to four radio cells with values 0 to 3 that share the name fieldId, so they form
	 * one group. Each has the id fieldId-N, and the one equal to lockType is checked and gets the
	 * lockOn class.
	 */
	private String getDisplayValue(String recurseIndent, MessageDefNode messageDef, String toolTipText) {
		// Build the lock radio buttons for the field, if it can be restricted.
		String displayValue = "";
		boolean validForRestrictions = messageDef.isValidForRestrictions();
		if (messageDef.isAbleToStoreValue() || validForRestrictions){
			// A field is mandatory only when getMandatory() returns exactly "M".
			boolean isMandatory = (messageDef.getMandatory() != null && messageDef.getMandatory().equals("M"));
			boolean isMandatoryWithNoRestrictions = isMandatory && !validForRestrictions;
			// The path joined with the node's JavaScript name, e.g. "Order.Line" and "Qty" give
			// "Order.Line.Qty". With an empty path the id begins with a dot.
			String fieldId = recurseIndent + "." + messageDef.getJavascriptName();
			int lockType = messageDef.getLockType();
			
			// The value-0 button (lock-none) appears only when the field is not
			// mandatory-without-restrictions, and either holds no value or is already at lock type
			// 0. Example: lockType 2 with a value present gives a bare "<td>" in its place.
			displayValue = (!isMandatoryWithNoRestrictions && ((!messageDef.getContainsValue()) || lockType==0)?
			"<td><span class=\"" + (lockType==0?"lockOn":"lockOff") + "\" title = '" + toolTipText + "'>" +
				"<input id=\"" + fieldId + "-0\" type=\"radio\" name=\"" + fieldId + "\" value=\"0\" " + 
				(lockType==0?"checked":"") + " onclick=\"setLockRadio('" + fieldId +
				"', 0)\">" +
				"<img class=\"imgDown\" src=\"../images/toolbar/lock-none.gif\" />" +
			"</span>"	
			:"<td>"		
			) +
			"<td>" +
			"<span class=\"" + (lockType==1?"lockOn":"lockOff") + "\" title = '" + toolTipText + "'>" +
				"<input id=\"" + fieldId + "-1\" type=\"radio\" name=\"" + fieldId + "\" value=\"1\" " + 
				(lockType==1?"checked":"") + " onclick=\"setLockRadio('" + fieldId +
			"', 1)\">" +
				"<img class=\"imgDown\" src=\"../images/toolbar/lock-empty.gif\" />" +
			"</span>" +
			"<td>" +
			"<span class=\"" + (lockType==2?"lockOn":"lockOff") + "\" title = '" + toolTipText + "'>" +
				"<input id=\"" + fieldId + "-2\" type=\"radio\" name=\"" + fieldId + "\" value=\"2\" " + 
				(lockType==2?"checked":"") + " onclick=\"setLockRadio('" + fieldId +
			"', 2)\">" +
				"<img class=\"imgDown\" src=\"../images/toolbar/lock-presence.gif\" />" +
			"</span>" +
			"<td>" +
			"<span class=\"" + (lockType==3?"lockOn":"lockOff") + "\" title = '" + toolTipText + "'>" +
				"<input id=\"" + fieldId + "-3\" type=\"radio\" name=\"" + fieldId + "\" value=\"3\" " + 
				(lockType==3?"checked":"") + " onclick=\"setLockRadio('" + fieldId +
			"', 3)\">" +
				"<img class=\"imgDown\" src=\"../images/toolbar/lock-value.gif\" />" +
			"</span>";
				
		}
		if (displayValue == null)
		{
			displayValue = "";
		}
		return displayValue;
	}

	
	/**
	 * nodeValue is the child's text, and parentName is the local name of the rendered element's
	 * own parent, both left null when the child is null. The element name, value and parent name
	 * decide whether the field is flagged.
	 */
	private void writeField(Node child, StringBuffer sb, long indent, String treeStyle,
		String indentImg, String treeImg, String nodeImg, String name, String displayName, String toolTipText, String recurseIndent)
	{
		String nodeValue = null;
		String parentName = null;
		if (child != null)
		{
			nodeValue = child.getNodeValue();
			if (child.getParentNode() != null &&
					child.getParentNode().getParentNode() != null)
			{
				parentName = child.getParentNode().getParentNode().getLocalName();
			}
		}
		boolean containsErrors = schemaErrorList.fieldHasErrors(name, nodeValue, parentName);

		long pixels = 35 + (indent * 16);
		sb.append("<tr><td class='treecell'" + treeStyle + ">");
		sb.append("<div style=\"text-indent: -" + pixels + "px; padding-left: " + pixels + "px;\">");
		sb.append(indentImg);
		sb.append(treeImg);
		
		
		sb.append("<img src='" + nodeImg + "' title = '" + toolTipText + "' align='top' /> ");
		sb.append("<span title = '" + toolTipText + "'>");
		if (!containsErrors)
		{
			sb.append(displayName);
		}
		else
		{		
			// A missing value is looked up as "", so the error code and texts use the empty
			// string.
			String displayValue = (nodeValue != null) ? nodeValue : "";
			String errorCode = schemaErrorList.getErrorCode(name, displayValue);
			
			String errorText = xmlSchemaErrors.getErrorText(errorCode);
			// The error text is a MessageFormat pattern: {0} receives the escaped field name and
			// {1} the escaped value.
			String modifiedErrorText = MessageFormat.format(errorText, new Object[] {escapeText(name), escapeText(displayValue)});
			String longErrorText = schemaErrorList.getLongErrorText(name, displayValue);
			String linkNumber = schemaErrorList.getLinkNumber(name,displayValue);
			// The clickable label toggles the hidden detail div with the same E_ id.
			sb.append("<a name=\"#p" + linkNumber + "\" href=\"#\" onclick=\"return toggleError('E_" + errorId + "');\">");
			sb.append("<span class='treeError'>");
			sb.append(displayName + " <b>(" + modifiedErrorText + ")</b>");
			sb.append("</span></a>");
			sb.append("<div id=\"E_" + errorId + "\" style=\"display:none\"><br/>");
			sb.append("<span class='treeError'>" + escapeText(errorCode) + "  " + escapeText(longErrorText) + "</span>");
			sb.append("</div>");
			// Advancing the counter gives the next error its own div id.
			errorId++;
		}
		sb.append("</span>");
		sb.append("</div>");
		sb.append("</td>");
		
		sb.append("<td style=\"word-wrap: break-word\" class=\"messageTreeValue\">"); 
		
		// The value cell stays empty for whitespace-only or missing values, unless showLocks is
		// true.
		if ((nodeValue != null && nodeValue.trim().length() > 0) || showLocks)
		{
			sb.append(Text.escapeHtml(nodeValue));
		}

		sb.append("</td>");
		sb.append("</tr>");
	}

	
    public void setName(String name)
    {
        this.name = name;
    }

    
    public String getName()
    {
        return this.name;
    }
    

    public void setExternalMessageType(String externalMessageType)
    {
        this.externalMessageType = externalMessageType;
    }

    
    public String getExternalMessageType()
    {
        return this.externalMessageType;
    }
    

    public void setErrorDetails(String errorDetails)
    {
        this.errorDetails = errorDetails;
    }

    
    public String getErrorDetails()
    {
        return this.errorDetails;
    }
    

    public void setRestrictionsData(String restrictionsData)
    {
        this.restrictionsData = restrictionsData;
    }

    
    public String getRestrictionsData()
    {
        return this.restrictionsData;
    }
    

    /**
     * Boolean.valueOf yields true only for "true", ignoring case; null or any other text gives
     * false.
     */
    public void setShowLocks(String showLocks)
    {
        this.showLocks = Boolean.valueOf(showLocks);
    }

    
    public String getShowLocks()
    {
        return this.showLocks?"true":"false";
    }
    

    /**
     * Each attribute holds an EL expression, and evalNotNull evaluates it against the page
     * context. A null result becomes a NullAttributeException, which is rethrown as a
     * JspException. All four attributes must therefore evaluate to non-null, even though only one
     * tree is rendered.
     */
    private void evaluateExpressions()
    		throws JspException
    {
    	try
    	{
		    xmlString =
		            (String)ExpressionUtil.evalNotNull(
		                    "showSchema",
		                    "text",
		                    this.name,
		                    String.class,
		                    this,
		                    pageContext);
		    
		    messageData =
		            (MessageDataNode)ExpressionUtil.evalNotNull(
		                    "showSchema",
		                    "restrictionsData",
		                    this.restrictionsData,
		                    MessageDataNode.class,
		                    this,
		                    pageContext);
		    externalMessageType =
		            (String)ExpressionUtil.evalNotNull(
		                    "showSchema",
		                    "externalMessageType",
		                    this.externalMessageType,
		                    String.class,
		                    this,
		                    pageContext);
		    
		    errorDetails =
		            (String)ExpressionUtil.evalNotNull(
		                    "showSchema",
		                    "errorDetails",
		                    this.errorDetails,
		                    String.class,
		                    this,
		                    pageContext);
		}
		catch (NullAttributeException ex)
		{
			throw new JspException(ex);
		}
    }
    
	//Called when the start of the targetted tag is found
	public int doStartTag()
		throws JspException
	{
		// Steps run in a fixed order: evaluate attributes, get the definition, build the helpers,
		// then parse and render.
		evaluateExpressions();
		debug("In ShowSchemaTag" + ". xmlString is " + this.xmlString);

		MessageDefNode messageDef = null;
		debug("***messageData*** " + (messageData != null ? messageData.toXml() : "is NULL"));
		if (messageData != null)
		{
			messageDef = messageData.getMessageDefNode();	
			debug("***messageDef*** " + (messageDef != null ? messageDef.toXml() : "is NULL"));

		}
		
		// The session's "user" attribute is passed to the helpers that supply display names and
		// error texts.
		User user = (User)this.pageContext.getSession().getAttribute("user");	
		
		// Setup helpers
		schemaErrorList = new SchemaErrors(errorDetails);
		xmlFieldDisplayNames = new XmlFieldDisplayNames(user);
		xmlSchemaErrors = new XmlSchemaErrors(user);
		// Restarting at 1 here means each tag rendering numbers its error divs from E_1.
		errorId = 1L; // Used to build error message <div> IDs
		
		DOMParser parser = new DOMParser();

		try
		{
			Document doc = null;
			
			// In lock mode the XML text is not parsed at all, and doc stays null.
			if (!showLocks)
			{
				// Do not resolve external entities or DTDs
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				parser.parse(new InputSource(new StringReader(xmlString)));
				
				doc = parser.getDocument();
			}
			
			JspWriter out = pageContext.getOut();

			if (!showLocks)
			{
				// The Node path starts at the path root externalMessageType, while the definition
				// path below starts empty.
				out.print( renderMessage( doc, "", externalMessageType, true, true ) );
			}
			else
			{
				out.print( renderMessage( messageDef, "", "", true, true ));
			}

		}
		catch(Exception e)
		{
		}
			
		// The tag body is never evaluated.
		return SKIP_BODY;
	}
	
	//Called when the end of the targetted tag is found.
	public int doEndTag()
	{

		return 0;
	}
	
	/**
	 * Null passes through unchanged, which MessageFormat then prints as "null".
	 */
	private static String escapeText(String text) {
		return (text == null) ? null : Text.escapeHtml(text);
	}
	
	private void debug(final String debugInfo) {
      // The level check skips the logger call, and the class name is prefixed to each message.
      if(logger.isDebugEnabled())
      {
          logger.debug(this.getClass().getName() + ": " + debugInfo);
      }	     
	}

}
