/*
 * Converts service messages to and from XML text with JAXB. messageToString builds its context
 * from the package name, which finds this package's ObjectFactory, and writes indented XML.
 * stringToMessage builds its context from the given class and reads through a StAX reader with DTD
 * support and external entities turned off. Neither method throws on JAXB or stream errors: each
 * logs and continues, so writing returns whatever text was written, possibly empty, and reading
 * returns null.
 */
package com.oblatro.meridian.runtime.userPromptable.service.message;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceMessageHandler {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ServiceMessageHandler.class);

	/**
	 * Must name the package holding ObjectFactory, because JAXBContext.newInstance with a string
	 * looks for the registry there.
	 */
	private static final String factoryPackage = "com.oblatro.meridian.runtime.userPromptable.service.message";
	
	public static String messageToString(ServiceMessage message) {
		
		StringWriter writer = new StringWriter();
				
		try {
			// A new context is built on every call; nothing is cached between calls.
			JAXBContext jc = JAXBContext.newInstance(factoryPackage);			
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.marshal(message, writer);
		} catch (JAXBException e) {
			LOGGER.error("Failed to convert service message to XML string.");
		}

		return writer.toString();
	}

	public static ServiceMessage stringToMessage(String message, Class messageClass) {

		StringReader reader = new StringReader(message);

		ServiceMessage serviceMessage = null;
		try {
			JAXBContext jc = JAXBContext.newInstance(messageClass);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			// parse without DTDs or external entities
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLStreamReader streamReader = inputFactory.createXMLStreamReader(reader);
			// The cast is outside both catch clauses, so a root that is not a ServiceMessage
			// throws ClassCastException to the caller instead of returning null.
			serviceMessage = (ServiceMessage) unmarshaller.unmarshal(streamReader);
		} catch (JAXBException e) {
			LOGGER.error("Failed to convert XML string to service message.");
		} catch (XMLStreamException e) {
			LOGGER.error("Failed to convert XML string to service message.");
		}
				
		return serviceMessage;
	}

}
