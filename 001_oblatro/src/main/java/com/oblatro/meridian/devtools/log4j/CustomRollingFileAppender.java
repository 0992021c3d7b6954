package com.oblatro.meridian.devtools.log4j;

import com.oblatro.meridian.devtools.ExceptionUtils;
import com.oblatro.meridian.util.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Layout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.CountingQuietWriter;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.QuietWriter;
import org.apache.log4j.spi.LoggingEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An extended rolling file appender which supports customisations including
 * the ability to rollover files based on the evaluation of MDC.
 *
 */
public class CustomRollingFileAppender extends RollingFileAppender {

    private static Logger LOGGER
        = LoggerFactory.getLogger(CustomRollingFileAppender.class);

    ConcurrentHashMap<String, CountingQuietWriter> files =
         new ConcurrentHashMap<String, CountingQuietWriter>();

    /**
     * Constructs a new CustomRollingFileAppender
     */
    public CustomRollingFileAppender() {
        super();
    }

    /**
     * Constructs a new CustomRollingFileAppender
     *
     * @param layout   the layout to format events with
     * @param filename the file name (may contain MDC symbols)
     * @param append   whether to append to existing files
     *
     * @throws IOException if the file cannot be opened
     */
    public CustomRollingFileAppender(final Layout layout,
            final String filename, final boolean append) throws IOException {
        super(layout, filename, append);
    }

