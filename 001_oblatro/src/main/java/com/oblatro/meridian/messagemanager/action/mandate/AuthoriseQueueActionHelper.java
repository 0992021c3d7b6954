/*
 * Records multi-user authorisation of a mandate, whose authorisers are kept as a comma-separated
 * list of usernames. getActionParameter asks performAuthoriseMandate for that list with the
 * current user added when still needed. It pairs the list with the required count, which
 * getAuthorisationCount takes from the authorise-mandate action configured on the mandate
 * authorise queue for the user's customer.
 */
package com.oblatro.meridian.messagemanager.action.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.runtime.filter.csm.mandate.MandateFlowNodes;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.QBERepositoryQueueAction;
import com.oblatro.meridian.userapi.domainobjects.RepositoryQueueAction;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AuthoriseQueueActionHelper {

	public User user;
	public MessageManagerFacade mmFacade;

	/**
	 * A required count of 0 means the authorise queue demands no authorisers.
	 */
	private static final int NO_AUTHORISATION_NEEDED = 0;

	/**
	 * Default constructor for this class.
	 * 
	 * @param mmFacade
	 *            - Message Manager Facade.
	 * @param user
	 *            - User object.
	 */
	public AuthoriseQueueActionHelper(
			final com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade mmFacade, final User user) {
		this.mmFacade = mmFacade;
		this.user = user;
	}

	/**
	 * Builds the action parameter for the mandate particular to authorisation flow.
	 * 
	 * @param mandate
	 *            - The mandate being authorised
	 * @return "required,acquired,authoriserIds"
	 * @throws RemoteException
	 */
	public String getActionParameter(final Mandate mandate) throws RemoteException {

		final String authoriserId = performAuthoriseMandate(mandate);

		final long authRequired = getAuthorisationCount();
		long authAcquired = 0;

		// The count comes from splitting on commas with any surrounding spaces. For example, 2
		// required and "u1, u2" gives "2,2,u1, u2". A blank list gives the required count followed
		// by ",0,".
		if (Text.isBlank(authoriserId)) {
			return authRequired + "," + authAcquired + "" + "," + "";
		} else {
			authAcquired = Arrays.asList(authoriserId.split("\\s*,\\s*")).size();
		}

		return authRequired + "," + authAcquired + "" + "," + authoriserId;
	}

	/**
	 * Adds the current user to the mandate's authorisers, if still needed.
	 *
	 * @param mandate
	 *            - The mandate to authorise
	 * @return the resulting comma separated authoriser ids
	 * @throws RemoteException
	 */
	private String performAuthoriseMandate(final Mandate mandate) throws RemoteException {
		final String authoriserId = mandate.getAuthoriserId();
		String newAuthoriserId = user.getUsername();

		final long authRequired = getAuthorisationCount();

		// The user is appended only when not yet listed and fewer than the required number have
		// authorised. For example, "u1" with 2 required gives "u1,u2" for user u2. A repeat by u1,
		// or any user once 2 are listed, leaves the list as it is.
		if (!Text.isBlank(authoriserId)) {
			final long authCount = Arrays.asList(authoriserId.split("\\s*,\\s*")).size();
			final boolean authSatisfied = authRequired <= authCount;

			if (!hasUserAuthorised(user, mandate) && !authSatisfied) {
				newAuthoriserId = authoriserId + "," + newAuthoriserId;
			} else {
				newAuthoriserId = authoriserId;
			}

		} else if (authRequired == NO_AUTHORISATION_NEEDED) {
			return authoriserId;
		}

		return newAuthoriserId;
	}

	/**
	 * Exact, case-sensitive match of the given user's name against the split list; a blank list
	 * gives false.
	 */
	public boolean hasUserAuthorised(final User user, final Mandate mandate) throws RemoteException {
		final String authoriserId = mandate.getAuthoriserId();
		List<String> authorisersList = new ArrayList<String>();

		if (!Text.isBlank(authoriserId)) {
			authorisersList = Arrays.asList(authoriserId.split("\\s*,\\s*"));
		}

		return authorisersList.contains(user.getUsername());
	}

	/**
	 * Gives 0 when no matching action is found, which performAuthoriseMandate reads as no
	 * authorisation needed.
	 */
	public long getAuthorisationCount() throws RemoteException {
		final RepositoryQueueAction repositoryQueueAction = getRepositoryQueueActionForAuthorise();
		if (repositoryQueueAction != null) {
			return repositoryQueueAction.getActionCount();
		}
		return 0L;
	}

	/**
	 * Returns the first action named as the authorise-mandate action among those for the user's
	 * customer on the authorise node, or null if none matches.
	 */
	private RepositoryQueueAction getRepositoryQueueActionForAuthorise() throws RemoteException {
		final QBERepositoryQueueAction qbe = new QBERepositoryQueueAction();

		qbe.setCustomerId(user.getCustomerId());
		qbe.setQueueName(MandateFlowNodes.MANDATEAUTHORISE.getNodeName());

		final List<RepositoryQueueAction> queueActionList = mmFacade.findRepositoryQueueAction(qbe);

		for (final RepositoryQueueAction queueAction : queueActionList) {
			final String actionName = queueAction.getActionName();

			if (actionName.equals(Action.AUTHORISEMANDATE.getAction())) {
				return queueAction;
			}
		}

		return null;
	}
}
