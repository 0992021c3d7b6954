/*
 * Renders a form-field label as an HTML span whose text is either a resource-bundle message or,
 * when no bundle is found, the escaped key itself. evaluateExpressions runs first and fixes name,
 * bundle and key. The bundle comes from the 'bundle' attribute or the request attribute
 * form.bundle. The key comes from the 'key' attribute or is built from the request attribute
 * form.labelFormat. doStartTag then picks a CSS class based on the request-scope ErrorList and
 * writes the span. doEndTag clears all per-use state so the tag instance can be reused.
 */
package com.oblatro.meridian.webapp.taglib;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.jstl.fmt.LocalizationContext;

import org.apache.log4j.Logger;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

public class LabelTag extends StandardHtmlTag
{

	public static final String _revision = "$Id: LabelTag.java,v 1.1 2012-04-24 13:07:41 jdoe Exp $";

	/**
	 * Standard Logger
	 */
    private static final Logger logger = Logger.getLogger(ListPickerTag.class);

    private String name;
    private String key;
    private String bundleString;
    private ResourceBundle bundle;
    
    
    public LabelTag()
    {
        super();
    }

    public void setName(final String name)
    {
        this.name = name;
    }
    
    public String getName()
    {
    	return name;
    }
    
    public void setKey(final String key)
    {
    	this.key = key;
    }

    public String getKey()
    {
    	return key;
    }
    
    public void setBundle(final String bundleString)
    {
    	this.bundleString = bundleString;
    }

    public String getBundle()
    {
    	return bundleString;
    }
    
    private void evaluateExpressions() throws JspException 
    {
        // The name attribute is evaluated as an expression and must not come out null; evalNotNull
        // then throws, and doStartTag wraps that in a JspException.
        name = (String) ExpressionUtil.evalNotNull("label", "name", name, String.class, this, pageContext);

    	// An explicit bundle attribute takes priority over the form-wide bundle; without either,
    	// bundle stays null and the key is printed as-is.
    	if (bundleString != null)
    	{
    		LocalizationContext l10nContext = 
                (LocalizationContext) ExpressionUtil.evalNotNull(
                        "label", "bundle", bundleString, 
                        LocalizationContext.class, this, pageContext);
    		if (l10nContext != null)
    			bundle = l10nContext.getResourceBundle();
    	}
    	else
    	{
    		bundle = (ResourceBundle) pageContext.getRequest().getAttribute("form.bundle");
    	}
    	
    	if (key != null)
    	{
            // Only an explicitly given key is evaluated as an expression; a derived key is used
            // verbatim.
            key = (String) ExpressionUtil.evalNotNull("label", "key", key, String.class, this, pageContext);
    	}
    	else
    	{
    		// Without a key, the enclosing form's label format supplies one, with {0} replaced by
    		// the field name.
    		String labelFormat = (String) pageContext.getRequest().getAttribute("form.labelFormat");
			if (labelFormat == null)
    			throw new JspException("label tag requires 'key' parameter on tag, or 'labelFormat' in an enclosing setForm declaration");
    		key = Text.replaceString(labelFormat, "{0}", name);
    	}
    }

    //////////////////////////////////////////////////////////////////////////
    // Start and End
    /////////////////////////////////////////////////////////////////////////

    public int doStartTag() throws JspException
    {
        try
        {
        	evaluateExpressions();
            
        	evaluateAttributes();
            
            JspWriter out = pageContext.getOut();
            
            // Get the current errors, if any
    		ErrorList errors = null;
    		try
    		{
    			// A request attribute named errors that is not an ErrorList is ignored rather than
    			// failing the page.
    			errors = (ErrorList)pageContext.getAttribute("errors", PageContext.REQUEST_SCOPE);
    		}
    		catch (ClassCastException e)
    		{
    			// Oh well
    		}
    		
    		// Generate a label with a 'indicator' for javascript
    		boolean hasError = false;
    		String labelStyle = "inputLabel";
    		// The error class is chosen only when the ErrorList reports an error on this field's
    		// name.
    		if (errors != null && errors.hasErrorOn(name))
    		{
    			labelStyle = "inputLabelError";
    			hasError = true;
    		}
    	
    		// The state class is put first; e.g. class="wide" on a field with an error yields
    		// class="inputLabelError wide".
    		if (attributes.containsKey("class"))
    		{
    			attributes.put("class", labelStyle + " " + attributes.get("class"));
    		}
    		else
    		{
    			attributes.put("class", labelStyle);
    		}
    		
    		if (name != null)
    		{
        		// Gives the label a predictable id, e.g. name email gives emailLabel.
        		attributes.put("id", name + "Label");
    		}
    		
    		if (bundle == null)
    		{
    	        out.print("<span " + getAttributeString() + ">" + 
    	        		Text.escapeHtml(key) + "</span>");
    		}
    		else
    		{
    			// ResourceBundle.getString throws MissingResourceException for an unknown key; the
    			// Throwable handler turns that into a JspException.
    			String message = bundle.getString(key);
    			
    			// if the message is "&nbsp;" do not escape the HTML, otherwise escape it
    			if (!message.equals("&nbsp;"))
    				message = Text.escapeHtml(message);
    			
     	        out.print("<span " + getAttributeString() + ">" + 
     	        		message + "</span>");    			
    		}

        }
        catch (IOException e) 
        { 
            // Ignore, no way to report
        }
        catch (Throwable t)
        {
        	t.printStackTrace();
        	throw (JspException)new JspException("Exception occurred in LabelTag").initCause(t);
        }

        return (SKIP_BODY);
    }

    public int doEndTag()
    {
        // Resets every field set during the tag's use so a pooled instance does not carry values
        // into its next use.
        id = null;
        name = null;
        key = null;
        bundle = null;
        bundleString = null;
    	clearAttributes();
        return (SKIP_BODY);
    }
}
