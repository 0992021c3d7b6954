package com.oblatro.mpm.mapping.pacs01;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

import x01.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01.x001.x008.isoStdIso20022TechXsdPacs.GroupHeader2;

/**
 * AbstractMapping01 This class defines the fields and functions which are common to all other Incoming mapping classes
 */
public class AbstractMapping01 extends AbstractMapping {

  public static final String _revision = "$Id: AbstractMapping01.java,v 1.1 2011-08-23 22:29:55 jdoe Exp $";
  private static Logger logger = Logger.getLogger(AbstractMapping01.class.getName());

  /** Group Header of the message document */
  protected GroupHeader2 grpHdr = null;

  /** Credit transfer transaction information object */
  protected CreditTransferTransactionInformation2 cdtTrfTxInf = null;

  /**
   * Retrieves a PACS Message from the FIN Message
   * @param targetMsg FIN Message
   * @return PACS008 Message
   * @throws MessageException
   */
  protected DocumentDocument getPacsMsg(Message targetMsg) throws MessageException {
    // The XML part named "pacs008_001_01" must exist in the message, and its document must be of
    // type DocumentDocument, or the cast fails.
    XmlMessage pacs008 = targetMsg.getXmlMessage("pacs008_001_01");
    XmlObject pacsMessage = pacs008.getXmlDocument();
    return (DocumentDocument) pacsMessage;
  }
}
