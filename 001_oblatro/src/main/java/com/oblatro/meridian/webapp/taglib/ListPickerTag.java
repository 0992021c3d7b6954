/*
 * Writes the table rows for a two-list picker: left and right multi-select lists, add and remove
 * buttons, optional move up and move down buttons, an optional heading row and an optional
 * narrative row. getTemplate builds the markup with numbered placeholders {0} to {8}. doStartTag
 * defaults the attributes, builds the template and resolves titles and heading through the
 * resource bundle. It then replaces each placeholder in turn and prints the result. The tag's id
 * fills {0}, so it names every element and also the script object whose methods the buttons call.
 * doEndTag clears the per-use fields before the instance is reused.
 */
package com.oblatro.meridian.webapp.taglib;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.security.User;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.jstl.fmt.LocalizationContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;
import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

public class ListPickerTag extends TagSupport 
{

	public static final String _revision = "$Id: ListPickerTag.java,v 1.2 2013-09-16 21:49:49 asmith Exp $";

	/**
	 * Standard Logger
	 */
    private static final Logger logger = Logger.getLogger(ListPickerTag.class);

    // Default size of both lists
    private static final String DEFAULT_SIZE = "6";
    
    //////////////////////////////////////////////////////////////////////////
    // Member Variables
    /////////////////////////////////////////////////////////////////////////
    private String headingText = null;
    private String lstLeftTitle = null;
    private String lstRightTitle = null;
    private String lstLeftStyle = null;
    private String lstRightStyle = null;
    private String lstLeftClass = null;
    private String lstRightClass = null;
    private String size = null;
    private String moveButtonsVisible = null;
    /**
     * Defaults to "false", so the narrative row is omitted unless the page sets this to "true".
     */
    private String additionalNarrativeVisible = "false";
    private String bundleString = null;
    /**
     * Filled from bundleString by evaluateExpressions on each start tag; null means every bundle
     * lookup yields a ???key??? marker.
     */
    private ResourceBundle bundle = null;
    

    //////////////////////////////////////////////////////////////////////////
    // Constructors & Private methods
    /////////////////////////////////////////////////////////////////////////    
    /**
     * Default constructor
     */
    public ListPickerTag()
    {
        super();
        // Do nothing
    }
    
    
    /**
     * Set the heading text
     */
    public void setHeadingText(final String headingText)
    {
        this.headingText = headingText;
    }
    public String getHeadingText()
    {
    	return this.headingText;
    }
    
    /**
     * Set the label text for the left list.
     */
    public void setLstLeftTitle(final String lstLeftTitle)
    {
        this.lstLeftTitle = lstLeftTitle;
    }
    public String getLstLeftTitle()
    {
    	return this.lstLeftTitle;
    }

    /**
     * Set the label text for the right list.
     */
    public void setLstRightTitle(final String lstRightTitle)
    {
        this.lstRightTitle = lstRightTitle;
    }
    public String getLstRightTitle()
    {
    	return this.lstRightTitle;
    }

    
    /**
     * Set the style for the left list.
     */
    public void setLstLeftStyle(final String lstLeftStyle)
    {
        this.lstLeftStyle = lstLeftStyle;
    }
    public String getLstLeftStyle()
    {
    	return this.lstLeftStyle;
    }

    /**
     * Set the stye for the right list.
     */
    public void setLstRightStyle(final String lstRightStyle)
    {
        this.lstRightStyle = lstRightStyle;
    }
    public String getLstRightStyle()
    {
    	return this.lstRightStyle;
    }

    /**
     * Set the style class for the left list
     */
    public void setLstLeftClass(final String lstLeftClass)
    {
        this.lstLeftClass = lstLeftClass;
    }
    public String getLstLeftClass()
    {
    	return this.lstLeftClass;
    }
    
    /**
     * Set the style class for the right lit
     */
    public void setLstRightClass(final String lstRightClass)
    {
        this.lstRightClass = lstRightClass;
    }
    public String getLstRightClass()
    {
    	return this.lstRightClass;
    }
    
    /**
     * Set the size of both lists
     */
    public void setSize(final String size)
    {
        this.size = size;
    }
    public String getSize()
    {
    	return this.size;
    }
    
    /**
     * Set visibility of the move up / move down buttons
     */
    public void setMoveButtonsVisible(final String moveButtonsVisible)
    {
    	this.moveButtonsVisible = moveButtonsVisible;
    }
    public String getMoveButtonsVisible()
    {
    	return this.moveButtonsVisible;
    }
    /**
     * Set visibility of the  additional narrative Table element
     */
    public void setAdditionalNarrativeVisible(final String narrativeVisible)
    {
    	this.additionalNarrativeVisible = narrativeVisible;
    }
    public String getAdditionalNarrativeVisible()
    {
    	return this.additionalNarrativeVisible;
    }
    
