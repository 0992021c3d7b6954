/*
 * Models the states of a file-transfer session as nested subclasses of an abstract class, each of
 * which answers transition with a new instance of its successor. No subclass reads the argument
 * passed to transition, so the next state depends only on the current one. InitialisationFailed
 * leads to Retrying, NoFurtherRetries throws UnsupportedOperationException, and every other state,
 * AwaitingResponse included, leads to AwaitingResponse. The string constants name the states, but
 * none of the nested classes refers to them.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct;

/**
 *  This class represents a model of the states of the session to
 *  transfer a file. Each state yields the state that follows it.
 */
public abstract class TransferState {

    public static final String _revision = "$Id: TransferState.java,v 1.2 2012-05-31 16:55:31 jdoe Exp $";

    /**
     * Each constant's value matches the simple name of one nested class; for example,
     * STATE_RETRYING is "Retrying" for TransferState.Retrying.
     */
    public static final String STATE_STARTING                    = "Starting";
    public static final String STATE_AWAITING_RESPONSE           = "AwaitingResponse";
    public static final String STATE_INITIALISATION_FAILED       = "InitialisationFailed";
    public static final String STATE_RETRYING                    = "Retrying";
    public static final String STATE_NO_FURTHER_RETRIES          = "NoFurtherRetries";
    public static final String STATE_TRANSFER_FAILED             = "TransferFailed";
    public static final String STATE_SUCCESS                     = "Success";
    public static final String STATE_TRANSFER_IN_PROGRESS        = "TransferInProgress";
    public static final String STATE_TRANSFER_COMPLETE           = "TransferComplete";
    public static final String STATE_AWAITING_DELIVERY_NOTIFICATION = "AwaitingDeliveryNotification";
    public static final String STATE_NOTIFICATION_RECEIVED          = "NotificationReceived";

    /**
     * Each call builds a new object, so callers must keep the returned state, and two calls never
     * yield the same instance.
     */
    public abstract TransferState transition(String transferState) throws IllegalArgumentException;

    public static class Starting extends TransferState {
        public TransferState transition(String msg) {
            return new AwaitingResponse();
        }
    }    

    public static class AwaitingResponse extends TransferState {
        public TransferState transition(String msg) {
            return new AwaitingResponse();
        }
    }    

    /**
     * The only path into Retrying, which in turn leads back to AwaitingResponse.
     */
    public static class InitialisationFailed extends TransferState {
        public TransferState transition(String msg) {
            return new Retrying();
        }
    }    

    public static class Retrying extends TransferState {
        public TransferState transition(String msg) {
            return new AwaitingResponse();
        }
    }    

    /**
     * Terminal state: transition always throws, so callers must recognise this state before asking
     * it for a successor.
     */
    public static class NoFurtherRetries extends TransferState {
        public TransferState transition(String msg) {
            throw new UnsupportedOperationException();
        }
    }    

    public static class TransferFailed extends TransferState {
        public TransferState transition(String msg) {
            return new AwaitingResponse();
        }
    }    

    public static class Success extends TransferState {
        public TransferState transition(String msg) {
            return new AwaitingResponse();
        }
    }    

    public static class TransferInProgress extends TransferState {
        public TransferState transition(String msg) {
            return new AwaitingResponse();
        }
    }    

    public static class TransferComplete extends TransferState {
        public TransferState transition(String msg) {
            return new AwaitingResponse();
        }
    }    

    public static class AwaitingDeliveryNotification extends TransferState {
        public TransferState transition(String msg) {
            return new AwaitingResponse();
        }
    }    

    public static class NotificationReceived extends TransferState {
        public TransferState transition(String msg) {
            return new AwaitingResponse();
        }
    }    
}
