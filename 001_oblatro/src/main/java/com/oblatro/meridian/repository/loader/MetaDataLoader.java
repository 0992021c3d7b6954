/*
 * Loads a repository XML document whose root must be Style into a MetaDataMapImpl of name/value
 * pairs. getMetaDataMap fetches the document, with the same lazily created
 * RepositoryDocClassLoader fallback as the other loaders when the doc loader is the tested
 * subtype, and then checks the root. getStyleParams then hands the root to a DOMReader together
 * with elementMap and a StyleChildElementHandler bound to the new map. The handler fills that map
 * in place, so the map is complete once getStyleParams returns.
 */
package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.MetaDataMapImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.util.ConstMap;
import com.oblatro.meridian.util.xml.DOMReader;
import com.oblatro.meridian.util.xml.ElementHandler;
import com.oblatro.meridian.util.xml.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MetaDataLoader {

   public static final String _revision = "$Id: MetaDataLoader.java,v 1.7 2005-06-03 15:40:54 knoxg Exp $"; 

   /**
    * Maps the tag name StyleParam to the ID that the handler's switch tests; the static block
    * fills it once, when the class loads.
    */
   private static ConstMap elementMap = new ConstMap();
   private final static int ELEMENT_STYLE_PARAM = 0;

   static {
      elementMap.put("StyleParam", new Integer(ELEMENT_STYLE_PARAM));
   }

   private RepositoryDocLoader docLoader;
   private RepositoryDocClassLoader repDocClassLoader;
   private DOMReader domReader = new DOMReader();

   public MetaDataLoader(RepositoryDocLoader docLoader) {
      this.docLoader = docLoader;
   }

   public MetaDataMapImpl getMetaDataMap(String path) throws MeridianException {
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
      if (!tagName.equals("Style")) {
         throw new RepositoryCacheException("Root element of XML document is not Style");
      }

      //We can handle just one Style element in the document

      MetaDataMapImpl metaDataMap = new MetaDataMapImpl();
      getStyleParams(rootElement, metaDataMap);
      return metaDataMap;
   }


   /**
    * Any MeridianException raised while the reader walks the children is rewrapped, so the failure
    * reaches the caller as a RepositoryCacheException.
    */
   private void getStyleParams(Element styleElement, MetaDataMapImpl metaDataMap) throws RepositoryCacheException {
      try {
         domReader.getChildElements(styleElement, elementMap, new StyleChildElementHandler(metaDataMap));
      }
      catch (MeridianException e) {
         throw new RepositoryCacheException(e);
      }
   }

   private class StyleChildElementHandler implements ElementHandler {
      private MetaDataMapImpl metaDataMap;

      public StyleChildElementHandler(MetaDataMapImpl metaDataMap) {
         this.metaDataMap = metaDataMap;
      }

      /**
       * Only ELEMENT_STYLE_PARAM writes to the map, using the Name attribute as key and the
       * element text as value; any other ID falls through to the default and is ignored.
       */
      public void handleElement(int elementID, String elementName, Element element) {
         switch (elementID) {
               case ELEMENT_STYLE_PARAM: {
                  String metaDataName = element.getAttribute("Name");
                  String metaDataValue = XmlUtils.getElementValue(element);
                  metaDataMap.setMetaData(metaDataName, metaDataValue);
                  break;
               }

            default: {
               break;
            }
         }
      }
   }
}
