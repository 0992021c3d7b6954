package com.oblatro.meridian.runtime.userPromptable;

public class SchedulerService {
}
