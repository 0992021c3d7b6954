package com.oblatro.meridian.camel.component.file;

import com.oblatro.meridian.camel.joiner.DelimitedJoiner;
import com.oblatro.meridian.camel.joiner.FixedJoiner;
import com.oblatro.meridian.camel.joiner.Joiner;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.receptacle.camel.EndpointException;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;
import com.oblatro.meridian.runtime.receptacle.legacy.flatfile.EmbeddedJoiner;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.receptacle.FileProcessor;
import com.oblatro.meridian.userapi.receptacle.FilePutter;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.camel.Exchange;
import org.apache.camel.impl.DefaultProducer;
import org.apache.log4j.Logger;

/**
 * Writes the incoming message bodies to files through a joiner
 */
public class FileProducer extends DefaultProducer {
	public static final String _revision = "$Id: FileProducer.java 40742 2013-09-30 10:37:21Z devuser $";
	private static Logger logger = Logger.getLogger(FileProducer.class
			.getName());

	protected void setLogger(Logger logger) {
		FileProducer.logger = logger;
	}

	private String fileFormat;
	private Joiner joiner = null;

	private String systemHostAffinity = System.getProperty("meridian4.hostaffinity");

	private FileEndpoint endpoint;
	private NewFileTimer timer;
	private ReceptacleProperties receptacleProps;
	private FileProcessor postWriteFP;
	private FilePutter filePutter;
	private int fileCounter;
	private AtomicInteger msgCount;
	private boolean ignoreBatchsize;
	private boolean disableTimer;
	private boolean inTestMode;
	private boolean delay;
	private AtomicBoolean delayed;

	protected FileProducer(FileEndpoint fileEndpoint, RepositoryCache repCache,
			Joiner joiner, boolean delay) throws Exception {

		super(fileEndpoint);

		// Falls back to the camel-case spelling of the host affinity property when the
		// all-lowercase one is not set.
		if (systemHostAffinity == null) {
			  systemHostAffinity = System.getProperty("meridian4.hostAffinity");
		}

		timer = null;
		receptacleProps = null;
		postWriteFP = null;
		filePutter = null;
		fileCounter = 0;
		msgCount = new AtomicInteger();

		ignoreBatchsize = false;
		disableTimer = false;
		
		inTestMode = false;
		this.delay = false;
		this.delayed = new AtomicBoolean();
		
		// The joiner is set before init so that initFileProducer skips initJoiner and keeps the
		// supplied one.
		this.joiner = joiner;
		initFileProducer(fileEndpoint, repCache);
		// Test mode is switched on only after init, so init itself runs as in production; delay
		// only takes effect for process calls.
		this.inTestMode = true;
		this.delay = delay;
	}

	public FileProducer(FileEndpoint fileEndpoint, RepositoryCache repCache)
			throws Exception {

		super(fileEndpoint);

		if (systemHostAffinity == null) {
			  systemHostAffinity = System.getProperty("meridian4.hostAffinity");
		}

		timer = null;
		receptacleProps = null;
		postWriteFP = null;
		filePutter = null;
		fileCounter = 0;
		msgCount = new AtomicInteger();

		ignoreBatchsize = false;
		disableTimer = false;

		inTestMode = false;
		this.delay = false;
		this.delayed = new AtomicBoolean();
		
		initFileProducer(fileEndpoint, repCache);
	}

	/**
	 * Normal constructor for FileProducer. Gets the repository cache instance
	 * and does all the init stuff during the startup of the endpoint.
	 * 
	 * @param fileEndpoint
	 * @throws Exception
	 */

	public FileProducer(FileEndpoint fileEndpoint) throws Exception {

		super(fileEndpoint);

		if (systemHostAffinity == null) {
			  systemHostAffinity = System.getProperty("meridian4.hostAffinity");
		}

		timer = null;
		receptacleProps = null;
		postWriteFP = null;
		filePutter = null;
		fileCounter = 0;
		msgCount = new AtomicInteger();

		ignoreBatchsize = false;
		disableTimer = false;
		
		inTestMode = false;
		this.delay = false;
		this.delayed = new AtomicBoolean();
		
		RepositoryCache repCache = RepositoryCache.getInstance();
		initFileProducer(fileEndpoint, repCache);
	}

	/**
	 * Main FileProducer initialisation method. Sets up the receptacle
	 * properties, the optional post-write file processor and file putter, the
	 * new file timer and, if none was given, the joiner.
	 * 
	 * @param fileEndpoint
	 * @param repCache
	 * @throws Exception
	 */

