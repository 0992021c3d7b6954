package com.oblatro.meridian.runtime.database;

import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Looks up the users to be matched on an alert, using the
 * USERSBYALERTTYPE view.
 *
 */
@Component
@Scope("prototype")
public class UsersByAlertType {

    public static final String _revision = "$Id: UsersByAlertType.java,v 1.2 2011/04/13 14:21:51 devuser1 Exp $";

    private static Logger LOGGER = LoggerFactory.getLogger(UsersByAlertType.class);

    /**
     * Rows come sorted by locale fields, so users sharing a locale are adjacent in the returned
     * list.
     */
    private static final String SQL =
        "SELECT USERID, EMAILADDRESS, NAME, LANGUAGE, COUNTRY, VARIANT, ALERTMETHOD " +
        "FROM USERSBYALERTTYPE " +
        "WHERE ALERTTYPE = ? ORDER BY LANGUAGE, COUNTRY, VARIANT";

    private int[] argTypes = new int[] {Types.CHAR};

    private JdbcTemplate jt;

    /**
     * Takes the message manager DataSource from DatasourceContext, which can throw
     * MeridianException.
     */
    public UsersByAlertType() throws MeridianException {
        DataSource ds = DatasourceContext.getMessageManagerDataSource();
        this.jt = new JdbcTemplate(ds);
    }

    /**
     * Constructor which allows the developer to supply their own Spring template.
     *
     * @param jtPassed The Spring Template to use
     */
    public UsersByAlertType(final JdbcTemplate jtPassed) throws MeridianException {
        this.jt = jtPassed;
    }

    /**
     * Creates an instance without a JdbcTemplate.
     *
     * @param nothing
     */
    protected UsersByAlertType(final String nothing) {
    }

    /**
     * @param type The alert type to match.
     * @return The users registered for the alert type, with their locale,
     *     e-mail address, name and alert method.
     */
    public List<User> getUsers(String type) {
        List<User> users = new ArrayList<User>();
        Object[] args = new Object[] {type};
        List<Map<String, Object>> list = this.jt.queryForList(SQL, args, this.argTypes);

        Iterator<Map<String, Object>> i = list.iterator();
        while (i.hasNext()) {
            Map<String, Object> map = i.next();
            String userName = (String)map.get("USERID");
            String email = (String)map.get("EMAILADDRESS");
            String name = (String)map.get("NAME");
            String language = (String)map.get("LANGUAGE");
            String country = (String)map.get("COUNTRY");
            String variant = (String)map.get("VARIANT");
            String method = (String)map.get("ALERTMETHOD");

            Locale locale;
            // Locale falls back step by step: no language gives the JVM default, no country gives
            // language only, and a blank or missing variant gives language and country.
            if (language == null) {
                locale = Locale.getDefault();
            } else if (country == null) {
                locale = new Locale(language);
            } else if (variant == null || variant.trim().length() == 0) {
                locale = new Locale(language, country);
            } else {
                locale = new Locale(language, country, variant);
            }

            User user = new User();
            // The customer id is fixed at 1.
            user.setCustomerId(1L);

            user.setUsername(userName);
            user.setLocale(locale);
            user.setEmailAddress(email);
            user.setName(name);
            user.setAlertMethod(method);
            LOGGER.debug(".getUsers: adding user " + userName);
            users.add(user);
        }

        return users;
    }
}
