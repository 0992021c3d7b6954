/*
 * Reads a repository XML document whose root must be MessageNames and returns the text of every
 * MessageName element in sorted order. The document comes from the loader given to the
 * constructor. When that loader is the subtype tested in getMessageNames, a lazily created
 * RepositoryDocClassLoader serves as a fallback.
 */
package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.util.xml.XmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MessageNameLoader {

   public static final String _revision = "$Id: MessageNameLoader.java,v 1.5 2005-06-03 15:40:54 knoxg Exp $"; 

   private RepositoryDocLoader docLoader;
   /**
    * Created on the first fallback and then reused by later calls on this instance.
    */
   private RepositoryDocClassLoader repDocClassLoader;

   public MessageNameLoader(RepositoryDocLoader docLoader) {
      this.docLoader = docLoader;
   }


   public List<String> getMessageNames(String path) throws RepositoryLoaderException {
      Document doc = null;
      // Only this loader subtype gets the two-argument lookup and the fallback; any other loader
      // is asked once with the plain single-argument call.
      if (docLoader instanceof BankFusionRepositoryDocLoader) {
          // Initially try to get it from the document loader.
          doc = docLoader.getDocument(path, true);
          if(doc == null){
              // Fall back to the repository class loader
              if (this.repDocClassLoader == null){
                  this.repDocClassLoader = new RepositoryDocClassLoader();
              }
              doc = repDocClassLoader.getDocument(path);
          }
      }
      else{
          doc = docLoader.getDocument(path);
      }

      Element rootElement = doc.getDocumentElement();
      String tagName = rootElement.getTagName();
      if (!tagName.equals("MessageNames")) {
         throw new RepositoryLoaderException("Root element of XML document is not MessageNames");
      }
      
      //We can handle just one MessageNames element in the document
      
      NodeList messageNameNodes = doc.getElementsByTagName("MessageName");
      List<String> messageNameList = new ArrayList<>();
      // getElementsByTagName matches MessageName elements at any depth in document order, so the
      // list gets one entry per such element; the sort then replaces document order with natural
      // String order.
      for (int i = 0; i < messageNameNodes.getLength(); ++i) {
         Element messageNameElem = (Element) messageNameNodes.item(i);
         messageNameList.add(XmlUtils.getElementValue(messageNameElem));
      }
      Collections.sort(messageNameList);
      return messageNameList;
   }
}
