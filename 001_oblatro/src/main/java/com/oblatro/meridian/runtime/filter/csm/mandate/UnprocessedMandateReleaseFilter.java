/*
 * Releases mandate requests stored with an Unprocessed exchange status once a mandate initiation
 * for the same mandate has been written. execute passes the message through with result 0.
 * postWriteExecute acts only on mandate initiation requests and calls
 * releaseAssociatedMandateRequests. That method looks up matching mandate exchanges by mandate ID,
 * scheme, host and host group, and rebuilds each stored XML payload as a message tagged with its
 * exchange ID. It marks each rebuilt exchange in progress, then inserts every rebuilt message onto
 * the mandate exchange node.
 */
package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.ExchangeStatus;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.receptacle.ReceptacleException;
import com.oblatro.meridian.runtime.userapi.mandate.MandateUtil;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateExchange;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateExchange;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.MandateUserDefinedFields;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This filter is responsible for capturing the details of all mandate requests that have a status
 * equal to 'Unprocessed' and a Meridian Mandate ID that matches the incoming pending request.
 *
 */
@Component
@Scope("prototype")
public class UnprocessedMandateReleaseFilter extends AbstractEMandateFilter
{

   @Override
   public FilterResult execute(final Message selectedMessage,
                               final FilterContext filterContext,
                               final SessionContext sessionContext)
      throws TransactionalException
   {
      final FilterResult result = new FilterResult(selectedMessage);

      result.setResult(0);
      return result;
   }

   @Override
   public void postWriteExecute(final Message msg, final FilterContext context, final SessionContext sessionContext)
      throws TransactionalException
   {
      final RequestType request = MandateUtil.getRequestType(msg);

      // Any request type other than mandate initiation, including a null one, stops here with
      // nothing released.
      if (!RequestType.MANDATE_INITIATION.equals(request))
      {
         return;
      }
      releaseAssociatedMandateRequests(context, msg);
   }


   protected void releaseAssociatedMandateRequests(final FilterContext context, final Message mandateMessage)
      throws TransactionalException
   {

      if (mandateMessage == null)
      {
         return;
      }

      // The unprocessed requests are obtained and the message is created to be forwarded onto the
      // queue for further processing
      final List<Message> messageList = getUnprocessedMandateRequests(mandateMessage);

      // A null list means the exchange lookup returned null; an empty list simply inserts nothing.
      if (messageList == null)
      {
         return;
      }

      // insert each message onto the mandate exchange queue
      for (final Message msg : messageList)
      {
         // Each message goes to the same mandate exchange node that getMessageFromMandate sets on
         // its transformer properties.
         insertMessage(msg, context, MandateFlowNodes.MANDATEEXCHANGE.getNodeName());
      }
   }

   @Override
   protected void insertMessage(final Message msg, final FilterContext context, final String queue)
      throws TransactionalException
   {
      // Delegates unchanged to the inherited insert.
      super.insertMessage(msg, context, queue);
   }

   /**
    * Builds the release list and updates exchange statuses as it goes, so every exchange behind
    * the returned list is already marked in progress before any of its messages is inserted.
    */
   protected List<Message> getUnprocessedMandateRequests(final Message mandateMessage)
      throws DataTypeException, MessageException, ReceptacleException, RepositoryCacheException
   {
      final List<Message> messageList = new ArrayList<>();
      Message currentMessage = null;

      // obtain the unprocessed mandate exchanges based on the given mandate ID
      final List<MandateExchange> mandateExchangeList =
         getUnprocessedMandateExchanges(mandateMessage);

      // Null from the lookup is passed on as null rather than as an empty list.
      if (mandateExchangeList == null)
      {
         return null;
      }

      // convert each mandate exchange into a message
      for (final MandateExchange mandateExchange : mandateExchangeList)
      {
         currentMessage = getMessageFromMandate(mandateExchange);

         // A null message skips both the add and the status change, leaving that exchange
         // Unprocessed.
         if (currentMessage != null)
         {
            messageList.add(currentMessage);

            // set the mandate exchange to status in progress
            mandateExchange.setExchangeStatus(ExchangeStatus.INPROGRESS.getName());
            // Persists the in-progress status at once, per exchange, inside the loop.
            mandateExchange.update();
         }
      }
      return messageList;
   }

   /**
    * Matches on mandate ID, direct debit scheme as the CSM name, host group, host ID and the
    * Unprocessed status. The host ID field feeds both the host group lookup and the host
    * criterion.
    */
   protected List<MandateExchange> getUnprocessedMandateExchanges(final Message mandateMessage)
      throws DataTypeException, MessageException
   {
      final QBEMandateExchange qbe = new QBEMandateExchange();
      qbe.setMandateId(mandateMessage.getString(MandateFields.MANDATE_ID.getName()));
      qbe.setCsmName(mandateMessage.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName()));
      qbe.setHostGroupId(getHostGroupId(mandateMessage.getString(MandateFields.HOST_ID.getName())));
      qbe.setHostId(mandateMessage.getString(MandateFields.HOST_ID.getName()));
      qbe.setExchangeStatus(ExchangeStatus.UNPROCESSED.getName());

      final List<MandateExchange> mandateExchangeList = (List) MandateExchange.find(qbe);

      return mandateExchangeList;
   }

   /**
    * Requires a host group to exist for the host ID, since its ID is read straight from the read
    * result.
    */
   protected long getHostGroupId(final String hostId)
   {
      final QBEHostGroupByHostId qbe = new QBEHostGroupByHostId();
      qbe.setHostId(hostId);

      final HostGroup hostGroup = (HostGroup) HostGroup.read(qbe);

      return hostGroup.getHostGroupId();
   }


   /**
    * Rebuilds one stored exchange as a message. Null input gives null; otherwise the returned
    * message carries the exchange ID as a user defined field.
    */
   protected Message getMessageFromMandate(final MandateExchange mandateExchange)
      throws DataTypeException,
      MessageException, ReceptacleException, RepositoryCacheException
   {
      if (mandateExchange == null)
      {
         return null;
      }

      final MessageTransformerProperties props = new MessageTransformerProperties();
      // Stored payloads are read as StandardXML in the ISO20022 system on the mandate exchange
      // node, the same node used as the insert queue.
      props.setMessageFormatName("StandardXML");
      props.setSystemName("ISO20022");
      props.setNodeName(MandateFlowNodes.MANDATEEXCHANGE.getNodeName());

      final Message meridianMessage = deserialise(mandateExchange, props);

      // add the mandate exchange ID to the message as a user defined field
      final MandateMessageAdapter mandateMessageAdapter =
         AppContextManager
            .getBean(MandateMessageAdapterFactoryImpl.class)
            .getMandateMessageAdapter((XmlMessage) meridianMessage);

      // The numeric exchange ID is stored as its decimal string, so exchange 42 becomes the user
      // defined field value "42".
      mandateMessageAdapter.setUserDefinedFields(
         MandateUserDefinedFields.MANDATE_EXCHANGE_ID.getName(),
         String.valueOf(mandateExchange.getId()));

      return meridianMessage;
   }

   protected Message deserialise(final MandateExchange mandateExchange,
                                 final MessageTransformerProperties props)
      throws RepositoryCacheException, UnparsableMessageException
   {
      final MessageTransformer messageTransformer = new MessageTransformerImpl(props);
      // The exchange's datafields hold the serialised message, and its stored Meridian message
      // type selects how it is parsed.
      final String msgXml = mandateExchange.getDatafields();

      final Message meridianMessage =
         messageTransformer
            .deserialise(msgXml, mandateExchange.getMeridianMessageType());
      return meridianMessage;
   }
}
