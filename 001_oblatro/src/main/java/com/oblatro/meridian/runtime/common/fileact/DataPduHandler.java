package com.oblatro.meridian.runtime.common.fileact;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.PrimitiveWriter;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.shared.MeridianRuntimeException;
import com.oblatro.meridian.userapi.XmlMessage;

import java.util.Date;
import java.util.HashMap;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

import x0.x2.swiftSaaXsdSaa.DataPDUDocument;
import x0.x2.swiftSaaXsdSaa.Header;
import x0.x2.swiftSaaXsdSaa.Message;

/**
 * Base class for handlers of DataPDU messages, which record the transfers
 * they describe.
 * 
 */
public abstract class DataPduHandler extends PrimitiveWriter {

	/**
	 * Accessor for the class' logger
	 * 
	 */
	static final Logger logger = LoggerFactory.getLogger(DataPduHandler.class);;

	/**
	 * The name which will be saved to the transfer.
	 */
	protected static final String PDU_MESSAGE_NAME = "DataPDU";

	/**
	 * The value of the TransferId if no id is provided at construction time.
	 */
	protected static final int NO_TRANSFER_ID_PROVIDED = -1;

	/**
	 * The prefix suggested for the SWIFT namespace when saving the xml.
	 */
	private static final String SWIFT_NS_PREFIX = "Saa";

	/**
	 * Describes the type of PDU with which the Handler will deal.
	 */
	DataPduType type;

	/**
	 * Points to the inner message.
	 */
	XmlMessageImpl message;

	/**
	 * Points to the TransferMap.
	 */
	TransferMap transfers;

	/**
	 * Points to the transfer.
	 */
	TransferMap.Transfer transfer;

	/**
	 * Points to the current profile.
	 */
	ServiceProfileMap.ServiceProfile profile;

	/**
	 * The transfer id.
	 */
	protected long transferId;

	/**
	 * The File Processor Service.
	 */
	protected FileProcessorService fps;

	/**
	 * Represents the type of DataPDU, as defined by the message element of the
	 * pdu.
	 * 
	 * 
	 */
	public enum DataPduType {
		/**
		 * Standard field named TransmissionReport.
		 * 
		 */
		TransmissionReport {
			public DataPduHandler getHandler(XmlMessageImpl msg,
					TransferMap transferMap,
					ServiceProfileMap.ServiceProfile profile,
					FileProcessorService fps) {
				return new TransmissionReportRecorder(msg, transferMap);
			}
		},

		/**
		 * Standard field named Message.
		 * 
		 */
		Message {
			public DataPduHandler getHandler(XmlMessageImpl msg,
					TransferMap transferMap,
					ServiceProfileMap.ServiceProfile profile,
					FileProcessorService fps) {
				return new MessageRecorder(msg, transferMap, profile, fps);
			}

			public String getMeaningfulName() {
				return "FileTransfer";
			}
		},

		/**
		 * Standard field named MessageStatus.
		 * 
		 */
		MessageStatus {
			public DataPduHandler getHandler(XmlMessageImpl msg,
					TransferMap transferMap,
					ServiceProfileMap.ServiceProfile profile,
					FileProcessorService fps) {
				return new MessageStatusRecorder(msg, transferMap);
			}
		},

		/**
		 * Standard field named DeliveryReport.
		 * 
		 */
		DeliveryReport {
			public DataPduHandler getHandler(XmlMessageImpl msg,
					TransferMap transferMap,
					ServiceProfileMap.ServiceProfile profile,
					FileProcessorService fps) {
				return new DeliveryReportRecorder(msg, transferMap);
			}
		},

		/**
		 * Standard field named DeliveryNotification.
		 * 
		 */
		DeliveryNotification {
			public DataPduHandler getHandler(XmlMessageImpl msg,
					TransferMap transferMap,
					ServiceProfileMap.ServiceProfile profile,
					FileProcessorService fps) {
				return new DeliveryNotificationRecorder(msg, transferMap);
			}
		},

		/**
		 * Standard field named HistoryReport; it is discarded.
		 * 
		 */
		HistoryReport {
			public DataPduHandler getHandler(XmlMessageImpl msg,
					TransferMap transferMap,
					ServiceProfileMap.ServiceProfile profile,
					FileProcessorService fps) {
				return new HistoryReportDiscarder(msg, transferMap);
			}
		},

		/**
		 * Standard field named SessionStatus; it is discarded.
		 * 
		 */
		SessionStatus {
			public DataPduHandler getHandler(XmlMessageImpl msg,
					TransferMap transferMap,
					ServiceProfileMap.ServiceProfile profile,
					FileProcessorService fps) {
				return new SessionStatusDiscarder(msg, transferMap);
			}

		};

