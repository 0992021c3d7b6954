/*
 * Serves as the fallback mapping for message names that have no dedicated mapper; its conversion
 * ignores both arguments and produces no SWIFT field details.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.swift.mapping;

import com.oblatro.meridian.runtime.filter.csm.validation.fed.SWIFTFieldDetails;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.library.ErrorDetails;

import org.springframework.stereotype.Component;

/**
 * A dummy mapping for swift messages
 */
@Component
public class SWIFTNullMapping implements SWIFTMapping {

    @Override
    public SWIFTFieldDetails convertToSwiftFieldDetails(PacsMessageAdapter pacsMessageAdapter,
            ErrorDetails errorDetails) throws MessageException {
        // A null result is how this mapping says that no field details exist, so no validation
        // error can be tied to a SWIFT field.
        return null;
    }

}
