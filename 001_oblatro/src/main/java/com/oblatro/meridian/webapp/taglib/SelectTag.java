package com.oblatro.meridian.webapp.taglib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Options of the select lists the pages draw.
 */
public class SelectTag
{

	public static final String _revision = "$Id: SelectTag.java,v 1.1 2012-04-24 13:07:41 jdoe Exp $";

	/**
	 * Builds the options of a select list: one map per value, in the order given, holding the
	 * "value" and the "text" shown, the bundle's string under prefix + value, or the value itself
	 * when there is no bundle. For example, prefix "role.alertMethod." and values "N,A" give the
	 * texts of "role.alertMethod.N" and "role.alertMethod.A".
	 *
	 * @param values comma-separated values; blanks around each are ignored
	 */
	public static List getSelectOptions(ResourceBundle bundle, String prefix, String values)
	{
		List options = new ArrayList();
		for (String value : values.split(","))
		{
			value = value.trim();
			Map option = new HashMap();
			option.put("value", value);
			option.put("text", bundle == null ? value : bundle.getString(prefix + value));
			options.add(option);
		}
		return options;
	}
}
