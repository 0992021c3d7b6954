package com.oblatro.meridian.runtime.receptacle;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageNotFoundException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.runtime.receptacle.database.DatabaseReceptacleException;
import com.oblatro.meridian.runtime.receptacle.mmda.MMDAKey;
import com.oblatro.meridian.runtime.receptacle.mmda.MmdaReceptacle;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.swift.SwiftUtils;
import com.oblatro.meridian.util.xml.XMLException;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Enumeration;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * MMDA receptacle that routes outgoing SWIFT messages to their connectivity
 * devices or internally, and collects incoming messages from the devices.
 */

public class MmdaPlusReceptacle extends MmdaReceptacle {
	/**
	 * Version information.
	 */
	public static final String _revision = "$Id: MmdaPlusReceptacle.java,v 1.7 2013-05-01 08:19:49 devuser Exp $";

	private static Logger logger = Logger
			.getLogger(MmdaPlusReceptacle.class.getName());
	/**
	 * Set at the end of the first open() that gets through the configuration load; later calls to
	 * open() skip that load, so the maps and the repository cache are not filled twice.
	 */
	private boolean initialised = false;

	/**
	 * Number of entries stored in deviceKeys; their map keys run from key0 to key followed by
	 * keyCounter minus one, and this count bounds keyMarker.
	 */
	private int keyCounter = 0;
	/**
	 * Index of the device polled first on the next receive-side getMessage; updateKeyMarker cycles
	 * it from 0 up to keyCounter minus one and back to 0.
	 */
	private int keyMarker = 0;
	/**
	 * Prefix joined with a counter to form the deviceKeys map keys, for example key0 and key1.
	 */
	private String keyName = "key";

	/**
	 * Both statements are kept in fields but closed, with their connection returned, at the end of
	 * the open() step that creates them.
	 */
	private java.sql.PreparedStatement psSystemRouting;
	private java.sql.PreparedStatement psConnDevice;

	private String querySQL = "";
	private String addressWhereClause = "";

	/**
	 * queueName is the MMDA queue that messages are read from and transmitted on;
	 * incomingQueueName receives the mirrored copy of each internally routed message.
	 */
	private String queueName = "";
	private String incomingQueueName = "";
	private String user = "";
	private String password = "";
	/**
	 * Only a case-insensitive match with SEND selects the sending behaviour; every other value,
	 * including an empty one, makes the receptacle read from devices.
	 */
	private String direction = "";

	private static final String SEND = "Send";
	private static final String RECEIVE = "Receive";
	/**
	 * Action values stamped on a message before transmission: SENT for flat-file and WebSphere MQ
	 * devices, QUEUED for MQSA devices, CAS for CAS devices and INTERNAL for internal routing.
	 */
	private static final String QUEUED = "QUEUED";
	private static final String SENT = "SENT";
	private static final String CAS = "CAS";
	private static final String INTERNAL = "INTERNAL";
	private static final String MQSA = "MQSA";
	private static final String SWIFT_VIA_MQ = "WebSphereMQ";
	private static final String SWIFT_VIA_FF = "FlatFile";
	private static final String CASMF = "CAS";
	/**
	 * Fully qualified receptacle class names; identifyDeviceType compares them, ignoring case,
	 * with the JavaClass attribute of a device configuration to tell the device type.
	 */
	private static final String RECEPTACLES_PATH = "com.oblatro.meridian.runtime.receptacle.";
	private static final String JMS_CLASS_NAME = RECEPTACLES_PATH
			+ "JMSReceptacle";
	private static final String FLATFILE_CLASS_NAME = RECEPTACLES_PATH
			+ "FlatFileReceptacle";

	/**
	 * Receptacle property names whose values extractKey turns into the device key for MQSA,
	 * WebSphere MQ and flat-file devices.
	 */
	private static final String MQSA_KEY = "MQSwiftSessionID";
	private static final String SWIFT_VIAMQ_KEY = "QueueName";
	private static final String SWIFT_VIAFF_KEY = "FileName";

	/**
	 * CanSend and CanReceive values from the routing table as routeInternally reads them: 0 blocks
	 * internal routing, 1 allows every message, 2 only value-bearing messages and 3 only
	 * non-value-bearing ones.
	 */
	private static final int IMR_NoMessages = 0;
	private static final int IMR_AllMessagesInternal = 1;
	private static final int IMR_ValueBearingMessages = 2;
	private static final int IMR_NonValueBearingMessages = 3;

	/**
	 * BIC addresses read from the routing table, each stored as both key and value;
	 * readAndStoreDeviceData and setWhereClause walk its values.
	 */
	private java.util.Hashtable senderAddresses = new java.util.Hashtable();

	/**
	 * Device data per address; getDeviceData may add further keys that share one DeviceData object
	 * when a 12-character address falls back to its 11-character form.
	 */
	private java.util.Hashtable deviceDataCol = new java.util.Hashtable();

	/**
	 * Device records for round-robin polling, keyed by keyName plus the value keyCounter had when
	 * the record was stored.
	 */
	private java.util.Hashtable deviceKeys = new java.util.Hashtable();

	/**
	 * Routing values per address; checkRoutingValues adds alias or default entries here for
	 * addresses first seen in messages.
	 */
	private java.util.Hashtable routingDataCol = new java.util.Hashtable();

	XmlUtils xmlUtils = new XmlUtils();

	/**
	 * Table read by getHostSystemRoutingData and named in error messages; being protected, a
	 * subclass can point it at another table.
	 */
	protected String routingTable = "HostSystemRouting";

	/**
	 * One sender address's connectivity device: its database name, type, namespaced XML
	 * configuration, key, node name and receptacle properties. CAS devices keep an empty
	 * configuration and node name.
	 */
	private class DeviceData {
		public String packageName = "";
		public String address = "";
		public String deviceKey = "";
		public String deviceType = "";
		public String deviceConfig = "";
		public String filterDefs = "";
		public String deviceName = "";
		public String deviceNodeName = "";
		public java.util.Hashtable properties = new java.util.Hashtable();
	}

	/**
	 * Reduced device record used by the receive branch of getMessage to look up the node whose
	 * depth is checked.
	 */
	private class DeviceKeyData {
		public String deviceKey = "";
		public String deviceType = "";
		public String deviceNodeName = "";
	}

	/**
	 * Columns of the oldest pending message chosen by readNextMsgData; key is the MMDAKey string
	 * built from MESSAGEID and MESSAGESEQUENCEID.
	 */
	private class MessageData {
		public String sender = "";
		public String destination = "";
		public String key = "";
		public String msgType = "";
	}

	/**
	 * One routing-table row; sourceValue holds CanSend and targetValue holds CanReceive.
	 */
	private class RoutingData {
		public String bicAddress = "";
		public String sendingDevice = "";
		public String receivingDevice = "";
		public int sourceValue = 0;
		public int targetValue = 0;
		public String hostId = "";
	}

	/**
	 * Returns a string describing this receptacle.
	 * 
	 * @return a string describing this receptacle.
	 */
	public String toString() {
		return "Mmda Plus Receptacle";
	}

	/**
	 * Initialises this receptacle in preparation for use.
	 * 
	 * @throws ContextException
	 * @throws CommunicationException
	 * @throws RepositoryLoaderException
	 * @throws RepositoryCacheException
	 * @throws FatalCommunicationException
	 */
	public void open() throws ContextException, CommunicationException,
			RepositoryLoaderException, RepositoryCacheException,
			FatalCommunicationException {
		logger.debug("Opening MMDA plus receptacle. Node: " + nodeName);
		// The base receptacle is opened on every call, even when the configuration below is
		// already loaded.
		super.open();

		if (!initialised) {
			direction = getProperty("Direction");
			queueName = getProperty("QueueName");
			incomingQueueName = getProperty("IncomingQueueName");
			if (logger.isDebugEnabled()) {
				logger.debug("*****Direction = "
						+ direction
						+ " QueueName = "
						+ queueName
						+ " ; incomingQueueName = "
						+ incomingQueueName);
			}
			// The order matters: routing data fills senderAddresses and routingDataCol,
			// readAndStoreDeviceData needs both to find each address's device, setWhereClause
			// keeps only addresses that got device data, and the cache steps need the namespaced
			// configurations built along the way.
			getHostSystemRoutingData();
			// Without any routing-table row there is no address to filter on or device to poll, so
			// opening fails.
			if (senderAddresses.size() <= 0) {
				throw new ReceptacleException(
						"No SWIFT BIC Addesses supplied in database. Please configure via Message Manager.");
			}
			readAndStoreDeviceData();
			setWhereClause();
			// Each device's filters are cached before its node, and the node step also registers
			// the device for polling; both steps skip CAS devices.
			Enumeration enumerator = deviceDataCol.elements();
			while (enumerator.hasMoreElements()) {
				DeviceData deviceData = (DeviceData) enumerator.nextElement();
				addConnDeviceFiltersToRepsoitoryCache(deviceData);
				addConnDeviceNodeToRepsoitoryCache(deviceData);
			}
			initialised = true;
		}
		logger.info("MmdaPlusReceptacle.open(): finished for " + queueName);
	}

