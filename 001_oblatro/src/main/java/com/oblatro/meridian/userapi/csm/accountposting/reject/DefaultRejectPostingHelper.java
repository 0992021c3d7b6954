/*
 * Concrete bean of the shared reject helper, named defaultRejectPostingHelper for injection.
 */
package com.oblatro.meridian.userapi.csm.accountposting.reject;

import org.springframework.stereotype.Component;

@Component("defaultRejectPostingHelper")
public class DefaultRejectPostingHelper extends RejectPostingHelper {

}