	public void initFileProducer(FileEndpoint fileEndpoint,
			RepositoryCache repCache) throws Exception {

		endpoint = fileEndpoint;

		// Get the file format.
		if (endpoint.getFileFormat().equalsIgnoreCase("Delimited")) {
			fileFormat = "Delimited";
		} else if (endpoint.getFileFormat().equalsIgnoreCase("FixedLength")) {
			fileFormat = "FixedLength";
		}

		initReceptacleProperties();

		// With directives in use the batch size and the timer are both ignored, so a new file is
		// only started elsewhere.
		ignoreBatchsize = endpoint.isUseDirectives();
		disableTimer = endpoint.isUseDirectives();

		// Get the postwriteFP if specified
		String postWriteFPName = endpoint.getPostWriteFP();

		if (postWriteFPName != null && postWriteFPName.length() != 0) {
			try {
				postWriteFP = repCache
						.getPostWriteFileProcessorClass(postWriteFPName);
			} catch (Exception e) {
				throw new LegacyConnectionException(
						"Error instantiating PostRead FileProcessor class: "
								+ postWriteFPName);
			}
		}

		// Get the FilePutter if specified
		String filePutterName = endpoint.getFilePutter();

		if (filePutterName != null && filePutterName.length() != 0) {
			try {
				filePutter = repCache.getFilePutterClass(filePutterName);
			} catch (Exception e) {
				throw new LegacyConnectionException(
						"Error intantiating FilePutter class: "
								+ filePutterName, e);
			}
		}

		/*
		 * Do the timer init
		 */
		timer = new NewFileTimer(endpoint.getTimeout());

		// A joiner failure is logged rather than rethrown, so the producer is built with a null
		// joiner and process will fail on the first message.
		try {
			if (this.joiner == null) {
				initJoiner();
			}
		} catch (Exception e) {
			logger.error("Unable to initialise the joiner", e);
		}

	}

	/**
	 * Simple method which creates and initialises the receptacle properties
	 * instance
	 */
	private void initReceptacleProperties() {
		// The map keys are the names the joiner reads back from the receptacle properties.
		Map<String, String> properties = new HashMap<String, String>();

		properties.put("CharacterSet", endpoint.getEncoding());
		properties.put("UseDirectives",
				String.valueOf(endpoint.isUseDirectives()));
		properties.put("BatchSize", String.valueOf(endpoint.getBatchSize()));
		properties.put("Timeout", String.valueOf(endpoint.getTimeout()));
		properties
				.put("ResetSeqOnInit", endpoint.isResetSeqOnInit() ? "true"
						: "false");
		properties
				.put("FileAppend", endpoint.isFileAppend() ? "true" : "false");

		if (fileFormat.equals("Delimited")) {
			properties.put("IncludeDelimiter",
					endpoint.isInclDelim() ? "true" : "false");
			properties.put("MsgDelimiter", endpoint.getMsgDelimiter());
			properties.put("DelimiterOnLast", endpoint.isDelimOnLast() ? "true"
					: "false");
			properties.put("BlockLength", endpoint.getBlockLength());
			properties.put("PadCharacter", endpoint.getPadCharacter());
		} else if (fileFormat.equals("FixedLength")) {
			properties.put("MsgLength", endpoint.getMsgLength());
			properties.put("PadCharacter", endpoint.getPadCharacter());
		}

		receptacleProps = new ReceptacleProperties(endpoint.getNodeName(),
				endpoint.getReceptacleClassname(), properties);
	}

	/**
	 * This is the section of the file producer which does the initialisation of
	 * the joiner instance used to write the file contents.
	 * 
	 * TODO: Discuss why we're writing the files to a temp dir and then renaming
	 * them. Do we assume that the file system = disc on MainFrame, constraining
	 * any solution that we would provide?
	 * 
	 * @throws EndpointException
	 * @throws FatalCommunicationException
	 */

