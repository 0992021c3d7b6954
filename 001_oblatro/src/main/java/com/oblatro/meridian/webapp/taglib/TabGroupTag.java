/*
 * A JSP body tag that collects tab descriptions from nested tags and, at its end tag, writes a tab
 * header, then any text written to its tab print writer, then closing markup. doStartTag resolves
 * the currentTabId, layout and onscroll attributes and creates a fresh character buffer. Tabs
 * added through addTab are kept in insertion order and keyed by id. doEndTag renders the header
 * for the chosen layout, copies the buffer out, writes the footer and clears the tab map. So every
 * addTab call must come before doEndTag.
 */
package com.oblatro.meridian.webapp.taglib;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *<p>Tab Group.  This class is responsible for aggregating tab tags and
 *building some standard layout code for display of them.
 *<p>
 *Currently this tag will generate a predetermined sequence of html and
 *css code which will implement a tab group for a collection of
 *{@link TabTag}'s.
 *
 *
 */

public class TabGroupTag extends BodyTagSupport {

    public static final String _revision =
        "$Id: TabGroupTag.java,v 1.1 2012-04-24 13:07:41 devuser Exp $";
    
    public static final Logger LOGGER = 
            LoggerFactory.getLogger(TabGroupTag.class);
    
    private int numtabs = -1;

    /**
     * Null or "normal" selects a strip of spans, "wizard" selects a step header, and any other
     * value selects a list-based strip. The setter may receive an expression that doStartTag
     * evaluates.
     */
    private String layout = null;

    /**
     * Each tag added or build will go into this
     * map.
     */
    private Map tagTagsMap = new LinkedHashMap();
    
    /**
     * The current tab selected.
     */
    private String currentTabId;

    /**
     * The div id used to contain all the tabs.
     */
    private String tabsheetId;

    /**
     * The onscroll java script to be invoked from the div
     */
    private String onscroll;
    
    /**
     * Created anew on each doStartTag over tabBuffer. Whatever is written to it is emitted between
     * the tab header and the closing markup in doEndTag.
     */
    private PrintWriter tabPrintWriter;
    private CharArrayWriter tabBuffer;

    public TabGroupTag() {
        super();
    }


    /**
     * This relates to the layout (normal,wizard etc).
     */
    public void setLayout(String layout) {
      this.layout = layout;
    }

    public String getLayout() {
      return layout;
    }


    /**
     * Set the current tab id key.
     */
    public void setCurrentTabId(String currentTabId) {
        this.currentTabId = currentTabId;
    }

    /**
     * Get the current tab id key.
     */
    public String getCurrentTabId() {
      return currentTabId;
    }

    /**
     * Set the onscroll java script to be invoked from the div
     * @param onscroll
     */
    public void setOnscroll(String onscroll) {
        this.onscroll = onscroll;
    }
    
    /**
     * Get the onscroll java script to be invoked from the div
     */
    public String getOnscroll() {
      return onscroll;
    }
    
    /**
     * Set the div id used  to contain all the tabs.
     * @param tabsheetId
     */
    public void setTabsheetId(String tabsheetId) {
        this.tabsheetId = tabsheetId;
    }
    
    /**
     * Get the div id used  to contain all the tabs.
     */
    public String getTabsheetId() {
      return tabsheetId;
    }
    
    /**
     * Each attribute is resolved with the JSTL ExpressionUtil.evalNotNull against the current
     * pageContext. When an expression yields null, the NullAttributeException resets currentTabId
     * and layout to null, but onscroll keeps the value it had before evaluation. tabsheetId is not
     * evaluated and is used as written.
     */
    private void evaluateExpressions() throws JspException {
        try {
          currentTabId =
            (String) ExpressionUtil.evalNotNull(
                "tabgroup",
                "currentTabId",
                currentTabId,
                String.class,
                this,
                pageContext);
        } catch (NullAttributeException ex) {
          // A null currentTabId is passed straight to TabTag.isId when the header is rendered.
          currentTabId = null;
        }
        try {
          layout =
            (String) ExpressionUtil.evalNotNull(
                "tabgroup",
                "layout",
                layout,
                String.class,
                this,
                pageContext);
        } catch (NullAttributeException ex) {
          // A null layout falls into the "normal" branch of constructContainerStart.
          layout = null;
        }
        try {
            onscroll =
              (String) ExpressionUtil.evalNotNull(
                  "tabgroup",
                  "onscroll",
                  onscroll,
                  String.class,
                  this,
                  pageContext);
          } catch (NullAttributeException ex) {
            // Ignored
          }
    }

