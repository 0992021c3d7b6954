package com.oblatro.meridian.webapp.taglib;

import com.oblatro.meridian.devtools.Text;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.DynamicAttributes;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

/**
 * Base of the tags that write one HTML element: the plain HTML attributes given on the tag
 * (class, style, title, on... handlers) are collected as dynamic attributes, their expressions
 * evaluated, and written out, escaped, on the element the subclass writes.
 */
public abstract class StandardHtmlTag extends TagSupport implements DynamicAttributes
{

	public static final String _revision = "$Id: StandardHtmlTag.java,v 1.1 2012-04-24 13:07:41 jdoe Exp $";

	/**
	 * The element's HTML attributes by name, in the order given on the tag; subclasses may add or
	 * change entries before writing the element.
	 */
	protected Map<String, String> attributes = new LinkedHashMap<String, String>();

	@Override
	public void setDynamicAttribute(String uri, String localName, Object value) throws JspException
	{
		attributes.put(localName, value == null ? null : value.toString());
	}

	/**
	 * Evaluates the expression of every attribute; an attribute whose expression gives null is
	 * left out.
	 */
	protected void evaluateAttributes() throws JspException
	{
		for (Iterator<Map.Entry<String, String>> i = attributes.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry<String, String> attribute = i.next();
			try
			{
				attribute.setValue((String) ExpressionUtil.evalNotNull(getClass().getSimpleName(),
						attribute.getKey(), attribute.getValue(), String.class, this, pageContext));
			}
			catch (NullAttributeException e)
			{
				i.remove();
			}
		}
	}

	/**
	 * @return the attributes as name="value" pairs separated by spaces, values HTML-escaped
	 */
	protected String getAttributeString()
	{
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> attribute : attributes.entrySet())
		{
			if (sb.length() > 0)
			{
				sb.append(' ');
			}
			sb.append(attribute.getKey()).append("=\"").append(Text.escapeHtml(attribute.getValue())).append('"');
		}
		return sb.toString();
	}

	/**
	 * Tag handlers may be pooled and reused, so the attributes are dropped after each use.
	 */
	protected void clearAttributes()
	{
		attributes.clear();
	}
}
