package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

/*
 * Interface for create mandate
 */
public interface MandateCreator {


	/**
	 *Creates mandate
	 * 
	 * @param msgAdapter  PacsMessageAdapter 
	 * @return message
	 * @throws CommonTransactionalException exception
	 */
    public Message create(PacsMessageAdapter msgAdapter)
    throws CommonTransactionalException
    ;
    
    /**
     *Creates mandate
     * 
     * @param msg  Message
     * @return message
     * @throws CommonTransactionalException exception
     */
    public Message create(Message msg)
    throws CommonTransactionalException
    ;
    
}
