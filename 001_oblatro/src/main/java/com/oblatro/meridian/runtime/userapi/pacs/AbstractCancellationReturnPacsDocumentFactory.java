/*
 * Base for the cancellation and return document factories: it maps a pacs type to a concrete
 * factory and declares document creation and the field setters, all abstract except one overload
 * with an empty body. A caller gets a factory from getDocumentFactory and calls getPacsAdapter for
 * an adapter over a new or existing document. It then passes that adapter to the setters, which
 * write into it, so the document travels through the adapter argument and not through fields on
 * this class.
 */
package com.oblatro.meridian.runtime.userapi.pacs;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMStatusPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.Calendar;
import java.util.Map;

import org.apache.xmlbeans.XmlException;

public abstract class AbstractCancellationReturnPacsDocumentFactory implements CancellationReturnDocumentFactory {

    PacsDocumentAdapter documentAdapter;

    /**
     * Package-private and empty, so only classes in this package, such as
     * CancellationDocumentFactory, can extend this base.
     */
    AbstractCancellationReturnPacsDocumentFactory() {
    }

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.CancellationReturnDocumentFactory#getDocumentFactory(com.oblatro.meridian.runtime.message.pacs.PacsUtil.PacsType)
     */
    public CancellationReturnDocumentFactory getDocumentFactory(final PacsUtil.PacsType type) {
        // Uses no state of this instance and returns a new factory on every call; a null type
        // throws NullPointerException from the enum switch before any case is tested.
        switch (type) {
            // The MPM cancellation factory is built with its no-argument constructor, so its
            // document starts null and its first getPacsAdapter call creates a new pacs.006 MPM
            // template.
            case PACS_006_001_01:
                return new MPMCancellationDocumentFactory();

            // The MPM return factory likewise starts with no document and builds a pacs.002 MPM
            // template on its first getPacsAdapter call.
            case PACS_002_001_02:
                return new MPMReturnDocumentFactory();

            // Every other PacsType ends here, including the camt.029 type that the resolution
            // factory accepts.
            default:
                throw new UnsupportedOperationException("pacs type must be either pacs06 or pacs02");
        }
    }

    /**
     * Implementations decide whether the adapter wraps a new document or one already held: the MPM
     * subclasses reuse a stored document, while CancellationDocumentFactory builds a new one on
     * every call.
     */
    public abstract PacsDocumentAdapter getPacsAdapter() throws XmlException;

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.CancellationReturnDocumentFactory#setGroupHeader(com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter,
     *      java.lang.String)
     */
    public abstract void setGroupHeader(PacsDocumentAdapter documentAdapter, String messageId);

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.CancellationReturnDocumentFactory#setOriginalGroupInformation(com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter,
     *      java.lang.String, java.lang.String, java.util.Calendar)
     */
    public abstract void setOriginalGroupInformation(PacsDocumentAdapter documentAdapter,
                                                     String orgnlMsgId,
                                                     String orgnlMsgNmId,
                                                     Calendar orgnlCreDateTime);

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.CancellationReturnDocumentFactory#setTxInformationNested(com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter,
     *      java.lang.String, java.lang.String, java.util.Map)
     */
    public abstract void setTxInformationNested(PacsDocumentAdapter documentAdapter,
                                                String id,
                                                String originalTxId,
                                                Map<String, Map<String, String>> cancellationReasonCodes);

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.CancellationReturnDocumentFactory#setTxInformation(com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter,
     *      java.lang.String, java.lang.String, java.util.Map)
     */
    public abstract void setTxInformation(final PacsDocumentAdapter documentAdapter,
                                          final String id,
                                          final String originalTxId,
                                          final Map<String, String> cancellationReasonCodes);

    /**
     * Unlike the overloads around it, this one has a body, so subclasses need not implement it; on
     * a class that does not override it, such as CancellationDocumentFactory, the call leaves the
     * document unchanged.
     */
    public void setTxInformation(PacsDocumentAdapter documentAdapter,
                                 String id,
                                 String originalTxId,
                                 Map<String, String> reasonCodes,
                                 String network) {
    }

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.CancellationReturnDocumentFactory#setTxInformation(com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter,
     *      java.lang.String, java.lang.String, java.lang.String)
     */
    public abstract void setTxInformation(PacsDocumentAdapter documentAdapter,
                                          String id,
                                          String originalTxId,
                                          String originalEndToEndId);

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.CancellationReturnDocumentFactory#setAdditionalGroupHeaderForSEPA(com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter,
     *      com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter)
     */
    public abstract void setAdditionalGroupHeaderForSEPA(PacsDocumentAdapter documentAdapter,
                                                         PacsMessageAdapter msgAdapter);

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.CancellationReturnDocumentFactory#setAdditionalTxInfForSEPA(com.oblatro.meridian.runtime.message.pacs.adapter.MPMStatusPacsDocumentAdapter,
     *      com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter)
     */
    public abstract void setAdditionalTxInfForSEPA(MPMStatusPacsDocumentAdapter documentAdapter,
                                                   PacsMessageAdapter msgAdapter);
}
