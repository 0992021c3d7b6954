package com.oblatro.meridian.management;

/**
 * Stoppable interface should be implemented by classes that have the 
 * capability of being stopped, probably from some other thread besides
 * the one they are running in.
 */


public interface Stoppable {
    /**
     * Asks the implementer to stop; callers then poll isStopped.
     */
    public void stopRequested();
    public boolean isStopped();
}