	/**
	 * Closes this receptacle.
	 * 
	 * @throws CommunicationException
	 * @throws FatalCommunicationException
	 */
	public void close() throws CommunicationException,
			FatalCommunicationException {
		logger.info("MmdaPlusReceptacle.close() starting for " + nodeName);
		logger.debug("MmdaPlusReceptacle.close() finished for " + nodeName);
	}

	/**
	 * Gets the next message from the given device node.
	 * 
	 * @param nodeName
	 *            The name of the device node.
	 * @return The next message from the device node.
	 * @exception ReceptacleException
	 *                Thrown if the node bean cannot be looked up or the
	 *                message cannot be read.
	 * @exception UnparsableMessageException
	 *                Thrown if the format of the next message cannot be
	 *                handled.
	 */
	private Message getMesssageFromDevice(String nodeName)
			throws ReceptacleException, UnparsableMessageException {
		// Borrows a transactional node bean, reads one message straight from the device node and
		// returns the bean in the finally block. Lookup and transport failures become
		// ReceptacleException, while a parse failure is rethrown unchanged so the caller can tell
		// it apart.
		TXNode txNode = null;
		try {
			txNode = LookupUtil.getInstance().getTXNode(repositoryName);
			Message msg = txNode.getMessageFromDeviceWithoutStagingQueue(nodeName);
			return msg;
		} catch (NodeException ne) {
			logger.error("Failed to lookup node bean for repository "
					+ repositoryName, ne);
			throw new ReceptacleException(
					"Failed to lookup node bean for repository "
							+ repositoryName, ne);
		} catch (RepositoryCacheException rce) {
			logger.error("Failed to lookup node bean for repository "
					+ repositoryName, rce);
			throw new ReceptacleException(
					"Failed to lookup node bean for repository "
							+ repositoryName, rce);
		} catch (RemoteException re) {
			logger.error("Failed to get message from device", re);
			throw new ReceptacleException("Failed to transit message", re);
		} catch (UnparsableMessageException ue) {
			logger.error("Failed to parse message from device", ue);
			throw ue;
		} catch (TransactionalException te) {
			logger.error("Failed to get message from device", te);
			throw new ReceptacleException("Failed to transit message", te);
		} finally {
			if (txNode != null) {
				try {
					txNode.remove();
				} catch (Exception e) {
					logger.error("Unable to return TXNode bean to the pool", e);
				}
			}
		}
	}

	private int getDetpthForDevice(String nodeName) throws ReceptacleException {
		// An empty node name, as CAS devices have, counts as depth 0 without any node lookup, so
		// receiversDepth can add it safely to the total.
		if (nodeName.trim().length() <= 0){
			if (logger.isDebugEnabled()) {
				logger.debug("Node name not provided for device - returning depth = 0");
			};
			return 0;
		}
		Node node = null;
		try {
			// Asks the repository's node bean how many messages wait on the named device node.
			node = LookupUtil.getInstance().getNode(repositoryName);
			return node.getDepth(nodeName);
		} catch (NodeException ne) {
			logger.error("Failed to lookup node bean for repository "
					+ repositoryName, ne);
			throw new ReceptacleException(
					"Failed to lookup node bean for repository "
							+ repositoryName, ne);
		} catch (RepositoryCacheException rce) {
			logger.error("Failed to lookup node bean for repository "
					+ repositoryName, rce);
			throw new ReceptacleException(
					"Failed to lookup node bean for repository "
							+ repositoryName, rce);
		}
	}

	private Message putMessageOnDevice(DeviceData deviceData, Message msg)
			throws ReceptacleException {
		Node node = null;
		try {
			// Hands the message to the device's namespaced node through messageIn and returns the
			// message that call gives back, which replaces the caller's copy.
			node = LookupUtil.getInstance().getNode(repositoryName);
			return node.messageIn(deviceData.deviceNodeName, msg);
		} catch (NodeException ne) {
			logger.error("Failed to lookup node bean for repository "
					+ repositoryName, ne);
			throw new ReceptacleException(
					"Failed to lookup node bean for repository "
							+ repositoryName, ne);
		} catch (RepositoryCacheException rce) {
			logger.error("Failed to lookup node bean for repository "
					+ repositoryName, rce);
			throw new ReceptacleException(
					"Failed to lookup node bean for repository "
							+ repositoryName, rce);
		} catch (TransactionalException te) {
			logger.error("Failed to put message on device", te);
			throw new ReceptacleException("Failed to transit message", te);
		} 
	}

	/**
	 * Gets the next message from the queue.
	 * 
	 * @return The next message from the queue.
	 * @throws ReceptacleException
	 * @throws CommunicationException
	 * @throws MessageNotFoundException
	 * @throws UnparsableMessageException
	 */
	public Message getMessage() throws ReceptacleException,
			CommunicationException, MessageNotFoundException,
			UnparsableMessageException {
		// messageWaiting runs the depth query, which filters by the same queue, in-transit flag
		// and address clause as readNextMsgData in the Send direction, or sums the device depths
		// otherwise; nothing waiting returns null at once.
		if (!messageWaiting()) {
			logger.debug("***********About to return null from getMessage() for "
					+ nodeName);
			return null;
		}
		Message msg = null;

		try {
			logger.debug("MmdaPlusReceptacle.getMessage() starting for node "
					+ nodeName + "...");
			boolean routingInternally = false;
			if (direction.equalsIgnoreCase(SEND)){
				
				// Takes the single oldest untransited message on queueName whose sender matches
				// the address filter; null means it was taken between the depth check and this
				// read.
				MessageData messageData = readNextMsgData();
				if (messageData == null) {
					logger.debug("***********Returning null from getMessage() for "
										+ nodeName);
					return null;
				}
				String senderAddress = messageData.sender;
				String destinationAddress = messageData.destination;
				logger.debug("MmdaPlusReceptacle.getMessage() Message found for sender  "
								+ senderAddress
								+ "  with destination  "
								+ destinationAddress
								+ " for node "
								+ nodeName);
				// When both addresses allow internal routing for this message type, no device is
				// used; otherwise the sender's device is looked up with messageDriven false, so a
				// sender without device data throws.
				if (!routeInternally(senderAddress, destinationAddress, messageData.msgType)) {
					DeviceData deviceData = getDeviceData(senderAddress, false);
					logger.debug("Message will be transmitted using "+deviceData.deviceType);
					// Flat file: load the message from the queue, mark it SENT and write it
					// through the device node; the message returned by the device replaces it.
					if (deviceData.deviceType
							.equalsIgnoreCase(SWIFT_VIA_FF)) {
						msg = super.getMessageFromNode(messageData.key, queueName);
						if (msg != null){
							((MessageImpl)msg).setAction(SENT);
							logger.debug("Writing to file...");
							msg = putMessageOnDevice(deviceData, msg);
							logger.debug("File written.");
						}
					}
					// WebSphere MQ and MQSA share one path and differ only in the action, SENT or
					// QUEUED, stamped before the message goes to the device node.
					if (deviceData.deviceType
							.equalsIgnoreCase(SWIFT_VIA_MQ)
							|| deviceData.deviceType
									.equalsIgnoreCase(MQSA)){
						msg = super.getMessageFromNode(messageData.key, queueName);
						if (msg != null){
							if(deviceData.deviceType
									.equalsIgnoreCase(SWIFT_VIA_MQ)){
								((MessageImpl)msg).setAction(SENT);
							} else if (deviceData.deviceType.equalsIgnoreCase(MQSA)){
								((MessageImpl)msg).setAction(QUEUED);
							}
							msg = putMessageOnDevice(deviceData, msg);
						}
					}
					// CAS messages are loaded and marked CAS but not passed to any device node; a
					// device type matching none of these branches leaves msg null, so nothing is
					// transmitted.
					if (deviceData.deviceType.equalsIgnoreCase(CAS)) {
						msg = super.getMessageFromNode(messageData.key, queueName);
						if (msg != null){
							((MessageImpl)msg).setAction(CAS);
						}
					}
				} else {
					logger.debug("Message will be transmitted internally");
					// Internal routing loads the same message and flags it so transmitMessage also
					// creates the incoming copy.
					msg = super.getMessageFromNode(messageData.key, queueName);
					if (msg != null){
						((MessageImpl)msg).setAction(INTERNAL);
						routingInternally = true;
					}
				}
			} else {
				// Round robin: starting at keyMarker, each registered device's depth is checked;
				// the first device with waiting messages supplies one read, and the marker
				// advances after every check. Example with three devices and keyMarker 2: key2 is
				// checked first, then key0 if key2 has no messages, leaving keyMarker at 1.
				boolean msgFound = false;
				while (msg == null && !msgFound) {
					DeviceKeyData keyData = (DeviceKeyData) deviceKeys
							.get(keyName + keyMarker);
					if (getDetpthForDevice(keyData.deviceNodeName) > 0) {
						msg = getMesssageFromDevice(keyData.deviceNodeName);
						msgFound = true;
					}
					updateKeyMarker();
				}
			}
			// Only a message actually obtained is recorded as transmitted; for internal routing
			// that call also places the incoming copy on incomingQueueName.
			if (msg != null){
				transmitMessage(msg, routingInternally);
			}
		} catch (MessageNotFoundException e) {
			throw new MessageNotFoundException(e);
		} catch (UnparsableMessageException e) {
			throw e;
		} catch (Exception e) {
			throw new ReceptacleException(
					MessageFormat
							.format(LogCodes.RECEPT00011_FAILED_TO_GET_MESSAGE,
									"for node " + nodeName), e);
		}
		logger.info("MmdaPlusReceptacle.getMessage() finished. ");
		return msg;
	}

