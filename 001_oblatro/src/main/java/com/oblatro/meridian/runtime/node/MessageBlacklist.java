package com.oblatro.meridian.runtime.node;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The purpose of this class is to flag any problems with a particular message not allowing it to be retried.
 * Simple class to keep a blacklist of any messages that have faulted in a particular JVM, hence preventing them being retried.
 */
public class MessageBlacklist {

  /** The revision of this file */
  public static final String _revision = "$Id: MessageBlacklist.java,v 1.4 2008-11-18 12:56:36 devuser3 Exp $";

  /** General purpose logger */
  public static Logger logger = Logger.getLogger(MessageBlacklist.class.getName());

  /** a list of MessageBlacklistKeys, in order of insertion into the blacklist so we can dispatch the old ones */
  private ArrayList listOfKeys = null;
  /** how old an entry has to be before it is discarded in ms, use 30 seconds */
  private static long retirementThreshold = 30000;
  
  /**
   * Created eagerly when the class loads, so getBlacklist needs no synchronization.
   */
  private static MessageBlacklist theBlacklist = new MessageBlacklist();

  /**
   * private constructor to ensure that there is only one black list in the VM.
   */
  private MessageBlacklist() {
    this.listOfKeys = new ArrayList();
  }

  /**
   * static method to get reference to the Blacklist singleton
   * @return the single instance of the blacklist.
   */
  
  public static MessageBlacklist getBlacklist(){
    return MessageBlacklist.theBlacklist;
  }
  
  /**
   * add the msg key to the blacklist
   * @param msgKey the msgKey
   */
  public synchronized void addToBlacklist(MessageBlacklistKey msgKey) {

    if (logger.isDebugEnabled()) logger.debug("MessageBlacklist.addToBlacklist, adding key:" + msgKey + " and list is " + listOfKeys);
    
    this.listOfKeys.add(msgKey);
    // Pruning happens only when a key is added; isInBlacklist can still match entries older than
    // the threshold if nothing has been added since.
    retireOldKeys();
  }

  /**
   * gets rid of any keys that have expired
   *
   */
  public synchronized void retireOldKeys() {
    Date currentDate = new Date();
    long currentTime = currentDate.getTime();
    Iterator iter = this.listOfKeys.iterator();
    
    List listToDelete = new ArrayList();
    
    while (iter.hasNext()) {
      MessageBlacklistKey key = (MessageBlacklistKey) iter.next();
      // Age in milliseconds; for example, a key dated 31000 ms ago exceeds the 30000 ms threshold
      // and is removed, while one exactly 30000 ms old stays.
      long difference = currentTime - key.getDate().getTime();
      if (difference > MessageBlacklist.retirementThreshold){
        listToDelete.add(key);   
      }
    }

    // Removals are collected first and applied after the loop, since removing from the list while
    // iterating it would throw ConcurrentModificationException.
    Iterator iterToDelete = listToDelete.iterator();
    while(iterToDelete.hasNext()){
      MessageBlacklistKey keyToDelete = (MessageBlacklistKey)iterToDelete.next();
      // ArrayList.remove drops only the first equal element, which is fine here because each
      // collected key is removed separately.
      this.listOfKeys.remove(keyToDelete);
    }
  }

  /**
   * check the message in question
   * @param msgKey the msgKey
   * @return a MessageBlacklistKey or null if not present
   */
  public synchronized MessageBlacklistKey isInBlacklist(MessageBlacklistKey msgKey) {
    Iterator iter = this.listOfKeys.iterator();
    MessageBlacklistKey item = null;
    MessageBlacklistKey matchedKey = null;

    while (iter.hasNext()) {
      item = (MessageBlacklistKey) iter.next();
      // Matching uses MessageBlacklistKey.equals and returns the stored instance, which can differ
      // from the argument.
      if (item.equals(msgKey)) {
        matchedKey = item;
        break;
      }
    }

    if (logger.isDebugEnabled()) logger.debug("MessageBlacklist.isInBlacklist(), checking key:" + msgKey + " against a blacklist this deep:" + listOfKeys.size() + " and a match is " + matchedKey + " in list " + listOfKeys);
    return matchedKey;
  }
  
  /**
   * removes message in question
   * @param msgKey of the message
   */
  public synchronized void removeFromBlacklist(MessageBlacklistKey msgKey) {
    // Removes only the first equal entry; if the same key was added twice, another copy stays.
    this.listOfKeys.remove(msgKey);
    if (logger.isDebugEnabled()) logger.debug("MessageBlacklist.removeFromBlacklist(), key:" + msgKey + " removed  from list " + listOfKeys);
  }
}
