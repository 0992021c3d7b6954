package com.oblatro.meridian.runtime.message.pacs.generator;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class SimpleStatusGenerator implements StatusGenerator {

    private static Logger        LOGGER             = LoggerFactory.getLogger(SimpleStatusGenerator.class);
    private String groupStatus;

    @Override
    public Message createStatus(Message message) throws CommonTransactionalException {
        LOGGER.debug("Using simple status generator which will generate only first level mandatory elements with default data");
        return null;
    }

    @Override
    public void setGroupStatus(String groupStatus) {
        this.groupStatus = groupStatus;
    }

    @Override
    public void setDataParameter(Object dataParameters) {
        LOGGER.debug("No need of data");
    }
}
