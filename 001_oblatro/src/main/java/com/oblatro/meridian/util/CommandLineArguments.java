package com.oblatro.meridian.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits command line arguments into options and plain arguments. "-name=value" gives option
 * "name=" with that value, "-flag" gives option "flag" (value ""); anything else is an argument.
 */
public class CommandLineArguments {

	private final Map<String, String> options = new LinkedHashMap<String, String>();
	private final List<String> arguments = new ArrayList<String>();

	public CommandLineArguments(String[] args) {
		for (String arg : args) {
			if (arg.startsWith("-") && arg.length() > 1) {
				int eq = arg.indexOf('=');
				if (eq > 0) {
					options.put(arg.substring(1, eq + 1), arg.substring(eq + 1));
				} else {
					options.put(arg.substring(1), "");
				}
			} else {
				arguments.add(arg);
			}
		}
	}

	public boolean optionPresent(String name) {
		return options.containsKey(name);
	}

	/** The option's value, or null when it is absent. */
	public String getOption(String name) {
		return options.get(name);
	}

	/**
	 * @throws NumberFormatException if the option is absent or not a number
	 */
	public int getOptionInt(String name) {
		return Integer.parseInt(getOption(name));
	}

	public int optionCount() {
		return options.size();
	}

	public int argumentCount() {
		return arguments.size();
	}

	public String getArgument(int index) {
		return arguments.get(index);
	}
}
