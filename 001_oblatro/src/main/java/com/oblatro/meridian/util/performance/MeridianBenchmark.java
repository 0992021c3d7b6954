package com.oblatro.meridian.util.performance;

public class MeridianBenchmark {
}
