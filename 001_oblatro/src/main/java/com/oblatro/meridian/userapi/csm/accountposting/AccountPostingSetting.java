package com.oblatro.meridian.userapi.csm.accountposting;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation to configure {@link AccountPostingHandler} implementation.</br>
 * Operating the following matching using <code>network()</code> and <code>messageTypes()</code> attributes, we need a mapping to know which implementation of <code>AccountPostingHandler</code> can be used in which case.
 * <p/>Sample :
 *      <pre><code>@AccountPostingSetting(network="ATM", messageTypes="14XXX")
 *      public class AccountingPostingOutgoingRequestATM implements AccountPostingHandler {
 *      ...
 *      }</code></pre>
 * <p>This sample specifies the configuration of a particular <code>AccountPostingHandler</code> in case of messageType type 14XXX> in an ATM network.
 * </p>
 * The priority is used to set the execution priority. <i>(priority of a particular implementation of <code>AccountPostingHandler</code> to apply in case of ambiguity).</i> <br/>
 * This value is optional and defaults to 0.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface AccountPostingSetting {

    /**
     * @return the network on which the implementation is able to use.
     */
    String network();

    /**
     * @return a list of message types on which the implementation can be applied.
     */
    String[] messageTypes();

    /**
     * @return the priority of call, 0 by default.
     */
    int priority() default 0;

}
