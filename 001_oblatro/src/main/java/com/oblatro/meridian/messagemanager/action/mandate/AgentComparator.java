/*
 * Orders AgentSearchBean values by the mode passed to the constructor. ByAll compares agent name,
 * account, account name, bank identifier and bank name in that order. ByName, or any other value,
 * compares agent name and then bank name. CompareToBuilder lets the first unequal field decide and
 * sorts null before non-null.
 */
package com.oblatro.meridian.messagemanager.action.mandate;

import java.util.Comparator;

import org.apache.commons.lang.builder.CompareToBuilder;

public class AgentComparator implements Comparator<AgentSearchBean>
{
	/** revision identifier of this file */
	public static final String _revision = "$Id: AgentComparator.java,v 1.2 2014-08-05 11:42:04 devuser Exp $";

	public final static int ByAll = 1;
	public final static int ByName = 2;
	private int camparisonType;

	    public AgentComparator(final int comparisonType) {
            this.camparisonType = comparisonType;
        }
	@Override
	public int compare(final AgentSearchBean lhs, final AgentSearchBean rhs)
	{
		// The -1 is always overwritten, because the default label catches every mode that is not
		// ByAll.
		int value = -1;
		switch(camparisonType){
		case (ByAll) :
			value =  new CompareToBuilder()
		     	.append(lhs.getAgentName(), rhs.getAgentName())
		        .append(lhs.getAgentAccount(), rhs.getAgentAccount())
		        .append(lhs.getAgentAccountName(), rhs.getAgentAccountName())
		        .append(lhs.getAgentBankIdentifier(), rhs.getAgentBankIdentifier())
		        .append(lhs.getAgentBankName(), rhs.getAgentBankName())
		            .toComparison();
			break;
		case (ByName) :
		default :
			value = new CompareToBuilder()
		      .append(lhs.getAgentName(), rhs.getAgentName())
		      .append(lhs.getAgentBankName(), rhs.getAgentBankName())
		    .toComparison();
		break;
		}
		return value;
	}
}
