/*
 * Copies the source MessageID to the target, then loads that message's DATAFIELDS and
 * NETWORKDEPENDENTFORMAT columns in one query and sets MeridianMessage to the DATAFIELDS text from
 * "<MeridianMessage" onward, followed by the second column wrapped in ndp tags.
 */
package com.oblatro.mpm.mapping.wlc;

import com.oblatro.meridian.devtools.spring.ClobRowMapper;
import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;

import java.util.List;
import java.util.Map;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;

public class MT103_to_MPM_WLCRequest implements Mapping {

	public MT103_to_MPM_WLCRequest() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doMapping(Message sourceMsg, Message targetMsg,
			ScriptContext context) throws MeridianException {

		// set MessageID
		targetMsg.setField(Fields.MESSAGEID.getName(),
				sourceMsg.getDouble(Fields.MESSAGEID.getName()));

		// retrieve network dependent from source
		DatasourceContext datasourceContext = AppContextManager
				.getBean(DatasourceContext.class);
		JdbcTemplate jdbcTemplate = datasourceContext.getJdbcTemplate();
		// Both columns are read from one row; the int cast writes 1234.0 as 1234 in the SQL.
		List<Map<String, String>> datafields = jdbcTemplate
				.query("Select DATAFIELDS, NETWORKDEPENDENTFORMAT FROM MESSAGES WHERE MESSAGEID = "
						+ (int) sourceMsg.getDouble(Fields.MESSAGEID.getName()),
						new RowMapperResultSetExtractor<Map<String, String>>(
								new ClobRowMapper(jdbcTemplate)));

		Map<String, String> data = DataAccessUtils.uniqueResult(datafields);

		String datafields_str = (String) data.get("DATAFIELDS");
		// String concatenation turns a null column into the text "null", giving "<ndp>null</ndp>"
		// rather than failing.
		String ndp_str = "<ndp>" + (data.get("NETWORKDEPENDENTFORMAT"))
				+ "</ndp>";

		// Any prefix before "<MeridianMessage" is dropped; a missing marker makes indexOf return
		// -1 and substring throw.
		datafields_str = datafields_str.substring(datafields_str
				.indexOf("<MeridianMessage"));
		// The ndp element follows the message text, e.g. "<MeridianMessage/>" and "ABC" yield
		// "<MeridianMessage/><ndp>ABC</ndp>".
		datafields_str = datafields_str + ndp_str;

		// set the datafields
		targetMsg.setField("MeridianMessage", datafields_str);

	}

}
