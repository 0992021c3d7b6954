/*
 * Builds output files for flatfile receptacles: the writer held in out writes to tempFile, and
 * startNewFile writes the terminator, closes that writer and moves the temp file into path under a
 * name made from the fileName template. getFileName fills in the <NODE>, <DATE...> and <SEQ...>
 * tokens using regular expressions compiled by buildRegExpr. The sequence counter is kept in
 * seqProps and rewritten to seqFile in tempDir on every increment. The setters must run before
 * init, which reads the receptacle properties, compiles the expressions, then either resumes a
 * single leftover file in the temp subdirectory of inDir or moves all leftovers out through
 * recoverFiles. File opens, deletes and renames retry with one-second pauses, and recordMsgKeys
 * writes a list of message keys to a reference file.
 */
package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.receptacle.Joiner;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;
import com.oblatro.meridian.util.format.StringUtils;
import com.oblatro.meridian.util.io.FileUtils;
import com.oblatro.meridian.util.io.HostName;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/** 
 * Abstract base class holding the methods common to the flatfile joiner classes.
 */

public abstract class AbstractJoiner implements Joiner {

	public static final String _revision = "$Id: AbstractJoiner.java,v 1.28.2.1 2010-09-22 14:04:37 devuser Exp $";

	/**
	 * Substituted for each <NODE> token in the file name template, and also part of the sequence
	 * file name and its stored comment.
	 */
	protected String nodeName;
	/**
	 * Directory that finished files are moved into by startNewFile and recoverFiles.
	 */
	protected String path;
	/**
	 * File name template; getFileName replaces its <NODE>, <DATE...> and <SEQ...> tokens.
	 */
	protected String fileName;

	//Used for outgoing messages
	protected BufferedWriter out = null;

	//Writes log information to log file
	private Logger logger = Logger.getLogger(AbstractJoiner.class.getName());

	//Directory for incoming files
	protected File inDir;
	// Temp working directory for incoming files
	protected File tempDir;

	protected boolean keepRunning = true;

	/**
	 * Compiled by buildRegExpr; the substitute methods use them, so init must have run before any
	 * file name is built.
	 */
	protected RE seqRE;
	protected RE dateRE;
	protected RE nodeRE;
	/**
	 * Subdirectory named temp under inDir; init reopens a lone file left here, otherwise
	 * recoverFiles moves every file here to a destination.
	 */
	protected File writeDir;
	protected ReceptacleProperties receptacleProps;
	protected boolean fileAppend = false;
	/**
	 * Chunk size, in chars, of the copy loop in appendDestFile.
	 */
	protected static final int BUFFER_GROW_SIZE = 4096;
	protected static final int BUFFERED_READ_SIZE = 16384;
	/**
	 * Sequence bounds: seqHi of 0 means the counter never wraps, and seqWidth is the minimum
	 * number of digits, reached by padding with leading zeros.
	 */
	protected int seqLow = 0;
	protected int seqHi = 0;
	protected int seqWidth = 3;
	/**
	 * Last number handed out; persisted through seqProps to seqFile after each increment.
	 */
	protected int seqNum = 0;
	protected Properties seqProps = new Properties();
	protected File seqFile;

	// Temp file to which to write outgoing data
	protected File tempFile = null;

	/**
	 * Set once the bounds and starting value have been worked out, so substituteSeq does that work
	 * only once per instance; recoverSequence can also set it.
	 */
	protected boolean seqInit = false;
	protected boolean resetSeqOnInit = false;
	/**
	 * The default pattern yields fifteen characters; the cluster pattern adds the SimpleDateFormat
	 * milliseconds field.
	 */
	protected String dateFormat = "yyyyMMdd_HHmmss";
	protected String clusterDateFormat = "yyyyMMdd_HHmmssSS";
	protected String charset;
	protected boolean dateInit = false;
	protected String header = "";
	protected String terminator = "";
	protected String localHost = "";
	protected String refConnector = null;
	protected String refEndPoint = null;
	protected boolean useFileAct = false;
	protected boolean useCompression = false;
	protected String compressionType = "zip";
	protected String compressionExt = "zip";
	protected List messageIdList = new ArrayList();
	protected File fileActMessageIDFile = null;

	
	/**
	 * Read under either spelling of the system property key; the constructor falls back to an
	 * empty string.
	 */
	protected String appServerName = System.getProperty("meridian4.appservername");
	protected String fileSeqLow;
	protected String fileSeqHigh;
	protected String fileSeqNumOfDigits;
	protected boolean clusterEnabled;
	protected String repositoryName;
	protected String connectorName;
	protected String endpoint;
	
