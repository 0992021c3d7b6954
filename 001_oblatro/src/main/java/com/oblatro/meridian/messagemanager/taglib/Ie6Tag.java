package com.oblatro.meridian.messagemanager.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This class controls the display of tags only if the browser is not Internet Explorer 7
 *
 * The JSP tag has no attributes and can be used like this:
 *
 * <oblatro:ie6> ... </oblatro:ie6>
 *
 **/

public class Ie6Tag extends TagSupport
{
	public static final String _revision="$Id: Ie6Tag.java,v 1.3 2008-11-18 07:52:17 fernandj Exp $";

	//
	// Methods
	//

	public int doStartTag() throws JspException
	{
		// Any request without a "browser" attribute equal to "IE7", including one with no
		// attribute at all, shows the body.
		if( ! "IE7".equals( pageContext.getRequest().getAttribute( "browser" ) ) )
			return EVAL_BODY_INCLUDE;
		else
			return SKIP_BODY;
	}

	public int doEndTag() throws JspException
	{
		return EVAL_PAGE;
	}

}
