package com.oblatro.meridian.runtime.common.fileact;

import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.SimpleValue;

import x0.x2.swiftSaaXsdSaa.AddressFullName;
import x0.x2.swiftSaaXsdSaa.AddressInfo;
import x0.x2.swiftSaaXsdSaa.DataPDU;
import x0.x2.swiftSaaXsdSaa.DataPDUDocument;
import x0.x2.swiftSaaXsdSaa.Header;
import x0.x2.swiftSaaXsdSaa.Message;
import x0.x2.swiftSaaXsdSaa.NetworkInfo;
import x0.x2.swiftSaaXsdSaa.SWIFTNetNetworkInfo;
import x0.x2.swiftSaaXsdSaa.SwAny;

/**
 * Creates DataPDUs per request.
 * 
 */
public class DataPduCreator extends DataPduHandler {

	static final String SW_COMPRESSION_PREFIX = "SwCompression=";

	private static final String PDU_REVISION_LEVEL = "2.0.3";

	private static final Logger logger = Logger.getLogger(DataPduCreator.class);

	/**
	 * The articulated message format to set in DataPDU.
	 */
	static final String MESSAGE_FORMAT = "File";

	/**
	 * The filename of the file to send.
	 */
	private String fileName;

	/**
	 * Convenience constructor.
	 * 
	 * @param profile
	 *            the associated Service Profile
	 * @param transfers
	 *            the TransferMap
	 * @param transferId
	 *            the transfer id, or -1 when none is provided
	 * @param fileName
	 *            the filename which the DataPDU will wrap around
	 */
	protected DataPduCreator(ServiceProfileMap.ServiceProfile profile,
			TransferMap transfers, long transferId, String fileName) {
		super(transfers);
		this.profile = profile;
		this.fileName = fileName;
		this.transferId = transferId;
		// Fixed to Message so that complete() updates this transfer and the audit entry is
		// labelled "FileTransfer".
		this.type = DataPduType.Message;
	}

	/**
	 * Creates the xml content for the DataPDU wrapper element.
	 * 
	 * @return XmlMessageImpl the wrapper with inner DataPDU content.
	 * @throws FileActException
	 *             throws exception if unable to create the document xml for
	 *             whatever reason.
	 */
	public XmlMessageImpl createDataPduWithMessageElement()
			throws FileActException {
		DataPDUDocument doc = DataPDUDocument.Factory.newInstance();
		DataPDU pdu = doc.addNewDataPDU();
		pdu.setRevision(PDU_REVISION_LEVEL);
		Header header = pdu.addNewHeader();

		Message pduMessage = header.addNewMessage();

		pduMessage.setMessageIdentifier(profile.getRequestType());
		pduMessage.setFormat(MESSAGE_FORMAT);

		AddressInfo senderAddress = pduMessage.addNewSender();
		senderAddress.setDN(profile.getTransferProfilePrincipalDn());
		AddressFullName senderFullName = senderAddress.addNewFullName();
		senderFullName.setX1(profile.getTransProfilePrincipalDnAlias());

		AddressInfo receiverAddress = pduMessage.addNewReceiver();
		receiverAddress.setDN(profile.getDestinationDn());
		AddressFullName receiverFullName = receiverAddress.addNewFullName();
		receiverFullName.setX1(profile.getDestinationDnAlias());

		NetworkInfo netInfo = pduMessage.addNewNetworkInfo();

		netInfo.setService(profile.getServiceName());

		SWIFTNetNetworkInfo swiftNetInfo = netInfo.addNewSWIFTNetNetworkInfo();
		swiftNetInfo.setRequestType(profile.getRequestType());
		// For example, a compression long name of "Zip" gives "SwCompression=Zip".
		swiftNetInfo.setFileInfo(SW_COMPRESSION_PREFIX
				+ profile.getFileCompressionLongName());

		SwAny body = pdu.addNewBody();
		((SimpleValue) body).setStringValue(fileName);
		pduMessage.setFileLogicalName(fileName);

		this.message = new XmlMessageImpl();
		message.setMessageName(DataPduHandler.PDU_MESSAGE_NAME);
		message.setXmlDocument(doc);

		// The transfer must be created before its id is read on the next line; when no id was
		// given, the TransferMap assigns one in createTransfer.
		createTransfer(pduMessage);

		String transferIdStr = String.valueOf(transfer.getTransferId());
		pduMessage.setSenderReference(transferIdStr);

		pduMessage.addNewInterfaceInfo().setUserReference(
				profile.getTransferProfileName() + "_" + transferIdStr);
		// Runs last so the audit copy holds the sender and user references set just above.
		writeTransfer(doc);

		return this.message;
	}

	/**
	 * {@inheritDoc} Not supported for DataPduCreator
	 * 
	 * @throws UnsupportedOperationException
	 *             , use createDataPduWithMessageElement.
	 */
	@Override
	public DataPduWrapper handle() throws FileActException {
		// A creator only builds outgoing PDUs; use createDataPduWithMessageElement instead.
		throw new UnsupportedOperationException(
				"The handle method is not supported on the "
						+ this.getClass().getName() + " class.");
	}

}