	/**
	 * Each sequence override is looked up under an all-lower-case key first and a camel-case key
	 * second; a null or empty result lets substituteSeq take the value from the file name template
	 * instead.
	 */
	public AbstractJoiner() {
		if (appServerName == null) {
			appServerName = System.getProperty("meridian4.appServerName");
			if (appServerName == null) {
				appServerName = ""; //$NON-NLS-1$
			}
		}
		
		//fetch sequence values from system properties
		fileSeqLow = System.getProperty("meridian4.seqlow");
		if (fileSeqLow == null) {
			fileSeqLow = System.getProperty("meridian4.seqLow");
		}
		fileSeqHigh = System.getProperty("meridian4.seqhigh");
		if (fileSeqHigh == null) {
			fileSeqHigh = System.getProperty("meridian4.seqHigh");
		}
		fileSeqNumOfDigits = System.getProperty("meridian4.seqnumofdigits");
		if (fileSeqNumOfDigits == null) {
			fileSeqNumOfDigits = System.getProperty("meridian4.seqNumOfDigits");
		}

		clusterEnabled = false;
		repositoryName = null;
		connectorName = null;
		endpoint = null;		
	}
	

	@Override
	public void setNodeName(final String name) {
		nodeName = name;
	}

	@Override
	public void setPath(final String path) {
		this.path = path;
	}

	@Override
	public void setFileName(final String name) {
		fileName = name;
	}

	@Override
	public void setInputDir(final File dir) {
		inDir = dir;
	}

	@Override
	public void setTempDir(final String dir) {
		tempDir = new File(dir);
	}

	@Override
	public void setProperties(final ReceptacleProperties props) {
		receptacleProps = props;
	}

	@Override
	public void setFileHeader(final String header) {
		this.header = header;
	}

	@Override
	public void setFileTerminator(final String term) {
		this.terminator = term;
	}
	
