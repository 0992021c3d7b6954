package com.oblatro.meridian.mpm.framework.service;

import com.oblatro.meridian.userapi.Message;

/**
 * The ruleName tells which rule the audits are generated for.
 */
public interface MessageAuditService {

    /**
     * Generates clearing audits.
     * 
     * @param message a message for which to create audits
     * @param ruleName the name for which rule the audits are being generated
     */
    void generateAudit(Message message, String ruleName);
}