		/**
		 * Returns the appropriate <code>DataPduHandler</code> class.
		 * 
		 * @param msg
		 *            the xml document in question
		 * @param transferMap
		 *            the TransferMap
		 * @param profile
		 *            current profile
		 * @param fps
		 *            the File Processor Service
		 * @return DataPduHandler
		 */
		public abstract DataPduHandler getHandler(XmlMessageImpl msg,
				TransferMap transferMap,
				ServiceProfileMap.ServiceProfile profile,
				FileProcessorService fps);

		/**
		 * Translates the Enum name to user-friendly.
		 * <p>
		 * returns the name() of the enum, unless otherwise overridden.
		 * 
		 * @return String, the meaningful name.
		 */
		public String getMeaningfulName() {
			// Only Message overrides this, so its audit label is "FileTransfer"; every other type
			// uses its constant name.
			return name();
		}
	}

	/**
	 * 
	 * @param message
	 *            the xml document in question
	 * @param transferMap
	 *            the TransferMap
	 * @param profile
	 *            current profile
	 * @param fps
	 *            the File Processor Service
	 * @return DataPduHandler
	 * 
	 */
	public static DataPduHandler newInstance(final XmlMessageImpl message,
			TransferMap transferMap, ServiceProfileMap.ServiceProfile profile,
			FileProcessorService fps) {

		DataPduHandler handler = null;

		String firstChild = extractFirstChildFromPdu(message);
		// valueOf throws IllegalArgumentException when the first header child does not match a
		// DataPduType constant exactly, and also when the header has no element child and the name
		// comes back empty.
		DataPduType type = DataPduType.valueOf(firstChild);
		handler = type.getHandler(message, transferMap, profile, fps);

		return handler;
	}

	/**
	 * Returns the DataPduCreator object.
	 * 
	 * @param profile
	 *            the associated Service Profile
	 * @param transferMap
	 *            the TransferMap
	 * @param transferId
	 *            the transfer id, or -1 when none is provided
	 * @param fileName
	 *            the filename which the DataPDU will wrap around
	 * @return DataPduCreator
	 */
	public static DataPduCreator newInstance(
			ServiceProfileMap.ServiceProfile profile, TransferMap transferMap,
			long transferId, String fileName) {

		return new DataPduCreator(profile, transferMap, transferId, fileName);
	}

	/**
	 * Method returns the root element of the message received.
	 * 
	 * @param xmlMsg
	 *            xmlmessage to parse for the root element
	 * @return the root element name
	 */
	public static String getRootElementName(XmlMessage xmlMsg) {

		String rootElementName = xmlMsg.getMessageName();

		// Falls back to the message name when there is no document or it has no child node; a
		// first child that is not an element gives a null local name.
		if (xmlMsg.getXmlDocument() != null
				&& xmlMsg.getXmlDocument().getDomNode() != null
				&& xmlMsg.getXmlDocument().getDomNode().getFirstChild() != null) {
			rootElementName = xmlMsg.getXmlDocument().getDomNode()
					.getFirstChild().getLocalName();
		}

		return rootElementName;
	}

	/**
	 * Retrieves the the first actual element of a DataPDU document.
	 * 
	 * @param message
	 *            the message containing a DataPDU document
	 * @return the inner message type
	 */
	private static String extractFirstChildFromPdu(final XmlMessage message) {

		String localName = null;
		String rootElementName = getRootElementName(message);

		if (!Text.isBlank(rootElementName)
				&& rootElementName.equals(PDU_MESSAGE_NAME)) {

			DataPDUDocument pdu = (DataPDUDocument) message.getXmlDocument();
			Header header = pdu.getDataPDU().getHeader();
			Node dom = header.getDomNode();
			localName = getFirstChildName(dom);

		} else {
			// Any message whose root is not DataPDU is refused with an unchecked exception rather
			// than a FileActException.
			throw new MeridianRuntimeException(
					"Received a Message that is not of type " + PDU_MESSAGE_NAME
							+ ".  Actual type is " + rootElementName);
		}

		return localName;
	}

	private static String getFirstChildName(Node dom) {
		String localName = "";
		Node firstChild = dom.getFirstChild();

		// Text and whitespace nodes have no local name, so the search moves on through siblings
		// until it finds an element; an empty string means no element was found.
		if (firstChild != null) {
			if (firstChild.getLocalName() != null) {
				localName = firstChild.getLocalName().trim();
			} else {
				localName = getNextSiblingName(firstChild);
			}
		}

		return localName;
	}

	private static String getNextSiblingName(Node dom) {
		String localName = "";

		Node sibling = dom.getNextSibling();

		if (sibling != null) {
			if (sibling.getLocalName() != null) {
				localName = sibling.getLocalName().trim();
			} else {
				localName = getNextSiblingName(sibling);
			}
		}
		return localName;
	}