	/**
	 * Initialise the joiner.
	 * 
	 * @throws LegacyConnectionException
	 * @throws FatalCommunicationException
	 * @see com.oblatro.meridian.userapi.receptacle.Joiner#init()
	 */
	@Override
	public void init() throws LegacyConnectionException,
	                       FatalCommunicationException {

		// If the repository cache throws, the stack trace is printed and connectorName and
		// endpoint stay null, because the assignments after the failing call are skipped.
		try {
			repositoryName = RepositoryCache.getInstance().getPackageName();
			connectorName = receptacleProps.getProperty("Connector");
			endpoint = receptacleProps.getProperty("EndPoint");			
		}
		catch (RepositoryCacheException e1) {
			e1.printStackTrace();
		}
		
		//For recovery of files
		writeDir = new File(inDir, "temp");
		logger.debug("init(), writeDir = " + writeDir.getAbsolutePath() + " and exists = " + writeDir.exists());

		if (!writeDir.exists()) {
			writeDir.mkdir();
		}
		localHost = getLocalHost();

		// FileAppend is only applied when present and non-empty; otherwise the false default
		// stays.
		String appendToFile = getProperty("FileAppend");

		if ((appendToFile != null) && !"".equals(appendToFile)) {
			fileAppend = getProperty("FileAppend").equalsIgnoreCase("true");
		}

		String resetSeq = getProperty("ResetSeqOnInit");

		if ((resetSeq != null) && (resetSeq.length() > 0)) {
			resetSeqOnInit = resetSeq.equalsIgnoreCase("true");
		}

		// Escape sequences in header and terminator are converted once here, before startNewFile
		// writes the terminator.
		if (header != null) {
			header = StringUtils.convertEscapedChars(header);
		}

		if (terminator != null) {
			terminator = StringUtils.convertEscapedChars(terminator);
		}

		//When clustered, the app server name is added to the sequence file name
		//so that the files stay unique
		if (clusterEnabled) {
			// The name combines localHost, the app server name when clustered, and nodeName, so
			// each node keeps its own counter file in tempDir.
			seqFile = new File(tempDir, localHost + appServerName + nodeName + "_SEQ.ffa"); // todo: change file extension
		}
		else {
			seqFile = new File(tempDir, localHost + nodeName + "_SEQ.ffa"); // todo: change file extension
		}

		// Seeds the counter with the current seqLow before loading; if seqFile does not exist yet,
		// this value stays as the stored sequence.
		seqProps.setProperty("sequence", Integer.toString(seqLow));

		charset = receptacleProps.getCharset();
		logger.debug("init() - charset = " + charset);

		getSeqProps();

		if (getProperty("UseFileAct") != null) {
			useFileAct = getProperty("UseFileAct").equalsIgnoreCase("true");
		}

		if (getProperty("UseCompression") != null) {
			useCompression = getProperty("UseCompression").equalsIgnoreCase("true");
		}

		// When compression is on, both values are replaced by the properties, even when those
		// properties are absent.
		if (useCompression) {
			compressionType = getProperty("CompressionType");
			compressionExt = getProperty("CompressionExt");
		}
		// Must come before recoverFiles, which builds destination names through these expressions.
		buildRegExpr();

		// Exactly one file in the write directory
		// -> Restart
		File[] lastTempFile = writeDir.listFiles();

		// A single leftover file is treated as the file being written before a restart: it is
		// reopened for append and becomes tempFile, so writing resumes in it. With no files
		// recoverFiles finds nothing to move; with two or more, each is moved out under a fresh
		// name.
		if ((lastTempFile != null) && (lastTempFile.length == 1)) {
			File newFile = lastTempFile[0];

			if (newFile.exists()) {
				out = getBufferedWriter(newFile, true);
				tempFile = newFile;
			}
		}
		else {
			recoverFiles();
		}
	}
	/**
	 * Recovers the sequence.
	 * 
	 * @throws LegacyConnectionException
	 * @see com.oblatro.meridian.userapi.receptacle.Joiner#recoverSequence()
	 */
	@Override
	public void recoverSequence() throws LegacyConnectionException {
		// Reloads seqFile over seqProps and takes its value as seqNum; a non-numeric stored value
		// raises NumberFormatException from parseInt.
		getSeqProps();
		seqNum = Integer.parseInt(seqProps.getProperty("sequence"));

		// With ResetSeqOnInit set, marking the sequence as initialised makes substituteSeq skip
		// its setup block, so counting continues from the stored value instead of restarting at
		// seqLow.
		if (resetSeqOnInit && !seqInit) {
			seqInit = true;
		}
	}


