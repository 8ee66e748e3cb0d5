/*
 * Derives a store index and name from the build number in the version name, and builds a share
 * text with the matching store URL for the non-pro app. Both values are cached in static fields
 * and loaded together by loadStoreInfo on first use. An index of -1 marks it as not loaded, and a
 * blank name also triggers a reload.
 */
package com.cyletra.foozer.free.store;

import com.cyletra.util.Percentages;
import com.cyletra.foozer.R;
import com.cyletra.foozer.free.FoozerApp;

public class StoreInfo {

    private static String storeName;
    private static int storeIndex = -1;

    public static String getStoreName() {
        if(!Percentages.isNotBlank(storeName)) {
            loadStoreInfo();
        }
        return storeName;
    }

    public static int getStoreIndex() {
        if(storeIndex==-1) {
            loadStoreInfo();
        }
        return storeIndex;
    }

    public static String getShareText() {
        if(!FoozerApp.getInstance().isPro()) {
            String[] storeUrls = FoozerApp.getInstance().getResources().getStringArray(R.array.storeUrl);
            int storeIndex = getStoreIndex();
            // The storeUrl array needs an entry for each index that loadStoreInfo can give, 0 to
            // 4.
            String url = storeUrls[storeIndex];

            // The share text and the URL are joined with a carriage return.
            return FoozerApp.getInstance().getResources().getString(R.string.intent_photo_share_text) + "\r" + url;
        }

        // The pro app gets an empty share text.
        return "";
    }

    private static void loadStoreInfo() {
        // The fourth part of the version name is the build number; its range selects the store index (0 by default).
        String[] version = FoozerApp.getVersionName().split("\\.");

        if(version.length>=4) {
            try {
                // Example: "1.2.3.3050" gives build 3050 and index 2, while "1.2.3.6000" and
                // "1.2.3.abc" give 0, as does a name with fewer than four parts.
                int buildNumber = Integer.valueOf(version[3]);

                storeIndex = 0;
                if(buildNumber>=2000 && buildNumber<=2999) {
                    storeIndex = 1;
                }
                if(buildNumber>=3000 && buildNumber<=3999) {
                    storeIndex = 2;
                }
                if(buildNumber>=4000 && buildNumber<=4999) {
                    storeIndex = 3;
                }
                if(buildNumber>=5000 && buildNumber<=5999) {
                    storeIndex = 4;
                }
            } catch (NumberFormatException nfe) {
                storeIndex = 0;
            }
        } else {
            storeIndex = 0;
        }

        String[] storeNames = FoozerApp.getInstance().getResources().getStringArray(R.array.storeNames);
        // storeNames, like storeUrl, must hold at least five entries so that indexes up to 4
        // resolve.
        storeName = storeNames[storeIndex];
    }
}
