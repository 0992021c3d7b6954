package com.oblatro.mpm.mapping.swift.incoming.pacsfields;

import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>AbstractIncomingSwiftFieldsMapper</code> is an abstract implementation of {@link IncomingSwiftFieldsMapper} that handles common logic
 * across all SWIFT field mappers Subclasses should ensure they perform the actual field mapping using the
 * <code>doMapping</code> method. This method is invoked from the <code>map</code> method.
 *
 */
public abstract class AbstractIncomingSwiftFieldsMapper implements IncomingSwiftFieldsMapper {
    private final Logger logger = LoggerFactory.getLogger(AbstractIncomingSwiftFieldsMapper.class);
    
    protected PacsMessageAdapter pacsMessageAdapter;
    protected Message sourceMessage;
    protected Message targetMessage;
	
	/**
	 * The pattern allows 8 to 11 upper-case letters or digits; for example "ABCDEFGH" and
	 * "ABCDEFGH123" both match.
	 */
	private String bicRegEx = "^[A-Z0-9]{8,11}?$";
    /**
     * The pattern takes two letters, two digits, then 1 to 30 letters or digits; it has no
     * anchors, so matcher.find can match part of a longer string.
     */
    private String ibanRegEx = "[a-zA-Z]{2,2}[0-9]{2,2}[a-zA-Z0-9]{1,30}";
	protected Pattern ibanPattern = Pattern.compile(ibanRegEx);
	protected Pattern bicPattern = Pattern.compile(bicRegEx);
	/**
	 * This matcher is shared instance state, so it is overwritten by each use and must not be used
	 * by two threads at once.
	 */
	protected Matcher matcher;

    /**
     * {@inheritDoc} This method dispatches to the {@link #doMapping()} method after initializing core members for fields source/target
     * and the pacs message adapter.
     */
    @Override
    public Message map(Message sourceMessage, Message targetMessage, PacsMessageAdapter pacsMessageAdapter)
            throws MappingException {

    	this.sourceMessage = sourceMessage;
        this.targetMessage = targetMessage;
        this.pacsMessageAdapter = pacsMessageAdapter;
        // ParseException is caught here too, since field mappers may parse dates or numbers in
        // doMapping.
        try {
          targetMessage = doMapping();
        } catch (MessageException | ParseException  e) {
            logger.warn("Error in setting fields for {} ", targetMessage.getMessageName());
            // The original exception is not chained; callers see only the message name.
            throw new MappingException("Error setting fields for " + targetMessage.getMessageName());
        }
        return targetMessage;
    }

    /**
     * The actual mapping logic should be implemented in this method. Typically sub-classes will call methods/fields in this class
     * and in the Message API
     *
     * @return a valid output message after all the missing fields have been populated from the source message
     *
     * @throws MessageException if there are any exceptions when invoking methods against the message API
     * @throws ParseException if a source value cannot be parsed
     */
    protected abstract Message doMapping() throws MessageException, ParseException;
    
    
    /**
     * Does a debug on the given field upon mapping.
     *
     * @param fieldKey the field name for which the debug has to take place
     * @param fieldValue it is the output of the debug itself.
     */
     public void debug(final String fieldKey, final String fieldValue) {
		 logger.debug("SWIFT Field {} is {}", fieldKey, fieldValue);
	 }
}
