/*
 * Holds one web services configuration record of nineteen fields: a numeric wsid plus string
 * fields for names, URLs, credentials, prefixes, namespaces, local parts and timeouts. Static read
 * and find look records up by example, while instance add, delete and update persist this object.
 * All five fetch WebServicesConfigDA from AppContextManager per call and pass its result back.
 * toString dumps every field, one per line.
 */
package com.oblatro.meridian.userapi.domainobjects.webservices;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.webservices.WebServicesConfigDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Web services configuration.
 */
public class WebServicesConfig extends AbstractDomainObject {
    /** Logger. */
    private static final Logger logger = Logger
            .getLogger(WebServicesConfig.class);

    /** Web Services id. */
    private long wsid;

    /**
     * Like every field below, a plain String that starts null and is stored exactly as set; the
     * setters do no validation or trimming.
     */
    private String wsname;

    private String wsurl;

    private String wsportname;

    private String wsoperation;

    private String wsusername;

    /**
     * Kept as the given text, and toString prints it like every other field.
     */
    private String wspassword;

    private String wsendpoint;

    private String wsuri;

    private String wsauthprefix;

    private String wsrsaprefix;

    private String wsurlnamespace;

    private String wsurllocalpart;

    private String wsurlprefix;

    private String wsportnamespace;

    private String wsportlocalpart;

    private String wsportprefix;

    /**
     * Timeouts are text, not numbers; nothing in this class parses or range-checks them, so "abc"
     * or an empty string is accepted as is.
     */
    private String wsconnectiontimeout;

    private String wsreadtimeout;

    /**
     * Built from the class name alone, so every instance returns the same value, and two
     * configurations with different wsid values still report the same identifier.
     */
    public long getDomainObjectIdentifier() {
        return WebServicesConfig.class.getName().hashCode();
    }

    /**
     * wsid is a primitive, so a configuration whose wsid was never set reads as 0, never null.
     */
    public void setWsid(long wsid) {
        this.wsid = wsid;
    }

    public long getWsid() {
        return wsid;
    }

    public void setWsname(String wsname) {
        this.wsname = wsname;
    }

    public String getWsname() {
        return wsname;
    }

    public void setWsurl(String wsurl) {
        this.wsurl = wsurl;
    }

    public String getWsurl() {
        return wsurl;
    }

    public void setWsportname(String wsportname) {
        this.wsportname = wsportname;
    }

    public String getWsportname() {
        return wsportname;
    }

    public void setWsoperation(String wsoperation) {
        this.wsoperation = wsoperation;
    }

    public String getWsoperation() {
        return wsoperation;
    }

    public void setWsusername(String wsusername) {
        this.wsusername = wsusername;
    }

    public String getWsusername() {
        return wsusername;
    }

    public void setWspassword(String wspassword) {
        this.wspassword = wspassword;
    }

    public String getWspassword() {
        return wspassword;
    }

    public void setWsendpoint(String wsendpoint) {
        this.wsendpoint = wsendpoint;
    }

    public String getWsendpoint() {
        return wsendpoint;
    }

    public void setWsuri(String wsuri) {
        this.wsuri = wsuri;
    }

    public String getWsuri() {
        return wsuri;
    }

    public void setWsauthprefix(String wsauthprefix) {
        this.wsauthprefix = wsauthprefix;
    }

    public String getWsauthprefix() {
        return wsauthprefix;
    }

    public void setWsrsaprefix(String wsrsaprefix) {
        this.wsrsaprefix = wsrsaprefix;
    }

    public String getWsrsaprefix() {
        return wsrsaprefix;
    }

    public void setWsurlnamespace(String wsurlnamespace) {
        this.wsurlnamespace = wsurlnamespace;
    }

    public String getWsurlnamespace() {
        return wsurlnamespace;
    }

    public void setWsurllocalpart(String wsurllocalpart) {
        this.wsurllocalpart = wsurllocalpart;
    }

    public String getWsurllocalpart() {
        return wsurllocalpart;
    }

    public void setWsurlprefix(String wsurlprefix) {
        this.wsurlprefix = wsurlprefix;
    }

    public String getWsurlprefix() {
        return wsurlprefix;
    }

    public void setWsportnamespace(String wsportnamespace) {
        this.wsportnamespace = wsportnamespace;
    }

    public String getWsportnamespace() {
        return wsportnamespace;
    }

    public void setWsportlocalpart(String wsportlocalpart) {
        this.wsportlocalpart = wsportlocalpart;
    }

    public String getWsportlocalpart() {
        return wsportlocalpart;
    }

    public void setWsportprefix(String wsportprefix) {
        this.wsportprefix = wsportprefix;
    }

    public String getWsportprefix() {
        return wsportprefix;
    }

    public String getWsconnectiontimeout() {
        return wsconnectiontimeout;
    }

    public void setWsconnectiontimeout(String wsconnectiontimeout) {
        this.wsconnectiontimeout = wsconnectiontimeout;
    }

    public String getWsreadtimeout() {
        return wsreadtimeout;
    }

    public void setWsreadtimeout(String wsreadtimeout) {
        this.wsreadtimeout = wsreadtimeout;
    }

