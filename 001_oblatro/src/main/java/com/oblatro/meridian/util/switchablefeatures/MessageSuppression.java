/*
 * A contract for a single step that acts on a Message and may throw MeridianException.
 */
package com.oblatro.meridian.util.switchablefeatures;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;

public interface MessageSuppression
{

    public void execute(Message msg) throws MeridianException;

}
