/*
 * Marker type with no methods, accepted by both conversion methods of ServiceMessageHandler.
 */
package com.oblatro.meridian.runtime.userPromptable.service.message;

public interface ServiceMessage {
}
