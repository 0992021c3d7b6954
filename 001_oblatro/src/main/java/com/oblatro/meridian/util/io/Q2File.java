/*
 * Command-line tool that copies messages from either an MQ queue or an AS/400 data queue into
 * numbered files. main parses the options into static fields, opens one source (the data queue
 * when -dataQueue= is given, otherwise the MQ queue), takes the output prefix from the first
 * argument and then calls the matching reader. Both readers only read the shared fields, apply the
 * same inclusive length filter, write each accepted message to prefix.N and release their
 * connection in a finally block. They rely on main having set every field first.
 */
package com.oblatro.meridian.util.io;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.BaseDataQueue;
import com.ibm.as400.access.DataQueue;
import com.ibm.as400.access.DataQueueEntry;
import com.ibm.as400.access.KeyedDataQueue;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.oblatro.meridian.util.CommandLineArguments;
import com.oblatro.meridian.util.classpath.MeridianInstallation;

import java.io.FileWriter;
import java.io.OutputStreamWriter;

/**
 * Q2File will copy the contents of a MQSeries queue or an AS/400 Data Queue
 * to a set of files.
 *
 * @version $Revision: 1.7.22.1 $
 */
public class Q2File {
   /**
    * Revision and date
    */
   public static final String _revision = "$Id: Q2File.java,v 1.7.22.1 2010-09-22 14:04:50 pwhite Exp $";

   private static MQQueueManager mgr;

   private static MQQueue queue;

   private static AS400 as400;

   private static BaseDataQueue dataQueue; // might be normal or keyed.

   private static boolean usingDataQ;

   /**
    * Inclusive lower bound on message length; it stays 0 unless -gt= is given.
    */
   private static int minSize;

   /**
    * Inclusive upper bound; with no -lt= it is Integer.MAX_VALUE, so by default no message is
    * filtered out.
    */
   private static int maxSize = Integer.MAX_VALUE;

   /**
    * Output prefix; each written message goes to this name plus "." and its message number.
    */
   private static String file;

   private static boolean justCount;

   private static boolean dataQueueKeyed;

   private static String keyValue; // only applicable if dataQueueKeyed is true.
   
   private static boolean displayTimestamp = false;