	/**
	 * Start a new file.
	 * 
	 * @throws LegacyConnectionException
	 * @return File
	 * @see com.oblatro.meridian.userapi.receptacle.Joiner#startNewFile()
	 */
	@Override
	public File startNewFile() throws LegacyConnectionException {

		// Returns null and changes nothing when no output file is open; otherwise finishes the
		// open temp file, moves it to its destination and returns that destination.
		logger.debug("startNewFile(), out = " + out);

		if (out != null) {
			try {

				// Written before the close, so the terminator is the last text of the finished
				// file.
				if (terminator != null) {// todo: check presence of a footer
					out.write(terminator);
				}

				out.flush();
				out.close();
				out = null;
			}
			catch (IOException ioe) {
				throw new LegacyConnectionException(
				                                        "An IOException was thrown trying to close output stream for file "
				                                                + tempFile.getAbsolutePath());
			}
			out = null;

			// Building the name advances and persists the sequence number when the template holds
			// a <SEQ> token, so the number is used up even if the move below fails.
			String newName = getFileName(true);
			File destFile = new File(path, newName);

			if (destFile.exists()) {
				if (logger.isDebugEnabled()) {
					logger.debug("startNewFile(), destfile exists");
				}

				// In append mode the temp file's text is copied onto the end of the existing file
				// and the temp file is removed; otherwise the existing file is deleted and
				// replaced by the renamed temp file.
				if (fileAppend) {
					// append to the existing (destination) file
					appendDestFile(destFile, tempFile);
					deleteFile(tempFile);
				}
				else {
					// delete the existing (destination) file
					deleteFile(destFile);

					boolean moved = renameFile(tempFile, destFile);

					if (!moved) {
						throw new LegacyConnectionException(
						                                        "Could not move file "
						                                                + tempFile.getAbsolutePath()
						                                                + " to destination file "
						                                                + destFile.getAbsolutePath());
					}
				}
			}
			else {
				if (logger.isDebugEnabled()) {
					logger.debug("startNewFile(), destfile doesn't exist");
				}

				boolean moved = renameFile(tempFile, destFile);

				if (!moved) {
					throw new LegacyConnectionException(
					                                        "Could not move file " + tempFile.getAbsolutePath()
					                                                + " to destination file "
					                                                + destFile.getAbsolutePath());
				}
			}

			return destFile;
		}
		else {
			if (logger.isDebugEnabled()) {
				logger.debug("startNewFile(), out is null doing nothing");
			}

			return null;
		}
	}
	
	
	
	
	
	
	/**
	 * Returns the raw receptacle property, null when unset.
	 */
	protected String getProperty(String name) {
		return receptacleProps.getProperty(name);
	}

	/**
	 * Converts the file stamps in the given file name to upper case.
	 */
	protected String convertFileStampsToUCase(String fName) {
		StringBuffer sb = new StringBuffer(fName);
		// The regular expressions are case sensitive, so this rewrites the first case-insensitive
		// occurrence of each token prefix in upper case; for example out_<seq-nnn> becomes
		// out_<SEQ-nnn>. Later occurrences of the same token are left as they are.
		int i = fName.toUpperCase().indexOf("<SEQ");

		if (i != -1) {
			sb.replace(i, i + 4, "<SEQ");
		}

		i = fName.toUpperCase().indexOf("<NODE>");

		if (i != -1) {
			sb.replace(i, i + 6, "<NODE>");
		}

		i = fName.toUpperCase().indexOf("<DATE");

		if (i != -1) {
			sb.replace(i, i + 5, "<DATE");
		}

		return sb.toString();
	}

	/**
	 * Return the name of the local host in upper case.
	 */
	protected String getLocalHost() {
		// Looks the host name up and caches it in upper case only while the field is null; any
		// other value, including an empty string, is returned as it is.
		if (localHost == null) {
			HostName hostName = HostName.getInstance();
			String host = hostName.getHostNameString();

			localHost = host.toUpperCase();
		}

		return localHost;
	}

	protected String getFileName(boolean newFile) throws LegacyConnectionException {

		// Tokens are replaced in the order node, date, sequence; substituteSeq consumes a sequence
		// number and rewrites seqFile, so each call here has that side effect.
		String tempName = fileName; // default file name
		tempName = substituteNode(tempName);
		tempName = substituteDate(tempName);
		tempName = substituteSeq(tempName);

		return tempName;
	}

