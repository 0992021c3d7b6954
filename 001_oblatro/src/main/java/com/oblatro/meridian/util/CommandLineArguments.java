package com.oblatro.meridian.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits command line arguments into options (those starting with "-") and plain arguments. An
 * option is named by the start of its text: "-name=value" is present as "name=" (value "value"),
 * "-name:value" as "name" (value ":value") and as "name:" (value "value"), "-flag" as "flag"
 * (value ""); anything else is an argument.
 */
public class CommandLineArguments {

	private final List<String> options = new ArrayList<String>();
	private final List<String> arguments = new ArrayList<String>();

	public CommandLineArguments(String[] args) {
		for (String arg : args) {
			if (arg.startsWith("-") && arg.length() > 1) {
				options.add(arg.substring(1));
			} else {
				arguments.add(arg);
			}
		}
	}

	public boolean optionPresent(String name) {
		return getOption(name) != null;
	}

	/** The rest of the first option that starts with name, or null when there is none. */
	public String getOption(String name) {
		for (String option : options) {
			if (option.startsWith(name)) {
				return option.substring(name.length());
			}
		}
		return null;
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
