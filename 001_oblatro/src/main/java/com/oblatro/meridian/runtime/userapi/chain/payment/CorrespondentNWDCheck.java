/*
 * Checks the message's ValueDate against the market centre of the correspondent named by
 * DestinationAddress, within the host group of the message's HostID. The host group is read first
 * because the correspondent lookup needs both the correspondent id and the host group id. A blank
 * host id or an unknown correspondent counts as a working day. Otherwise the result is stored
 * under WORKING_DAY_RESULT_KEY, with status NEXT on a working day and STOP otherwise.
 */
package com.oblatro.meridian.runtime.userapi.chain.payment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECorrespondent;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.domainobjects.payment.Correspondent;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;

import org.apache.log4j.Logger;

/**
 * Verifies if value date falls on a Non Working Day of the market centre
 * of the correspondent given by the destination address within the host
 * group of the message host. */
public class CorrespondentNWDCheck extends AbstractNWDCommand {
	private static final Logger logger = Logger
			.getLogger(CorrespondentNWDCheck.class);

	@Override
	public ChainResult execute(Object... args) throws CommandException {
		ChainResult chainResult = new ChainResult();

		// Starts true so the early-return and no-correspondent paths report a working day.
		boolean workingDay = true;
		try {
			Message msg = (Message) args[0];
			String dateStr = null;
			String destinationAddress = msg
					.getString("DestinationAddress");

			String hostId = msg.getString("HostID");

			// With no host id no host group can be found, so the check is skipped with a true
			// result and NEXT instead of stopping the chain.
			if (Text.isBlank(hostId)) {
				logger.error("null or blank hostId passed for Nonworking Day checking. "
						+ "HostId is a mandatory parameter for Correspondent non working day validation");

				chainResult.add(WORKING_DAY_RESULT_KEY, workingDay);
				chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
				return chainResult;
			}

			QBEHostGroupByHostId qbeHostGroupByHostId = new QBEHostGroupByHostId();
			qbeHostGroupByHostId.setHostId(hostId);
			HostGroup hostGroup = (HostGroup) HostGroup
					.read(qbeHostGroupByHostId);
			QBECorrespondent qbe = new QBECorrespondent();
			qbe.setCorrespondentId(destinationAddress);
			// hostGroup is used without a null check, so a host id with no host group ends in the
			// catch as a CommandException.
			qbe.setHostGroupId(hostGroup.getHostGroupId());
			Correspondent correspondent = (Correspondent) Correspondent
					.read(qbe);

			int marketCentreId = 0;
			if (correspondent != null) {
				// The centre id comes from the correspondent. It stays 0 when no correspondent is
				// found and is then only logged.
				marketCentreId = correspondent.getCenterId();
				dateStr = msg.getString("ValueDate");
				workingDay = isWorkingDay(dateStr, marketCentreId);
			} else {
				logger.warn("No correspondent data defined for the destination Address "
						+ destinationAddress);
			}
			long messageId = (long) msg.getDouble("MessageID");
			logger.debug("Working Day Result CorrespondentNWDCheck "
					+ workingDay + " day matched dateStr " + dateStr
					+ " for messageId " + messageId + " Market Centre "
					+ marketCentreId);

			// Every path that returns normally stores this key, so a manager reading it always
			// finds a value.
			chainResult.add(WORKING_DAY_RESULT_KEY, workingDay);
			if (workingDay) {
				chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
			} else {
				chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			}
		} catch (Exception e) {
			logger.error(
					"Exception occured while checking Non working day for the correspondent ",
					e);
			// Any lookup, field or parse failure is logged and rethrown wrapped.
			throw new CommandException(e);
		}

		return chainResult;
	}
}