	/**
	 * This method recovers files in the temporary directory by moving each of
	 * them to its destination file, appending if required.
	 */
	protected void recoverFiles() throws LegacyConnectionException, FatalCommunicationException {

		logger.debug("recoverFiles(): writeDir is " + writeDir.getAbsolutePath() + " and writeDir.exists = " + writeDir.exists());

		if (writeDir.exists()) {
			File[] files = writeDir.listFiles();

			// Every leftover file gets its own destination name and, with a <SEQ> token, its own
			// sequence number.
			for (int i = 0; i < files.length; i++) {
				File currentFile = files[i];
				logger.debug("recoverFiles(), currentFile is " + currentFile);

				// Output the temp file to a destination file, appending if required..
				String newName = getFileName(true);
				File destFile = new File(path, newName);

				if (destFile.exists()) {
					logger.debug("recoverFiles(), destFile exists");

					// Same choice as in startNewFile: append and delete the source, or delete the
					// destination and rename the source onto its path.
					if (fileAppend) {
						logger.debug("recoverFiles(), fileAppend");
						// append to the existing (destination) file
						appendDestFile(destFile, currentFile);
						deleteFile(currentFile);
					}
					else {
						// delete the existing (destination) file
						logger.debug("recoverFiles(), fileAppend = false");

						String destFileName = destFile.getAbsolutePath();
						deleteFile(destFile);

						File newDestFile = new File(destFileName);
						logger.debug("recoverFiles(), about to rename(0) " + currentFile.getAbsolutePath() + ", exists = "
						             + currentFile.exists() + " and can write = " + currentFile.canWrite() + " to "
						             + newDestFile.getAbsolutePath() + ", exists = " + newDestFile.exists() + " and can write = "
						             + newDestFile.canWrite());

						boolean moved = renameFile(currentFile, newDestFile);

						// Outside a cluster, a failed move ends recovery and leaves the remaining
						// files in place; in a cluster it is logged and the loop goes on to the
						// next file.
						if (!moved) {
							if (!clusterEnabled) {
								throw new FatalCommunicationException("Couldn't move file "
								                                          + currentFile.getAbsolutePath()
								                                          + " to destination file "
								                                          + destFile.getAbsolutePath());
							}
							else {
								logger.warn("Couldn't move file " + currentFile.getAbsolutePath()
								            + " to destination file " + destFile.getAbsolutePath()
								            + ". As running in a clustered environment will continue processing.");
							}

						}
					}
				}
				else {
					logger.debug("recoverFiles(), destFile does not exist");

					logger.debug("recoverFiles(), about to rename(1) " + currentFile.getAbsolutePath() + ", exists = "
					             + currentFile.exists() + " and can write = " + currentFile.canWrite() + " to "
					             + destFile.getAbsolutePath() + ", exists = " + destFile.exists() + " and can write = "
					             + destFile.canWrite());
					boolean moved = renameFile(currentFile, destFile);

					if (!moved) {
						if (!clusterEnabled) {
							throw new FatalCommunicationException("Couldn't move file "
							                                          + currentFile.getAbsolutePath()
							                                          + " to destination file "
							                                          + destFile.getAbsolutePath());
						}
						else {
							logger.warn("Couldn't move file " + currentFile.getAbsolutePath()
							            + " to destination file " + destFile.getAbsolutePath()
							            + ". As running in a clustered environment will continue processing.");
						}

					}
				}
			}
		}
	}

	protected void buildRegExpr() throws LegacyConnectionException, FatalCommunicationException {
		// Group 2 counts the n characters for the width, and groups 3 and 4 give the low and high
		// bounds; for OUT_<SEQ-nnnn:1:999>.txt they are nnnn, 1 and 999. The leading .* is greedy,
		// so each match lands on the last token in the name.
		String seqRegEx = ".*(<SEQ)-?(n*):?([0-9]*):?([0-9]*)(>)";
		String nodeRegEx = ".*(<NODE>)";
		// Group 3 is a SimpleDateFormat pattern, for example yyyyMMdd in <DATE-yyyyMMdd>; an empty
		// group keeps the default pattern.
		String dateRegEx = ".*(<DATE)(-?)([^>]*)(>)";

		try {
			nodeRE = new RE(nodeRegEx);
			dateRE = new RE(dateRegEx);
			seqRE = new RE(seqRegEx);
		}
		catch (RESyntaxException pse) {
			throw new FatalCommunicationException("Can't compile regular expression", pse);
		}
	}

