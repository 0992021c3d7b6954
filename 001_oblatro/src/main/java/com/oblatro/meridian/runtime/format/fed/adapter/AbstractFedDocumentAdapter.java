/*
 * Reads single values and repeat counts out of an XmlBeans message tree by reflection, so one set
 * of lookups serves each subclass's message type. Each subclass supplies getMessageContainer, the
 * element inside the wrapped root that lookups start from. Names passed in lose their hyphens and
 * become getter names such as getRdiCounter or getRdiExtractArray. getSubMessage resolves an
 * optional child of that container, and extractValue turns a getter's result into a String.
 * Reflection failures while finding or calling the requested getter are caught, and the lookup
 * then yields null, or 0 for counts.
 */
package com.oblatro.meridian.runtime.format.fed.adapter;

import com.oblatro.meridian.runtime.message.UnparsableMessageException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractFedDocumentAdapter implements FedDocumentAdapter {
	/**
	 * Used only to log, at debug level, the names behind a missing field getter in
	 * getField(subMessageName, fieldName).
	 */
	private static Logger LOGGER = LoggerFactory
	.getLogger(AbstractFedDocumentAdapter.class);
	
	/**
	 * Root document from the constructor; subclasses cast it to their own document type, so a root
	 * of another type fails there with ClassCastException.
	 */
	protected XmlObject fedXmlObject;

	public AbstractFedDocumentAdapter(XmlObject xmlObject) {
		this.fedXmlObject = xmlObject;
	}

	protected abstract XmlObject getMessageContainer();

	/**
	 * Calls the container's no-argument getter named after subMessageName, e.g.
	 * 'Endpoint-Grand-Total' gives getEndpointGrandTotal(). A null result or any reflection
	 * failure yields null, which callers treat as absent.
	 */
	private Object getSubMessage(String subMessageName) throws UnparsableMessageException {
		Class<?> subMessageClass = getMessageContainer().getClass();
		
		if (subMessageClass == null) {
			throw new UnparsableMessageException(
					"Unable to determine class name of document's first child.");
		}

		Method getterMethod = null;
		Object subMessage = null;
		try {
			getterMethod = subMessageClass.getMethod("get"
					+ subMessageName.replace("-", ""));
			subMessage = getterMethod.invoke(getMessageContainer());

		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}

		return subMessage;
	}

	/**
	 * Resolves the sub-message first and returns null when it is absent, whereas the indexed
	 * lookups fall back to the container itself.
	 */
	@Override
	public String getField(String subMessageName, String fieldName) throws UnparsableMessageException {
		Object subMessage = getSubMessage(subMessageName);
		
		if (subMessage == null) {
			return null;
		}
		
		Class<?> subMessageClass = subMessage.getClass();
		
		Method getterMethod = null;
		Object returnObject = null;
		try {
			getterMethod = subMessageClass.getMethod("get"+fieldName.replace("-", ""));
			returnObject = getterMethod.invoke(subMessage);
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
			LOGGER.debug("subMessageName="+subMessageName+" fieldName="+fieldName);
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
		
		return extractValue(returnObject);
	}

	/**
	 * Turns a getter result into text: null stays null, Strings pass through, and classes whose
	 * simple name contains 'Enum' use toString. Other objects are asked for getStringValue(), with
	 * toString as the last resort when that method is missing or fails.
	 */
	private String extractValue(Object returnObject) {
		if (returnObject == null) {
			return null;
		}
		
		if (returnObject instanceof String) {
			return returnObject.toString();
		}
		
		Class<?> returnClass = returnObject.getClass();
		
		if (returnClass.getSimpleName().contains("Enum")) {
			return returnObject.toString();
		}
		
		try {
			Method getMethod = returnClass.getMethod("getStringValue");
			return (String) getMethod.invoke(returnObject);
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}	
		
		return returnObject.toString();
	}

	/**
	 * Reads a field straight off the container. The result is turned into a String before
	 * extractValue, so extractValue only sees a String or null here and its getStringValue step is
	 * not reached.
	 */
	@Override
	public String getField(String fieldName) throws UnparsableMessageException {
		Object subMessage = getMessageContainer();
		Class<?> subMessageClass = subMessage.getClass();
		
		Method getterMethod = null;
		Object returnObject = null;
		try {
			getterMethod = subMessageClass.getMethod("get"+fieldName.replace("-", ""));
			returnObject = getterMethod.invoke(subMessage);
			
			if (returnObject != null) {
				returnObject = returnObject.toString();
			}
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
		
		return extractValue(returnObject);
	}

	/**
	 * Reads one element of a repeating field, e.g. 'Broadcast-Extract', 'Rdi-Extract', 0 calls
	 * getRdiExtractArray(0) on that sub-message, or on the container when the sub-message is not
	 * found.
	 */
	@Override
	public String getField(String subMessageName, String repeatingFieldName, int index) throws UnparsableMessageException {
		Object container = null;
		Object returnObject = null;
		Class<?>[] parameterClass = new Class<?>[]{int.class};
		Object[] arguments = new Object[]{index};
		Method getterMethod = null;
		
		container = getSubMessage(subMessageName);
		
		if (container == null) {
			container = getMessageContainer();
		}
		
		Class<?> containerClass = container.getClass();
		
		try {
			getterMethod = containerClass.getMethod("get"+repeatingFieldName.replace("-", "")+"Array", parameterClass);
			returnObject = getterMethod.invoke(container, arguments);
			
			if (returnObject == null) {
				return null;
			}
			
			// Some fields will legitimately be a String
			if (returnObject instanceof String) {
				return (String)returnObject;
			}
			
			// Some fields will be a complex type
			if (!(returnObject instanceof Object)) {
				return null;
			}
			
			Class<?> fieldClass = returnObject.getClass();
			
			Method fieldGetterMethod = null;
			Object fieldReturnObject = null;

			// A non-String element is read through a no-argument getter built from the same
			// repeatingFieldName, here getRdiExtract(), and its toString is returned.
			fieldGetterMethod = fieldClass.getMethod("get"+repeatingFieldName.replace("-", ""));
			fieldReturnObject = fieldGetterMethod.invoke(returnObject);

			if (fieldReturnObject == null) {
				return null;
			}
			String returnValue = fieldReturnObject.toString();
			if (returnValue == null) {
				return null;
			} else {
				return returnValue.toString();
			}
		} catch (SecurityException e) {
			// Each reflection failure, including an exception wrapped in InvocationTargetException
			// by invoke, ends the lookup with null.
			return null;
		} catch (NoSuchMethodException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		} catch (InvocationTargetException e) {
			return null;
		}
	}

	/**
	 * Reads fieldName from one element of a repeat block on the container, e.g. 'Rdi-Extract', 0,
	 * 'Rdi-Counter' calls getRdiExtractArray(0) then getRdiCounter(); a null container gives null.
	 */
	@Override
	public String getField(String repeatBlockName, int index, String fieldName) throws UnparsableMessageException {
		Object container = getMessageContainer();
		
		if (container == null) {
			return null;
		}

		Object returnObject = null;
		Class<?>[] parameterClass = new Class<?>[] { int.class };
		Object[] arguments = new Object[] { index };
		Method getterMethod = null;
		
		Class<?> containerClass = container.getClass();
		
		try {
			getterMethod = containerClass.getMethod("get"+repeatBlockName.replace("-", "")+"Array", parameterClass);
			returnObject = getterMethod.invoke(container, arguments);
			
			if (returnObject == null) {
				return null;
			}
			
			// Some fields will be a complex type
			if (!(returnObject instanceof Object)) {
				return null;
			}
			
			Class<?> fieldClass = returnObject.getClass();

			Method fieldGetterMethod = null;
			Object fieldReturnObject = null;

			fieldGetterMethod = fieldClass.getMethod("get"+fieldName.replace("-", ""));
			fieldReturnObject = fieldGetterMethod.invoke(returnObject);

			if (fieldReturnObject == null) {
				return null;
			}
			String returnValue = fieldReturnObject.toString();
			
			if (returnValue == null) {
				return null;
			} else {
				return returnValue.toString();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		// Reached only after a caught failure: a missing getter returns null silently, while the
		// other failures print a stack trace first.
		return null;
	}

	/**
	 * Counts the array from the no-argument getter, e.g. 'Rdi-Extract' calls getRdiExtractArray(),
	 * on the sub-message when found, else on the container. A null result, a failure, or a
	 * primitive array counts as 0.
	 */
	@Override
	public int getRepeatCount(String subMessageName, String repeatingFieldName) throws UnparsableMessageException {
		Object container = null;
		Object returnObject = null;
		Method getterMethod = null;
		
		container = getSubMessage(subMessageName);
		
		if (container == null) {
			container = getMessageContainer();
		}
		
		Class<?> containerClass = container.getClass();
		
		try {
			getterMethod = containerClass.getMethod("get"+repeatingFieldName.replace("-", "")+"Array");
			returnObject = getterMethod.invoke(container);
			
			if (returnObject == null) {
				return 0;
			}
			
			if (returnObject instanceof String[]) {
				return ((String[])returnObject).length;
			}
			
			if (!(returnObject instanceof Object[])) {
				return 0;
			}
		
			return ((Object[])returnObject).length;
		} catch (SecurityException e) {
			return 0;
		} catch (NoSuchMethodException e) {
			return 0;
		} catch (IllegalArgumentException e) {
			return 0;
		} catch (IllegalAccessException e) {
			return 0;
		} catch (InvocationTargetException e) {
			return 0;
		}
	}
}
