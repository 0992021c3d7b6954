package com.oblatro.meridian.camel.component.file;

import com.oblatro.meridian.camel.splitter.DelimitedSplitter;
import com.oblatro.meridian.camel.splitter.FixedSplitter;
import com.oblatro.meridian.camel.splitter.Splitter;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;
import com.oblatro.meridian.userapi.receptacle.FileGetter;
import com.oblatro.meridian.userapi.receptacle.FileProcessor;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;
import com.oblatro.meridian.util.io.FileUtils;
import com.oblatro.mpm.jobowner.JobKey;
import com.oblatro.mpm.jobowner.JobOwnershipService;
import com.oblatro.mpm.jobowner.JobType;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.camel.Consumer;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.impl.ScheduledPollConsumer;
import org.apache.log4j.Logger;
import org.apache.regexp.RE;

/**
 * File consumer.
 */
public class FileConsumer extends ScheduledPollConsumer implements Consumer {

	public static final String _revision = "$Id$";

	/** Logger */
	private static Logger logger = Logger.getLogger(FileConsumer.class.getName());

    private String systemHostAffinity = System.getProperty("meridian4.hostaffinity");

    /**
	 * Minimum time in seconds since a file was last modified before it is picked up
	 */
	int			processingDelay;

	/* Various receptacle properties obtained from the configuration database */
	private FileGetter			fileGetter;
	private FileProcessor		preReadFP;
	private FileProcessor		postReadFP;
	private FileEndpoint		endpoint;
	private FlatFileFilter		filefilter;
	private Splitter			splitter;
	private String				fileFormat;
	private String				dateFormat;
	private String				archiveDir;
	private boolean				deleteOnExit;
	private ReceptacleProperties	receptacleProps;
	private Processor			processor;

	public FileConsumer(final FileEndpoint endpoint, final Processor processor, final RepositoryCache repCache)
			throws Exception {
		super(endpoint, processor);
        // Both spellings of the host-affinity property are read, the lower-case one first.
        if (systemHostAffinity == null) {
            systemHostAffinity = System.getProperty("meridian4.hostAffinity");
        }

        // Two seconds is the default age a file must reach before it is picked up; see
        // FlatFileFilter.accept.
        this.processingDelay = 2;
		// This pattern forms the timestamp put in front of archived and set-aside file names,
		// ending in "_" so the name follows directly.
		this.dateFormat = "yyMMdd_HHmmss_";
		this.deleteOnExit = false;
		this.receptacleProps = null;
		this.initConsumer(endpoint, processor, repCache);
	}

	/**
	 * Creates a file consumer using the shared repository cache.
	 *
	 * @param endpoint
	 *            the file endpoint
	 * @param processor
	 *            the processor to handle files from the endpoint
	 * @throws Exception
	 */
	public FileConsumer(final FileEndpoint endpoint, final Processor processor)
			throws Exception {
		super(endpoint, processor);

        if (systemHostAffinity == null) {
            systemHostAffinity = System.getProperty("meridian4.hostAffinity");
        }

        this.processingDelay = 2;	// Seconds
		this.dateFormat = "yyMMdd_HHmmss_";
		this.deleteOnExit = false;
		this.receptacleProps = null;

		final RepositoryCache repCache = RepositoryCache.getInstance();

		this.initConsumer(endpoint, processor, repCache);
	}

