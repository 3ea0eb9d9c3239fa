/*
 * Persists favorite PDFs in two separate SharedPreferences stores, each holding a Gson JSON array.
 * The "my_prefs" store keeps full PDFFile objects under "favorite_items" and is rewritten
 * wholesale from the favorite-flagged entries of a list. The PREF_NAME store keeps file names
 * under KEY_FAVORITES: saveFavorites appends to it, getFavorites reads it, and
 * updateSharedPrefData removes one name from it. Every write uses apply(), so the change reaches
 * memory at once and disk asynchronously.
 */
package com.dalsafen.systweakpdfeditor.home.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalsafen.systweakpdfeditor.home.model.PDFFile;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

public class PreferenceUtils {

    private static final String PREF_NAME = "FavoritesPref";
    private static final String KEY_FAVORITES = "favorite_list";

    /**
     * Replaces the whole stored list, so items whose favorite flag was cleared drop out; an input
     * with no favorites stores "[]" rather than removing the key.
     */
    public static void saveFavoriteItems(Context context, ArrayList<PDFFile> itemList) {
        ArrayList<PDFFile> favoriteItems = new ArrayList<>();

        // Filter only favorite items
        for (PDFFile item : itemList) {
            if (item.isFavorite()) {
                favoriteItems.add(item);
            }
        }

        // Save to SharedPreferences
        SharedPreferences prefs = context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(favoriteItems);
        editor.putString("favorite_items", json);

        editor.apply();
    }

    public static ArrayList<PDFFile> getFavoriteItems(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        // Null only when nothing was ever saved under this key, in which case an empty list is
        // returned.
        String json = prefs.getString("favorite_items", null);

        if (json != null) {
            Type type = new TypeToken<ArrayList<PDFFile>>() {}.getType();
            return new Gson().fromJson(json, type);
        }

        return new ArrayList<>();
    }

    public static void saveFavorites(Context context, ArrayList<String> fileNames) {
        SharedPreferences prefs = null;
        try {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

            Gson gson = new Gson();
            // The current list is read first because the new names are appended to it, not
            // substituted for it.
            String json = prefs.getString(KEY_FAVORITES, null);
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            ArrayList<String> existingFavorites;
            if (json != null) {
                existingFavorites = gson.fromJson(json, type);
            } else {
                existingFavorites = new ArrayList<>();
            }

            for (int i = 0; i < existingFavorites.size(); i++) {
                Log.e("pre_utill_data",existingFavorites.get(i));
            }

            // Duplicates are kept: adding "a.pdf" to a stored ["a.pdf"] yields ["a.pdf","a.pdf"].
            for (int i = 0; i < fileNames.size(); i++) {
                existingFavorites.add(fileNames.get(i));
            }

            String updatedJson = gson.toJson(existingFavorites);
            prefs.edit().putString(KEY_FAVORITES, updatedJson).apply();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Log.e("pre_utill_error", Objects.requireNonNull(e.getMessage()));
        }
    }

    public static ArrayList<String> getFavorites(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_FAVORITES, null);
        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            return gson.fromJson(json, type);
        }
        return new ArrayList<>();
    }

    public static void updateSharedPrefData(Context context, String fileName) {
        SharedPreferences sharedPref =  context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new Gson();
        String json = sharedPref.getString(KEY_FAVORITES, null);
        // Gson returns null for a null string, hence the check below.
        ArrayList<String> favorites = gson.fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
        if (favorites == null) {
            favorites = new ArrayList<>();
        }
        // Removes only the first matching name, so ["a.pdf","a.pdf"] keeps one copy; an absent
        // name leaves the list unchanged but it is still rewritten.
        favorites.remove(fileName);
        editor.putString(KEY_FAVORITES, gson.toJson(favorites));
        editor.apply();
    }
}
