/*
 * Base for the resolution document factories: getDocumentFactory maps a pacs type to a concrete
 * factory, and document creation and every setter are abstract. getPacsAdapter returns the general
 * PacsDocumentAdapter, while the assignment, status and cancellation-detail setters take
 * MPMResolutionPacsDocumentAdapter. The caller therefore narrows the adapter it got before passing
 * it to those setters, and each setter writes into that adapter and not into this object.
 */
package com.oblatro.meridian.runtime.userapi.pacs;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMResolutionPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;

import java.util.Calendar;
import java.util.Map;

import org.apache.xmlbeans.XmlException;

/**
 * Abstract Class
 */
public abstract class AbstractResolutionPacsDocumentFactory implements IResolutionDocumentFactory {

    PacsDocumentAdapter documentAdapter;

    /**
     * Package-private, so only classes in this package can subclass this base.
     */
    AbstractResolutionPacsDocumentFactory() {
    }

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.IResolutionDocumentFactory#getDocumentFactory(com.oblatro.meridian.runtime.message.pacs.PacsUtil.PacsType)
     */
    public IResolutionDocumentFactory getDocumentFactory(final PacsUtil.PacsType type) {
        // Creates a new factory on every call without using this instance's state; a null type
        // throws NullPointerException from the enum switch.
        switch (type) {
            // Only this camt.029 MPM type is mapped; the returned factory builds a new camt.029
            // document each time its getPacsAdapter is called and keeps no document between calls.
            case CAMT_029_001_03MPM:
                return new MPMResolutionDocumentFactory();

            // Any other PacsType throws here, including the pacs.006 and pacs.002 types that the
            // cancellation/return base accepts.
            default:
                throw new UnsupportedOperationException("pacs type must be either pacs06 or pacs02");
        }
    }

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.IResolutionDocumentFactory#setAssignmentId(com.oblatro.meridian.runtime.message.pacs.adapter.MPMResolutionPacsDocumentAdapter,
     *      java.lang.String)
     */
    public abstract void setAssignmentId(MPMResolutionPacsDocumentAdapter documentAdapter, String assignmentId);

    /**
     * Declared with the general adapter type; the setters below expect the MPM resolution adapter,
     * so the result must be cast before it is passed to them.
     */
    public abstract PacsDocumentAdapter getPacsAdapter() throws XmlException;

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.IResolutionDocumentFactory#setAssignment(com.oblatro.meridian.runtime.message.pacs.adapter.MPMResolutionPacsDocumentAdapter,
     *      java.util.Map)
     */
    public abstract void setAssignment(MPMResolutionPacsDocumentAdapter documentAdapter,
                                       Map<String, String> assignment);

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.IResolutionDocumentFactory#setAssignment(com.oblatro.meridian.runtime.message.pacs.adapter.MPMResolutionPacsDocumentAdapter,
     *      java.util.Map, boolean)
     */
    public abstract void setAssignment(MPMResolutionPacsDocumentAdapter documentAdapter,
                                       Map<String, String> assignment,
                                       boolean agtId);

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.IResolutionDocumentFactory#setSts(com.oblatro.meridian.runtime.message.pacs.adapter.MPMResolutionPacsDocumentAdapter)
     */
    public abstract void setSts(MPMResolutionPacsDocumentAdapter documentAdapter);

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.IResolutionDocumentFactory#setCxlDtls(com.oblatro.meridian.runtime.message.pacs.adapter.MPMResolutionPacsDocumentAdapter,
     *      java.util.Map, java.util.Calendar)
     */
    public abstract void setCxlDtls(MPMResolutionPacsDocumentAdapter documentAdapter,
                                    Map<String, String> cancellationDetails,
                                    Calendar cancellationDateTime);

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.IResolutionDocumentFactory#setCxlDtls(com.oblatro.meridian.runtime.message.pacs.adapter.MPMResolutionPacsDocumentAdapter,
     *      java.util.Map, java.util.Calendar, java.util.Map)
     */
    public abstract void setCxlDtls(MPMResolutionPacsDocumentAdapter documentAdapter,
                                    Map<String, String> cancellationDetails,
                                    Calendar cancellationDateTime,
                                    Map<String, Map<String, String>> cancellationReasonCodes);

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.IResolutionDocumentFactory#setCxlDtls(com.oblatro.meridian.runtime.message.pacs.adapter.MPMResolutionPacsDocumentAdapter,
     *      java.util.Map, java.util.Calendar, java.util.Map, boolean)
     */
    public abstract void setCxlDtls(MPMResolutionPacsDocumentAdapter documentAdapter,
                                    Map<String, String> cancellationDetails,
                                    Calendar cancellationDateTime,
                                    Map<String, Map<String, String>> cancellationReasonCodes,
                                    boolean altCxlDtls);
}
