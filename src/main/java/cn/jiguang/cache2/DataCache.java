/*
 * Keeps a single process-wide cache of key/value entries and a JSON record that save persists
 * through ReportCache, stamped with a session duration, uid, signature and version fields. flush
 * decides whether more than timeoutSeconds have passed since the last saved update; if so it
 * builds a new record with a fresh signature, reports it together with the stored record, and then
 * clears the stored record and the in-memory entries. Both methods take lock around the shared
 * cachedJson and entries. save merges previously stored entries into memory only once, and only
 * while flush has not chosen to upload. currentTime, lastUpdateTime and lastFlushTime are read
 * here but never assigned in this class.
 */
package cn.jiguang.cache2;

import android.app.Application;
import android.content.Context;

import cn.jiguang.analytics.prefs.PrefsManager;
import cn.jiguang.core.config.FeatureFlags;
import cn.jiguang.core.info.IdentityInfo;
import cn.jiguang.dispatch.ReportCache;
import cn.jiguang.log.Logger;
import cn.jiguang.util.CodecUtils;
import cn.jiguang.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCache {

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
	 * to other threads.
	 */
	private static volatile DataCache instance;

	/**
	 * A single worker thread, so submitted tasks run one at a time in the order they were
	 * submitted.
	 */
	public ExecutorService executor = Executors.newSingleThreadExecutor();

	public String sessionId = null;
	/**
	 * Set by buildRecord, or reloaded from preferences by flush when it does not upload; save
	 * writes it into every record.
	 */
	String signature = null;

	/**
	 * save puts stored entries in front of these and serializes all of them into the record; flush
	 * replaces the list with an empty one once the stored record has been reported.
	 */
	public ArrayList<CacheEntry> entries = new ArrayList<CacheEntry>();

	/**
	 * Compared in milliseconds after multiplying by 1000, so the default of 30 means a gap of
	 * 30000 ms.
	 */
	long timeoutSeconds = 30;

	public long currentTime = 0;
	public long lastUpdateTime = 0;

	/**
	 * Reassigned by every flush; while it is true, save skips merging stored entries into memory.
	 */
	boolean needUpload = false;
	/**
	 * On the first flush the gap is measured against the timestamp persisted by save instead of
	 * lastUpdateTime.
	 */
	boolean firstRun = true;
	/**
	 * Cleared by the first save, so stored entries are merged into memory at most once.
	 */
	boolean needLoad = true;

	public boolean pending = false;

	/**
	 * While false, checkContext rejects every context.
	 */
	private boolean valid = true;

	/**
	 * save uses this as the session start when none is stored in preferences.
	 */
	public long lastFlushTime = 0;

	private WeakReference<JSONObject> cachedJsonRef = null;

	/**
	 * In-memory copy of the record stored under lookupKeys[14]; loadJson fills it lazily, save
	 * replaces it and flush clears it.
	 */
	JSONObject cachedJson = null;

	/**
	 * Guards reads and writes of cachedJson and the replacement of entries in both flush and save.
	 */
	Object lock = new Object();

	/**
	 * Thirty strings filled by the static block and used as preference keys, JSON field names, the
	 * cache name and a charset name.
	 */
	public static final String[] lookupKeys = new String[30];
	public static boolean enabled;
	public static boolean initialized;

	private DataCache() {
	}

	/**
	 * The unlocked check avoids synchronizing once the instance exists; the second check inside
	 * the lock stops two threads that both saw null from each creating one.
	 */
	public static DataCache getInstance() {
		if (instance == null)
			synchronized (DataCache.class) {
				if (instance == null)
					instance = new DataCache();
			}
		return instance;
	}

	/**
	 * A null read is not remembered, so the next call reads the cache again; every caller in this
	 * class holds lock while calling it.
	 */
	private JSONObject loadJson(Context context) {
		if (this.cachedJson == null)
			this.cachedJson = ReportCache.readCache(context,
					lookupKeys[14]);
		return this.cachedJson;
	}

	/**
	 * Passes only a non-null context that is not an Application, and only while valid is true;
	 * paramString is appended to the warning logged for an Application.
	 */
	public final boolean checkContext(Context context, String paramString) {
		if (!this.valid) {
			Logger.verbose();
			return false;
		}
		if (context == null) {
			Logger.verbose();
			return false;
		}
		if ((context instanceof Application)) {
			Logger.warn(lookupKeys[1], lookupKeys[26] + paramString);
			return false;
		}
		return true;
	}

	/**
	 * Stores currentTime as the session start, then hashes the device id, then the Android id
	 * (each only if non-empty), then time. For example, device id "abc", no Android id and time
	 * 1000 give the hash of "abc1000".
	 */
	private JSONObject buildRecord(Context context, long time) {
		PrefsManager.getInstance().putLong(context, lookupKeys[4],
				this.currentTime);

		StringBuilder signatureSource = new StringBuilder();
		String deviceId = CodecUtils.getDeviceId(context);

		if (!StringUtils.isEmpty(deviceId)) {
			signatureSource.append(deviceId);
		}
		String androidId = CodecUtils.getAndroidId(context);

		if (!StringUtils.isEmpty(androidId)) {
			signatureSource.append(androidId);
		}
		signatureSource.append(time);

		// The signature is persisted even when the feature flag is off and null is returned below.
		this.signature = CodecUtils.hash(signatureSource.toString());
		// commit writes synchronously, so the signature is on disk before the record is built.
		PrefsManager.getInstance()
				.getPrefs(context)
				.edit()
				.putString(lookupKeys[6],
						this.signature).commit();

		JSONObject record = new JSONObject();
		try {
			// Returns the record only while FeatureFlags is enabled; a disabled flag or a
			// JSONException gives null.
			if (FeatureFlags.isEnabled()) {
				putVersionInfo(record);

				record.put(lookupKeys[9],
						FeatureFlags.getUid());

				record.put(lookupKeys[6],
						this.signature);
				record.put(lookupKeys[8],
						lookupKeys[5]);

				return record;
			}
			Logger.info();

			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Every call decides needUpload afresh. With a 30 s timeout, currentTime 100000 and a last
	 * update at 60000, elapsed is 40000, which exceeds 30000, so it uploads; an elapsed time of
	 * exactly 30000 does not upload because the test is strict.
	 */
	void flush(Context context) {
		if (!FeatureFlags.isEnabled()) {
			Logger.info();
			return;
		}
		if (this.firstRun) {
			this.firstRun = false;
			Logger.debug();
			// lookupKeys[18] holds the lastUpdateTime written by save; -1 means nothing has been
			// saved yet, and that always triggers an upload.
			long lastUpdate = PrefsManager.getInstance().getLong(context, lookupKeys[18], -1L);

			long elapsed = this.currentTime - lastUpdate;

			if ((lastUpdate == -1L) || (elapsed > this.timeoutSeconds * 1000L)) {
				this.needUpload = true;
			} else {
				this.needUpload = false;
			}
		} else if (this.currentTime - this.lastUpdateTime > this.timeoutSeconds * 1000L) {
			this.needUpload = true;
		} else {
			this.needUpload = false;
		}

		// The array holds the new record first and the stored record second.
		if (this.needUpload) {
			Logger.debug();
			JSONArray localJSONArray = new JSONArray();
			JSONObject localJSONObject = buildRecord(context, this.currentTime);
			if (localJSONObject != null) {
				localJSONArray.put(localJSONObject);
			}
			JSONObject storedJson;
			// Read and clear happen under the lock that save also takes, so save cannot rewrite
			// the cache between the two.
			synchronized (this.lock) {
				storedJson = loadJson(context);
				if (storedJson != null && storedJson.length() > 0) {
					try {
						// Tags the stored record with lookupKeys[21] under the field where a new
						// record carries lookupKeys[5], and adds the current uid; failures are
						// ignored and the record is still sent.
						storedJson.put(lookupKeys[8],
								lookupKeys[21]);

						storedJson
								.put(lookupKeys[9],
										FeatureFlags
												.getUid());
					} catch (Exception localException) {
					}
					// Clears the persisted record, the cached copy and the entries so that the
					// next save starts from nothing and does not resend this data.
					ReportCache.writeCache(
							context, lookupKeys[14], null);

					this.cachedJson = null;
					this.entries = new ArrayList<CacheEntry>();
				}
			}
			// storedJson still refers to the record after the cache was cleared, so it can be
			// added outside the lock.
			if (storedJson != null && storedJson.length() > 0) {
				localJSONArray.put(storedJson);
			}
			// Sent even when both parts are missing, in which case the array is empty.
			ReportCache.report(context, localJSONArray);
		} else {
			// With no upload, the signature from the last buildRecord is reused, so later saves
			// keep the same session signature.
			this.signature = PrefsManager.getInstance()
					.getPrefs(context)
					.getString(lookupKeys[6], null);
		}
	}

	/**
	 * Persists lastUpdateTime, merges stored entries once, rebuilds the record from the entries,
	 * adds duration, uid, signature and version fields, trims the cache to the record's size and
	 * writes the record back.
	 */
	void save(Context context) {
		if (context == null) {
			return;
		}
		synchronized (this.lock) {
			// flush reads this key on its first run to decide whether to upload.
			PrefsManager.getInstance().putLong(context, lookupKeys[18],
					this.lastUpdateTime);

			PrefsManager.getInstance().putLong(context, lookupKeys[16],
					this.lastUpdateTime);

			ArrayList<CacheEntry> storedEntries;
			// Merge order puts stored entries first and then those gathered in memory: stored
			// [a:1] with memory [b:2] gives [a:1, b:2].
			if (this.needLoad) {
				this.needLoad = false;
				// Merge the entries stored in the cache with the ones collected in memory.
				if ((!this.needUpload) && (loadJson(context) != null)) {
					JSONArray localJSONArray1 = loadJson(
							context).optJSONArray(lookupKeys[19]);
					if (localJSONArray1 != null) {
						storedEntries = new ArrayList<CacheEntry>();
						for (int i = 0; i < localJSONArray1.length(); i++) {
							try {
								JSONObject localJSONObject = localJSONArray1
										.optJSONObject(i);
								if (localJSONObject != null) {
									Iterator<String> localIterator = localJSONObject
											.keys();
									// Each stored object contributes only its first key; objects
									// written by this method hold exactly one.
									if (localIterator.hasNext()) {
										String str = localIterator.next();
										long l = localJSONObject.getLong(str);
										storedEntries
												.add(new CacheEntry(str, l));
									}
								}
							} catch (Exception localException1) {
								localException1.getMessage();
								Logger.error();
							}
						}
						storedEntries
								.addAll(this.entries);
						this.entries = new ArrayList<CacheEntry>();
						this.entries
								.addAll(storedEntries);
					}
				}
			}
			// Builds on the stored record, so fields it already holds are kept; a new object is
			// used when nothing is stored.
			JSONObject record = loadJson(context);

			if (record == null) {
				record = new JSONObject();
			}
			JSONArray localJSONArray2 = new JSONArray();

			// Each entry becomes its own one-key object, so repeated keys are kept as separate
			// objects; an entry that fails to serialize is dropped.
			for (int j = 0; j < this.entries.size(); j++) {
				CacheEntry localCacheEntry = this.entries.get(j);
				JSONObject localJSONObject2 = new JSONObject();
				try {
					localJSONObject2.put(localCacheEntry.key,
							localCacheEntry.value);
					localJSONArray2.put(localJSONObject2);
				} catch (JSONException localJSONException2) {
				}
			}
			// With no entries, any array already present in the stored record is left as it was.
			if (localJSONArray2.length() > 0) {
				try {
					record.put(
							lookupKeys[19], localJSONArray2);
				} catch (JSONException localJSONException1) {
				}
			}
			// An empty record is neither stamped nor written.
			if (record.length() > 0) {
				try {
					long sessionStart = PrefsManager.getInstance().getLong(context, lookupKeys[4],
							0L);
					// Duration in seconds, 10 when no positive interval is known.
					long duration;
					// With no stored start, duration is measured from lastFlushTime: 25000 minus
					// 5000 gives 20 s, and a result of zero or less becomes 10. That start is then
					// stored for later saves.
					if (sessionStart == 0L) {
						duration = this.lastUpdateTime - this.lastFlushTime;

						if (duration > 0L)
							duration /= 1000L;
						else {
							duration = 10L;
						}
						PrefsManager.getInstance().putLong(context,
								lookupKeys[4], this.lastFlushTime);

					} else {
						// With a stored start of 5000 and lastUpdateTime 65000, the duration is 60
						// s.
						duration = (this.lastUpdateTime - sessionStart) / 1000L;
					}
					record.put(lookupKeys[17],
							duration);

					record.put(lookupKeys[9],
							FeatureFlags.getUid());

					record.put(lookupKeys[6],
							this.signature);

					// Any failure in this block leaves the later fields unset, but the record is
					// still cached and written.
					putVersionInfo(record);
				} catch (Exception localException2) {
				}
				// Cached before writing, so the next loadJson returns this record without reading
				// storage.
				this.cachedJson = record;
				if (this.cachedJson != null) {
					try {
						// trimCache receives the byte length of the serialized record in charset
						// lookupKeys[15]; if that charset is unsupported, trimming is skipped
						// silently.
						ReportCache.trimCache(context,
								this.cachedJson
										.toString()
										.getBytes(
												lookupKeys[15]).length);
					} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
					} catch (Exception localException3) {
						localException3.getMessage();
						Logger.error();
					}
				}
				// Written while still holding lock, so flush sees either the old record or this
				// one, never a partly written one.
				ReportCache.writeCache(context,
						lookupKeys[14], record);
			}
		}
	}

	/**
	 * Writes the first two pieces of the split version string under lookupKeys[3] and
	 * lookupKeys[2]. Fewer than two pieces throws ArrayIndexOutOfBoundsException, which save
	 * catches but buildRecord lets escape.
	 */
	private static void putVersionInfo(JSONObject json)
			throws JSONException {
		String str = IdentityInfo.getVersionInfo();

		String[] arrayOfString = str.split("");
		String majorVersion = arrayOfString[0];
		String minorVersion = arrayOfString[1];

		json.put(lookupKeys[3],
				majorVersion);
		json.put(lookupKeys[2],
				minorVersion);
	}

	// Decodes the lookup keys.
	static {
		// Each of the thirty blocks XORs every character of its literal with the five-character
		// key, cycling through the key by index modulo its length, and interns the result into the
		// matching slot.
		char[] arrayOfChar1 = "".toCharArray();
		for (int i = 0; i < arrayOfChar1.length; i++) {
			arrayOfChar1[i] = (char) (arrayOfChar1[i] ^ "_\nv\nd"
					.charAt(i % "_\nv\nd".length()));
		}
		lookupKeys[0] = new String(arrayOfChar1).intern();

		char[] arrayOfChar2 = "".toCharArray();
		for (int j = 0; j < arrayOfChar2.length; j++) {
			arrayOfChar2[j] = (char) (arrayOfChar2[j] ^ "_\nv\nd"
					.charAt(j % "_\nv\nd".length()));
		}
		lookupKeys[1] = new String(arrayOfChar2).intern();

		char[] arrayOfChar3 = "".toCharArray();
		for (int k = 0; k < arrayOfChar3.length; k++) {
			arrayOfChar3[k] = (char) (arrayOfChar3[k] ^ "_\nv\nd"
					.charAt(k % "_\nv\nd".length()));
		}
		lookupKeys[2] = new String(arrayOfChar3).intern();

		char[] arrayOfChar4 = "".toCharArray();
		for (int l = 0; l < arrayOfChar4.length; l++) {
			arrayOfChar4[l] = (char) (arrayOfChar4[l] ^ "_\nv\nd"
					.charAt(l % "_\nv\nd".length()));
		}
		lookupKeys[3] = new String(arrayOfChar4).intern();

		char[] arrayOfChar5 = "".toCharArray();
		for (int i1 = 0; i1 < arrayOfChar5.length; i1++) {
			arrayOfChar5[i1] = (char) (arrayOfChar5[i1] ^ "_\nv\nd"
					.charAt(i1 % "_\nv\nd".length()));
		}
		lookupKeys[4] = new String(arrayOfChar5).intern();

		char[] arrayOfChar6 = "".toCharArray();
		for (int i2 = 0; i2 < arrayOfChar6.length; i2++) {
			arrayOfChar6[i2] = (char) (arrayOfChar6[i2] ^ "_\nv\nd"
					.charAt(i2 % "_\nv\nd".length()));
		}
		lookupKeys[5] = new String(arrayOfChar6).intern();

		char[] arrayOfChar7 = "".toCharArray();
		for (int i3 = 0; i3 < arrayOfChar7.length; i3++) {
			arrayOfChar7[i3] = (char) (arrayOfChar7[i3] ^ "_\nv\nd"
					.charAt(i3 % "_\nv\nd".length()));
		}
		lookupKeys[6] = new String(arrayOfChar7).intern();

		char[] arrayOfChar8 = "".toCharArray();
		for (int i4 = 0; i4 < arrayOfChar8.length; i4++) {
			arrayOfChar8[i4] = (char) (arrayOfChar8[i4] ^ "_\nv\nd"
					.charAt(i4 % "_\nv\nd".length()));
		}
		lookupKeys[7] = new String(arrayOfChar8).intern();

		char[] arrayOfChar9 = "".toCharArray();
		for (int i5 = 0; i5 < arrayOfChar9.length; i5++) {
			arrayOfChar9[i5] = (char) (arrayOfChar9[i5] ^ "_\nv\nd"
					.charAt(i5 % "_\nv\nd".length()));
		}
		lookupKeys[8] = new String(arrayOfChar9).intern();

		char[] arrayOfChar10 = "".toCharArray();
		for (int i6 = 0; i6 < arrayOfChar10.length; i6++) {
			arrayOfChar10[i6] = (char) (arrayOfChar10[i6] ^ "_\nv\nd"
					.charAt(i6 % "_\nv\nd".length()));
		}
		lookupKeys[9] = new String(arrayOfChar10).intern();

		char[] arrayOfChar11 = "".toCharArray();
		for (int i7 = 0; i7 < arrayOfChar11.length; i7++) {
			arrayOfChar11[i7] = (char) (arrayOfChar11[i7] ^ "_\nv\nd"
					.charAt(i7 % "_\nv\nd".length()));
		}
		lookupKeys[10] = new String(arrayOfChar11).intern();

		char[] arrayOfChar12 = "".toCharArray();
		for (int i8 = 0; i8 < arrayOfChar12.length; i8++) {
			arrayOfChar12[i8] = (char) (arrayOfChar12[i8] ^ "_\nv\nd"
					.charAt(i8 % "_\nv\nd".length()));
		}
		lookupKeys[11] = new String(arrayOfChar12).intern();

		char[] arrayOfChar13 = "".toCharArray();
		for (int i9 = 0; i9 < arrayOfChar13.length; i9++) {
			arrayOfChar13[i9] = (char) (arrayOfChar13[i9] ^ "_\nv\nd"
					.charAt(i9 % "_\nv\nd".length()));
		}
		lookupKeys[12] = new String(arrayOfChar13).intern();

		char[] arrayOfChar14 = "".toCharArray();
		for (int i10 = 0; i10 < arrayOfChar14.length; i10++) {
			arrayOfChar14[i10] = (char) (arrayOfChar14[i10] ^ "_\nv\nd"
					.charAt(i10 % "_\nv\nd".length()));
		}
		lookupKeys[13] = new String(arrayOfChar14).intern();

		char[] arrayOfChar15 = "".toCharArray();
		for (int i11 = 0; i11 < arrayOfChar15.length; i11++) {
			arrayOfChar15[i11] = (char) (arrayOfChar15[i11] ^ "_\nv\nd"
					.charAt(i11 % "_\nv\nd".length()));
		}
		lookupKeys[14] = new String(arrayOfChar15).intern();

		char[] arrayOfChar16 = "".toCharArray();
		for (int i12 = 0; i12 < arrayOfChar16.length; i12++) {
			arrayOfChar16[i12] = (char) (arrayOfChar16[i12] ^ "_\nv\nd"
					.charAt(i12 % "_\nv\nd".length()));
		}
		lookupKeys[15] = new String(arrayOfChar16).intern();

		char[] arrayOfChar17 = "".toCharArray();
		for (int i13 = 0; i13 < arrayOfChar17.length; i13++) {
			arrayOfChar17[i13] = (char) (arrayOfChar17[i13] ^ "_\nv\nd"
					.charAt(i13 % "_\nv\nd".length()));
		}
		lookupKeys[16] = new String(arrayOfChar17).intern();

		char[] arrayOfChar18 = "".toCharArray();
		for (int i14 = 0; i14 < arrayOfChar18.length; i14++) {
			arrayOfChar18[i14] = (char) (arrayOfChar18[i14] ^ "_\nv\nd"
					.charAt(i14 % "_\nv\nd".length()));
		}
		lookupKeys[17] = new String(arrayOfChar18).intern();

		char[] arrayOfChar19 = "".toCharArray();
		for (int i15 = 0; i15 < arrayOfChar19.length; i15++) {
			arrayOfChar19[i15] = (char) (arrayOfChar19[i15] ^ "_\nv\nd"
					.charAt(i15 % "_\nv\nd".length()));
		}
		lookupKeys[18] = new String(arrayOfChar19).intern();

		char[] arrayOfChar20 = "".toCharArray();
		for (int i16 = 0; i16 < arrayOfChar20.length; i16++) {
			arrayOfChar20[i16] = (char) (arrayOfChar20[i16] ^ "_\nv\nd"
					.charAt(i16 % "_\nv\nd".length()));
		}
		lookupKeys[19] = new String(arrayOfChar20).intern();

		char[] arrayOfChar21 = "".toCharArray();
		for (int i17 = 0; i17 < arrayOfChar21.length; i17++) {
			arrayOfChar21[i17] = (char) (arrayOfChar21[i17] ^ "_\nv\nd"
					.charAt(i17 % "_\nv\nd".length()));
		}
		lookupKeys[20] = new String(arrayOfChar21).intern();

		char[] arrayOfChar22 = "".toCharArray();
		for (int i18 = 0; i18 < arrayOfChar22.length; i18++) {
			arrayOfChar22[i18] = (char) (arrayOfChar22[i18] ^ "_\nv\nd"
					.charAt(i18 % "_\nv\nd".length()));
		}
		lookupKeys[21] = new String(arrayOfChar22).intern();

		char[] arrayOfChar23 = "".toCharArray();
		for (int i19 = 0; i19 < arrayOfChar23.length; i19++) {
			arrayOfChar23[i19] = (char) (arrayOfChar23[i19] ^ "_\nv\nd"
					.charAt(i19 % "_\nv\nd".length()));
		}
		lookupKeys[22] = new String(arrayOfChar23).intern();

		char[] arrayOfChar24 = "".toCharArray();
		for (int i20 = 0; i20 < arrayOfChar24.length; i20++) {
			arrayOfChar24[i20] = (char) (arrayOfChar24[i20] ^ "_\nv\nd"
					.charAt(i20 % "_\nv\nd".length()));
		}
		lookupKeys[23] = new String(arrayOfChar24).intern();

		char[] arrayOfChar25 = "".toCharArray();
		for (int i21 = 0; i21 < arrayOfChar25.length; i21++) {
			arrayOfChar25[i21] = (char) (arrayOfChar25[i21] ^ "_\nv\nd"
					.charAt(i21 % "_\nv\nd".length()));
		}
		lookupKeys[24] = new String(arrayOfChar25).intern();

		char[] arrayOfChar26 = "".toCharArray();
		for (int i22 = 0; i22 < arrayOfChar26.length; i22++) {
			arrayOfChar26[i22] = (char) (arrayOfChar26[i22] ^ "_\nv\nd"
					.charAt(i22 % "_\nv\nd".length()));
		}
		lookupKeys[25] = new String(arrayOfChar26).intern();

		char[] arrayOfChar27 = "".toCharArray();
		for (int i23 = 0; i23 < arrayOfChar27.length; i23++) {
			arrayOfChar27[i23] = (char) (arrayOfChar27[i23] ^ "_\nv\nd"
					.charAt(i23 % "_\nv\nd".length()));
		}
		lookupKeys[26] = new String(arrayOfChar27).intern();

		char[] arrayOfChar28 = "".toCharArray();
		for (int i24 = 0; i24 < arrayOfChar28.length; i24++) {
			arrayOfChar28[i24] = (char) (arrayOfChar28[i24] ^ "_\nv\nd"
					.charAt(i24 % "_\nv\nd".length()));
		}
		lookupKeys[27] = new String(arrayOfChar28).intern();

		char[] arrayOfChar29 = "".toCharArray();
		for (int i25 = 0; i25 < arrayOfChar29.length; i25++) {
			arrayOfChar29[i25] = (char) (arrayOfChar29[i25] ^ "_\nv\nd"
					.charAt(i25 % "_\nv\nd".length()));
		}
		lookupKeys[28] = new String(arrayOfChar29).intern();

		char[] arrayOfChar30 = "".toCharArray();
		for (int i26 = 0; i26 < arrayOfChar30.length; i26++) {
			arrayOfChar30[i26] = (char) (arrayOfChar30[i26] ^ "_\nv\nd"
					.charAt(i26 % "_\nv\nd".length()));
		}
		lookupKeys[29] = new String(arrayOfChar30).intern();

		// Static state starts cleared, so getInstance builds the instance on its first call.
		instance = null;

		enabled = false;
		initialized = false;
	}
}
