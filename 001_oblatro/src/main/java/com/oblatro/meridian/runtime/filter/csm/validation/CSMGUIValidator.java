/*
 * Declares the GUI validation contract: a message and acting user go in, and an ErrorList comes
 * back or a TransactionalException is thrown.
 */
package com.oblatro.meridian.runtime.filter.csm.validation;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

public interface CSMGUIValidator {
    
    public ErrorList validateForGUI(Message message, User user) throws TransactionalException;

}
