/*
 * Holds the settings for one remote SOAP operation with its input and output mapping scripts, and
 * carries out the call and the conversions around it. doWebServiceCall takes the proxy class from
 * the installation properties, falling back to the Camel proxy, and creates a new instance by
 * reflection for each call. getMessage, serialiseMessage and deserialiseMessage move between
 * repository message definitions and XML text. They use one StandardXML, UTF-8 transformer per
 * system name, created on first use and cached behind a synchronized method. The script context is
 * supplied later through setContext and stays null until then.
 */
package com.oblatro.meridian.runtime.webservice;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ContextImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.shared.WebServiceCommunicationException;
import com.oblatro.meridian.shared.WebServiceDataException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.MappingScript;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.io.CharacterSets;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Class to wrap the invocation of the target
 * operation on the remote web service.
 */
public class WebServiceLookup {

	private MappingScript inputScript;
	private MappingScript outputScript;
	private String webServiceAddress;
	private String soapVersion;
	private String endpoint;
	private String user;
	private String systemSOAPMsgsAreDefinedIn;
	/**
	 * Raw map from system name to MessageTransformerImpl, filled and read only inside the
	 * synchronized getMsgTransformer.
	 */
	private Map messageTransformers = new HashMap();
	private String password;
	private boolean secure;
	/**
	 * Null until setContext is called; getScriptContext returns whatever is stored.
	 */
	private ContextImpl context;
	private Logger logger = Logger.getLogger(WebServiceLookup.class.getName());
	private String targetMesOrSchema;
	private String soapAction;

	/**
	 * Constructs a WebServiceLookup for the given target web service
	 * operation.
	 */
	public WebServiceLookup(String webServiceAddress,
			String soapAction,
			String soapVersion, String endpoint, String user, String password, boolean secure,
			MappingScript inputScript, MappingScript outputScript,
			String systemName, String targetMsgOrSchema)
	{
		this.webServiceAddress = webServiceAddress;
		this.systemSOAPMsgsAreDefinedIn = systemName;
		this.soapVersion = soapVersion;
		this.endpoint = endpoint;
		this.user = user;
		this.password = password;
		this.secure = secure;
		this.inputScript = inputScript;
		this.outputScript = outputScript;
		this.targetMesOrSchema = targetMsgOrSchema;
		this.soapAction = soapAction;
	}

	/**
	 * Returns the script context for use when executing the script
	 */
	public ScriptContext getScriptContext()
	{
		return context;
	}

	/**
	 * The endpoint field is only logged here; the proxy receives address, action, version, user,
	 * password, flag and message in that order.
	 */
	public String doWebServiceCall(String message)
			throws WebServiceCommunicationException, WebServiceDataException {
		try {
			// The property, where it is set, names another proxy class than this default.
			String proxyClass = "com.oblatro.meridian.runtime.webservice.WebServiceCamelProxyImpl";
				MeridianInstallationProperties props =
						MeridianInstallationProperties.getInstance();
				// An unset proxy.WebServiceClient property keeps the default; a failure to read
				// the properties ends as WebServiceDataException rather than a communication
				// error.
				String configuredProxyClass = props.getProperty("proxy.WebServiceClient");
				if (configuredProxyClass != null)
					proxyClass = configuredProxyClass;

			logger.info("doWebServiceCall(), about to send message "+ message +" to endpoint "+endpoint+" address "+webServiceAddress);

			// newInstance needs an accessible no-argument constructor; a missing class, an
			// abstract class or an inaccessible constructor ends in one of the exceptions below. A
			// class that is not a WebServiceProxy fails the cast with ClassCastException, which is
			// not caught here.
			WebServiceProxy proxy =
					(WebServiceProxy)((Class.forName(proxyClass))).newInstance();

			// A new proxy is made per call, so fields a proxy sets during a call, as the Camel
			// proxy does, are not shared between calls made here.
			String returnCode = proxy.doWebServiceCall(webServiceAddress, soapAction, soapVersion, user, password, secure, message);

			logger.info("doWebServiceCall(), have done call, here is return code: "+returnCode);

			return returnCode;
		} catch (InstantiationException e) {
			throw new WebServiceCommunicationException("Unable to access Web Service", e);
		} catch (IllegalAccessException e) {
			throw new WebServiceCommunicationException("Unable to access Web Service", e);
		} catch (ClassNotFoundException e) {
			throw new WebServiceCommunicationException("Unable to access Web Service", e);
		} catch (PropertiesException e) {
			throw new WebServiceDataException("Unable to load web service proxy class", e);
		}
	}

