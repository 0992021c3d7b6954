/*
 * Contract for turning an ErrorList into a summary string while adding display entries to a second
 * list; the factory chooses an implementation per network.
 */
package com.oblatro.meridian.runtime.filter.csm.validation;

import com.oblatro.meridian.devtools.ErrorList;

public interface ErrorLinking {

    String linkErrorDetailsByFieldDetails(final ErrorList errorList,
                                          final ErrorList errors);

    String linkErrorDetailsByAlertType(final ErrorList errorList,
                                       final ErrorList errors);
}
