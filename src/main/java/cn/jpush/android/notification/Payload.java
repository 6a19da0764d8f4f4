/*
 * Empty marker type; HttpResponse stores its body as a Payload.
 */
package cn.jpush.android.notification;

public interface Payload
{
}
