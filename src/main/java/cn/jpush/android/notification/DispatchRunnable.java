/*
 * Carries a context and a push message so that MessageHandler.handle processes them later, on
 * whatever thread runs this task.
 */
package cn.jpush.android.notification;

import android.content.Context;

import cn.jpush.android.data.PushMessage;

final class DispatchRunnable
  implements Runnable
{
  final Context context;
  final PushMessage message;

  DispatchRunnable(Context context, PushMessage message)
  {
    this.context = context;
    this.message = message;
  }

  @Override
  public final void run()
  {
    MessageHandler.handle(this.context, this.message);
  }
}