	/**
	 * Gets the message identified by the given key.
	 * 
	 * @param key
	 *            The message's database key
	 * @return The message identified by the key.
	 * @throws CommunicationException
	 * @throws RepositoryCacheException
	 * @throws MessageException
	 * @throws FatalCommunicationException
	 */
	public Message getMessage(String key) throws CommunicationException,
			RepositoryCacheException, MessageException,
			FatalCommunicationException {
		logger.debug("MmdaPlusReceptacle.getMessage(Key) " + nodeName);
		// Reads a message by key through the base receptacle; no routing or transmission happens
		// here.
		return super.getMessage(key);
	}

	/**
	 * Read the sender and destination fields used by putMessage; being protected, a subclass can
	 * take these addresses from other fields.
	 */
	protected String getSenderAddress(Message message)
			throws DataTypeException, MessageException {
		return message.getString(Fields.SENDERADDRESS.getName());
	}

	protected String getDestinationAddress(Message message)
			throws DataTypeException, MessageException {
		return message.getString(Fields.DESTINATIONADDRESS.getName());
	}

	/**
	 * Puts a message on the queue.
	 * 
	 * @param message
	 *            The message to put on the queue.
	 * @throws CommunicationException
	 * @throws RepositoryCacheException
	 * @throws MessageException
	 * @throws FatalCommunicationException
	 */
	public Message putMessage(Message message) throws CommunicationException,
			RepositoryCacheException, FatalCommunicationException,
			MessageException {
		// Only the Send direction stores and routes; in any other direction the message is
		// returned as given.
		if (direction.equalsIgnoreCase(SEND)) {
			try {
				logger.info("MmdaPlusReceptacle.putMessage() starting for node "
						+ nodeName + "...");
				// The base receptacle stores the message first; the message it returns is the one
				// routed, and null skips routing altogether.
				message = super.putMessage(message);
				if (message != null) {
					boolean routingInternally = false;
					String senderAddress = getSenderAddress(message);
					String destinationAddress = getDestinationAddress(message);
					String msgType = message.getString("InternalMessageType");
					logger.debug("MmdaPlusReceptacle.putMessage() Message found for sender  "
									+ senderAddress
									+ "  with destination  "
									+ destinationAddress
									+ " for node " + nodeName);
					// The internal message type decides which routing values permit internal
					// delivery; see routeInternally.
					if (!routeInternally(senderAddress, destinationAddress,
							msgType)) {
						// messageDriven is true, so a sender without device data yields null
						// rather than an exception; such a message gets the UNKNOWN action and is
						// still transmitted.
						DeviceData deviceData = getDeviceData(senderAddress,
								true);
						if (deviceData != null) {
							logger
									.debug("Message will be transmitted using "
											+ deviceData.deviceType);
							// Unlike getMessage, the message is already loaded, so each device
							// type only stamps its action and, for all types except CAS, passes
							// the message through the device node.
							if (deviceData.deviceType
									.equalsIgnoreCase(SWIFT_VIA_FF)) {
								((MessageImpl) message).setAction(SENT);
								logger.debug("Writing to file...");
								message = putMessageOnDevice(deviceData,
										message);
								logger.debug("File written.");
							} else if (deviceData.deviceType
									.equalsIgnoreCase(SWIFT_VIA_MQ)
									|| deviceData.deviceType
											.equalsIgnoreCase(MQSA)) {
								if (deviceData.deviceType
										.equalsIgnoreCase(SWIFT_VIA_MQ)) {
									((MessageImpl) message).setAction(SENT);
								} else if (deviceData.deviceType
										.equalsIgnoreCase(MQSA)) {
									((MessageImpl) message).setAction(QUEUED);
								}
								message = putMessageOnDevice(deviceData,
										message);
							} else if (deviceData.deviceType
									.equalsIgnoreCase(CAS)) {
								((MessageImpl) message).setAction(CAS);
							}
						} else {
							((MessageImpl) message).setAction("UNKNOWN");
						}
					} else {
						logger.debug("Message will be transmitted internally");
						((MessageImpl) message).setAction(INTERNAL);
						routingInternally = true;
					}
					// putMessageOnDevice replaces message with the device's result, so it is
					// checked again before transmission.
					if (message != null){
						transmitMessage(message, routingInternally);
					} 
				}
			} catch (Exception e) {
				throw new ReceptacleException(
						MessageFormat
								.format(
										LogCodes.RECEPT00011_FAILED_TO_GET_MESSAGE,
										"for node " + nodeName), e);
			}
		}
		logger.info("MmdaPlusReceptacle.putMessage() finished. ");
		return message;
	}

	/**
	 * Gets the number of messages on this queue waiting to be processed the
	 * total for the 'direction' of this receptacle.
	 * 
	 * @return The number of messages on the queue.
	 * @throws CommunicationException
	 */
	public int depth() throws CommunicationException {

		java.sql.Connection conDepth = null;
		try {
			// Send counts untransited queue messages matching the sender address filter; any other
			// direction sums the device node depths. The connection is returned in the finally
			// block whichever branch runs or throws.
			conDepth = getConnection();
			if (direction.equalsIgnoreCase(SEND)) {
				return sendersDepth(conDepth);
			} else {
				return receiversDepth(conDepth);
			}
		} finally {
			returnConnection(conDepth);
		}
	}

	/**
	 * Are there messages on this queue waiting to be processed?
	 * 
	 * @return true if messages are waiting, false otherwise.
	 * @throws CommunicationException
	 */
	public boolean messageWaiting() throws CommunicationException {
		return depth() > 0;
	}

	private void checkRoutingValues(String address)
			throws CommunicationException {
		// A 12-character address with no entry borrows the entry of its 11-character form, for
		// example ABCDEFGHAXXX uses the row for ABCDEFGHXXX; both keys then share one RoutingData
		// object.
		String addressWithoutLT = removeLTCode(address);
		if (!routingDataCol.containsKey(address)
				&& address.length() == 12
				&& routingDataCol.containsKey(addressWithoutLT)) {
			logger
					.debug("Routing data not found for address "
							+ address
							+ ". Using routing data for address  "
							+ addressWithoutLT);
			RoutingData routingDataNoLT = (RoutingData) routingDataCol
					.get(addressWithoutLT);
			routingDataCol.put(address, routingDataNoLT);
		}
		// An address still unknown gets 0 for both values, which makes routeInternally answer
		// false for it; the entry is stored so later calls find it directly.
		if (!routingDataCol.containsKey(address)) {
			RoutingData routingData = new RoutingData();
			routingData.sourceValue = 0;
			routingData.targetValue = 0;
			routingDataCol.put(address, routingData);
		}
	}

	private Message convertOutToIn(Message msg) throws ReceptacleException {
		String currentFormat = null;
		try {
			// Rebuilds an outgoing message as an incoming one: it serialises the message as
			// StandardSWIFT text, replaces blocks 1 and 2 with the versions built by
			// formIncomingBlock1 and formIncomingBlock2, keeps the rest of the text and parses the
			// result back into a SWIFT message.
			MessageTransformer messageTransformer = new MessageTransformerImpl(
					msgTransformerProps);
			// When the configured format is not StandardSWIFT, its name is saved in currentFormat
			// and the properties are switched to StandardSWIFT for serialising; the finally block
			// writes the saved name back through a transformer built from the same
			// msgTransformerProps.
			if (!messageTransformer
					.getMessageTransformerProperties().getMessageFormatName()
					.equalsIgnoreCase("StandardSWIFT")) {
				currentFormat = messageTransformer
						.getMessageTransformerProperties().getMessageFormatName();
				messageTransformer.getMessageTransformerProperties()
						.setMessageFormatName("StandardSWIFT");
			}
			String msgText = messageTransformer
					.serialise(msg);
			logger.debug("Full message " + msgText);
			// MessageID is read as a double and truncated to a long, so 1234567.0 becomes 1234567,
			// the digits from which the session and sequence numbers of the new block 2 are cut.
			Double dbl = new Double(msg.getDouble("MessageID"));
			String msgID = Long.toString(dbl.longValue());
			int begin = 0;
			int end = 0;
			String block1 = "";
			String block2 = "";
			// Each block runs from its opening tag to the first closing brace after it, braces
			// included; a block that is not found stays an empty string.
			begin = msgText.indexOf("{1:");
			if (begin >= 0) {
				end = msgText.indexOf("}", begin);
				block1 = msgText.substring(begin, end + 1);
				logger.debug("Block1 " + block1);
			}
			begin = msgText.indexOf("{2:");
			if (begin >= 0) {
				end = msgText.indexOf("}", begin);
				block2 = msgText.substring(begin, end + 1);
				logger.debug("Block2 " + block2);
			}
			// The remaining text is taken after the last closing brace found, which is block 2's
			// when present, so everything from block 3 onwards is kept unchanged.
			String newMsgText = formIncomingBlock1(block1, block2)
					+ formIncomingBlock2(block1, block2, msgID)
					+ msgText.substring(end + 1);
			logger.debug("newMsgText " + newMsgText);
			Message newMesage = SwiftUtils.convertTextToMsg(
					"SWIFT", newMsgText,
					messageTransformer);
			return newMesage;
		} catch (DataTypeException dte) {
			logger
					.error("Unable to serialise SWIFT message "
							+ msg.getMessageName());
			throw new ReceptacleException(
					"Unable to serialise SWIFT message " + msg.getMessageName(),
					dte);
		} catch (RepositoryCacheException rce) {
			logger
					.error("Unable to serialise SWIFT message "
							+ msg.getMessageName());
			throw new ReceptacleException(
					"Unable to serialise SWIFT message " + msg.getMessageName(),
					rce);
		} catch (MessageException me) {
			logger
					.error("Unable to serialise SWIFT message "
							+ msg.getMessageName());
			throw new ReceptacleException(
					"Unable to serialise SWIFT message " + msg.getMessageName(),
					me);
		} catch (MeridianException me) {
			logger.error("Unable to converts outgoing SWIFT message "
					+ msg.getMessageName()
					+ "into an incoming SWIFT message.");
			throw new ReceptacleException(
					"Unable to converts outgoing SWIFT message "
							+ msg.getMessageName()
							+ "into an incoming SWIFT message.", me);
		} finally {
			if (currentFormat != null) {
				MessageTransformer messageTransformer = null;
				try {
					messageTransformer = new MessageTransformerImpl(
							msgTransformerProps);
				} catch (RepositoryCacheException e) {
					e.printStackTrace();
				}
				messageTransformer.getMessageTransformerProperties()
						.setMessageFormatName(currentFormat);
			}
		}
	}

