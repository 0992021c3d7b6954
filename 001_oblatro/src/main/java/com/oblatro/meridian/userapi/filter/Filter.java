package com.oblatro.meridian.userapi.filter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Filter is the base class extended by all message filters
 */
public abstract class Filter  
{
	public static final String _revision =
		"$"+"Id: Filter.java,v 1.13.32.1.2.1 2011-02-18 15:12:58 jdoe Exp $";
	
	public final  static Logger logger =
		LoggerFactory.getLogger(Filter.class.getName());	

	/**
	 * Filter properties, keyed by property name
	 */
	protected Map props = null;
	
	/**
	 * execute() takes the message that has been passed in and performs the
	 * actions required by the filter.  The resulting message is then returned.
	 */
	public abstract FilterResult execute(Message msg,
		FilterContext fctx, SessionContext sctx)
		throws TransactionalException;

	/**
	 * Called after the message is written to the database.
	 */
	
	public void postWriteExecute(Message msg, FilterContext fctx, SessionContext sctx)
		throws TransactionalException {}

	/**
	 * Creates a copy of this filter to be used in a running process
	 */
	public Filter createCopyOfTemplate()
	{
		Filter f = null;
		
		try
		{
			String className = getClass().getName();
			
			// For a class in the default package lastIndexOf gives -1, so the index becomes 0 and
			// the whole name is kept.
			int firstCharIndex = className.lastIndexOf('.') + 1;
			
			String filterClassName = className.substring(firstCharIndex);
			
			className =Text.initialCharToLowerCase(filterClassName);
			
			// Use the bean from the application context when one is registered
			// for this filter, otherwise create a new instance
			AppContextManager appContextManager = AppContextManager.getBean(AppContextManager.class);
			
			// Both the lower-cased simple name and the plain simple name are checked, so a bean
			// registered under either form is used.
			if (appContextManager.containsBean(className) || appContextManager.containsBean(filterClassName))
			{
				// The bean is fetched by type, not by the name matched above, so it must be the
				// only bean of this class in the context.
				f = (Filter)AppContextManager.getBean(getClass());
			}
			else
			{
				f = (Filter)getClass().newInstance();
			}		
			
			logger.debug("createCopyOfTemplate(). ");
			
			FilterHelper helper = new FilterHelper();
			// Properties are applied to both bean and new instance, so template settings override
			// any the bean already had.
			helper.setFiltersProps(f,props);
		}
		catch(Exception e)
		{
			// Any failure, including the property setting, is logged and swallowed; callers get
			// null, or a partly set filter when the properties failed.
			logger.error("Unable to clone filter of class " +getClass().getName(), e);
		}
		return f;
	}
	
	/**
	 * Transmits the message from the filter's node. A FilterException is thrown
	 * if this fails.
	 */
	public void transmit(FilterContext fctx, Message msg)
	throws FilterException
	{
		try
		{
			// The node is looked up on every call rather than cached on the filter.
			FlowAgnosticNode agnosticNode = (FlowAgnosticNode) AppContextManager
					.getBean(FlowAgnosticNode.class);
			agnosticNode.transmitMessage(fctx.getNodeName(), msg);
		}
		catch (Exception e)
		{
			String errorMsg = new StringBuilder().append(getClass().getName())
					.append(".transmit: Exception occurred while trying to transmit the ")
					.append("message from node ")
					.append((fctx != null) ? fctx.getNodeName() : "(context is null)").toString();

			logger.error(errorMsg, e);
 
			throw new FilterException(errorMsg, e);
		}
	}	
}
