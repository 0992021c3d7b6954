/*
 * Row mapper that turns each row of a message-notes query into a HashMap keyed noteDateTime,
 * userId, noteNarrative and authenticationKey. The narrative column is read as an Oracle CLOB and
 * drained into a String by readClob.
 */
package com.oblatro.meridian.messagemanager.dataAccess;

import java.io.IOException;
import java.io.Reader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import oracle.sql.CLOB;

import org.springframework.jdbc.core.RowMapper;

public class OracleMessageNotesMapper implements RowMapper
{
    public Object mapRow(ResultSet rs, int rowNum) throws SQLException
    {
        Map map = new HashMap();
        map.put("noteDateTime", rs.getDate("noteDateTime"));
        map.put("userId", rs.getString("userId"));
        // This is an Oracle CLOB object, which must be converted to a String.
        // This class is only going to be used for Oracle DB.
        CLOB clob = (CLOB) rs.getObject("noteNarrative");
        map.put("noteNarrative", readClob(clob));
        map.put("authenticationKey", rs.getString("authenticationKey"));
        return map;
    }

    private String readClob(CLOB clob) throws SQLException
    {
        // A null CLOB gives an empty string rather than null, so noteNarrative is never null in
        // the map.
        String result = "";

        if (clob != null)
        {
            Reader reader = clob.getCharacterStream();
            char[] chars = new char[1024];
            StringBuffer sb = new StringBuffer();
            int len = 0;

            try
            {
                // Reads in 1024-character chunks until read returns -1; a 2500-character note
                // takes reads of 1024, 1024 and 452.
                while ((len = reader.read(chars)) != -1)
                {
                    sb.append(chars, 0, len);
                }

                reader.close();
            }
            catch (IOException e)
            {
                // The IOException is rethrown as SQLException so the failure leaves through the
                // exception type mapRow declares.
                throw new SQLException("There was an IOExcepion reading CLOB.");
            }

            result = sb.toString();
        }

        return result;
    }
}
