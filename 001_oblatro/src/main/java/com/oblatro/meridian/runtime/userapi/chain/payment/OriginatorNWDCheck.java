package com.oblatro.meridian.runtime.userapi.chain.payment;

import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;

import org.apache.log4j.Logger;

/**
 * Checks the value date for the non-working day against the market centre of
 * the host group that received the message.
 */

public class OriginatorNWDCheck extends AbstractNWDCommand
{

	private static final Logger logger = Logger.getLogger (OriginatorNWDCheck.class);



	@Override
	public ChainResult execute (Object...args) throws CommandException
	{
		ChainResult chainResult = new ChainResult ();

		try
		{
			// The first argument must be the message.
			Message msg = (Message) args[0];

			// get the dates and fields required from the Message object

			String dateStr = null;

			String hostId = msg.getString ("HostID");

			// A missing host id only triggers a diagnostic dump; the lookup still goes ahead with
			// null.
			if (hostId == null)
			{
				((MessageImpl) msg).basicDump ();
			}

			QBEHostGroupByHostId qbe = new QBEHostGroupByHostId ();

			qbe.setHostId (hostId);

			// Should populate the HostGroup object from the hostId field in
			// the Message object
			HostGroup hostGroup = (HostGroup) HostGroup.read (qbe);

			// Get the market centre id from the HostGroup Object
			int marketCentreId = hostGroup.getCenterId ();

			// dateStr is always null at this point, so the value date always comes from the
			// message.
			if (dateStr == null)
			{
				dateStr = msg.getString ("ValueDate");
			}

			boolean workingDay = isWorkingDay (dateStr, marketCentreId);

			// add the Working day result to the chainResult
			chainResult.add ("WorkingDay", workingDay);

			// A non-working day stops the chain, so later checks never run.
			if (workingDay)
			{
				chainResult.setChainStatus (ChainResult.ChainStatus.NEXT);
			}
			else
			{
				chainResult.setChainStatus (ChainResult.ChainStatus.STOP);
			}

			return chainResult;

		}

		catch (Exception e)
		{
			logger.error ("Exception occured while trying to check Non working day for the originator ", e);

			throw new CommandException (e);
		}
	}

}
