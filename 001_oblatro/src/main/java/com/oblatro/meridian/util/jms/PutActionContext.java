package com.oblatro.meridian.util.jms;

import com.oblatro.meridian.userapi.Message;

/**
 * This action context is for use with the PutAction 
 */
public class PutActionContext extends JMSActionContext {

	private Message myMessage;
	
	public PutActionContext (Message msg) {
		myMessage = msg;
	}
	
	public Message getMessage() {
		return myMessage;
	}

}
