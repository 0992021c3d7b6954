package com.oblatro.meridian.util.io;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.BaseDataQueue;
import com.ibm.as400.access.DataQueue;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.IllegalObjectTypeException;
import com.ibm.as400.access.KeyedDataQueue;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.util.CommandLineArguments;
import com.oblatro.meridian.util.classpath.MeridianInstallation;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.oro.io.GlobFilenameFilter;

/**
 * Utility for copying data from a file to an MQSeries queue or an AS/400 data
 * queue.
 * <pre>
 * run com.oblatro.meridian.util.io.File2Q [OPTION]... [FILE]...
 * </pre>
 */
public class File2Q
{

  // Constants *****************************************************************

  /** Version stamp added by CVS. */
  public static final String _revision =
      "$Id: File2Q.java,v 1.14 2007-10-09 13:29:32 dev4 Exp $";

  /** Logger */
  public static final Logger logger = Logger.getLogger( File2Q.class );

  // Member Variables **********************************************************

  /** MQSeries queue manager. */
  private MQQueueManager mgr;
  /** MQSeries queue. */
  private MQQueue queue;
  /** MQSeries Correlation Identifier. */
  private String correlationId;
  
  /** AS/400 name. */
  private static AS400 as400;
  /** AS/400 data queue. */
  private static BaseDataQueue dataQueue;
  /** True if using an AS/400 data queue. */
  private static boolean usingDataQueue = false;

  /** True if using a keyed data queue. */
  private static boolean dataQueueKeyed = false;
  /** Value for the key used in the keyed data queue */
  private static String keyValue = null;
  /** The separator used to separate messages in the files */
  private static String separator = "";
  
  // Constructors **************************************************************

  /**
   * Creates a new <code>File2Q</code> instance. Stores a reference to the
   * supplied MQSeries queue manager and opens the MQSeries queue name for
   * later use.
   *
   * @param queueManager MQSeries queue manager name.
   * @param queueName MQSeries queue name.
   * @exception MQException If an MQSeries error occurs.
   */
  public File2Q(String queueManager, String queueName) throws MQException
  {
    // Flags are static and shared by every instance; this constructor path never sets
    // usingDataQueue back to true.
    usingDataQueue = false;
    mgr = new MQQueueManager(queueManager);
    // 16 = MQOO_OUTPUT
    queue = mgr.accessQueue(queueName, 16 );
  }

  /**
   * Creates a new <code>File2Q</code> instance. Stores a reference to the
   * supplied MQSeries queue manager and opens the MQSeries queue name for
   * later use. Also specifies a Correlation Identifier
   * 
   * @param queueManager MQSeries queue manager name.
   * @param queueName MQSeries queue name.
   * @param correlationId Correlation identifier for MQMessages
   * @exception MQException If an MQSeries error occurs.
   */
  public File2Q(String queueManager, String queueName, String correlationId) throws MQException
  {
    usingDataQueue = false;
    mgr = new MQQueueManager(queueManager);
    // 16 = MQOO_OUTPUT
    queue = mgr.accessQueue(queueName, 16 );
    this.correlationId = correlationId;
  }


  /**
   * Creates a new <code>File2Q</code> instance. Connects to the AS/400 and
   * stores a reference to the data queue for later use.
   *
   * @param dataQueueName AS/400 data queue name.
   * @param dataQueueLib Name of library that owns the data queue.
   * @param system AS/400 name
   * @param keyValue Key for a keyed data queue, or null
   * @param user User on the AS/400
   * @param password Password of user on the AS/400
   */
  public File2Q(String dataQueueName,
                String dataQueueLib,
                String system,
                String keyValue,
                String user,
                String password)
  {
    // Get a connection to the as/400
    
    if (user != null && password != null)
      as400 = new AS400(system, user, password);
    else
      as400 = new AS400();

    // An empty or missing library falls back to the library list.
    if (dataQueueLib == null || dataQueueLib.length() == 0)
      dataQueueLib = "%LIBL%";

    QSYSObjectPathName queuePath = new QSYSObjectPathName(dataQueueLib, dataQueueName, "DTAQ");

    // On the AS/400 you can choose a keyed data queue - if a key is provided,
    // create a keyed data queue, if no key is present, don't
    if (keyValue != null)
      dataQueue = new KeyedDataQueue(as400, queuePath.getPath());
    else
      dataQueue = new DataQueue(as400, queuePath.getPath());
  }

