/*
 * Plugs the MT103-to-pacs.008.001.02 mapping into the Mapping interface, inheriting
 * pacs.008.001.02 document access and the SWIFT helpers from its base classes.
 */
package com.oblatro.mpm.mapping.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.userapi.Mapping;

public class SwiftMT103ToPacs008_001_02 extends MTToMX02AbstractMapping
        implements Mapping
{

    @Override
    public void doMapping(Message sourceMsg, Message targetMsg,
            ScriptContext context) throws MeridianException
    {

    }

}