    public void setBundle(final String bundleString)
    {
    	this.bundleString = bundleString;
    }

    public String getBundle()
    {
    	return bundleString;
    }
    
    /**
     * This function builds the HTML representing the list picker
     */
    private String getTemplate(final User user, boolean showHeader)
    {
        // Button captions are resolved here and spliced directly into the markup, so they are
        // fixed before any placeholder replacement runs.
        String lstPickerSetDefaultBtn = getBundleString(bundle, "standard.listPicker.setDefault");
        String lstPickerMoveUpBtn = getBundleString(bundle, "standard.listPicker.moveUp");
        String lstPickerMoveDownBtn = getBundleString(bundle, "standard.listPicker.moveDown");
        String lstPickerAddBtn = getBundleString(bundle, "standard.listPicker.add");
        String lstPickerRemoveBtn = getBundleString(bundle, "standard.listPicker.remove");
        
        String html = "";
        
        // The heading row is added only when doStartTag finds a non-blank heading; it holds the
        // {0}ToolbarDiv span and the heading text {8}.
        if (showHeader)
        {
            html +=
                "<tr>\n" +
                "   <th colspan=4 class=\"sectionToolbar\">\n" + 
                "    <span id=\"{0}ToolbarDiv\" style=\"position:relative; float:right; width:20px; text-align: right;\" >\n" +
                "\t</span>\n"+
                "\t{8}\n" +
                "  </th>\n" + 
                "</tr>\n";
        }
        
        // {1} and {2} are the left and right list titles; the left title spans two columns,
        // covering the list and the add/remove button column.
        html += "<tr>\n" +
                "  <td colspan=\"2\">{1}</td>\n" +
                "  <td>{2}</td>\n";
        // The move buttons show when the attribute is unset or exactly "true"; any other value,
        // such as "false" or "TRUE", hides them.
        if (moveButtonsVisible == null || moveButtonsVisible.equals("true"))
        {
        	// All buttons start disabled; the onclick handlers call methods on a script object
        	// named by the tag id.
        	html += "  <td><input type=\"button\" class=\"listPickerButton\"" +
        		"id=\"{0}_moveUp\" onclick=\"{0}.moveUp()\" ondblclick=\"{0}.moveUp()\"" +
        		" value=\"" + lstPickerMoveUpBtn + "\" disabled=\"true\"></td>\n";
        }
        // Both selects take their row count from {7}, and their class and style from {3} to {6};
        // the select ids and names are the tag id plus _lstLeft or _lstRight.
        html += "</tr>\n" +
                "<tr>\n" +
                "  <td>\n" +
                "    <select size=\"{7}\" id=\"{0}_lstLeft\" name=\"{0}_lstLeft\" multiple class=\"{3}\"" +
                " style=\"{5}\"\n" +
                "     onchange=\"{0}.leftListSelected()\" >\n" +
                "    </select></td>\n" +
                "  <td>\n" +
                "    <input type=\"button\" class=\"listPickerButton\" id=\"{0}_moveRight\"" +
                " onclick=\"{0}.moveRight()\" ondblclick=\"{0}.moveRight()\"" +
                " value=\"" + lstPickerAddBtn + "\" disabled=\"true\">\n" +
                "    <input type=\"button\" class=\"listPickerButton\" id=\"{0}_moveLeft\"" +
                " onclick=\"{0}.moveLeft()\" ondblclick=\"{0}.moveLeft()\"" +
                " value=\"" + lstPickerRemoveBtn + "\" disabled=\"true\">\n" +
                "  </td>\n" +
                "  <td align=\"left\" colspan=\"2\">\n" +
                "    <select size=\"{7}\" id=\"{0}_lstRight\" name=\"{0}_lstRight\" multiple class=\"{4}\"" +
                " style=\"{6}\"\n" +
                "      onchange=\"{0}.rightListSelected()\" >\n" +
                "    </select>\n" +
                "  </td>\n" +
                "</tr>" +
                
                "<tr>\n";
        // The move-down cell follows the same visibility rule as move-up, so hiding the buttons
        // leaves this row empty.
        if (moveButtonsVisible == null || moveButtonsVisible.equals("true"))
        {
            html += "  <td colspan=\"4\" align=\"right\">" +
                "    <input type=\"button\" class=\"listPickerButton\" id=\"{0}_moveDown\"" +
                " onclick=\"{0}.moveDown()\" ondblclick=\"{0}.moveDown()\"" +
                " value=\"" + lstPickerMoveDownBtn + "\" disabled=\"true\">\n" +
                "  </td>";
        }
        html += "</tr>\n";
        // Unlike the move buttons, this check starts from the field default "false", so the row
        // appears only when the page passes "true".
        if (additionalNarrativeVisible == null || additionalNarrativeVisible.equals("true"))
        {
        	html += "<tr>\n" +
        			"  <td id=\"additionalNarrative\" colspan=\"3\">\n" +
        			"  </td>\n" +
        			"</tr>\n";
        }
        
        return html;
    }
    
