package com.oblatro.meridian.mpm.framework.service.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.CoverStatus;
import com.oblatro.meridian.mpm.framework.constant.impl.MessageType;
import com.oblatro.meridian.mpm.framework.dao.NostroDAO;
import com.oblatro.meridian.mpm.framework.domain.Nostro;
import com.oblatro.meridian.mpm.framework.domain.exception.NoSuchNostroException;
import com.oblatro.meridian.mpm.framework.service.NostroService;
import com.oblatro.meridian.mpm.framework.service.exception.ProcessException;
import com.oblatro.meridian.mpm.framework.util.SWIFTUtil;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

/**
 * Service providing functionality in relation to Nostros.
 * 
 */
public class NostroServiceImpl implements NostroService {

	private static final Logger LOGGER = Logger.getLogger(NostroServiceImpl.class);

	private NostroDAO dao;

	/**
	 * Gets the Nostro DAO.
	 * 
	 * @return A reference to a <code>com.oblatro.meridian.mpm.framework.dao.NostroDAO</code>.
	 */
	public NostroDAO getNostroDAO() {
		return dao;
	}

	/**
	 * Sets the Nostro DAO.
	 * 
	 * @param dao
	 *            A reference to a <code>com.oblatro.meridian.mpm.framework.dao.NostroDAO</code>.
	 */
	public void setNostroDAO(NostroDAO dao) {
		this.dao = dao;
	}

	/**
	 * Determine whether a payment maps on to a shared Nostro account.
	 * 
	 * @param sourceMsg
	 *            The payment message.
	 * @return True if it does in fact relate to a shared Nostro account.
	 * @throws ProcessException
	 */
	@Override
	public boolean isSharedNostro(Message sourceMsg) throws ProcessException {
		try {
			String hostID = sourceMsg.getString(Fields.HOSTID.getName());
			String currency = sourceMsg.getString(Fields.CURRENCYCODE.getName());
			String nostroName = sourceMsg.getString(Fields.DESTINATIONADDRESS.getName());
			String network = sourceMsg.getString(Fields.NETWORK.getName());
			// An address longer than 8 characters with no "XXX" is normalised through makeBIC11.
			// Anything else is cut to its first 8 characters, so an address shorter than 8 throws
			// and ends in ProcessException.
			if (nostroName.length() > 8 && nostroName.indexOf("XXX") == -1) {
				nostroName = SWIFTUtil.makeBIC11(nostroName);
			} else {
				nostroName = nostroName.substring(0, 8);
			}
			Nostro nostro = this.dao.getNostro(nostroName, hostID, currency, network);
			// A missing Nostro record counts as not shared rather than as an error.
			if (nostro == null || nostro.getSharedNostroIndicator() == false) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e1) {
			LOGGER.error("Unable to determine shared nostro", e1);
			// The cause is only logged, because the ProcessException thrown here carries no cause.
			throw new ProcessException("Unable to determine shared nostro");
		}
	}