	/**
	 * Initialize the endpoint.
	 *
	 * @param endpoint
	 * @param processor
	 * @throws Exception
	 */
	public void initConsumer(final FileEndpoint endpoint, final Processor processor,
			final RepositoryCache repCache) throws Exception
	{
		this.processor = processor;
		this.endpoint = endpoint;

		// A format other than these three leaves fileFormat null, and initReceptacleProperties
		// then fails on fileFormat.equals.
		if (this.endpoint.getFileFormat().equalsIgnoreCase("Delimited")) {
			this.fileFormat = "Delimited";
		} else if (this.endpoint.getFileFormat().equalsIgnoreCase("FixedLength")) {
			this.fileFormat = "FixedLength";
		} else if (this.endpoint.getFileFormat().equalsIgnoreCase("External")) {
			this.fileFormat = "External";
		}

		/* Save various receptacle properties from configuration database... */
		this.initReceptacleProperties();

		/* File Getter? */
		final String fileGetterName = this.endpoint.getFileGetter();
		if (fileGetterName != null && !fileGetterName.isEmpty()) {

			try {
				this.fileGetter =  repCache.getFileGetterClass(fileGetterName);

			} catch (final Exception e) {
				throw new LegacyConnectionException("Error instantiating FileGetter class: "+fileGetterName);
			}
		}

		final String preReadFPName = this.endpoint.getPreReadFP();
		if (preReadFPName != null && !preReadFPName.isEmpty()) {

			try {
				this.preReadFP =  repCache.getPreReadFileProcessorClass(preReadFPName);
			} catch (final Exception e) {
				throw new LegacyConnectionException("Error instantiating PreRead FileProcessor class: "+preReadFPName);
			}
		}

		final String postReadFPName = this.endpoint.getPostReadFP();
		if (postReadFPName != null && !postReadFPName.isEmpty()) {

			try {
				this.postReadFP =  repCache.getPostReadFileProcessorClass(postReadFPName);
			} catch (final Exception e) {
				throw new LegacyConnectionException("Error instantiating PostRead FileProcessor class: "+postReadFPName);
			}
		}

		this.archiveDir = this.endpoint.getArchiveDir();
		if (this.archiveDir != null && !this.archiveDir.equals("")) {
			logger.debug("archiveDir for Flat File on node " + this.endpoint.getNodeName() + " returned: " + this.archiveDir);
		} else {
			logger.debug("archiveDir for Flat File on node " + this.endpoint.getNodeName() + " returned null or empty string");
		}
		/* Will delete rather than save successfully downloaded files? */
		if (this.archiveDir == null || this.archiveDir.length() == 0) {
			this.deleteOnExit = true;
		} else {
			final File arcDir = new File(this.archiveDir);
			if (!arcDir.exists()) {
				// Only the last directory level is created; mkdir fails if the parent is missing,
				// and the result is not checked.
				arcDir.mkdir();
				logger.warn("FileConsumer, archive directory does not exist, creating it:"+this.archiveDir);
			}
		}

		/* Create the splitter */
		try {
			this.initSplitter();
		} catch (final Exception e) {

			logger.error("Unable to initialise the splitter");
		}
	}

	protected void setLogger(final Logger logger){
		FileConsumer.logger = logger;
	}

	private void initReceptacleProperties() {
		final Map<String, String> properties = new HashMap<String, String>();
		properties.put("CharacterSet", this.endpoint.getEncoding());

		// Add format specific properties
		if (this.fileFormat.equals("Delimited")) {
			properties.put("IncludeDelimiter", this.endpoint.isInclDelim() ? "true" : "false");
			properties.put("MsgDelimiter", this.endpoint.getMsgDelimiter());
			properties.put("DelimiterOnLast", this.endpoint.isDelimOnLast() ? "true" : "false");
			properties.put("BlockLength", this.endpoint.getBlockLength());
			properties.put("PadCharacter", this.endpoint.getPadCharacter());
		} else if (this.fileFormat.equals("FixedLength")) {
			properties.put("MsgLength", this.endpoint.getMsgLength());
			properties.put("PadCharacter", this.endpoint.getPadCharacter());
		} else if (this.fileFormat.equals("External") || this.fileFormat.equals("EmbeddedLength")) {
			properties.put("Splitter", this.endpoint.getSplitter());
		}

		this.receptacleProps = new ReceptacleProperties(this.endpoint.getNodeName(),
				this.endpoint.getReceptacleClassname(), properties);
	}

