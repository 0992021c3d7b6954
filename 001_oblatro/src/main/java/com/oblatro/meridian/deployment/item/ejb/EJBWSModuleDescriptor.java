/*
 * Generates WebSphere web service artifacts for the EJB module at deploy time by running two
 * external tools one after the other. deploy returns early for Glassfish servers or when the WAS
 * web service switch is off. Otherwise it runs java2WSDL with a CLASSPATH naming meridian.jar and
 * polls until the WSDL file exists. It then runs WSDL2Java on that WSDL into the ejb-jar
 * directory, polls for the generated webservices.xml and deletes it, and calls the inherited
 * deploy last.
 */
package com.oblatro.meridian.deployment.item.ejb;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.DeploymentCreationException;
import com.oblatro.meridian.deployment.configuration.ApplicationServerConfiguration;
import com.oblatro.meridian.deployment.item.DeploymentItem;
import com.oblatro.meridian.util.ProcessRunner;
import com.oblatro.meridian.util.UtilException;

import java.io.File;
import java.util.Map;

/**
 * The EJB webservice module descriptor deployment item.
 */
public class EJBWSModuleDescriptor extends DeploymentItem {

    /**
     * Leaves the inherited fields unset; this instance is meant as a prototype whose
     * createItemForServer builds usable descriptors.
     */
    public EJBWSModuleDescriptor() {
        // Do not use
    }

    /**
     * @param location
     * @param velocityTemplate
     * @param properties
     * @param repository
     */
    public EJBWSModuleDescriptor(final String location, final String velocityTemplate,
            final Map properties, final DeployableRepository repository) {
        super(location, velocityTemplate, properties, repository);
    }

    /**
     * @see com.oblatro.meridian.deployment.item.DeploymentItem#addDeploymentItem(DeploymentItem)
     */
    @Override
    public void addDeploymentItem(final DeploymentItem newItem)
            throws DeploymentCreationException {
    }

