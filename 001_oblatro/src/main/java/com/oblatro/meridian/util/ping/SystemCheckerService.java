package com.oblatro.meridian.util.ping;

public class SystemCheckerService {
}