	/**
	 * Initialise the splitter
	 *
	 * @throws Exception
	 *
	 */
	private void initSplitter() throws Exception
	{
		String extSplitter = "";

		/* Load the appropriate splitter */
		if (this.fileFormat.equals("Delimited")) {
			this.splitter = new DelimitedSplitter();
		} else if (this.fileFormat.equals("FixedLength")) {
			this.splitter = new FixedSplitter();
		} else if (this.fileFormat.equals("EmbeddedLength")) {
			extSplitter = this.receptacleProps.getProperty("Splitter");
			this.splitter = (Splitter)Class.forName(extSplitter).newInstance();
		} else if (this.fileFormat.equals("External")) {
			try {
				extSplitter = this.receptacleProps.getProperty("Splitter");
				this.splitter = (Splitter)Class.forName(extSplitter).newInstance();
			} catch (final Exception e) {
				throw new LegacyConnectionException("Can't load splitter class "+extSplitter, e);
			}
		}

		/* Initialise the splitter */
		try {
			this.splitter.setProperties(this.receptacleProps);
			this.splitter.init();
		} catch (final Exception e) {
			throw new Exception("Can't initialise splitter",e);
		}
	}

	@Override
	protected synchronized int poll() throws Exception {
		// Always returns 0 as the count of processed messages, whatever was done.
		this.pollFileOrDirectory(this.endpoint.getFile());
		return 0;
	}

	private void pollFileOrDirectory(final File fileOrDirectory) throws LegacyConnectionException {

		if (fileOrDirectory.isFile()) {
			this.pollFile(fileOrDirectory);

		} else {

			/* If implemented call the pre-scan plugin class. */
			if(this.fileGetter != null) {
				this.fileGetter.getFiles(fileOrDirectory.getPath(), this.endpoint.getFileName());
			}

			/* Scan the directory, polling every file it contains; subdirectories are skipped */
			final File[] files = fileOrDirectory.listFiles();
			if(files != null) {
				for(final File file: files) {
					if(!file.isDirectory()) {
						this.pollFile(file);
					}
				}
			}
		}
	}

	private void pollFile(final File file) {

		JobKey jobKey = new JobKey(JobType.FILE_SOURCE, file);

		// now we need to work out if this host is able to own the Job, if it
        // is, do our best to process the file!
        JobOwnershipService jobOwnershipService = AppContextManager.getBean(JobOwnershipService.class);

        // Ownership of the job is keyed on the file, so when several hosts poll the same directory
        // the lambda runs only where own() grants the job; the rest of pollFile does nothing on
        // other hosts.
        jobOwnershipService.own(jobKey, () -> {
        		// check all the criteria for processing this file
        		if (isValidFile(file)) {

        			// once we are here, we know we can do our best to process the file
        			File lockedFile = null;
        			File archiveFile = null;

        			// process the "valid" file
        			try {
        				// rename the file to add the `~` to the start of it
        				lockedFile = new File(file.getParentFile(), "~" + file.getName());

        				FileUtils.renameFile(file, lockedFile);

        				if(this.preReadFP != null) {
        					// A pre-read processor may return a different file, and every later
        					// step (split, post-read, archive, marking) works on the returned
        					// handle.
        					lockedFile = this.preReadFP.processFile(lockedFile);
        				}

        				final List<String> messages = this.splitter.split(lockedFile);

        				for (final String message : messages) {

        					// A false result means processMessage has already renamed the file
        					// aside or could not create an exchange; returning here skips the
        					// post-read processor and archiving, so messages after the failing one
        					// are not sent.
        					if (!processMessage(lockedFile, file, message)) {
								// Processing stopped and the file has already been put aside.
        					    return;
        					}

        				}

						if (this.postReadFP != null) {
							lockedFile = this.postReadFP.processFile(lockedFile);
						}

						// Do archive
						this.archive(lockedFile);

					} catch (final Exception e) {

						logger.error("Unable to split file " + file.getName(), e);
						// lockedFile is still null if building it failed, and markFile then does
						// nothing, leaving the original file in place for the next poll.
						this.markFileAsBroken(lockedFile, file);
					}
        		}
        });
	}


