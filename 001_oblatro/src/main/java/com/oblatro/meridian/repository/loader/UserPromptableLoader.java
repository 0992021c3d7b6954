package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.config.MeridianRepositoryConfigProperties;
import com.oblatro.meridian.repository.config.RepositoryConfigPropertyUtil;
import com.oblatro.meridian.runtime.userPromptable.UserPromptableConfiguration;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Builds a UserPromptableConfiguration from a Promptable document, applying external overrides to
 * configurable Detail values.
 */
public class UserPromptableLoader
{
	public static final String _revision = "$Id: UserPromptableLoader.java,v 1.14.42.1 2011-02-18 15:12:57 devthree Exp $";
	
	private static Logger logger 	= Logger.getLogger(UserPromptableLoader.class.getName());
	private RepositoryCache 	repCache;
	private RepositoryDocLoader 	docLoader;
	/**
	 * Instance var to use as a fallback path when the repository document cannot be 
	 * found on our <code>docLoader</code>.
	 */
	private RepositoryDocClassLoader		repDocClassLoader;
	private RoutingEngineLoader 	routingEngineLoader;

	/**
	 * Constructor
	 * @param repCache Repository cache.
	 * @param docLoader Document loader.
	 */
	public UserPromptableLoader(RepositoryCache repCache, RepositoryDocLoader docLoader)
	{
		this.repCache = repCache;
		this.docLoader = docLoader;
		routingEngineLoader = new RoutingEngineLoader(repCache);
	}

