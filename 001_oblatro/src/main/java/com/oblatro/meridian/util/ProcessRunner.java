/*
 * Starts operating-system commands through Runtime.exec and polls them to completion. runProcess
 * and runProcessReturnInStream hand the process to waitFor or waitForAndReturnInStream, which
 * drain the available stderr and stdout bytes, probe exitValue and sleep between probes. Both
 * callers then destroy the process in a finally block. makeExecutable builds a chmod command line
 * and reuses runProcess, while runAsynchronousProcess starts a CommandThread held in a static
 * field.
 */
package com.oblatro.meridian.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class ProcessRunner
{
   public static final String _revision = "$Id: ProcessRunner.java,v 1.17 2008-11-18 12:56:34 devuser2 Exp $";

   /** Used for debug output. */
   private static Logger logger = Logger.getLogger(ProcessRunner.class
         .getName());

   /** The thread used to run asynchronous commands */
   private static CommandThread cmdThread = null;

   /**
    * Convenience wrapper for chmod, to allow file to be executed
    */
   public static void makeExecutable(String command, File currentDir)
         throws UtilException
   {
      // Each argument is its own array element, so exec runs chmod directly with no shell, and a
      // path containing spaces stays one argument.
      String[] cmdLine = new String[3];
      cmdLine[0] = "chmod";
      cmdLine[1] = "+x";
      cmdLine[2] = command;
      logger.debug("makeExecutable(), command line is " + cmdLine[0] + " "
            + cmdLine[1] + " " + command + " in directory" + " " + currentDir);
      runProcess(cmdLine, null, currentDir);
   }

   /**
    * Runs the command and waits for it to be completed. Command can be native
    * or Java executable.
    */
   public static void runProcess(String[] command, String[] envp, File dir)
         throws UtilException
   {
      Process process = null;
      String absolutPath = null;
      // A null dir is allowed: the log shows null, and exec then runs the command in the JVM's
      // current working directory.
      if (dir != null)
      {
         absolutPath = dir.getAbsolutePath();
      }
      logger.debug("runProcess(), with the command "
            + Arrays.asList(command).toString() + " in directory "
            + absolutPath);

      try
      {
         Runtime runtime = Runtime.getRuntime();
         process = runtime.exec(command, envp, dir);
         // Polls every 200 ms; the exit code that waitFor returns is ignored, so a command that
         // exits non-zero still returns normally here.
         waitFor(process, 200L);
      }
      catch (Throwable e)
      {
         // Any Throwable, including InterruptedException from the sleep and IOException from exec,
         // is wrapped in UtilException.
         throw new UtilException("Trouble invoking process", e);
      }
      finally
      {
         // Runs on success and failure alike; if waiting was cut short, the still-running child is
         // killed here.
         if (process != null)
         {
            process.destroy();
            process = null;
         }
      }
   }

   public static void runAsynchronousProcess(String[] command, String[] envp,
         File dir) throws UtilException
   {
      // Each call overwrites the static cmdThread, so the field refers only to the most recently
      // started thread.
      cmdThread = new CommandThread(command, envp, dir);
      cmdThread.start();
   }

   /**
    * Runs the command and waits for it to be completed. Command can be native
    * or Java executable.
    */
   public static String runProcessReturnInStream(String[] command, String[] envp, File dir, 
         OutputStream outputStream) throws UtilException
   {
      Process process = null;
      String rc = null;

      logger.debug("runProcess(), with the command "
            + Arrays.asList(command).toString() + " in directory "
            + (dir != null ? dir.getAbsolutePath() : null));

      try
      {
         Runtime runtime = Runtime.getRuntime();
         process = runtime.exec(command, envp, dir);
         // rc receives the full stdout text collected while polling; the same bytes are also
         // written to outputStream.
         rc = waitForAndReturnInStream(process, 200L, outputStream);
      }
      catch (Throwable e)
      {
         if (outputStream == null)
            outputStream = System.out;

         e.printStackTrace();
         throw new UtilException("Trouble invoking process", e);
      }
      finally
      {
         if (process != null)
         {
            process.destroy();
            process = null;
         }
      }

      return rc;
   }

   /**
    * Returns after the process has terminated. This method does not block in
    * the OS call.
    * 
    * @return the processes exit value, or -1 in case of error
    */
   public static int waitFor(Process proc, long sleepPeriod)
         throws InterruptedException, IOException
   {
      boolean finished = false;
      int exitValue = -1;
      String errorText = "";
      String inputText = "";
      byte[] buf = new byte[256];

      BufferedInputStream errStream = new BufferedInputStream(proc
            .getErrorStream());
      BufferedInputStream inStream = new BufferedInputStream(proc
            .getInputStream());

      // Each pass drains what is available and then probes for exit; the loop ends only when
      // exitValue succeeds or a read fails.
      while (!finished)
      {
         // Synchronous reading of stderr and stdout
         try
         {
            loop: for (;;)
            {
               int x;
               // available() keeps the reads from blocking; each read takes at most 256 bytes,
               // which are decoded with the platform default charset.
               while (errStream.available() > 0)
               {
                  x = errStream.read(buf);
                  if (x > 0)
                  {
                     String text = new String(buf, 0, x);
                     // Child stderr is echoed to this JVM's System.err and stdout to System.out,
                     // so the caller gets back only the exit code.
                     System.err.print(text);
                  }
               }
               while (inStream.available() > 0)
               {
                  x = inStream.read(buf);
                  if (x > 0)
                  {
                     String text = new String(buf, 0, x);
                     System.out.print(text);
                  }
               }
               break loop;
            }
         }
         catch (IOException e)
         {
            // A read failure returns -1 at once, without waiting for the process to end.
            return -1;
         }

         try
         {
            // exitValue throws IllegalThreadStateException while the child is still running, which
            // is the signal to sleep and poll again.
            exitValue = proc.exitValue();
            finished = true;
         }
         catch (IllegalThreadStateException e)
         {
            Thread.sleep(sleepPeriod);
         }
      }

      return exitValue;
   }

   /**
    * Returns after the process has terminated. This method does not block in
    * the OS call.
    * 
    * @return the standard output of the process read so far
    */
   public static String waitForAndReturnInStream(Process proc, long sleepPeriod,
         OutputStream outputStream) throws InterruptedException, IOException
   {
      boolean finished = false;
      int exitValue = -1;

      // A null outputStream falls back to System.out, so stdout is echoed there as well as
      // collected.
      if (outputStream == null)
         outputStream = System.out;

      String errorText = "";
      String inputText = "";
      byte[] buf = new byte[256];

      BufferedInputStream errStream = new BufferedInputStream(proc
            .getErrorStream());
      BufferedInputStream inStream = new BufferedInputStream(proc
            .getInputStream());

      StringBuffer strBuf = new StringBuffer();

      while (!finished)
      {
         // Synchronous reading of stderr and stdout
         try
         {
           loop: for (;;)
            {
               int x;
               while (errStream.available() > 0)
               {
                  x = errStream.read(buf);
                  if (x > 0)
                  {
                     String text = new String(buf, 0, x);
                     System.err.print(text);
                  }
               }
               while (inStream.available() > 0)
               {
                  x = inStream.read(buf);
                  if (x > 0)
                  {
                     String text = new String(buf, 0, x);
                     strBuf.append(text);
                     // getBytes re-encodes with the default charset; stdout goes both to strBuf
                     // for the return value and to outputStream for the caller.
                     outputStream.write(text.getBytes());
                  }
               }
               break loop;
            }
         }
         catch (IOException e)
         {
            // On a read failure, the stdout gathered so far is returned as a partial result
            // instead of an error.
            return strBuf.toString();
         }

         try
         {
            exitValue = proc.exitValue();
            finished = true;
         }
         catch (IllegalThreadStateException e)
         {
            Thread.sleep(sleepPeriod);
         }
      }

      return strBuf.toString();
   }
}
