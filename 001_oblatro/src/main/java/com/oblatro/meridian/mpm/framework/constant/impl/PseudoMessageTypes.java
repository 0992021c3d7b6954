package com.oblatro.meridian.mpm.framework.constant.impl;

import com.oblatro.meridian.mpm.framework.constant.PseudoMessageTypesEnum;

/**
 * Names the pseudo message types returned by getName through PseudoMessageTypesEnum. Most labels
 * are camel case, but DNFPART keeps an all-uppercase label identical to its constant name.
 */
public enum PseudoMessageTypes implements PseudoMessageTypesEnum {
	REJECTFEEDBACK("RejectFeedback"), REJECT("Reject"), REFUSAL("Refusal"), SETTLEMENT("Settlement"), REFUND(
			"Refund"), RETURN("Return"), DNFPART("DNFPART");

	private String name;

	private PseudoMessageTypes(String name) {
		this.name = name;
	}

	@Override
	public String getName() {

		return name;
	}

}
