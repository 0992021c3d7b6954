/*
 * Registers a Spring bean named baseMessageUnbatchTemplate that fulfils the MessageUnbatchTemplate
 * contract without using either argument of execute.
 */
package com.oblatro.meridian.runtime.userapi.unbatch.message.template;

import java.util.List;

import org.springframework.stereotype.Component;

@Component("baseMessageUnbatchTemplate")
public class BaseMessageUnbatchTemplate implements MessageUnbatchTemplate {


    @Override
    public List<String> execute(String batchMessage, Long profileId) {
        return null;
    }
}
