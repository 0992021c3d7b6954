/*
 * Carries no posting setting; EgachStatusAccountPostingHandler reaches it by injecting it under
 * its bean name.
 */
package com.oblatro.fbpm.egach.accountposting.handler;

import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultReturnAccountPostingHandler;

import org.springframework.stereotype.Component;

@Component
public class EgachReturnAccountPostingHandler extends DefaultReturnAccountPostingHandler {

}
