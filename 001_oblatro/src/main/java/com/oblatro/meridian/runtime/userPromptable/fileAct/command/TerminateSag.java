/*
 * Advances the shutdown of a SAG session by one step each time perform runs. It looks up the
 * SessionData stored under the same key format InitialiseSag uses, and builds and stores a fresh
 * one from SNLUSER if none exists. It then acts on the session status. From 6 it sends a
 * StopServer primitive request and moves to 7. From 8 it handles a DestroyContextResponse and
 * either requests the next context destruction or sends a HandleTermResponse. From 10 it returns
 * to 0 once a PrimitiveResponse arrives. A failed send sets status -1, and so does an unexpected
 * message while the status is 10.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagDestroyContextRequest;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagHandleTermResponse;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagPrimitiveRequest;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

import org.apache.log4j.Logger;

public class TerminateSag extends InitTermSAG implements Command {

	public static String _revision = "$Id: TerminateSag.java,v 1.1 2012-04-24 13:07:32 builder Exp $";

	private Logger logger = Logger.getLogger(TerminateSag.class.getName());

	public TerminateSag(GenericDelegate service, Map parameters) {
		// The cast runs before the superclass constructor, which casts again; a delegate that is
		// not a FileActWorkerService fails with ClassCastException.
		super((FileActWorkerService) service, parameters);
	}

	public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException {

		if (mpName != null) {
			// Example: snlUser "u1", mpName "MP" and sagId 7 give "u1__MP__7". This is the same
			// key InitialiseSag builds, so both commands share one SessionData.
			String key = snlUser + "__" + mpName + "__" + sagId;

			SessionData sessionData;
			SagPrimitiveRequest primitiveRequest;
			SagDestroyContextRequest destroyRequest;
			SagHandleTermResponse termResponse;

			if (service.sessionDataStored(key) == false) {
				sessionData = setSessionDataForSag();
				sessionData.envelope.applicationId = mpName;
				service.addSessionData(key, sessionData);
			} else {
				sessionData = service.getSessionData(key);
			}

			int sessionStatus = sessionData.status;

			logger.info("perform() - status for '" + key + "' is "
								+ sessionStatus);

			switch (sessionStatus) {
			
				case 6 :
					
					primitiveRequest = new SagPrimitiveRequest(service, sessionData, "StopServer");
					
					if (primitiveRequest.send()) {
						sessionData.status = 7;
					} 
					else {
						// failed to send the PrimitiveRequest
						sessionData.status = -1;
					}
					break;
					
				case 7 :
					
					// Reaching status 7 here always throws; that status is left to another
					// handler.
					throw new UnsupportedOperationException("TerminateSag command is not used for handling HandleTermRequest messages");
					
				case 8:

					if (!badMessage(sessionData, "DestroyContextResponse")) {

						// The user with status 3 is moved to 9 and its security context is
						// cleared. The next user with status 4 is then chosen for another destroy
						// request.
						String user = sessionData.getUserWithStatus(3);
						sessionData.setUserStatus(user, 9);
						sessionData.setUserSecurityContext(user, null);

						user = sessionData.getUserWithStatus(4);

						if (user != null) {
							destroyRequest = new SagDestroyContextRequest(service, sessionData, user);
							
							if (destroyRequest.send()) {
								sessionData.setUserStatus(user, 8);
							}
							else {
								sessionData.status = -1;
							}

						}
						else {

							termResponse = new SagHandleTermResponse(service, sessionData);
							
							if (termResponse.send()) {
								sessionData.setUserStatus(user, 10);
							}
							else {
								sessionData.status = -1;
							}

						}
					}
					break;

				case 10 :

					if (!badMessage(sessionData, "PrimitiveResponse")) {
						sessionData.status = 0;
					
					} 
					else {
						sessionData.status = -1;
					}
					break;

				default :
					// Any other status, including -1 and 0 to 5, leaves the session unchanged.
					break;

			}
			
		}
	}

}
