/*
 * Contract for turning a message into a CSM audit record and persisting it, either straight from
 * the message or from a record already built.
 */
package com.oblatro.meridian.runtime.csm;

import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.CSMAudit;

public interface CSMAuditService {
	CSMAudit getCSMAudit(Message message) throws CommunicationException;
    void addCsmAudit(Message message) throws CommunicationException;
    void addCsmAudit(CSMAudit csmAudit) throws CommunicationException;
}
