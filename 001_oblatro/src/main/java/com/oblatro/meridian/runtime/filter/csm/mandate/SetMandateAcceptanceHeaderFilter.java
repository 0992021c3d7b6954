package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateInitiationMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactoryImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * @description Filter class extends a generic mandate header filter, the sole purpose of the filter
 *              is to set the static header details onto the mandate accept message
 */
@Component
@Scope("prototype")
public class SetMandateAcceptanceHeaderFilter extends AbstractSetMandateGenericHeader
{

   /**
    * The adapter is cached per filter instance, so a second execute reuses the first message's
    * adapter; prototype scope and the setter keep each instance to one message.
    */
   private MandateMessageAdapter msgAdapter;

   /*
    * (non-Javadoc)
    *
    * @see com.oblatro.meridian.userapi.filter.Filter#execute(com.oblatro.meridian.userapi.Message,
    * com.oblatro.meridian.userapi.filter.FilterContext,
    * com.oblatro.meridian.runtime.common.SessionContext)
    */
   @Override
   public FilterResult execute(final Message message, final FilterContext context,
                               final SessionContext sessionContext)
      throws TransactionalException
   {
      final FilterResult result = new FilterResult(message);

      result.setResult(0);

      // A null adapter is built from the message itself; one injected through the setter is used
      // as is.
      if (msgAdapter == null)
      {
         msgAdapter =
            AppContextManager
               .getBean(MandateMessageAdapterFactoryImpl.class)
               .getMandateMessageAdapter((XmlMessage) message);
      }

      // headers are only set when the adapter is a mandate initiation adapter
      if (msgAdapter instanceof MandateInitiationMessageAdapter)
      {
         // Mandatory headers are set before optional ones in the same call.
         setMandatoryHeaders(message, msgAdapter);

         setOptionalHeaders(message, msgAdapter);
      }
      // The result is always 0, whether or not headers were set.
      result.setMessage(message);
      return result;
   }

   /**
    * Set the mandate message adapter
    *
    * @param adapter
    */
   public void setMandateMessageAdapter(final MandateMessageAdapter adapter)
   {
      msgAdapter = adapter;
   }

}
