package com.zentetor.common.watch;

public class RecordPage
{
  long noOfRecordings = 0;
  /**
   * Until a timing is added, min stays Long.MAX_VALUE and max Long.MIN_VALUE.
   */
  long minTiming      = Long.MAX_VALUE;
  long maxTiming      = Long.MIN_VALUE;
  long average        = 0;

  public void resetRecordBook()
  {
    noOfRecordings = 0;
    minTiming = Long.MAX_VALUE;
    maxTiming = Long.MIN_VALUE;
    average = 0;
  }

  /**
   * Each timing is averaged with the previous result, so recent timings weigh more: from 0,
   * timings 100 then 200 give 50 then 125.
   */
  public long addToAverage(long inTimingMillis)
  {
    checkNsetMinMax(inTimingMillis);
    average = (average + inTimingMillis)/2;
    return average;
  }

  private void checkNsetMinMax(final long inTimingMillis)
  {
    if (inTimingMillis < minTiming) minTiming = inTimingMillis;
    if (inTimingMillis > maxTiming) maxTiming = inTimingMillis;
  }

  public long getAverage(){return average;}
  public long getMaxTiming(){return maxTiming;}
  public long getMinTiming(){return minTiming;}
}
