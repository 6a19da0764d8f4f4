package cn.jiguang.cache;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;

/** The current list: the packages installed on the device. */
public final class TagStore {
    public static ArrayList<TagEntry> load(Context context) {
        ArrayList<TagEntry> entries = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            entries.add(new TagEntry(info.packageName));
        }
        return entries;
    }
}
