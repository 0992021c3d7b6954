package com.oblatro.meridian.management.jaas;

import com.oblatro.meridian.management.datamodel.DataModel;

import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Policy;
import java.security.ProtectionDomain;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;

/**
 * ManagerPolicy class is an implementation of the {@link Policy}
 * class.  This class is responsible for collecting the permissions
 * held by the principals of a Subject.
 */
public class ManagerPolicy extends Policy {
    public static final String _revision = "$Id: ManagerPolicy.java,v 1.9 2008-11-18 12:56:34 devuser1 Exp $"; //$NON-NLS-1$
    private static Logger logger = Logger.getLogger(ManagerPolicy.class.getName());
    private DataModel dataModel;

    public ManagerPolicy(DataModel dataModel) {
        this.dataModel = dataModel;
    }

    @Override
    public void refresh() {
    }

    @Override
    public PermissionCollection getPermissions(ProtectionDomain domain) {
        // The code source is ignored; permissions depend only on the principals, which JAAS puts
        // on the domain from the subject (Subject.doAsPrivileged).
        return getPermissions(new Subject(true, new HashSet(Arrays.asList(domain.getPrincipals())),
                Collections.emptySet(), Collections.emptySet()));
    }

    /**
     * Collects every permission of every principal of the subject into one collection. Returns
     * null, not an empty collection, when the subject has no principals or none of them holds a
     * permission.
     */
    public static PermissionCollection getPermissions(Subject subject) {

        logger.debug("getPermissions");

        // the following code iterates through a subjects' principal(s)
        // permissions and adds each of the permissions to the returned
        // PermissionCollection
        PermissionCollection pCol = null;
        Iterator iter = subject.getPrincipals().iterator();
        if (logger.isDebugEnabled()) {
            logger.debug("getPermissions(), Iterator of principals is " + iter);
        }
        while (iter.hasNext()) {
            // Every principal on the subject must be a PrincipalImpl, otherwise this cast throws
            // ClassCastException.
            PrincipalImpl temp = (PrincipalImpl) iter.next();
            if (logger.isDebugEnabled()) {
                logger.debug("getPermissions(), have a principal");
            }
            Iterator iterPermissions = temp.getPermissions().iterator();
            if (logger.isDebugEnabled()) {
                logger.debug("getPermissions(), permissions for principal are " + iterPermissions);
            }
            while (iterPermissions.hasNext()) {
                Permission perm = (Permission) iterPermissions.next();
                if (logger.isDebugEnabled()) {
                    logger.debug("getPermissions(), have a permission: " + perm);
                }
                if (pCol == null) {
                    // The collection type comes from the first permission met, so every later
                    // permission is added to that same kind of collection.
                    pCol = perm.newPermissionCollection();
                    if (logger.isDebugEnabled()) {
                        logger.debug("getPermissions(), created a permissions collection");
                    }
                }

                pCol.add(perm);

                if (logger.isDebugEnabled()) {
                    logger.debug("getPermissions(), added permission");
                }
            }
        }

        return pCol;
    }

}
