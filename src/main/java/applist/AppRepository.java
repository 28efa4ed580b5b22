/*
 * Loads one store's catalogue from the raw JSON resource into a shared list of AppInfo, along with
 * that store's market and web link prefixes. load replaces everything each time, so the items and
 * links always come from the last call; the other methods only read. Every public method locks the
 * instance, so a reader sees either the old list or the new one, never one half built.
 */
package applist;

import android.content.Context;
import android.content.res.Resources;

import com.ixteto.scopa.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The catalogue of the maker's other apps, read from res/raw/app_catalog.json. The file holds
 * one catalogue per store, indexed by infoId (0 Google Play Store, as in AppStoreNames); each
 * catalogue gives its store's links and its apps.
 */
public final class AppRepository
{
    public static final AppRepository instance = new AppRepository();

    /**
     * Guarded by this instance's lock; getItems hands out copies, never this list.
     */
    private final List<AppInfo> items = new ArrayList<>();
    private String marketLink = "";
    private String webLink = "";

    private AppRepository()
    {
    }

    /**
     * Reads catalogue infoId. With groups, only the apps of those groups are kept, group by group
     * in the given order; with null, all apps in the file's order. An unknown infoId or an
     * unreadable file leaves the repository empty.
     */
    public synchronized void load(Context context, int infoId, int[] groups)
    {
        // Reset before any early return, so a null context, an unknown infoId or a failed read
        // leaves no stale entries or links behind.
        items.clear();
        marketLink = "";
        webLink = "";
        if (context == null)
            return;

        try
        {
            // The file's top level is an object whose catalogs array is indexed by infoId.
            JSONArray catalogs = new JSONObject(readCatalog(context.getResources())).getJSONArray("catalogs");
            if (infoId < 0 || infoId >= catalogs.length())
                return;

            JSONObject catalog = catalogs.getJSONObject(infoId);
            marketLink = catalog.optString("market", "");
            webLink = catalog.optString("web", "");

            List<AppInfo> all = new ArrayList<>();
            JSONArray apps = catalog.getJSONArray("apps");
            for (int i = 0; i < apps.length(); i++)
            {
                JSONObject app = apps.getJSONObject(i);
                // packageName is required: a missing one throws, and the catch below then drops
                // the whole catalogue. Other fields fall back to "" or 0. An app counts as
                // installed only when the package manager returns a launch intent for it.
                all.add(new AppInfo(
                        app.getString("packageName"),
                        app.optString("title", ""),
                        app.optString("description", ""),
                        app.optString("shareMessage", ""),
                        drawableId(context, app.optString("icon", "")),
                        drawableId(context, app.optString("logo", "")),
                        app.optInt("group", 0),
                        context.getPackageManager().getLaunchIntentForPackage(app.getString("packageName")) != null));
            }

            if (groups == null)
            {
                items.addAll(all);
            }
            else
            {
                // Apps are added group by group: groups {3, 1} gives every group 3 app, then every
                // group 1 app, each in file order. Groups not listed are dropped, and a group
                // listed twice appears twice.
                for (int group : groups)
                    for (AppInfo info : all)
                        if (info.group == group)
                            items.add(info);
            }
        }
        catch (IOException | JSONException | Resources.NotFoundException e)
        {
            e.printStackTrace();
            // Any partial list built before the failure is discarded.
            items.clear();
        }
    }

    /** The loaded app with this package name, or null. */
    public synchronized AppInfo findById(String packageName)
    {
        for (AppInfo info : items)
            if (info.packageName.equals(packageName))
                return info;
        return null;
    }

    /** The loaded apps, in load order. */
    public synchronized List<AppInfo> getItems()
    {
        // A copy taken under the lock and wrapped read-only, so callers can iterate while another
        // load runs.
        return Collections.unmodifiableList(new ArrayList<>(items));
    }

    /** The store link of the loaded catalogue for info, e.g. market://details?id=... */
    public synchronized String marketLink(AppInfo info)
    {
        // Plain concatenation: prefix P and package com.example.app give P + "com.example.app".
        // Before a successful load the prefix is "", so only the package name is returned.
        return marketLink + info.packageName;
    }

    /** The web link of the loaded catalogue for info, used when nothing handles the store link. */
    public synchronized String webLink(AppInfo info)
    {
        return webLink + info.packageName;
    }

    private static int drawableId(Context context, String name)
    {
        // No name in the data means no icon; 0 is the resource id that stands for none.
        if (name.isEmpty())
            return 0;
        // getIdentifier also returns 0 when this package has no drawable of that name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    private static String readCatalog(Resources resources) throws IOException
    {
        try (InputStream in = resources.openRawResource(R.raw.app_catalog))
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
            // Decoded once, after all chunks are read, so a multi-byte UTF-8 character split
            // between two 4096-byte reads still decodes whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
