package com.oblatro.meridian.mpm.framework.service;

import com.oblatro.meridian.mpm.framework.domain.exception.NoSuchNostroException;
import com.oblatro.meridian.mpm.framework.service.exception.ProcessException;
import com.oblatro.meridian.userapi.Message;

/**
 * 
 * NostroService.
 * 
 */
public interface NostroService {

    /**
     * Checks if Nostro(SettlingAgent) is enabled for STP.
     * 
     * @param message the message being processed
     * @return true if destination is STP enabled.
     */
    boolean isNostroEnabledForSTP(final Message message) throws ProcessException;

    /**
     * Checks if Nostro(SettlingAgent) is shared.
     * 
     * @param message the message being processed
     * @return true if Nostro is Shared.
     * @throws ProcessException translation exception.
     */
    boolean isSharedNostro(final Message message) throws ProcessException;

    /**
     * Checks if notice to receive required for Nostro.
     * 
     * @param message message to be checked.
     * @return true if notice to receive is required.
     * @throws ProcessException failed to process notice to receive
     * @throws NoSuchNostroException a nostro account details could not be found
     *             for processing
     */
    boolean isNoticeToReceiveRequired(final Message message) throws NoSuchNostroException,
            ProcessException;
}
