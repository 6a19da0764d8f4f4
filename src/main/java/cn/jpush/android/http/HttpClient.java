/*
 * Downloads data over HTTP with bounded retries, in two forms: fetch returns the HttpResult from
 * the shared HttpExecutor, and download returns raw body bytes read through HttpURLConnection.
 * Every request carries the same two headers. On platform versions below API 8 it first sets a
 * JVM-wide system property. The header names and values and the property all come from the STRINGS
 * table, which the static block fills once at class load. download calls fetchOnce up to four
 * times, and fetchOnce itself makes up to six connection attempts with growing sleeps, so the
 * calling thread can block for a long time.
 */
package cn.jpush.android.http;

import android.os.Build;

import cn.jiguang.net.HttpExecutor;
import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResult;
import cn.jpush.android.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class HttpClient
{
  /**
   * Header names and values, a system property name and value, and log text, looked up by
   * position; no code in this class writes to it after the static block.
   */
  private static final String[] STRINGS;

  // Decodes the string table; every character is XORed with a rotating five-value key.
  static
  {
    String[] decoded = new String[20];
    int index = 0;
    String encoded = "";
    // state picks the slot for the next decoded string: starting at -1, the default branch fills
    // slot 0, states 0 to 17 fill slots 1 to 18, and state 18 fills slot 19 and publishes the
    // array.
    int state = -1;
    decode: while (true)
    {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int stage;
      if (length <= 1)
      {
        stage = 0;
      }
      else
      {
        stage = 1;
      }
      while (true)
      {
        // Stage 0 XORs one character per pass and stage 1 checks whether the whole string is done,
        // so the two stages alternate until pos reaches length.
        if (stage == 0 && pos < length)
        {
          int keyPos = pos;
          char[] buffer = chars;
          while (true)
          {
            char ch = buffer[pos];
            int key;
            // The key is chosen by the character's position modulo 5, so the same character
            // decodes differently at different positions.
            switch (keyPos % 5)
            {
            case 0:
              key = 6;
              break;
            case 1:
              key = 53;
              break;
            case 2:
              key = 3;
              break;
            case 3:
              key = 108;
              break;
            default:
              key = 33;
              break;
            }
            buffer[pos] = (char) (key ^ ch);
            pos = keyPos + 1;
            if (length != 0)
            {
              break;
            }
            buffer = chars;
            keyPos = pos;
            pos = length;
          }
          stage = 1;
          continue;
        }
        if (length <= pos)
        {
          // intern() makes equal decoded strings share one instance with matching literals.
          String value = new String(chars).intern();
          switch (state)
          {
          case 0:
            decoded[index] = value;
            index = 2;
            encoded = "";
            state = 1;
            continue decode;
          case 1:
            decoded[index] = value;
            index = 3;
            encoded = "";
            state = 2;
            continue decode;
          case 2:
            decoded[index] = value;
            index = 4;
            encoded = "";
            state = 3;
            continue decode;
          case 3:
            decoded[index] = value;
            index = 5;
            encoded = "";
            state = 4;
            continue decode;
          case 4:
            decoded[index] = value;
            index = 6;
            encoded = "";
            state = 5;
            continue decode;
          case 5:
            decoded[index] = value;
            index = 7;
            encoded = "";
            state = 6;
            continue decode;
          case 6:
            decoded[index] = value;
            index = 8;
            encoded = "";
            state = 7;
            continue decode;
          case 7:
            decoded[index] = value;
            index = 9;
            encoded = "";
            state = 8;
            continue decode;
          case 8:
            decoded[index] = value;
            index = 10;
            encoded = "";
            state = 9;
            continue decode;
          case 9:
            decoded[index] = value;
            index = 11;
            encoded = "";
            state = 10;
            continue decode;
          case 10:
            decoded[index] = value;
            index = 12;
            encoded = "";
            state = 11;
            continue decode;
          case 11:
            decoded[index] = value;
            index = 13;
            encoded = "";
            state = 12;
            continue decode;
          case 12:
            decoded[index] = value;
            index = 14;
            encoded = "";
            state = 13;
            continue decode;
          case 13:
            decoded[index] = value;
            index = 15;
            encoded = "";
            state = 14;
            continue decode;
          case 14:
            decoded[index] = value;
            index = 16;
            encoded = "";
            state = 15;
            continue decode;
          case 15:
            decoded[index] = value;
            index = 17;
            encoded = "";
            state = 16;
            continue decode;
          case 16:
            decoded[index] = value;
            index = 18;
            encoded = "";
            state = 17;
            continue decode;
          case 17:
            decoded[index] = value;
            index = 19;
            encoded = "";
            state = 18;
            continue decode;
          case 18:
            decoded[index] = value;
            // STRINGS is assigned only here, after all 20 slots are filled, which keeps the final
            // field definitely assigned.
            STRINGS = decoded;
            break decode;
          default:
            decoded[index] = value;
            index = 1;
            encoded = "";
            state = 0;
            continue decode;
          }
        }
        stage = 0;
      }
    }
  }

  /**
   * Issues up to six requests through HttpExecutor, sleeping interval milliseconds between them,
   * and returns as soon as one reports status 200. Otherwise it returns the last HttpResult
   * obtained, which may carry a non-200 status, or null if every attempt threw. An interrupt
   * during a sleep ends the loop early with that same value.
   */
  public static HttpResult fetch(String url, long interval)
  {
    new StringBuilder(STRINGS[19]).append(url);
    Logger.logDebug();
    // The range check looks at the default interval, not at the argument.
    if ((5000L < 200L) || (5000L > 60000L))
      interval = 2000L;
    // Holds the last result that execute() returned; an attempt that throws leaves the previous
    // attempt's result in place.
    HttpResult result = null;
    int attempts = 0;
    while (true)
    {
      try
      {
        HttpRequest request = new HttpRequest(url);
        request.setHeader(STRINGS[17], STRINGS[6]);
        request.setHeader(STRINGS[3], STRINGS[10]);
        // Build.VERSION.SDK holds the version number as text, so it is parsed before the
        // comparison with FROYO (API 8); the property is JVM-wide and is set again on every
        // attempt.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO)
        {
          System.setProperty(STRINGS[5], STRINGS[12]);
        }
        result = HttpExecutor.execute(request);
        int statusCode = result.statusCode;
        new StringBuilder(STRINGS[4]).append(statusCode);
        Logger.logInfo();
        if (statusCode == 200)
          return result;
      }
      catch (Exception e)
      {
        Logger.logError();
      }
      catch (AssertionError e)
      {
        // AssertionError is not an Exception, so it needs its own catch; it is logged as a warning
        // and the attempt is retried like any other failure.
        new StringBuilder(STRINGS[18]).append(e.toString());
        Logger.logWarn();
      }
      // attempts starts at 0, so the first five failed requests are each followed by a sleep and
      // the sixth returns at once.
      if (attempts >= 5)
        return result;
      attempts++;
      try
      {
        Thread.sleep(interval);
      }
      catch (InterruptedException e)
      {
        // Restores the interrupt flag that the exception cleared, so callers further up can still
        // see the interruption.
        Thread.currentThread().interrupt();
        return result;
      }
    }
  }

  /**
   * Makes up to six HttpURLConnection attempts and returns the body only when a 200 answer
   * delivers at least Content-Length bytes; every other outcome yields null. The sleep before
   * retry n is n times interval, so with download's 5000 ms the waits are 5, 10, 15, 20 and 25
   * seconds, 75 seconds in all.
   */
  private static byte[] fetchOnce(String url, long interval)
  {
    // The range check looks at the default interval, not at the argument.
    if ((5000L < 200L) || (5000L > 60000L))
      interval = 2000L;
    new StringBuilder(STRINGS[1]).append(url);
    Logger.logDebug();
    int retries = 0;
    InputStream stream = null;
    HttpURLConnection connection = null;
    int responseCode;
    int contentLength;
    byte[] data;
    while (true)
    {
      try
      {
        connection = (HttpURLConnection) new URL(url).openConnection();
        // setRequestProperty replaces any earlier value for its header, while addRequestProperty
        // appends one.
        connection.setRequestProperty(STRINGS[3], STRINGS[10]);
        connection.addRequestProperty(STRINGS[17], STRINGS[6]);
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO)
        {
          System.setProperty(STRINGS[5], STRINGS[12]);
        }
        // getResponseCode sends the request and waits for the answer; an I/O failure here is
        // caught below and leads to a retry.
        responseCode = connection.getResponseCode();
        new StringBuilder(STRINGS[4]).append(responseCode);
        Logger.logInfo();
        if (responseCode == 200)
        {
          contentLength = connection.getContentLength();
          stream = connection.getInputStream();
          // The body is read in full here, before the finally block closes the stream, because
          // finally also runs on the break.
          if (stream != null)
            data = HttpExecutor.readBytes(stream);
          else
            data = null;
          break;
        }
      }
      catch (SSLPeerUnverifiedException e)
      {
        // A peer certificate that cannot be verified is logged as a warning, then retried like any
        // other failure.
        Logger.warn(STRINGS[9], STRINGS[16]);
      }
      catch (Exception e)
      {
        Logger.logError();
      }
      finally
      {
        // Runs on every attempt, including the successful break, so each connection is released
        // before a retry or the return; a failing close is ignored.
        if (stream != null)
        {
          try
          {
            stream.close();
          }
          catch (IOException e)
          {
          }
        }
        if (connection != null)
          connection.disconnect();
      }
      // Any non-200 answer or failure is retried with a growing delay.
      if (retries >= 5)
        return null;
      retries++;
      try
      {
        Thread.sleep(retries * interval);
      }
      catch (InterruptedException e)
      {
        // As in fetch, the interrupt flag is restored before giving up.
        Thread.currentThread().interrupt();
        return null;
      }
    }
    if (200 == responseCode)
    {
      try
      {
        // Example: a Content-Length of 100 with 80 bytes read gives null, and so does a declared
        // length of 0; an unknown length is reported as -1, so a body of any size passes.
        if (contentLength == 0)
        {
          Logger.logDebug();
          data = null;
        }
        else if (data.length < contentLength)
        {
          Logger.logDebug();
          data = null;
        }
      }
      catch (Exception e)
      {
        // Any failure while checking, such as a body that was never read, also ends in null.
        Logger.logError();
        data = null;
      }
    }
    else if (400 == responseCode)
    {
      new StringBuilder(STRINGS[11]).append(url);
      Logger.logDebug();
      data = null;
    }
    else if (404 == responseCode)
    {
      new StringBuilder(STRINGS[7]).append(url);
      Logger.logDebug();
      data = null;
    }
    else
    {
      new StringBuilder(STRINGS[14]).append(responseCode).append(STRINGS[8]).append(url);
      Logger.logDebug();
      data = null;
    }
    return data;
  }

  /**
   * Runs fetchOnce in up to four rounds with a 5000 ms base interval, so one call may make up to
   * 24 connection attempts; returns the first non-null body, or null.
   */
  public static byte[] download(String url)
  {
    byte[] data = null;
    for (int i = 0; i < 4; i++)
    {
      data = fetchOnce(url, 5000L);
      if (data != null)
        break;
    }
    return data;
  }
}
