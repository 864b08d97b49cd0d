/*
 * Turns a millisecond count into readable text, with hour, minute and second parts followed by the
 * remaining milliseconds.
 */
package com.zentetor.common.watch;

import com.zentetor.common.watch.exceptions.WatchNotStartedException;
import com.zentetor.common.watch.exceptions.WatchNotStoppedException;

public class FormatTimings
{
  /**
   * Milliseconds per unit; each step divides by one unit and keeps the remainder for the next
   * smaller unit.
   */
  private static final long ONE_HOUR   = 3600 * 1000;//3600 seconds and 1000 ms per second
  private static final long ONE_MINUTE = 60 * 1000;
  private static final long SECOND     = 1000;


  public static String getFormatedTiming(long nowTimingMS) throws WatchNotStartedException,
                                                                  WatchNotStoppedException
  {
    StringBuffer sb = new StringBuffer();
    long timing = nowTimingMS;
    // A whole unit rolls over, so exactly 3600000 ms prints "1 hr(s), 0 ms(s) "; 3723004 ms gives
    // "1 hr(s), 2 min(s), 3 sec(s), 4 ms(s) ".
    if (timing >= ONE_HOUR)
    {
      sb.append((timing / ONE_HOUR)).append(" hr(s), ");
      timing = timing % ONE_HOUR ;
    }

    if (timing >= ONE_MINUTE)
    {
      sb.append((timing / ONE_MINUTE)).append(" min(s), ");
      timing = timing % ONE_MINUTE ;
    }

    // Zero units are left out, so 61000 gives "1 min(s), 1 sec(s), 0 ms(s) " and 999 gives "999
    // ms(s) ".
    if (timing >= SECOND)
    {
      sb.append((timing / SECOND)).append(" sec(s), ");
      timing = timing % SECOND ;
    }

    // Negative input skips every branch, so -5 prints as "-5 ms(s) ".
    sb.append(timing)
      .append(" ms(s) ");

    String rv = sb.toString();
    sb = null;
    return rv ;
  }
}