	/**
	 * Loads a userpromptslot document from the repository.
	 * @param path Relative path to document.
	 * @return UserPromptableConfiguration Information extracted from the XML document.
	 * @throws RepositoryLoaderException Thrown if an XML error is found.
	 * @throws RepositoryCacheException Thrown if an error is found in cache data.
	 */
	public UserPromptableConfiguration getUserPromptable(String path) throws RepositoryLoaderException, RepositoryCacheException
	{
		if ( logger.isDebugEnabled() )
		{
			logger.debug("getUserPromptable - start, path = " + path);
		}
	
		
		Document doc = null;
		if (docLoader instanceof BankFusionRepositoryDocLoader)
		{
			doc = docLoader.getDocument( path, true );
			if (doc == null)
			{
				if (repDocClassLoader == null)
				{
					repDocClassLoader = new RepositoryDocClassLoader();
				}
				// the document wasn't found via the document loader, so go look for it 
				// via the classpath
				doc = repDocClassLoader.getDocument(path);
			}
		}	
		else
		{
			doc = docLoader.getDocument( path );
		}
		
		// The root must be Promptable, otherwise a RepositoryCacheException is thrown.
		Element rootElement = doc.getDocumentElement();
		String tagName = rootElement.getTagName();
		if (!tagName.equals("Promptable"))
		{
			throw new RepositoryCacheException("Root element of XML document is not UserPromptable");
		}
		
		// key prefix for parameters overridden from the external configuration
		String userPromptablePropKey = RepositoryConfigPropertyUtil.getServiceConfigPropKey(path);
		
		// Now process the properties from the Promptable document
		UserPromptableConfiguration userPromptableConfig = new UserPromptableConfiguration();
		String userPromptableName = rootElement.getAttribute("Name");
		userPromptableConfig.setName(userPromptableName);
		
		// Defaults are set first, so any Detail entry that is missing, blank or unparsable leaves
		// them in place.
		userPromptableConfig.setThreadCount(1);
		// these are set to defaults and overridden by any Detail values in the document
		userPromptableConfig.setRetryAfter(15000);
		userPromptableConfig.setPollingInterval(1000);
		userPromptableConfig.setRetryCount(15000);

		HashMap promptableParams = new HashMap();
		NodeList promptableParamList = doc.getElementsByTagName("Detail");
		

		logger.debug("Loading receptacle properties for user promptable: " + userPromptableName);
		logger.debug("getUserPromptable - promptableParamList.getLength() = " + promptableParamList.getLength());
		for (int i = 0; i < promptableParamList.getLength(); i++)
		{
			Element detail = (Element)promptableParamList.item(i);
			
			String paramName = detail.getAttribute("Name");
			NodeList detailsList = detail.getElementsByTagName("Value");
			// Only the first Value child of each Detail is used.
			Element value = (Element)detailsList.item(0);
			String paramValue = XmlUtils.getElementValue(value);
						
			String isConfigAttrValue = detail.getAttribute("IsConfigurable");
			// The external value is applied before the blank check, so an override can supply a
			// value the document leaves blank.
			if (isConfigAttrValue != null && "True".equals(isConfigAttrValue) )
			{
				paramValue = overWriteServicesParamFromExtConfig(userPromptablePropKey, paramName, paramValue);
			}
			int paramInt = -1;
			
			logger.debug( "paramName='" + paramName + "', paramValue='" + paramValue + "'" );
			
			// Blank values are dropped completely and never reach the generic properties map.
			if ( !Text.isBlank( paramValue ) )
			{
				if (paramName.equals("ThreadCount") || paramName.equals("ThreadsPerService"))
				{
					// ThreadCount and ThreadsPerService set the same field; whichever comes later
					// in the document wins.
					paramInt = parseInt( paramValue );
					// The value -1 marks a parse failure, so a literal -1 in the document is also
					// ignored.
					if ( paramInt != -1 )
					{
						userPromptableConfig.setThreadCount( paramInt );
					}
				}
				else if (paramName.equals("RetryAfter"))
				{
					// the requested property is a number of milliseconds before retrying
					paramInt = parseInt( paramValue );
					if ( paramInt != -1 )
					{
						userPromptableConfig.setRetryAfter( paramInt );
					}
				}
				else if (paramName.equals("PollingInterval"))
				{
					// the polling interval determines how frequently to poll for work
					paramInt = parseInt( paramValue );
					logger.debug("polling interval of " + paramInt + " found");
					if ( paramInt != -1 )
					{
						userPromptableConfig.setPollingInterval( paramInt );
					}
				}
				else if (paramName.equals("RetryCount"))
				{
					// the requested property is the number of retries
					paramInt = parseInt( paramValue );
					if ( paramInt != -1 )
					{
						userPromptableConfig.setRetryCount( paramInt );
					}
				}
				else if (paramName.equals("DelegateClass"))
				{
					userPromptableConfig.setDelegateClass(paramValue);
				}
				else if (paramName.equals("HostAffinity"))
				{
					userPromptableConfig.setHostAffinity(paramValue);
				}
				else
				{
					// Any name not recognised here is passed through as a string property.
					promptableParams.put( paramName, paramValue );
				}
			}
			
		}
		logger.debug( "UserPromptable.ThreadCount set to " + userPromptableConfig.getThreadCount() );
		logger.debug( "UserPromptable.RetryAfter set to " + userPromptableConfig.getRetryAfter() );
		logger.debug( "UserPromptable.PollingInterval set to " + userPromptableConfig.getPollingInterval() );
		logger.debug( "UserPromptable.RetryCount set to " + userPromptableConfig.getRetryCount() );

		userPromptableConfig.setProperties(promptableParams);
		return userPromptableConfig;
	}

	/**
	 * Overrwrites the metadata default properties with those in the external
	 * configuration.
	 * 
	 * @param userPromptablePropKey
	 * @param paramName
	 * @param paramValue
	 * @return Updated paramValue.
	 */
	private String overWriteServicesParamFromExtConfig(String userPromptablePropKey,
	                                                   String paramName,
	                                                   String paramValue)
	{
		// The override key is the service prefix, a dot, then the parameter name. For example,
		// prefix p and RetryAfter give p.RetryAfter.
		String extParamName = userPromptablePropKey + "." + paramName;
		String extParamValue = MeridianRepositoryConfigProperties.getInstance().getProperty(extParamName);
		// An override is taken only when the property is present; a present empty string still
		// replaces the value.
		if (extParamValue != null)
		{
			paramValue = extParamValue;
		}
		return paramValue;
	}

	/**
	 * Returns number held in the parameter string, or -1 if the string does not represent
	 * a valid number.
	 */
	private int parseInt( String string )
	{
		int value = -1;

		try
		{
			value = Integer.parseInt( string );
		}
		catch (Exception ex)
		{
		}

		return value;
	}
}
