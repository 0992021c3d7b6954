/*
 * Builds a target message from a source message under a TransformationMapping, either through the
 * XSL mapping or by loading a mapper class by name and calling its preProcessing, transform and
 * postProcessing hooks in that order. Both paths start from a new target message taken from the
 * repository cache, and both wrap a null result as an empty Optional.
 */
package com.oblatro.meridian.runtime.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.DefaultXSLTransformationMapping;
import com.oblatro.meridian.userapi.csm.ITransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * This class is responsible for transformation of messages using the XSL & Classes Mapping.
 */
@Component
public class RuntimeMessageTransformer {
	private static final Logger LOGGER = LoggerFactory.getLogger(RuntimeMessageTransformer.class);
	
	/**
	 * Transforms the source message via XSL when the mapping names an XSL file, otherwise via the mapping's transformation class.
	 */
	public Optional<Message> transform(Message sourceMessage, TransformationMapping mapInfo) throws TransactionalException {
		// A non-blank XSL file name takes precedence even if a transformation class is also
		// configured; only a blank name falls through to the class path.
		return !Text.isBlank(mapInfo.getXslFileName()) ? transformByXsl(sourceMessage, mapInfo) : transformByClass(sourceMessage, mapInfo);
    }

	private Optional<Message> transformByXsl(final Message sourceMessage, final TransformationMapping mapInfo)
			throws TransactionalException {
		// The target is looked up first, so a failed lookup throws before the XSL mapping runs.
		Message targetMessage = getTargetMessage(mapInfo);
		LOGGER.debug("Transforming sourceMsg via XSL");
		LOGGER.debug("Obtained the target Message " + targetMessage.getMessageName() + ". Message Format " + targetMessage.getFormatName());
		return Optional.ofNullable(new DefaultXSLTransformationMapping().transform(mapInfo, sourceMessage, targetMessage));
	}

	private Optional<Message> transformByClass(final Message sourceMessage, TransformationMapping mapInfo)
			throws TransactionalException {
		LOGGER.debug("Transforming sourceMsg via JavaClass");
		final String transformationClass = mapInfo.getTransformationClass();
		ITransformationMapping mapper;
		try {
			// The six-character .class suffix is cut off, so Mapper.class becomes Mapper, the form
			// Class.forName accepts.
			if (transformationClass.endsWith(".class")) {
				mapper = (ITransformationMapping) Class.forName(transformationClass.substring(0, mapInfo.getTransformationClass().length() - 6))
						.newInstance();
			} else {
				mapper = (ITransformationMapping) Class.forName(transformationClass).newInstance();
			}
		} catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
			LOGGER.error("Could not load transformation class " + transformationClass);
			// Load and instantiation failures are logged and give an empty result, so the caller
			// keeps the untransformed message.
			return Optional.empty();
		}
		
		// The mapping returned by preProcessing replaces the given one before the target lookup,
		// so a mapper can change the target node or message type used next.
		mapInfo = mapper.preProcessing(sourceMessage, mapInfo);
		Message targetMessage = getTargetMessage(mapInfo);
		LOGGER.debug("Obtained the target Message " + targetMessage.getMessageName() + ". Message Format " + targetMessage.getFormatName());
		targetMessage = mapper.transform(mapInfo, sourceMessage, targetMessage);
		// postProcessing is skipped when transform returns null, and that null then becomes an
		// empty Optional.
		if (targetMessage != null) {
			targetMessage = mapper.postProcessing(targetMessage, sourceMessage);
		}
		
		return Optional.ofNullable(targetMessage);
	}
	
	/**
	 * Both lookup failures are logged and rethrown as TransformationMappingException with the
	 * original as cause, which aborts the transform.
	 */
	private Message getTargetMessage(TransformationMapping mapinfo) throws TransformationMappingException {
		 try {
			RepositoryCache repositoryCache = RepositoryCache.getInstance();
			Message targetMessage = repositoryCache.getNewMessage(mapinfo.getTargetNode(), mapinfo.getTargetMessageType());
			return targetMessage;
		} catch (NoMessageDefinitionException e1) {
			LOGGER.error("Target Message look up failed. No message with name " + mapinfo.getTargetMessageType() +" not found on node " + mapinfo.getTargetNode(), e1);
			throw new TransformationMappingException(e1);
		} catch (RepositoryCacheException e1) {
			LOGGER.error("Unable to lookup Target Message. Message not found in Repository Cache. Message name " + mapinfo.getTargetMessageType() +" on node " + mapinfo.getTargetNode() , e1);
			throw new TransformationMappingException(e1);
		}
	}
	
}
