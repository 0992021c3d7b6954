/*
 * Handles a CreateContextResponse message by passing every constructor argument unchanged to
 * SagInitialiseMessage and then running that class's shared processing under the
 * CreateContextResponse label.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.listener;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

public class SagCreateContextResponse extends SagInitialiseMessage {
    /**
         * Revision identifier.
         */
        public static String _revision =
            "$Id: SagCreateContextResponse.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";

    public SagCreateContextResponse(FileActWorkerService service, String messageId, String correlationId, String messageText,
                               Message envelope, Message message, String connectorName, String queueName) {
        super(service, messageId, correlationId, messageText, envelope, message, connectorName, queueName);
    }

    @Override
    public void process() throws FileActException, MessageException {
        
        // The literal names the response type for the inherited handler; this override adds no
        // handling of its own.
        super.process("CreateContextResponse");
        
    }
    
    
}
