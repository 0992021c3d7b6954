/*
 * Command-line check that a message survives a deserialise and serialise round trip in a chosen
 * format. main reads long options, prints them, and exits if the home, repository, format or input
 * file is missing or if the source is not 'file' or 'classloader'. It then points log4j at the
 * config under the home directory and passes every value to run. run derives the repository name
 * from the jar file name, initialises the library, looks up the system and initialises the
 * repository cache in that order. It then loads the message text and prints it, followed by two
 * serialisations of the one deserialised Message.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct;

import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.email.StreamUtils;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.loader.RepositoryDocFileLoader;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.library.MeridianLibrary;
import com.oblatro.meridian.userapi.library.MeridianSystem;
import com.oblatro.meridian.userapi.library.SimpleMessageTransformer;
import com.oblatro.meridian.userapi.library.SimpleMessageTransformerProperties;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.log4j.PropertyConfigurator;

public class SwiftNetParser2 {

    public static final String _revision = "$Id: SwiftNetParser2.java,v 1.2 2012-05-31 16:55:31 jdoe Exp $";

    /**
     * Prints option help to standard output; main calls it for --help, and before exiting with
     * status 1 on a missing or invalid argument.
     */
    private static void usage() {
        System.out.println("Usage: " + SwiftNetParser2.class.getName() + " [options]");
        System.out.println("");
        System.out.println("where [options] are:");
        System.out.println("-h --help             display this usage text");
        System.out.println("-m --meridianHome=xxx meridian home directory");
        System.out.println("-r --repository=xxx   path to repository JAR (meridian-xxxxx.jar)");
        System.out.println("-i --infile=xxx       input message location (from filesystem)"); 
        System.out.println("-s --source=xxx       (optional) input message source: either 'file' or 'classloader'"); 
        System.out.println("-f --format=xxx       input format (e.g. StandardXML)");
        System.out.println("-p --profile=xxx      profile name (e.g. default)");
        System.out.println("-t --system=xxx       system name (e.g. SWIFT)");
    }

    public static void main(String[] args) throws Exception {

        String meridianHome = null;
        String repository = null;
        String inputFile = null;
        // Source, profile and system keep these defaults when their option is absent, which is why
        // only the other four values are tested for null below.
        String source = "file";
        String format = null;
        String profile = "default";
        String systemName = "SWIFT";

        // Every option is declared with an optional argument, so GNU getopt takes the value only
        // when it is attached, as in --format=StandardXML; written as --format StandardXML,
        // getOptarg returns null for that option.
        LongOpt[] longOpts = new LongOpt[8];
        longOpts[0] = new LongOpt("help", LongOpt.NO_ARGUMENT, null, 'h');
        longOpts[1] = new LongOpt("meridianHome", LongOpt.OPTIONAL_ARGUMENT, null, 'm');
        longOpts[2] = new LongOpt("repository", LongOpt.OPTIONAL_ARGUMENT, null, 'r');
        longOpts[3] = new LongOpt("infile", LongOpt.OPTIONAL_ARGUMENT, null, 'i');
        longOpts[4] = new LongOpt("source", LongOpt.OPTIONAL_ARGUMENT, null, 's');
        longOpts[5] = new LongOpt("format", LongOpt.OPTIONAL_ARGUMENT, null, 'f');
        longOpts[6] = new LongOpt("profile", LongOpt.OPTIONAL_ARGUMENT, null, 'p');
        longOpts[7] = new LongOpt("system", LongOpt.OPTIONAL_ARGUMENT, null, 't');

        // The short-option string is empty, so only the long names declared in longOpts are
        // parsed.
        Getopt g = new Getopt("SwiftNetParser2", args, "" /* short options */, longOpts);
        // With error printing off, an unrecognised option comes back from getopt as '?', which
        // matches no case in the switch and is skipped without any message.
        g.setOpterr(false); // We'll do our own error handling
        int c;
        while ((c = g.getopt()) != -1) {
            switch (c) {
            case 'h': {
                usage();
                System.exit(0);
            }
                break;
            case 'm':
                meridianHome = g.getOptarg();
                break;
            case 'r':
                repository = g.getOptarg();
                break;
            case 'i':
                inputFile = g.getOptarg();
                break;
            case 's':
                source = g.getOptarg();
                break;
            case 'f':
                format = g.getOptarg();
                break;
            case 'p':
                profile = g.getOptarg();
                break;
            case 't':
                systemName = g.getOptarg();
                break;
            }
        }

        // Values are echoed before validation, so a missing option shows here as 'null' before the
        // "Missing argument" message.
        System.out.println("Meridian home:  '" + meridianHome + "'");
        System.out.println("Repository JAR: '" + repository + "'");
        System.out.println("Input filename: '" + inputFile + "'");
        System.out.println("Input source:   '" + source + "'");
        System.out.println("Format:         '" + format + "'");
        System.out.println("Profile:        '" + profile + "'");
        System.out.println("System:         '" + systemName + "'");
        System.out.println();

        if (meridianHome == null || repository == null || format == null || inputFile == null) {
            System.out.println("Missing argument");
            usage();
            System.exit(1);
        }

        if (!source.equals("file") && !source.equals("classloader")) {
            System.out.println("Source argument must be either 'file' or 'classloader'");
            usage();
            System.exit(1);
        }

        // Builds a file URL on host localhost from the home directory; for example, home /opt/mer
        // gives the path /opt/mer/config/log4j.properties, and log4j is configured from it before
        // run starts the library.
        URL url = new URL("file", "localhost", meridianHome + "/config/log4j.properties");
        if (url != null){
            PropertyConfigurator.configure(url);
        } else{
            System.out.println("Warning: '" + meridianHome + "/config/log4j.properties' not found");
        }

        // The instance is used by run only to get this class's class loader when the message comes
        // from the classpath.
        SwiftNetParser2 test = new SwiftNetParser2();

        test.run(meridianHome, repository, inputFile, source, format, profile, systemName);
    }

    private void run(String meridianHome, String repository, String inputFile, String source, String format,
            String profile, String systemName) throws Exception {

        // Both separators are stripped, so 'C:\lib\meridian-development.jar' and
        // 'lib/meridian-development.jar' each reduce to 'meridian-development.jar' before the
        // prefix test.
        String repoName = repository;
        // strip leading path
        if (repoName.indexOf('/') != -1) {
            repoName = repoName.substring(repoName.lastIndexOf('/') + 1);
        }
        if (repoName.indexOf('\\') != -1) {
            repoName = repoName.substring(repoName.lastIndexOf('\\') + 1);
        }

        // Unlike the argument errors in main, a bad name only prints a message and returns; main
        // then ends without calling System.exit.
        if (!repoName.startsWith("meridian-")) {
            System.out
                    .println("repository name must begin with 'meridian-'; e.g. 'meridian-development.jar'; found '"
                            + repoName + "'");
            return;
        }

        // For example 'lib/meridian-development.jar' becomes 'development'; the name is cut at the
        // last '.', so 'meridian-demo.mpm.generic.jar' gives the package 'demo.mpm.generic' that
        // the extractor named the jar after, and a name with no '.' makes substring throw.
        repoName = repoName.substring("meridian-".length());
        repoName = repoName.substring(0, repoName.lastIndexOf('.'));

        // Set before MeridianLibrary.init and RepositoryCache.initializeInstance are given the
        // repository path; getSystem and initializeInstance each receive both the full jar path
        // and the stripped name, such as 'development'.
        RepositoryDocFileLoader.setIgnoreEncryption(true);

        // init library
        MeridianLibrary.init(meridianHome);

        // get the system we are using
        MeridianSystem system = MeridianLibrary.getSystem(repository, repoName, systemName);

        // get a repository cache
        RepositoryCache.initializeInstance(repoName, repository, profile);

        // get the input message...

        String messageText;
        // In 'file' mode the input is a filesystem path; in 'classloader' mode the same string is
        // a resource name looked up through this class's loader, and a missing resource throws
        // IllegalArgumentException.
        if (source.equals("file")) {
            messageText = Text.getFileContents(inputFile);
        } else {
            // must be "classloader"...
            InputStream is = ResourceLoader.getInstance().getResourceAsStream(inputFile, getClass().getClassLoader());
            if (is == null) {
                throw new IllegalArgumentException("Cannot find resource '" + inputFile + "'");
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            StreamUtils.copyStream(is, baos, 2048);
            // toString decodes the copied bytes with the platform default charset.
            messageText = baos.toString();
        }

        System.out.println("====== INPUT TEXT START\n" + messageText + "\n====== INPUT TEXT END");

        // The format name selects a transformer within the system chosen by --system; the same
        // transformer both reads and writes, so the output is in the input format.
        SimpleMessageTransformerProperties inputTransProps = new SimpleMessageTransformerProperties();
        inputTransProps.setFormatName(format);  // e.g. "StandardXML"
        SimpleMessageTransformer inputTransformer = system.getMessageTransformer(inputTransProps); // e.g. SWIFT

        // Deserialise and serialise using input format; no semantic or syntactic validation to check that
        // what you get out is the same as what you put in

        Message message = inputTransformer.deserialise(messageText);

        // The output is only printed; nothing compares it with messageText.
        String text = inputTransformer.serialise(message);
        System.out.println("====== OUTPUT TEXT START\n" + text + "\n====== OUTPUT TEXT  END");

        // The same Message is serialised a second time, so any difference between the two printed
        // blocks comes from state changed by the first serialise call.
        String text2 = inputTransformer.serialise(message);
        System.out.println("====== OUTPUT TEXT START [2]\n" + text2 + "\n====== OUTPUT TEXT  END [2]");
    }
}
