/*
 * Test delegate whose prompt and recover always return 100, which its own log lines label PROMPT,
 * so a workflow using it keeps taking the prompt path. On each prompt it also looks up the
 * configuration item Jam, treats it as a file path and overwrites that file with a single byte.
 * That write leaves a visible sign that the prompt actually ran.
 */
package com.oblatro.meridian.runtime.userPromptable.test;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;

import java.io.File;
import java.io.FileOutputStream;
import java.rmi.RemoteException;

import org.apache.log4j.Logger;

/**
 * This class is for testing only.. return codes used to the delegate's prompt regularly.
 * This is useful for identifying the outcome workflow path
 *
 */
public class TestDelegate extends GenericDelegate
{
	public static final String _revision = "$Id: TestDelegate.java,v 1.17 2008-11-18 12:56:36 devuser Exp $";
	private Logger logger = Logger.getLogger(TestDelegate.class.getName());

    @Override
    public int doPrompt(String objName, String threadID) throws RemoteException
    {
        int rc = 100;
        logger.debug("TestDelegate.prompt(), repository name = " + getRepositoryName());

        try
        {
            logger.debug("About to lookup configuration item variable");
 	        // If Jam does not give a writable path, opening the stream throws. The exception is
 	        // only logged, and the return code is still 100.
 	        String configItem = getConfigurationItem("Jam");
            File f = new File(configItem);
 	        FileOutputStream fStream = new FileOutputStream(f);
            // write a single byte to the configured file
            fStream.write(4);
            fStream.close();
            logger.debug("prompt for name " + objName + ", looked up configuration item Jam " + configItem);
        }
        catch (Exception e)
        {
        	logger.error("error in prompt", e);
        }
        
        // The labels in this line map the return codes: 100 is PROMPT, 101 is
        // PROMPT_AFTER_INTERVAL, 103 is RECOVER and 104 is SEND_TO_ERROR.
        logger.debug("prompt(), returning " + rc + ", PROMPT= "+ 100 + "" 
			  + " RECOVER=" + 103 +
			  " PROMPT_AFTER_INTERVAL=" + 101 + 
			  " SEND_TO_ERROR=" + 104);
        return rc;
    }

    @Override
    public String doManualPrompt(String objName, String messageId) 
    {
        // Manual prompting yields null, with no lookup and no logging.
        return null;
    }

    @Override
    public int doRecover(String objName) throws RemoteException
    {
        int rc = 100;

        logger.debug("recover(), returning " + rc + ", PROMPT= "+ 100 + "" 
			  + " RECOVER=" + 103 + " PROMPT_AFTER_INTERVAL=" + 101 + 
			  " SEND_TO_ERROR=" + 104);
        return rc;
    }
}
