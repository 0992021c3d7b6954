/*
 * Contract for message-level rule checks, which add their errors to the supplied violations list.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;

import java.util.List;

public interface RuleValidator
{
    public void validate(Message inMessage, List outViolations) throws MeridianException;
}
