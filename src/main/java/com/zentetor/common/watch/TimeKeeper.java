/*
 * Keeps a running average timing for each registered key in a RecordPage, fed by stopped StopWatch
 * instances, and estimates the total time of repeated runs from that average. The map is static,
 * and each constructor replaces it, so all instances share the pages and a new TimeKeeper drops
 * every earlier registration.
 */
package com.zentetor.common.watch;

import com.zentetor.common.watch.exceptions.CallerAlreadyExistsException;
import com.zentetor.common.watch.exceptions.CallerIdNotFoundException;
import com.zentetor.common.watch.exceptions.WatchNotStartedException;
import com.zentetor.common.watch.exceptions.WatchNotStoppedException;

import java.util.Hashtable;

public class TimeKeeper
{
  private static Hashtable recordBook = null;

  public TimeKeeper()
  {
    recordBook = new Hashtable();
  }

  public void regForTimeKeeping(final String desiredKey) throws
                                                      CallerAlreadyExistsException
  {
      // A key can register only once; a null key makes Hashtable throw NullPointerException.
      if (recordBook.get(desiredKey) == null)
      {
        recordBook.put(desiredKey, new RecordPage());
      }
      else
      {
        throw new CallerAlreadyExistsException(desiredKey);
      }
  }

  public void addToAverage(final String inDesiredKey, final StopWatch inWatch) throws
                                              WatchNotStartedException,
                                              WatchNotStoppedException
  {
    RecordPage myRec = (RecordPage) recordBook.get(inDesiredKey);

    // An unregistered key is silently ignored here, while getAverage and getEstIterTime throw
    // CallerIdNotFoundException for it; the watch is read only for a registered key.
    if(myRec != null)
    {
      myRec.addToAverage(inWatch.getTimingMillis());
    }
  }

  public long getAverage(final String desiredKey) throws CallerIdNotFoundException
  {
    RecordPage myRec = (RecordPage) recordBook.get(desiredKey);

    if(myRec != null)
    {
      return myRec.getAverage();
    }

    throw new CallerIdNotFoundException(desiredKey);
  }

  public long getEstIterTime(final String desiredKey, final long inNoOfIterations) throws CallerIdNotFoundException
  {
    RecordPage myRec = (RecordPage) recordBook.get(desiredKey);

    if(myRec != null)
    {
      // An average of 275 ms over 10 iterations estimates 2750 ms.
      return myRec.getAverage() * inNoOfIterations;
    }

    throw new CallerIdNotFoundException(desiredKey);
  }


}
