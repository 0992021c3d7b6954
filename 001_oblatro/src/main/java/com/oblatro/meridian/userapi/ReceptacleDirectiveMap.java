package com.oblatro.meridian.userapi;

import com.oblatro.meridian.shared.NotFoundException;

import java.util.Map;

/**
 * An object to encapsulate receptacle-specific behaviour that the formatters are expected to process.
 * Note: This list is not intended for user use.
 * <p>
 */
public interface ReceptacleDirectiveMap {

	/**
	 * Receptacle directive indicating that a FlatFileReceptacle should still consider this message part of the last message sent to the receptacle but then force a close.
	 * Receptacle directive indicating that a FlatFileReceptacle should force a close on the previous message sent, before sending this message.
	 * Receptacle directive indicating that a FlatFileReceptacle should force a close on the previous message sent, and then discard this message.
	 */
	String FLATFILE_CLOSE_AFTER_MESSAGE = "FlatFileCloseAfterMessage";
	/**
	 * Closes the receptacle before this message is written.
	 */
	String FLATFILE_CLOSE_BEFORE_MESSAGE = "FlatFileCloseBeforeMessage";
	/**
	 * Closes the receptacle and then drops this message.
	 */
	String FLATFILE_CLOSE_AND_DISCARD = "FlatFileCloseAndDiscard";

	/**
	 * Set the specified receptacle directive.
	 * 
	 * @param directiveName
	 *          name of the directive.
	 * @param directiveValue
	 *          value of the directive.
	 */
	void setReceptacleDirective(final String directiveName, final String directiveValue);

	/**
	 * Set the specified receptacle directive.
	 * 
	 * @param directiveName
	 *          name of the directive.
	 */
	void setReceptacleDirective(final String directiveName);

	/**
	 * Get the specified receptacle directive.
	 * 
	 * @param directiveName
	 *          name of the directive.
	 * @return the directive's value, or <code>null</code> if none was set.
	 * @throws NotFoundException
	 *           if the directive was not set
	 */
	String getReceptacleDirective(final String directiveName) throws NotFoundException;

	/**
	 * Get the map internally used
	 * @return The Map that this object uses to hold receptacle directives
	 */
	Map getReceptacleDirectiveMap();
}
