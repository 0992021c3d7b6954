/*
 * Reuses the inherited payment amount check, fixing the limit it compares against to UPPER_LIMIT.
 */
package com.oblatro.meridian.mpm.framework.rule.impl;

import com.oblatro.meridian.mpm.framework.domain.Limit;

/**
 * Upper Limit rule.
 *
 */
public class UpperLimitCheck extends PaymentAmountCheck {

    @Override
	public Limit.LimitType getLimitType() {
        return Limit.LimitType.UPPER_LIMIT;
    }

}
