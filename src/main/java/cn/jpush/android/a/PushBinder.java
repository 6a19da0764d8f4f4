package cn.jpush.android.a;

import android.os.Binder;

/** The push service's binder. */
final class PushBinder extends Binder {
}
