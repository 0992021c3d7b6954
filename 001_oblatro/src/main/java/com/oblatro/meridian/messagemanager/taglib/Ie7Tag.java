package com.oblatro.meridian.messagemanager.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This class controls the display of tags only if the browser is Internet Explorer 7
 *
 * The JSP tag has no attributes and can be used like this:
 *
 * <oblatro:ie7> ... </oblatro:ie7>
 *
 **/

public class Ie7Tag extends TagSupport
{
	public static final String _revision="$Id: Ie7Tag.java,v 1.3 2008-11-18 07:52:17 fernandj Exp $";

	//
	// Methods
	//

	public int doStartTag() throws JspException
	{
		// The body is shown only when the request attribute "browser" is exactly "IE7"; a missing
		// attribute hides it.
		if( "IE7".equals( pageContext.getRequest().getAttribute( "browser" ) ) )
			return EVAL_BODY_INCLUDE;
		else
			return SKIP_BODY;
	}

	public int doEndTag() throws JspException
	{
		return EVAL_PAGE;
	}

}