	protected String substituteSeq(String name) throws LegacyConnectionException {
		String newName = name;
		boolean matched = seqRE.match(name);
		File temp = null;

		while (matched) {
			// Bounds and start value are worked out from the first token matched; later tokens and
			// later calls reuse them.
			if (!seqInit) {
				/*
				 * Priority rules for determining low sequence: 1. Value from jvm parameter 2. Value held on the preconfigured expression
				 * (i.e. seqRE.getParen(3)) 3. 0
				 */
				if ((fileSeqLow != null) && !fileSeqLow.equals("")) {
					seqLow = Integer.parseInt(fileSeqLow);
				}
				else if (seqRE.getParenLength(3) != 0) // if the sequence low is null then uses the one configured
				// on the receptacle
				{
					seqLow = Integer.parseInt(seqRE.getParen(3));
				}

				/*
				 * Priority rules for determining high sequence: 1. Value from jvm parameter 2. Value held on the preconfigured expression
				 * (i.e. seqRE.getParen(4)) 3. 0
				 */
				if ((fileSeqHigh != null) && !fileSeqHigh.equals("")) {
					seqHi = Integer.parseInt(fileSeqHigh);
				}
				else if (seqRE.getParenLength(4) != 0) // if the sequence high is null then uses the one configured
				// on the receptacle
				{
					seqHi = Integer.parseInt(seqRE.getParen(4));
				}

				/*
				 * Priority rules for determining number of digits in sequence: 1. Value from jvm parameter 2. Length of the
				 * preconfigured expression part (i.e. seqRE.getParen(2)) 3. 3
				 */
				if ((fileSeqNumOfDigits != null) && !fileSeqNumOfDigits.equals("")) {
					seqWidth = Integer.parseInt(fileSeqNumOfDigits);
				}
				else if (seqRE.getParenLength(2) != 0) // if the style is not set on the command line (default value) then uses the one configured
				// on the receptacle
				{
					seqWidth = seqRE.getParenLength(2);
				}

				// With ResetSeqOnInit the count restarts at seqLow, so after the increment below
				// the first name gets seqLow + 1; otherwise it continues from the stored value.
				if (resetSeqOnInit) {
					seqNum = seqLow;
				}
				else {
					seqNum = Integer.parseInt(seqProps.getProperty("sequence"));
				}

				seqInit = true;
			}

			// Increment, then clamp: with low 1 and high 999, a stored 999 becomes 1000, exceeds
			// seqHi and wraps to 1; a stored 0 becomes 1, which already meets the low bound.
			seqNum++;

			if (seqNum < seqLow) {
				seqNum = seqLow;
			}

			if ((seqHi != 0) && (seqNum > seqHi)) {
				seqNum = seqLow;
			}

			// Persisted before the name is built, so the file on disk already holds the number
			// used here.
			setSeqProps(seqNum);

			String sn = Integer.toString(seqNum);
			String seq = sn;

			// Pads to seqWidth with leading zeros: width 4 turns 7 into 0007, while a number
			// longer than the width is left as it is, neither padded nor cut.
			for (int k = 1; k <= (seqWidth - sn.length()); k++) {
				seq = "0" + seq;
			}

			// Replaces everything from <SEQ through the closing >, then matches again. A name with
			// two tokens therefore gets two consecutive numbers, the rightmost token first.
			newName = newName.substring(0, seqRE.getParenStart(1)) + seq
			          + newName.substring(seqRE.getParenEnd(5));

			matched = seqRE.match(newName);
		}

		return newName;
	}

	protected String substituteNode(String name) {
		logger.debug("AbstractJoiner.substituteNode:" + name);

		String newName = name;
		boolean matched = nodeRE.match(name);

		while (matched) {
			// Each pass replaces the last remaining <NODE> until none is left.
			newName = newName.substring(0, nodeRE.getParenStart(1)) + nodeName
			          + newName.substring(nodeRE.getParenEnd(1));
			matched = nodeRE.match(newName);
		}

		return newName;
	}

	protected String substituteDate(String name) {
		String newName = name;
		boolean matched = dateRE.match(name);

		while (matched) {
			// The format is fixed by the first token seen, the rightmost one because of the greedy
			// .*, and is kept for later tokens and later calls.
			if (!dateInit) {
				if (clusterEnabled) {
					dateFormat = clusterDateFormat;
				}
				if (dateRE.getParenLength(3) != 0) {
					dateFormat = dateRE.getParen(3);
				}

				dateInit = true;
			}

			// Each token is formatted from the current time, so two tokens in one name can differ
			// if the clock moves between them.
			SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
			String dateString = formatter.format(new Date());

			newName = newName.substring(0, dateRE.getParenStart(1)) + dateString
			          + newName.substring(dateRE.getParenEnd(4));
			matched = dateRE.match(newName);
		}

		return newName;
	}

