package com.oblatro.meridian.mapping;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;

/**
 * An implementation of this interface does a mapping to bridge a gap 
 * between 2 versions of TI's. 
 *
 */
public interface Mapping {

    /**
     * Perform the actual mapping. In a flow, this method is normally called at 
     *  START_FUNCTION and STOP_FUNCTION. 
     *  To see if PRE_CALL or POST_CALL is being called or if some other
     *  specific task is supposed to be performed / not use:
     *<br>
     *  <dl> 
     *  <dt>msgDMS.in</dt>       <dd>isa(ScriptVariables.VAR_PRE_CALL)</dd> 
     *  <dt>msgDMS.out</dt>      <dd>isa(ScriptVariables.VAR_POST_CALL)</dd> 
     *  <dt>msgRequest.in</dt>   <dd>isa(ScriptVariables.VAR_DMS_POST)</dd> 
     *  <dt>msgRequest.out</dt>  <dd>isa(ScriptVariables.VAR_DMS_PRE)</dd> 
     *  <dt>msgResponse.in</dt>  <dd>isa(ScriptVariables.VAR_DMS_PRE)</dd> 
     *  <dt>msgResponse.out</dt> <dd>isa(ScriptVariables.VAR_DMS_POST)</dd> 
     *<br>
     *  </dl> 
     * @param in The input message (of the TI we are mapping to/from)
     * @param out The output message implementation to begin mapping to
     * @param scriptContext The script context object containing
     *    all the important script objects
     * @throws MeridianException
     */
    void doMapping(Message in, Message out, ScriptContext scriptContext)
        throws MeridianException;

 }