	private java.util.Hashtable extractReceptacleProperties(String deviceConfig)
			throws ReceptacleException {
		logger.debug("Device congifuration: " + deviceConfig);
		// Each direct element child of the configuration's root becomes one property: the value of
		// its first attribute is the name and the trimmed text of a CDATA child is the value. An
		// element named QueueName whose CDATA holds Q1 with surrounding spaces gives QueueName
		// mapped to Q1. Elements lacking either part are skipped, the last CDATA child wins and a
		// repeated name overwrites the earlier value.
		java.util.Hashtable receptacleProperties = new java.util.Hashtable();
		Document xmlDoc = null;
		XmlUtils xmlUtils = new XmlUtils();
		try {
			xmlDoc = xmlUtils.createDocument(deviceConfig);
		} catch (XMLException e) {
			logger
					.error(
							"Unable to generate an xml DOM document from device configuration string/n"
									+ deviceConfig, e);
			throw new ReceptacleException(
					"Unable to generate an xml DOM document from device configuration string/n"
							+ deviceConfig, e);
		}
		NodeList xmlDocNodes = xmlDoc.getDocumentElement().getChildNodes();
		if (xmlDocNodes.getLength() > 0) {
			for (int i = 0; i < xmlDocNodes.getLength(); i++) {
				// only element children carry properties
				if (xmlDocNodes.item(i) instanceof org.w3c.dom.Element) {
					boolean nameFound = false;
					boolean valueFound = false;
					String propertyName = "";
					String propertyValue = "";
					NamedNodeMap elementAttributes = xmlDocNodes.item(i)
							.getAttributes();
					if (elementAttributes.getLength() > 0) {
						propertyName = elementAttributes.item(0).getNodeValue();
						nameFound = true;
					}
					// the property value is held in an embedded CDATA section.
					NodeList children = xmlDocNodes.item(i).getChildNodes();
					if (children.getLength() > 0) {
						for (int j = 0; j < children.getLength(); j++) {
							short nodeType = children.item(j).getNodeType();
							if (nodeType == Text.CDATA_SECTION_NODE) {
								Text text = (Text) children.item(j);
								propertyValue = text.getData().trim();
								valueFound = true;
							}
						}
					}
					if (nameFound && valueFound) {
						logger.debug("propertName  = " + propertyName);
						logger.debug("propertValue = " + propertyValue);
						receptacleProperties.put(propertyName, propertyValue);
					}
				}
			}
		}
		return receptacleProperties;
	}

	private java.util.Hashtable extractAddresses(String list, String separator) {
		// Splits the list on any of the separator characters. An 8- or 9-character token gets the
		// default branch XXX appended, so ABCDEFGH becomes ABCDEFGHXXX, and only 11- or
		// 12-character results are kept, each once, as both key and value. Blank tokens,
		// duplicates and other lengths are logged and dropped; a null list gives an empty table.
		java.util.Hashtable table = new java.util.Hashtable();
		if (list != null) {
			java.util.StringTokenizer tokens = new java.util.StringTokenizer(
					list, separator);

			while (tokens.hasMoreTokens()) {
				String token = tokens.nextToken();
				String name = token.trim();
				if (name.trim().length() == 8 || name.trim().length() == 9) {
					name = name.trim() + "XXX";
				}
				if (name.trim().length() > 0
						&& !table.containsKey(name.trim())) {
					if (token.trim().length() == 8
							|| token.trim().length() == 9) {
						logger.debug("Added default brach to address "
								+ token.trim() + " to form address "
								+ name.trim());
					}
					if (name.trim().length() >= 11
							&& name.trim().length() <= 12) {
						logger.info("keyName = " + name);
						table.put(name.trim(), name.trim());
					} else {
						logger
								.warn("Address "
										+ name.trim()
										+ " must be 11 or 12 characters long.  Address not added.");
					}
				} else if (name.trim().length() == 0) {
					logger.info("Empty string ignored ");
				} else {
					logger.info("Duplicate found for " + name);
				}
			}
		}
		return table;
	}

	private void getHostSystemRoutingData() throws CommunicationException {
		java.sql.Connection conSession = null;
		java.sql.ResultSet rs = null;
		try {
			conSession = getConnection();
			// Every row of routingTable is read; each BIC maps to its RoutingData and is also
			// added to senderAddresses, a later row with the same BIC replacing the earlier one.
			psSystemRouting = conSession
					.prepareStatement("SELECT * FROM " + routingTable,
							java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
							java.sql.ResultSet.CONCUR_READ_ONLY);
			rs = psSystemRouting.executeQuery();
			while (rs.next()) {
				RoutingData hostRoutingData = new RoutingData();
				hostRoutingData.bicAddress = rs.getString("BIC");
				hostRoutingData.sendingDevice = rs.getString("SendingDevice");
				hostRoutingData.receivingDevice = rs
						.getString("ReceivingDevice");
				hostRoutingData.sourceValue = rs.getInt("CanSend");
				hostRoutingData.targetValue = rs.getInt("CanReceive");
				hostRoutingData.hostId = rs.getString("HostId");
				routingDataCol.put(hostRoutingData.bicAddress, hostRoutingData);
				if (logger.isDebugEnabled()){
					logger.debug("Adding address "
							+ hostRoutingData.bicAddress
							+ " to address collection");
				}
				senderAddresses.put(hostRoutingData.bicAddress,
						hostRoutingData.bicAddress);
			}
		} catch (java.sql.SQLException sqle) {
			throw new DatabaseReceptacleException(
					"Failed to set up HostSystemRoutingData and senderAddresses",
					sqle);
		} finally {
			// The statement, result set and connection are released here whether the read succeeds
			// or fails.
			closeStmt(psSystemRouting);
			closeRs(rs);
			returnConnection(conSession);
		}
	}

	private String extractKey(java.util.Hashtable properties,
			String deviceType, String deviceName) {
		// The device key is chosen by type: MQSwiftSessionID for MQSA, the device name joined to
		// FileName with an underscore for flat file (DEV1 and out.txt give DEV1_out.txt) and
		// QueueName for WebSphere MQ; an empty result makes readRoutingData fall back to the
		// device name.
		String deviceKey = "";
		if (deviceType.equalsIgnoreCase(MQSA)
				&& properties.containsKey(MQSA_KEY)) {
			deviceKey = (String) properties.get(MQSA_KEY);
		}
		if (deviceType.equalsIgnoreCase(SWIFT_VIA_FF)
				&& properties.containsKey(SWIFT_VIAFF_KEY)) {
			deviceKey = deviceName + "_"
					+ (String) properties.get(SWIFT_VIAFF_KEY);
		}
		if (deviceType.equalsIgnoreCase(SWIFT_VIA_MQ)
				&& properties.containsKey(SWIFT_VIAMQ_KEY)) {
			deviceKey = (String) properties.get(SWIFT_VIAMQ_KEY);
		}
		return deviceKey;
	}

