package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.MandateFields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This filter is responsible for reading the mandate request type and forwarding it onto the
 * associated filter
 */
@Component
@Scope("prototype")
public class SetMandateHeaderFilter extends Filter
{
   private static final Logger LOGGER = LoggerFactory.getLogger(SetMandateHeaderFilter.class);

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

      // The request type field takes precedence; the external message type is consulted only when
      // that field is null.
      RequestType request = null;

      // get the request type from the message
      final String requestType = message.getString(MandateFields.REQUEST_TYPE.getName());

      final String externalMsgType =
         message.getString(MandateFields.EXTERNAL_MESSAGE_TYPE.getName());

      // no request type is set on the message
      if (requestType == null)
      {
         // no external message type either, so nothing to do
         if (Text.isBlank(externalMsgType))
         {
            // With neither field set, the message passes through with result 0 and no headers.
            return result;
         }

         // get the request type from the external message type
         request = RequestType.getForExternalMessageType(externalMsgType);
      }
      else
      {
         // get the request type from the message
         request = RequestType.getForType(requestType);
      }

      // null request type so do nothing
      if (request == null)
      {
         // An unrecognised type also passes through unchanged.
         return result;
      }

      // pass the message onto the associated filter by request type
      switch (request)
      {
         // Each case builds a new filter instance with no adapter, so each dispatched filter
         // builds its adapter from this message.
         case MANDATE_INITIATION:
            return new SetMandateInitiationHeaderFilter().execute(message, filterContext,
               sessionContext);

         case MANDATE_AMENDMENT:
            return new SetMandateAmendmentHeaderFilter().execute(message, filterContext,
               sessionContext);

         case MANDATE_CANCELLATION:
            return new SetMandateCancellationHeaderFilter().execute(message, filterContext,
               sessionContext);

         case MANDATE_ACCEPTANCE:
            return new SetMandateAcceptanceHeaderFilter().execute(message, filterContext,
               sessionContext);

         // For any other known request type, an external type of MPMMandateInitiation is still
         // handled as an initiation.
         default:
            // fall back to the external message type to detect a mandate initiation
            if (PainUtil.MeridianExternalMessageName.MPMMandateInitiation.getType().equals(
               externalMsgType))
            {
               LOGGER.debug("Setting request type of mandate to MandateInitiation");
               return new SetMandateInitiationHeaderFilter().execute(message, filterContext,
                  sessionContext);
            }
            return result;
      }
   }
}
