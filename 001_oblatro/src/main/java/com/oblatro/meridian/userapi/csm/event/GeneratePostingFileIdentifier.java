/*
 * Single-method contract deciding whether a message yields a posting file.
 */
package com.oblatro.meridian.userapi.csm.event;

import com.oblatro.meridian.userapi.Message;

interface GeneratePostingFileIdentifier {
	boolean identify(Message message) throws Exception;
}
