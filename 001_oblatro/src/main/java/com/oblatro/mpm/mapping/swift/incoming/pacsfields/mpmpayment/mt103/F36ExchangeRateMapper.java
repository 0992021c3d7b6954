/*
 * Converts the :36: exchange rate of an MT103 into a BigDecimal on the pacs message when the field
 * is not blank.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

import java.math.BigDecimal;

/**
 * Mapper of :36: field to the pacs message.
 */
public class F36ExchangeRateMapper extends AbstractIncomingSwiftFieldsMapper
{

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Message doMapping() throws MessageException
	{
		String exchRtStr = sourceMessage.getString(SWIFTFields.F36.getName());

		if (!Text.isBlank(exchRtStr))
		{
			// The comma is replaced by a dot before parsing, so 0,9123 becomes 0.9123;
			// BigDecimal.valueOf then builds the value from the double's string form.
			exchRtStr = exchRtStr.replace(",", ".");

			final Double exchRate = Double.parseDouble(exchRtStr);
			pacsMessageAdapter.setExchangeRate(BigDecimal.valueOf(exchRate));
		}

		return targetMessage;
	}

}
