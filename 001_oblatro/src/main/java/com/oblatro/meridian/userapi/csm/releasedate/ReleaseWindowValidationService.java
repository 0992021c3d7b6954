/*
 * Declares two ways to validate a release window, from criteria or from a message, each taking
 * optional extra arguments and returning a ReleaseWindowValidationResult.
 */
package com.oblatro.meridian.userapi.csm.releasedate;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

public interface ReleaseWindowValidationService {

	public ReleaseWindowValidationResult validate(ReleaseWindowValidationCriteria releaseWindowValidationCriteria, Object... args) throws CommonTransactionalException;


	public ReleaseWindowValidationResult validate(Message message, Object... args) throws CommonTransactionalException;

}
