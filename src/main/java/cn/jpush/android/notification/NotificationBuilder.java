package cn.jpush.android.notification;

import android.app.Notification;

import java.util.Map;

public abstract interface NotificationBuilder
{
  public abstract Notification build(Map<String, String> extras);

  public abstract String getName();
}