    private void evaluateExpressions() throws JspException 
    {
    	try
    	{
	        // evalNotNull raises NullAttributeException when the bundle expression is absent or
	        // evaluates to null; that case leaves bundle null instead of failing the tag.
	        LocalizationContext l10nContext = 
	            (LocalizationContext) ExpressionUtil.evalNotNull(
	                    "listPicker", "bundle", bundleString, 
	                    LocalizationContext.class, this, pageContext);
	        if (l10nContext != null)
	            bundle = l10nContext.getResourceBundle();  
    	}
        catch (NullAttributeException ex)
        {
            bundle = null;
        }
    }
    
    /**
     * Never returns null: a missing bundle or key yields a marker, e.g. key
     * standard.listPicker.add with no bundle gives ???standard.listPicker.add???.
     */
    private String getBundleString(ResourceBundle bundle, String key)
    {
        if (bundle == null)
        {
            return "???" + key + "???";
        }
        try
        {
            return bundle.getString(key);
        }
        catch (MissingResourceException mre)
        {
            return "???" + key + "???";	
        }
    }
    
    //////////////////////////////////////////////////////////////////////////
    // Start and End
    /////////////////////////////////////////////////////////////////////////

    public int doStartTag() throws JspException
    {
        try
        {
            JspWriter out = pageContext.getOut();
           
            evaluateExpressions();
            
            // Defaults every substitution value, since replaceAll rejects a null replacement;
            // unset titles, classes and styles become empty strings and size becomes 6.
            lstLeftTitle = Text.strDefault(lstLeftTitle, "");
            lstRightTitle = Text.strDefault(lstRightTitle, "");
            lstLeftClass = Text.strDefault(lstLeftClass, "");
            lstRightClass = Text.strDefault(lstRightClass, "");
            lstLeftStyle = Text.strDefault(lstLeftStyle, "");
            lstRightStyle = Text.strDefault(lstRightStyle, "");
            size = Text.strDefault(size, DEFAULT_SIZE);
            headingText = Text.strDefault(headingText, "");
            User user = (User)pageContext.getSession().getAttribute("user");
            // The heading row is decided from the raw heading attribute, before it is looked up in
            // the bundle.
            String template = getTemplate(user, !Text.isBlank(headingText));
            
            if (bundle != null)
            {
                // With a bundle, titles and heading are treated as bundle keys and replaced by
                // their messages or by ???key??? markers.
                lstLeftTitle = getBundleString(bundle, lstLeftTitle);
                lstRightTitle = getBundleString(bundle, lstRightTitle);
                headingText = getBundleString(bundle, headingText);
            }
            
            // replaceAll treats $ and \ in the replacement as special. The placeholders are
            // replaced in order from {0} to {8}, so a value containing a later placeholder such as
            // {5} would itself be replaced. A null id makes this throw, which the Throwable
            // handler wraps in a JspException.
            template = template.replaceAll("\\{0\\}", id);
            // Only the titles and heading are HTML-escaped; the class, style and size values are
            // inserted as given.
            template = template.replaceAll("\\{1\\}", Text.escapeHtml(lstLeftTitle));
            template = template.replaceAll("\\{2\\}", Text.escapeHtml(lstRightTitle));
            template = template.replaceAll("\\{3\\}", lstLeftClass);
            template = template.replaceAll("\\{4\\}", lstRightClass);
            template = template.replaceAll("\\{5\\}", lstLeftStyle);
            template = template.replaceAll("\\{6\\}", lstRightStyle);
            template = template.replaceAll("\\{7\\}", size);
            template = template.replaceAll("\\{8\\}", Text.escapeHtml(headingText));
            
            out.print(template);
        }
        catch (IOException e) 
        { 
            // Ignore, no way to report
        }
        catch (Throwable t)
        {
        	t.printStackTrace();
        	throw (JspException)new JspException("Exception occurred in ListPickerTag").initCause(t);
        }

        return (SKIP_BODY);
    }

    /**
     * Clears the per-use fields so a pooled instance starts its next use with defaults reapplied
     * in doStartTag.
     */
    public int doEndTag()
    {
        id = null;
        lstLeftTitle = null;
        lstRightTitle = null;
        lstLeftClass = null;
        lstRightClass = null;
        lstLeftStyle = null;
        lstRightStyle = null;
        size = null;
        headingText = null;
        bundle = null;
        bundleString = null;
        return (SKIP_BODY);
    }

}
