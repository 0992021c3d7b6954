/*
 * Contract for turning a source message into a target message from a TransformationMapping record,
 * with hooks to run before and after.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

public interface ITransformationMapping {

    /**
     * Failures surface as TransformationMappingException or RepositoryCacheException rather than
     * the message exceptions the hooks declare.
     */
    Message transform(TransformationMapping mapInfo, Message sourceMessage, Message targetMessage, Object... values)
            throws TransformationMappingException, RepositoryCacheException;

    /**
     * DefaultXSLTransformationMapping returns targetMsg unchanged here.
     */
    Message postProcessing(Message targetMsg, Message sourceMsg) throws DataTypeException, MessageException;

    /**
     * DefaultXSLTransformationMapping returns mapInfo as given.
     */
    TransformationMapping preProcessing(Message sourceMsg, TransformationMapping mapInfo) throws DataTypeException,
    MessageException, CommonTransactionalException;
}
