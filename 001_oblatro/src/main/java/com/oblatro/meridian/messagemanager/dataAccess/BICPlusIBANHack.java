/*
 * Static helpers for the code table whose id is "bic". Two predicates recognise that id, and one
 * of them also requires the payment-manager database vendor to be SqlServer.
 * setStaticDataAuditDataKey copies the row key into a value map under STATIC_DATA_AUDIT_DATA_KEY.
 * When the map holds no key, getGeneratedBICPlusIBANKey supplies the largest RECORDKEY already in
 * BANKDIRECTORYPLUS among rows with a CUSTOMERID, so that key belongs to a new row only if the row
 * is stored before the call.
 */
package com.oblatro.meridian.messagemanager.dataAccess;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.CodeTableDA;
import com.oblatro.meridian.userapi.domainobjects.CodeTable;

import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

public class BICPlusIBANHack
{
    public static boolean isBICPlusIBAN(final String codeTableId)
    {
        // The match ignores case, so "BIC" and "bic" both give true; a null, blank or any other id
        // gives false.
        if ((codeTableId == null) || (codeTableId.trim().length() <= 0)
                || (codeTableId.equalsIgnoreCase("bic") == false)
                )
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public static boolean isBICPlusIBANOnSqlServer(final String codeTableId)
    {
        EjbConfig.getEjbConfig(1L);
        // The vendor is read before the id is checked, so this lookup runs even when the id is not
        // "bic".
        String databaseVendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
        boolean sqlServer = databaseVendor.equalsIgnoreCase("SqlServer");
        if ((codeTableId == null) || (codeTableId.trim().length() <= 0)
            || (codeTableId.equalsIgnoreCase("bic") == false) || (sqlServer == false)
            )
        {
            return false;
        }
        else
        {
        return true;
        }
    }
    public static String getGeneratedBICPlusIBANKey(User user)
    {
        // With no matching rows, MAX yields one row holding NULL, so the method returns null.
        String SQL = "SELECT MAX(RECORDKEY) FROM BANKDIRECTORYPLUS WHERE CUSTOMERID IS NOT NULL";
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jdbcTemplate = ejbConfig.getJdbcTemplate();
        String generatedPrimaryKey = (String) jdbcTemplate.queryForObject(SQL, String.class);
        return generatedPrimaryKey;
    }

    public static void setStaticDataAuditDataKey(User user, String codeTableId, String pageByValue,
                                                 Map values)
    {
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        CodeTable codeTable = CodeTableDA.getCodeTable(ejbConfig, codeTableId);
        String codeTablePrimaryKey = (String) values.get(codeTable.getPrimaryKey());
        // A blank key marks a create; the fetched key is also written back under the table's
        // primary-key column, so both entries carry the same value.
        if (Text.isBlank(codeTablePrimaryKey)) //Create operation
        {
            codeTablePrimaryKey = getGeneratedBICPlusIBANKey(user);
            values.put(codeTable.getPrimaryKey(), codeTablePrimaryKey);
        }
        values.put("STATIC_DATA_AUDIT_DATA_KEY", codeTablePrimaryKey);
    }
}
