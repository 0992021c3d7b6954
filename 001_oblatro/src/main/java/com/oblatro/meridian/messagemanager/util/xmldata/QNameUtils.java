package com.oblatro.meridian.messagemanager.util.xmldata;

import com.oblatro.meridian.devtools.Text;

import javax.xml.namespace.QName;

/**
 * Builds a QName with only as many parts as are non-blank. A blank uri means prefix is ignored,
 * even if it is given.
 */
public class QNameUtils
{
    /**
     * @param localPart
     * @param uri
     * @param prefix
     * @return A QName build dynamically according to the parameter values provided.
     */
    public static QName createQName(String localPart, String uri, String prefix)
    {
        QName qn;
        if (Text.isBlank(uri)) {                
            qn = new QName(localPart);                
        } else if (Text.isBlank(prefix)) {                
            qn = new QName(uri, localPart);                
        } else {                
            qn = new QName(uri, localPart, prefix);                
        }
        return qn;
    }

}
