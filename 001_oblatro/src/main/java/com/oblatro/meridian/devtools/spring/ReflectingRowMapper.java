/*
 * Turns each JDBC row into a new instance of a given class. The constructor inspects the class
 * once and indexes its writable bean properties by upper-cased name. mapRow then creates an
 * instance through the no-argument constructor. For each column it looks up the setter by the
 * upper-cased column label, converts numeric values to the setter's parameter type and invokes the
 * setter. Columns with no setter are skipped, and so are nulls bound for primitive parameters,
 * which leaves that field at its default.
 */
package com.oblatro.meridian.devtools.spring;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Maps each row to a new instance of a class, setting each bean property whose name matches a
 * column label (ignoring case) from that column. Numbers are converted to the property's numeric
 * type; columns without a matching property are skipped.
 */
public class ReflectingRowMapper implements RowMapper {

	protected final JdbcTemplate jt;
	private final Class type;
	/**
	 * A property userId is keyed USERID, so it matches the column labels userid or USERID but not
	 * user_id.
	 */
	private final Map<String, Method> setters = new HashMap<String, Method>();

	public ReflectingRowMapper(JdbcTemplate jt, Class type) {
		this.jt = jt;
		this.type = type;
		try {
			BeanInfo info = Introspector.getBeanInfo(type);
			for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
				if (pd.getWriteMethod() != null) {
					setters.put(pd.getName().toUpperCase(), pd.getWriteMethod());
				}
			}
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException("Cannot inspect " + type.getName(), e);
		}
	}

	public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		Object bean;
		try {
			Constructor c = type.getDeclaredConstructor();
			// setAccessible lets a private no-argument constructor be used; a class without one
			// fails on every row with IllegalStateException.
			c.setAccessible(true);
			bean = c.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create " + type.getName(), e);
		}
		ResultSetMetaData md = rs.getMetaData();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			Method setter = setters.get(md.getColumnLabel(i).toUpperCase());
			if (setter == null) {
				continue;
			}
			Object value = convert(rs.getObject(i), setter.getParameterTypes()[0]);
			if (value == null && setter.getParameterTypes()[0].isPrimitive()) {
				continue;
			}
			try {
				setter.invoke(bean, value);
			} catch (Exception e) {
				throw new IllegalStateException("Cannot set " + setter.getName() + " of " + type.getName(), e);
			}
		}
		return bean;
	}

	private static Object convert(Object value, Class target) {
		if (value instanceof Number) {
			Number n = (Number) value;
			if (target == long.class || target == Long.class) return Long.valueOf(n.longValue());
			if (target == int.class || target == Integer.class) return Integer.valueOf(n.intValue());
			if (target == double.class || target == Double.class) return Double.valueOf(n.doubleValue());
			// A number becomes true when its int value is nonzero, e.g. 2 gives true and 0 false;
			// non-numbers pass through unchanged.
			if (target == boolean.class || target == Boolean.class) return Boolean.valueOf(n.intValue() != 0);
			if (target == String.class) return n.toString();
		}
		return value;
	}
}
