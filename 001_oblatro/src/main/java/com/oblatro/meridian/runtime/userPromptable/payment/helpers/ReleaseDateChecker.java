package com.oblatro.meridian.runtime.userPromptable.payment.helpers;

import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManager;
import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManagerFactory;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The date checker looks at all of the messages on the warehouse with a DateToRelease in the future and sets
 * this DateToRelease to be earlier if that date is not a working day.
 * Working days are checked with the NWDCheckManager; the updated message is then passed back into the node.
 *
 */

public class ReleaseDateChecker extends Releaser
{
    private static Logger logger = Logger.getLogger(ReleaseDateChecker.class.getName());

    private int days;

    ReleaseDateChecker(String queue, String forwardDays)
    {
        super(queue);
        // With no forwardDays value, days stays 0 and only messages due today are examined.
        if (forwardDays != null && forwardDays.length() > 0)
        {
            days = Integer.parseInt(forwardDays);
        }
    }


    /**
     * Moves the DateToRelease of upcoming messages back to the nearest earlier working day,
     * using a list of id-sequence pairs and browse / update
     *
     * @return 100 if any message was changed, otherwise 101
     */

    @Override
    public int release() throws MeridianException
    {
        debug(".release called; queue is " + queue);
        boolean processed = false;

        List<Map<String, Object>> futureMsgs = warehouseMessages.getFutureMessages(new Date(), days);

        debug(".release: got " + futureMsgs.size() + " messages");

        for (Map<String, Object> row : futureMsgs)
        {
            int msgId = ((Number) row.get("MESSAGEID")).intValue();
            int msgSeq = ((Number) row.get("MESSAGESEQUENCEID")).intValue();
            Date dateToRelease = (Date) row.get("DATETORELEASE");

            debug(".release: processing message with MessageID = " + msgId +
                    "; MessageSequenceID = " + msgSeq +
                    "; DateToRelease = " + sdf.format(dateToRelease));

            // Get the message
            Message msg = getMsg(queue, msgId + "|" + msgSeq);
            // A new today is taken per message, so the walk-back never moves a date to today or
            // earlier.
            Date today = new Date();
            Calendar cal = Calendar.getInstance();
			NWDCheckManager nwdCheckManager = NWDCheckManagerFactory.getInstance().getNWDCheckManager(msg);
			boolean workingDay = nwdCheckManager.isWorkingDay(msg, dateToRelease);
            logger.debug("Working Day " + workingDay + " for messageSeqId " + msgId+"|"+msgSeq + " Release Date " +dateToRelease);
			if (!workingDay) {
				logger.debug("Working Day calculation "+workingDay +" for messageSeqId " + msgId+"|"+msgSeq);
				// Steps back one day at a time until a working day is found or the date is no
				// longer after today; e.g. a Sunday release with Friday the next working day moves
				// it back two days.
				do {
			    	if ( !dateToRelease.after(today) ) {
			    		break;
			    	}
			    	else {
			    		cal.setTime(dateToRelease);
			    		cal.add(Calendar.DATE, -1);
			    		dateToRelease=cal.getTime();
			    		processed = true;
			    	}
				} while (!nwdCheckManager.isWorkingDay(msg,dateToRelease));
			}
            // processed stays true once any message moved, so later messages that did not move are
            // written back too.
            if (processed)
            {
                // Now write the DateToRelease back to the message
                boolean success = updateDateToReleaseOnMessage(msg, dateToRelease);
                if (!success)
                {
                    logger.warn(this.getClass().getName() + ".processFutureMessages: row not updated for MessageID " + msgId);
                }
            }
        }
        return processed ? 100 : 101;
    }


    private Message getMsg(String msgQueue, String messageKey) throws MeridianException
    {
        try
        {
            TXNode txNode = LookupUtil.getInstance().getTXNode();

            Message message = txNode.browseMessage(msgQueue, messageKey);
            return message;
        } catch (RemoteException re)
        {
            // Remote failures become fatal, ending the whole run rather than skipping the message.
            throw new PromptableFatalException("Remote exception retrieving message", re);
        }
    }


    private boolean updateDateToReleaseOnMessage(Message msg, Date dateToRelease)
    {
        boolean updateSuccessful = false;
        try
        {
            msg.setField("DateToRelease", dateToRelease);
            updateSuccessful = updateMessage(msg);
        } catch (MessageException me)
        {
            logger.error("NodeException: Failed to update message", me);
        }
        return updateSuccessful;
    }


    /**
     * Drops the message into its queue on the managed node
     *
     * @param msg
     * @return Boolean
     */
    private boolean updateMessage(Message msg)
    {
        Node node = null;

        boolean updateSuccessful = false;
        try
        {
            // The message goes back to the queue named in its own Queue field.
            String queue = msg.getString("Queue");
            node = (Node) LookupUtil.getInstance().getManagedService(null);
            node.messageIn(queue, msg);
            updateSuccessful = true;
        } catch (Exception e)
        {
            logger.error("Failed to update message", e);
        }
        debug(".updateMessage() completed");
        return updateSuccessful;
    }


    private void debug(String s)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug(this.getClass().getName() + s);
        }
    }
}