	protected synchronized void getSeqProps() throws LegacyConnectionException {
		try {
			// Leaves seqProps untouched when seqFile is missing; load merges keys into the
			// existing table, overwriting the sequence value.
			if (seqFile.exists()) {
				FileInputStream fis = new FileInputStream(seqFile);

				seqProps.load(fis);
				fis.close();
			}
		}
		catch (IOException ioe) {
			throw new LegacyConnectionException("Can't load file " + seqFile.getAbsolutePath(), ioe);
		}
	}

	protected synchronized void setSeqProps(int seq) throws LegacyConnectionException {
		// The whole file is rewritten on each call, holding the sequence key under a comment that
		// names the node.
		seqProps.setProperty("sequence", Integer.toString(seq));

		try {
			seqProps.store(new FileOutputStream(seqFile), "Sequence number file for node "
			                                                  + nodeName);
		}
		catch (IOException ioe) {
			throw new LegacyConnectionException("Can't save file " + seqFile.getAbsolutePath(), ioe);
		}
	}

	protected void appendDestFile(File dest, File source) throws LegacyConnectionException {
		BufferedWriter writer = null;
		BufferedReader reader = null;
		// Text is decoded from source and re-encoded into dest with the same charset, in chunks of
		// BUFFER_GROW_SIZE chars, so both files are expected to use that charset.
		char[] buffer = new char[BUFFER_GROW_SIZE];
		int charsRead = 0;
		int bytesInBuffer = 0;

		writer = getBufferedWriter(dest, true);

		reader = getBufferedReader(source);
		// Copy the source contents onto the end of the destination file
		try {
			while ((charsRead = reader.read(buffer, 0, BUFFER_GROW_SIZE)) != -1) {
				bytesInBuffer += charsRead;
				writer.write(buffer, 0, charsRead);
			}
		}
		catch (IOException ioe) {
			throw new LegacyConnectionException("Can't write to " + dest.getAbsolutePath(), ioe);
		}
		try {
			reader.close();
			writer.flush();
			writer.close();
		}
		catch (IOException ioe) {
			throw new LegacyConnectionException("Can't close " + dest.getAbsolutePath(), ioe);
		}
	}

	protected BufferedWriter getBufferedWriter(File dest, boolean append)
	                                           throws LegacyConnectionException {
		BufferedWriter writer = null;
		// Do the retry thing on failure
		boolean err = false;

		// Up to three attempts, waiting one second after each FileNotFoundException; the third
		// failure is thrown as LegacyConnectionException. A successful open breaks out of the loop
		// at once.
		for (int attempts = 1; attempts <= 3; attempts++) {
			try {
				// With append true new text goes after the existing content; with false the file
				// is truncated.
				FileOutputStream fos = new FileOutputStream(dest.getAbsolutePath(), append);

				// FileWriter uses default platform encoding. use
				// OutputStreamWriter instead, which has encoding as a
				// parameter
				writer = new BufferedWriter(new OutputStreamWriter(fos, charset));
			}
			catch (UnsupportedEncodingException uee) {
				logger.error("Given encoding not supported: " + charset, uee);
			}
			catch (FileNotFoundException fnfe) {
				err = true;

				if (attempts == 3) {
					throw new LegacyConnectionException(
					                                        "File not found exception thrown for file: "
					                                                + dest.getAbsolutePath() + " \n",
					                                        fnfe);
				}
			}

			if (err) {
				try {
					Thread.sleep(1000);
				}
				catch (InterruptedException ie) {
				}

				err = false;
			}
			else {
				break;
			}
		}

		return writer;
	}

