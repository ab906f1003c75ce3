/*
 * Persists the recorded locations as one JSON string in the private LocDB preferences file.
 * Initialize loads the whole list into memory, or starts empty when clear is true. Callers read or
 * append to that list, and SaveSettings rewrites the full string from it. Two instances loaded at
 * the same time do not see each other's additions, and the last one to save decides what is
 * stored.
 */
package com.apps.rct.db;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored locations, oldest first, kept as a JSON array in SharedPreferences.
 */
public class LocDB {

    private Context mContext = null;
    private List<LocData> mLocationList = new ArrayList<LocData>();

    public void Initialize(Context context, boolean clear) {
        mContext = context;
        // A fresh list on every call, so reinitializing drops unsaved additions, and lists handed
        // out earlier by getAllData are no longer the stored one.
        mLocationList = new ArrayList<LocData>();

        // With clear set, the stored string is not read, and the next SaveSettings overwrites it
        // with an empty array.
        if (clear) {
            return;
        }

        // When the key is absent, "[]" is parsed and the list stays empty. A missing or malformed
        // field stops loading at that entry: earlier entries stay in the list and later ones are
        // lost.
        try {
            JSONArray array = new JSONArray(mContext.getSharedPreferences("LocDB", Context.MODE_PRIVATE).getString("Locations", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                LocData locData = new LocData();
                locData.latitude = (float) item.getDouble("latitude");
                locData.longitude = (float) item.getDouble("longitude");
                locData.accuracy = (float) item.getDouble("accuracy");
                locData.speedAccuracy = (float) item.getDouble("speedAccuracy");
                locData.speed = item.getInt("speed");
                // A null address or hereSinceTime is left out of the JSON on save, since org.json
                // drops a key put with null, so optString falls back to null here.
                locData.address = item.optString("address", null);
                locData.hereSinceTime = item.optString("hereSinceTime", null);
                locData.timeInMS = item.getLong("timeInMS");
                locData.fromTimeInMs = item.getLong("fromTimeInMs");
                locData.locationType = item.getInt("locationType");
                locData.isSameAsPreviousLocation = item.getBoolean("isSameAsPreviousLocation");
                mLocationList.add(locData);
            }
        } catch (JSONException e) {
        }
    }

    // The list itself, not a copy: changes to its entries are stored by SaveSettings.
    public List<LocData> getAllData() {
        return mLocationList;
    }

    public void addData(LocData locData) {
        mLocationList.add(locData);
    }

    public void SaveSettings() {
        JSONArray array = new JSONArray();
        // A JSONException ends the loop, and the entries already put are still written below.
        try {
            for (LocData locData : mLocationList) {
                array.put(new JSONObject()
                        .put("latitude", locData.latitude)
                        .put("longitude", locData.longitude)
                        .put("accuracy", locData.accuracy)
                        .put("speedAccuracy", locData.speedAccuracy)
                        .put("speed", locData.speed)
                        .put("address", locData.address)
                        .put("hereSinceTime", locData.hereSinceTime)
                        .put("timeInMS", locData.timeInMS)
                        .put("fromTimeInMs", locData.fromTimeInMs)
                        .put("locationType", locData.locationType)
                        .put("isSameAsPreviousLocation", locData.isSameAsPreviousLocation));
            }
        } catch (JSONException e) {
        }
        mContext.getSharedPreferences("LocDB", Context.MODE_PRIVATE).edit().putString("Locations", array.toString()).apply();
    }
}
