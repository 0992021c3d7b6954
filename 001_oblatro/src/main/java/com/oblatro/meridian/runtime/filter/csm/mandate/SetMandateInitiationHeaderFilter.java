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
 *              is to set the static header details onto the mandate initiation message
 */
@Component
@Scope("prototype")
public class SetMandateInitiationHeaderFilter extends AbstractSetMandateGenericHeader
{

   /**
    * The adapter is cached per filter instance, so a later execute reuses the first message's
    * adapter; this class is also created fresh by SetMandateHeaderFilter.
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
   public FilterResult execute(final Message message, final FilterContext filterContext,
                               final SessionContext sessionContext)
      throws TransactionalException
   {
      final FilterResult result = new FilterResult(message);

      result.setResult(0);

      // The adapter is built from the message only when none was injected, and that built adapter
      // is kept for later calls.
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
         // Headers go onto the message only for an initiation adapter; any other adapter type
         // leaves the message untouched.
         setMandatoryHeaders(message, msgAdapter);

         setOptionalHeaders(message, msgAdapter);
      }
      // The result is always 0, so this filter never stops the flow.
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
