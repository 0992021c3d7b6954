/*
 * Reads a repository XML document whose root must be NamespaceLists and turns it into a map from
 * each NsList Name to an inner map from namespace URI to Namespace(prefix, uri). The document is
 * fetched with the same two-step lookup and lazily created RepositoryDocClassLoader fallback as
 * the other loaders here.
 */
package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.util.xml.Namespace;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NamespaceListLoader {

   public static final String _revision = "$Id: NamespaceListLoader.java,v 1.6 2005-06-03 15:40:54 knoxg Exp $"; 

   private RepositoryDocLoader docLoader;
   private RepositoryDocClassLoader repDocClassLoader;

   public NamespaceListLoader(RepositoryDocLoader docLoader) {
      this.docLoader = docLoader;
   }


   public Map getNamespaceLists(String path) throws RepositoryLoaderException {
      Document doc = null;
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
      if (!tagName.equals("NamespaceLists")) {
         throw new RepositoryLoaderException("Root element of XML document is not NamespaceLists");
      }

      //We can handle just one NamespaceList element in the document

      NodeList namespaceLists = doc.getElementsByTagName("NsList");
      Map allLists = new HashMap();

      // Each NsList, found at any depth, yields one inner map. A repeated list Name replaces the
      // earlier list. An absent Name gives the key "" because getAttribute returns an empty string
      // for a missing attribute.
      for (int i = 0; i< namespaceLists.getLength(); ++i) {
         Map anNsList = new HashMap();
         Element nsList = (Element) namespaceLists.item(i);
         String listName = nsList.getAttribute("Name");
         // Searches only beneath this NsList. Keys are URIs, so when two Ns entries share a URI,
         // the later one's prefix wins.
         NodeList nsListContent = nsList.getElementsByTagName("Ns");
         for (int j = 0; j< nsListContent.getLength(); j++) {
            Element namespaceElement = (Element) nsListContent.item(j);
            String uri = namespaceElement.getAttribute("Name");
            String prefix = namespaceElement.getAttribute("Prefix");
            Namespace ns = new Namespace(prefix, uri);
            anNsList.put(uri, ns); //Put by location
         }
         allLists.put(listName, anNsList);
      } 
      return allLists;
   }

}
