/*
 * Static helpers that wrap the XML documents held by pacs, mandate and BACS adapters into
 * repository Messages, plus a lookup of a FileAct transfer profile by id. Each message builder
 * follows the same steps against the RepositoryCache singleton: create a Message for the node and
 * message type, read its XMLSchemaName metadata, create an XmlMessage for that schema and the
 * message's namespaced system name, and attach it under the schema name. The adapter builders
 * first load the adapter's document into the XmlMessage; getSchemaMessage attaches it as the cache
 * created it.
 */
package com.oblatro.meridian.runtime.userPromptable.command.pacs;

import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.BacsDocumentAdapter;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.MandateDocumentAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.fileAct.FileActTransferProfileDA;
import com.oblatro.meridian.userapi.dataaccess.fileAct.QBEFileActTransferProfile;
import com.oblatro.meridian.userapi.domainobjects.fileAct.FileActTransferProfile;

@Deprecated
public class BatchUtil {
	/**
	 * Metadata key whose value names the schema used both to create the XmlMessage and to attach
	 * it to its Message.
	 */
	protected static final String XML_SCHEMA_NAME = "XMLSchemaName";

	public static Message getMessageForAdapter(final PacsDocumentAdapter pacsDocumentAdapter, final String nodeName) throws Exception {
		final RepositoryCache repositoryCache = RepositoryCache.getInstance();
		final Message pacsMessage = repositoryCache.getNewMessage(nodeName, pacsDocumentAdapter.getMeridianMessageName().getType());
		final String schemaName = pacsMessage.getMetaData(XML_SCHEMA_NAME);
		// The next line casts to XmlMessageImpl, so the cache must return that implementation or
		// the call fails with ClassCastException.
		final XmlMessage pacsXmlMessage  = repositoryCache.getNewXmlMessageBySystem(pacsMessage.getSystemNameWithNamespace(), schemaName);
		((XmlMessageImpl)pacsXmlMessage).setXmlDocument(pacsDocumentAdapter.getPacsDocument());
		pacsMessage.setXmlMessage(schemaName, pacsXmlMessage);	
		return pacsMessage;
    }
	
	/**
	 * Same steps as the pacs variant, with the message type taken from the mandate adapter and its
	 * mandate document loaded.
	 */
	public static Message getMessageForAdapter(final MandateDocumentAdapter mandateDocumentAdapter, final String nodeName) throws Exception {
		final RepositoryCache repositoryCache = RepositoryCache.getInstance();
		final Message pacsMessage = repositoryCache.getNewMessage(nodeName, mandateDocumentAdapter.getMeridianMandateType().getType());
		
		final String schemaName = pacsMessage.getMetaData(XML_SCHEMA_NAME);
		final XmlMessage pacsXmlMessage  = repositoryCache.getNewXmlMessageBySystem(pacsMessage.getSystemNameWithNamespace(), schemaName);
		((XmlMessageImpl)pacsXmlMessage).setXmlDocument(mandateDocumentAdapter.getMandateDocument());
		pacsMessage.setXmlMessage(schemaName, pacsXmlMessage);	
		
		return pacsMessage;
    }
	
	/**
	 * Same steps again, with the message type taken from the BACS adapter's message name and its
	 * BACS XML document loaded.
	 */
	public static Message getMessageForAdapter(final BacsDocumentAdapter bacsDocumentAdapter, final String nodeName) throws Exception {
		final RepositoryCache repositoryCache = RepositoryCache.getInstance();
		final Message bacsMessage = repositoryCache.getNewMessage(nodeName, bacsDocumentAdapter.getMessageType().getMessageName());
		
		final String schemaName = bacsMessage.getMetaData(XML_SCHEMA_NAME);
		final XmlMessage bacsXmlMessage  = repositoryCache.getNewXmlMessageBySystem(bacsMessage.getSystemNameWithNamespace(), schemaName);
		((XmlMessageImpl)bacsXmlMessage).setXmlDocument(bacsDocumentAdapter.getBacsXmlDocument());
		bacsMessage.setXmlMessage(schemaName, bacsXmlMessage);	
		
		return bacsMessage;
    }
	
	/**
	 * The integration flow is wrapped in a NamespaceBean and passed to the cache together with
	 * node and type when the Message is created.
	 */
	public static Message getSchemaMessage(String messageType, String nodeName, String integrationFlow) throws Exception {
		final RepositoryCache repositoryCache = RepositoryCache.getInstance();
		final NamespaceBean namespace = new NamespaceBean(integrationFlow);
		final Message pacsMessage = repositoryCache.getNewMessage(nodeName, messageType, namespace);
		final String schemaName = pacsMessage.getMetaData(XML_SCHEMA_NAME);
		final XmlMessage pacsXmlMessage  = repositoryCache.getNewXmlMessageBySystem(pacsMessage.getSystemNameWithNamespace(), schemaName);
		pacsMessage.setXmlMessage(schemaName, pacsXmlMessage);	
		
		return pacsMessage;
	}
	
	/**
	 * Builds a query-by-example holding only the transfer profile id and reads it through the
	 * FileActTransferProfileDA bean from the application context. The id is narrowed to int, so a
	 * value beyond int range wraps.
	 */
	public static FileActTransferProfile getFileActTransferProfile(final long profileId) {
		final QBEFileActTransferProfile qbeFileActTransferProfile = new QBEFileActTransferProfile();
		qbeFileActTransferProfile.setTransferProfileId((int)profileId);
        final FileActTransferProfileDA fileActTransferProfileDA = AppContextManager.getBean(FileActTransferProfileDA.class);
        return fileActTransferProfileDA.read(qbeFileActTransferProfile);
	}

}
