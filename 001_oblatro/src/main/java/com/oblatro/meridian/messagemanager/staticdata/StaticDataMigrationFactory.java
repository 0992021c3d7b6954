package com.oblatro.meridian.messagemanager.staticdata;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.CodeTable;

import org.apache.log4j.Logger;

/**
 * Factory class for {@link StaticDataMigrator}.
 */
public class StaticDataMigrationFactory
{

    /**
     * Revision.
     */
    public static final String _revision = "$Id: StaticDataMigrationFactory.java,v 1.2 2011-04-13 14:22:27 jdoe Exp $";

    private static final Logger logger = Logger.getLogger(StaticDataMigrationFactory.class);

    /**
     * Static factory.
     * 
     * @param user
     *            - user
     * @param mmFacade
     *            - mmFacade
     * @param codeTable
     *            - codeTable object
     * @param codeTableId
     *            - codeTableId as string
     * @return migrator for relevant code table
     */
    public static StaticDataMigrator getStaticDataMigrator(User user, MessageManagerFacade mmFacade, CodeTable codeTable,
        String codeTableId)
    {

        // drop out template migrator if Template code table
        if (codeTableId.equals("template"))
        {
            return new TemplateMigrator(user, mmFacade, codeTableId, codeTable);
        }

        // drop out queue action migrator if assignQueueAction code table
        if (codeTableId.equals("assignQueueAction"))
        {
            return new QueueActionMigrator(user, mmFacade, codeTableId, codeTable);
        }

        // otherwise drop out migrator for all other code tables
        return new CommonCodeTableMigrator(user, mmFacade, codeTableId, codeTable);
    }
}
