/*
 * Holds a routing outcome, including its OutcomeHeader object, and delegates reads, inserts,
 * updates and deletes to OutcomeDA, fetched from the application context on each call. The static
 * read returns one outcome. selectAll is an instance method that uses no instance state, so a
 * caller needs some Outcome object just to list them all.
 */
package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.OutcomeDA;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;

import java.util.Collection;

/**
 * A routing outcome (table OUTCOME): its id, name, routing and header.
 */
public class Outcome extends AbstractDomainObject {

	private int outcomeId;
	private String outcomeName;
	private String outcomeRouting;
	/**
	 * Held as an object, so how it is written to and read from the table is up to OutcomeDA.
	 */
	private OutcomeHeader outcomeHeader;

	@Override
	public long getDomainObjectIdentifier() {
		return Outcome.class.getName().hashCode();
	}

	public int getOutcomeId() {
		return outcomeId;
	}

	public void setOutcomeId(int outcomeId) {
		this.outcomeId = outcomeId;
	}

	public String getOutcomeName() {
		return outcomeName;
	}

	public void setOutcomeName(String outcomeName) {
		this.outcomeName = outcomeName;
	}

	public String getOutcomeRouting() {
		return outcomeRouting;
	}

	public void setOutcomeRouting(String outcomeRouting) {
		this.outcomeRouting = outcomeRouting;
	}

	public OutcomeHeader getOutcomeHeader() {
		return outcomeHeader;
	}

	public void setOutcomeHeader(OutcomeHeader outcomeHeader) {
		this.outcomeHeader = outcomeHeader;
	}

	/**
	 * Returns null when no outcome matches.
	 */
	public static Outcome read(QueryByExample qbe) {
		return (Outcome) AppContextManager.getBean(OutcomeDA.class).read(qbe);
	}

	/**
	 * Every outcome, ordered by name.
	 */
	public Collection<Outcome> selectAll() {
		return AppContextManager.getBean(OutcomeDA.class).selectAll();
	}

	@Override
	public long add() {
		return AppContextManager.getBean(OutcomeDA.class).add(this);
	}

	@Override
	public int update() {
		return AppContextManager.getBean(OutcomeDA.class).update(this);
	}

	@Override
	public boolean delete() {
		// Passes the whole object rather than a key, so which field picks the row to remove is
		// decided by OutcomeDA.
		return AppContextManager.getBean(OutcomeDA.class).delete(this);
	}

	@Override
	public String toString() {
		// Prints the header through its own toString, or null when no header is set.
		return "Outcome [outcomeId=" + outcomeId + ", outcomeName=" + outcomeName + ", outcomeRouting="
				+ outcomeRouting + ", outcomeHeader=" + outcomeHeader + "]";
	}
}
