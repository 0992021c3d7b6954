package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

import java.util.Arrays;
import java.util.List;

/**
 * Clones a given message by forwarding it to all specified nodes. Handy for placing in the middle of a chain.
 * We keep this dumb. The messages that we copy here must be the same. It's easy to deal better with specific
 * fields later.
 */
public class MultipleNodesRouting implements Routing {

  private List<String> nextNodes ;
  
  /**
   * @param nextNodes the list of all the Nodes that the message must be sent to.
   */
  public MultipleNodesRouting ( String... nextNodes ) {
    super();
    // The list is fixed-size and backed by the varargs array; no arguments gives an empty list and
    // route then sends nowhere.
    this.nextNodes = Arrays.asList( nextNodes );
  }
  
  /**
   * @param sourceMsg  the event source message.
   * @param router   used to push message on to the next nodes.
   * @param context  not used
   */
  @Override
  public void route( 
          Message sourceMsg, 
          Router router, 
          ScriptContext context 
  ) throws MeridianException {
    // Each node gets the same message, in the order given to the constructor.
    for( String node : nextNodes ) {
      router.routeTo( node );
    }
  }

}
