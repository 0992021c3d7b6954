/*
 * Implements Mapping on the MTToMX02AbstractMapping base with an empty doMapping body, so calling
 * it writes nothing to the target message.
 */
package com.oblatro.mpm.mapping.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.userapi.Mapping;

public class SwiftMT202ToPacs008_001_02
	extends MTToMX02AbstractMapping
	implements Mapping
{

	@Override
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MeridianException {
	}
}
