package com.oblatro.meridian.devtools.timer;

import java.util.Date;

/**
 * Creates a historical benchmark.
 * 
 *
 */
public class HistoricalBenchmark extends Benchmark {
    public static String _revision = "$Id: HistoricalBenchmark.java,v 1.1.6.1 2010-03-10 06:09:27 jdoe Exp $";
    /**
     * Creates an "inactive" Benchmark with the specified id.
     * 
     * @param benchId the ID of the Benchmark.
     */
    public HistoricalBenchmark(String benchId) {
        // The historical benchmark is created inactive and without the live timer's settings.
        super(benchId, null);
        this.active = false;
    }
    /**
     * Sets the start time of the benchmark.
     * 
     * @param timestamp the start time of the benchmark.
     */
    public void setHistoricalStart(Date timestamp) {
        // Replaces the first checkpoint with "begin" at tick 0 so that later ticks count from the
        // historical start time.
        this.checkpointList.list.remove(0);
        this.checkpointList.list.add(0, new Benchmark.Checkpoint("begin", 0L));
        this.startTime = timestamp.getTime();
        this.startHiresTimestamp = 0L;
    }
    /**
     * Adds a historical checkpoint to the benchmark.
     * 
     * @param pointId the id of the checkpoint.
     * @param timestamp the timestamp
     */
    public void addHistoricalCheckpoint(String pointId, Date timestamp) {
        // Converts elapsed milliseconds to timer ticks, e.g. 250 ms at a frequency of 1000000
        // gives 250000 ticks.
        this.checkpointList.list.add(new Benchmark.Checkpoint(pointId, 
              (timestamp.getTime() - this.startTime) * HiResTimer.getFrequency() / 1000L));
    }    
}
