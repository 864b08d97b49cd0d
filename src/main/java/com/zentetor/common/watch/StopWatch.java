/*
 * Measures wall-clock milliseconds between start and stop, with -1 in a field meaning that event
 * has not happened yet.
 */
package com.zentetor.common.watch;

import com.zentetor.common.watch.exceptions.WatchNotStartedException;
import com.zentetor.common.watch.exceptions.WatchNotStoppedException;

public class StopWatch
{
  private long startTime = -1;
  private long stopTime = -1;

  public StopWatch()
  {}

  public void start()
  {
    // Clearing stopTime means a restarted watch refuses reads until stop is called again.
    startTime = -1;
    stopTime = -1;
    startTime = System.currentTimeMillis();
  }

  public void stop() throws WatchNotStartedException
  {
    checkStarted();

    // Each stop overwrites the last one, so repeated stops measure from the same start.
    stopTime = System.currentTimeMillis();
  }

  public long getTimingMillis() throws WatchNotStartedException, WatchNotStoppedException
  {
    checkStarted();
    checkStopped();

    return stopTime - startTime;
  }

  public String getFormatedTiming() throws WatchNotStartedException, WatchNotStoppedException
  {
    checkStarted();
    checkStopped();

    return FormatTimings.getFormatedTiming(stopTime - startTime);
  }


  private void checkStarted() throws  WatchNotStartedException
  {
    if (startTime == -1) throw new WatchNotStartedException();
  }

  private void checkStopped() throws WatchNotStoppedException
  {
    if (stopTime == -1) throw new WatchNotStoppedException();
  }




}
