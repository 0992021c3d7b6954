/*
 * Records which side, producer or consumer, owns a named endpoint by which of two empty files
 * exists in a folder: name.mx for the consumer and ~name.mx for the producer. getOwner checks both
 * files, and setOwner either creates the new owner's file or renames the other side's file to it.
 */
package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

import com.oblatro.meridian.util.io.FileUtils;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

class StevesMutexPersister {
 
 private static Logger       logger = Logger.getLogger(StevesMutexPersister.class);
 public String mutexEndpointName;
 private String folder = "c:\\bugs";
 private String name;
 
 public StevesMutexPersister (String Newname) {
    mutexEndpointName = Newname;
    name = Newname + ".mx";
 }

 /**
  * Unlike the one-argument constructor, this one creates the folder when it is missing.
  */
 public StevesMutexPersister(String Newname, String mutexFolder) {
    mutexEndpointName = Newname;
    name = Newname + ".mx";
    folder = mutexFolder;
    File ffolder = new File(folder);
    if ( !ffolder.exists() ) {
        ffolder.mkdirs();
        logger.info("Flat File mutex initialisaiton, folder " + folder + " does not exist, creating");
    }
    logger.debug("Constructor(), setting up mutext with name " + name + " in folder " + folder);
 }

 public String getOwner ( ) {
    String prodName = "~" + name;
    String conName = name;
    String rc = "NONE";
    logger.debug("getOwner(), prod name = " + prodName + " conname= " + conName);
    File mxFile = new File(folder, conName);
    boolean bConMxExists = mxFile.isFile();
    mxFile = new File(folder, prodName);
    boolean bProdMxExists = mxFile.isFile();
    logger.debug("getOwner(), prod exists = " + bProdMxExists + " con exists = " + bConMxExists);
    // When both files are present the result is an error string, and setOwner then leaves the
    // files as they are.
    if ( bProdMxExists && bConMxExists ) rc = "Error: both exist";
    else if ( bProdMxExists )   rc = "producer";
    else if ( bConMxExists )    rc = "consumer";
    logger.debug("getOwner, about to return " + rc);
    return ( rc );
 }
 // returns false only if an exception occurred while setting the owner
  public boolean setOwner(String owner) {

    boolean b = false;
    try {
      String oldOwner = getOwner();
      if (oldOwner.equals("NONE"))  createNewFile(owner) ;
      else if ( !oldOwner.equals( owner ) && !oldOwner.equals("Error: both exist") ) changeOwner(owner);
      b = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return b;
  }
  /**
   * Any owner other than "producer" counts as the consumer, so passing "consumer" renames ~name.mx
   * to name.mx.
   */
  private boolean changeOwner(String owner) {
    String oldName, newName;
    if (owner.equals("producer") ) {
      oldName = name;
      newName = "~" + name;
    } else {
      newName = name;
      oldName = "~" + name;
    }
    File f = new File(folder,oldName);
    return ( FileUtils.renameFile(f, new File(folder, newName )  ));
  }
  private boolean createNewFile(String owner) throws IOException {
    
    String prodName = "~" + name;
    String conName = name;

    String finalName;
    if (owner.equals("producer") ) finalName = prodName;
    else finalName = conName;

    File mxFile = new File(folder, finalName);
    return( mxFile.createNewFile() );
  }
}
