package com.oblatro.meridian.webapp.taglib;

import java.io.PrintWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One tab of a {@link TabGroupTag}: its label, link (href or onclick script) and, in a wizard, its
 * description and back/next/finish links. The tab registers with its group at its end tag; only
 * the current tab's body is written, into the group's buffer.
 * <p>
 * A tab id may carry a minor part after a dot ("details.2"): the minor tabs of one tab
 * ({@link #getTabId()} "details") are steps of it, and only the first of them ("details" or
 * "details.1") is offered as a link in the tab strip.
 */
public class TabTag extends BodyTagSupport {

    public static final String _revision =
        "$Id: TabTag.java,v 1.1 2012-04-24 13:07:41 devuser Exp $";

    private static final Logger LOGGER = LoggerFactory.getLogger(TabTag.class);

    private static final String MINOR_SEPARATOR = ".";

    private String href;
    private String label;
    private String onclick;
    private String description;
    private String back;
    private String next;
    private String finish;
    private String hideTab;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getOnclick() {
        return onclick;
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBack() {
        return back;
    }

    public void setBack(String back) {
        this.back = back;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getHideTab() {
        return hideTab;
    }

    public void setHideTab(String hideTab) {
        this.hideTab = hideTab;
    }

    /**
     * @return the tab this (minor) tab belongs to: the id up to the first dot
     */
    public String getTabId() {
        String id = getId();
        if (id == null || id.indexOf(MINOR_SEPARATOR) == -1) {
            return id;
        }
        return id.substring(0, id.indexOf(MINOR_SEPARATOR));
    }

    /**
     * @return whether this tab is the one with the given id
     */
    public boolean isId(String tabId) {
        return tabId != null && tabId.equals(getId());
    }

    /**
     * @return whether the tab is offered as a link in the tab strip: it is not hidden, and it is a
     *         tab of its own or the first minor tab of its tab
     */
    public boolean isFirstMinor() {
        if ("true".equalsIgnoreCase(hideTab)) {
            return false;
        }
        String id = getId();
        if (id == null || id.indexOf(MINOR_SEPARATOR) == -1) {
            return true;
        }
        return "1".equals(id.substring(id.indexOf(MINOR_SEPARATOR) + 1));
    }

    private String eval(String attribute, String value) throws JspException {
        try {
            return (String) ExpressionUtil.evalNotNull("tab", attribute, value, String.class, this, pageContext);
        } catch (NullAttributeException e) {
            return null;
        }
    }

    private TabGroupTag getTabGroup() throws JspException {
        TabGroupTag tabGroup = (TabGroupTag) findAncestorWithClass(this, TabGroupTag.class);
        if (tabGroup == null) {
            throw new JspException("tab tag must be inside a tabgroup tag");
        }
        return tabGroup;
    }

    /**
     * Evaluates the attributes; the body is only evaluated for the current tab.
     */
    @Override
    public int doStartTag() throws JspException {
        setId(eval("id", getId()));
        href = eval("href", href);
        label = eval("label", label);
        onclick = eval("onclick", onclick);
        description = eval("description", description);
        back = eval("back", back);
        next = eval("next", next);
        finish = eval("finish", finish);
        hideTab = eval("hideTab", hideTab);
        return isId(getTabGroup().getCurrentTabId()) ? EVAL_BODY_BUFFERED : SKIP_BODY;
    }

    /**
     * Registers the tab with its group; the current tab's body, and in a wizard its back, next
     * and finish links, go into the group's buffer.
     */
    @Override
    public int doEndTag() throws JspException {
        TabGroupTag tabGroup = getTabGroup();
        tabGroup.addTab(this);
        if (isId(tabGroup.getCurrentTabId())) {
            PrintWriter out = tabGroup.getTabPrintWriter();
            if (getBodyContent() != null) {
                out.print(getBodyContent().getString());
            }
            if ("wizard".equals(tabGroup.getLayout())) {
                out.print("<div class=\"wizardButtons\">");
                writeWizardLink(out, "back", back);
                writeWizardLink(out, "next", next);
                writeWizardLink(out, "finish", finish);
                out.println("</div>");
            }
            LOGGER.debug("tabTag: wrote current tab " + getId());
        }
        return EVAL_PAGE;
    }

    private void writeWizardLink(PrintWriter out, String name, String target) {
        if (target != null) {
            out.print("<a class=\"wizard" + name + "\" onclick=\"top.setWait(true)\" href=\"" + target + "\">"
                      + name + "</a>");
        }
    }
}
