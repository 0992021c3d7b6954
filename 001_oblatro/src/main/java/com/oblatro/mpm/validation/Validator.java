/*
 * Declares one check on a source message; it returns nothing, so PaymentValidator records its
 * result on the message.
 */
package com.oblatro.mpm.validation;

import com.oblatro.meridian.userapi.Message;

public interface Validator {

	void validate (Message sourceMsg);
}
