package com.oblatro.meridian.management.manager.db;

import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;

import java.io.PrintWriter;
import java.net.InetAddress;

import org.apache.derby.drda.NetworkServerControl;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.Environment;

/**
 * Class that controls starting-up and shutting-down the DB engine -
 * the JavaDB Derby embedded version.
 */
public class DBManager
{
	private static DBManager instance;
	private NetworkServerControl server; 
	private Logger logger = Logger.getLogger(DBManager.class.getName());
	private boolean isRunning = false;
	
	/**
	 * Utility Constructor 
	 */
	private DBManager()
	{
		
	}
	
	/**
	 * @return the singleton instance of the DBManager class
	 */
	public static DBManager getInstance()
	{
		if(instance == null)
			instance = new DBManager();
		return instance;
	}
	
	/**
	 * Start the DB engine
	 */
	public void startDBEngine()
	{
		try
		{
			// Starts only once per manager. A failed start leaves isRunning false, so a later call
			// tries again.
			if(!isRunning)
				startNetworkServer();
		}
		catch(Exception ex)
		{
			isRunning = false;
			logger.error("Unable to start Derby Network Server ", ex);
		}	
	}
	
	/**
	 * Shutdown the DB Engine
	 */
	public void shutdownDBEngine()
	{
		try {
			// Shuts down only a server that answered a ping during start.
			if(isRunning)
				server.shutdown();
		} catch (Exception ex) {
			logger.error("Exception occured while shutting down Derby Network Server ", ex);
		}
		
	}
	
	/**
	 * Use the Derby Network Server API to start the Derby installation in Network Server mode.
	 * @throws Exception : In case the Derby Database server is unavailable.
	 */
	private void startNetworkServer() throws Exception
	{
		
		//The derby.system.home system property is set
		// before the NetworkServerControl is created.
		setDerbyProperties();
		
		// Host and port come from the installation properties and give the address the server
		// listens on.
		String dbServerHost = MeridianInstallationProperties.getInstance().getProperty("meridian.derby.drda.host") ;
		int dbServerPort    = MeridianInstallationProperties.getInstance().getIntegerProperty("meridian.derby.drda.portNumber") ;
		server = new NetworkServerControl(InetAddress.getByName(dbServerHost), dbServerPort);

		PrintWriter pw = null;
		//Setting output to standard output
		pw = new PrintWriter(System.out, true);
		server.start(pw);

		boolean isServerUp = false;
		// Up to 5 pings, 3000 ms apart, so roughly 15 seconds in all before giving up.
		int numTimes = 5;
		while(!isServerUp && numTimes > 0)
		{
			try
			{
				numTimes -- ;
				server.ping() ;
				isServerUp = true;
				// Set only after a successful ping, not when start() returns.
				isRunning = true;
			}
			catch(Exception ex)
			{
				logger.info("Unable to obtain a connection to derby network server, trying again after 3000 ms.", ex);
				//Trying again after 3000 ms.
				Thread.currentThread().sleep(3000);
			}
		}
		//Give up if the server never answered the pings
		if(!isServerUp)
		{
			// Failure is only logged. No exception reaches the caller, who must check isRunning().
			isRunning = false;
			logger.error("Exiting, since unable to connect to Derby Network Server.");
			logger.error("Please try to increase the amount of time to keep trying to connect to the Server.");
		}
	}
	
	private void setDerbyProperties() throws Exception
	{
		ApplicationContext applicationContext = RepositoryCache.getApplicationContext();
		Environment environment = applicationContext.getEnvironment();
		String meridianDerbyHome = environment.getProperty(ApplicationProperties.MERIDIAN_DERBY_HOME.getProperty());
		// Must be set before NetworkServerControl is created, so Derby finds its home directory.
		System.setProperty("derby.system.home", meridianDerbyHome);
	}
	
	public boolean isRunning()
	{
		return isRunning;
	}
}