	/**
	 * Determine whether the Nostro of a payment is enabled for STP. Covered MT103 payments are checked against the
	 * "MT103COV" Nostro record.
	 * 
	 * @param sourceMsg
	 *            The payment message.
	 * @return True if the Nostro is enabled for STP for the message type of the payment.
	 * @throws ProcessException
	 */
	@Override
	public boolean isNostroEnabledForSTP(Message sourceMsg) throws ProcessException {
		try {
			// A covered MT103 is looked up under the fixed key "MT103COV" with currency "XXX",
			// ignoring the message's own destination and currency.
			if (!isCoveredMT103(sourceMsg)) {
				String hostID = sourceMsg.getString(Fields.HOSTID.getName());
				String currency = sourceMsg.getString(Fields.CURRENCYCODE.getName());
				String nostroName = sourceMsg.getString(Fields.DESTINATIONADDRESS.getName());
				String network = sourceMsg.getString(Fields.NETWORK.getName());
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("isNostroEnabledForSTP() for hostID = " + hostID);
					LOGGER.debug("isNostroEnabledForSTP() for currency = " + currency);
					LOGGER.debug("isNostroEnabledForSTP() for nostroName = " + nostroName);
					LOGGER.debug("isNostroEnabledForSTP() for network = " + network);
				}
				// The address is normalised the same way as in isSharedNostro.
				if (nostroName.length() > 8 && nostroName.indexOf("XXX") == -1) {
					nostroName = SWIFTUtil.makeBIC11(nostroName);
				} else {
					nostroName = nostroName.substring(0, 8);
				}
				try {
					Nostro nostro = this.dao.getNostro(nostroName, hostID, currency, network);
					String messageType = sourceMsg.getString(Fields.EXTERNALMESSAGETYPE.getName());
					String coverStatus = sourceMsg.getString("CoverStatus");
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("isNostroEnabledForSTP() for messageType = " + messageType);
						LOGGER.debug("isNostroEnabledForSTP() for CoverStatus = " + coverStatus);
					}
					// An MT202 whose cover status is COVER_PAYMENT is matched against the Nostro's
					// STP list as "MT202COV".
					if (MessageType.MT202.getMessageType().equals(messageType)
							&& CoverStatus.COVER_PAYMENT.getCoverStatus().equals(sourceMsg.getString("CoverStatus"))) {
						messageType = "MT202COV";
					}
					if (null != nostro && nostro.isSTPEnabled() && isSTPMessageType(messageType, nostro)) {
						return true;
					} else {
						return false;
					}
				} catch (Exception e1) {
					LOGGER.error("Unable to check if nostro is enabled for STP, is nostro record loaded?");
					return false;
				}
			} else {
				String hostID = sourceMsg.getString(Fields.HOSTID.getName());
				String currency = "XXX";
				String nostroName = "MT103COV";
				String network = sourceMsg.getString(Fields.NETWORK.getName());
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("isNostroEnabledForSTP() for hostID = " + hostID);
					LOGGER.debug("isNostroEnabledForSTP() for currency = " + currency);
					LOGGER.debug("isNostroEnabledForSTP() for nostroName = " + nostroName);
					LOGGER.debug("isNostroEnabledForSTP() for network = " + network);
				}
				try {
					Nostro nostro = this.dao.getNostro(nostroName, hostID, currency, network);
					// A null record throws a NullPointerException here, which is caught and turned
					// into false.
					return nostro.isSTPEnabled();
				} catch (Exception e1) {
					return false;
				}
			}
		} catch (Exception e1) {
			LOGGER.error("Exception in isNostroEnabledForSTP(): ", e1);
			throw new ProcessException("Unable to determine if Nostro is enabled for STP");
		}
	}

	/**
	 * Checks the message type against the comma separated STP message types of the Nostro. If none are configured, or
	 * they cannot be read, any message type is accepted.
	 * 
	 * @param messageType
	 * @param nostro
	 * @return True if the message type is accepted for STP.
	 */
	private boolean isSTPMessageType(String messageType, Nostro nostro) {
		try {
			// A null list throws and is caught, accepting every type. An empty string splits into
			// one empty entry, so the else branch is never reached in practice.
			String stpMessageTypes[] = nostro.getSTPMessageTypes().split(",");
			if (stpMessageTypes.length > 0) {
				for (int i = 0; i < stpMessageTypes.length; i++) {
					// Entries are trimmed, so "MT103, MT202" matches "MT202".
					if (messageType.equals(stpMessageTypes[i].trim())) {
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug("Matched STP message type: " + stpMessageTypes[i].trim());
						}
						return true;
					}
				}
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Could not match Nostro STP message types for message type: " + messageType);
				}
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Is the supplied message an MT103 with a receiver's correspondent set (i.e. is it a covered payment)?
	 * 
	 * @param sourceMsg
	 *            The Payment Message.
	 * @return True if it is indeed a covered MT103.
	 * @throws MeridianException
	 */
	private boolean isCoveredMT103(Message sourceMsg) throws MeridianException {
		if (MessageType.MT103.getMessageType().equals(sourceMsg.getString(Fields.EXTERNALMESSAGETYPE.getName()))) {
			String rcvrCorrA = sourceMsg.getString("ReceiversCorrespondentA");
			String rcvrCorrB = sourceMsg.getString("ReceiversCorrespondentB");
			String rcvrCorrD = sourceMsg.getString("ReceiversCorrespondentD");
			// The payment counts as covered if any one of the A, B or D correspondent fields is
			// non-null, even when it is empty.
			if (rcvrCorrA == null && rcvrCorrB == null && rcvrCorrD == null) {
				return false;
			} else {
				return true;
			}
		}
		return false;

	}

	/**
	 * Determine if notice to receive is required.
	 * 
	 * @param sourceMsg
	 *            The payment message.
	 * @return A boolean TRUE if notice to receive is required, otherwise FALSE.
	 * @throws NoSuchNostroException
	 * @throws ProcessException
	 */
	@Override
	public boolean isNoticeToReceiveRequired(Message sourceMsg) throws NoSuchNostroException, ProcessException {
		try {
			String hostID = sourceMsg.getString(Fields.HOSTID.getName());
			String currency = sourceMsg.getString(Fields.CURRENCYCODE.getName());
			String nostroName = sourceMsg.getString(Fields.DESTINATIONADDRESS.getName());
			String network = sourceMsg.getString(Fields.NETWORK.getName());
			// The address is normalised the same way as in isSharedNostro. A short address throws
			// a runtime exception here, which this catch, limited to MeridianException, does not
			// wrap.
			if (nostroName.length() > 8 && nostroName.indexOf("XXX") == -1) {
				nostroName = SWIFTUtil.makeBIC11(nostroName);
			} else {
				nostroName = nostroName.substring(0, 8);
			}
			Nostro nostro = this.dao.getNostro(nostroName, hostID, currency, network);
			if (nostro == null || nostro.isReceiveRequired() == false) {
				return false;
			} else {
				return true;
			}
		} catch (MeridianException e1) {
			LOGGER.error("isNoticeToReceiveRequired - MeridianException: ", e1);
			throw new ProcessException("Unable to determine if Nostro is required to receive notice.");
		}
	}
}
