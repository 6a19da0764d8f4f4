/*
 * Turns a JSON array of button descriptions into action buttons on an Android notification. parse
 * creates an instance bound to the application context and keeps the parsed array; buildFrom then
 * adds one button per array element to the given Notification.Builder and builds the notification.
 * Each button gets a PendingIntent that carries the element's URI and reaches either
 * ActionProxyActivity or PushReceiver, depending on a runtime flag. JSON keys, the intent action,
 * extras and log text come from the string table and key fields that the static block fills.
 */
package cn.jpush.android.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.jiguang.core.RuntimeFlags;
import cn.jpush.android.AppGlobals;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.ui.ActionProxyActivity;
import cn.jpush.android.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationActions
  extends BaseNotificationBuilder
{
  private static String TAG;
  private static final String[] STRINGS;

  /**
   * Keys read from each action object, ICON_KEY as an int and TITLE_KEY and URI_KEY as strings;
   * the static block sets them once.
   */
  private static String ICON_KEY;
  private static String TITLE_KEY;
  private static String URI_KEY;
  // One request code per button, so a later notification does not update an earlier one's PendingIntent
  private static final AtomicInteger requestCode = new AtomicInteger((int) System.currentTimeMillis());
  /**
   * Starts empty so that toString and buildFrom still work when parse fails.
   */
  private JSONArray actions = new JSONArray();
  protected Context context;

  // Decodes the string table; every character is XORed with a rotating five-value key.
  static
  {
    String[] decoded = new String[10];
    int index = 0;
    String encoded = "";
    // state starts at 9: states 9 to 12 fill ICON_KEY, TITLE_KEY, TAG and URI_KEY. State 12 moves
    // to -1, so the default branch fills slot 0. States 0 to 7 fill slots 1 to 8, and state 8
    // fills slot 9 and publishes STRINGS.
    int state = 9;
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
        if (stage == 0 && pos < length)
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
              key = 8;
              break;
            case 1:
              key = 51;
              break;
            case 2:
              key = 103;
              break;
            case 3:
              key = 62;
              break;
            default:
              key = 65;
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
            STRINGS = decoded;
            break decode;
          case 9:
            ICON_KEY = value;
            encoded = "";
            state = 10;
            continue decode;
          case 10:
            TITLE_KEY = value;
            encoded = "";
            state = 11;
            continue decode;
          case 11:
            TAG = value;
            encoded = "";
            state = 12;
            continue decode;
          case 12:
            URI_KEY = value;
            encoded = "";
            state = -1;
            continue decode;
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

  private NotificationActions(Context context)
  {
    this.context = context;
  }

  /**
   * Never returns null: malformed JSON is logged and the instance keeps its empty array, so the
   * notification later gets no buttons. Any JSON array is accepted here; the shape of each element
   * is checked only in buildFrom.
   */
  static NotificationBuilder parse(String json)
  {
    NotificationActions notificationActions = new NotificationActions(AppGlobals.appContext);
    try
    {
      notificationActions.actions = new JSONArray(json);
    }
    catch (JSONException e)
    {
      Logger.error(TAG, STRINGS[9]);
      e.printStackTrace();
    }
    return notificationActions;
  }

  @Override
  public final String toString()
  {
    // Returns the array's JSON text, in a form that parse can read back.
    return this.actions.toString();
  }

  @Override
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  final Notification buildFrom(Notification.Builder builder)
  {
    Notification notification;
    // Notification.Builder.addAction and build() exist from API 16 (JELLY_BEAN) on; older devices
    // take the else branch and get the notification without buttons.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
    {
      for (int i = 0; i < this.actions.length(); i++)
      {
        // Errors are caught per element, so a missing or mistyped key skips only that button and
        // the loop goes on.
        try
        {
          JSONObject action = this.actions.getJSONObject(i);
          Intent intent = new Intent(STRINGS[6]);
          intent.putExtra(STRINGS[5], action.getString(URI_KEY));
          PendingIntent pendingIntent;
          // The activity route also sets a boolean extra, and the broadcast route targets
          // PushReceiver directly. Both use FLAG_UPDATE_CURRENT with FLAG_IMMUTABLE, so whoever
          // fires the PendingIntent cannot change its intent.
          if (RuntimeFlags.useActivityIntents())
          {
            intent.setClass(this.context, ActionProxyActivity.class);
            intent.putExtra(STRINGS[8], true);
            // getAndIncrement on the shared AtomicInteger keeps codes distinct even when
            // notifications are built on several threads; the counter wraps around on int
            // overflow.
            pendingIntent = PendingIntent.getActivity(this.context, requestCode.getAndIncrement(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
          }
          else
          {
            intent.setClass(this.context, PushReceiver.class);
            pendingIntent = PendingIntent.getBroadcast(this.context, requestCode.getAndIncrement(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
          }
          // The URI is already in the intent by now, so a missing icon or title throws only after
          // a PendingIntent was created and a request code was used up.
          new StringBuilder(STRINGS[1]).append(action.getInt(ICON_KEY)).append(STRINGS[7]).append(action.getString(TITLE_KEY)).append(STRINGS[2]).append(action.getString(URI_KEY));
          Logger.logVerbose();
          // setAutoCancel(true) is applied again for each button; it makes a tap on the
          // notification dismiss it.
          builder.addAction(action.getInt(ICON_KEY), action.getString(TITLE_KEY), pendingIntent).setAutoCancel(true);
        }
        catch (JSONException e)
        {
          Logger.error(TAG, STRINGS[3]);
          e.printStackTrace();
        }
      }
      notification = builder.build();
    }
    else
    {
      Logger.logVerbose();
      notification = builder.getNotification();
    }
    return notification;
  }
}
