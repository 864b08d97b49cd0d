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
   * The first timing is the average; each later one is averaged with the previous result, so
   * recent timings weigh more: timings 100, 200 then 400 give 100, 150 then 275.
   */
  public long addToAverage(long inTimingMillis)
  {
    checkNsetMinMax(inTimingMillis);
    if (noOfRecordings++ == 0) average = inTimingMillis;
    else average = (average + inTimingMillis)/2;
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
