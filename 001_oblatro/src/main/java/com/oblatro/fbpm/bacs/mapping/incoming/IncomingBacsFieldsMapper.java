/*
 * Defines the contract for mappers that copy BACS fields into a PACS message through the adapter
 * held in the config. Two default helpers read a named string, either from a named submessage of
 * the source or from the config's data record. Each helper logs the value at debug level and
 * passes it to a consumer, usually an adapter setter, only when the value is not blank. A blank
 * value therefore leaves the target field unset rather than clearing it. Message read errors are
 * rethrown as MappingException. Any runtime exception thrown inside the consumer, such as a failed
 * number parse, propagates unwrapped.
 */
package com.oblatro.fbpm.bacs.mapping.incoming;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface IncomingBacsFieldsMapper {
	
	static Logger LOGGER = LoggerFactory.getLogger(IncomingBacsFieldsMapper.class);

    /**
     * Implementations copy their set of fields from the config's source into its adapter.
     */
    void map(IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig) throws MappingException;

    /**
     * The submessage value is passed on as read, without trimming, so surrounding spaces reach the
     * consumer.
     */
    default void mapFieldFromSubMessage (
    		IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig
    		, BACSSubmessage bacsSubMessage
    		, BACSFields sourceField
    		, Consumer<String> stringConsumer)  throws MappingException {
        String sourceFieldValue = null;    	
    	try {
    		Message sourceMessage = incomingBacsFieldMapperConfig.getSourceMessage();
    		Message subMessage = sourceMessage.getMessage(bacsSubMessage.getName());
            sourceFieldValue= subMessage.getString(sourceField.getName());
            if(LOGGER.isDebugEnabled()){
            	LOGGER.debug("Mapping Field {} with value {}",sourceField.getName(),  sourceFieldValue);
            }
            if(!Text.isBlank(sourceFieldValue)){
            	stringConsumer.accept(sourceFieldValue);
            }
		} catch (MessageException e) {
			// Only MessageException is wrapped here; exceptions raised by the consumer are not
			// caught.
			throw new MappingException(e);
		}
    }
    
    /**
     * Unlike the submessage helper, this one trims the value before the blank check, so "  1234 "
     * reaches the consumer as "1234".
     */
    default void mapFieldFromDataRecord (IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig, BACSFields sourceField, Consumer<String> stringConsumer)  throws MappingException {
        String sourceFieldValue = null;    	
    	try {
    		Message dataRecord = incomingBacsFieldMapperConfig.getDataRecord();
            sourceFieldValue= dataRecord.getString(sourceField.getName()).trim();
            if(LOGGER.isDebugEnabled()){
            	LOGGER.debug("Mapping Field {} with value {}",sourceField.getName(),  sourceFieldValue);
            }
            if(!Text.isBlank(sourceFieldValue)){
            	stringConsumer.accept(sourceFieldValue);
            }
		} catch (MessageException e) {
			throw new MappingException(e);
		}
    }
}
