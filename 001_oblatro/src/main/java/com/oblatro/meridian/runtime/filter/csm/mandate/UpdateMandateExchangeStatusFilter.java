/*
 * Marks the mandate exchange behind an incoming mandate initiation as Processed. execute acts only
 * when the message name equals the ISO20022 MPMMandateInitiation type. It then reads the exchange
 * by the message's mandate reference ID and, if one is found, sets and persists the Processed
 * status. Every path returns result 0 with the message unchanged.
 */
package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.ExchangeStatus;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateExchangeByMandateRefId;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateExchange;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.MandateFields;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This filter is responsible for updating the status of Mandate Exchange Entity.
 *
 */
@Component
@Scope("prototype")
public class UpdateMandateExchangeStatusFilter extends AbstractEMandateFilter
{

   @Override
   public FilterResult execute(final Message message,
                               final FilterContext filterContext,
                               final SessionContext sessionContext)
      throws TransactionalException
   {
      final FilterResult result = new FilterResult();
      result.setResult(0);
      result.setMessage(message);
      final String meridianMessageType = message.getMessageName();

      // The blank check comes first, so equals is never called on a null name.
      if (Text.isBlank(meridianMessageType)
          || !meridianMessageType
          .equals(PainUtil.MeridianMandateType.ISO20022_MPMMandateInitiation.getType()))
      {
         return result;
      }

      final MandateExchange mandateExchange = getAssociatedMandateExchange(message);

      // No exchange for the reference ID means nothing is updated.
      if (mandateExchange == null)
      {
         return result;
      }

      mandateExchange.setExchangeStatus(ExchangeStatus.PROCESSED.getName());
      // The status is set on the object first, then written by update.
      mandateExchange.update();

      return result;
   }

   protected MandateExchange getAssociatedMandateExchange(final Message message)
      throws DataTypeException, MessageException
   {
      final QBEMandateExchangeByMandateRefId qbe = new QBEMandateExchangeByMandateRefId();
      // reference ID is parsed as a double and truncated to a long
      final Double mandateRefIdDouble = new Double(message.getString(MandateFields.MANDATE_REF_ID.getName()));
      // For example "12345.0" gives 12345 and "12.9" gives 12. A missing field makes the Double
      // constructor throw a NullPointerException, and non-numeric text throws a
      // NumberFormatException.
      qbe.setMandateRefId(mandateRefIdDouble.longValue());

      return MandateExchange.read(qbe);
   }
}
