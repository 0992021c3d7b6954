package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * Records S116 against ":20C:" when the sender's reference starts with ":SEME//NOREF" or
 * ":SEME//NONREF". MT53x messages read it from SendersReference, and MT54x messages other than
 * MT548 read it from Senders_Reference. All other messages leave it null and are never flagged.
 */
public class S116 implements RuleValidator
{
    public static final String _revision = "$Id: S116.java,v 1.3 2011-11-23 22:14:51 devuser2 Exp $";

    public void validate(Message inMessage, List outViolations) throws MeridianException
    {
        String msgName = inMessage.getMessageName();
        String sendersRef = null;
        if (msgName.startsWith("SWIFT_MT53"))
        {
            sendersRef = inMessage.getString("SendersReference");
        }
        else if (msgName.startsWith("SWIFT_MT54") && !msgName.equals("SWIFT_MT548"))
        {
            sendersRef = inMessage.getString("Senders_Reference");
        }
        if (sendersRef != null && (sendersRef.startsWith(":SEME//NOREF") || sendersRef.startsWith(":SEME//NONREF")))
        {
            ErrorCode.set(":20C:", "S116", outViolations, inMessage, "");
        }
    }
}
