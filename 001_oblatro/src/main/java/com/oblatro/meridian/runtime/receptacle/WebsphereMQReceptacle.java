package com.oblatro.meridian.runtime.receptacle;

public class WebsphereMQReceptacle {
}