  // Core Behaviour ************************************************************

  /**
   * Loads a file onto a queue.
   *
   * @param filename file name, list of file names or file name with a wildcard (*).
   * @exception Exception If an MQSeries error occurs.
   */
  public void load(String filename) throws Exception
  {
    // OK, user can give us any combination of wildcards in the filename passed
    // in, so we need to construct a valid GlobFilenameFilter-like pattern and
    // get all of the FileObjects for that pattern.
    filename = filename.replace('\\', '/');
    String directory, fileGlob;
    // Without a slash the whole argument is a glob in the current directory, e.g. "bar*" lists
    // "./bar*".
    if (filename.lastIndexOf("/") == -1)
    {
      directory = ".";
      fileGlob = filename;
    }
    else
    {
      directory = filename.substring(0, filename.lastIndexOf("/"));
      fileGlob = filename.substring(filename.lastIndexOf("/") + 1);
    }
    File dir = new File(directory);
     
    FileFilter filter = new GlobFilenameFilter(fileGlob);
    // Returns null if the directory does not exist, which throws on files.length below.
    File[] files = dir.listFiles(filter);
      
    //resolve path names.
    List fileNames = new ArrayList(files.length);
    for(int j = 0; j < files.length; j++)
      fileNames.add(files[j].getAbsolutePath());
    
    //Sort it so the files work in the right order.
    Collections.sort(fileNames, Text.getNaturalComparator());
    
    Iterator i = fileNames.iterator();
    while (i.hasNext())
    {
      String fileName = (String)i.next();
      System.out.println("reading " + fileName);
      InputStream input = new FileInputStream(fileName);
      // usingDataQueue is static and set by main before construction, as the data-queue
      // constructor does not set it.
      if ( usingDataQueue )
        sendDataQMessages(input);
      else
        sendMQMessages(input);
     
      input.close();
    }
  }


  /**
   * Main function.
   *
   * @param args Command line parameters.
   */
  public static void main(String[] args)
  {
    System.out.println("Meridian File2Q utility. Copyright 2006 Example Corp");
    System.out.println("[Build id='" + MeridianInstallation.getMeridianBuildId() + "']");
    
    File2Q file2q = null;
    
    try
    {
      CommandLineArguments commands = new CommandLineArguments(args);
    
      if (commands.optionPresent("h") ||
          commands.optionPresent("?") ||
          !(commands.optionPresent("mq=") || commands.optionPresent("dataQueue=")))
      {
        printUsage();
        System.exit(0);
      }

      if (commands.optionPresent("dataQueue="))
      {
        usingDataQueue = true;

        String dataQueueName = commands.getOption("dataQueue=");
        String dataQueueLib = commands.getOption("dataQueueLib=");
        String system = commands.getOption("system=");

        String user = commands.getOption("user=");
        String password = commands.getOption("password=");

        if (commands.optionPresent("keyValue="))
        {
          dataQueueKeyed = true;
          keyValue = commands.getOption("keyValue=");
        }

        file2q = new File2Q(dataQueueName, dataQueueLib, system, keyValue, user, password);
      }
      else
      {
        String queueManager = commands.getOption("manager=");
        String queueName = commands.getOption("mq=");
        String correlationId = commands.getOption("correlationId=");
        // An empty manager name selects the default queue manager, as the usage text states.
        if(queueManager == null)
          queueManager = "";
          
        file2q = new File2Q(queueManager, queueName, correlationId);
      }
      
      if(commands.optionPresent("separator="))
      {
        separator = commands.getOption("separator=");
      }
    
      List files = new ArrayList();     
      
      for (int i = 0; i < commands.argumentCount(); ++i)
      {
        files.add(commands.getArgument(i));
      }
      
      //Sort it so the files work in the right order.
      Collections.sort(files, Text.getNaturalComparator());
      
      Iterator i = files.iterator();      
      while(i.hasNext())
      {
        file2q.load((String)i.next());        
      }
    }
    catch (MQException mqe)
    {
      // Reason 2033 is suppressed and not printed.
      if (mqe.reasonCode != 2033)
        System.out.println(mqe.exceptionSource.toString() + " exception:\n" + mqe.toString());
    }
    catch (Exception e)
    {
      System.out.println(e.toString());
    }
    finally
    {
      if(file2q != null)
      {
        file2q.close();
      }
    }
    System.exit(0);
  }
  
