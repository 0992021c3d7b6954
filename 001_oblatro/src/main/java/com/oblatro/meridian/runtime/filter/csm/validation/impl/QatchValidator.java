package com.oblatro.meridian.runtime.filter.csm.validation.impl;

/**
 * Validator that applies the default CSM validation unchanged.
 *
 *
 */
public class QatchValidator extends DefaultCSMValidator {
    
}   // class QatchValidator
