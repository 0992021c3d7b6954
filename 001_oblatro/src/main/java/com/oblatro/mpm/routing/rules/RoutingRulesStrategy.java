/*
 * Contract for rule-based routing: callers set the message, rule type and router, then call route,
 * and can afterwards read the fallback queue that route chose.
 */
package com.oblatro.mpm.routing.rules;

import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;

public interface RoutingRulesStrategy {

    public static final String HOSTID_SYSTEM = "SYSTEM";
    
    void setMessage(Message message);

    void setRuleType(String ruleType);

    void setRouter(Router router);

    void route() throws TransactionalException;

    public String getUnroutedQueue();

}