	public MappingScript getInputScript() {
		return inputScript;
	}

	public MappingScript getOutputScript() {
		return outputScript;
	}

	public void setContext(ContextImpl impl) {
		context = impl;

	}

	public String getNameOfSystemSOAPMessagesAreDefinedIn() {
		return systemSOAPMsgsAreDefinedIn;
	}


	public String getTargetMesOrSchema() {
		return targetMesOrSchema;
	}

	public Message getMessage(String systemName, String msgName) throws WebServiceDataException {
		Message desMsg;
		try {
			RepositoryCache repCache = RepositoryCache.getInstance();
			desMsg = null;
			// A message definition is looked up only when no schema definition is found for that
			// system and name.
			desMsg = repCache.getSchemaDefinition(systemName, msgName);
			if (desMsg == null){
				desMsg = repCache.getMessageDefinition(systemName, msgName);
			}
		} catch (NoMessageDefinitionException e) {
			throw new WebServiceDataException("Unable to get message "+ msgName, e);
		} catch (RepositoryCacheException e) {
			throw new WebServiceDataException("Unable to get message "+ msgName, e);
		}
		return desMsg;
	}


	public String serialiseMessage(Message destMsg, String systemName) throws WebServiceDataException {
		try {
			MessageTransformerImpl transformer = getMsgTransformer(systemName);
			// Uses the cached transformer for the system; each of the four checked failures
			// becomes WebServiceDataException with the cause attached.
			String buffer = transformer.serialise(destMsg);
			return buffer;
		} catch (DataTypeException e) {
			throw new WebServiceDataException("Unable to serialise message ", e);
		} catch (RepositoryCacheException e) {
			throw new WebServiceDataException("Unable to serialise message ", e);
		} catch (MessageException e) {
			throw new WebServiceDataException("Unable to serialise message ", e);
		} catch (IOException e) {
			throw new WebServiceDataException("Unable to serialise message ", e);
		}
	}

	/**
	 * Synchronized, so two threads asking for the same uncached system cannot both build and store
	 * a transformer; the object's lock is held while a transformer is constructed.
	 */
	private synchronized MessageTransformerImpl getMsgTransformer(String systemName) throws IOException, RepositoryCacheException {
		MessageTransformerImpl transformer = (MessageTransformerImpl) messageTransformers.get(systemName);
		if (transformer == null)
		{
			// Every cached transformer uses the StandardXML format and UTF-8; only the system name
			// differs between entries.
			MessageTransformerProperties props = new MessageTransformerProperties();
			props.setMessageFormatName("StandardXML");
			props.setCharset(CharacterSets.getCharacterSets().getByIANAName("UTF-8"));
			props.setSystemName(systemName);
			transformer = new MessageTransformerImpl(props);
			messageTransformers.put(systemName, transformer);
		}
		return transformer;
	}

	public Message deserialiseMessage(String strresult,String messagename, String systemName) throws WebServiceDataException
	{
		try {
			MessageTransformerImpl transformer = getMsgTransformer(systemName);
			// With a message name the text is deserialised against that named definition; with
			// null the single-argument form is used.
			if (null != messagename)
			{
				return transformer.deserialise(strresult, messagename);
			}
			else
			{
				return transformer.deserialise(strresult);
			}

		} catch (UnparsableMessageException e) {
			throw new WebServiceDataException("Unable to deserialise message ", e);
		} catch (RepositoryCacheException e) {
			throw new WebServiceDataException("Unable to deserialise message ", e);
		} catch (IOException e) {
			throw new WebServiceDataException("Unable to deserialise message ", e);
		}
	}
}
