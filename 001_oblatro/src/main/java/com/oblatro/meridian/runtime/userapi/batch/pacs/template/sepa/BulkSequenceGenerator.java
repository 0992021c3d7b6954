package com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
/**
 * This class nothing but a sequential number generator. It keeps track of the bulk numbers.
 */
public class BulkSequenceGenerator
{
    private int sequence = 0;

    public BulkSequenceGenerator()
    {
        // The constructor overrides the field initializer, so the first bulk id handed out is 1,
        // then 2, 3 and so on.
        sequence = 1;
    }

    public int getNewBulkSequence()
    {
        // Post-increment returns the current value before advancing. With the prototype scope,
        // each injected instance keeps its own counter.
        return sequence++;
    }
}