  /** This method will send messages read from the input to the MQQ. The message 
   *  seperator can be specified in the separator OR be left blank which will
   *  result in the whole files contents being sent as a single message.
   */
  private void sendMQMessages(InputStream input) 
      throws IOException, MQException
  {
    // An empty separator sends the whole file as one message.
    if(separator.length() <= 0)
    {
      //In this case we dont have a separator which means that
      //the whole file will be sent as a single message.
      MQMessage msg = new MQMessage();
      msg.format = "MQSTR   ";     
      // Each chunk is decoded and trimmed on its own, so whitespace at a 100000-byte boundary is
      // lost and a multibyte character split across reads can be garbled.
      byte[] bytes = new byte[100000];
      int length = input.read(bytes);
      while(length > 0)
      {
        String s = new String(bytes, 0, length);
        if (correlationId != null)
        {
          msg.correlationId = hexToByteArray(correlationId);
        }
        msg.writeString(s.trim());
        length = input.read(bytes);
      }
      // Put even when the file is empty, giving an empty message.
      queue.put(msg); 
    }
    else
    {  
      //In this case we do have a separator which means that
      //the file will be sent as multiple messages.
      sendMessagesToMQ(input);      
    }
  }
    
  /** This method will send the contents of the Stream to the MQQ. It is
   *  different to the sendMQMessages method in that the MQ messages are 
   *  specified using an separator string.
   */
  private void sendMessagesToMQ(InputStream input)
      throws IOException, MQException
  { 
    // The whole file is held in memory, decoded with the platform default charset.
    String s = streamToString(input);
    boolean moreMessages = true;

    while (moreMessages)
    {
      // A new Msg is created for each part of the String
      MQMessage mqMsg = new MQMessage();
      mqMsg.format = "MQSTR   ";  
      
      // The first Msg we are going to shove on the Q is just a copy of 
      // the full String read from the file
      String sMsg = s;

      // If we find a separator string then we use it to split the Msg into
      // a substring which goes onto the Q and the rest of the Msg.
      // The remainder of the Msg is monitored to see if it contains further 
      // Msgs
      // For each Msg found in the String we create the Msg and put it onto 
      // the Q      
      int sepPos = s.indexOf(separator);
      // A separator at position 0 is treated as not found, so the rest goes out as one message
      // still starting with the separator; text after the last separator is sent as the final
      // message.
      if (sepPos > 0)
      {
        sMsg = s.substring(0, sepPos);
        s = s.substring(sepPos + separator.length());
      }
      else
      { // This is the case when we have identified the 'last' Msg
        moreMessages = false;
      }
      // Parsed again for every message; the hex string must have an even length or the last digit
      // is ignored.
      if (correlationId != null)
        mqMsg.correlationId = hexToByteArray(correlationId);
      
      mqMsg.writeString(sMsg.trim());
      
      queue.put(mqMsg);
    }
  }

