package com.oblatro.meridian.runtime.filter.csm.fed;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.csm.fed.FedDatabaseUtil;
import com.oblatro.usPayments.fed.pdf.elementTypes.LineData;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * FedStartUpBroadcast message processing.
 *
 */
public class StartUpBroadcastFilter extends Filter
{
	/** Logger */
	private static final Logger logger = Logger.getLogger(StartUpBroadcastFilter.class.getName());
	/** Startup broadcast message id */
	private static final String STARTUP_BROADCAST = "FT1010";
	/** Regular expression pattern CYCLE DATE:\\s*(\\d{2}/\\d{2}/\\d{2}) <pre>
	 * Matches "CYCLE DATE:" followed by any number of white-space and a date of the form
	 * two digits, forward slash, two digits, forward slash, two digits.
	 * It finds a match in:
	 *  CYCLE DATE: 10/26/98
	 *  CYCLE DATE:10/26/98
	 *  CYCLE DATE:  10/26/98
	 * It does not find a match in:
	 *  CYCLEDATE:  10/26/98
	 *  CYCLEDATE:  10/26/1998
	 *  CYCLEDATE:  1/2/98
	 * </pre>
	 */
	private static final String regEx = "CYCLE DATE:\\s*(\\d{2}/\\d{2}/\\d{2})";

	@Override
	public FilterResult execute(Message message, final FilterContext context, final SessionContext sessionContext) throws TransactionalException
	{

		FilterResult result = new FilterResult();
		result.setResult(0);
		result.setMessage(message);

		// Only non funds transfer messages other than FTFR12 go on; every early return leaves the
		// message unchanged.
		FedMessageName fedMessageName = FedMessageName.forName(message.getMessageName());

		// If funds transfer or FTFR12 message, then return
		if (fedMessageName.isFundsTransfer() || fedMessageName.equals(FedMessageName.FTFR12))
			return result;

		// If message != FT1010 then return
		Message msgCntlDataSubMessage = message.getMessage(FedFields.MESSAGE_CONTROL_DATA.getName());
		if (msgCntlDataSubMessage != null)
		{
			// Processing stops unless the control data MSG-ID is exactly FT1010.
			String cntlData = msgCntlDataSubMessage.getString("MSG-ID");

			// Check if message control data is blank or Startup MSG is != FT1010
			if (Text.isBlank(cntlData))
				return result;
			else if (!cntlData.equals(STARTUP_BROADCAST))
				return result;

			// Get all Fed RepeatBlock called LN-DATARB.
			RepeatBlock rb = message.getRepeatBlock("LN-DATARB");

			// Iterate through the repeat block.
			Iterator iter = rb.iterator();
			boolean foundCycleDate = false;


			// The loop ends after the first line that holds a cycle date, so later lines are never
			// read.
			while (iter.hasNext() && !foundCycleDate)
			{
				Message msg = (Message) iter.next();

				String data = msg.getString("Data");
				String cycleDate = extractCycleDate(data);

				if (!Text.isBlank(cycleDate))
				{
					foundCycleDate = true;
					// The two-digit year follows SimpleDateFormat rules, which put it within about
					// 80 years before and 20 years after the current date.
					DateFormat formatter = new SimpleDateFormat("MM/dd/yy");
					try
					{
						// Get Sender's logical Fed Terminal of the Fed Startup message
						String logicalTerminal = FedDatabaseUtil.getTerminalID(message);
						// Update the Fed Terminal VDATE with the Cycle Date of the StartUp Message, must be of type timestamp
						FedDatabaseUtil febDBUtil = new FedDatabaseUtil();
						// The VDATE update runs before the sequence reset; if the update throws,
						// the reset is skipped and the failure is only logged.
						febDBUtil.updateVDate(logicalTerminal, new Timestamp(formatter.parse(cycleDate).getTime()));

						// Reset the Fed Terminal sequence numbers (IN and OUT to zero(0))
						febDBUtil.resetSequenceNumbers(logicalTerminal, 0, 0);
					}
					catch(Exception e)
					{
						logger.error("Exception occured while updating Fed cycleDate and resetting Fed sequence numbers: ", e);
					}

				}
			}
		}

		return result;
	}

	/**
	 * Returns the cycle date from the Startup Message
	 */
	private String extractCycleDate(String data)
	{
		String cycleDate = "";

		if (Text.isBlank(data))
			return cycleDate;

		LineData ld = LineData.Factory.newInstance();
		ld.setData(data);

		// DOTALL has no effect, since the pattern contains no dot.
		Pattern dataPattern = Pattern.compile(regEx, Pattern.DOTALL);

		Matcher dataMatcher = dataPattern.matcher(ld.getData());

		if (dataMatcher.find())
		{
			// Group 1 holds only the MM/dd/yy date, without the label or the whitespace.
			cycleDate = dataMatcher.group(1);
		}
		return cycleDate;
	}
}
