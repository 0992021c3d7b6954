/*
 * Turns one service profile into follow-up commands instead of transferring anything itself. TSU
 * and STEP2 profiles go to their own prepare commands. For profiles whose file application is "O",
 * matching source files are listed over a FileAct connection. Each file is moved to a temporary
 * location if one is set, then either compressed or copied to the archive folder, and finally
 * queued with a send-file command. Any other file application queues a get-messages command. A
 * destination DN passed as a parameter overrides the profile's, and a DN inferred from each file's
 * path overrides both.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.util.io.FileException;
import com.oblatro.meridian.util.io.FileUtils;
import com.oblatro.meridian.util.io.MeridianIOException;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class FPSPrepareFile implements Command
{
  private static final Logger logger = Logger.getLogger(FPSPrepareFile.class.getName());

  protected FileProcessorService fps = null;
  protected long  profileId;
  protected String requestedDestinationDN = null;
  /**
   * The constructor replaces this with the testMode parameter, so it may be null; it is only
   * passed on to the send-file commands.
   */
  protected String inTestMode = "";

  public FPSPrepareFile(GenericDelegate fps, Map params)
  {
    this.fps = (FileProcessorService)fps;
    String profileIdString = (String) params.get("profileId");
    this.inTestMode = (String) params.get("testMode");

    if ((profileIdString != null) && (!"".equals(profileIdString)))
    {
      this.profileId = Long.parseLong(profileIdString);
      // Optional: when it is left null, perform uses the profile's destination DN.
      this.requestedDestinationDN = (String) params.get("destinationDN");
    }
    else
    {
      throw new IllegalArgumentException("Missing mandatory argument: profileId");
    }
  }
  @Override
  public void perform() throws PromptableFatalException,
                               RepositoryCacheException,
                               ConnectorException,
                               CommandException
  {
    FileActConnection faCnn = null;
    boolean needsCompressing = false;
    // naive assumption here
    boolean inferDNFromPath = false;
    String serviceType = null;

    logger.debug("perform(): *********************************************");
    logger.debug("perform(): * FPSPrepareFile");
    logger.debug("perform(): * profileId = " + profileId);
    logger.debug("perform(): * requestedDestinationDN = "
                        + (this.requestedDestinationDN == null ? "NULL" : this.requestedDestinationDN));
    logger.debug("perform(): *********************************************");

    // profileMap should include entries for the following values.
    ServiceProfileMap.ServiceProfile profileMap = this.fps.getProfileData(this.profileId);

    String fileApplication = profileMap.getFileApplication();
    String fileLocation = profileMap.getFileLocation();
    String physicalFileName = profileMap.getPhysicalFilename();
    String tempFileLocation = profileMap.getTempFileLocation();
    String destinationDN = profileMap.getDestinationDn();
    if (this.requestedDestinationDN != null)
    {
      destinationDN = this.requestedDestinationDN;
    }
    serviceType = profileMap.getServiceType();

    if ((serviceType == null) || ("".equals(serviceType)))
    {
      throw new IllegalArgumentException("Misconfigured profile: "
                                         + this.profileId + "\n" +
                                         "No value found for: serviceType");
    }
    // These checks run before any file property is read or any connection is opened, so TSU and
    // STEP2 profiles need no file location or file name.
    if (serviceType.equals("TSU"))
    { // We have a special requirement to process files for TSU differently from other services
      this.fps.writePrepareTSUFileCommand(this.profileId);
      return;
    }
    if(serviceType.equals("STEP2"))
    {
    	this.fps.writePrepareSTEP2FileCommand(this.profileId);
        return;
    }

    String inferDN = profileMap.getInferDNFromPath();
    if ((inferDN != null) && (!"".equals(inferDN)))
    {
      // Only "Y", in any case, turns inference on; null, empty or any other value keeps the
      // default of false.
      inferDNFromPath = inferDN.equalsIgnoreCase("Y");
    }

    String compressionType = profileMap.getFileCompression();
    // The profile must have a file application, because a null value throws NullPointerException
    // here. Any value other than "O", in any case, takes the get-messages branch, which passes the
    // requested DN, possibly null, rather than the profile's DN.
    if (fileApplication.equalsIgnoreCase("O"))
    {
      // check for mandatory values
      if ((fileLocation == null || "".equals(fileLocation))
              || (physicalFileName == null || "".equals(physicalFileName)))
      {
        throw new IllegalArgumentException("Missing mandatory properties not found in profile map: "
                + (fileLocation == null ? "\nfileLocation" : "")
                + (physicalFileName == null ? "\nphysicalFileName" : ""));
      }

      // Any non-empty compression type turns compression on and is passed unchanged to
      // compressFile.
      if ((compressionType != null) && (!"".equals(compressionType)))
      {
        needsCompressing = true;
      }
      List matchingFiles = null;
      try
      {
        faCnn = this.fps.getFileActConnection();
        if (inferDNFromPath)
        {
          String rootFolder = fileLocation;
          // In recursive mode the physical file name is compiled as a regular expression, so an
          // invalid pattern throws PatternSyntaxException; otherwise it is passed to getFiles
          // unchanged.
          Pattern regexp = Pattern.compile(physicalFileName);
          matchingFiles = faCnn.getFilesRecursively(rootFolder,
                                                    regexp);
        }
        else
        {
          matchingFiles = faCnn.getFiles(fileLocation,
                                         physicalFileName);
        }

        logger.debug("perform(): found: " + matchingFiles.size()
                            + " files that matched fileName: " + physicalFileName);

        if (!matchingFiles.isEmpty())
        {
          String fileSeparator = faCnn.getFileSeparator();
          String currentFileName;
          String tempLocation = tempFileLocation;
          for (int i = 0;i < matchingFiles.size();i++)
          {
        	currentFileName = (String) matchingFiles.get(i);
            // filename is filled in only when a temporary location is configured, and it is also
            // the name later passed to the archive copy.
            String filename = "";
            // work out location for temporary file
            if (!Text.isBlank(tempFileLocation))
            {
              // The temporary path keeps the source's base name: a temp location "/tmp" and a
              // source "/in/a.txt" give "/tmp/a.txt". A separator is added only when the temp
              // location lacks a trailing one.
              filename = currentFileName.substring(currentFileName.lastIndexOf(fileSeparator) + 1);
              logger.debug("****************(): found: " + filename);

              if (!tempFileLocation.endsWith(fileSeparator))
              {
                tempLocation = tempFileLocation + fileSeparator + filename;
              }
              else
              {
                tempLocation = tempFileLocation + filename;
              }
            }
            else
            {
              // With no temporary location, the file is processed where it lies, and the move
              // steps below are skipped.
              tempLocation = currentFileName;
            }
            logger.debug("****************FPSPrepareFile(): Temporary File Location : " + tempLocation);
            // We make the following naive assumption ...
            // the folder path below the root folder is the
            // destination DN
            if (inferDNFromPath)
            {
              // Replaces destinationDN for this file; the variable is shared across the loop, so
              // each following file gets its own inferred value.
              destinationDN = getDNFromPath(fileLocation,
                                            currentFileName,
                                            fileSeparator);
            }
            if (needsCompressing)
            {
              String compressedFileName = null;
              try
              {
                // The move comes first, so compressFile and the archive command both work on the
                // temporary path.
                if (!tempLocation.equals(currentFileName))
                {
                  faCnn.moveFile(currentFileName,
                                 tempLocation);

                  logger.debug("****************FPSPrepareFile(): Moving file before compresssion to Temporary File Location : "
                                      + tempLocation);
                }
                // The returned name, not the temporary path, is what the send-file command below
                // receives; the archive command is written for the uncompressed temporary file.
                compressedFileName = faCnn.compressFile(tempLocation,
                                                        compressionType);

                // Archive the temporary file
                this.fps.writeArchiveFileCommand(this.profileId, tempLocation);
              }
              catch (MeridianIOException e)
              {
                throw new CommandException(
                        "A MeridianIOException was thrown trying to compress file: "
                                + currentFileName);
              }
              // A null name from compressFile means no send-file command is written for this file.
              if (compressedFileName != null)
              {
                this.fps.writeSendFileCommand(this.profileId,
                                              compressedFileName,
                                              destinationDN,
                                              -1,
                                              serviceType,
                                              inTestMode);
              }
            }
            else
            {
              if (!tempLocation.equals(currentFileName))
              {
                faCnn.moveFile(currentFileName,
                               tempLocation);

                logger.debug("****************FPSPrepareFile(): Temporary File Location : " + tempLocation);
                
              }
                // Copy the file to the archive folder configured in the profile
                File tempFile = new File(tempLocation);
                String archiveLocation = profileMap.getArchiveLocation();
                File archiveDir = new File(archiveLocation);
                 try 
                  {
                    logger.debug("***FPSPrepareFile(): archiveDir " + archiveDir);
                    logger.debug("***FPSPrepareFile(): filename " + filename);
                    logger.debug("***FPSPrepareFile(): tempFile " + tempFile);
                    FileUtils.copyFile(archiveDir,filename,tempFile,false);
                  } 
                 catch (FileException e) 
                  {
                    // A failed archive copy is only printed, so processing continues and the
                    // send-file command below is still written for the file.
                    e.printStackTrace();
                  }
              this.fps.writeSendFileCommand(this.profileId,
                                            tempLocation,
                                            destinationDN,
                                            -1,
                                            serviceType,
                                            inTestMode);
            }
          }
        }
        else
        {
          logger.debug("perform(): No matching files found in source folder: "
                                     + fileLocation);
        }
      }
      finally
      {
        // faCnn stays null if getFileActConnection threw, so only a connection that was obtained
        // gets closed.
        if (faCnn != null)
        {
          faCnn.close();
          faCnn = null;
        }
      }
    }
    else
    {
      // This needs to get messages for the current service ... the mapper
      // will play with them.
      this.fps.writeGetMessagesCommand(this.profileId,
                                       this.requestedDestinationDN,
                                       5,
                                       0);
    }
  }

  /**
   * Builds a DN from the folders between the root folder and the file, with the innermost folder
   * first. For root "/in", file "/in/o_bank/ou_pay/f.txt" and separator "/", the part
   * "o_bank/ou_pay" becomes "o=bank,ou=pay" and then, reversed, "ou=pay,o=bank". The file must lie
   * at least one folder below the root: a file directly in the root makes substring start past its
   * end and throw StringIndexOutOfBoundsException.
   */
  private String getDNFromPath(String rootFolder,
                               String fileName,
                               String separator)
  {
    // remove the rootFolder, plus the separator following it, from the start of the fileName
    String tempDN = fileName.substring(rootFolder.length() + 1,
                                       fileName.lastIndexOf(separator));

    StringBuffer sb = new StringBuffer();
    for (int i = 0;i < tempDN.length();i++)
    {
      char currentChar = tempDN.charAt(i);
      // Both slash kinds become commas whatever separator was passed in, and every underscore
      // becomes an equals sign, including underscores inside names.
      if (((currentChar == '\\') || (currentChar == '/')))
      {
        sb.append(",");
      }
      else
      // replace any underscores with = signs
      if (currentChar == '_')
      {
        sb.append("=");
      }
      else
      {
        sb.append(currentChar);
      }
    }
    tempDN = sb.toString();
    sb = new StringBuffer();

    // reverse the order of the path elements
    String[] tokens = tempDN.split(",");
    boolean firstToken = true;
    // Walks the tokens from last to first, so the deepest folder comes first in the result;
    // firstToken ensures commas appear only between elements.
    for (int i = tokens.length - 1;i >= 0;i--)
    {
      if (!firstToken)
      {
        sb.append(",");
      }
      else
      {
        firstToken = false;
      }
      sb.append(tokens[i]);
    }

    return sb.toString();
  }
}
