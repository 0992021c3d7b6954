/*
 * Builds a mandate from a collection message only when that message is an ISO 20022 MPM debit. It
 * wraps the message in a pacs adapter and passes it to the create overload that takes the adapter.
 * Any other message type gives null.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

/**
 * Creates a mandate from the CSM Line details
 * 
 */
public abstract class AbstractMandateCreator implements MandateCreator {
   @Override
   public Message create(Message collectionMessage) throws CommonTransactionalException {
      try {
         PacsUtil.MeridianPacsType meridianPacsType =
                  PacsUtil.MeridianPacsType.getMeridianPacsType(collectionMessage);
         if (meridianPacsType != PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT) {
            return null;
         }
         PacsMessageAdapter adapter =
                  PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) collectionMessage);
         return create(adapter);
      }
      catch (Exception e) {
         throw new CommonTransactionalException(e);
      }
   }
}
