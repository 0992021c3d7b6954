/*
 * Keeps one lazily created locator and resolves a configured rule name to a Rule object through
 * the inherited name lookup.
 */
package com.oblatro.meridian.mpm.framework.rule;

import com.oblatro.meridian.mpm.framework.application.AbstractLocator;

public final class RuleLocator extends AbstractLocator 
{
    private static RuleLocator locator;
    
    public static RuleLocator getRuleLocator() 
    {
        if (locator == null) 
        {
            locator = new RuleLocator();
        }
        return locator;
    }
    
    private RuleLocator() 
    {
        // Do nothing
    }
    
    public Rule getRule(String ruleName) 
    {
        // If the object stored under that name is not a Rule, this cast throws ClassCastException.
        return (Rule) super.getObject(ruleName);
    }
}