	private String formIncomingBlock1(String oldBlock1, String oldBlock2) {
		// lt_sender must have LT code in there.
		logger.debug("old block1 = " + oldBlock1);
		// Example: with block 1 {1:F01AAAABBCCAXXX0000000000} and block 2 {2:I103DDDDEEFFXXXXN},
		// characters 7 to 18 of block 2 give DDDDEEFFXXXX and characters 6 to 17 of block 1 give
		// AAAABBCCAXXX; taking the ninth character A gives DDDDEEFFAXXX, so the new block is
		// {1:F01DDDDEEFFAXXX0000000000}.
		String ltSender = oldBlock2.substring(7, 19);
		logger.debug("ltSender = " + ltSender);
		String ltReceiver = oldBlock1.substring(6, 18);
		ltSender = formLTAddress(ltSender, ltReceiver);
		String block1 = oldBlock1.substring(0, 6) + ltSender
				+ oldBlock1.substring(18);
		logger.debug("new block1 = " + block1);
		return block1;
	}

	private String formIncomingBlock2(String oldBlock1, String oldBlock2,
			String msgID) {
		logger.debug("old block2 = " + oldBlock2);
		String block2 = "";

		// Ten digits cut from the message id: four of session and six of sequence, for example
		// 0001 and 234567 for id 1234567.
		String sessionAndSequence = makeSendersSession(msgID)
				+ makeSendersISN(msgID);
		// Formats the current time as yyyy/MM/dd HH:mm:ss, then cuts out a six-digit YYMMDD date
		// and a four-digit HHMM time; both appear twice in the new block.
		java.text.SimpleDateFormat df = new java.text.SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		java.util.Date nowDate = new java.util.Date();
		String dateTimeNow = df.format(nowDate);
		String block2Date = dateTimeNow.substring(2, 4)
				+ dateTimeNow.substring(5, 7) + dateTimeNow.substring(8, 10);
		String block2Time = dateTimeNow.substring(11, 13)
				+ dateTimeNow.substring(14, 16);
		logger.debug("date time = " + dateTimeNow);
		logger.debug("date      = " + block2Date);
		logger.debug("time      = " + block2Time);

		// With old block 2 {2:I103DDDDEEFFXXXXN}, the type is 103, the address DDDDEEFFXXXX and
		// the priority N; the block-1 address AAAABBCCAXXX takes the X at position 8 of that
		// address and becomes AAAABBCCXXXX.
		String msgType = oldBlock2.substring(4, 7);
		logger.debug("msgType   = " + msgType);
		String ltSender = oldBlock2.substring(7, 19);
		String ltReceiver = oldBlock1.substring(6, 18);
		// give the receiver address the sender's LT code
		ltReceiver = formLTAddress(ltReceiver, ltSender);

		String priority = oldBlock2.substring(19, 20);
		logger.debug("priority  = " + priority);
		// Layout: {2:O, type, HHMM, YYMMDD, the 12-character address, session and sequence,
		// YYMMDD, HHMM, priority and a closing brace.
		block2 = "{2:O" + msgType + block2Time + block2Date + ltReceiver
				+ sessionAndSequence + block2Date + block2Time + priority + "}";
		logger.debug("new block2    = " + block2);
		return block2;
	}

	/**
	 * Replaces the LT code (ninth character) of the first address with the LT
	 * code of the second address.
	 */
	private String formLTAddress(String ltAddress1, String ltAddress2) {
		// Example: ABCDEFGHAXXX with WXYZUVSTBXXX gives ABCDEFGHBXXX; both addresses need at least
		// nine characters.
		String ltCode = ltAddress2.substring(8, 9);
		ltAddress1 = ltAddress1.substring(0, 8) + ltCode
				+ ltAddress1.substring(9);
		return ltAddress1;
	}

	private String makeSendersISN(String msgID) {
		// Keeps the last six digits, left-padding with zeros when shorter: 1234567 gives 234567
		// and 42 gives 000042.
		String sendersISN = "000000";
		int len = msgID.length();
		if (len >= 6) {
			sendersISN = msgID.substring(len - 6, len);
		} else {
			sendersISN = sendersISN + msgID;
			int sendersLength = sendersISN.length();
			sendersISN = sendersISN
					.substring(sendersLength - 6, sendersLength);
		}
		return sendersISN;
	}

	private String makeSendersSession(String msgID) {
		// Uses the digits before the last six, padded or cut to four: 1234567 gives 0001 and
		// 12345678901 gives 2345; ids of six digits or fewer give 0000.
		String sendersSession = "0000";
		int len = msgID.length();
		if (len > 6) {
			sendersSession = sendersSession + msgID.substring(0, len - 6);
			int sendersLength = sendersSession.length();
			sendersSession = sendersSession.substring(sendersLength - 4,
					sendersLength);
		}
		return sendersSession;
	}

	private DeviceData getDeviceData(String address, boolean messageDriven)
			throws ReceptacleException {
		// A 12-character address with no device data falls back to its 11-character form and
		// caches that DeviceData under the full address. When neither exists, messageDriven
		// decides between throwing and returning null; other address lengths are looked up as
		// given.
		if (!deviceDataCol.containsKey(address) && address.length() == 12) {
			String addressWithoutLT = removeLTCode(address);
			if (!deviceDataCol.containsKey(addressWithoutLT)) {
				if (!messageDriven) {
					throw new ReceptacleException(
							"No device data found for SWIFT Address "
									+ address + " from " + routingTable
									+ " table");
				} else {
					logger.debug("No device data found for SWIFT Address "
							+ address + " from " + routingTable + " table");
					return null;
				}
			} else {
				logger
						.debug("Device data not found for address "
								+ address
								+ ". Using device data for address  "
								+ addressWithoutLT);
				DeviceData deviceDataNoLT = (DeviceData) deviceDataCol
						.get(addressWithoutLT);
				deviceDataCol.put(address, deviceDataNoLT);
			}
		}
		return (DeviceData) deviceDataCol.get(address);
	}

	private String identifyDeviceType(String deviceConfig)
			throws ReceptacleException {
		String deviceType = "";
		Document xmlDoc = null;
		NamedNodeMap xmlDocNodes = null;
		NodeList xmlDocFilterNodes = null;
		org.w3c.dom.Node filterNode = null;
		try {
			// Only the first Receptacle element's JavaClass attribute is checked. A JMS class
			// means MQSA if any FilterRef's Name ends with MQSAFilter, else WebSphere MQ; the
			// flat-file class means FlatFile; anything else returns an empty type. The suffix test
			// still holds after namespacing adds a package prefix.
			xmlDoc = xmlUtils.createDocument(deviceConfig);
			xmlDocNodes = xmlDoc.getElementsByTagName(
					"Receptacle").item(0).getAttributes();
			if (xmlDocNodes.getLength() > 0) {
				for (int i = 0; i < xmlDocNodes.getLength(); i++) {
					if (xmlDocNodes.item(i).getNodeName().equalsIgnoreCase(
							"JavaClass")) {
						String javaClass = xmlDocNodes.item(i).getNodeValue();
						if (javaClass.equalsIgnoreCase(JMS_CLASS_NAME)) {
							xmlDocFilterNodes = xmlDoc.getElementsByTagName("FilterRef");
							for (int j = 0; j < xmlDocFilterNodes.getLength(); j++) {
								if (xmlDocFilterNodes.item(j).hasAttributes()){
									filterNode = xmlDocFilterNodes.item(j).getAttributes().getNamedItem("Name");
									if (filterNode != null){
										if (filterNode.getNodeValue().endsWith("MQSAFilter")){
											deviceType = MQSA;
											return deviceType;
										}
									} else {
										continue;
									}
								} else {
									continue;
								}
							}
							deviceType = SWIFT_VIA_MQ;
							return deviceType;
						} else if (javaClass.equalsIgnoreCase(FLATFILE_CLASS_NAME)) {
							deviceType = SWIFT_VIA_FF;
							return deviceType;
						}
					} else {
						continue;
					}
				}
			}
			logger.debug("device type = " + deviceType);
			return deviceType;
		} catch (XMLException e) {
			logger
					.error(
							"Unable to create a dom document from the device configuration string/n"
									+ deviceConfig, e);
			throw new ReceptacleException(
					"Unable to create a dom document from the device configuration string/n"
							+ deviceConfig, e);
		}
	}

	private boolean isValueBearing(String msgType) {
		// IMT: P value bearing
		boolean valueBearing = false;
		// Only the internal message type P, in either case, counts as value bearing; null, empty
		// and any other type count as non-value-bearing.
		if (msgType != null && msgType.length() > 0
				&& msgType.equalsIgnoreCase("P")) {
			valueBearing = true;
		}
		return valueBearing;
	}

	private void addConnDeviceFiltersToRepsoitoryCache(DeviceData deviceData) {
		Document xmlDoc = null;
		NamedNodeMap xmlDocNodes = null;
		NodeList xmlDocFilterNodes = null;
		org.w3c.dom.Node filterNode = null;
		try {
			// Only device types with an XML configuration are processed; each Filter element with
			// attributes is cached under its namespaced Name. Failures are logged rather than
			// thrown, so open() carries on with the remaining devices.
			if (deviceData.deviceType.equalsIgnoreCase(SWIFT_VIA_MQ)
					|| deviceData.deviceType.equalsIgnoreCase(MQSA)
					|| deviceData.deviceType.equalsIgnoreCase(SWIFT_VIA_FF)) {
				RepositoryCache repCache = RepositoryCache.getInstance();
				if (repCache != null) {
					xmlDoc = xmlUtils.createDocument(deviceData.deviceConfig);
					xmlDocFilterNodes = xmlDoc.getElementsByTagName("Filter");
					for (int j = 0; j < xmlDocFilterNodes.getLength(); j++) {
						filterNode = xmlDocFilterNodes.item(j);
						if (filterNode.hasAttributes()) {
							String filterName = filterNode.getAttributes()
									.getNamedItem("Name").getNodeValue();
							repCache.addFilter(filterName, xmlUtils
									.xmlDocToXmlString(filterNode));
						}
					}
				} else {
					logger
							.error("Unable to retreive an instance of the repository cache");
				}
			}
		} catch (XMLException xmle) {
			logger.error("Unable to load filters into filter cache", xmle);
		} catch (RepositoryCacheException rce) {
			logger.error("Unable to retreive an instance of the repository cache", rce);
		}
	}