	/**
	 * PDU cannot be parsed in the default case; use a static method to extract
	 * field type from pdu first.
	 * <p>
	 * This is the protected version of construction which is utilized by
	 * implementing classes.
	 * 
	 * @param type
	 *            the specific type of PDU that is dealt with by the
	 *            implementing handler
	 * @param msg
	 *            the pdu containing document and therefore the associated
	 *            message
	 * @param transferMap
	 *            the TransferMap
	 */
	protected DataPduHandler(DataPduType type, XmlMessageImpl msg,
			TransferMap transferMap) {
		this(transferMap);
		this.type = type;
		this.message = msg;
	}

	/**
	 * Records the TransferMap.
	 * 
	 * @param transferMap
	 *            the TransferMap
	 */
	protected DataPduHandler(TransferMap transferMap) {
		this.transfers = transferMap;
	}

	/**
	 * Used to retrieve DataPduType after construction.
	 * 
	 * @return the PDU type
	 */
	public DataPduType getType() {

		return type;
	}

	/**
	 * Retrieves the xml content for which to determine the transferId.
	 * 
	 * @return <code>DataPduWrapper</code>, which contains the data containing
	 * 
	 * @throws FileActException
	 *             thrown when errors occur during parsing, unwrapping, or
	 *             writing of the file.
	 */
	public abstract DataPduWrapper handle() throws FileActException;

	/**
	 * Sets the TransferId based on the transferId String.
	 * 
	 * @param transferIdStr
	 *            the String which could be the transferId
	 * @return Transfer
	 */
	protected TransferMap.Transfer getTransferRecord(final String transferIdStr) {

		try {
			// When parsing fails, the exception is only logged and the earlier transferId is kept,
			// so the lookup below uses that previous value, possibly -1.
			this.transferId = Long.parseLong(transferIdStr);
		} catch (NumberFormatException e) {
			logger.error("Attempted to get a Transfer ID with a String which does not contain a number; expected a FileAct Transfer ID.  String value is "
					+ transferIdStr);
		}

		return transfers.getTransfer(this.transferId);
	}

	/**
	 * Updates the transfer and writes the xml text of the message document as
	 * an audit entry.
	 * <p>
	 * 
	 * @param obj
	 *            , the xmlobject containing the data to write to the transfer.
	 * @throws FileActException
	 */
	protected void writeTransfer(final XmlObject obj) throws FileActException {

		if (profile != null) {
			// With no profile the audit entry is written with primitive type "R".
			this.primitiveType = profile.getDirection();
		} else {
			this.primitiveType = "R";
		}

		transfer.update();
		// Must come before getXmlOptions below, which is read back to render the audit text.
		message.setXmlOptions(getSwiftNSOptions(obj));

		debug("The DataPDU should look something like the following:\n"
				+ obj.xmlText(getSwiftNSOptions(obj)));

		String xmlText = null;
		// before it is possible to call this method, setXmlOptions must be
		// called
		// to get the options. Otherwise, a NPE will occur.
		XmlOptions opts = message.getXmlOptions();
		xmlText = message.getXmlDocument().xmlText(opts);
		writeAudit(transfer, this.type.getMeaningfulName(), xmlText);
	}

	/**
	 * Sets the state of the transfer to completed, and records it.
	 * 
	 * @param fileSize
	 *            the size of the file that was written by the transfer.
	 */
	public void complete(long fileSize) {

		// Only the Message type marks a transfer as completed at 100 percent; for the other types
		// this call does nothing.
		if (this.type == DataPduType.Message) {
			transfer.setState(FileActConstants.TFR_STATE_COMPLETED);
			transfer.setPercentComplete((long) 100);
			transfer.setFilesize(fileSize);
			transfer.update();
		}
	}

	/**
	 * Creates the Transfer object and adds it to the map.
	 * 
	 * @param pduMsg
	 *            the message element of the DataPDU
	 */
	protected void createTransfer(final Message pduMsg) {

		// With a supplied id the transfer is keyed on that id and gets a new instance; with -1 the
		// TransferMap chooses the id.
		if (this.transferId != NO_TRANSFER_ID_PROVIDED) {
			this.transfer = transfers.newTransfer(this.transferId);
			transfer.createNewTransferInstance();
		} else {
			this.transfer = transfers.newTransfer();
		}

		this.transfer.setCreatedTime(new Date());
		// The profile is dereferenced on the line after next without a null check, so this method
		// needs a profile even though the direction check further down allows for null.
		this.transfer.setServiceProfile(profile);

		this.transfer.setLogicalFilename(pduMsg.getFileLogicalName());
		this.transfer.setPhysicalName(profile.getFileLocation());

		// For a direction of "R" the other party is the sender; in every other case, including no
		// profile, it is the receiver.
		if (this.profile != null && "R".equals(this.profile.getDirection())) {
			transfer.setResponderDN(pduMsg.getSender().getDN());
		} else {
			transfer.setResponderDN(pduMsg.getReceiver().getDN());
		}

		transfer.setState(FileActConstants.TFR_STATE_INITIAL);
		transfer.setStartTime(pduMsg.getNetworkInfo().getSWIFTNetNetworkInfo()
				.getSnFInputTime());
		// Sets the instance id to the value it already reads, leaving it as it was.
		transfer.setTransferInstanceId(transfer.getTransferInstanceId());

		transfer.setPercentComplete((long) 0);
		transfer.setTransferRef(pduMsg.getNetworkInfo()
				.getSWIFTNetNetworkInfo().getTransferRef());
	}

