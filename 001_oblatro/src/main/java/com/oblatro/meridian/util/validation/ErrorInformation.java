package com.oblatro.meridian.util.validation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ContextImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import org.apache.log4j.Logger;

/**
 * This class contains methods to determine the line number or approximate line
 * number of a given string within a SWIFT message.
 *
 */
public class ErrorInformation
{
	public static final String _revision = "$Id: ErrorInformation.java,v 1.3 2011/12/01 02:50:02 devuser1 Exp $";

	private static Logger logger = Logger.getLogger(ErrorInformation.class.getName());

	private static MessageTransformer swiftMessageTransformer;
	private static MessageTransformer mt;
	private static ContextImpl context;
	private static MeridianInstallationProperties appProps = null;

	/**
	 * Returns the line number of the first occurrence of the given string.
	 *
	 * Scans through the given message for the given value. If the value can
	 * be found, then the returned line number will indicate the number of the
	 * first line containing the given value. If the value cannot be found,
	 * then an empty string is returned. If the message text cannot be
	 * obtained, then the returned line number will be "000".
	 *
	 * The line numbers are calculated based on the position of a '\r\n'
	 * character sequence, without taking into account the fact that the
	 * message might be an XML message instead of a SWIFT message.
	 *
	 * If more than one line contains the given value, then the line number
	 * of each line will be returned in the "error line" string, separated by the
	 * string " or ".
	 *
	 * @param msg the message within which the line number is to be found, as a <code>Message</code>
	 * @param fieldTag the Meridian tag to which the given value belongs
	 * @param fieldValue the value for which the line number is to be calculated
	 * @param dubious determines whether the string "Dubious" will be prefixed to
	 * 	the return error line string or not
	 * @return the calculated "error line" value - if more than one instance of the
	 * 	given field value can be found, then the individual "error line" values
	 * 	will be separated by the string " or "
	 */
	private static String getErrorLine( Message msg, String fieldTag, String fieldValue, boolean dubious )
	{
		String errorLine = "";
		int lineBreak =0;
		// Only the first line of the value is searched for; the value is cut at a literal
		// backslash-n (two characters), not at a real newline.
		if ( ! Text.isBlank( fieldValue ) )
			lineBreak = fieldValue.indexOf( "\\n" );
		// A marker at position 0 leaves the value whole rather than cutting it to an empty string.
		if ( lineBreak > 0 )
			fieldValue = fieldValue.substring( 0, lineBreak );

		try
		{
			// Both transformers and the context are built lazily and cached in unsynchronised
			// static fields, so the first calls on concurrent threads may each build their own.
			if ( swiftMessageTransformer == null )
			{
				// First time in, need to initialise the MessageTransformer - make our
				// one and only call to getSwiftMessageTransformer()
				swiftMessageTransformer = getSwiftMessageTransformer( "SwiftArrival" );
			}
			String msgText = swiftMessageTransformer.serialise( msg );
			
			if ( logger.isDebugEnabled() ) {
				logger.debug("searching for - '" + fieldTag + fieldValue + "'" );
				logger.debug("msgText - " + msgText );
			}

			// Calculate the number of lines up to the field tag/value combination
			int aPos = fieldTag.indexOf( 'a' );
			// A tag with 'a' after its first character is matched on its value alone; for example
			// "95a" searches only the value, while "20" searches "20" followed by the value.
			boolean variableFieldTag = (aPos > 0);
			int errorPos = 0;

			if ( ! variableFieldTag )
				errorPos = msgText.indexOf( fieldTag + fieldValue );
			else
				// Store Field - value only for field is 'Store :output string'
				// We have to ignore fields code i.e Store
				errorPos = msgText.indexOf( fieldValue );

			// A match at position 0 is treated the same as no match, so an empty string is
			// returned for it as well.
			if ( errorPos < 0 )
				logger.debug("Line not found - '" + fieldTag + fieldValue + "'" );

			// Each pass records the line of one occurrence and then searches again from the next
			// character, so overlapping occurrences are all counted.
			while ( errorPos > 0 )
			{
				int crlfPos = msgText.indexOf( "\r\n" );
				int lineCount = 0;
				// Lines are counted as the CRLFs that begin before the match, so a match on the
				// first line gives 0. The check on crlfPos > 0 stops the loop when indexOf returns
				// -1.
				while ( ( crlfPos > 0 ) && ( crlfPos < errorPos ) )
				{
					crlfPos = msgText.indexOf( "\r\n", crlfPos+2 );	// skip crlf
					lineCount++;
				}

				String strLine = Integer.toString( lineCount );
				// Padded to at least three digits, so 7 becomes "007" and 42 becomes "042"; 1000
				// or more is left unpadded.
				if ( lineCount < 10 )
					strLine = "00" + strLine;
				else if ( lineCount < 100 )
					strLine = "0" + strLine;

				// The "Dubious " prefix and the "ErrorLine " label are written once; later matches
				// add " or NNN", e.g. "ErrorLine 003 or 011".
				if ( errorLine.length() == 0 )
				{
					if ( dubious )
						errorLine = "Dubious ";
					errorLine = errorLine + "ErrorLine " + strLine;
				}
				else
					errorLine = errorLine + " or " + strLine;

				if ( ! variableFieldTag )
					errorPos = msgText.indexOf( fieldTag + fieldValue, errorPos+1 );
				else
					// Store Field - value only for field is 'Store :output string'
					// We have to ignore fields code i.e Store
					errorPos = msgText.indexOf( fieldValue, errorPos+1 );
			}

		}
		catch( Exception e )
		{
			logger.error( "Failed to get the message text - unable to calculate the error line number - returning 000" );
			// "000" is used only when nothing was found before the failure; line numbers already
			// found are kept.
			if ( errorLine.length() == 0 )
				errorLine = "ErrorLine 000";
		}

		logger.debug("Returning errorLine = " + errorLine );
		return errorLine;
	}

