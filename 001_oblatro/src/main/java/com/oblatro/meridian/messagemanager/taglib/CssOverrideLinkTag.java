package com.oblatro.meridian.messagemanager.taglib;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This class renders an HTML link tag to an override CSS stylesheet file,
 * according to what the site configuration file specifies.
 *
 * The JSP tag has no attributes and can be used like this:
 *
 * <oblatro:cssOverrideLink />
 *
 **/

public class CssOverrideLinkTag extends TagSupport
{
	public static final String _revision="$Id: CssOverrideLinkTag.java,v 1.3 2008-11-18 07:52:17 fernandj Exp $";

	//
	// Methods
	//

	/**
	 * The entry call back when the JSP container encounters the css override link tag.
	 * Writes the css override link to the page output.
	 *
	 * @return SKIP_BODY
	 * @exception JspException
	 * @see javax.servlet.jsp.tagext.TagSupport
	 */

	public int doStartTag() throws JspException
	{
		User user = null;

		try
		{
			// A session attribute "user" of another type is treated as absent, so nothing is
			// written instead of the tag failing.
			user = (User) pageContext.getAttribute("user", PageContext.SESSION_SCOPE);
		}
		catch (ClassCastException e) { }

		// With no user in the session the tag renders nothing, since the configuration is looked
		// up per user.
		if (user != null) {
			AppConfig appConfig = AppConfig.getAppConfig(user);
			String cssOverride = appConfig.getProperty("webapp.cssOverride");
			// A missing or blank "webapp.cssOverride" property produces no link tag at all.
			if (!Text.isBlank(cssOverride)) {
				JspWriter out = super.pageContext.getOut();
				try
				{
					// Only output a link tag if there is a css override
					// specified in the configuration file.
					out.println("<link href=\"" + cssOverride + "\" rel=\"stylesheet\" type=\"text/css\" />");
				}
				catch (IOException e) { }
			}
		}
		// The tag never has a body to evaluate, so the body is always skipped.
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException
	{
		return EVAL_PAGE;
	}

}
