/*
 * Prints what the current project's namespace mapper resolves for a fixed connector, system and
 * message name. For an XmlMessage named NewTrade, or a non-XML message named TargetMessageFields,
 * it swaps in a fresh message from the repository for the Destination system and fills one field.
 * Result code 0 is always returned with whichever message is current at the end.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlElement;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

public class RegTestNamespaceMapperFilter extends Filter {

	@Override
	public FilterResult execute(Message msg, FilterContext context,
								SessionContext sessionContext)
			throws TransactionalException {

        // Fetched before the try; the resolve calls inside it can throw MeridianException, which
        // is caught below.
        NameSpaceMapper mapper = context.getNameSpaceMapperForCurrentProject();
        try {
        System.out.println("***********Inside Filter***************************");
        System.out.println(mapper.resolveConnector("JMSConnector"));
        System.out.println(mapper.resolveSystem("Destination"));

        System.out.println(" Resolved Message Name before: "+msg.getMessageName());
        //create a message with new Name if it is an XmlMessage
        String messageName = mapper.resolveMessage(msg.getMessageName(), msg.getSystemName());

        System.out.println(" Resolved Message Name After: "+messageName);

        if (msg instanceof XmlMessage) {

            if(msg.getMessageName().equals("NewTrade")){
                try{
                    // msg is replaced before its fields are set. If creation fails, the original
                    // stays; if a later step fails, the partly filled new message is returned, and
                    // the error log then shows the new message's name.
                    msg = RepositoryCache.getInstance().getNewXmlMessageBySystem("Destination", msg.getMessageName());
                    XmlMessage xmlNewMsg = (XmlMessage)msg;
                    XmlElement new_NewTrade = xmlNewMsg.getComplexElement("NewTrade");
                    XmlElement new_MustProduct = new_NewTrade.getComplexElement("MustProduct");
                    new_MustProduct.setField("MustProductVersion","1.4.1");

                }catch(Exception e){
                    logger.error("Failed to create a new schema "+msg.getMessageName() +" in system "+msg.getMessageName());
                }
            }
        }else if(msg.getMessageName().equals("TargetMessageFields")){
            try{
                // As in the XML branch, msg already points at the new message if setting Text01
                // fails.
                msg = RepositoryCache.getInstance().getNewMessageBySystem("Destination", msg.getMessageName());
                msg.setField("Text01", "Starting");
            }catch(Exception e){
                logger.error("Failed to create a new message "+msg.getMessageName() +" in system "+msg.getMessageName());
            }
        }
        }catch (MeridianException e){
            // The exception is printed and not rethrown, so a resolve failure still falls through
            // to a normal result.
            e.printStackTrace();
        }
        FilterResult result = new FilterResult();
        // Result code 0 holds for every path through this method, including after a caught
        // failure.
        result.setResult(0);
        result.setMessage(msg);
		return result;
	}
}
