/*
 * Declares an empty FED return router class with no members or registration.
 */
package com.oblatro.fbpm.fed.accountposting.router;

public class FedReturnAccountPostingRouter {}
