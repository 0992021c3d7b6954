/*
 * Declares no members of its own and only inherits CSMFilterConstants.
 */
package com.oblatro.meridian.runtime.filter.csm.qatch;

import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;

public class QatchConstants extends CSMFilterConstants {

}
