/*
 * Wraps android.util.Log with a fixed tag and optional String.format arguments. Each pair of level
 * methods forwards to doLog, which filters, formats and writes the message and any throwable.
 */
package com.talletia.feedback.exception.sdk;

import java.util.IllegalFormatException;

/**
 * Level values are the android.util.Log priorities, passed straight to println.
 */
public class Log { public static final int ASSERT = 7;
  public static final int DEBUG = 3;
  public static final int ERROR = 6;
  public static final int INFO = 4;
  private static final String TAG = "Acme_Statistics";
  public static final int VERBOSE = 2;
  public static final int WARN = 5;

  public static void a(String message, Throwable throwable, Object... args)
  {
    doLog(ASSERT, throwable, message, args);
  }

  public static void a(String message, Object... args)
  {
    doLog(ASSERT, null, message, args);
  }

  public static void d(String message, Throwable throwable, Object... args)
  {
    doLog(DEBUG, throwable, message, args);
  }

  public static void d(String message, Object... args)
  {
    doLog(DEBUG, null, message, args);
  }

  private static void doLog(int level, Throwable throwable, String message, Object... args)
  {
    // Only INFO and above are written, so every v and d call, and any null message, produces
    // nothing.
    if ((level > DEBUG) && (message != null))
    {
      if (args.length > 0)
        try
        {
          // Formatting happens only when arguments are given, so a bare message containing % signs
          // is logged as-is.
          message = String.format(message, args);
        }
        catch (IllegalFormatException formatException)
        {
          // A bad pattern is logged raw and raised to ERROR; for example w("%d", "x") prints
          // "Error formatting log message [level=5]: %d" at level 6.
          message = "Error formatting log message [level=" + level + "]: " + message;
          level = ERROR;
        }
      android.util.Log.println(level, "Acme_Statistics", message);
      if (throwable != null)
      {
        // The throwable's message, when non-null, is written as its own line before the full stack
        // trace.
        if (throwable.getMessage() != null)
          android.util.Log.println(level, "Acme_Statistics", throwable.getMessage());
        android.util.Log.println(level, "Acme_Statistics", android.util.Log.getStackTraceString(throwable));
      }
    }
  }

  public static void e(String message, Throwable throwable, Object... args)
  {
    doLog(ERROR, throwable, message, args);
  }

  public static void e(String message, Object... args)
  {
    doLog(ERROR, null, message, args);
  }

  public static void i(String message, Throwable throwable, Object... args)
  {
    doLog(INFO, throwable, message, args);
  }

  public static void i(String message, Object... args)
  {
    doLog(INFO, null, message, args);
  }

  public static void v(String message, Throwable throwable, Object... args)
  {
    doLog(VERBOSE, throwable, message, args);
  }

  public static void v(String message, Object... args)
  {
    doLog(VERBOSE, null, message, args);
  }

  public static void w(String message, Throwable throwable, Object... args)
  {
    doLog(WARN, throwable, message, args);
  }

  public static void w(String message, Object... args)
  {
    doLog(WARN, null, message, args);
  }
}
