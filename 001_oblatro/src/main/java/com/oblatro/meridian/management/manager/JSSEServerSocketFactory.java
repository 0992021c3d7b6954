package com.oblatro.meridian.management.manager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ServerSocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Generates server sockets for the RMI interface.
 * @deprecated
 */
@Deprecated
public class JSSEServerSocketFactory implements RMIServerSocketFactory, Serializable
{
	/**
	 * Keep cvs happy.
	 */
	public static final String _revision="$Id: JSSEServerSocketFactory.java,v 1.5 2005-06-03 15:40:56 devuser1 Exp $";

	private SSLContext sslc;
	
	/**
	* Constructor for the server socket factory.
	* Loads the keystore named by the javax.net.ssl.trustStore system property.
	*/
	public JSSEServerSocketFactory() throws GeneralSecurityException, IOException
	{
		// The property named is the trust store, but the file is loaded as the key store holding
		// this server's own key and certificate.
		String keystoreFile = System.getProperty("javax.net.ssl.trustStore");
		char[] keystorePass = "KEYSTORE_PASSWORD".toCharArray();
		char[] keyPass = "KEYSTORE_PASSWORD".toCharArray();
		
		KeyStore keystore;
		keystore = KeyStore.getInstance("JKS");
		// A missing property gives a null path and the constructor fails here; the stream stays
		// open if load throws.
		FileInputStream in = new FileInputStream(keystoreFile);
		keystore.load(in, keystorePass);
		in.close();
		  
		// The key password must match the store password, since both arrays hold the same value.
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(keystore, keyPass);
	    
		sslc = SSLContext.getInstance("TLS");
		// Null trust managers and null random select the provider defaults; only the key managers
		// are supplied.
		sslc.init(kmf.getKeyManagers(), null, null);
	}

	/**
	 * Returns a server socket for this factory.
	 * 
	 * @param port the port to listen on
	 * @return the SSL server socket
	 */
	@Override
	public ServerSocket createServerSocket(int port) throws IOException
	{
		ServerSocketFactory ssf = sslc.getServerSocketFactory();
		SSLServerSocket serverSocket = (SSLServerSocket)ssf.createServerSocket(port);
		// Clients are not asked for certificates, so only the server side is authenticated.
		serverSocket.setNeedClientAuth(false);

		return serverSocket; // Return the connection listener
	}
}