   /**
    * The main method. Entry point to Q2file utility.
    * 
    * @param args
    *           The command line arguments.
    */
   public static void main(String[] args) {

      System.out.println("Meridian Q2File utility. Copyright 2006 Example Corp");
      System.out.println("[Build id='" + MeridianInstallation.getMeridianBuildId() + "']");

      try {

         CommandLineArguments commands = new CommandLineArguments(args);

         // Usage is shown when help is asked for or when neither source option is present; if both
         // are given, the data queue branch below is taken and -mq= is ignored.
         if (commands.optionPresent("h") || commands.optionPresent("?") || !(commands.optionPresent("mq=") || commands.optionPresent("dataQueue="))
               ) {

            printUsage();
            System.exit(0);

         }

         if (commands.optionPresent("timestamp")) {
           displayTimestamp = true;
         }
         
         if (commands.optionPresent("justcount")) {

            justCount = true;

         }

         if (commands.optionPresent("gt=")) {

            minSize = commands.getOptionInt("gt=");

         }

         if (commands.optionPresent("lt=")) {

            maxSize = commands.getOptionInt("lt=");

         }

         // Equal bounds are allowed and select messages of exactly that length; on this error the
         // process still exits with status 0.
         if (maxSize < minSize) {

            System.out.println("max size is less than min size (" + maxSize + " < " + minSize + ")");
            System.exit(0);

         }

         if (commands.optionPresent("dataQueue=")) {

            usingDataQ = true;

            String dataQueueName = commands.getOption("dataQueue=");
            String dataQueueLib = commands.getOption("dataQueueLib=");
            String as400Name = commands.getOption("system=");
            String user = commands.getOption("user=");
            String password = commands.getOption("password=");

            // Without both user and password, use the no-argument constructor.
            if (user != null && password != null) {

               // -system= is only passed here, so it is ignored unless both user and password are
               // given.
               as400 = new AS400(as400Name, user, password);

            } else {

               as400 = new AS400();

            }

            // Default to the library list (%LIBL%).
            if (dataQueueLib == null || dataQueueLib.length() == 0) {

               dataQueueLib = "%LIBL%";

            }

            if (commands.optionPresent("keyValue=")) {

               dataQueueKeyed = true;
               keyValue = commands.getOption("keyValue=");

            }

            // The library, queue name and object type DTAQ are combined into the integrated file
            // system path that the queue classes take.
            QSYSObjectPathName queuePath = new QSYSObjectPathName(dataQueueLib, dataQueueName, "DTAQ");

            if (dataQueueKeyed) {

               dataQueue = new KeyedDataQueue(as400, queuePath.getPath());

            } else {

               dataQueue = new DataQueue(as400, queuePath.getPath());

            }

         } else {

            // With no -manager=, the empty name selects the default queue manager.
            String qMgr = commands.getOption("manager=");
            if (qMgr == null) {
               qMgr = "";
            }
            mgr = new MQQueueManager(qMgr);
            // 8 = open for browsing
            queue = mgr.accessQueue(commands.getOption("mq="), 8);

         }

         // Name of file to which queue messages should be written
         file = commands.getArgument(0);

         // Only the reader for the source opened above runs; it returns once the queue is
         // exhausted or an error occurs.
         if (usingDataQ) {

            getDataQueueMessages();

         } else {

            getMQMessages();

         }

         // Reached only on success; a setup exception skips it, is printed, and main then returns
         // normally.
         System.exit(0);

      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private static void getMQMessages() {

      // MQException.log is a static writer shared by the MQ classes; it is cleared so the
      // exception that ends the browse is not logged by the library, and the saved writer is put
      // back in finally.
      OutputStreamWriter OSW = MQException.log;
      MQException.log = null;

      try {
         int msgNum = 0;

         MQGetMessageOptions getOptions = new MQGetMessageOptions();
         // 16 = browse the first message, without waiting
         getOptions.options = 16;
         boolean writeMsg = false;

         // The loop has no exit condition of its own; it ends only when queue.get or a later step
         // throws.
         while (true) {

            MQMessage msg = new MQMessage();

            queue.get(msg, getOptions);

            int len = msg.getDataLength();
            byte[] b = new byte[len];
            
            msg.readFully(b);

            // msgNum counts every message browsed, including filtered ones, so file numbers can
            // have gaps: if message 2 is out of bounds, only bar.1 and bar.3 are written.
            msgNum++;

            // Length is the raw byte count and both bounds are inclusive: with -gt=10 -lt=20,
            // messages of 10 and 20 bytes are both written.
            if (len < minSize || len > maxSize) {

               writeMsg = false;

            } else {

               writeMsg = true;

            }

            if (writeMsg) {

               // With -justcount nothing is written, but the progress output below still runs for
               // each accepted message.
               if (!justCount) {

                  FileWriter fw = new FileWriter(file + "." + msgNum);
                  // The bytes are decoded with the platform default charset, and FileWriter
                  // encodes them back with the default charset as well.
                  fw.write(new String(b));
                  fw.close();

               }

               if (displayTimestamp) {
                 // Timestamps print for message 1 and every 100th; because msgNum includes
                 // filtered messages, such a number prints nothing when its message was filtered
                 // out.
                 if (msgNum % 100 == 0 || msgNum == 1) {
                   System.out.println(" Message number "+ msgNum +" was put at "+ msg.putDateTime.getTimeInMillis());
                 }
               } else {
                 // One dot per accepted message, with a line break after each 50th message number.
                 if (msgNum % 50 == 0) {

                   System.out.println(".");
                 } else {

                   System.out.print(".");

                 }
               }

            }

            // Set options to get the next message from the queue (32 = browse next, without waiting).
            getOptions.options = 32;

         }

      } catch (MQException mqe) {

      	// Reason code 2033 ends the browse with no output; any other MQ failure is printed.
      	if (mqe.reasonCode != 2033){
            System.out.println("\n" + mqe.toString());
        }
      } catch (Exception e) {

         System.out.println("\n" + e.toString());

      } finally {

         MQException.log = OSW;

         try {

            // The queue is closed before its manager, and failures while closing are ignored.
            queue.close();
            mgr.close();

         } catch (Exception e) {
         }

      }

   }

   /**
    * Reads entries one at a time until read returns null, writing accepted ones the same way as
    * the MQ reader; -justcount and -timestamp are not consulted here.
    */
   private static void getDataQueueMessages() {

      try {

         int msgNum = 0;

         while (true) {

            Object o;

            if (dataQueueKeyed) {

               // A keyed read returns only entries whose key equals keyValue, as the usage text
               // states.
               o = ((KeyedDataQueue) dataQueue).read(keyValue);

            } else {

               o = ((DataQueue) dataQueue).read();

            }

            if (o == null) {

               System.out.println("\nNo more entries on data queue");
               break;

            }

            byte[] bytes = ((DataQueueEntry) o).getData();

            // Entry bytes are converted to text for this system and then trimmed, so length is
            // counted in characters after trimming rather than in raw bytes as in the MQ reader;
            // padding blanks do not count toward -gt= or -lt=.
            AS400Text textConv = new AS400Text(bytes.length, as400);

            String buffer = ((String) textConv.toObject(bytes)).trim();

            int len = buffer.length();

            msgNum++;

            if (len >= minSize && len <= maxSize) {

               FileWriter fw = new FileWriter(file + "." + msgNum);
               fw.write(buffer);
               fw.close();

               if (msgNum % 50 == 0) {

                  System.out.println(".");

               } else {

                  System.out.print(".");

               }

            }

         }

      } catch (Exception e) {

         System.out.println("\n" + e.toString());

      } finally {

         try {

            // Runs on every exit from the loop, whether by an empty queue or an exception; its own
            // failures are ignored.
            as400.disconnectAllServices();

         } catch (Exception e) {
         }

      }

   }

   /**
    * Only prints help text; the options themselves are parsed in main.
    */
   private static void printUsage() {
      System.out.println("\nUsage: Q2File [OPTION]... [FILE]...");
      System.out.println("\nCopy data from an MQSeries queue or AS/400 data queue to one or more files. \n");

      System.out.println("\nExamples:");

      System.out.println("  Q2File -mq=foo.q bar");
      System.out.println("    # Copy all messages on the MQSeries queue called foo.q to files ");
      System.out.println("    # beginning bar.  The queue must be on the default queue manager. \n");

      System.out.println("  Q2File -manager=jimmy -mq=foo.q bar");
      System.out.println("    # Copy all messages on the MQSeries queue called foo.q, ");
      System.out.println("    # on queue manager jimmy, to files beginning with bar. \n");

      System.out.println("  Q2File -dataQueue=foo -dataQueueLib=fred -system=baz -user=joe -password=bloggs bar");
      System.out.println("    # Copy all messages on the AS/400 data queue called foo in ");
      System.out.println("    # library fred on AS/400 baz, to files beginning with bar.");
      System.out.println("    # User joe, with password bloggs, is used for access.");

      System.out.println("\nOptions:");

      System.out.println("  -manager=MQSERIES-MANAGER-NAME");
      System.out.println("  -mq=MQSERIES-QUEUE-NAME");
      System.out.println("  -dataQueue=QUEUE-NAME");
      System.out.println("  -dataQueueLib=LIBRARY-NAME");
      System.out.println("  -system=AS/400-NAME");
      System.out.println("  -user=USER-NAME");
      System.out.println("  -password=PASSWORD");
      System.out.println("  -lt=MAXIMUM-DATA-LENGTH");
      System.out.println("  -gt=MINIMUM-DATA-LENGTH");

      System.out.println("  [-keyValue=KEY-VALUE]");
      System.out.println("\nNo spaces are allowed around the equals signs.  If a keyed data queue is being used, an entry will only be read if its key is EQUAL to the specified KEY-VALUE.");
      System.out.println("\nArguments:");
      System.out.println("  A file name.");

   }

}