    /**
     * Looks the configuration up through the DA's read and casts the result; a null result passes
     * the cast and is returned as null, while a result of another type throws ClassCastException
     * here.
     */
    public static WebServicesConfig read(QueryByExample qbe) {

        // The bean is fetched fresh on each call, so the class holds no reference to the DA
        // between calls.
        WebServicesConfig webServicesConfig = (WebServicesConfig)
                AppContextManager.getBean(WebServicesConfigDA.class).read(qbe);

        return webServicesConfig;
    }

    /**
     * Returns the DA's collection without casting, so callers must cast each element to
     * WebServicesConfig themselves.
     */
    public static Collection<? extends DomainObject> find(
            QueryByExample qbe) {

        return AppContextManager.getBean(WebServicesConfigDA.class).find(qbe);
    }

    /**
     * Persists this instance; the long comes straight from WebServicesConfigDA.add, and its
     * meaning is set by that DA.
     */
    @Override
    public long add() {

        return AppContextManager.getBean(WebServicesConfigDA.class).add(this);
    }

    /**
     * Passes this instance to the DA's delete and returns its boolean result unchanged.
     */
    @Override
    public boolean delete() {

        return AppContextManager.getBean(WebServicesConfigDA.class)
                .delete(this);
    }

    /**
     * Passes this instance to the DA's update and returns its int result unchanged.
     */
    @Override
    public int update() {

        return AppContextManager.getBean(WebServicesConfigDA.class).update(this);
    }

    /**
     * Emits one "Name= value" line per field in declaration order, opening with
     * "WebservicesConfig[" and closing with "]"; the labels are the capitalised field names.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("WebservicesConfig[ \n");

        // wsid is printed directly because a long cannot be null; each String field below gets an
        // explicit null branch that prints the word null, which is the same text string
        // concatenation alone would give.
        builder.append("Wsid= " + this.getWsid() + "\n");

        if (this.getWsname() != null) {
            builder.append("Wsname= " + this.getWsname() + "\n");
        } else {
            builder.append("Wsname= null\n");
        }

        if (this.getWsurl() != null) {
            builder.append("Wsurl= " + this.getWsurl() + "\n");
        } else {
            builder.append("Wsurl= null\n");
        }

        if (this.getWsportname() != null) {
            builder.append("Wsportname= " + this.getWsportname() + "\n");
        } else {
            builder.append("Wsportname= null\n");
        }

        if (this.getWsoperation() != null) {
            builder.append("Wsoperation= " + this.getWsoperation() + "\n");
        } else {
            builder.append("Wsoperation= null\n");
        }

        if (this.getWsusername() != null) {
            builder.append("Wsusername= " + this.getWsusername() + "\n");
        } else {
            builder.append("Wsusername= null\n");
        }

        // The password is printed as stored, like every other field.
        if (this.getWspassword() != null) {
            builder.append("Wspassword= " + this.getWspassword() + "\n");
        } else {
            builder.append("Wspassword= null\n");
        }

        if (this.getWsendpoint() != null) {
            builder.append("Wsendpoint= " + this.getWsendpoint() + "\n");
        } else {
            builder.append("Wsendpoint= null\n");
        }

        if (this.getWsuri() != null) {
            builder.append("Wsuri= " + this.getWsuri() + "\n");
        } else {
            builder.append("Wsuri= null\n");
        }

        if (this.getWsauthprefix() != null) {
            builder.append("Wsauthprefix= " + this.getWsauthprefix() + "\n");
        } else {
            builder.append("Wsauthprefix= null\n");
        }

        if (this.getWsrsaprefix() != null) {
            builder.append("Wsrsaprefix= " + this.getWsrsaprefix() + "\n");
        } else {
            builder.append("Wsrsaprefix= null\n");
        }

        if (this.getWsurlnamespace() != null) {
            builder.append("Wsurlnamespace= " + this.getWsurlnamespace() + "\n");
        } else {
            builder.append("Wsurlnamespace= null\n");
        }

        if (this.getWsurllocalpart() != null) {
            builder.append("Wsurllocalpart= " + this.getWsurllocalpart() + "\n");
        } else {
            builder.append("Wsurllocalpart= null\n");
        }

        if (this.getWsurlprefix() != null) {
            builder.append("Wsurlprefix= " + this.getWsurlprefix() + "\n");
        } else {
            builder.append("Wsurlprefix= null\n");
        }

        if (this.getWsportnamespace() != null) {
            builder.append("Wsportnamespace= " + this.getWsportnamespace()
                    + "\n");
        } else {
            builder.append("Wsportnamespace= null\n");
        }

        if (this.getWsportlocalpart() != null) {
            builder.append("Wsportlocalpart= " + this.getWsportlocalpart()
                    + "\n");
        } else {
            builder.append("Wsportlocalpart= null\n");
        }

        if (this.getWsportprefix() != null) {
            builder.append("Wsportprefix= " + this.getWsportprefix() + "\n");
        } else {
            builder.append("Wsportprefix= null\n");
        }

        // Timeouts print as their raw strings, with no unit added.
        if (this.getWsconnectiontimeout() != null) {
            builder.append("Wsconnectiontimeout= "
                    + this.getWsconnectiontimeout() + "\n");
        } else {
            builder.append("Wsconnectiontimeout= null\n");
        }

        if (this.getWsreadtimeout() != null) {
            builder.append("Wsreadtimeout= " + this.getWsreadtimeout() + "\n");
        } else {
            builder.append("Wsreadtimeout= null\n");
        }

        // The bracket follows the last field's newline, so the result always ends in a line
        // holding only "]".
        builder.append("]");

        return builder.toString();
    }
}