	private void addConnDeviceNodeToRepsoitoryCache(DeviceData deviceData) {
		try {
			// add node to repository cache
			if (deviceData.deviceType.equalsIgnoreCase(SWIFT_VIA_MQ)
					|| deviceData.deviceType.equalsIgnoreCase(MQSA)
					|| deviceData.deviceType.equalsIgnoreCase(SWIFT_VIA_FF)) {
				RepositoryCache repCache = RepositoryCache.getInstance();
				if (repCache != null) {
					// Loads the namespaced node definition, so the node name in deviceNodeName can
					// be used for depth, read and messageIn calls.
					repCache.loadExternalNode(deviceData.deviceConfig);
				} else {
					logger.error("Unable to retreive an instance of the repository cache");
				}
				// The device is registered for polling even when the cache instance is
				// unavailable.
				storeDeviceKeyData(deviceData.deviceKey, deviceData.deviceType,
						deviceData.deviceNodeName);
			}
		} catch (RepositoryCacheException rce) {
			logger.error(
					"Unable to retreive an instance of the repository cache",
					rce);
		}
	}

	private void readAndStoreDeviceData() throws CommunicationException {
		java.sql.Connection conSession = null;
		try {
			conSession = getConnection();
			// One prepared statement serves every sender address; readConnectivityData binds each
			// device name to it in turn.
			psConnDevice = conSession
					.prepareStatement("SELECT * FROM ConnectivityDevice WHERE DeviceName  = ?");
			Enumeration enumerator = senderAddresses.elements();
			while (enumerator.hasMoreElements()) {
				String nextAddress = (String) enumerator.nextElement();
				readRoutingData(psConnDevice, nextAddress);
			}
		} catch (java.sql.SQLException sqle) {
			throw new DatabaseReceptacleException(
					"SQL exception occurred in method openDBConnection", sqle);
		} finally {
			closeStmt(psConnDevice);
			returnConnection(conSession);
		}
	}

	private void closeStmt(java.sql.Statement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (java.sql.SQLException e) {
			return;
		}
	}

	private void closeRs(java.sql.ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (java.sql.SQLException e) {
			return;
		}
	}

	private String readClob(java.sql.Clob clob) throws ReceptacleException {
		java.io.BufferedReader clobReader;
		int charsRead = 0;
		// Copies the whole character stream in chunks of up to 4096 characters; a read failure
		// becomes DatabaseReceptacleException.
		char[] buffer = new char[4096];
		StringBuffer fieldValue = new StringBuffer();
		try {
			clobReader = new java.io.BufferedReader(clob.getCharacterStream());
			try {
				while ((charsRead = clobReader.read(buffer)) != -1)
					fieldValue.append(buffer, 0, charsRead);
			} catch (java.io.IOException ioe) {
				throw new DatabaseReceptacleException(
						"IOException converting clob to string", ioe);
			}
		} catch (java.sql.SQLException sqle) {
			throw new ReceptacleException(
					"SQLException converting clob to string", sqle);
		}
		logger.debug("readClob(): about to return data from Clob: "
				+ fieldValue.toString());
		return fieldValue.toString();
	}

	private void readConnectivityData(PreparedStatement psConnDevice,
			DeviceData deviceData) throws CommunicationException {
		java.sql.ResultSet rs = null;
		org.w3c.dom.Document doc = null;
		try {
			// Only the first matching ConnectivityDevice row is used; when there is none the error
			// is logged and deviceConfig stays empty, so readRoutingData reports the configuration
			// as not found.
			psConnDevice.setString(1, deviceData.deviceName);
			rs = psConnDevice.executeQuery();
			if (rs.next()) {
				deviceData.deviceType = rs.getString("DeviceType").trim();
				// CAS devices have no node XML, so only their type is kept and deviceConfig stays
				// empty.
				if (deviceData.deviceType.equalsIgnoreCase(CASMF)) {
					return;
				} else {
					java.sql.Clob newClob = rs.getClob("NodeXml");
					deviceData.deviceConfig = readClob(newClob);
					// An empty NodeXml skips namespacing; readRoutingData then treats the device
					// as lacking configuration unless its type is CAS.
					if (deviceData.deviceConfig
							.equalsIgnoreCase("")) {
						return;
					}
					namespaceConnectivityDevice(deviceData);
				}
			} else {
				logger.error("No records found for connectivity device "
						+ deviceData.deviceName + " from ConnectivityDevice table");
			}
		} catch (XMLException e) {
			logger
					.error(
							"Unable to create a dom document from the device configuration "
									+ deviceData.deviceName, e);
			throw new ReceptacleException(
					"Unable to create a dom document from the device configuration "
							+ deviceData.deviceName, e);
		} catch (java.sql.SQLException sqle) {
			throw new DatabaseReceptacleException(
					"MmdaPlusReceptacle: SQL exception occurred in method readConnectivityData",
					sqle);
		} finally {
			try {
				rs.close();

			} catch (java.sql.SQLException sqle) {
				logger
						.error(
								"MmdaPlusReceptacle.readConnectivityData(): SQL exception occurred trying to close resultset",
								sqle);
			}
		}
	}

	private void namespaceConnectivityDevice(DeviceData deviceData) throws XMLException {
		Document doc = null;
		org.w3c.dom.Node domNode = null;
		NodeList xmlDocNodeList = null;
		org.w3c.dom.Node filterNode = null;
		org.w3c.dom.Node filterRefNode = null;
		org.w3c.dom.Node receptacleParamNode = null;
		String currentNodeName = null;
		// Prefixes the node name, every Filter name and every FilterRef Name and Filter attribute
		// with the package, so that references still point at the renamed filters in the
		// repository cache.
		doc = xmlUtils.createDocument(deviceData.deviceConfig);
		if (doc.getDocumentElement().hasAttributes()) {
			domNode = doc.getDocumentElement().getAttributes().getNamedItem(
					"Package");
			if (domNode != null) {
				deviceData.packageName = domNode.getNodeValue();
			}
			domNode = doc.getDocumentElement().getAttributes().getNamedItem("Name");
			if (domNode == null) {
				logger
						.error("The device configuration "
								+ deviceData.deviceName
								+ " must include a name attribute in the node element");
				return;
			}
			currentNodeName = domNode.getNodeValue();
			// Example: Package pkg and Name Dev1 give pkg.Dev1, stored as deviceNodeName; without
			// a Package attribute the prefix is an empty string and the name begins with a dot.
			domNode.setNodeValue(deviceData.packageName + "."
					+ currentNodeName);
			deviceData.deviceNodeName = domNode.getNodeValue();
			domNode = doc.getDocumentElement()
					.getAttributes().getNamedItem("System");
			if (domNode == null) {
				// A node element without a System attribute is given System SWIFT.
				doc.getDocumentElement().setAttribute("System", "SWIFT");
			}
		}

		xmlDocNodeList = doc.getElementsByTagName("Filter");
		for (int j = 0; j < xmlDocNodeList.getLength(); j++) {
			filterNode = xmlDocNodeList.item(j);
			if (filterNode.hasAttributes()) {
				String filterName = filterNode.getAttributes().getNamedItem(
						"Name").getNodeValue();
				filterNode.getAttributes()
						.getNamedItem("Name").setNodeValue(
								deviceData.packageName + "." + filterName);
			}
		}
		xmlDocNodeList = null;
		xmlDocNodeList = doc.getElementsByTagName("FilterRef");
		for (int j = 0; j < xmlDocNodeList.getLength(); j++) {
			filterRefNode = xmlDocNodeList.item(j);
			if (filterRefNode.hasAttributes()) {
				String filterRefName = filterRefNode.getAttributes()
						.getNamedItem("Name").getNodeValue();
				filterRefNode.getAttributes()
						.getNamedItem("Name").setNodeValue(
								deviceData.packageName + "." + filterRefName);
				String filterName = filterRefNode.getAttributes()
						.getNamedItem("Filter").getNodeValue();
				filterRefNode.getAttributes()
						.getNamedItem("Filter").setNodeValue(
								deviceData.packageName + "." + filterName);
			}
		}
		xmlDocNodeList = null;
		// The modified DOM is written back as the configuration string that identifyDeviceType,
		// extractReceptacleProperties and the cache steps read.
		deviceData.deviceConfig = xmlUtils.xmlDocToXmlString(doc);
	}

