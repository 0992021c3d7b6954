package com.oblatro.meridian.devtools;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.ServletRequest;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * A list of validation errors. Each entry ({@link ErrorData}) names the field it concerns (a field
 * name, or any object such as an alert type or field details), a short and a long text and a
 * severity: {@link #SEVERITY_ERROR} (the default), {@link #SEVERITY_WARNING} or
 * {@link #SEVERITY_INFO}.
 * <p>
 * The list may also hold the object being validated (a map, a request or a bean, see
 * {@link #setValidatedObject}), from which validators read field values, and the resource bundle
 * that gives the localised field names.
 */
public class ErrorList extends ArrayList {

	private static final long serialVersionUID = 1L;

	public static final int SEVERITY_INFO = 0;
	public static final int SEVERITY_WARNING = 1;
	public static final int SEVERITY_ERROR = 2;

	/**
	 * One error.
	 */
	public static class ErrorData implements java.io.Serializable {

		private static final long serialVersionUID = 1L;

		private final Object field;
		private final String shortText;
		private final String longText;
		private final int severity;

		public ErrorData(Object field, String shortText, String longText, int severity) {
			this.field = field;
			this.shortText = shortText;
			this.longText = longText;
			this.severity = severity;
		}

		/** The field name (the string form of the field object). */
		public String getField() {
			return field == null ? null : field.toString();
		}

		public Object getObjectField() {
			return field;
		}

		public String getShortText() {
			return shortText;
		}

		public String getLongText() {
			return longText;
		}

		public int getSeverity() {
			return severity;
		}

		public boolean equals(Object o) {
			if (!(o instanceof ErrorData)) {
				return false;
			}
			ErrorData other = (ErrorData) o;
			return severity == other.severity && same(field, other.field)
					&& same(shortText, other.shortText) && same(longText, other.longText);
		}

		public int hashCode() {
			return (String.valueOf(field) + '|' + shortText + '|' + longText).hashCode() * 31 + severity;
		}

		private static boolean same(Object a, Object b) {
			return a == null ? b == null : a.equals(b);
		}

		public String toString() {
			return getField() + ": " + shortText + " - " + longText;
		}
	}

	private Object validatedObject;
	private String fieldPattern = "{0}";
	private ResourceBundle bundle;
	private String labelPattern = "{0}";
	private Locale locale = Locale.getDefault();

	/**
	 * Adds an error (severity error) with no field.
	 */
	public void addError(String shortText, String longText) {
		addError("", shortText, longText, SEVERITY_ERROR);
	}

	/**
	 * Adds an entry of the given severity with no field.
	 */
	public void addError(String shortText, String longText, int severity) {
		addError("", shortText, longText, severity);
	}

	/**
	 * Adds an error (severity error) on a field.
	 */
	public void addError(Object field, String shortText, String longText) {
		addError(field, shortText, longText, SEVERITY_ERROR);
	}

	public void addError(Object field, String shortText, String longText, int severity) {
		add(new ErrorData(field, shortText, longText, severity));
	}

	/**
	 * Adds all the entries of another list.
	 */
	public void addErrors(ErrorList errors) {
		if (errors != null) {
			addAll(errors);
		}
	}

	/**
	 * Adds all the entries of another list, keeping the field objects (alert types, field
	 * details ...) they were recorded with.
	 */
	public void addErrorsWithObjectField(ErrorList errors) {
		if (errors == null) {
			return;
		}
		for (Object o : errors) {
			if (o instanceof ErrorData) {
				ErrorData ed = (ErrorData) o;
				addError(ed.getObjectField(), ed.getShortText(), ed.getLongText(), ed.getSeverity());
			} else {
				add(o);
			}
		}
	}

	public void clearErrors() {
		clear();
	}

	public int getSize() {
		return size();
	}

	/**
	 * True when the list holds at least one entry of severity error.
	 */
	public boolean hasErrors() {
		return hasErrors(SEVERITY_ERROR);
	}

	/**
	 * True when the list holds at least one entry of exactly this severity.
	 */
	public boolean hasErrors(int severity) {
		for (Object o : this) {
			if (o instanceof ErrorData && ((ErrorData) o).getSeverity() == severity) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when an entry concerns the named field.
	 */
	public boolean hasErrorOn(String field) {
		for (Object o : this) {
			if (o instanceof ErrorData && field.equals(((ErrorData) o).getField())) {
				return true;
			}
		}
		return false;
	}

	public Object getObjectFieldAt(int index) {
		return ((ErrorData) get(index)).getObjectField();
	}

	public String getShortTextAt(int index) {
		return ((ErrorData) get(index)).getShortText();
	}

	public String getLongTextAt(int index) {
		return ((ErrorData) get(index)).getLongText();
	}

	/**
	 * Sets the object whose fields are validated.
	 *
	 * @param object a map, a servlet request (its parameters) or a bean (its properties)
	 * @param fieldPattern gives the name of a field in the object, {0} standing for the field name
	 * @param bundle holds the localised field names
	 * @param labelPattern gives the key of a field's label in the bundle, {0} standing for the
	 *            field name
	 * @param locale the user's locale
	 */
	public void setValidatedObject(Object object, String fieldPattern, ResourceBundle bundle,
			String labelPattern, Locale locale) {
		this.validatedObject = object;
		this.fieldPattern = fieldPattern;
		this.bundle = bundle;
		this.labelPattern = labelPattern;
		this.locale = locale;
	}

	/**
	 * The value of a field of the validated object, as a string (null if it has none).
	 */
	public String getFieldValue(String field) {
		String name = MessageFormat.format(fieldPattern, field);
		Object value;
		if (validatedObject instanceof Map) {
			value = ((Map) validatedObject).get(name);
		} else if (validatedObject instanceof ServletRequest) {
			value = ((ServletRequest) validatedObject).getParameter(name);
		} else if (validatedObject == null) {
			value = null;
		} else {
			try {
				value = PropertyUtils.getProperty(validatedObject, name);
			} catch (Exception e) {
				throw new IllegalArgumentException("Cannot read field '" + name + "' of "
						+ validatedObject.getClass().getName(), e);
			}
		}
		return value == null ? null : value.toString();
	}

	/**
	 * The field's label from the bundle, or the field name when the bundle has none.
	 */
	public String getLocalisedFieldName(String field) {
		if (bundle == null) {
			return field;
		}
		try {
			return bundle.getString(MessageFormat.format(labelPattern, field));
		} catch (MissingResourceException e) {
			return field;
		}
	}

	public ResourceBundle getBundle() {
		return bundle;
	}

	public Locale getLocale() {
		return locale;
	}
}
