/*
 * Wraps one private SharedPreferences file that holds two persisted values: an integer data
 * version and a flag recording that the promotional dialog's download button was tapped. Each
 * getter falls back to a default when its key is absent. Each setter writes through apply(), so
 * the change is committed asynchronously.
 */
package com.alnelix.yourmeme;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    final String prefsName = "alnelix.yourmeme";
    final String dataVersionKey = "dataVersion";
    final String appOpenCountKey = "appOpenCount";
    private String findPhoneAdsKey = "find_phone_ads";
    private SharedPreferences preferences;
    private Context context;

    AppPreferences(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    int getDataVersion() {
        // Returns 0 until setDataVersion has stored a value.
        return preferences.getInt(dataVersionKey, 0);
    }

    void setDataVersion(int version) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(dataVersionKey, version);
        editor.apply();
    }

    boolean hasFindPhoneAdsShown() {
        return preferences.getBoolean(findPhoneAdsKey, false);
    }

    void setFindPhoneAdsShown() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(findPhoneAdsKey, true);
        editor.apply();
    }
}
