/*
 * Maps a message name to a new creator instance on each call. Returns null for a blank name or for
 * any name without a matching case, so callers must check the result.
 */
package com.oblatro.meridian.runtime.message.fed.factory;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;

public class FedMessageCreatorFactory {

	public FedMessageCreator getMessageCreator(RepositoryInstanceFacade repFacade, String messageName){
		
		if(Text.isBlank(messageName)) return null;
		// Each creator receives the original string, not the resolved constant, and later uses it
		// for the repository lookup and the header.
		FedMessageName fedMessageName = FedMessageName.forName(messageName);
		switch(fedMessageName){
		case FTI0811:
			return new ServiceMessage1090MessageCreator(repFacade, messageName);
		case FTIABAL:
			return new AccountBalanceRequestMessageCreator(repFacade, messageName);
		case FTI0043:
			return new TransactionSummaryRequestMessageCreator(repFacade, messageName);
		case FTI0041:
			return new EndpointGrandTotalMessageCreator(repFacade, messageName);
		case FTI0051:
			return new RetrievalRequestMessageCreator(repFacade, messageName);
		case FTI0091:
			return new ErrorCodeDescriptionRequestMessageCreator(repFacade, messageName);
		default:
			return null;
		}

	}
}
