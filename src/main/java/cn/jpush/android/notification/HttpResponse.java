/*
 * Holds a URL, a header set and a Payload body as public mutable fields; the constructor always
 * leaves headers null until a caller assigns it. toString joins two strings from the table, filled
 * once by the static block at class load, with the URL and the headers.
 */
package cn.jpush.android.notification;

import java.util.Set;

public final class HttpResponse
{
  /**
   * Two text fragments, read only by toString.
   */
  private static final String[] STRINGS;
  public String url;
  public Set<String> headers;
  public Payload body;

  // Decodes the string table; every character is XORed with a rotating five-value key.
  static
  {
    String[] decoded = new String[2];
    String encoded = "";
    // Starting at -1, the default branch fills slot 0 and moves to state 0, which fills slot 1 and
    // publishes the table.
    int state = -1;
    String[] table = decoded;
    int index = 0;
    decode: while (true)
    {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos;
      int stage;
      if (length <= 1)
      {
        pos = 0;
        stage = 0;
      }
      else
      {
        pos = 0;
        stage = 1;
      }
      while (true)
      {
        if (stage == 0)
        {
          int keyPos = pos;
          char[] buffer = chars;
          while (true)
          {
            char ch = buffer[pos];
            int key;
            switch (keyPos % 5)
            {
            case 0:
              key = 86;
              break;
            case 1:
              key = 123;
              break;
            case 2:
              key = 94;
              break;
            case 3:
              key = 127;
              break;
            default:
              key = 21;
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
          String value = new String(chars).intern();
          switch (state)
          {
          case 0:
            decoded[index] = value;
            STRINGS = table;
            break decode;
          default:
            decoded[index] = value;
            encoded = "";
            index = 1;
            decoded = table;
            state = 0;
            continue decode;
          }
        }
        stage = 0;
      }
    }
  }

  public HttpResponse(String url, Payload body)
  {
    this.url = url;
    this.headers = null;
    this.body = body;
  }

  @Override
  public final String toString()
  {
    // A null url or header set prints as the text null rather than throwing.
    return STRINGS[0] + this.url + STRINGS[1] + this.headers;
  }
}
