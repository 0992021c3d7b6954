package com.oblatro.meridian.runtime.userPromptable.fileAct;

import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.util.io.MeridianIOException;
import com.oblatro.meridian.util.joiner.Step2Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

/**
 * This FAStep2Joiner class prepares outgoing STEP2 files i.e. it finds
 * messages in the message queue and collates them in a file according to the STEP2 specifications.
 * 
 */
public class FAStep2Joiner extends FAAbstractJoiner {

	/**
	 * Static, so every FAStep2Joiner instance in the JVM writes to the same log category.
	 */
	private static final Logger logger = Logger.getLogger(FAStep2Joiner.class
			.getName());

	public static final String _revision = "$Id: FAStep2Joiner.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";

	/**
	 * These bulk counters are fields, not locals in join(). They feed both the STEP2 header and
	 * the item count passed to writeSendFileCommand.
	 */
	private int numOfCT = 0;

	private int numOfPCR = 0;

	private int numOfRFR = 0;

	private int numOfROI = 0;

	private int numOfSR = 0;

	// separate value dates by comma
	private String[] valueDates;

	private String sendingInst = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.oblatro.meridian.runtime.userPromptable.fileAct.FAJoiner#init()
	 */
	public void init() throws FileActException {
		super.init();

		logger.debug("init(): Entering");

		String valueDateList = getProperty("valueDateList");

		// init() must run before join(). Otherwise valueDates is null and join() fails on its
		// first loop. The "valueDateList" property must be present for the split to work.
		valueDates = valueDateList.split(",");

		logger.debug("init(): Exiting");
	}

