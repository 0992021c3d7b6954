package com.oblatro.meridian.messagemanager.criteria;

import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.security.Permission;
import com.oblatro.meridian.security.ResourceCriteria;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.CustomerDA;
import com.oblatro.meridian.userapi.dataaccess.UserDA;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SecuritySqlGenerator
{
    /** SCCS ID is kept in the binary */
    public static final String _revision  = "$Id: SecuritySqlGenerator.java,v 1.2 2010-02-02 03:43:03 devuser Exp $";

    private static Logger logger = Logger.getLogger(SecuritySqlGenerator.class.getName()); 
    
    /**
     * Return a where clause fragment munged out of the user's security
     * permissions.
     * 
     * @param hostGroupId
     * @param user
     * @param permissionName
     * @return a WHERE fragment (without the where keyword) - if a permission has
     *         no criteria, an empty string ("") is returned.
     * @throws SecurityException if the user has no such permission
     */
    public static String getSecurityWhereClause(Long hostGroupId, User user, String permissionName)
    {
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        SecurityContext securityContext = ejbConfig.getSecurityContext();

        // Everything after the first dot is the resource name, e.g. "message.Payment" gives
        // "Payment"; with no dot, indexOf is -1 and the whole name is used.
        String resource = permissionName.substring(permissionName.indexOf('.')+1);
        List permissions = securityContext.getPermissions(user, permissionName);

        // An empty permission list means no access at all, which is different from a permission
        // with no criteria, which means unrestricted access.
        if (permissions.size() == 0)
        {
            throw new SecurityException("User '"+user.getUsername()+"' does not have '"+permissionName+"' permission; cannot peform action on resource '"+resource+"')");
        }

        // The criteria of all permissions are ORed together; a permission
        // without criteria gives unrestricted access
        String sqlSecurity = "";
        for (Iterator iterator = permissions.iterator(); iterator.hasNext();)
        {
            Permission permission = (Permission) iterator.next();
            ResourceCriteria resourceCriteria = permission.getResourceCriteria();

            logger.debug("Entering permission section");
            // One unrestricted permission overrides every other one, so the clause built so far is
            // discarded and the loop stops.
            if (resourceCriteria == null)
            {
                // No criteria, so the user has no limitation on the resource
                sqlSecurity = "";
                break;
            }

            String sqlString = null;
            try
            {
                TopLevelExpression expr = ExpressionTools.stringToExpression(resourceCriteria.getCriteriaString());

                // Date related expressions need the timezone and system dates

                // Timezone can be fetched
                String timezone = UserDA.getUserOptionNoXA(user, "timezone");

                // The system dates vary with the host group (i.e. the service date)
                // therefore we need to get the appropriate system dates
                Map systemDates = DateUtils.getQueryDateValues(
                        timezone,
                        CustomerDA.getMarketCentreSystemDatesNoXA(user, null),
                        CustomerDA.getCustomerHostGroupsNoXA(user),
                        hostGroupId
                        );

                // Do the convert
                List params = new ArrayList();
                sqlString = ExpressionTools.expressionToSql(ejbConfig, resource, expr, params, systemDates);
                logger.debug("Security SQL: "+sqlString);
            }
            catch (ParseException e)
            {
                // A criteria string that does not parse is treated as a configuration error, not
                // as an access denial, and the whole clause fails.
                throw (IllegalStateException) new IllegalStateException("Unable to parse security criteriaString '"+resourceCriteria.getCriteriaString()+"'").initCause(e);
            }

            // Subsequent predicates are ORed together...
            sqlSecurity = sqlSecurity + ((sqlSecurity.equals("")) ? "" : " OR ") + "("+sqlString+")";
        }
        return sqlSecurity;
    }
}
