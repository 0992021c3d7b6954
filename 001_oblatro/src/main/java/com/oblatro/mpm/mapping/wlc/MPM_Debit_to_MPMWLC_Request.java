/*
 * Copies the source MessageID to the target, reads that message's DATAFIELDS text from the
 * MESSAGES table through the context's JdbcTemplate, and stores it from the first
 * "<MeridianMessage" onward as the target's MeridianMessage field.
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

import org.apache.log4j.Logger;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;

public class MPM_Debit_to_MPMWLC_Request implements Mapping {

	private Logger log = Logger.getLogger(this.getClass());

	public MPM_Debit_to_MPMWLC_Request() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doMapping(Message sourceMsg, Message targetMsg,
			ScriptContext context) throws MeridianException {

		// set MessageID
		targetMsg.setField(Fields.MESSAGEID.getName(),
				sourceMsg.getDouble(Fields.MESSAGEID.getName()));

		// retrieve datafields from source
		DatasourceContext datasourceContext = AppContextManager
				.getBean(DatasourceContext.class);
		JdbcTemplate jdbcTemplate = datasourceContext.getJdbcTemplate();
		// The double ID is cast to int before concatenation, so 1234.0 appears as "= 1234" in the
		// SQL.
		List<Map<String, String>> datafields = jdbcTemplate
				.query("Select DATAFIELDS FROM MESSAGES WHERE MESSAGEID = "
						+ (int) sourceMsg.getDouble(Fields.MESSAGEID.getName()),
						new RowMapperResultSetExtractor<Map<String, String>>(
								new ClobRowMapper(jdbcTemplate)));
		// uniqueResult returns null for no rows and throws on several distinct rows, so one row
		// per ID is expected.
		Map<String, String> data = DataAccessUtils.uniqueResult(datafields);
		String datafields_str = (String) data.get("DATAFIELDS");
		// Any prefix is dropped, e.g. "xy<MeridianMessage/>" becomes "<MeridianMessage/>"; without
		// the marker indexOf gives -1 and substring throws.
		datafields_str = datafields_str.substring(datafields_str
				.indexOf("<MeridianMessage"));

		// set the datafields
		targetMsg.setField("MeridianMessage", datafields_str);
	}

}
