/*
 * Twelve public int values from 6001 to 6012; each field's numeric suffix matches the last digits
 * of its value. The fields are static but not final.
 */
package cn.jpush.android.notification;

public final class ErrorCodes
{
  public static int ERROR_CODE_1 = 6001;
  public static int ERROR_CODE_10 = 6010;
  public static int ERROR_CODE_11 = 6011;
  public static int ERROR_CODE_12 = 6012;
  public static int ERROR_CODE_2 = 6002;
  public static int ERROR_CODE_3 = 6003;
  public static int ERROR_CODE_4 = 6004;
  public static int ERROR_CODE_5 = 6005;
  public static int ERROR_CODE_6 = 6006;
  public static int ERROR_CODE_7 = 6007;
  public static int ERROR_CODE_8 = 6008;
  public static int ERROR_CODE_9 = 6009;
}