	public void join(FileActConnection faCnn) throws FileActException {
		logger.debug("join(): Entering.");
		logger.debug("join(): maxFileSize value in profile is " + maxFileSize
				+ "KB");

		int messageCount = 0;
		int fileRefSuffixCount = 0;
		double totalAmount = 0;

		StringBuffer fileBuffer = new StringBuffer();
		List messageIdsInThisFile = new ArrayList();
		String destinationFileName = null;

		TextMessage jmsMessage = null;
		String msgBuffer = null;
		ServiceProfileMap.ServiceProfile profileMap = fps.getProfileData(profileId);

		String fileReference;

		logger.debug("join(): about to get destinationFileName");

		// generate the destination file name and the file reference
		try {
			logger.debug("join(): destinationFileName: " + destinationFileName);
			// The destination name and STEP2 file reference are fixed before any message is read.
			// Every bulk id in this file is derived from this reference.
			destinationFileName = fps.getFileName(profileId, physicalFileName,
					faCnn);
			fileReference = Step2Utils.getFileReference(fps, profileId,
					physicalFileName, faCnn);
		} catch (IOException ioe) {
			throw new FileActException(
					"An IOException was thrown trying to generate a new file name for currentFile: "
							+ currentFileName + "  or a new STEP2 file reference", ioe);
		}

		// used for populating BulkId's for transfer refs in a transfer
		List bulkdIdList = new ArrayList();

		for (int messageTypeIndex = 0; messageTypeIndex < Step2Utils.messageTypes.length; messageTypeIndex++) {

			// The selector is left open after valueDate=' and is closed per value date with the
			// trimmed date and a closing quote.
			String messageSelector = "profileId='" + profileId + "' AND messageType='"
					+ Step2Utils.messageTypes[messageTypeIndex] + "' AND valueDate='";

			// within each messageType there may be several value dates
			// Each valueDate value produces a Bulk in the ICF file.
			for (int i = 0; i < valueDates.length; i++) {

				int bulkMessageCount = 0;
				// totalAmount is reset for each bulk, so each group header carries only its own
				// bulk's sum.
				totalAmount = 0;
				StringBuffer bulkBuffer = new StringBuffer();
				String valueDate = valueDates[i].trim();

				logger.debug("join(): messageSelector: " + messageSelector
						+ valueDate + "'");

				//Keep on looking for and reading messages with this profileId,
				// messageType and valueDate until there are no more.
				while ((jmsMessage = fps.readMessage(queueName, messageSelector
						+ valueDate + "'")) != null) {

					logger.debug("join(): Got a jmsMessage from queue: "
							+ queueName);
					bulkMessageCount++;
					messageCount++;

					try {
						msgBuffer = jmsMessage.getText();

						// Calculate total amount of all transactions in the bulk for
						// GroupHeader: TtlIntrBkSttlmAmt
						String amount = jmsMessage.getStringProperty("amount");
						// A missing or empty amount adds nothing to the total. A non-numeric value
						// throws NumberFormatException, which is not converted.
						if (amount != null && !"".equals(amount)) {
							totalAmount += Double.parseDouble(amount);
						}

						String messageId = jmsMessage.getStringProperty("messageId");
						// Messages without a messageId are still included in the file, but are
						// left out of the transfer id command.
						if (messageId != null && !"".equals(messageId)) {
							messageIdsInThisFile.add(messageId);
						}
					} catch (JMSException jmse) {
						throw new FileActException(
								"join(): A JMSException was thrown trying to get message text/string properties from a jms TextMessage.",
								jmse);
					}

					//Different message types need different XML tags. 
					switch (messageTypeIndex) {
					case 0:
						bulkBuffer.append(Step2Utils.extractTag(msgBuffer, "CdtTrfTxInf"));
						break;
					case 1:
						bulkBuffer.append(Step2Utils.extractTag(msgBuffer, "TxInf"));
						break;
					case 2:
						bulkBuffer.append(Step2Utils.extractTag(msgBuffer, "TxInf"));
						break;
					case 3:
						bulkBuffer.append(Step2Utils.extractTag(msgBuffer, "TxInf"));
						break;
					case 4:
						bulkBuffer.append(Step2Utils.extractTag(msgBuffer, "TxInfAndSts"));
						break;
					}
				}//end while more messages

				//keep going until all the stored messages with this valuedate
				// and type have been read into the buffer.

				// if there were any messages for that messageType and valueDate
				// combination then add the contents of the bulkBuffer to the
				// fileBuffer.
				if (bulkMessageCount > 0) {
					logger.debug("perform(): " + bulkMessageCount + " messages were found for valueDate  "
							+ valueDate);

					// move bulkBuffer into buffer and create the bulk tags around it.
					fileRefSuffixCount++;
					// The suffix counts across all types and dates in this file. For example,
					// reference "R" gives bulk ids "R1", "R2", and so on in the order the bulks
					// are found.
					String bulkId = fileReference + fileRefSuffixCount;

					String header = "";
					if (messageTypeIndex == 0) {
						// CT
						header = Step2Utils.getGrpHdr(
								Step2Utils.messageTypes[messageTypeIndex], bulkId, valueDate, totalAmount,
								bulkMessageCount, profileMap.getSndgInst());
						numOfCT++;
					}
					else if (messageTypeIndex == 1) {
						// PCR
						StringBuffer headerBuff = new StringBuffer();
						headerBuff.append(Step2Utils.getAssgnmt(bulkId, valueDate, profileMap.getSndgInst(),
								profileMap.getRcvgInst()));
						headerBuff.append(Step2Utils.getCtrlData(bulkMessageCount));
						header = headerBuff.toString();
						
						// Have to add underlyng tags in here as required
						bulkBuffer.insert(0, "<Undrlyg>");
						bulkBuffer.append("</Undrlyg>");

						numOfPCR++;
					}
					else if (messageTypeIndex == 2 || messageTypeIndex == 3) {
						// RFR
						header = Step2Utils.getGrpHdr(
								Step2Utils.messageTypes[messageTypeIndex], bulkId, valueDate, totalAmount,
								bulkMessageCount, profileMap.getSndgInst());
						numOfRFR++;
					}
					else if (messageTypeIndex == 4) {
						// ROI
						StringBuffer headerBuff = new StringBuffer();
						headerBuff.append(Step2Utils.getAssgnmt(bulkId, valueDate, profileMap.getSndgInst(),
								profileMap.getRcvgInst()));
						headerBuff.append(Step2Utils.getSts("RJCR"));
						header = headerBuff.toString();
						
						// need to wrap bulkBuffer contents in CxlDtls tags
						bulkBuffer.insert(0, "<CxlDtls>");
						bulkBuffer.append("</CxlDtls>");
						
						numOfROI++;
					}
					else if (messageTypeIndex == 5) {
						// SR
						header = Step2Utils.getGrpHdr(
								Step2Utils.messageTypes[messageTypeIndex], bulkId,
								valueDate, totalAmount, bulkMessageCount, profileMap.getSndgInst());
						numOfSR++;
					}

					String bulkStartTag = Step2Utils.bulkStartTags[messageTypeIndex];
					String bulkEndTag = Step2Utils.bulkEndTags[messageTypeIndex];

					// The header goes ahead of the transactions, and the type's start and end tags
					// enclose both.
					bulkBuffer.insert(0, header);
					fileBuffer.append(bulkStartTag);
					fileBuffer.append(bulkBuffer);
					fileBuffer.append(bulkEndTag);

					// add bulkId to the list that is used to populate the transfer ref table
					Map bulkMap = new HashMap();
					bulkMap.put("bulkId", bulkId);
					bulkMap.put("valueDate", valueDate);
					bulkMap.put("messageType", Step2Utils.messageTypes[messageTypeIndex]);
					bulkdIdList.add(bulkMap);
				}
			}
		}

		String s2Header = null;
		try {
			// The STEP2 header needs the final per-type bulk counts, so it is built only after
			// every bulk has been collected.
			s2Header = Step2Utils.getStep2Header(fileReference, profileMap.getSndgInst(),
					profileMap.getRcvgInst(), profileMap.getTstCode(), numOfCT, numOfPCR,
					numOfRFR, numOfROI, numOfSR);

		} catch (IOException ioe) {
			throw new FileActException(
					"An IOException was thrown trying to output the ICF file.", ioe);
		}

		// The XML prolog, root element and STEP2 header are prepended last because they depend on
		// the counts above.
		fileBuffer.insert(0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<S2SCTIcf:SCTIcfBlkCredTrf xmlns=\"urn:S2SCTIcf:xsd:$SCTIcfBlkCredTrf\" "
				+ "xmlns:S2SCTIcf=\"urn:S2SCTIcf:xsd:$SCTIcfBlkCredTrf\" "
				+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
				+ "xsi:schemaLocation=\"urn:S2SCTIcf:xsd:$SCTIcfBlkCredTrf "
				+ "SCTIcfBlkCredTrf.xsd\">" + s2Header);

		fileBuffer.append("</S2SCTIcf:SCTIcfBlkCredTrf>");

		logger.debug("join(): Finished getting messages. messageCount = "
				+ messageCount);
		// When no messages were read, no file is written, no transfer id is taken and no commands
		// are sent.
		if (messageCount == 0)
			return;

		outputIcfFile(faCnn, fileBuffer.toString(), fileLocation,
				destinationFileName);

		// A transfer id is requested only after the ICF file has been written successfully.
		long transferId = fps.getNewTransferId();
		
		logger.debug("join(): FPS returned a transferId of: " + transferId);

		// write FPSPopulateTransferIdCommand
		if (messageIdsInThisFile.size() > 0) {
			// Bulk id rows are written only when at least one message carried a messageId.
			fps.writePopulateTransferIdCommand(transferId, messageIdsInThisFile,
					"BeingSentOverFileAct", 5);
			logger.debug("join(): Have written FPSPopulateTransferIdCommand");

			writePopulateBulkIdCommand(bulkdIdList, transferId);
		}

		// write FAWSendFileCommand command
		fps.writeSendFileCommand(profileId, fileLocation
				+ faCnn.getFileSeparator() + destinationFileName,
				destinationDN, transferId, (numOfCT + numOfPCR + numOfRFR + numOfROI + numOfSR));
		logger.debug("join(): Have written FAWSendFileCommand");
		logger.debug("join(): Done!");
	}