	protected BufferedReader getBufferedReader(File source) throws LegacyConnectionException {
		BufferedReader reader = null;
		// Do the retry thing on failure
		boolean err = false;

		// Same three-attempt, one-second retry pattern as getBufferedWriter, applied to opening
		// the source for reading.
		for (int attempts = 1; attempts <= 3; attempts++) {
			try {

				// Use FileInputStream instead of reader - reader uses native
				// platform encoding, regardless of any other setting.
				FileInputStream fis = new FileInputStream(source);

				logger.debug("getBufferedReader, fis = " + fis + " endcoding = " + charset);
				reader = new BufferedReader(new InputStreamReader(fis, charset));
			}
			catch (UnsupportedEncodingException uee) {
				logger.error("Given encoding not supported: " + charset, uee);
			}
			catch (FileNotFoundException fnfe) {
				err = true;

				if (attempts == 3) {
					throw new LegacyConnectionException(
					                                        "File not found exception thrown for file: "
					                                                + source.getAbsolutePath() + " \n",
					                                        fnfe);
				}
			}

			if (err) {
				try {
					Thread.sleep(1000);
				}
				catch (InterruptedException ie) {
				}

				err = false;
			}
			else {
				break;
			}
		}

		return reader;
	}

	protected boolean deleteFile(File file) {
		int attempts = 0;
		// One attempt plus up to three retries a second apart, so at most four deletes over about
		// three seconds; the final result is returned.
		boolean success = file.delete();

		while (!success && (attempts < 3)) {
			try {
				Thread.sleep(1000);
			}
			catch (InterruptedException ie) {
			}

			success = file.delete();
			attempts++;
		}

		return success;
	}

	// Wraps the file rename in the io package, retrying a few times
	// before giving up
	protected boolean renameFile(File srcFile, File tgtFile) {
		// Same retry pattern as deleteFile, with at most four rename attempts, each done by
		// FileUtils.renameFile.
		boolean success = FileUtils.renameFile(srcFile, tgtFile);
		int attempts = 0;

		while (!success && (attempts < 3)) {
			logger.debug("renameFile(): Could not rename " + srcFile.getAbsolutePath() + " to "
			             + tgtFile.getAbsolutePath());

			try {
				Thread.sleep(1000);
			}
			catch (InterruptedException ie) {
			}

			success = FileUtils.renameFile(srcFile, tgtFile);

			attempts++;
		}

		return success;
	}

	//FileActMessageIDFile can be storing sent MsgKeys or responded MsgKeys
	protected void recordMsgKeys(final File refFile, final List keysList) throws LegacyConnectionException {

		logger.debug("***************** Devon********  recordMsgKeys(): Entering!");
		//Deleting the existing file if it is, and creating a new one. If the file deleting failed, then it will use the existing file.
		if (refFile.exists()) {
			deleteFile(refFile);
		}

		try {
			// createNewFile returns false without an error when the file still exists.
			refFile.createNewFile();
			writeMsgKeysToFile(refFile, keysList);
		}
		catch (IOException e) {
			throw new LegacyConnectionException(
			                                        "Couldn't create reference file " + refFile.getAbsolutePath());
		}
	}

	//writing the MsgKeys into the pre-defined file
	protected void writeMsgKeysToFile(File file, List list) throws LegacyConnectionException {

		String msgKey = null;
		final List keyList = list;
		Iterator keyListIter = keyList.iterator();

		logger.debug("***************** Devon******** writeMsgKeysToFile(): Entering!");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// No charset is given, so keys are written in the platform default encoding rather
			// than the receptacle charset.
			OutputStreamWriter outStreamWriter = new OutputStreamWriter(out);
			PrintWriter outLine = new PrintWriter(outStreamWriter);
			// One key per line; an empty list gives an empty file, and an element that is not a
			// String raises ClassCastException.
			while (keyListIter.hasNext()) {
				msgKey = (String) keyListIter.next();
				outLine.println(msgKey);
			}
			//Flushing the buffer
			outLine.flush();
			out.close();
		}
		catch (IOException e) {
			throw new LegacyConnectionException("Error " + e.getMessage());
		}
	}


}
