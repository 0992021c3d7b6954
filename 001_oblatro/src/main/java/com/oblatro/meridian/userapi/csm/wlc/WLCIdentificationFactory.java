package com.oblatro.meridian.userapi.csm.wlc;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

/**
 * Factory class for getting the correct WLCIdentification
 * <p/>
 * Reads the WORKFLOW field from the passed in message and returns either a
 * MMM WLCIdentification, a MPM WLCIdentification or a Null WLCIdentification
 */
public class WLCIdentificationFactory {

    /**
     * Returns the correct WLCIdentification for the passed in message
     *
     * @param message the message that will be checked amongst the watch list
     * @return the relevant WLCIdentification for the passed in message
     * @throws MessageException if the workflow field cannot be read
     */
    public static WLCIdentification getWLCIdetification(Message message) throws MessageException {
        // Only exact, case-sensitive "MPM" or "MMM" select a checker. A blank or unknown workflow
        // gets the never-watching checker, not an error.
        String workflowName = message.getString(Fields.WORKFLOW.getName());
        if (Text.isBlank(workflowName)) {
            return new NullWLCIdentification();
        }
        switch (workflowName) {
            case "MPM":
                return new MPMWLCIdentification();
            case "MMM":
                return new MMMWLCIdentification();
            default:
                return new NullWLCIdentification();
        }
    }
}