	/**
	 * Make a call to the FPS service to populate the bulk id table
	 */
	private void writePopulateBulkIdCommand(List bulkdIdList, long transferId) {

		Iterator it = bulkdIdList.iterator();

		while (it.hasNext()) {
			Map bulkMap = (Map) it.next();

			fps.writePopulateBulkId(transferId, (String) bulkMap.get("bulkId"),
					(String) bulkMap.get("valueDate"), (String) bulkMap.get("messageType"));

		}

	}

	/**
	 * Method for outputting ICF file.
	 * 
	 * @param faCnn
	 *            the FileActConnection used for connecting to a file system
	 * @param fileBuffer
	 *            the String containing the entire contents of the
	 *            batch, header plus messages.
	 * @param fileLocation
	 *            the location that the file will be placed.
	 * @param destFileName
	 *            the name of the file as its going to be written to the
	 *            file system.
	 * @throws FileActException
	 */
	private void outputIcfFile(FileActConnection faCnn, String fileBuffer,
			String fileLocation, String destFileName) throws FileActException {

		logger.debug("outputIcfFile(): Entering");

		/*
		 * Write out to temp file first.
		 */
		String tempFileName;
		try {
			// The content goes to a uniquely named temporary file first. The destination directory
			// only ever receives a complete file through a move.
			tempFileName = faCnn.getUniqueTempFileName("FA", ".fps", tempDirName);
			logger.debug("outputIcfFile(): Temporary file to write joined messages to: tempFileName: "
							+ tempFileName);
		} catch (MeridianIOException mioe) {
			throw new FileActException(
					"A MeridianIOException was thrown trying to generate a temporary file name",
					mioe);
		}

		try {
			out = faCnn.getBufferedWriter(tempFileName, charset, false);
			out.write(fileBuffer);
			out.flush();
		} catch (FileNotFoundException fnfe) {
			throw new FileActException(
					"outputIcfFile(): FileNotFoundException thrown trying to get a BufferedWriter for file: "
							+ tempFileName, fnfe);
		} catch (IOException ioe) {
			String errorText = "writeIcfFile(): An IOException was thrown tryin gto write out file: "
					+ destFileName;
			logger.error(errorText);
			throw new FileActException(errorText, ioe);
		} finally {
			try {
				out.flush();
				out.close();
				out = null;

			} catch (IOException ioe) {
				logger.error(
						"join(): An IOException was thrown flushing and closing output stream in finally block.",
						ioe);
			}
		}

		// A failed folder creation is only logged. The move below then fails and throws.
		if(!faCnn.fileExists(fileLocation)) {
			if (logger.isDebugEnabled() ) {
				logger.debug("Target folder does not exist, attempting to create " + fileLocation);
			}
			boolean created = faCnn.makeFolder(fileLocation);
			if (logger.isDebugEnabled() ) {
				logger.debug("Target folder creation " + (created?"successful":"failed"));
			}
		}
		
		/*
		 * output to file location with or without compressing
		 */
		ServiceProfileMap.ServiceProfile profileMap = fps.getProfileData(profileId);
		String compressionType = profileMap.getFileCompression();
		if (compressionType != null && !"".equals(compressionType)) {

			// rename to file in temp location with correct name	
			String fileToCompress = tempDirName + faCnn.getFileSeparator()
					+ destFileName;
			
			boolean moved = faCnn.moveFile(tempFileName, fileToCompress);
			if (!moved) {
				throw new FileActException("Could not rename temporary file: "
						+ tempFileName + " to required output file: "
						+ fileToCompress + "\n One reason for failing could "
						+ "be because of target file already being present.");
			}

			String compressedFileName = null;
			try {
				compressedFileName = faCnn.compressFile(fileToCompress,
						compressionType);
			} catch (MeridianIOException e) {
				throw new FileActException(
						"A MeridianIOException was thrown trying to compress file: "
								+ tempFileName);
			}

			// move the compressed file from temp location to destination directory.
			int lastBSPos = compressedFileName.lastIndexOf("\\");
			String compressedDestFileName = fileLocation
					+ faCnn.getFileSeparator()
					+ compressedFileName.substring(lastBSPos + 1);
			// A failed move throws. The compressed file is then left in place.
			moved = faCnn.moveFile(compressedFileName, compressedDestFileName);
			if (!moved) {
				throw new FileActException("Could not rename temporary file: "
						+ tempFileName + " to required output file: "
						+ compressedFileName + "\n One reason for failing could "
						+ "be because of target file already being present.");
			}

		} else {
			// move the file from temp location to destination directory.
			String destFileAndPath = fileLocation
					+ faCnn.getFileSeparator() + destFileName;
			boolean moved = faCnn.moveFile(tempFileName, destFileAndPath);
			if (!moved) {
				throw new FileActException("Could not rename temporary file: "
						+ tempFileName + " to required output file: "
						+ destFileAndPath + "\n One reason for failing could "
						+ "be because of target file already being present.");
			}
		}

		logger.debug("outputIcfFile(): DONE!!!!");
	}

}