    /**
     * Add a copy of the tab tag to the collection, keyed by its id.
     *
     * @param tabTag The tab tag to be added.
     */
    public void addTab(TabTag tabTag) {
      // Stores a new TabTag carrying only the copied properties (href, id, label, onclick, body
      // content, back, next, description, finish, hideTab), not the instance passed in.
      LOGGER.debug("tabGroupTag: adding tab tag " + tabTag.getId() + ", desc: " + tabTag.getDescription());
       TabTag tTag = new TabTag();
       tTag.setHref(tabTag.getHref());
       tTag.setId(tabTag.getId());
       tTag.setLabel(tabTag.getLabel());
       tTag.setOnclick(tabTag.getOnclick());
       tTag.setBodyContent(tabTag.getBodyContent());
       tTag.setBack(tabTag.getBack());
       tTag.setNext(tabTag.getNext());
       tTag.setDescription(tabTag.getDescription());
       tTag.setFinish(tabTag.getFinish());
       tTag.setHideTab(tabTag.getHideTab());
        // The map is keyed by id, so a second tab with the same id replaces the first one's value.
        // Because the map is a LinkedHashMap, the entry keeps its original position in the display
        // order.
        tagTagsMap.put(tTag.getId(), tTag);
    }


    /**
     * Counts distinct tab ids currently held. The count drops to 0 after doEndTag clears the map.
     */
    public int getNumTabs() {
      if (tagTagsMap != null) {
          return tagTagsMap.size();
        } else {
          return -1;
        }
    }
    
    /**
     * Returns the writer made in the most recent doStartTag, or null if doStartTag has not yet
     * run.
     */
    public PrintWriter getTabPrintWriter() {
      return tabPrintWriter;
    }

    /**
     * Attributes are evaluated before the buffer is created. Any failure, including runtime
     * exceptions, is printed and rethrown as a JspException with the original as its cause.
     */
    public int doStartTag() throws JspException {
        try {

            evaluateExpressions();
            tabBuffer = new CharArrayWriter();
            tabPrintWriter = new PrintWriter(tabBuffer);
            return EVAL_BODY_BUFFERED;
        } catch (Throwable t) {
            t.printStackTrace();
            throw (JspException) new JspException("Exception occurred in InputTag").initCause(t);
        }
    }


    /**
     * @return SKIP_BODY, the body is not evaluated again.
     */


    public int doAfterBody() {
      // The body runs once. Its buffered BodyContent is never written to the page by this class;
      // only tabBuffer is.
      return SKIP_BODY;
    }

    /**construct the top half of the Tab display 
     * i.e. all the tab labels that will go at the top of the tab 
     * @throws JspException
     */