	/**
	 * Archive the current file by storing it away in the archive directory.
	 * If no archive directory is configured the file is deleted instead.
	 */
	private void archive(final File currentFile) {

		logger.debug("archive()");
		boolean					suspend = false;

		if (!this.deleteOnExit) {
			logger.debug("DeleteOnExit flag is false. Attempting archive");
			File f = null;

			/* Rename and move the file to archive dir */
			/* and prefix a date string			   */
			final SimpleDateFormat formatter = new SimpleDateFormat(this.dateFormat);
			final String dateString = formatter.format(new Date());

			if (currentFile.getName().startsWith("~")) {
				// The "~" lock prefix is dropped and a timestamp put in front, so "~a.txt"
				// archived at the same moment as above becomes "240103_141530_a.txt".
				f = new File(this.archiveDir, dateString + currentFile.getName().substring(1));
			} else {
				f = new File(this.archiveDir, dateString + currentFile.getName());
			}

			// An archive entry with the same name, from a file of that name archived in the same
			// second, is deleted first so the rename can succeed.
			if (f.exists()) {
				this.deleteFile(f);
			}
			final boolean moved = this.renameFile(currentFile, f);

			if (!moved) {
				logger.error("archive(), failed to rename file from "+currentFile.getAbsolutePath()+ " to " +f.getAbsolutePath()+	". Will suspend flat file consumer on node "+this.endpoint.getNodeName());
				suspend = true;
			} else {
				logger.debug("archive(), successfully renamed file from "+currentFile.getAbsolutePath()+" to " +f.getAbsolutePath());
			}

		} else {

			/* Just delete the file that has been downloaded */
			logger.debug("DeleteOnExit flag is true. Deleting file");
			System.out.flush();
			final boolean deleted = this.deleteFile(currentFile);

			if (deleted == false) {
				currentFile.exists();
				logger.error("archive(), could not delete "+currentFile.getAbsolutePath()+". Will suspend flat file consumer on node "+this.endpoint.getNodeName());
				suspend = true;
			}
		}

		/* In extreme cases we will need to shut down the endpoint */
		if(suspend) {
			try {
				suspend();
				logger.error("archive(), suspended flat file consumer on node "+this.endpoint.getNodeName());
			} catch (final Exception e) {
				logger.error("archive(), failed to suspend flat file consumer on node "+this.endpoint.getNodeName(), e);
			}
		}
	}

	/**
	 * This method will retry renaming the passed source file to the passed
	 * target file up to 3 times before returning.
	 *
	 * @param srcFile
	 *            The source file to rename.
	 * @param tgtFile
	 *            The target file to rename the source file to.
	 * @return true if the rename is successful, false otherwise. Calling method
	 *         may need to send alert.
	 */
	private boolean renameFile(final File srcFile, final File tgtFile)
	{
		int attempts = 0;
		// One first try plus up to three retries one second apart gives at most four attempts,
		// about three seconds of waiting.
		boolean success = FileUtils.renameFile(srcFile, tgtFile);

		while (!success && attempts < 3) {
			try {
				logger.warn("FileConsumer.renameFile(): Could not rename source file: " + srcFile.getAbsolutePath()
        				+ " to target file: " + tgtFile.getAbsolutePath());

				Thread.sleep(1000); // Give ourselves a break
			} catch (final InterruptedException e) {
			}

			success = FileUtils.renameFile(srcFile, tgtFile);
			attempts++;
		}

		return success;
	}

	/**
	 * This method will delete the passed file, retrying up to 3 times before
	 * returning false.
	 *
	 * @param file
	 *            The file to be deleted.
	 * @return true if deleting succeeds, false otherwise.
	 */
	private boolean deleteFile(final File file)
	{
		int attempts = 0;
		// Same pattern as renameFile: at most four delete attempts, three seconds of sleep in
		// total.
		boolean success = file.delete();

		while (!success && attempts < 3) {
			logger.warn("SplitterThread.deleteFile(): Could not delete file : " + file.getAbsolutePath());
			try {
				Thread.sleep(1000);	// Give ourselves a break
			} catch (final InterruptedException e) {
			}
			success = file.delete();
			attempts++;
		}

		return success;
	}

