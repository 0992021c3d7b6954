package com.oblatro.meridian.util.payment;

public class WorkingDayInformation {
}
