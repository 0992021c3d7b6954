/*
 * Checks that this tag sits inside a GridViewTag whose 'var' attribute is set, tells that grid an
 * element tag is present, then includes its body unchanged in the page output; any failure is
 * printed and rethrown as a JspException.
 */
package com.oblatro.meridian.webapp.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;

public class GridViewElementTag extends BodyTagSupport {

	public static final String _revision = "$Id: GridViewElementTag.java,v 1.1 2012-04-24 13:07:41 jdoe Exp $";
	
	public Logger logger = Logger.getLogger(GridViewElementTag.class);
	
	private GridViewTag gridView;
	
	
	public int doStartTag() throws JspException {
		try {
			
			try {
				// If the class cannot be loaded, the catch below leaves gridView unassigned here,
				// so the null check after it reports the missing parent.
				gridView = (GridViewTag) findAncestorWithClass(this, Class.forName("com.oblatro.meridian.webapp.taglib.GridViewTag"));
				
				if(gridView != null && gridView.getVar() == null)
					throw new JspException("gridView containing gridViewElement must set 'var' attribute");
					
			} catch (ClassNotFoundException e) {
				
			}
			
			if(gridView == null) {
				logger.error("gridViewElement tag must be contained within gridView");
				throw new JspException("gridViewElement tag must be contained within gridView");
			}
		
			gridView.setGridElementTag();

			return EVAL_BODY_INCLUDE;
			
		} catch (Throwable t) {
			t.printStackTrace();
			throw (JspException) new JspException("Exception occurred in GridViewElementTag").initCause(t);
		}
	}
	
	public int doEndTag() throws JspException {

	    return EVAL_PAGE;
	}
	
	
}
