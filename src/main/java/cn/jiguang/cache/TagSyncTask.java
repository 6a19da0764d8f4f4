package cn.jiguang.cache;

import android.content.Context;

import cn.jiguang.core.JCoreConstants;
import cn.jiguang.core.config.FeatureFlags;
import cn.jiguang.dispatch.ReportCache;
import cn.jiguang.log.Logger;
import cn.jiguang.stats.StatsRecorder;
import cn.jiguang.util.JsonUtils;
import cn.jiguang.util.StringUtils;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TagSyncTask extends Thread {

   private static final String[] strings;
   private static Object lock;
   private static Object fileLock;
   private Context context;
   private String alias;

   // Decodes the string table, one entry per pass of the outer loop.
   static {
      String[] decoded = new String[27];
      int index = 0;
      String encoded = "";
      int step = -1;

      outer:
      while(true) {
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int pos = 0;
         int state;
         if(length == 1) {
            state = 0;
         } else {
            state = 1;
         }

         while(true) {
            if(state == 0) {
               int keyPos = pos;
               char[] buffer = chars;
               while(true) {
                  char current = buffer[pos];
                  int key;
                  switch(keyPos % 5) {
                  case 0:
                     key = 52;
                     break;
                  case 1:
                     key = 9;
                     break;
                  case 2:
                     key = 1;
                     break;
                  case 3:
                     key = 97;
                     break;
                  default:
                     key = 121;
                     break;
                  }

                  buffer[pos] = (char)(key ^ current);
                  pos = keyPos + 1;
                  if(length != 0) {
                     break;
                  }

                  buffer = chars;
                  keyPos = pos;
                  pos = length;
               }

               state = 1;
               continue;
            }

            if(length <= pos) {
               String value = (new String(chars)).intern();
               switch(step) {
               case 0:
                  decoded[index] = value;
                  index = 2;
                  encoded = "";
                  step = 1;
                  continue outer;
               case 1:
                  decoded[index] = value;
                  index = 3;
                  encoded = "";
                  step = 2;
                  continue outer;
               case 2:
                  decoded[index] = value;
                  index = 4;
                  encoded = "";
                  step = 3;
                  continue outer;
               case 3:
                  decoded[index] = value;
                  index = 5;
                  encoded = "";
                  step = 4;
                  continue outer;
               case 4:
                  decoded[index] = value;
                  index = 6;
                  encoded = "";
                  step = 5;
                  continue outer;
               case 5:
                  decoded[index] = value;
                  index = 7;
                  encoded = "";
                  step = 6;
                  continue outer;
               case 6:
                  decoded[index] = value;
                  index = 8;
                  encoded = "";
                  step = 7;
                  continue outer;
               case 7:
                  decoded[index] = value;
                  index = 9;
                  encoded = "";
                  step = 8;
                  continue outer;
               case 8:
                  decoded[index] = value;
                  index = 10;
                  encoded = "";
                  step = 9;
                  continue outer;
               case 9:
                  decoded[index] = value;
                  index = 11;
                  encoded = "";
                  step = 10;
                  continue outer;
               case 10:
                  decoded[index] = value;
                  index = 12;
                  encoded = "";
                  step = 11;
                  continue outer;
               case 11:
                  decoded[index] = value;
                  index = 13;
                  encoded = "";
                  step = 12;
                  continue outer;
               case 12:
                  decoded[index] = value;
                  index = 14;
                  encoded = "";
                  step = 13;
                  continue outer;
               case 13:
                  decoded[index] = value;
                  index = 15;
                  encoded = "";
                  step = 14;
                  continue outer;
               case 14:
                  decoded[index] = value;
                  index = 16;
                  encoded = "";
                  step = 15;
                  continue outer;
               case 15:
                  decoded[index] = value;
                  index = 17;
                  encoded = "";
                  step = 16;
                  continue outer;
               case 16:
                  decoded[index] = value;
                  index = 18;
                  encoded = "";
                  step = 17;
                  continue outer;
               case 17:
                  decoded[index] = value;
                  index = 19;
                  encoded = "";
                  step = 18;
                  continue outer;
               case 18:
                  decoded[index] = value;
                  index = 20;
                  encoded = "";
                  step = 19;
                  continue outer;
               case 19:
                  decoded[index] = value;
                  index = 21;
                  encoded = "";
                  step = 20;
                  continue outer;
               case 20:
                  decoded[index] = value;
                  index = 22;
                  encoded = "";
                  step = 21;
                  continue outer;
               case 21:
                  decoded[index] = value;
                  index = 23;
                  encoded = "";
                  step = 22;
                  continue outer;
               case 22:
                  decoded[index] = value;
                  index = 24;
                  encoded = "";
                  step = 23;
                  continue outer;
               case 23:
                  decoded[index] = value;
                  index = 25;
                  encoded = "";
                  step = 24;
                  continue outer;
               case 24:
                  decoded[index] = value;
                  index = 26;
                  encoded = "";
                  step = 25;
                  continue outer;
               case 25:
                  decoded[index] = value;
                  strings = decoded;
                  lock = new Object();
                  fileLock = new Object();
                  break outer;
               default:
                  decoded[index] = value;
                  index = 1;
                  encoded = "";
                  step = 0;
                  continue outer;
               }
            }

            state = 0;
         }
      }
   }

   public TagSyncTask(Context context, String alias) {
      this.context = context;
      this.alias = alias;
   }

   // Reads the stored list; null when missing, unreadable or empty.
   private static String readFile(Context context) {
      if(context == null) {
         Logger.e();
         return null;
      }

      FileInputStream stream = null;
      byte[] buffer;
      try {
         stream = context.openFileInput(strings[19]);
         buffer = new byte[stream.available()];
         new DataInputStream(stream).readFully(buffer);
      } catch (FileNotFoundException e) {
         (new StringBuilder(strings[18])).append(e.getMessage());
         Logger.w();
         return null;
      } catch (IOException e) {
         (new StringBuilder(strings[17])).append(e.getMessage());
         Logger.w();
         return null;
      } finally {
         ReportCache.closeQuietly(stream);
      }

      try {
         String content = new String(buffer, strings[15]);
         if(StringUtils.isEmpty(content)) {
            Logger.w();
            return null;
         }
         return content;
      } catch (UnsupportedEncodingException e) {
         (new StringBuilder(strings[14])).append(e.getMessage());
         Logger.w();
         return null;
      }
   }

   private static HashSet<String> splitTags(String value) {
      if(value == null) {
         Logger.d();
         return null;
      } else {
         String[] parts = value.replace("", "").split(strings[0]);
         HashSet<String> tags = new HashSet<>();
         int count = parts.length;

         for(int i = 0; i < count; ++i) {
            tags.add(parts[i]);
         }

         return tags;
      }
   }

   private void saveEntries(ArrayList<TagEntry> entries) {
      if(entries != null) {
         StringBuilder builder = new StringBuilder();

         for(int i = 0; i < entries.size(); ++i) {
            builder.append(entries.get(i).tag);
            if(i != entries.size() - 1) {
               builder.append(strings[0]);
            }
         }

         (new StringBuilder(strings[4])).append(builder.toString());
         Logger.w();
         if(writeFile(this.context, builder.toString())) {
            Logger.w();
         }

      } else {
         Logger.d();
      }
   }

   // Reports tags that were added or removed since the stored list was written.
   private void updateTags(HashSet<String> storedTags) {
      if(this.context == null) {
         Logger.e();
      } else if(storedTags != null && !storedTags.isEmpty()) {
         (new StringBuilder(strings[12])).append(storedTags.size());
         Logger.w();
         JSONArray reports = new JSONArray();
         ArrayList<TagEntry> current = TagStore.load(this.context);
         ArrayList<TagEntry> added = new ArrayList<>();
         added.addAll(current);

         for(TagEntry entry : current) {
            if(storedTags.remove(entry.tag)) {
               added.remove(entry);
            }

            if(!StringUtils.isEmpty(this.alias) && entry.tag.equals(this.alias)) {
               added.remove(entry);
            }
         }

         if(!StringUtils.isEmpty(this.alias)) {
            storedTags.remove(this.alias);
         }

         (new StringBuilder(strings[9])).append(storedTags.toString()).append(strings[10]).append(added.toString());
         Logger.w();

         for(String tag : storedTags) {
            JSONObject json = JsonUtils.createJson(tag);
            if(json != null) {
               reports.put(json);
            }
         }

         for(TagEntry entry : added) {
            JSONObject json = JsonUtils.createEntryJson(entry.tag);
            if(json != null) {
               reports.put(json);
            }
         }

         if(reports.length() > 0) {
            ReportCache.report(this.context, reports);
         }

         if(reports.length() > 0 || !StringUtils.isEmpty(this.alias)) {
            this.saveEntries(current);
         }
      } else {
         Logger.e();
      }
   }

   private static boolean writeFile(Context context, String content) {
      boolean written = false;
      if(context == null) {
         Logger.e();
      } else {
         synchronized(fileLock) {
            if(content != null) {
               try {
                  (new StringBuilder(strings[22])).append(content);
                  Logger.d();
               } catch (Exception e) {
                  Logger.i();
               }

               FileOutputStream stream = null;
               try {
                  stream = context.openFileOutput(strings[19], Context.MODE_PRIVATE);
                  stream.write(content.getBytes(strings[15]));
                  written = true;
               } catch (FileNotFoundException e) {
                  (new StringBuilder(strings[26])).append(e.getMessage());
                  Logger.w();
               } catch (UnsupportedEncodingException e) {
                  (new StringBuilder(strings[25])).append(e.getMessage());
                  Logger.w();
               } catch (IOException e) {
                  (new StringBuilder(strings[24])).append(e.getMessage());
                  Logger.w();
               } catch (NullPointerException e) {
                  (new StringBuilder(strings[23])).append(e.getMessage());
                  Logger.w();
               } finally {
                  ReportCache.closeQuietly(stream);
               }
            } else {
               Logger.w();
            }
         }
      }

      return written;
   }

   @Override
   public final void run() {
      try {
         synchronized(lock) {
            if(this.context == null) {
               Logger.e();
            } else {
               String content = readFile(this.context);
               (new StringBuilder(strings[5])).append(content);
               Logger.w();
               if(content == null) {
                  this.saveEntries(TagStore.load(this.context));
               } else if(FeatureFlags.isEnabled()) {
                  StatsRecorder.record(JCoreConstants.SDK_TYPE, strings[7], System.currentTimeMillis());
                  this.updateTags(splitTags(content));
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         (new StringBuilder(strings[6])).append(e.getMessage());
         Logger.w();
      }
   }
}
