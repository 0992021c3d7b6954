package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.security.User;

import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Sepa related database access has been clustered into this object.
 */
@Repository
@Scope("prototype")
public class SepaDA {
	
    /**
     * Renames the upper-cased map keys returned by queryForList back to these camel-case names.
     */
    private static CamelCaser camelCaser = new CamelCaser("transferId, bulkId, valueDate, messageType");

    /**
     * Get a map containing data from sepaBulkIds for the BulkId specified
     * @param user
     * @param bulkId
     * @return
     */
    public static Map getSepaBulkIdsDataByBulkId(User user, String bulkId) {
        // Throws when no row or more than one row has this bulkId, so a result is always exactly
        // one row.
        Map rtn = null;

        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();

        String sql = "SELECT transferId, bulkId, valueDate, messageType FROM sepaBulkIds where bulkId=?";

        List result = jt.queryForList(sql, new Object[] { bulkId });

        rtn = (Map) DataAccessUtils.requiredUniqueResult(result);

        camelCaser.renameMap(rtn);

        return rtn;
    }

    /**
     * Gets the sepaBulkId for the messageId provided.
     * @param user
     * @param messageId
     * @return
     */
    public static String getSepaBulkId(User user, int messageId) {
        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
        // Returns the bulkId of the first joined row only; an empty string, not null, when the
        // message has no SEPA bulk entry.
        List result = jt.queryForList("SELECT bulkId FROM SEPABULKIDS , MESSAGES "
                + " WHERE SEPABULKIDS.transferId = MESSAGES.transferId AND " + "MESSAGES.messageId = ? ",
                new Object[] { new Integer(messageId) });
        // Map keys come back as the driver reports column names, here looked up in upper case.
        if (result.size() > 0)
            return ((Map) result.get(0)).get("BULKID").toString();
        else
            return "";
    }
    
    /*
     * This method fetches the original node from where the parent message has arrived.
     */
    public static String getOriginalMessageNode(User user, long ctMessageId) {
        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
        String sql = "SELECT QUEUE FROM MESSAGES WHERE MESSAGEID=?";
        // Returns an empty string when the message does not exist; a NULL QUEUE value yields null.
        List result = jt.queryForList(sql, new Object[] { new Long(ctMessageId) });
        if (result.size() > 0)
            return (String) ((Map) result.get(0)).get("QUEUE");
        else
            return "";
    }    

    /**
     * To fetch the system arrival time of Recall message
     * 
     * @param user
     * @param messageId
     * @return
     */
    public static String getRecallSystemArrivalTime(User user, Long messageId) {
        // Empty string when no recall message refers to this id; with several, only the first row
        // is used.
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        String systemArrivalTime = "";
        String strQuery = "SELECT SYSTEMARRIVALTIME FROM MESSAGES WHERE EXTERNALMESSAGETYPE='Recall' "
                + "AND SEPARETURNMESSAGEID = ? ";
        List result = jt.queryForList(strQuery, new Object[] { messageId });
        if (result.size() > 0)
            systemArrivalTime = ((Map) result.get(0)).get("SYSTEMARRIVALTIME").toString();

        return systemArrivalTime;

    }
}
