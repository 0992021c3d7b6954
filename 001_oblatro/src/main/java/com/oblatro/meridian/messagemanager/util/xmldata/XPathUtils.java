package com.oblatro.meridian.messagemanager.util.xmldata;

import com.google.common.collect.Lists;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.util.xml.Namespace;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public class XPathUtils
{
    /**
    * Logger.
    */
   private static final Logger logger = Logger.getLogger(XPathUtils.class);
   
   /**
    * Revision string filled in by the SCM system.
    */
   public static final String _revision = "$Id: XPathUtils.java,v 1.3 2014-08-05 11:41:39 devuser Exp $";
   
   private List<Namespace> namespaces = Lists.newArrayList();
   private boolean namespaceAware;
   
   /**
    * Any namespace added, even one with blank parts, switches namespaceAware on. Equal namespaces
    * are stored only once.
    */
   public void addNamespace(Namespace ns)
   {
       namespaceAware = true;
       if (! namespaces.contains(ns)) {
           namespaces.add(ns);
       }
   }
   
   /**
    * @param col A Collection of local names (no prefixes) from the document element to the node which is referred to in the XPath.
    * @return The XPath, preceded by declarations of the namespaces stored in this instance.
    */
   public String generateXPath(Collection<String> col)
   {
       StringBuilder pathBuilder = new StringBuilder("$this");
       for (String name : col) {
           pathBuilder.append("/").append(name);
       }
       // add the namespace declaration(s)
       StringBuilder nsDeclarations = new StringBuilder();
       for (Namespace namespace : namespaces) {
           // Only the "declare namespace" append depends on a non-blank URI. A prefix with a blank
           // URI is still written out on its own.
           if (! Text.isBlank(namespace.getURI()))
               nsDeclarations.append("declare namespace ");
           if (! Text.isBlank(namespace.getPrefix())) {
               nsDeclarations.append(namespace.getPrefix()).append("=");                                                
           }
           if (! Text.isBlank(namespace.getURI())) {
               nsDeclarations.append("'").append(namespace.getURI()).append("' ");                                                
           }                    
       }
       // A single semicolon ends the whole declaration block, including when there are several
       // declarations.
       if (nsDeclarations.length() > 0) {
           // there are declarations, so the ending semicolon
           nsDeclarations.append(";");
       }
       String path = nsDeclarations.toString() + pathBuilder.toString();
       debug("XPath is " + path);
       return path;
   }
   
   private void debug(String s)
   {
       if (logger.isDebugEnabled()) {
           logger.debug(XPathUtils.class.getName() + ": " + s);
       }
   }
}
