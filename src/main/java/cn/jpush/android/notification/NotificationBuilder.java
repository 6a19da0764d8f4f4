/*
 * Contract for creating a Notification from string extras and for giving the builder's name.
 */
package cn.jpush.android.notification;

import android.app.Notification;

import java.util.Map;

public interface NotificationBuilder
{
  Notification build(Map<String, String> extras);

  String getName();
}
