/*
 * Splits the :33B: currency and instructed amount of an MT103 into the pacs instructed amount and
 * its currency, leaving both unset when the field is blank.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

import java.math.BigDecimal;

/**
 * Mapper of :33B: field to the pacs message.
 */
public class F33BCurrencyInstructedAmountMapper extends AbstractIncomingSwiftFieldsMapper
{

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Message doMapping() throws MessageException
	{
		final String instdAmtCcy = sourceMessage.getString(SWIFTFields.F33B.getName());

		if (!Text.isBlank(instdAmtCcy))
		{

			// For EUR1234,56 the first three characters give EUR, and the rest becomes 1234.56
			// once the comma is replaced by a dot so Double.parseDouble accepts it.
			final String instdCcy = instdAmtCcy.substring(0, 3);

			String instdAmtStr = instdAmtCcy.substring(3, instdAmtCcy.length());
			instdAmtStr = instdAmtStr.replace(",", ".");

			final Double instdAmt = Double.parseDouble(instdAmtStr);

			if (!Text.isBlank(instdAmtCcy))
			{
				pacsMessageAdapter.setInstructedAmountCcy(instdCcy);
				pacsMessageAdapter.setInstructedAmount(BigDecimal.valueOf(instdAmt));
			}
		}

		return targetMessage;
	}

}
