/*
 * Runs the payment amount check against the lower limit and its failure detail.
 */
package com.oblatro.meridian.mpm.framework.rule.impl;

import com.oblatro.meridian.mpm.framework.domain.Limit;

public class LowerLimitCheck extends PaymentAmountCheck
{
    @Override
    public Limit.LimitType getLimitType()
    {
        return Limit.LimitType.LOWER_LIMIT;
    }
}
