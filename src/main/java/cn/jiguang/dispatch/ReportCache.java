/*
 * Queues JSON report entries, keeps them in a JSON object persisted in app-private storage and
 * uploads them in size-bounded batches through HttpResponse.send. The public report overloads wrap
 * their input in a JSONArray and pass it to reportAsync, which submits a ReportTask to a
 * single-thread executor. flushReports merges new entries into the stored object, splits them with
 * splitIntoBatches, stamps each payload with fillReportFields and, after each send, rewrites the
 * store through dropBatch, keepRemaining or deleteCache according to the status. The static field
 * cache mirrors the file in memory, and writeCache serializes file writes on lock. Helpers also
 * normalize the server URL and build tokens from the uid and an app-key hash.
 */
package cn.jiguang.dispatch;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.jiguang.base.ReportType;
import cn.jiguang.core.JCoreConstants;
import cn.jiguang.core.config.FeatureFlags;
import cn.jiguang.log.Logger;
import cn.jiguang.util.CodecUtils;
import cn.jiguang.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportCache
{
  /**
   * Table of 65 strings filled once in the static block; log texts, JSON keys, file names and URL
   * pieces are all looked up here by index.
   */
  static final String[] decodedStrings;
  static final String tag;
  /**
   * Current server URL, filled lazily from FeatureFlags' default URL by loadCachedId and
   * normalized by setServerUrl.
   */
  private static String cachedId;
  private static String domain;
  private static String pathSuffix;
  private static final String host;
  /**
   * A single worker thread, so queued report tasks run one at a time in submission order.
   */
  private static ExecutorService executor;
  /**
   * In-memory copy of the persisted report object; null means not loaded yet or cleared, and
   * trimCache does nothing while it is null.
   */
  public static JSONObject cache;
  /**
   * Taken only by writeCache; reads and assignments to cache are not made under it.
   */
  private static Object lock;
  
  static
  {
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", ""
    };
    String[] strings = new String[65];
    // The loop bound comes from strings, so decodedStrings[i] is always the decoded form of
    // encoded[i].
    for (int i = 0; i < strings.length; i++) {
      strings[i] = decode(encoded[i]);
    }
    decodedStrings = strings;
    tag = ReportCache.class.getSimpleName();
    cachedId = "";
    domain = decode("");
    pathSuffix = decode("");
    host = new StringBuilder(decodedStrings[42]).append(domain).toString();
    executor = Executors.newSingleThreadExecutor();
    cache = null;
    lock = new Object();
  }
  
  // XOR-decodes an obfuscated string literal
  private static String decode(String value)
  {
    char[] chars = value.toCharArray();
    int index = 0;
    while (index < chars.length)
    {
      int key;
      // The key character depends on the position mod 5, so the key repeats every five characters;
      // index 7, for example, uses the case 2 key. Because XOR is its own inverse, running the
      // routine twice gives back the input.
      switch (index % 5)
      {
      case 0: 
        key = '?';
        break;
      case 1: 
        key = 'Q';
        break;
      case 2: 
        key = '\f';
        break;
      case 3: 
        key = 'I';
        break;
      default: 
        key = 'n';
        break;
      }
      chars[index] = (char) (key ^ chars[index]);
      index++;
    }
    // Interning makes equal decoded strings share one instance.
    return new String(chars).intern();
  }
  
  /**
   * Returns the uid followed by hash(uid + hash(appKey)); for uid 123 that is "123" + hash("123" +
   * hash(appKey)). Returns null when the uid is 0 or the outer hash is empty.
   */
  public static String createToken()
  {
    String str2 = null;
    long l = FeatureFlags.getUid();
    if (l == 0L)
    {
      Logger.e();
      return str2;
    }
    
    String str1 = CodecUtils.hash(FeatureFlags.getAppKey()),
      str3 = String.valueOf(l) + str1,
      str4 = CodecUtils.hash(str3);
    if (!StringUtils.isEmpty(str4)) {
      str2 = String.valueOf(l) +str4;
    }
    return str2;
  }
  
  /**
   * Clears the memory copy, then overwrites the cache file with empty content; the file is deleted
   * only when that write fails. Exceptions from deleteFile are caught and only logged.
   */
  private static void deleteCache(Context context)
  {
    cache = null;
    if (!writeCache(context, decodedStrings[11], null))
    {
      try
      {
        if (context.deleteFile(decodedStrings[11]))
        {
          new StringBuilder(decodedStrings[60]).append(getCacheKey(decodedStrings[11]));
          Logger.w();
        }
      }
      catch (IllegalArgumentException localIllegalArgumentException)
      {
        new StringBuilder(decodedStrings[61]).append(localIllegalArgumentException.getMessage());
        Logger.w();
      }
      catch (Exception localException)
      {
        new StringBuilder(decodedStrings[61]).append(localException.getMessage());
        Logger.w();
      }
    }
  }
  
  /**
   * Only queues work; a null context or an empty array is logged and nothing is submitted.
   */
  private static void reportAsync(Context context, JSONArray reports, String reportType)
  {
    if (context == null) {
      Logger.e();
    } else if ((reports != null) && (reports.length() > 0)) {
      executor.execute(new ReportTask(context, reports, reportType));
    } else {
      Logger.e();
    }
  }
  
  /**
   * Memory is updated before the write, so cache holds json even if the file write fails.
   */
  static void saveCache(Context context, JSONObject json)
  {
    cache = json;
    writeCache(context, decodedStrings[11], json);
  }
  
  /**
   * Exact string comparison against the current server URL, which is set up from the default first
   * if empty; false when either side is empty.
   */
  public static boolean isServerUrl(String url)
  {
    cachedId = loadCachedId();
    return !StringUtils.isEmpty(url) && !StringUtils.isEmpty(cachedId) ? url.equals(cachedId) : false;
  }
  
  /**
   * Resolving the host at index 42 serves only as a reachability check and the address is
   * discarded; any exception falls back to the cached URL, otherwise the URL is built from index
   * 43, that host and pathSuffix.
   */
  public static String getServerUrl()
  {
    try
    {
      InetAddress.getByName(decodedStrings[42]);
    }
    catch (Exception localException)
    {
      Logger.i();
      return loadCachedId();
    }
    return new StringBuilder(decodedStrings[43]).append(decodedStrings[42]).append(pathSuffix).toString();
  }
  
  /**
   * Encodes the text with the charset at index 32, gzips it in memory and Base64-encodes the
   * result through CodecUtils; returns null on an encoding or I/O failure.
   */
  private static String gzipEncode(String text)
  {
    String str1 = null;
    try
    {
      String str2 = decodedStrings[32];
      byte[] arrayOfByte1 = text.getBytes(str2);
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      GZIPOutputStream localGZIPOutputStream = new GZIPOutputStream(localByteArrayOutputStream);
      localGZIPOutputStream.write(arrayOfByte1);
      // The gzip stream must be closed before toByteArray so the compressed data and trailer are
      // flushed into the buffer.
      localGZIPOutputStream.close();
      byte[] arrayOfByte2 = localByteArrayOutputStream.toByteArray();
      localByteArrayOutputStream.close();
      str1 = CodecUtils.encodeBase64(arrayOfByte2);
      return str1;
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      localUnsupportedEncodingException.printStackTrace();
      return str1;
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    return str1;
  }
  
  /**
   * Lazy initialization: an empty cachedId is filled from the FeatureFlags default URL on first
   * use.
   */
  private static String loadCachedId()
  {
    if (StringUtils.isEmpty(cachedId)) {
      setServerUrl(FeatureFlags.getDefaultUrl());
    }
    return cachedId;
  }
  
  /**
   * Prefixes index 17 and appends pathSuffix only when each is missing; with prefix P and suffix
   * S, "host" becomes P+"host"+S, and P+"host"+S is kept unchanged. Empty input returns "" and
   * leaves cachedId as it was.
   */
  public static String setServerUrl(String url)
  {
    if (StringUtils.isEmpty(url))
    {
      Logger.warn();
      return "";
    }
    if (!url.startsWith(decodedStrings[17])) {
      url = new StringBuilder(decodedStrings[17]).append(url).toString();
    }
    cachedId = !url.endsWith(pathSuffix) ? url + pathSuffix : url;
    new StringBuilder(decodedStrings[18]).append(cachedId);
    Logger.d();
    return cachedId;
  }
  
  // Walks the entries from the end and cuts them into batches of at most 20480 bytes
  private static ArrayList<JSONArray> splitIntoBatches(JSONArray reports)
  {
    ArrayList<JSONArray> localArrayList = new ArrayList<>();
    JSONArray localJSONArray = new JSONArray();
    if ((reports == null) || (reports.length() <= 0)) {
      return localArrayList;
    }
    // i counts bytes in the batch being filled; k counts bytes of every entry visited so far.
    int i = 0;
    int k = 0;
    // Walks from the last entry to the first, so the newest entries come first and each batch
    // lists its entries in reverse order.
    for (int j = reports.length() - 1; j >= 0; j--)
    {
      JSONObject localJSONObject = reports.optJSONObject(j);
      if (localJSONObject != null) {
        try
        {
          String str1 = decodedStrings[32];
          // Size is the byte length of the entry's JSON text in the charset at index 32;
          // non-object entries are skipped and not counted.
          int i1 = localJSONObject.toString().getBytes(str1).length;
          k += i1;
          // Once the running total passes 204800 bytes with the index still above 1, the loop
          // stops, and the older entries below that index go into no batch.
          if ((k > 204800) && (j > 1))
          {
            if (j > 1) {
              break;
            }
            if (j == 1)
            {
              localJSONArray.put(localJSONObject);
              localArrayList.add(localJSONArray);
              return localArrayList;
            }
          }
          // The entry that would overflow starts the next batch, so one entry above 20480 bytes
          // forms a batch of its own; if it comes first, an empty batch is added before it. Sizes
          // 15000, 8000 and 6000 from the end give [15000] and [8000, 6000].
          if (i + i1 > 20480)
          {
            localArrayList.add(localJSONArray);
            localJSONArray = new JSONArray();
            localJSONArray.put(localJSONObject);
            i = i1;
          }
          else
          {
            i += i1;
            localJSONArray.put(localJSONObject);
          }
        }
        catch (UnsupportedEncodingException localUnsupportedEncodingException)
        {
          localUnsupportedEncodingException.getMessage();
          Logger.w();
        }
      }
    }
    // Adds the last partly filled batch.
    if (localJSONArray.length() > 0) {
      localArrayList.add(localJSONArray);
    }
    return localArrayList;
  }
  
  /**
   * Returns the parsed object, or null for an empty name, a null context, a missing file, a read
   * error, empty text or invalid JSON.
   */
  public static JSONObject readCache(Context context, String fileName)
  {
    JSONObject localJSONObject = null;
    if ((fileName == null) || (fileName.length() <= 0))
    {
      Logger.e();
      return localJSONObject;
    }
    String str1 = getCacheKey(fileName);
    
    if (context == null)
    {
      new StringBuilder(decodedStrings[50]).append(str1);
      Logger.e();
      return localJSONObject;
    }
    FileInputStream localFileInputStream = null;
    byte[] arrayOfByte;
    try
    {
      localFileInputStream = context.openFileInput(fileName);
      // available() is taken as the file length, and readFully fills exactly that many bytes.
      arrayOfByte = new byte[localFileInputStream.available()];
      new DataInputStream(localFileInputStream).readFully(arrayOfByte);
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      new StringBuilder(decodedStrings[34]).append(str1).append(decodedStrings[51]).append(localFileNotFoundException.getMessage());
      Logger.e();
      return localJSONObject;
    }
    catch (IOException localIOException)
    {
      new StringBuilder(decodedStrings[55]).append(str1).append(decodedStrings[56]).append(localIOException.getMessage());
      Logger.e();
      return localJSONObject;
    }
    finally
    {
      // The stream is closed before parsing starts, on both the success and the error paths.
      closeQuietly(localFileInputStream);
    }
    try
    {
      String str2 = new String(arrayOfByte, decodedStrings[32]);
      if (StringUtils.isEmpty(str2))
      {
        new StringBuilder().append(str1).append(decodedStrings[53]);
        Logger.e();
        return localJSONObject;
      }
      return new JSONObject(str2);
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      new StringBuilder(decodedStrings[30]).append(str1).append(decodedStrings[56]).append(localUnsupportedEncodingException.getMessage());
      Logger.e();
      return localJSONObject;
    }
    catch (JSONException localJSONException)
    {
      new StringBuilder(decodedStrings[49]).append(str1).append(decodedStrings[54]).append(localJSONException.getMessage());
      Logger.e();
      return localJSONObject;
    }
  }
  
  /**
   * Empties the file named at index 47, then clears the main cache through deleteCache and writes
   * the main file empty once more.
   */
  public static void clearAllCache(Context context)
  {
    Logger.e();
    writeCache(context, decodedStrings[47], null);
    deleteCache(context);
    writeCache(context, decodedStrings[11], null);
  }
  
  /**
   * Keeps the stored object within a 204800-byte budget once addedSize more bytes arrive, by
   * dropping the oldest entries; if addedSize alone reaches the budget, the whole cache is
   * discarded.
   */
  public static void trimCache(Context context, int addedSize)
  {
    int m = 0;
    if (cache == null) {
      return;
    }
    JSONObject localJSONObject1 = cache;
    int i = 204800;
    if (addedSize >= i)
    {
      deleteCache(context);
      return;
    }
    int j = 0;
    try
    {
      j = localJSONObject1.toString().getBytes(decodedStrings[13]).length;
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException) {}
    // Overflow to free; with a cached object of 200000 bytes and addedSize 10000, k is 5200.
    int k = j + addedSize - i;
    if (k <= 0) {
      return;
    }
    JSONArray localJSONArray1 = localJSONObject1.optJSONArray(decodedStrings[12]);
    if ((localJSONArray1 == null) || (localJSONArray1.length() <= 0)) {
      return;
    }
    try
    {
      JSONArray localJSONArray2 = new JSONArray();
      for (int n = 0; n < localJSONArray1.length(); n++)
      {
        JSONObject localJSONObject2 = localJSONArray1.getJSONObject(n);
        if (localJSONObject2 != null)
        {
          // An entry is kept only once the bytes already skipped reach k, so leading entries are
          // dropped until their summed size covers the overflow.
          if (m >= k) {
            localJSONArray2.put(localJSONObject2);
          }
          m += localJSONObject2.toString().getBytes(decodedStrings[13]).length;
        }
      }
      // If every entry was dropped, both memory and file are emptied.
      if (localJSONArray2.length() > 0) {
        localJSONObject1.put(decodedStrings[12], localJSONArray2);
      } else {
        localJSONObject1 = null;
      }
      cache = localJSONObject1;
      writeCache(context, decodedStrings[11], localJSONObject1);
    }
    catch (JSONException | UnsupportedEncodingException localException) {}
  }
  
  public static void report(Context context, JSONArray reports)
  {
    String str = "";
    reportAsync(context, reports, str);
  }
  
  /**
   * Sends synchronously on the caller's thread and never touches the cache. The callback gets 0
   * for HTTP 200 and -1 for any other status or any failed check before sending.
   */
  public static void report(Context context, JSONArray reports, ReportCallback callback)
  {
    int i = -1;
    Logger.d();
    JSONObject localJSONObject1 = new JSONObject();
    if ((context == null) || (reports == null) || (reports.length() <= 0))
    {
      new StringBuilder(decodedStrings[57]).append(context).append(decodedStrings[58]).append(reports);
      Logger.warn();
      if (callback != null) {
        callback.onResult(-1);
      }
      return;
    }
    try
    {
      new StringBuilder(decodedStrings[20]).append(reports.toString().getBytes(decodedStrings[13]).length);
      Logger.e();
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException) {}
    try
    {
      localJSONObject1.put(decodedStrings[12], reports);
    }
    catch (JSONException localJSONException)
    {
      new StringBuilder(decodedStrings[24]).append(localJSONException);
      Logger.e();
      if (callback != null) {
        callback.onResult(-1);
      }
      return;
    }
    try
    {
      if (!fillReportFields(localJSONObject1, context))
      {
        if (callback != null) {
          callback.onResult(-1);
        }
        return;
      }
    }
    catch (Exception localException)
    {
      new StringBuilder(decodedStrings[27]).append(localException);
      Logger.e();
      if (callback != null) {
        callback.onResult(-1);
      }
      return;
    }
    try
    {
      // An indent of 1 gives pretty-printed logging; if that throws, the compact form is logged
      // instead.
      new StringBuilder(decodedStrings[23]).append(localJSONObject1.toString(1));
      Logger.v();
    }
    catch (JSONException localJSONException2)
    {
      new StringBuilder(decodedStrings[23]).append(localJSONObject1.toString());
      Logger.v();
    }
    int k = HttpResponse.send(context, localJSONObject1);
    if (callback != null) {
      callback.onResult(k == 200 ? 0 : i);
    }
  }
  
  // Merges the new entries into the cache and uploads it batch by batch, or only stores it while offline
  static void flushReports(Context context, JSONArray reports, String reportType)
  {
    // Before sending, the new entries are merged with the stored ones; while offline, the merged
    // set is only written to the file.
    int i = 0;
    String str1 = decodedStrings[11];
    // The file is read only while the memory copy is null; after that the static copy is reused.
    if (cache == null) {
      cache = readCache(context, str1);
    }
    JSONObject localJSONObject = cache;
    if (localJSONObject == null) {
      localJSONObject = new JSONObject();
    }
    JSONArray localJSONArray1 = localJSONObject.optJSONArray(decodedStrings[12]);
    if (localJSONArray1 == null) {
      localJSONArray1 = new JSONArray();
    }
    try
    {
      // New entries go after the stored ones, keeping the array ordered oldest first.
      if ((reports != null) && (reports.length() > 0)) {
        for (int j = 0; j < reports.length(); j++) {
          localJSONArray1.put(reports.get(j));
        }
      }
      // Offline: the merged array is stored and the method returns without sending. A
      // JSONException while merging is swallowed, and processing goes on with what was merged.
      if (!CodecUtils.isNetworkConnected(context))
      {
        localJSONObject.put(decodedStrings[12], localJSONArray1);
        writeCache(context, decodedStrings[11], localJSONObject);
        return;
      }
    }
    catch (JSONException localJSONException) {}
    if (localJSONArray1.length() <= 0) {
      return;
    }
    ArrayList<JSONArray> batches = splitIntoBatches(localJSONArray1);
    // Batches not yet resolved; dropBatch and keepRemaining rebuild the stored entry array from
    // this list.
    ArrayList<JSONArray> remaining = new ArrayList<>();
    remaining.addAll(batches);
    try
    {
      new StringBuilder(decodedStrings[20]).append(localJSONArray1.toString().getBytes(decodedStrings[13]).length);
      Logger.e();
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException) {}
    new StringBuilder(decodedStrings[22]).append(batches.size()).append(decodedStrings[19]);
    Logger.e();
    int stopped = 0;
    for (; i < batches.size(); i++)
    {
      JSONArray localJSONArray2 = batches.get(i);
      // Only a 401 sets stopped, ending the run before the next batch.
      if (stopped != 0) {
        return;
      }
      // Empty batches, such as the one splitIntoBatches can add before an oversized entry, are
      // removed without sending.
      if (localJSONArray2.length() <= 0)
      {
        remaining.remove(localJSONArray2);
        continue;
      }
      try
      {
        // One object is reused as the payload; each round replaces its entry array with the
        // current batch, and fillReportFields overwrites the common fields again.
        localJSONObject.put(decodedStrings[12], localJSONArray2);
      }
      catch (JSONException localJSONException)
      {
        new StringBuilder(decodedStrings[24]).append(localJSONException);
        Logger.e();
        dropBatch(context, localJSONObject, localJSONArray2, remaining);
        continue;
      }
      try
      {
        if (!fillReportFields(localJSONObject, context))
        {
          keepRemaining(context, localJSONObject, remaining);
          return;
        }
      }
      catch (Exception localException)
      {
        new StringBuilder(decodedStrings[27]).append(localException);
        Logger.e();
        keepRemaining(context, localJSONObject, remaining);
        return;
      }
      if (localJSONObject != null) {
        try
        {
          new StringBuilder(decodedStrings[23]).append(localJSONObject.toString(1));
          Logger.v();
        }
        catch (JSONException localJSONException)
        {
          new StringBuilder(decodedStrings[23]).append(localJSONObject.toString());
          Logger.v();
        }
      }
      int status = HttpResponse.send(context, localJSONObject);
      if ((!TextUtils.isEmpty(reportType)) && (reportType.equals(ReportType.LOGGED.name()))) {
        Logger.e(tag, new StringBuilder().append(reportType).append(decodedStrings[26])
          .append(status == 200 ? decodedStrings[25] : decodedStrings[21]).toString());
      }
      // 200 and -2 to -5 drop the batch and store the rest; -1, 404, 429 and 500 store every
      // remaining batch and go on to the next one; 401 deletes the cache and stops; any other
      // status changes nothing.
      switch (status)
      {
      case -5: 
      case -4: 
      case -3: 
      case -2: 
        dropBatch(context, localJSONObject, localJSONArray2, remaining);
        break;
      case -1: 
      case 404: 
      case 429: 
      case 500: 
        keepRemaining(context, localJSONObject, remaining);
        break;
      case 200: 
        dropBatch(context, localJSONObject, localJSONArray2, remaining);
        break;
      case 401: 
        deleteCache(context);
        stopped = 1;
        break;
      default: 
        break;
      }
    }
  }
  
  public static void report(Context context, JSONObject report)
  {
    // Wraps the single object so it takes the same queued path as an array.
    JSONArray localJSONArray = new JSONArray().put(report);
    String str = "";
    reportAsync(context, localJSONArray, str);
  }
  
  public static void report(Context context, JSONObject report, String reportType)
  {
    JSONArray localJSONArray = new JSONArray().put(report);
    reportAsync(context, localJSONArray, reportType);
  }
  
  /**
   * Flattens the remaining batches into one array under the entries key and saves it to memory and
   * file. With no batches left it first deletes the cache, then still writes json holding an empty
   * array.
   */
  private static void keepRemaining(Context context, JSONObject json, ArrayList<JSONArray> batches)
  {
    JSONArray localJSONArray = new JSONArray();
    if (batches.size() <= 0) {
      deleteCache(context);
    } else {
      for (int i = 0; i < batches.size(); i++)
      {
        JSONArray localJSONArray1 = batches.get(i);
        for (int j = 0; j < localJSONArray1.length(); j++) {
          if (localJSONArray1.optJSONObject(j) != null) {
            localJSONArray.put(localJSONArray1.optJSONObject(j));
          }
        }
      }
    }
    try
    {
      json.put(decodedStrings[12], localJSONArray);
    }
    catch (JSONException localJSONException) {}
    cache = json;
    writeCache(context, decodedStrings[11], json);
  }
  
  /**
   * Removes the given batch and stores the flattened rest; with batches A, B and C, dropping B
   * stores A's entries followed by C's. When the list holds a single batch, the whole cache is
   * deleted instead.
   */
  static void dropBatch(Context context, JSONObject json, JSONArray batch, ArrayList<JSONArray> batches)
  {
    if (batches.size() == 1)
    {
      deleteCache(context);
      return;
    }
    if ((batch == null) || (batches.size() <= 1)) {
      return;
    }
    batches.remove(batch);
    JSONArray localJSONArray2 = new JSONArray();
    for (int i = 0; i < batches.size(); i++)
    {
      JSONArray localJSONArray1 = batches.get(i);
      for (int j = 0; j < localJSONArray1.length(); j++) {
        if (localJSONArray1.optJSONObject(j) != null) {
          localJSONArray2.put(localJSONArray1.optJSONObject(j));
        }
      }
    }
    try
    {
      json.put(decodedStrings[12], localJSONArray2);
    }
    catch (JSONException localJSONException) {}
    cache = json;
    writeCache(context, decodedStrings[11], json);
  }
  
  /**
   * Ignores null and swallows the IOException from close, so it can sit in finally blocks.
   */
  public static void closeQuietly(Closeable closeable)
  {
    if (closeable != null) {
      try
      {
        closeable.close();
      }
      catch (IOException localIOException) {}
    }
  }
  
  /**
   * Writes json's text, or an empty string for null, under lock. Returns false for an empty name,
   * a null context or an I/O, encoding or null-pointer failure, and true once the bytes are
   * written.
   */
  public static boolean writeCache(Context context, String fileName, JSONObject json)
  {
    if (StringUtils.isEmpty(fileName))
    {
      Logger.e();
      return false;
    }
    String str4 = getCacheKey(fileName);
    
    if (context == null)
    {
      new StringBuilder(decodedStrings[35]).append(str4);
      Logger.e();
      return false;
    }
    synchronized (lock)
    {
      String str1 = "";
      if (json != null)
      {
        str1 = json.toString();
        // Pretty-printed debug output is produced only for the main cache file.
        if (fileName.equals(decodedStrings[11])) {
          try
          {
            new StringBuilder(decodedStrings[38]).append(json.toString(1));
            Logger.d();
          }
          catch (Exception localException)
          {
            Logger.i();
          }
        }
      }
      FileOutputStream localFileOutputStream = null;
      try
      {
        // Mode 0 is Context.MODE_PRIVATE, which truncates any existing file, so each write
        // replaces the whole content.
        localFileOutputStream = context.openFileOutput(fileName, 0);
        localFileOutputStream.write(str1.getBytes(decodedStrings[32]));
      }
      catch (FileNotFoundException localFileNotFoundException)
      {
        new StringBuilder(decodedStrings[34]).append(str4).append(decodedStrings[41]).append(localFileNotFoundException.getMessage());
        Logger.e();
        return false;
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
        new StringBuilder(decodedStrings[30]).append(str4).append(decodedStrings[40]).append(localUnsupportedEncodingException.getMessage());
        Logger.e();
        return false;
      }
      catch (IOException localIOException)
      {
        new StringBuilder(decodedStrings[31]).append(str4).append(decodedStrings[40]).append(localIOException.getMessage());
        Logger.e();
        return false;
      }
      catch (NullPointerException localNullPointerException)
      {
        new StringBuilder(decodedStrings[39]).append(str4).append(decodedStrings[37]).append(localNullPointerException.getMessage());
        Logger.e();
        return false;
      }
      finally
      {
        closeQuietly(localFileOutputStream);
      }
      return true;
    }
  }
  
  /**
   * Adds the common payload fields. It returns false, so callers skip the send, when the uid is 0
   * or the device id is empty. A missing channel or version name only logs a warning.
   */
  private static boolean fillReportFields(JSONObject jsonObject, Context context)
    throws JSONException
  {
    jsonObject.put(decodedStrings[3], "");
    long l = FeatureFlags.getUid();
    if (l == 0L) {
      Logger.w();
      return false;
    }
    jsonObject.put(decodedStrings[1], l);
    String str1 = CodecUtils.getDeviceId(context);
    if (StringUtils.isEmpty(str1)) {
      Logger.w();
      return false;
    }
    jsonObject.put(decodedStrings[8], str1);
    DeviceInfo.refresh();
    DeviceInfo.fill(jsonObject);
    jsonObject.put(decodedStrings[10], decodedStrings[4]);
    String channel = FeatureFlags.getChannel();
    if (!StringUtils.isEmpty(channel)) {
      jsonObject.put(decodedStrings[7], channel);
    } else {
      Logger.warn(tag, decodedStrings[2]);
    }
    if (!StringUtils.isEmpty(JCoreConstants.VERSION_NAME)) {
      jsonObject.put(decodedStrings[0], JCoreConstants.VERSION_NAME);
    } else {
      Logger.warn(tag, decodedStrings[9]);
    }
    return true;
  }
  
  /**
   * Gives the label used in log messages: index 64 for the main cache file, index 63 for any other
   * name, and null for an empty name.
   */
  private static String getCacheKey(String fileName)
  {
    String localCacheKey = null;
    if (StringUtils.isEmpty(fileName)) {
      Logger.e();
      return null;
    }
    String cacheDataKey = decodedStrings[11];
    if (fileName.equals(cacheDataKey)) {
      localCacheKey = decodedStrings[64];
    } else {
      localCacheKey = decodedStrings[63];
    }
    return localCacheKey;
  }
  
  /**
   * Uses the URL-safe Base64 alphabet without line breaks on the platform's default-charset bytes;
   * any exception, such as null text, yields null.
   */
  public static String base64Encode(String text)
  {
    String str = null;
    try
    {
      str = Base64.encodeToString(text.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
      return str;
    }
    catch (Exception localException)
    {
      Logger.w();
    }
    return str;
  }
  
  /**
   * 获取Token
   */
  public static String createTokenFor(String text)
  {
    String str = null;
    if (!StringUtils.isEmpty(text))
    {
      String gzipEncode = gzipEncode(text);
      long l = FeatureFlags.getUid();
      if (l == 0L) {
        Logger.e();
      } else {
        String hashData = String.valueOf(l) + CodecUtils.hash(FeatureFlags.getAppKey()) + gzipEncode;
        String encodeData = CodecUtils.hash(hashData);
        if (!StringUtils.isEmpty(encodeData)) {
          str = String.valueOf(l) + encodeData;
        }
      }
    }
    else {
      Logger.e();
    }
    return str;
  }
}
