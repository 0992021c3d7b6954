package com.oblatro.meridian.messagemanager.action.message;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;

/**
 * Each message type carries its external type, template resource, PayLoadId postfix and triggering
 * action text.
 */
public enum MessageType {
    /**
     * Cancellation message
     */
    CANCELLATION(PacsUtil.MeridianExternalMessageName.MPMCANCELLATION.getType(), "cancellation",
            "-CANC", "Cancellation created"),
    /**
     * Reject message
     */
    REJECT(PacsUtil.MeridianExternalMessageName.REJECT.getType(), "rejected", "-RJT", "Reject created"),

    /**
     * positiveresolution message
     */
    POSITIVERESOLUTION(PacsUtil.MeridianExternalMessageName.POSITIVEANSWER.getType(), "return", "-RTN", "Cancel"),

    /**
     * NEGATIVERESOLUTION message
     */
    NEGATIVERESOLUTION(PacsUtil.MeridianExternalMessageName.MPMRESOLUTION.getType(), "return", "-RTN", "Return created"),
    
    /**
     *Reversal message
     */
    REVERSAL(PacsUtil.MeridianExternalMessageName.MPMREVERSAL.getType(),"reversal", "-RVS", "Reversal created"),

    /**
     * Return message
     */
    RETURN(PacsUtil.MeridianExternalMessageName.RETURN.getType(), "return", "-RTN", "Return created"),

    /**
     * Positive response message
     */
    POSITIVERESPONSE(PacsUtil.MeridianExternalMessageName.RESPONSE.getType(), "response", "-POS", "Return created"),

    /**
     * Negative response message
     */
    NEGATIVERESPONSE(PacsUtil.MeridianExternalMessageName.RESPONSE.getType(), "response", "-NEG", "Return created");

    /**
     * Constant corresponding to the message type
     */
    String type;
    /**
     * Constant corresponding to the message template resource
     */
    String resource;
    /**
     * Constant corresponding to the message PayLoadId postfix
     */
    String postfix;
    /**
     * Constant corresponding to the action that should trigger this type of message
     */
    String action;

    /**
     * Returns the message type
     *
     * @return the message type
     */
    public String getType() {
        return type;
    }

    /**
     * Returns the message template resource
     *
     * @return the message template resource
     */
    public String getResource() {
        return resource;
    }

    /**
     * Returns the message PayLoadId postfix
     *
     * @return the message PayLoadId postfix
     */
    public String getPostfix() {
        return postfix;
    }

    /**
     * Returns the action that should trigger this type of message
     *
     * @return the action that should trigger this type of message
     */
    public String getAction() {
        return action;
    }

    /**
     * Returns whether this is a cancellation type
     *
     * @return whether this is a cancellation type
     */
    public boolean isCancellation() {
        // Identity comparison with the constant; enum equals cannot be overridden.
        return equals(CANCELLATION);
    }

    /**
     * Returns whether this is a reject type
     *
     * @return whether this is a reject type
     */
    public boolean isReject() {
        return equals(REJECT);
    }

    /**
     * Returns whether this is a PositiveResolution type
     *
     * @return whether it is PositiveResolution
     */
    public boolean isPositiveResolution() {
        return equals(POSITIVERESOLUTION);
    }

    /**
     * Returns whether this is a NegativeResolution type
     *
     * @return whether this is a Negative Resolution type
     */
    public boolean isNegativeResolution() {
        return equals(NEGATIVERESOLUTION);
    }
    /**
     * Returns whether this is a Reversal type
     *
     * @return whether this is a Reversal type
     */
    public boolean isReversal() {
        return equals(REVERSAL);
    }

    /**
     * Returns whether this is a return type
     *
     * @return whether this is a return type
     */
    public boolean isReturn() {
        return equals(RETURN);
    }

    /**
     * Returns whether this is a positive response type
     *
     * @return whether this is a positive response type
     */
    public boolean isPositiveResponse() {
        return equals(POSITIVERESPONSE);
    }

    /**
     * Returns whether this is a negative response type
     *
     * @return whether this is a negative response type
     */
    public boolean isNegativeResponse() {
        return equals(NEGATIVERESPONSE);
    }

    /**
     * Returns whether this is a response type
     *
     * @return whether this is a response type
     */
    public boolean isResponse() {
        return isPositiveResponse() || isNegativeResponse();
    }

    /**
     * Returns whether this is a resolution type
     *
     * @return whether this is a resolution type
     */
    public boolean isResolution() {
        return isPositiveResolution() || isNegativeResolution();
    }

    /**
     * Returns whether this message action does not need missingDetails in case of missing details are valid
     *
     * @return whether this message action does not need missingDetails in case of missing details are valid
     */
    public boolean hasNoMissingDetails() {
        // Positive resolution, return and response types are excluded and so still require missing
        // details.
        return isNegativeResolution() || isCancellation() || isReject() || isReversal() ;
    }

    /**
     * Constructor. Always use a parametrized constructor.
     *
     * @param type  type of message
     * @param tmpl  template resource to use for building the message
     * @param ppId  payloadId postfix
     * @param actn  action that triggers this type of message
     */
    MessageType(String type, String tmpl, String ppId, String actn) {
        this.type = type;
        this.resource = tmpl;
        this.postfix = ppId;
        this.action = actn;
    }
}