    public void constructContainerStart() throws JspException {
      // Chooses one of three layouts from getLayout(). Each layout writes its tab header and
      // leaves a tabsheet div open, which constructContainerEnd later closes.
      JspWriter out = pageContext.getOut();
        try {

            if (getLayout() == null ||
                getLayout().equals("normal")) {
                out.println("<div class=\"tabgroup\">");
                // Values come back in insertion order, so tabs appear in the order addTab was
                // called.
                Collection l = tagTagsMap.values();
                for (Iterator iter = l.iterator(); iter.hasNext();) {
                    TabTag tabTag = (TabTag) iter.next();
    
                    LOGGER.debug("tabGroupTag: Comparing tabTag '" + tabTag.getTabId() + "' against currentTabId '" + currentTabId + "': " + (tabTag.isId(currentTabId) ? " matches" : " does not match") );
                    // The selected tab is shown as a plain label with no link.
                    if (tabTag.isId(currentTabId)) {
                        out.println("<span class=\"selecttab\">" +
                                    tabTag.getLabel() +
                                    "</span>");
                    } else {
                        // A non-selected tab becomes a link only when isFirstMinor is true;
                        // otherwise it is an unlinked span.
                        if (tabTag.isFirstMinor()) {
                            out.println("<span class=\"tab\"><a onclick=\"top.setWait(true)\" href=\"" +
                                        tabTag.getHref() +
                                        "\">" +
                                        tabTag.getLabel() +
                                        "</a></span>");
                        } else {
                            out.println("<span>" +
                                        tabTag.getLabel() +
                                        "</span>");
                        }
                    }
                }
                // Closes the strip and opens the tabsheet div. The id defaults to "tabsheetId"
                // when none was set, and the onscroll attribute is omitted when onscroll is null.
                out.println("</div><div id=\"" +
                            (tabsheetId == null ? "tabsheetId" : tabsheetId) +
                            "\"" + (onscroll == null ? "" : " onscroll=\"" + onscroll + "\"")
                             + " class=\"tabsheet\">");
            } else if (getLayout().equals("wizard")) {
                out.println("<div class=\"wizard\">");

                out.println("<div class=\"wizardHeaderDiv\" id=\"wizardHeaderDiv\">");
                Collection l = tagTagsMap.values();
                int i = 0;
                for (Iterator iter = l.iterator(); iter.hasNext();) {
                    TabTag tabTag = (TabTag) iter.next();
                    // i counts every tab, not just the current one, so the step number is the
                    // tab's position in insertion order. For example, the third of five tabs gives
                    // "Step 3 of 5 - ".
                    String stepLabel = "Step " + (i + 1) +
                                       " of " + tagTagsMap.size() +
                                       " - ";
                    i++;
                    LOGGER.debug("tabGroupTag: TabGroupTag for wizards.  tabTag.getId()=" + tabTag.getId() + "; tabTag.getTabId()=" + tabTag.getTabId() + "; currentTabId= " + currentTabId + "; tabTag.isId(currentTabId) is " + tabTag.isId(currentTabId));

                    // Only the current tab produces output here; the other tabs only advance the
                    // step counter. If no tab matches, the header div is left empty.
                    if (tabTag.isId(currentTabId)) {
                        LOGGER.debug("tabGroupTag:  we are now setting up tabid");
                        // Both branches print the same header line. Without an onclick the
                        // description is written raw, and with one it is wrapped in a
                        // wizardParagraph div.
                        if (tabTag.getOnclick() == null) {
                          out.println("<span class=\"wizardHeader\">" +
                                      stepLabel + tabTag.getLabel() +
                                      "</span><br/><br/>");
                          if (tabTag.getDescription() != null) {
                            out.println(tabTag.getDescription());
                          }
                        } else {
                          out.println("<span class=\"wizardHeader\">" +
                                      stepLabel + tabTag.getLabel() +
                                      "</span><br/><br/>");
                          if (tabTag.getDescription() != null) {
                            out.println("<div class=\"wizardParagraph\"> <p>" +
                                        tabTag.getDescription() + "</p></div>");
                          }
                        }
                    }
                }
                // Closes the header div and the wizard div.
                out.println("</div></div>");
                // In the wizard layout the tabsheet div always gets the id "tabsheetId" and no
                // onscroll, whatever those attributes hold.
                out.println("<div id=\"tabsheetId\" class=\"wizardTabsheet\">");
            } else {
                // Reached for any layout value other than null, "normal" or "wizard".
                out.println("<div class=\"tabs\">");
                out.println("<ul>");
                Collection l = tagTagsMap.values();
                for (Iterator iter = l.iterator(); iter.hasNext();) {
                    TabTag tabTag = (TabTag) iter.next();
    
                    LOGGER.debug("Comparing tabTag '" + tabTag +
                                "' against currentTabId '" +
                                currentTabId +
                                "': " +
                                (tabTag.isId(currentTabId) ?
                                 " matches" :
                                 " does not match"));
                    LOGGER.debug("TabGroupTag for non-wizards.  tabTag.getId()=" +
                                tabTag.getId() + "; tabTag.getTabId()=" +
                                tabTag.getTabId() + "; currentTabId= " +
                                currentTabId + "; tabTag.isId(currentTabId) is " +
                                tabTag.isId(currentTabId));
                    LOGGER.debug("TabGroupTag: should we output 'id=\"current\"'?  tabTag.getId()=" +
                                tabTag.getId() + "; tabTag.getTabId()=" +
                                tabTag.getTabId() + "; currentTabId=" +
                                currentTabId + "; tabTag.isId() is " +
                                tabTag.isId(currentTabId));
                    // The current tab is marked with li id="current". When it has an onclick, the
                    // link points to "#" and the onclick script runs after top.setWait(true).
                    if (tabTag.isId(currentTabId)) {
                        if (tabTag.getOnclick() == null) {
                          out.println("<li id=\"current\"><a onclick=\"top.setWait(true)\" href=\"" +
                                      tabTag.getHref() + "\">" +
                                      tabTag.getLabel() +
                                      "</a></li>");
                        } else {
                          out.println("<li id=\"current\"><a onclick=\"top.setWait(true); " +
                                      tabTag.getOnclick() + "\" href=\"#\">" +
                                      tabTag.getLabel() +
                                      "</a></li>");
                        }
                    } else {
                        // Non-current tabs are listed only when isFirstMinor is true. Unlike the
                        // normal layout, the others are left out entirely rather than shown as
                        // unlinked labels.
                        if (tabTag.isFirstMinor()) {
                            if (tabTag.getOnclick() == null) {
                                out.println("<li><a onclick=\"top.setWait(true)\" href=\"" +
                                            tabTag.getHref() +
                                            "\">" +
                                            tabTag.getLabel() +
                                            "</a></li>");
                            } else {
                                out.println("<li><a onclick=\"top.setWait(true); " +
                                            tabTag.getOnclick() +
                                            "\" href=\"#\">" +
                                            tabTag.getLabel() +
                                            "</a></li>");
                            }
                        }
                    }
                }
                out.println("</ul></div>");
                // The same tabsheet div as the normal layout, with the same defaults for id and
                // onscroll.
                out.println("<div id=\"" +
                            (tabsheetId == null ? "tabsheetId" : tabsheetId) +
                            "\"" + (onscroll == null ? "" : " onscroll=\"" + onscroll + "\"")
                             + " class=\"tabsheet\">");
            }
        } catch (IOException ioe) {
            // Write failures are wrapped so they surface as a JspException.
            throw new JspException(ioe);
        }
    }


