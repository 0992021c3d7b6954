package com.oblatro.atm.message;

public class ATMFeederConstants
{
    public static final String REGISTRATION_STRING = "";
    public static final String DEREGISTRATION_STRING = "";
    // ASCII Standard Transmission Control Codes
    public static final char START_CHAR = 0x02; // STX
    public static final char END_CHAR = 0x03; // ETX
}
