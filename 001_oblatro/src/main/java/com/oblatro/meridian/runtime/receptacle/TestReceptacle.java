/*
 * Stands in for a real receptacle so failure handling can be exercised; it moves no messages.
 * depth, getMessage and putMessage each pass their own name to doTest before returning a fixed
 * result. doTest compares that name with the method property and, on a match, acts on the
 * exception named by the exception property, so one configuration targets one of the three
 * operations. For example, method=putMessage with exception=CommunicationException makes
 * putMessage throw, while getMessage keeps returning null and depth keeps returning 0.
 */
package com.oblatro.meridian.runtime.receptacle;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.receptacle.Receptacle;

import org.apache.log4j.Logger;

/**
 * Receptacle which throws specific exceptions at specific points
 * Used for testing the behaviour of the Compose platform when receptables
 * fail
 */
public class TestReceptacle extends Receptacle {
    public static final String _revision = "$Id: TestReceptacle.java,v 1.13.42.1 2011-03-30 11:43:15 asmith Exp $";

    private Logger logger = Logger.getLogger(TestReceptacle.class.getName());
    /**
     * Names compared against the method property; they must match its value exactly, case
     * included.
     */
    private final String GET_MESSAGE = "getMessage";
    private final String PUT_MESSAGE = "putMessage";
    private final String DEPTH = "depth";
    
    
    /**
     * Always false, as is canGetDepthQuickly; depth itself only ever returns 0.
     */
    public boolean getDepthAvailable() {
	return false;
    }

    public boolean canGetDepthQuickly() {
        return false;
    }

    /**
     * Does nothing, so no connection has to be made before the other methods are called.
     */
    public void open() throws CommunicationException, NoMessageDefinitionException, ContextException, RepositoryCacheException, RepositoryLoaderException, FatalCommunicationException {
	
    }
    
    /**
     * A MessageException raised by doTest is printed and swallowed, since depth does not declare
     * it, and 0 is then returned. The three declared exceptions still propagate to the caller.
     */
    public int depth() throws CommunicationException, RepositoryCacheException, FatalCommunicationException {
        String myname = DEPTH;

        try {
			doTest(myname);
		} catch (MessageException e) {
			
			e.printStackTrace();
		}
        return 0;
    }

    //This is where you can throw exceptions to stimulate failure modes
    //in the receptacle
    private void doTest(String myname) 
    	throws CommunicationException, RepositoryCacheException, FatalCommunicationException, MessageException {
    	
    	    // The method property must be set whenever one of the operations is called, because
    	    // equals is invoked on its value directly.
    	    String  methodToThrowOn = properties.getProperty("method");
        
        //If we have been asked to throw an exception for a specific method then try to throw the asked for exception
        if (methodToThrowOn.equals(myname)) {
            // Matched case-sensitively against the simple class name. A name with no branch is
            // logged as a warning, and the call then returns normally.
            String exception = properties.getProperty("exception");

            if (exception.equals("CommunicationException")) {
                throw new CommunicationException("TestCommunicationException");
            }
            else if (exception.equals("RepositoryCacheException")) {
                throw new RepositoryCacheException("TestRepositoryCacheException");
            }
            else if (exception.equals("FatalCommunicationException")) {
                throw new FatalCommunicationException("TestFatalCommunicationException");
            }
            else if (exception.equals("MessageFormatException")) {
                throw new MessageFormatException("TestMessageFormatException");
            }
            else if (exception.equals("UnparsableMessageException")) {
                UnparsableMessageException upme = new UnparsableMessageException("TestUnparsableMessageExceptionException", "TestMessage");
                upme.setMessageBuffer("This is an unparsable message");
            }
            else if (exception.equals("NoMessageDefinitionException")) {
                throw new NoMessageDefinitionException("TestNoMessageDefinitionExceptionException");
            }
            else {
                logger.warn("Unable to test method " + myname + " as the exception type " + exception + " is not recognised");
            }
        }
    }
    	

    
    public Message getMessage() throws MessageException,
            RepositoryCacheException, CommunicationException, FatalCommunicationException {
        // Returns null after the check, so this receptacle never delivers a message.
        String myname = GET_MESSAGE;
       
        doTest(myname);
        return null;
    }

    public Message putMessage(Message msg) throws MessageException,
            RepositoryCacheException, CommunicationException, FatalCommunicationException {
        String myname = PUT_MESSAGE;
        doTest(myname);
        return msg;
    }
	public String getEndpoint() {
    	return null;
    }

}
