package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

/**
 * Fills header data on a message from a variable list of values whose meaning each implementation
 * defines.
 */
public interface GenericHeaderSetter {

    /**
     * Populate the header data inside the given {@link Message}
     * 
     * @param msg
     *            Target message
     * @param values
     *            The values required to support the data that need to be populated
     * @throws CommonTransactionalException
     *             for any transactional exception(s)
     */
    void setGenericHeader(Message msg, Object... values) throws CommonTransactionalException;
}
