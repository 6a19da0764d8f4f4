package cn.jpush.android.notification;

public abstract interface Payload
{
}
