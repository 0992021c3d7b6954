/*
 * Supplies a CSMCustomValidation that accepts every message: validate logs an info line and
 * returns true without reading it.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.userapi.Message;

import org.apache.log4j.Logger;

public class NullCSMCustomValidation implements CSMCustomValidation {
	
	 private static final Logger logger = Logger.getLogger(NullCSMCustomValidation.class);
	 
	@Override
	public boolean validate(Message message) {
		logger.info("Invoking the NullCSMCustomValidation class ");
		return true;
	 }

	}