	/**
	 * Process the passed message with the consumer's processor.
	 *
	 * @param lockedFile
	 *            The handle on the file currently being processed.
	 * @param file
	 *            Original unlocked file for renaming.
	 * @param message
	 *            The message to process.
	 */
	protected boolean processMessage(final File lockedFile, final File file, final String message) {

		final Exchange exchange = this.endpoint.createExchange();
		if (exchange != null) {
			exchange.setIn(new Message(message) );

			try {

				this.processor.process(exchange);

				// The header must equal Boolean true; a string "true" does not count as a
				// rollback.
				if (exchange != null && exchange.getIn() != null &&
						exchange.getIn().getHeader("rollbackTransaction") != null &&
						exchange.getIn().getHeader("rollbackTransaction").equals(true))
				{
					// Rollback received. Retry unless the consumer is suspending or stopping
					// or a suspending listener is involved
					if (!this.isSuspended() && !this.isStopped() && !this.isSuspending() && !this.isStopping() &&
							(exchange.getIn().getHeader("suspendingListener") == null ||
							!exchange.getIn().getHeader("suspendingListener").equals(true)))
					{
						logger.debug("Will retry processing the current message.");
						// A rollback replays the same message by recursion with no retry limit, so
						// a message that always rolls back keeps this thread here until the
						// consumer starts suspending or stopping.
						return processMessage(lockedFile, file, message);
					} else {
						// Processing of messages interrupted by suspension
						this.markFileAsPartProcessed(lockedFile, file);
						return false;
					}
				} else if (this.isSuspended() || this.isStopped() || this.isSuspending() || this.isStopping() ||
						(exchange != null && exchange.getIn() != null &&
						exchange.getIn().getHeader("suspendingListener") != null &&
						exchange.getIn().getHeader("suspendingListener").equals(true))) {
					/* Consumer is suspending or stopping, or a suspending listener is
					 * involved. Prefix the file with a tilde to mark it as bad messages.
					 */
					this.markFileAsBadMessages(lockedFile, file);
					return false;
				}
				logger.debug("Processed message with text " + message);
				return true;
			} catch(final Exception e) {
				logger.error("Unable to process message due to exception " + e.getMessage());
				this.markFileAsBroken(lockedFile, file);
				return false;
			}
		} else {

			logger.error("processMessage: Unable to create Camel Exchange.");
			return false;
		}
	}

	/**
	 * When a file cannot be split or a message cannot be processed, the file
	 * needs to be put aside so that it can be investigated.
	 * This method marks a file as broken by adding the '~BROKEN_FILE' prefix to
	 * the file name.
	 *
	 * @param lockedFile
	 *            The renamed file currently 'Locked'.
	 * @param file
	 *            The original file name.
	 */
	protected void markFileAsBroken(final File lockedFile, final File file) {
		this.markFile(lockedFile, file, "~BROKEN_FILE");
	}

	/**
	 * When the consumer is suspending or stopping, the file needs to be put aside so
	 * that it is not picked up again when the endpoint resume method is called.
	 * This method marks a file as containing bad messages by adding the
	 * '~BAD_MSG' prefix to the file name.
	 *
	 * @param lockedFile
	 *            The renamed file currently 'Locked'.
	 * @param file
	 *            The original file name.
	 */
	protected void markFileAsBadMessages(final File lockedFile, final File file) {
		this.markFile(lockedFile, file , "~BAD_MSG");
	}


	/**
	 * When a rollback is received while the consumer is suspending, the file
	 * needs to be put aside so that it is not reprocessed when
	 * the endpoint resume method is called. This method marks a file as being
	 * partly processed by adding the '~PART_PROCESSED' prefix to the file name.
	 *
	 * @param lockedFile
	 *            The renamed file currently 'Locked'.
	 * @param file
	 *            The original file name.
	 */
	protected void markFileAsPartProcessed(final File lockedFile, final File file)
	{
		this.markFile(lockedFile, file, "~PART_PROCESSED");
	}