	private MessageData readNextMsgData() throws CommunicationException {
		java.sql.ResultSet rs = null;
		String myKey = null;
		String messageID = null;
		String messageSequenceID = null;
		MMDAKey mmdaKey = null;
		MessageData messageData = new MessageData();
		java.sql.Connection depthConn = null;
		try {
			depthConn = getConnection();
			// The address clause from setWhereClause restricts senders, and ordering by
			// SYSTEMARRIVALTIME makes the first row the oldest pending message.
			String querySQL = "SELECT MESSAGEID, SENDERADDRESS, DESTINATIONADDRESS, INTERNALMESSAGETYPE, MESSAGESEQUENCEID FROM MESSAGES "
						+ "WHERE INTRANSIT IS NULL AND QUEUE = '" + queueName + "'"
						+ addressWhereClause + " ORDER BY SYSTEMARRIVALTIME";
			logger.debug("readNextMsgData()"+querySQL);
			java.sql.Statement statement = null;

			statement = depthConn.createStatement();
			// Only one row is needed, so the driver is asked for at most one; a query timeout of 0
			// means no limit under JDBC.
			statement.setMaxRows(1);
			statement.setQueryTimeout(0);
			rs = statement.executeQuery(querySQL);
			if (rs.next()) {
				messageID = rs.getString(1);
				messageData.sender = rs.getString(2);
				messageData.destination = rs.getString(3);
				messageData.msgType = rs.getString(4);
				messageSequenceID = rs.getString(5);
				// MESSAGEID and MESSAGESEQUENCEID must be numeric text, as they are parsed to
				// longs to build the key passed to getMessageFromNode.
				mmdaKey = new MMDAKey(Long.parseLong(messageID), Long.parseLong(messageSequenceID));
				messageData.key = mmdaKey.toString();
				logger.info("Record found with sender address  " + messageData.sender + "  and key  "
						+ messageData.key);
			} else {
				// No matching row returns null, which getMessage passes on to its caller.
				messageData = null;
				logger.debug("No records found using where clause '"
						+ addressWhereClause + "' for " + nodeName);
			}
		} catch (java.sql.SQLException sqle) {
			throw new DatabaseReceptacleException(
					"MmdaPlusReceptacle: SQL exception occurred in method readNextMsgData",
					sqle);
		} finally {
			try {
				rs.close();
				returnConnection(depthConn);
			} catch (java.sql.SQLException sqle) {
				logger
						.error(
								"MmdaPlusReceptacle.readRoutingData(): SQL exception occurred trying to close resultset",
								sqle);
			}
		}
		return messageData;
	}

	private void readRoutingData(PreparedStatement psConnDevice, String address)
			throws CommunicationException {
		// Builds the DeviceData for one sender address from its routing row: the Send direction
		// uses the sending device and any other direction the receiving device, whose name selects
		// a ConnectivityDevice row.
		DeviceData deviceData = new DeviceData();
		deviceData.address = address;
		if (routingDataCol.containsKey(address)) {
			RoutingData hostRoutingData = (RoutingData) routingDataCol
					.get(address);
			if (direction.equalsIgnoreCase(SEND)) {
				deviceData.deviceName = hostRoutingData.sendingDevice;
			} else {
				// must be a receiver
				deviceData.deviceName = hostRoutingData.receivingDevice;
			}
			boolean configDataFound = false;
			if (deviceData.deviceName != null
					&& deviceData.deviceName.length() != 0) {
				logger.debug("device name   = " + deviceData.deviceName);
				readConnectivityData(psConnDevice, deviceData);
				logger.debug("device type   = " + deviceData.deviceType);
				if (deviceData.deviceConfig != null
						&& deviceData.deviceConfig.length() != 0) {
					// The type parsed from the configuration replaces the DeviceType column value
					// stored by readConnectivityData.
					deviceData.deviceType = identifyDeviceType(deviceData.deviceConfig);
					deviceData.properties = extractReceptacleProperties(deviceData.deviceConfig);
					deviceData.deviceKey = extractKey(deviceData.properties,
							deviceData.deviceType, deviceData.deviceName);
					configDataFound = true;
					if (deviceData.deviceKey.length() == 0) {
						deviceData.deviceKey = deviceData.deviceName;
					}
					// The first DeviceData stored for an address is kept; a later one for the same
					// address is dropped.
					if (!deviceDataCol.containsKey(deviceData.address)) {
						logger.debug("Adding device data...");
						logger.debug("address       = " + deviceData.address);
						logger.debug("device type   = "
								+ deviceData.deviceType);
						logger.debug("device config = "
								+ deviceData.deviceConfig);
						logger.debug("device name   = "
								+ deviceData.deviceName);
						logger.debug("device node name   = "
								+ deviceData.deviceNodeName);
						logger.debug("device key    = "
								+ deviceData.deviceKey);
						deviceDataCol.put(deviceData.address, deviceData);
						logger.debug("Device data added.");

					}
				} else {
					// A CAS device has no configuration and is stored with its database type,
					// empty node name and empty key.
					if (deviceData.deviceType.equalsIgnoreCase(CAS)) {
						logger.debug("Adding device data...");
						logger.debug("address       = " + deviceData.address);
						logger.debug("device type   = "
								+ deviceData.deviceType);
						logger.debug("device config = NONE");
						logger.debug("device name   = "
								+ deviceData.deviceName);
						logger.debug("device node name   = NONE");
						logger.debug("device key    = NONE");
						deviceDataCol.put(deviceData.address, deviceData);
						logger.debug("Device data added.");
						configDataFound = true;
					}
				}
			}
			if (!configDataFound) {
				logger.warn("device configuration not found for "
						+ deviceData.address + " to " + direction + " data");
			}
		} else {
			// Every address in senderAddresses came from the routing table, so a missing routing
			// row stops open().
			throw new ReceptacleException("No records found for SWIFT Address "
					+ address + " from " + routingTable + " table");
		}
	}

	private int receiversDepth(java.sql.Connection depthConn)
			throws CommunicationException {
		try {
			int depth = 0;
			// Sums the depth of each device node; CAS devices add 0 through their empty node name,
			// and any lookup failure aborts the whole count.
			Enumeration enumerator = deviceDataCol.elements();
			while (enumerator.hasMoreElements()) {
				DeviceData deviceData = (DeviceData) enumerator.nextElement();
				if (logger.isDebugEnabled()){
					logger.debug("Getting depth for '"+deviceData.address+"' on (device) '"+deviceData.deviceName+"' from node '"+deviceData.deviceNodeName+"'");
				}
				depth = depth + getDetpthForDevice(deviceData.deviceNodeName);
			}
			return depth;
		} catch (ReceptacleException re) {
			logger.error("ReceptacleException: Unable to retreive receivers depths.", re);
			throw new CommunicationException("Unable to retreive receivers depths.", re);
		}
	}

	/**
	 * Drops the ninth character, the LT code: ABCDEFGHAXXX gives ABCDEFGHXXX and ABCDEFGHA gives
	 * ABCDEFGH; other lengths are returned unchanged.
	 */
	private String removeLTCode(String fullAddress) {
		String address = fullAddress;
		if (fullAddress.length() == 12) {
			address = fullAddress.substring(0, 8) + fullAddress.substring(9);
		} else if (fullAddress.length() == 9) {
			address = fullAddress.substring(0, 8);
		}
		return address;
	}

	private boolean routeInternally(String senderAddress,
			String destinationAddress, String msgType)
			throws CommunicationException {
		boolean canBeRoutedInternally = false;
		// Both parties need a non-zero value; P messages then need neither value to be 3, and
		// other types need neither to be 2. Example: destination 1 and sender 2 route a P message
		// internally, but not a message of type N.
		int destValue = routingValue(destinationAddress, false);
		int sendValue = routingValue(senderAddress, true);
		if (destValue > IMR_NoMessages && sendValue > IMR_NoMessages) {
			if (isValueBearing(msgType)) {
				if (destValue != IMR_NonValueBearingMessages
						&& sendValue != IMR_NonValueBearingMessages) {
					canBeRoutedInternally = true;
				}
			} else {
				if (destValue != IMR_ValueBearingMessages
						&& sendValue != IMR_ValueBearingMessages) {
					canBeRoutedInternally = true;
				}
			}
		}
		return canBeRoutedInternally;
	}

	private int routingValue(String address, boolean sender)
			throws CommunicationException {
		// The routing entry is created or aliased first, so an address never seen before reads as
		// 0.
		checkRoutingValues(address);
		if (!routingDataCol.containsKey(address)) {
			return 0;
		} else {
			RoutingData routingData = (RoutingData) routingDataCol.get(address);
			if (sender) {
				return routingData.sourceValue;
			} else {
				return routingData.targetValue;
			}
		}
	}