	/**
	 * Write an errorLine based on the position of a string in a SWIFT message
	 *
	 * @param msg		 -the originating meridian message, as a <code>Message</code>
	 * @param fieldTag   -the field tag of the failed value
	 * @param fieldValue -the value that contains the error in the message
	 * @param errorCode  -the error to be written out
	 */
	public static void writeErrorInfo( Message msg, String fieldTag, String fieldValue, String errorCode )
	{
		if ( msg != null )
		{
			if ( logger.isDebugEnabled() )
				logger.debug( "Non null message, tag ='" + fieldTag + "', value='" + fieldValue + "', errorCode='" + errorCode + "'" );

			// Get error line string (contains 1 or more line numbers)
			String errorLine = getErrorLine( msg, fieldTag, fieldValue, false );

			try
			{
				// The reference is the message's B3MUR field; the tag sent is the failing field's
				// own tag.
				writeMessage( msg.getString("B3MUR"), fieldTag, errorCode, errorLine );
			}
			catch ( Exception e )
			{
				logger.error( "Exception trying to write SWIFT error details to file", e );
			}
		}
		else
		{
			// Log warning message and continue
			logger.warn( "Unable to write SWIFT error details to file - no message supplied" );
		}
	}

	/**
	 * Write an errorLine based on the position of a string in a SWIFT message
	 *
	 * @param msg		 -the originating meridian message
	 * @param fieldTag   -the field tag of the failed value
	 * @param fieldValue -the value that contains the error in the message
	 * @param errorCode  -the error to be written out
	 * @param missingTag -the missing tag to be written out
	 */
	public static void writeErrorInfoForMissingFields( Message msg, String fieldTag, String fieldValue, String errorCode, String missingTag )
	{
		if ( msg != null )
		{
			// Get error line string (contains 1 or more line numbers)
			String errorLine = getErrorLine( msg, fieldTag, fieldValue, false );

			try
			{
				// The error line is located using fieldTag, but the tag reported is missingTag.
				writeMessage( msg.getString("B3MUR"), missingTag, errorCode, errorLine );
			}
			catch ( Exception e )
			{
				logger.error( "Exception trying to write SWIFT error details to file", e );
			}
		}
		else
		{
			// Log warning message and continue
			logger.warn( "Unable to write SWIFT error details to file - no message supplied" );
		}
	}