	private synchronized void initJoiner() throws EndpointException,
			FatalCommunicationException {
		// Choose a joiner depending on what we are sending to this endpoint.
		if (this.fileFormat.equals("Delimited")) {
			joiner = new DelimitedJoiner();
		} else if (this.fileFormat.equals("FixedLength")) {
			joiner = new FixedJoiner();
		} else if (this.fileFormat.equals("EmbeddedLength")) {
			joiner = (Joiner) new EmbeddedJoiner();
		}
		// If it's External, then get the name of the joiner class from the
		// receptacle properties.
		else if (this.fileFormat.equals("External")) {
			String extJoiner = "";
			try {
				extJoiner = this.receptacleProps.getProperty("Joiner");
				joiner = (Joiner) Class.forName(extJoiner).newInstance();
			} catch (Exception e) {
				throw new EndpointException(
						"Can't load joiner class " + extJoiner, e);
			}
		}

		logger.debug("joiner is a " + joiner);

		// Set up the joiner parameters:-
		joiner.setPath(this.endpoint.getFile().getAbsolutePath());
		joiner.setFileName(this.endpoint.getFileName());
		joiner.setTempDir(this.endpoint.getTempDir());

		// The temp directory is checked after setTempDir, so the joiner has already received the
		// empty value when this throws.
		if (this.endpoint.getTempDir() == null
				|| this.endpoint.getTempDir().length() == 0) {

			throw new EndpointException(
					"No temporary directory specified for persisting data files for flat file endpoint "
							+ this.endpoint.getConnectorName() + "_"
							+ this.endpoint.getEndpointName());
		}

		setupTempDir(this.endpoint.getTempDir(), this.endpoint
				.getConnectorName()
				+ "_" + this.endpoint.getEndpointName());

		// Joiner input goes to tempDir/connector_endpoint/write, below the directory created by
		// setupTempDir.
		this.joiner.setInputDir(new File(
				this.endpoint.getTempDir()
						+ System.getProperty("file.separator")
						+ this.endpoint.getConnectorName()
						+ "_"
						+ this.endpoint.getEndpointName()
						+ System.getProperty("file.separator")
						+ "write"));
		this.joiner.setProperties(receptacleProps);
		this.joiner.setNodeName(this.endpoint.getNodeName());
		this.joiner.setIntegrationFlowName(this.endpoint
				.getIntegrationFlowName());

		// init runs last, after every path and property has been set on the joiner.
		this.joiner.init();

	}

	// Creates the named directory below the temp directory if it is missing
	public void setupTempDir(String tempDirName, String name) {
		// mkdirs creates any missing parents too; its result is not checked.
		File tempDir = new File(tempDirName + File.separator + name);

		if (!tempDir.exists()) {
			tempDir.mkdirs();
			logger.warn("File producer, temp direcotry " + tempDirName
					+ " does not exist, creating");
		}

	}

	/**
	 * This is the method responsible for writing our message to file. We need
	 * to poll the exchange for the body and set this to our msg variable. We're
	 * going to use the joiner class to do the writing for us. If we have the
	 * appropriate settings on the endpoint too then start a new file
	 */
	public void process(Exchange exchange) {
		if (this.inTestMode) {
			testDelayThread();
		}

		try {
			// A null exchange, message or body is logged and dropped without stopping the timer.
			if (exchange == null || exchange.getIn() == null
					|| exchange.getIn().getBody() == null) {
				logger
						.error("Camel exchange or exchange body was null, will return");

				return;
			}

			String msg;

			if (exchange.getIn().getBody() instanceof byte[]) {
				byte[] byteMsg = (byte[]) exchange.getIn().getBody();
				// Byte bodies are decoded with the endpoint character set; any other non-String
				// body fails the cast and lands in the outer catch.
				msg = new String(byteMsg, receptacleProps.getCharset());

			} else {
				msg = (String) exchange.getIn().getBody();
			}

			// Joining, counting and rolling the file happen under one lock so the timer task and
			// other threads see a consistent batch.
			synchronized (this) {

				// Let's start the timer
				if (!disableTimer && timer != null && !timer.isRunning()) {
					timer.start();
				}

				if (msg != null) {
					if (logger.isDebugEnabled()) {
						logger.debug("FileProcessor hashcode = " + this.hashCode()
								+ ", joiner hashcode = " + joiner.hashCode());
					}

					joiner.join(msg);

					// The count must equal the batch size exactly; a batch size of 0 or below is
					// never reached, so only the timer rolls files.
					if (this.msgCount.incrementAndGet() == this.endpoint
							.getBatchSize() && !ignoreBatchsize) {
						if (this.inTestMode) {
							this.testWriteData();
						}

						try {
							logger.info("run(): batchSize reached, starting new file.");

							// Try starting a new file.
							startNewFile();
						} catch (Exception me) {
							logger.error(
									"An error occurred closing output file in joiner",
									me);
							timer.stop();
						}

						// Restart the timer for the new file
						if (!disableTimer && timer != null) {
							timer.start();
						}

					} else if (this.inTestMode) {
						this.testWriteData();
					}

				}

			}
		} catch (Exception ce) {
			// Stop the timeout timer on any failure while writing.

			logger
					.error(
							"Exception thrown in the main run() loop of the JoinerThread, stopping the timeout timer.",
							ce);
			// timer is null if construction failed before it was created, so this can throw
			// itself.
			timer.stop();
		}
	}

	private void testWriteData() {
		// Publishes the current count as a system property keyed by thread id, for tests to read
		// back.
		System.setProperty(String.valueOf(Thread.currentThread().getId()), String.valueOf(this.msgCount.get()));
	}
	
