/*
 * Parses a BACS XML batch message with XmlBeans and picks the reports or advices adapter bean by
 * the parsed document's generated type. It hands the document to that adapter and returns the XML
 * text of each document the adapter's split yields. A parse failure, or a document of any other
 * type, becomes an UnparsableMessageException carrying the raw message.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile.message.template;

import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.BacsDocumentAdapter;
import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.impl.BacsAdvicesDocumentAdapter;
import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.impl.BacsReportsDocumentAdapter;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.runtime.userapi.unbatch.message.template.MessageUnbatchTemplate;

import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Spring bean that splits one BACS XML document (an advices or a reports document) into its
 * constituent documents, as the document's adapter splits it, and returns each as XML text.
 */
@Component("bacsXmlMessageUnbatchTemplate")
public class BacsXmlMessageUnbatchTemplate implements MessageUnbatchTemplate {

    private static final Logger LOGGER = LoggerFactory.getLogger(BacsXmlMessageUnbatchTemplate.class);

    @Override
    public List<String> execute(String batchMessage, Long profileId) throws UnparsableMessageException {
        XmlObject bacsDocument;
        try {
            // XmlObject.Factory.parse binds the root element to the generated schema types on the
            // classpath, so the class of the result shows which schema the document follows.
            bacsDocument = XmlObject.Factory.parse(batchMessage);
        } catch (XmlException e) {
            throw new UnparsableMessageException("Error encountered trying to parse BACS XML batch message.", e,
                    batchMessage);
        }

        BacsDocumentAdapter adapter;
        // The reports and advices schemas both generate a class named BACSDocumentDocument1Impl.
        if (bacsDocument instanceof com.oblatro.bacs.reports.impl.BACSDocumentDocument1Impl) {
            adapter = AppContextManager.getBean(BacsReportsDocumentAdapter.class);
        } else if (bacsDocument instanceof com.oblatro.bacs.advices.impl.BACSDocumentDocument1Impl) {
            adapter = AppContextManager.getBean(BacsAdvicesDocumentAdapter.class);
        } else {
            // Any other root type is refused here, before an adapter is given a document it cannot
            // split.
            throw new UnparsableMessageException("Not a BACS advices or reports document.", batchMessage);
        }
        // split works on the document set here, so this call must come before the loop.
        adapter.setBacsDocument(bacsDocument);

        List<String> messageList = new ArrayList<>();
        for (BacsDocumentAdapter part : adapter.split()) {
            // Each part is itself an adapter, and xmlText serialises its document, giving one
            // string per part; an empty split gives an empty list.
            messageList.add(part.getBacsXmlDocument().xmlText());
        }
        LOGGER.debug("BACS {} document of profile {} split into {} messages", adapter.getMessageType(), profileId,
                messageList.size());
        return messageList;
    }
}