	/**
	 * Write an dubious errorLine.
	 *
	 * This errorLine will always be prefixed with the string "Dubious ".
	 *
	 * @param msg		 -the originating meridian message
	 * @param fieldTag   -the field tag of the failed value
	 * @param fieldValue -the value that contains the error in the message
	 * @param errorCode  -the error to be written out
	 */
	public static void writeDubiousErrorInfo( Message msg, String fieldTag, String fieldValue, String errorCode )
	{
		if ( msg != null )
		{
			// A null value becomes an empty string, so the search looks for the bare tag.
			if ( fieldValue == null )
				fieldValue = "";

			// Get error line string (contains 1 or more line numbers)
			String errorLine = getErrorLine( msg, fieldTag, fieldValue, true );

			try
			{
				writeMessage( msg.getString("B3MUR"), fieldTag, errorCode, errorLine );
			}
			catch ( Exception e )
			{
				logger.error( "Exception trying to write SWIFT error details to file", e );
			}
		}
		else
		{
			// Log warning message and continue
			logger.warn( "Unable to write SWIFT error details to file - no message supplied" );
		}
	}

	/**
	 * Builds a Meridian/ValidationError message with Reference, FieldTag, ErrorCode and ErrorLine,
	 * and hands it to the configured node. Every failure is logged here and never reaches the
	 * caller.
	 */
	private static void writeMessage( String ref, String tag, String errorCode, String errorLine )
	{
		try
		{
			/* Full message in delimited format */
			String nodeName = getNodeName();
			if ( mt == null )
				mt = getMessageTransformer( nodeName );

			Message msg = mt.getUnpopulatedMessageSlashDelim( "Meridian", "ValidationError" );
			msg.setField( "Reference", ref );
			msg.setField( "FieldTag", tag );
			msg.setField( "ErrorCode", errorCode );
			msg.setField( "ErrorLine",errorLine );

			// The context is built for the node name in effect on the first call and is reused
			// afterwards, even if that property changes later.
			if ( context == null )
				context = createContext( nodeName );

			messageIn( msg, context, nodeName );
		}
		catch( Exception e )
		{
			logger.error( "Unable to write SWIFT error details to file" );
			e.printStackTrace();
		}
	}

	private static ContextImpl createContext( String nodeName )
		throws RepositoryCacheException
	{
		NodeConfig nodeConfig = RepositoryCache.getInstance().getNodeConfig( nodeName );
		return new ContextImpl( nodeConfig );
	}

	private static void messageIn( Message msg, ContextImpl context, String queue )
		throws TransactionalException
	{
		try
		{
			// Hand the message to the node named by the queue
			Node node = context.getNode( queue );
			node.messageIn( queue, msg );
		}
		catch ( Exception e )
		{
			logger.error( "Received Exception inserting message" );
			// Re-throw as IllegalStateException, keeping the original cause
			throw ( IllegalStateException ) new IllegalStateException( "Received Exception inserting message" ).initCause ( e );
		}
	}

	/**
	 * The parameter is stored as the node name on the transformer; getErrorLine passes
	 * "SwiftArrival".
	 */
	private static MessageTransformer getSwiftMessageTransformer( String nodeName )
		throws TransactionalException
	{
		MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();
		messageTransformerProperties.setSystemName( "SWIFT" );
		messageTransformerProperties.setMessageFormatName( "StandardSWIFT" );
		messageTransformerProperties.setNodeName( nodeName );
		return new MessageTransformerImpl( messageTransformerProperties );
	}

	private static MessageTransformer getMessageTransformer( String nodeName )
		throws TransactionalException
	{
		MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();
		messageTransformerProperties.setSystemName( "Meridian" );
		messageTransformerProperties.setMessageFormatName( "StandardDelimited" );
		messageTransformerProperties.setNodeName( nodeName );
		return new MessageTransformerImpl( messageTransformerProperties );
	}

	private static String getNodeName()
	{
		String nodeName = "";

		try
		{
			appProps=  MeridianInstallationProperties.getInstance();
		}
		catch(PropertiesException e1)
		{
			logger.error("Unable to load application.properties file", e1);
		}
		// If the properties instance was never loaded, the name stays "" and is returned as is.
		if( appProps != null )
			nodeName = new String(appProps.getProperty("error.line.utility.node"));
		if( appProps != null && !Text.isBlank(nodeName) )
		{
			logger.warn("Error Line Utility node: " + nodeName);
			return nodeName;
		}
		return nodeName;
	}
}