    /**
     * Constructs a new CustomRollingFileAppender
     *
     * @param layout   the layout to format events with
     * @param filename the file name (may contain MDC symbols)
     *
     * @throws IOException if the file cannot be opened
     */
    public CustomRollingFileAppender(final Layout layout,
                                     final String filename) throws IOException {
        super(layout, filename);
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void setFile(final String fileName,
                                     final boolean append,
                                     final boolean bufferedIO,
                                     final int bufferSize)
    throws IOException {
        LogLog.debug("setFile called: " + fileName + ", " + append);

        // It does not make sense to have immediate flush and bufferedIO.
        if (bufferedIO) {
            setImmediateFlush(false);
        }

        // reset closes every cached file, so changing the file closes all open MDC-specific
        // writers too.
        reset();
        // The inherited writer points at an in-memory buffer and not a real file; events go only
        // to the per-name writers in the cache. Header text written next therefore never reaches
        // disk.
        qw = new QuietWriter(new StringWriter(), errorHandler);
        this.fileName = fileName;
        this.fileAppend = append;
        this.bufferedIO = bufferedIO;
        this.bufferSize = bufferSize;

        writeHeader();
        LogLog.debug("setFile ended");
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void subAppend(final LoggingEvent event) {
        // Each event resolves its own file name from the MDC, so threads with different MDC values
        // write to different files through one appender.
        String realFilename = mdcFileName(fileName, event);

        CountingQuietWriter qw;

        // The cache holds one open writer per resolved file name; a name seen for the first time
        // opens a new stream.
        if (files.get(realFilename) != null) {
            qw = files.get(realFilename);
        } else {

            try {
                LogLog.debug("Adding '" + realFilename + "' to file cache");

                File f = new File(realFilename);

                qw = new CountingQuietWriter(
                     createWriter(new FileOutputStream(realFilename,
                              fileAppend)), super.errorHandler);

                // The byte count starts at the current file length, so a file opened in append
                // mode rolls over at maxFileSize in total, not only after the bytes written by
                // this process.
                qw.setCount(f.length());
                files.put(realFilename, qw);

            } catch (IOException ioe) {
                LogLog.error("Exception opening file '"
                             + realFilename + "'", ioe);
                // If the file cannot be opened, the event is dropped after the error is logged;
                // nothing is cached, so the next event tries again.
                return;
            }
        }

        qw.write(layout.format(event));

        // This appends the stack trace only when the layout does not print throwables itself, so a
        // trace is never written twice.
        if (layout.ignoresThrowable()) {
            Throwable t = null;

            if (event.getThrowableInformation() != null) {
                t = event.getThrowableInformation().getThrowable();
            }

            if (t != null) {
                String s = ExceptionUtils.getStackTraceWithRevisions(t,
                           t.getClass().getClassLoader(), 1, "com.oblatro");
                qw.write(s);
            }
        }

        if (immediateFlush) {
            qw.flush();
        }

        if (qw != null) {
            // The writer is closed and dropped from the cache before rollOver, so the rename is
            // not blocked and the next event opens a new file.
            if (qw.getCount() >= maxFileSize) {
                try {
                    qw.close();
                } catch (IOException e) {}

                files.remove(realFilename);
                rollOver(realFilename);
            }

        }
    }

    /**
     * Makes the filename from the given filename mask and a set of MDC
     * information contained in the given LoggingEvent.
     *
     * @param filenameMask     the filename pattern to use
     * @param event            the logging event containing MDC information
     * @return                 the generated filename, with MDC fully resolved
     */
    private String mdcFileName(String filenameMask,
                               final LoggingEvent event) {
        // "%X{key}" parts in the name are replaced one at a time until none remain.
        int startIndex = filenameMask.indexOf("%X{");

        if (startIndex == -1) {
            return filenameMask;
        }

        while (startIndex >= 0) {
            // startIndex now points at the first character of the key.
            startIndex += 3; // Ignore the %X{ characters for now.
            int endIndex = filenameMask.indexOf("}", startIndex);

            if (endIndex == -1) {
                // An unclosed "%X{" cuts the name just before its '{', for example "app%X{user"
                // becomes "app%X".
                return filenameMask.substring(0, startIndex - 1);
            }

            String key = filenameMask.substring(startIndex, endIndex);
            Object o = event.getMDC(key);
            LOGGER.debug("MDC CustomRollingFileAppender, got val of " + o
                         + " for key " + key);

            // If the key has no String value, "_" plus the MDC "profile" value is used instead; if
            // profile is also missing, the part is removed. For example "log%X{user}.txt" with
            // profile "p1" gives "log_p1.txt".
            String profile = (String) event.getMDC("profile");
            LOGGER.debug("MDC CustomRollingFileAppender, profile = " + profile
                         + " thread id = " + Thread.currentThread().getName());

            String val = "";

            if (o == null || !(o instanceof String)) {
                if (profile != null) {
                    val = "_" + profile;
                }
            } else {
                // We got a value from MDC, use it.
                val = (String) o;
            }

            // Construct a new filemask with the key replaced in it.

            filenameMask = filenameMask.substring(0, startIndex - 3) + val
                           + filenameMask.substring(endIndex + 1);

            // The search starts again from the beginning of the changed name, so a substituted
            // value that itself contains "%X{" is expanded as well.
            startIndex = filenameMask.indexOf("%X{");
        }

        return filenameMask;
    }

    /**
     * Resets any open files this appender should write to.
     */
    @Override
    protected void reset() {
        // super.reset clears fileName, so it is saved and restored to keep the unresolved mask for
        // later events.
        String tempFilename = fileName;
        super.reset();

        LogLog.debug("Removing all files from file cache");
        // The key-set iterator removes entries from the map itself, so the cache is empty when the
        // loop ends.
        Iterator i = files.keySet().iterator();

        while (i.hasNext()) {
            String filename = (String) i.next();
            QuietWriter writer = (QuietWriter) files.get(filename);

            try {
                writer.close();
            } catch (IOException e) {}

            i.remove();
        }

        fileName = tempFilename;
    }

    /**
     * Rolls over a file based on the given filename.
     * This should be used when the MDC symbols will not be evaluated, the
     * filename should be fully resolved in this case.  The mdcFileName
     * method can be used to generate the filename before calling this method,
     * so that the filename can be modified if there are no MDC values.
     *
     * @param mdcFilename the fully resolved filename to roll over
     */
    public void rollOver(String mdcFilename) {

        LogLog.debug("maxBackupIndex=" + maxBackupIndex);
        // With maxBackupIndex 0 or less, nothing is renamed; the reset below still closes every
        // cached file, and the next event reopens it with the append setting.
        if (maxBackupIndex > 0) {
            // Delete the oldest file.
            File file = new File(mdcFilename + '.' + maxBackupIndex);

            if (file.exists()) {
                file.delete();
            }

            // Map {(filename.1 -> filename.2), (filename.2 -> filename.3) ...}
            for (int i = maxBackupIndex - 1; i >= 1; i--) {
                file = new File(mdcFilename + "." + i);

                if (file.exists()) {
                    File target = new File(mdcFilename + '.' + (i + 1));
                    LogLog.debug("Renaming file " + file + " to " + target);

                    boolean ok = FileUtils.renameFile(file, target);

                    if (!ok) {
                        LogLog.warn("Could not rename file "
                                    + file + " to " + target);
                    }
                }
            }

            // Create the first file to be rolled over to.
            File target = new File(mdcFilename + "." + 1);

            // Make sure we close the original file to enable the rename.
            this.closeFile();

            // Rename fileName to fileName.1
            file = new File(mdcFilename);
            LogLog.debug("Renaming file " + file + " to " + target);

            boolean ok = FileUtils.renameFile(file, target);

            if (!ok) {
                LogLog.warn("Could not rename file " + file + " to " + target);
            }
        }

        // fileName is the mask and not mdcFilename; this resets the appender and closes every
        // cached writer, not only the rolled one.
        try {
            // This will also close the cached files.
            setFile(fileName, false, bufferedIO, bufferSize);
        } catch (IOException e) {
            LogLog.error("setFile(" + mdcFilename + ", false) call failed.", e);
        }
    }
}