	/**
	 * This method renames a file with the given reason prefix and the
	 * current datestamp.
	 *
	 * @param lockedFile
	 *            The originally renamed file currently 'Locked'.
	 * @param file
	 *            The original file name.
	 */
	private void markFile(final File lockedFile, final File file, final String reason) {
		final SimpleDateFormat 	formatter = new SimpleDateFormat(this.dateFormat);
		final String 			dateString = formatter.format(new Date());

		/* Rename file to avoid it being dispatched again	*/
		/* The new name is based on the original name before */
		/* the file was locked.								*/
		if (lockedFile != null && file != null) {
			// The new name uses the original name, not the locked one, so a file named a.txt
			// marked at 2:15:30 PM on 3 Jan 2024 becomes "~BROKEN_FILE_240103_141530_a.txt"; the
			// leading "~" keeps it out of later scans.
			final File partProcessedFile = new File(file.getParentFile(), reason + "_" + dateString + file.getName());
			logger.debug("Failed to process messages. Renaming currently locked file to " + partProcessedFile.getName());
			// The result of the rename is ignored; if all attempts fail the file keeps its "~"
			// name and is still never rescanned.
			this.renameFile(lockedFile, partProcessedFile);
		}
	}

	private boolean isValidFile(final File file) {

		// The filter is built once and reused; if the pattern does not compile, this is retried on
		// every file and each such file is rejected.
		if (this.filefilter == null) {

			try {
				this.filefilter = new FlatFileFilter(this.endpoint.getFileName());
			} catch (final Exception e) {

				logger.error("Unable to validate file " + this.endpoint.getFileName() + " with FlatFileFilter", e);
			}
		}

		// Existence is checked again because another host or an earlier step may have renamed the
		// file since the scan.
		return file.exists() && !file.getName().startsWith("~") && this.filefilter != null && this.filefilter.accept(file);
	}

	protected class FlatFileFilter implements FileFilter {
		private RE re;

		FlatFileFilter(String fileName) throws Exception {
			try {
				// Anchoring both ends makes the configured pattern match the whole file name, so
				// "a.txt" does not match "old_a.txt".
				if(!fileName.startsWith("^")) {
					fileName = "^"+fileName;
				}
				if(!fileName.endsWith("$")) {
					fileName = fileName + "$";
				}

				this.re = new RE(fileName);

			} catch (final Exception rese) {
				throw new Exception("FlatFileFilter[Constructor]: Can't parse regular expression for file: "+fileName, rese);
			}
		}

		/**
		 * Tests whether or not the specified file should be included
		 */
		@Override
		public boolean accept(final File file) {
			if(file.isDirectory()) {
				return false;
			}

			String 	name = file.getName();
			/* remove any directories */
			if(name.lastIndexOf('\\') >= 0) {
				name = name.substring(name.lastIndexOf('\\')+1);
			}
			if(name.lastIndexOf('/') >= 0) {
				name = name.substring(name.lastIndexOf('/')+1);
			}
			final boolean matched = this.re.match(name);

			/* How long since the file was last modified if the file hasn't been   */
			/* modified for more than processingDelay seconds it should be safe to */
			/* assume that it is no longer being written to  :-)				   */
			boolean acceptableDelay = false;
			final long	lastMod = file.lastModified();
			final long	now     = System.currentTimeMillis();
			// Integer division truncates, so with the default delay of 2 a file is accepted only
			// once it is at least 3 whole seconds old.
			acceptableDelay = ((now - lastMod)/1000) > FileConsumer.this.processingDelay;

			// Empty files are never accepted and stay in the directory; the file must also be
			// writable, since it is renamed before reading.
			final boolean result = (matched && file.canRead() && file.canWrite() && file.length() > 0 && acceptableDelay);
			if(result) {
				logger.debug("FlatFileFilter - accepted file "+name+", matches regular expression "+FileConsumer.this.endpoint.getFileName());
			}

			return result;
		}
	}

}