    /**
     * Runs the WebSphere java2WSDL and WSDL2Java commands from the WAS home to generate
     * the WSDL file and the webservice artifacts into the target bundle's ejb-jar,
     * then regenerates webservices.xml from the Velocity template.
     * Skipped for Glassfish and when Websphere.WASWebServiceEnabled is missing or "false".
     */
    @Override
    public void deploy() throws DeploymentCreationException {
        // A null server name does not count as Glassfish and falls through to the switch check.
        // The prefix match means any name starting with Glassfish skips generation.
        String applicationServer = repository.getApplicationServer();
        if (applicationServer != null && applicationServer.startsWith("Glassfish")) {
            logger.info("Webservices artifacts are not generated deploy time for glassfish application server");
            return;
        }
        // The condition holds exactly when the value is non-null and not "false" in any case.
        // "true", "TRUE" or "yes" run generation, while null, "false" or "FALSE" reach the else
        // branch.
        if (repository.getWASWebServiceEnabled( ) != null && (repository.getWASWebServiceEnabled( ) == null || 
                (!repository.getWASWebServiceEnabled( ).equalsIgnoreCase("false")))) {

            // All output goes under outputDir/packageName. For example, output dir out and package
            // Payroll put the tool output in out/Payroll/ejb-jar.
            File targetDir = new File(repository.getOutputDir() + File.separator
                + repository.getPackageName( ));

            String packageName = repository.getPackageName( );
            // If the meridian.home system property is unset, this path starts with the text null.
            String meridianJarPath = System.getProperty("meridian.home") + File.separator + "java" +
                File.separator + "lib" + File.separator + "meridian.jar";
            String ejbJarPath = targetDir.getAbsolutePath( ) + File.separator + "ejb-jar";
            String wsdlGenLocationStr = ejbJarPath + File.separator + "META-INF" + File.separator +
                "wsdl";
            File wsdlGenLocation = new File(wsdlGenLocationStr);
            // mkdir creates only the last directory, so ejb-jar/META-INF must already exist for
            // the wsdl folder to be made.
            if (!wsdlGenLocation.exists( )) {
                wsdlGenLocation.mkdir( );
            }
            String wsdlFilePathName = wsdlGenLocation.getAbsolutePath( ) + File.separator +
                packageName + ".wsdl";
            String cmdExtension = ".bat";
            String os = repository.getOperatingSystem( );
            // Any operating system name other than Windows, compared without case, selects the .sh
            // scripts. A null name makes this call throw.
            if (!os.equalsIgnoreCase("Windows")) {
                cmdExtension = ".sh";
            }

            String WASHome = repository.getWASHome( );
            String host = repository.getWASBootStrapHost( );
            String httpPort = repository.getWASHttpPort( );
            File wasAppSrvDirectory = new File(WASHome);
            // Appending a File uses its path string, so the tools are looked up in WASHome/bin.
            String webserviceArtifactGenCmdHome = wasAppSrvDirectory + File.separator + "bin";
            if (logger.isDebugEnabled( )) {
                logger.debug("webserviceArtifactGenCmdHome " + webserviceArtifactGenCmdHome);
            }
            String wsdlFileName = "java2WSDL";

            /**
             * java2WSDL -namespace http://SEI.webservices.meridian.oblatro.com -output ${WSDL_LOCATION}/EndOfday.wsdl
             * -servicePortName EndOfday -bindingName EndOfday -serviceElementName EndOfdayWebService -location
             * http://localhost:9080/EndOfday/webservice com.oblatro.meridian.webservices.SEI.MeridianWS_SEI
             * 
             */
            String wsdlGenCoreCmd[] = new String[14];
            // Each flag and its value sit in separate slots, so the process receives them as
            // distinct arguments. Slots 1 to 12 must stay in flag-value pairs, with the class name
            // last.
            wsdlGenCoreCmd[0] = webserviceArtifactGenCmdHome + File.separator + wsdlFileName +
                cmdExtension;
            wsdlGenCoreCmd[1] = "-namespace";
            wsdlGenCoreCmd[2] = "http://SEI.webservices.meridian.oblatro.com";
            wsdlGenCoreCmd[3] = "-output";
            wsdlGenCoreCmd[4] = wsdlFilePathName;
            wsdlGenCoreCmd[5] = "-servicePortName";
            wsdlGenCoreCmd[6] = packageName;
            wsdlGenCoreCmd[7] = "-bindingName";
            wsdlGenCoreCmd[8] = packageName;
            wsdlGenCoreCmd[9] = "-serviceElementName";
            // Port and binding both use the bare package name, while the service element adds a
            // suffix; package Payroll gives PayrollWebService.
            wsdlGenCoreCmd[10] = packageName + "WebService";
            wsdlGenCoreCmd[11] = "-location";
            // The endpoint location is built from the bootstrap host, the HTTP port and the
            // package name, followed by a /webservice path.
            wsdlGenCoreCmd[12] = "http://" + host + ":" + httpPort + "/" + packageName +
                "/webservice";
            wsdlGenCoreCmd[13] = "com.oblatro.meridian.webservices.SEI.MeridianWS_SEI";

            // The joined string is used only for debug logging; the process itself is started from
            // the array.
            String cmd = arrayToString(wsdlGenCoreCmd);

            if (logger.isDebugEnabled( )) {
                logger.debug("Executing Command : " + cmd);
                logger.debug("Meridian Webservice WSDL Generation Path Name " + wsdlFilePathName);
                logger.debug("WSDL Generation Command " + wsdlGenCoreCmd);
            }

            // Only the WSDL run receives this environment entry; the WSDL2Java run below is given
            // null instead.
            String classpathEnv = "CLASSPATH=" + meridianJarPath;
            // The trailing separator lets META-INF be appended directly when the webservices.xml
            // path is built further down.
            String webServiceArtifactsGenLocation = ejbJarPath + File.separator;

            /**
            *  
            *  WSDL2Java -role develop-server -container ejb -genJava no -o ${EJB_JAR} 
            *  ${WSDL_LOCATION}/EndOfday.wsdl
            * 
            */
            String webServiceArtifactsGenCmd[] = new String[10];
            // This command reads the WSDL written by the first command (slot 9) and writes into
            // the ejb-jar directory (slot 8).
            webServiceArtifactsGenCmd[0] = webserviceArtifactGenCmdHome + File.separator +
                "WSDL2Java" + cmdExtension;
            webServiceArtifactsGenCmd[1] = "-role";
            webServiceArtifactsGenCmd[2] = "develop-server";
            webServiceArtifactsGenCmd[3] = "-container";
            webServiceArtifactsGenCmd[4] = "ejb";
            webServiceArtifactsGenCmd[5] = "-genJava";
            webServiceArtifactsGenCmd[6] = "no";
            webServiceArtifactsGenCmd[7] = "-o";
            webServiceArtifactsGenCmd[8] = webServiceArtifactsGenLocation;
            webServiceArtifactsGenCmd[9] = wsdlFilePathName;

            cmd = arrayToString(webServiceArtifactsGenCmd);

            if (logger.isDebugEnabled( )) {
                logger.debug("Executing Command : " + cmd);
                logger.debug("WebService Artifacts Generation Cmd " + webServiceArtifactsGenCmd);
            }

            try {
                if (logger.isDebugEnabled( )) {
                    logger.debug("Begining to execute the WSDL Generation Command.");
                }
                // This must finish, and its file must exist, before WSDL2Java starts, because the
                // second command reads that WSDL.
                ProcessRunner.runProcess(wsdlGenCoreCmd, new String[] {
                    classpathEnv
                }, null);
                if (logger.isDebugEnabled( )) {
                    logger.debug("Completed executing the WSDL Generation Command.");
                }

                // Wait for the wsdl to be created.
                waitForFileToBeCreated(wsdlFilePathName);
                if (logger.isDebugEnabled( )) {
                    logger.debug("Begining to execute the WebServices Artifacts Generation Command.");
                }

                ProcessRunner.runProcess(webServiceArtifactsGenCmd, null, null);
                if (logger.isDebugEnabled( )) {
                    logger.debug("Completed executing the WebServices Artifacts Generation Command.");
                }
            }
            catch (UtilException e) {
                e.printStackTrace( );

                // A failure from either tool run reaches the caller as a
                // DeploymentCreationException, and the webservices.xml steps below are then
                // skipped.
                throw new DeploymentCreationException(e);
            }

            String webServicesDDFilePath = webServiceArtifactsGenLocation + "META-INF" +
                File.separator + "webservices.xml";

            // Waiting here means the delete below acts on the file WSDL2Java wrote. If the tool
            // never writes it, this call keeps polling.
            waitForFileToBeCreated(webServicesDDFilePath);
            if (logger.isDebugEnabled( )) {
                logger.debug("Path to the existing webservices.xml file");
            }
            File webServicesDDFile = new File(webServicesDDFilePath);
            if (webServicesDDFile.exists( )) {
                // The tool-generated descriptor is removed before super.deploy runs, so the file
                // produced there does not sit beside or merge with the tool's version.
                webServicesDDFile.delete( );
                if (logger.isDebugEnabled( )) {
                    logger.debug("Deleted the existing webservices.xml file");
                }
            }
            if (logger.isDebugEnabled( )) {
                logger.debug("Generating the webservices.xml file from the Velocity template");
            }

            super.deploy( );
        }
        else {
            // Reached when the switch is null or any casing of false; in the missing case the
            // message ends with null.
            logger.info("The switch Websphere.WASWebServiceEnabled value is missing or has a value " +
                    repository.getWASWebServiceEnabled( ));
        }
    }

