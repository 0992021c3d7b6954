package com.oblatro.meridian.runtime.filter.payment;

public class MeridianPaymentsCommunications {
}
