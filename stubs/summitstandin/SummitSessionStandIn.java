/*
 * Stand-in for the Summit API session that CustomSummitReceptacle opens (the class its EndPoint names): no Summit
 * treasury host is had here. It books each deal it is given and answers, as Summit confirms a booked deal, with a
 * Summit_Generic (StandardXML) carrying the deal's TransactionReference, which the receptacle hands back to the
 * flow as the return message. The session needs no login settings and stays valid.
 */
package summitstandin;

import java.util.Map;

import com.oblatro.meridian.runtime.receptacle.camel.SummitSession;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;

public class SummitSessionStandIn implements SummitSession {

    public boolean execute(String s, StringBuffer sb) {
        throw new UnsupportedOperationException("the receptacle passes messages, not text");
    }

    public boolean execute(Message m, StringBuffer response) {
        try {
            response.append("<Summit_Generic><TransactionReference>").append(m.getString("TransactionReference"))
                    .append("</TransactionReference></Summit_Generic>");
        } catch (Exception e) {
            throw new IllegalArgumentException("deal without TransactionReference", e);
        }
        return true;
    }

    public boolean execute(XmlMessage xmlMessage, StringBuffer sb) {
        return execute((Message) xmlMessage, sb);
    }

    public void setProperties(Map p) {
    }
}
