package com.oblatro.meridian.util.properties;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * see DataSourceValidator
 */
public class MeridianDataSourceValidator extends DataSourceValidator {
    
    /**
     * CVS revision
     */
    public static final String _revision = "$Id: MeridianDataSourceValidator.java,v 1.3 2008-11-18 12:56:37 bjones Exp $";
    
    /**
     * Checked against the principal table; meridianPassword is stored but not used by the checks
     * here.
     */
    private String meridianUser,meridianPassword;

    /**
     * @param className
     * @param url
     * @param user
     * @param password
     * @param meridianUser
     * @param meridianPassword
     */
    public MeridianDataSourceValidator(String className, String url,
            String user, String password, String meridianUser,
            String meridianPassword) {
        super(className, url, user, password);
        this.meridianUser = meridianUser;
        this.meridianPassword = meridianPassword;
    }

    /**
     * meridian version of main to read arguments from command line.
     * @param args
     */
    public static void main(String[] args) {
        // Expects six arguments: the four DataSourceValidator ones followed by the meridian user
        // name and password.
        String className = args[0];
        String url = args[1];
        String user = args[2];
        String password = args[3];
        String meridianUser = args[4];
        String meridianPassword = args[5];
        MeridianDataSourceValidator validateur =  new MeridianDataSourceValidator(className,url,user,password,meridianUser,meridianPassword);
        validateur.validate();            
    }

    /**
     * method for additional meridian specific checks.
     * @return true if the meridian user exists in the principal table
     */
    @Override
    protected boolean doExtraWork() {
        boolean rc = true;
        try {
            // Uses the connection opened by validate(), so this must only run from there.
            PreparedStatement getByName = con
                    .prepareStatement("select * from principal where name = ?");
            getByName.setString(1, meridianUser);
            ResultSet rs = getByName.executeQuery();
            // One matching row is enough; duplicates are not reported.
            if (!rs.next()) {
                rc = false;
                System.out.println("Unable to find meridian user of the name "
                        + meridianUser);
            }
            else {
                System.out
                        .println("There is a username that matches your meridian username. ");
            }
        } catch (Exception e) {
            // A query failure, such as no principal table, counts as a failed validation rather
            // than aborting.
            rc = false;
            e.printStackTrace();
        }
        return rc;
    }

}