    /**
     * @see com.oblatro.meridian.deployment.item.DeploymentItem#createItemForServer(ApplicationServerConfiguration,
     *      String, String, Map, DeployableRepository)
     */
    @Override
    public Object createItemForServer(final ApplicationServerConfiguration config,
        final String location,
        final String template,
        final Map properties,
        final DeployableRepository repository) {
        return new EJBWSModuleDescriptor(location, template, properties, repository);
    }

    /**
     * @return Name of the portComponentName to be used in generating webservices.xml file
     */
    public String getPortComponentName() {
        // A fixed value equal to the simple name of the interface class passed to java2WSDL.
        return "MeridianWS_SEI";
    }

    /**
     * @return The package name of the repository
     */
    public String getApplicationName() {
        // The same package name that names the WSDL file, the port, the binding and the service
        // element.
        return repository.getPackageName( );
    }

    /**
     * Joins the command array into one space separated string.
     */
    private String arrayToString(final String[] cmdArray) {
        // Example: {"a", "-o", "b"} gives "a -o b " with a trailing space. Null or empty input
        // gives an empty string.
        StringBuffer cmdBuffer = new StringBuffer( );

        if (cmdArray != null && cmdArray.length > 0) {
            for (int i = 0; i < cmdArray.length; i++) {
                cmdBuffer.append(cmdArray[i]);
                cmdBuffer.append(" ");
            }
        }

        return cmdBuffer.toString( );
    }

    /**
     * Blocks until the given file exists, checking every three seconds.
     */
    private void waitForFileToBeCreated(final String filePathName) {
        File newFile = new File(filePathName);
        if (logger.isDebugEnabled( )) {
            logger.debug("Waiting for the file " + filePathName + " to be created....");
        }
        // There is no timeout; the loop ends only once the file exists.
        do {
            try {
                // The sleep comes before the first check, so even a file that already exists costs
                // at least three seconds. An interrupt is logged and the loop carries on, with the
                // thread's interrupted status cleared by the exception.
                Thread.sleep(3000);
            }
            catch (InterruptedException e1) {
                logger.error("Exception occured while waiting for the WSDL File be created on the file system",
                    e1);
                e1.printStackTrace( );
            }

            if (logger.isDebugEnabled( )) {
                logger.debug("Waiting for the file " + filePathName + " to be created....");
            }
        } while (!newFile.exists( ));
        if (logger.isDebugEnabled( )) {
            logger.debug("File " + filePathName + " has been created.");
        }
    }
}
