package com.oblatro.meridian.util.ping;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.springframework.stereotype.Component;

/**
 * Checks that a monitored system is up: that a TCP connection to its host and port can be opened
 * within the timeout.
 */
@Component
public class SystemChecker {

	private String host = "localhost";
	private int port;
	private int timeout = 5000;

	public SystemChecker() {
	}

	public SystemChecker(String host, int port, int timeout) {
		this.host = host;
		this.port = port;
		this.timeout = timeout;
	}

	public boolean isUp() {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), timeout);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// nothing to release
			}
		}
	}
}