  private static String streamToString(InputStream in)
    throws IOException
  {
    StringBuffer out = new StringBuffer();
    byte[] b = new byte[4096];
    
    for (int n; (n = in.read(b)) != -1;) 
    {
      out.append(new String(b, 0, n));
    }
    return out.toString();
  }
  
  
  /**
   * Copy a single file to the data queue as one entry.
   *
   * @param input File to be sent to queue.
   * @exception IllegalObjectTypeException 
   * @exception ErrorCompletingRequestException 
   * @exception ObjectDoesNotExistException 
   * @exception InterruptedException 
   * @exception AS400SecurityException 
   * @exception IOException 
   */
  private void sendDataQMessages(InputStream input)
    throws IllegalObjectTypeException,
           ErrorCompletingRequestException,
           ObjectDoesNotExistException,
           InterruptedException,
           AS400SecurityException, IOException
  {
    StringBuffer buff = new StringBuffer();
    
    byte[] bytes = new byte[100000];
    int len = input.read(bytes);
    while(len > 0)
    {
      String s = new String(bytes, 0, len);
      buff.append(s.trim());
      len = input.read(bytes);
    }
    
    // When false the text is trimmed a second time as a whole after each chunk was trimmed.
    if (dataQueueKeyed)
      ((KeyedDataQueue)dataQueue).write(keyValue, buff.toString());
    else
      ((DataQueue)dataQueue).write(buff.toString().trim());
  }

  //close the sources.
  public void close()  
  {
    try
    {
      // Only services for the static as400 are disconnected; with MQ both queue and manager are
      // closed, and any failure is logged, not thrown.
      if(usingDataQueue)
      {
        as400.disconnectAllServices();
      }
      else
      {
        queue.close();
        mgr.close();
      }
    }
    catch (Exception e)
    {
      logger.error("Exception closing file2q source", e);
    }    
  }

  /**
   * Prints usage information to standard output.
   *
   */
  private static void printUsage()
  {
    System.out.println("Usage: File2Q [OPTION]... [FILE]...");
    System.out.println();
    System.out.println("Copy data from one or more files to an MQSeries ");
    System.out.println("  queue or AS/400 data queue.");
    System.out.println();
    System.out.println("Examples:");
    System.out.println("  File2Q -mq=foo.q bar*");
    System.out.println("    # Copy all files beginning with bar to an MQSeries queue called ");
    System.out.println("    # foo.q.  The queue must be on the default queue manager. \n");
    System.out.println("  File2Q -manager=jimmy -mq=foo.q bar*");
    System.out.println("    # Copy all files beginning with bar to an MQSeries queue called ");
    System.out.println("    # foo.q, on queue manager jimmy. \n");
    System.out.println("  File2Q -dataQueue=foo -dataQueueLib=fred -system=baz -user=joe -password=bloggs bar*");
    System.out.println("    # Copy all files beginning with bar to an AS/400 data queue called ");
    System.out.println("    # foo in library fred on AS/400 baz, as user joe with password bloggs.");
    System.out.println();
    System.out.println("Options:");
    System.out.println("  -manager=MQSERIES-MANAGER-NAME");
    System.out.println("  -mq=MQSERIES-QUEUE-NAME");
    System.out.println("  -dataQueue=QUEUE-NAME");
    System.out.println("  -dataQueueLib=LIBRARY-NAME");
    System.out.println("  -system=AS/400-NAME");
    System.out.println("  -user=USER-NAME");
    System.out.println("  -password=PASSWORD");
    System.out.println("  [-keyValue=KEY-VALUE]");
    System.out.println();
    System.out.println("No spaces are allowed around the equals signs.");
    System.out.println();
    System.out.println("Arguments:");
    System.out.println("  A file name, list of file names or file name with a wildcard (*).");
  }
  
  public byte[] hexToByteArray(String hex)
  {
    // Two hex digits per byte, e.g. "0A1F" gives {0x0A, 0x1F}; non-hex text throws
    // NumberFormatException.
    byte[] result = new byte[hex.length() / 2];
    for(int i = 0; i < hex.length() / 2; i++)
    {
      int n = Integer.parseInt(hex.substring(i * 2, (i * 2) + 2), 16);
      // Keeps the low 8 bits so values above 127 wrap to negative bytes, e.g. "FF" gives -1.
      n = n & 0xff; 
      char ch = (char)n;
      result[i] = (byte)ch;      
    }
    
    return result;
  }

} // class