	private void testDelayThread() {
		if (this.delay) {
			// getAndSet ensures only the first call in test mode sleeps; the sleep is twice the
			// timeout, letting the timer fire meanwhile.
			if (!delayed.getAndSet(true)) {
				try {
					Thread.currentThread();
					Thread.sleep(this.endpoint.getTimeout() * 2000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}

		}
	}
	
	/**
	 * Also called from the timer thread; synchronized on the producer so it cannot run during a
	 * join in process.
	 */
	private synchronized void startNewFile() throws EndpointException {
		File returnFile = null;

		File outputFile = joiner.startNewFile();
		// The count is reset even when the joiner returns no file, so the next batch starts at
		// zero.
		msgCount.set(0);

		if (outputFile != null) {
			if (postWriteFP != null) {
				// Open the file for processing if we have
				// a file processor specified
				logger.debug("startNewFile(), about to open file "
						+ outputFile.getAbsolutePath());

				// When a post-write processor exists the putter receives its returned file, not
				// the joiner output.
				returnFile = postWriteFP.processFile(outputFile);

				if (filePutter != null) {
					logger
							.debug("startNewFile(1), put files: "
									+ returnFile.getAbsolutePath());
					filePutter.putFiles(returnFile);
				}
			}

			else if (filePutter != null) {
				logger.debug("startNewFile(2), put files: "
						+ outputFile.getAbsolutePath());
				filePutter.putFiles(outputFile);
			}
		}
	}

	/**
	 * Creates a new file by taking the config name and append a counter
	 * 
	 * @return File the new created file
	 */
	protected File createFileName() {
		// The counter grows for the life of the producer; for example the third call on a
		// directory gives "_out_3", on file "a.txt" gives "a.txt_3".
		fileCounter++;

		// use a file as template to replace file tokens in expression
		File fileOrDirectory = endpoint.getFile();

		if (fileOrDirectory.isDirectory()) {
			String name = "_out_" + new Integer(fileCounter).toString();
			return new File(fileOrDirectory, name);
		} else {
			String name = fileOrDirectory.getName() + "_"
					+ new Integer(fileCounter).toString();
			return new File(fileOrDirectory.getParentFile(), name);
		}
	}
	
	/**
	 * Copies the stream into the target file using a buffer of the endpoint's
	 * buffer size. A read shorter than the buffer is written and ends the copy.
	 *
	 */
    private void writeFileByStream(InputStream in, File target) throws IOException {
        FileChannel out = null;
        try
        {
            out = new FileOutputStream(target).getChannel();
            int size = endpoint.getBufferSize();
            byte[] buffer = new byte[size];
            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
            int count = 0;
            // Reading stops at end of stream (-1) and also on a read of 0 bytes.
            while ((count = in.read(buffer)) > 0)
            {
                // Any short read is treated as the last block; a stream that returns partial reads
                // mid-file is truncated here.
                if (count < size)
                {
                    byteBuffer = ByteBuffer.wrap(buffer, 0, count);
                    out.write(byteBuffer);
                    return;
                }
        		// After a full write the wrapper is cleared so its position returns to 0 for the
        		// next full buffer.
        		out.write(byteBuffer);
        		byteBuffer.clear();
            }
        }
        finally
        {
            in.close();
            // If opening the output failed, out is null and this close throws, hiding the original
            // exception.
            out.close();
        }
    }
    
	/**
	 * Daemon timer that starts a new file once the timeout expires.
	 */
	private class NewFileTimer extends Timer {
		private boolean asDaemon = true;
		private long timeout = 60;
		private boolean isRunning = false;
		private StartNewFileTask currentTask = null;

		/**
		 * Creates the timer as a daemon.
		 * 
		 * @param timeout
		 *            the timeout in seconds
		 */
		public NewFileTimer(long timeout) {
			// true makes the timer thread a daemon, so it does not keep the JVM alive.
			super(true);

			this.timeout = timeout;
		}

		public void start() {
			logger
					.debug("start(): about to set the start time and isRunning = true");

			if (currentTask != null)
				currentTask.cancel();

			currentTask = new StartNewFileTask();
			// The timeout is in seconds; for example 60 schedules the task 60000 ms later, once
			// only.
			schedule(currentTask, this.timeout * 1000);

			this.isRunning = true;
		}

		public void stop() {
			logger.debug("stop(): about to set isRunning = false");

			// The timer thread itself is never cancelled, only the pending task.
			if (currentTask != null)
				currentTask.cancel();

			this.isRunning = false;
		}

		public boolean isRunning() {
			return this.isRunning;
		}

	}

	/**
	 * TimerTask to start a new file.
	 * 
	 */
	class StartNewFileTask extends TimerTask {

		@Override
		public void run() {
			try {
				logger
						.info("run(): batch timer expired. Starting new file");
				// Rolls the file without touching isRunning, so the next message will not restart
				// the timer until start is called again.
				startNewFile();
			} catch (Exception me) {
				logger.error(
						"An error occurred closing output file in file producer",
						me);
			}
		}
	}

}
