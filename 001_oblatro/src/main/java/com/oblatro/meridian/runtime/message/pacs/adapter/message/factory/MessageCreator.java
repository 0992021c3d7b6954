/*
 * Marker interface with no methods, extended by ReturnCreator and FillerCreator.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory;

public interface MessageCreator {

}
