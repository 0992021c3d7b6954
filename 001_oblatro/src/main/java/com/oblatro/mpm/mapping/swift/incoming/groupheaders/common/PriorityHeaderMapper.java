/*
 * Copies the source priority into the target message and substitutes "N" when Text.isBlank reports
 * the source value as blank.
 */
package com.oblatro.mpm.mapping.swift.incoming.groupheaders.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.incoming.groupheaders.AbstractIncomingSwiftHeadersMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  This Class will store the value of Priority field.
 */
public class PriorityHeaderMapper extends AbstractIncomingSwiftHeadersMapper {
    private final Logger logger = LoggerFactory.getLogger(PriorityHeaderMapper.class);

    @Override
    protected Message doMapping() throws MessageException {

        String priority = sourceMessage.getString(Fields.PRIORITY.getName());
        if (Text.isBlank(priority)) {
            priority = "N";
        }

        logger.debug("PriorityHeader is : {} ", priority);
        // The field is written whether the value came from the source or from the "N" default, so
        // any priority already on the target is overwritten either way.
        targetMessage.setField(Fields.PRIORITY.getName(), priority);
        return targetMessage;
    }

}