	private int sendersDepth(java.sql.Connection depthConn)
			throws CommunicationException {
		java.sql.ResultSet rs = null;
		java.sql.Statement statement = null;
		// Stays -1 if the count query returns no row.
		int depth = -1;
		int i = 1;
		String querySQL = "";
		try {
			// up to three attempts before giving up
			while (i <= 3) {
				try {
					statement = depthConn.createStatement();
					statement.setMaxRows(1);
					statement.setQueryTimeout(0);
					querySQL = "SELECT COUNT(MESSAGEID) FROM MESSAGES "
							+ "WHERE INTRANSIT IS NULL AND QUEUE = '" + queueName
							+ "'" + addressWhereClause;
					logger.debug("SQL query for " + nodeName + " is " + querySQL);
					rs = statement.executeQuery(querySQL);
					if (rs.next()) {
						depth = rs.getInt(1);
					}
					i = 4;
				} catch (SQLException e) {
					// If the result set already exists, the query had run, so the failure is
					// raised at once with the connection, statement and result set described,
					// without a retry.
					if (depthConn != null && statement != null && rs != null) {
						i = 4;
						throw new DatabaseReceptacleException(
								"MmdaVerifierReceptacle.depth: "+ "conn : "
								+ depthConn.toString() + "\n" + "              statement : "
								+ statement.toString() + "\n" + "               nodeName : "
								+ nodeName + "\n" + "                     rs : "
								+ rs.toString(), e);
					} else if (i < 3) {
						// Attempts 1 and 2 wait a second before trying again; an interrupted wait
						// stops the retries with an exception.
						try {
							java.lang.Thread.currentThread();
							java.lang.Thread.sleep(1000);
						} catch (java.lang.InterruptedException thread) {
							logger.info("Communication was interrupted.  "
									+ "Number of communication attempts (" + i
									+ ")");
							i = 4;
							throw new DatabaseReceptacleException(
									"Failed to return Sender's depth, using query "
											+ querySQL, e);
						}
						logger
								.info("Attempted to communicate. Number of times ("
										+ i + ")");
						i++;
					} else {
						throw new DatabaseReceptacleException(
								"Failed to return Sender's depth, using query "
										+ querySQL, e);

					}
				}
			}
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
			}
		}
		logger.debug("Returning depth of " + depth + " for " + nodeName);
		return depth;
	}

	/**
	 * Builds a clause ANDed onto the message queries, one alternative per sender address that has
	 * device data, joined by OR. An 11-character ABCDEFGHXXX gives SENDERADDRESS LIKE ABCDEFGH%
	 * AND LIKE %XXX, which matches any LT code; a 12-character address must match exactly.
	 */
	private void setWhereClause() {
		addressWhereClause = " AND (";
		boolean addOrToStmt = false;
		String bicCode;
		String branchCode;
		Enumeration enumerator = senderAddresses.elements();
		while (enumerator.hasMoreElements()) {
			String nextAddress = (String) enumerator.nextElement();
			if (deviceDataCol.containsKey(nextAddress)) {
				if (addOrToStmt) {
					addressWhereClause = addressWhereClause + "OR";
				}
				bicCode = nextAddress.substring(0, 8);
				branchCode = "XXX";
				// Addresses shorter than 11 characters keep branch XXX; an 11-character address
				// uses its own last three characters as the branch.
				if (nextAddress.length() < 12) {
					if (nextAddress.length() == 11) {
						branchCode = nextAddress.substring(8);
					}
					addressWhereClause = addressWhereClause
							+ " (SENDERADDRESS LIKE '" + bicCode + "%'"
							+ " AND SENDERADDRESS LIKE '%" + branchCode
							+ "') ";
				}
				if (nextAddress.length() == 12) {
					addressWhereClause = addressWhereClause
							+ " SENDERADDRESS = '" + nextAddress + "' ";
				}
				addOrToStmt = true;
			}
		}
		addressWhereClause = addressWhereClause + ")";
		logger.debug("Where clause for " + nodeName + " is "
				+ addressWhereClause);
	}

	private void storeDeviceKeyData(String sessionID, String deviceType,
			String deviceNodeName) {
		// Stores a polling record under keyName plus the current keyCounter and then increments
		// the counter, unless an existing map key equals sessionID when compared ignoring case.
		boolean found = false;
		DeviceKeyData keyData = null;
		String deviceKey = null;
		Enumeration enumerator = deviceKeys.keys();
		while (enumerator.hasMoreElements()) {
			deviceKey = (String) enumerator.nextElement();
			if (deviceKey.equalsIgnoreCase(sessionID)) {
				found = true;
			}
		}
		if (!found) {
			keyData = new DeviceKeyData();
			keyData.deviceKey = sessionID;
			keyData.deviceType = deviceType;
			keyData.deviceNodeName = deviceNodeName;
			deviceKeys.put(keyName + keyCounter, keyData);
			keyCounter++;
		}
	}

	/**
	 * Reads the next value of the SEQ_MESSAGES database sequence through a SELECT on DUAL; the
	 * value is read as an int and widened to long, and an empty result raises ReceptacleException.
	 */
	private long getIdFromSequence() throws CommunicationException {
		long key = 0;
		java.sql.Connection conSession = null;
		java.sql.Statement stmt = null;
		java.sql.ResultSet rs = null;
		try {
			conSession = getConnection();
			stmt = conSession.createStatement();
			rs = stmt.executeQuery("SELECT SEQ_MESSAGES.NEXTVAL FROM DUAL");
			if (!rs.next()) {
				throw new ReceptacleException(
						"Failed to generate new key from sequence SEQ_MESSAGES");
			} else {
				key = rs.getInt(1);
			}
		} catch (java.sql.SQLException sqle) {
			throw new ReceptacleException(
					"SQL exception encountered getting key from sequence SEQ_MESSAGES",
					sqle);
		} finally {
			try {
				rs.close();
				stmt.close();

				returnConnection(conSession);
			} catch (java.sql.SQLException sqle) {
				logger
						.error(
								"MmdaPlusReceptacle.getIdFromSequence(): SQL exception occurred trying to close resultset",
								sqle);
			}
		}
		return key;
	}

	private void transmitMessage(Message msg, boolean routingInternally)
			throws ReceptacleException {
		TXNode txNode = null;
		try {
			// For internal routing the outgoing message first receives the incoming copy's key,
			// then is transmitted on queueName; the copy is built from it, given the new id and
			// key, pointed back at the outgoing key and transmitted on incomingQueueName.
			long incomingMsgID = 0;
			// Each incoming copy gets a fresh message id from SEQ_MESSAGES and sequence number 1.
			long incomingSeqID = 1;
			MMDAKey incomingMsgKey = null;
			String outgoingMsgKey = "";
			txNode = LookupUtil.getInstance().getTXNode(repositoryName);
			if (routingInternally) {
				// create new key for incoming msg
				java.sql.Connection connection = null;
				try {
					connection = getConnection();
					incomingMsgID = getReaderWriter().getIdFromSequence(
							connection, "SEQ_MESSAGES");
				} finally {
					if (connection != null) {
						returnConnection(connection);
					}
				}
				incomingMsgKey = new MMDAKey(incomingMsgID, incomingSeqID);
				outgoingMsgKey = msg.getKey();
				// Set before the serialisation below, so the logged text and the converted
				// incoming copy both carry the reference to the incoming key.
				msg.setField("InternalReference", incomingMsgKey.toString());
			}
			logger.debug("Transmitting message...");
			MessageTransformer messageTransformer = new MessageTransformerImpl(
					msgTransformerProps);
			// The serialised text is only logged; the message object itself is what is
			// transmitted.
			String msgText = messageTransformer
					.serialise(msg);
			logger.debug("SWIFT message reference: " + msg.getKey()
					+ "\nText:\n" + msgText);
			txNode.transmitMessage(queueName, (MessageImpl) msg);
			logger.debug("Message Transmitted from " + queueName);
			if (routingInternally) {
				logger.info("Routing message internally...");
				// The copy is built from the outgoing message after it was transmitted, then its
				// MessageID, key and InternalReference are overwritten for the incoming side.
				Message incomingMsg = convertOutToIn(msg);
				incomingMsg.setField("MessageID", incomingMsgKey.getID());
				incomingMsg.setKey(incomingMsgKey.toString());
				incomingMsg.setField("InternalReference", outgoingMsgKey);
				txNode.transmitMessage(incomingQueueName, (MessageImpl) incomingMsg);
				logger.info("Message Routed internally from " + incomingQueueName);
			}
		} catch (NodeException ne) {
			logger.error("Failed to lookup node bean for repository "
					+ repositoryName, ne);
			throw new ReceptacleException(
					"Failed to lookup node bean for repository "
							+ repositoryName, ne);
		} catch (RepositoryCacheException rce) {
			logger.error("Failed to lookup node bean for repository "
					+ repositoryName, rce);
			throw new ReceptacleException(
					"Failed to lookup node bean for repository "
							+ repositoryName, rce);
		} catch (RemoteException re) {
			logger.error("Failed to transit message", re);
			throw new ReceptacleException("Failed to transit message", re);
		} catch (TransactionalException te) {
			logger.error("Failed to transit message", te);
			throw new ReceptacleException("Failed to transit message", te);
		} finally {
			if (txNode != null) {
				try {
					// The node bean is returned to its pool after both transmissions, also when
					// either one fails.
					txNode.remove();
				} catch (Exception e) {
					logger.error("Unable to return node bean to the pool", e);
				}
			}
		}
	}

	private void updateKeyMarker() {
		// With keyCounter 3 the marker runs 0, 1, 2 and back to 0; with no devices registered it
		// stays 0.
		keyMarker++;
		if (keyMarker >= keyCounter) {
			keyMarker = 0;
		}
	}
}
