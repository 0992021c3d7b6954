package com.oblatro.meridian.runtime.userapi.chain.payment;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class NWDCheckManagerFactory
{

	private static final Logger logger = Logger.getLogger (NWDCheckManagerFactory.class);

	/**
	 * Eager singleton; the private constructor keeps other code from creating more instances.
	 */
	private static final NWDCheckManagerFactory factory = new NWDCheckManagerFactory ();



	private NWDCheckManagerFactory ()
	{

	}



	public static NWDCheckManagerFactory getInstance ()
	{
		return factory;
	}



	/**
	 * This method returns the correct NWDCheckManager instance based on the
	 * Switchable settings
	 * 
	 * @param msg
	 *            Message
	 * @return NWDCheckManager The non working day check manager
	 * @throws MessageException
	 */
	public NWDCheckManager getNWDCheckManager (Message msg) throws MessageException
	{

		boolean useOriginatorMarketCentre;

		boolean useCSMCalendar;

		try
		{
			// Both features are read before branching, so a failure on either one fails the call.
			useOriginatorMarketCentre = (Feature.USE_ORIGINATOR_MARKET_CENTRE.isOn (msg));
			useCSMCalendar = (Feature.USE_CSM_CALENDAR.isOn (msg));
		}
		catch (MeridianException e)
		{
			// Switch lookup failures are reported to the caller as a message format error.
			throw new MessageFormatException ("Exception occured while try to get the switchable feature setting "
					+ Feature.USE_ORIGINATOR_MARKET_CENTRE.getCode () + " or "
					+ Feature.USE_CSM_CALENDAR.getCode (), e);
		}

		// The CSM calendar takes precedence over the originator market centre when both are on.
		if (useCSMCalendar)
		{
			return new CSMNWDCheckManager ();
		}
		else if (useOriginatorMarketCentre)
		{
			return new ReleaseDateNWDCheckManager ();
		}
		else
		{
			// With neither feature on, the forward-date chain is used.
			return new ForwardDateNWDCheckManager ();
		}

	}



	/**
	 * This method returns the NWDCheckManager used for notice days checks
	 * 
	 * @param msg
	 *            Message
	 * @return NWDCheckManager The non working day check manager
	 * @throws MessageException
	 */
	public NWDCheckManager getNoticeDaysNWDCheckManager (Message msg) throws MessageException
	{

		// Always the same chain, whatever the switches say; a new manager is returned on every
		// call.
		NoticeDaysNWDCheckManager chainManager = new NoticeDaysNWDCheckManager ();

		return chainManager;
	}

}
