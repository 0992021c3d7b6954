package com.oblatro.meridian.runtime.userPromptable.fileAct;

public class ServiceProfileMap extends java.util.HashMap {
 public ServiceProfileMap(int a){}
 public static class ServiceProfile {} {
}
}
