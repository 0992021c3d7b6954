package com.oblatro.meridian.jexl.eval;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The variables and functions an expression is evaluated (or translated to SQL) against. Names are
 * looked up as written; a variable may be present with a null value.
 */
public class EvalContext {
    public static final String _revision = "$Id: EvalContext.java,v 1.1.6.1 2010-03-10 06:09:28 devuser Exp $";

    private Map variables = new HashMap();
    private Map functions = new HashMap();
    private Locale locale = Locale.getDefault();

    public Object getVariable(String name) {
        return variables.get(name);
    }

    public boolean hasVariable(String name) {
        return variables.containsKey(name);
    }

    public void setVariable(String name, Object value) {
        variables.put(name, value);
    }

    /**
     * Adds every entry of the map as a variable, over any of the same name; a null map adds
     * nothing.
     */
    public void setVariables(Map newVariables) {
        if (newVariables != null) {
            variables.putAll(newVariables);
        }
    }

    public EvalFunction getFunction(String name) {
        return (EvalFunction) functions.get(name);
    }

    public void setFunction(String name, EvalFunction function) {
        functions.put(name, function);
    }

    /**
     * Replaces the whole function table with the given one.
     */
    public void setFunctions(Map newFunctions) {
        functions = newFunctions;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
