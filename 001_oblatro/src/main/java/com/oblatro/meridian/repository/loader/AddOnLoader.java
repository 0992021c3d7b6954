package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.userapi.receptacle.AddOnInfo;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Loads add-on items from the repository and delegates to the AddOnLoader named by the
 * item's AddOnDeployClass parameter.<br>
 * 
 */
public class AddOnLoader {

	/**
	 * Version identifier.
	 */
	public static final String _revision = "$Id: AddOnLoader.java,v 1.2 2009-03-24 14:18:00 devuser Exp $";

	/**
	 * The document loader to get hold of the parsed xml.
	 */
	private RepositoryDocLoader docLoader;

	/**
	 * Logger is per instance; subclasses created by reflection each get their own.
	 */
	private Logger logger = Logger.getLogger(AddOnLoader.class.getName());

	/**
	 * Constructs an AddOnInfo loader with an unknown RepositoryDocLoader. This is used in subclasses
	 * which will add the docLoader later
	 */
	public AddOnLoader() {
	}

	/**
	 * Constructs an AddOnInfo loader.
	 * 
	 * @param docLoader
	 *            The loader for xml files
	 */
	public AddOnLoader(RepositoryDocLoader docLoader) {
		this.docLoader = docLoader;
	}

	public void setDocLoader(RepositoryDocLoader docLoader){
		this.docLoader = docLoader;
	}

	/**
	 * Returns the add-on info based on the item from the receptacle.
	 * 
	 * @param path
	 *            The name of the receptacle item.
	 * @param ignoreNullEntry
	 *            If true, then the loader will not throw an exception if the item does not exist
	 *            in the receptacle. If false, then an exception will be thrown if the item does
	 *            not exist in the receptacle.
	 * @return The AddOnInfo that corresponds to the receptacle item with the given path. The
	 *         subtype of the AddOnInfo returned depends on the AddOnDeployClass parameter.
	 * @throws RepositoryLoaderException
	 *             The item does not exist or its root element is not AddOn.
	 */
	public AddOnInfo getAddOnInfo(String path, boolean ignoreNullEntry)
	throws RepositoryLoaderException {

		if (logger.isDebugEnabled())
		{
			// The message names getConnectorInfo although it is logged from getAddOnInfo.
			logger.debug("getConnectorInfo(), for " + path + " and ignoreNullEntry is "
					+ "" + ignoreNullEntry);
		}
		
		AddOnInfo addInfo = null;

		// Get the document.
		Document doc = docLoader.getDocument(path, ignoreNullEntry);

		if (doc == null) {
			if (ignoreNullEntry) {
				// Null entry is allowed.
				return null;
			}
			else {
				throw new RepositoryLoaderException("There is no repository item: " + path);
			}
		}

		// Get the document element.
		Element rootElement = doc.getDocumentElement();

		// verify it.
		String tagName = rootElement.getTagName();

		if (!tagName.equals("AddOn")) {
			throw new RepositoryLoaderException("Root element of XML document is not AddOn");
		}

		// The AddOnDeployClass value must be a fully qualified subclass of AddOnLoader with a
		// public no-argument constructor; a null value reaches Class.forName.
		String addOnLoader = getParameterValue(rootElement, "AddOnDeployClass");
		addInfo = getSpecificAddOnInfo(rootElement, addOnLoader);

		return addInfo;
	}

	/**
	 * Reads and converts parameters from XML to a Java map.
	 * 
	 * @param element
	 *            The parent element for the parameters.
	 * @return The map of parameter names to values.
	 */
	protected Map getParameters(Element element) {

		String paramValue = null;

		List params = XmlUtils.getChildElementsByTagName(element, "AddOnParam");

		Iterator iter = params.iterator();

		// A parameter name that repeats keeps only its last value.
		HashMap props = new HashMap();
		while (iter.hasNext()) {
			Element paramElem = (Element) iter.next();
			Element detailElem = (Element) XmlUtils.findChildNode(paramElem, "Detail");
			String paramName = detailElem.getAttribute("Name");
			Element paramValueElem = (Element) XmlUtils.findChildNode(detailElem, "Value");
			String paramStringValue = XmlUtils.getElementValue(paramValueElem);
			Element paramTypeElem = (Element) XmlUtils.findChildNode(detailElem, "Type");
			@SuppressWarnings("unused")
			String paramTypeValue = XmlUtils.getElementValue(paramTypeElem);
			if (logger.isDebugEnabled()) {
				logger.debug("makeFilter(), param name = " + paramName + " value = "
						+ paramStringValue);
			}

			props.put(paramName, paramStringValue);

		}

		return props;
	}

	/**
	 * Returns the value of the named parameter.
	 * 
	 * @param element
	 *            The parent element for the parameters.
	 * @param parameter
	 *            The name of the parameter.
	 * @return The parameter value, or null if there is no such parameter.
	 */
	protected String getParameterValue(Element element, String parameter) {

		String paramValue = null;

		List params = XmlUtils.getChildElementsByTagName(element, "AddOnParam");

		Iterator iter = params.iterator();

		while (iter.hasNext()) {
			Element paramElem = (Element) iter.next();
			Element detailElem = (Element) XmlUtils.findChildNode(paramElem, "Detail");
			String paramName = detailElem.getAttribute("Name");
			Element paramValueElem = (Element) XmlUtils.findChildNode(detailElem, "Value");
			String paramStringValue = XmlUtils.getElementValue(paramValueElem);

			// Unlike getParameters, the first parameter with a matching name wins.
			if (paramName.equals(parameter)) {
				paramValue = paramStringValue;
				break;
			}
		}

		return paramValue;
	}

	/**
	 * Every failure is logged and turned into null, so getAddOnInfo may return null even when
	 * ignoreNullEntry is false.
	 */
	private AddOnInfo getSpecificAddOnInfo(Element rootElement, String addOnType) {

		try {
			Class c = Class.forName(addOnType);
			AddOnLoader loader = (AddOnLoader) c.newInstance();
			// The new loader shares this loader's docLoader, since the no-argument constructor
			// leaves it unset.
			loader.setDocLoader(docLoader);
			return loader.load(rootElement);

		}
		catch (ClassNotFoundException cnfe) {
			logger.error("The class " + addOnType + " cannot be found. Cannot load addOn");
			return null;
		}
		catch (ClassCastException cce) {
			logger.error("The class " + addOnType + " is not an AddOnLoader. Cannot load addOn");
			return null;
		}
		catch (Exception ie) {
			ie.printStackTrace();
			logger.error("An error occurred loading the addOn." + ie);
			return null;
		}

	}

	/**
	 * Subclasses override this to build their AddOnInfo; the base returns null.
	 */
	protected AddOnInfo load(Element rootElement) {
		return null;
	}

	/**
	 * Replaces only the angle brackets; ampersands and quotes pass through unchanged.
	 */
	private String escapeXMLKeyChars(String aValue) {
		StringBuffer result = new StringBuffer();
		final StringCharacterIterator iterator = new StringCharacterIterator(aValue);
		char character = iterator.current();
		while (character != CharacterIterator.DONE)
		{

			if (character == '<')
			{
				result.append("&lt;");
			}
			else if (character == '>')
			{
				result.append("&gt;");
			}
			else
			{
				result.append(character);
			}
			character = iterator.next();
		}

		return result.toString();
	}
}
