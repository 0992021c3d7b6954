package com.oblatro.meridian.mc.control;

public class RemoteControllerImpl {
}
