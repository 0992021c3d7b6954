/*
 * Command-line entry point that loads an ATM environment, reads a message file into a shared
 * static list (one element per line) and hands that list to ATMMessageProcessor. main picks the
 * environment from the props= and atm= options and reads the file path from the ATMMessageFile
 * property. It fills messages completely and only then calls processMessages, which reads the same
 * static list. Any exception along the way is printed and main returns.
 */
package com.oblatro.atm.message;

import com.oblatro.meridian.util.CommandLineArguments;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class AtmMessageFeeder {

    public static InputStream    atmMessageStream = null;
    private static Logger        logger           = Logger.getLogger(AtmMessageFeeder.class.getName());
    public static ArrayList     messages         = null;

    public static void main(final String[] args) {
        try {
            ATMEnvironment appEnv = null;
            CommandLineArguments commands = new CommandLineArguments(args);
            // Both options together take precedence; atm= given alone is ignored and falls through
            // to the default environment.
            if (commands.optionPresent("props=") && commands.optionPresent("atm=")) {
                appEnv = ATMEnvironment.getAppEnvironment(commands.getOption("props="), commands.getOption("atm="));
            } else if (commands.optionPresent("props=")) {
                appEnv = ATMEnvironment.getAppEnvironment(commands.getOption("props="));
            } else {
                appEnv = ATMEnvironment.getAppEnvironment();
            }
            String fileName = appEnv.getProperty("ATMMessageFile");
            logger.debug(fileName);
            messages = new ArrayList();
            FileReader fr = new FileReader(fileName);

            BufferedReader bf = new BufferedReader(fr);
            String line = null;

            while((line =bf.readLine()) != null) {
                messages.add(line);
            }
            processMessages(appEnv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void processMessages(ATMEnvironment appEnv) {
        ATMMessageProcessor atmProcess = new ATMMessageProcessor(appEnv);
        atmProcess.processMessages(messages);

    }

}
