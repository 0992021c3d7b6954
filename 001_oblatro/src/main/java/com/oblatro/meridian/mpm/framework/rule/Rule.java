package com.oblatro.meridian.mpm.framework.rule;

import com.oblatro.meridian.mpm.framework.rule.exception.RuleException;
import com.oblatro.meridian.userapi.Message;

//******************************************************************************
//RULE
//******************************************************************************
//Common rule interface - all rules implemented
//through the framework must implement this 
//interface to ensure a common signature.
//------------------------------------------------------------------------------ 
public interface Rule
{
    /**
     * The engine replaces its message with the returned one, so an implementation must return the
     * message to carry forward and not null. Throwing RuleException marks the message as failing
     * validation.
     */
    public abstract Message applyRule(Message sourceMsg, 
                                      boolean alertRequired, 
                                      String alertTypeRequired) throws RuleException;
}