	/**
	 * Handles all operations for updating the state of the Transfer from the
	 * MessageStatus Recorders.
	 * <ol>
	 * <li>Checks the current state of the transfer against the new state.
	 * <li>This is so that if an old event with an old status reaches the
	 * process, it does not clobber an more advanced state, already in place (i.e
	 * a deliveryNotification message was received, setting the status to
	 * delivered, and then an intermediateStatus message is received on the same
	 * Transfer, indicating the status is 'received', this method will not allow
	 * the edit to occur)
	 * </ol>
	 * <p>
	 * 
	 * @param stateToUpdate
	 *            the value of the state obtained from the message-processing
	 *            event
	 */
	protected void updateTransferState(String stateToUpdate) {
		long newStatus = FileActConstants.getNumericStatusFromPduValue(stateToUpdate);
		long currentStatus = this.transfer.getState();

		// Statuses only move forward, so a stale report never overwrites a later state; an equal
		// status is written again.
		if (newStatus >= currentStatus) {
			transfer.setState(newStatus);
		} else {
			logger.warn("Current status of transfer '" + currentStatus
					+ "' is more advanced than the new status '" + newStatus);
		}
	}

	/**
	 * Builds XmlOptions that save the document's namespace with the SWIFT
	 * prefix, aggressively declared and pretty printed.
	 * 
	 * @param xobj
	 *            the xmlobject containing the domnode for which to get the
	 *            namespace from.
	 * @return XmlOptions to use when saving the document.
	 */
	protected XmlOptions getSwiftNSOptions(final XmlObject xobj) {

		XmlCursor cursor = xobj.newCursor();
		String ns = getNamespaceURI(cursor);
		// The cursor is released right after use so it does not stay attached to the document.
		cursor.dispose();

		HashMap<String, String> suggestedPrefixes = new HashMap<String, String>();
		suggestedPrefixes.put(ns, SWIFT_NS_PREFIX);

		XmlOptions options = new XmlOptions();
		options.setSaveSuggestedPrefixes(suggestedPrefixes);
		options.setSaveAggressiveNamespaces();
		options.setSavePrettyPrint();
		// Two-space indent for pretty-printed audit and debug output.
		options.setSavePrettyPrintIndent(2);
		return options;
	}

	/**
	 * Searches for the namespaceURI based on the XmlCursor's position in the
	 * document.
	 * 
	 * @param cursor
	 *            contains the current position for which to begin search.
	 * @return <code>String</code> containing the namespace of the first named
	 *         token found
	 */
	private String getNamespaceURI(XmlCursor cursor) {
		// Starts at the first content token; when it has no name, the search moves forward token
		// by token until it finds a named element or attribute.
		cursor.toFirstContentToken();
		String ns = "";
		if (cursor.getName() != null) {
			ns = cursor.getName().getNamespaceURI();
		} else {
			ns = getNextNamespaceURI(cursor);
		}
		return ns;
	}

	/**
	 * Searches for the namespaceURI from the next token onwards.
	 * 
	 * @param cursor
	 *            contains the current position for which to begin search.
	 * @return <code>String</code> containing the namespace of the next named
	 *         token found
	 */
	private String getNextNamespaceURI(XmlCursor cursor) {

		cursor.toNextToken();
		String ns = "";
		// The cursor is never null here, because toNextToken has already been called on it.
		if (cursor != null) {
			if (cursor.getName() != null) {
				ns = cursor.getName().getNamespaceURI();
			} else {
				ns = getNextNamespaceURI(cursor);
			}
		}
		return ns;
	}

	/**
	 * Logs a debug message prefixed with the class name.
	 * 
	 * @param s
	 *            the message to log.
	 */
	void debug(String s) {
		if (logger.isDebugEnabled()) {
			logger.debug(this.getClass().getName() + ": " + s);
		}
	}

	/**
	 * Sets the transfer.
	 * 
	 * @param t
	 *            the transfer
	 */
	void setTransfer(final TransferMap.Transfer t) {
		this.transfer = t;
	}

}
