/*
 * Declares one callback that takes an incoming message, its list of feedback messages, the message
 * text and the filter context.
 */
package com.oblatro.meridian.runtime.userapi.filter.feedback.extensions;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;

import java.util.List;

public interface CSMFeedbackExtensions {

    public void execute(Message incomingMessage, List<Message> feedbackMessages, String messageTxt, FilterContext filterContext);
}
