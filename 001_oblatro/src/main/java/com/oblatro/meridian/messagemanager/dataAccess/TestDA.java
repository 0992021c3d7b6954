/*
 * Two static diagnostic methods that return a HashMap describing what reached them. testBean
 * echoes every argument under its parameter name, boxing the primitives. It also adds the class
 * name of the commons-logging Log resolved for SQLErrorCodesFactory and the SWIFT message names
 * from the repository facade, reached through the caller's EjbConfig. testJaas records the EJB
 * caller principal next to what the JAAS Subject on the current access-control context holds, then
 * tags the map with version "3".
 */
package com.oblatro.meridian.messagemanager.dataAccess;

import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;

import java.rmi.RemoteException;
import java.security.AccessController;
import java.security.Principal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.ejb.SessionContext;
import javax.security.auth.Subject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;
import org.springframework.jdbc.support.SQLErrorCodesFactory;

public class TestDA
{
    /**
     * static version field
     */
    public static final String _revision = "$Id: TestDA.java,v 1.3 2008-11-18 08:07:00 jdoe Exp $";

    private static Logger logger = Logger.getLogger(TestDA.class.getName());

    public static Map testBean(User user, Boolean objectBoolean, Integer objectInt, Long objectLong,
            boolean primitiveBoolean, int primitiveInt, long primitiveLong, String stringValue,
            Map map, List list)
    {
        Map result = new HashMap();

        result.put("user", user);

        result.put("objectBoolean", objectBoolean);
        result.put("objectInt", objectInt);
        result.put("objectLong", objectLong);

        result.put("primitiveBoolean", Boolean.valueOf(primitiveBoolean));
        result.put("primitiveInt", new Integer(primitiveInt));
        result.put("primitiveLong", new Long(primitiveLong));

        result.put("stringValue", stringValue);

        result.put("map", map);

        result.put("list", list);

        // The Log is only inspected, never written to; its class name shows which logging
        // implementation commons-logging picked.
        Log log = LogFactory.getLog(SQLErrorCodesFactory.class);
        result.put("logClass", log.getClass().getName());

        // Each of the four checked exceptions from the facade call is wrapped unchanged in
        // RuntimeException, so the method declares no throws clause and returns no partial map on
        // failure.
        try
        {
            result.put("names",
                    EjbConfig.getEjbConfig(user).getRepositoryInstanceFacade().getMessageNames(
                            "SWIFT"));
        }

        catch (RemoteException re)
        {
            throw new RuntimeException(re);
        }
        catch (MeridianException me)
        {
            throw new RuntimeException(me);
        }
        catch (RemoveException re2)
        {
            throw new RuntimeException(re2);
        }
        catch (CreateException ce)
        {
            throw new RuntimeException(ce);
        }

        return result;
    }

    public static Map testJaas(String string, SessionContext sessionContext)
    {
        final Map result = new HashMap();

        result.put("string", string);

        result.put("principalName", sessionContext.getCallerPrincipal().getName());

        // Subject.getSubject returns null when no Subject is tied to the current access-control
        // context; the first branch records that case in the map instead of failing.
        final Subject subject = Subject.getSubject(AccessController.getContext());

        if (subject == null)
        {
            result.put("message", "subject is null");
        }
        else if (subject.getPrincipals() == null)
        {
            result.put("message", "principals is null");
        }
        else if (subject.getPrincipals().size() == 0)
        {
            result.put("message", "principals set is empty");
        }
        else
        {
            // Only one principal is recorded, and because the principals come from a Set, which
            // one comes first depends on that set's iteration order.
            final Principal principal = (Principal) subject.getPrincipals().iterator().next();
            result.put("principal[1]", principal.getName());
        }

        result.put("version", "3");

        return result;
    }
}
