package com.oblatro.meridian.mpm.framework.service;

import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.service.exception.ProcessException;
import com.oblatro.meridian.userapi.Message;

/**
 * MPM Service to inject and route a {@link Message} to a {@link Queue}
 *
 */
public interface MessageInjectorService {

    /**
     * Injects a {@link Message} object into a {@link Queue}
     *
     * @param message message to inject
     * @param queue target queue to route to
     * @throws {@link ProcessException} exception occured when injecting the
     *             message
     */
    void injectMessage(Message message, Queue queue) throws ProcessException;

    /**
     * Injects and routes a {@link Message} object into a {@link Queue}.
     *
     * @param message message to inject
     * @param queue target queue to route to
     * @throws {@link ProcessException} exception occured when injecting or
     *             routing the message
     */
    void injectMessageAndRoute(Message message, Queue queue) throws ProcessException;

    /**
     * Injects a {@link Message} object into a destination
     *
     * @param message message to inject
     * @param destination target queue to route to
     * @throws {@link ProcessException} exception occured when injecting the
     *             message
     */
    void injectMessage(Message message, String destination) throws ProcessException;

    /**
     * Injects and routes a {@link Message} object into a destination.
     *
     * @param message message to inject
     * @param destination target queue to route to
     * @throws {@link ProcessException} exception occured when injecting or
     *             routing the message
     */
    void injectMessageAndRoute(Message message, String destination) throws ProcessException;

}