    /**construct the last part of the Tab display 
     * i.e. the footer and footer div  
     * @throws JspException
     */

    public void constructContainerEnd() throws JspException {
      JspWriter out = pageContext.getOut();
        try {
            // Emits a closing form tag although this class never opens one, so the opening form
            // tag has to come from markup placed between the header and this footer.
            out.println("</form>");
            // Closes the tabsheet div left open by constructContainerStart.
            out.println("</div>");

            // The comparison is null-safe, so a null layout skips the footer. Only the wizard
            // layout gets the extra footer div.
            if ("wizard".equals(getLayout())) {


                out.println("<div class=\"wizardFooterDiv\" id=\"wizardFooterDiv\">");
                out.println("</div>");
            }
        } catch (IOException ioe) {
          throw new JspException(ioe);
        }
    }
    
    public int doEndTag() throws JspException {
        try {
          // The header must precede the buffered text so that the text lands inside the open
          // tabsheet div.
          constructContainerStart();
          LOGGER.debug(" flush and close in doEndTag()");
          // Flushing before toString pushes any characters the PrintWriter still holds into
          // tabBuffer. Closing it means later writes through the same writer do not reach the
          // buffer.
          tabPrintWriter.flush();
          tabPrintWriter.close();
          LOGGER.debug("** size of tabgroup buffer: "+tabBuffer.size());
          pageContext.getOut().print(tabBuffer.toString());

          // The footer comes after the buffered text so that the tabsheet div closes around it.
          constructContainerEnd();
          // Clearing the map makes the next use of this tag instance start with no tabs.
          tagTagsMap.clear();
          return EVAL_PAGE;      
        } catch (Throwable t) {
            t.printStackTrace();
            // Any failure while rendering is printed and rethrown as a JspException with the
            // original as its cause.
            throw (JspException) new JspException("Exception occurred in TabGroupTag").initCause(t);
        }
    }
    
    
    /**
     * Remove the csmFormat tab.
     */

    public void removeTab() {

        
        // Removing through the values-view iterator deletes the whole map entry. Because ids are
        // the map keys, at most one tab can match "csmFormat".
        Collection l = tagTagsMap.values();
        for (Iterator iter = l.iterator(); iter.hasNext(); ) {
            TabTag tabTag = (TabTag)iter.next();
            if ("csmFormat".equals(tabTag.getId())) {
                iter.remove();
            }
        }
        
    }
    

 
}
