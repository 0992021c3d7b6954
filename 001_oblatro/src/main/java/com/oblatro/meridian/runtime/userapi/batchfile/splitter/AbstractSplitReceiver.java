/*
 * Abstract base joining ExtendedPropertyImpl with SplitReceiver and adding no members;
 * GenericSplitReceiver extends it and implements receive.
 */
package com.oblatro.meridian.runtime.userapi.batchfile.splitter;

import com.oblatro.meridian.runtime.userapi.batchfile.ExtendedPropertyImpl;

public abstract class AbstractSplitReceiver extends ExtendedPropertyImpl implements SplitReceiver {

}
