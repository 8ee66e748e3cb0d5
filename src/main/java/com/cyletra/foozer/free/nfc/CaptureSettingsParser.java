/*
 * Turns colon-separated NFC text into CaptureSettings, returning null instead of throwing when the
 * names do not match or a required extra is missing.
 */
package com.cyletra.foozer.free.nfc;

import com.google.common.collect.Lists;
import com.cyletra.util.Percentages;

import java.util.Arrays;

public class CaptureSettingsParser {
    public static CaptureSettings parse(String nfcData) {
        if (Percentages.isNotBlank(nfcData)) {
            // Expects "DESTINATION:MEDIATYPE[:extra...]"; text without a media type yields null below.
            String[] parts = nfcData.split(":");
            // valueOf is case-sensitive, so names must match the enum constants exactly; split
            // also drops trailing empty strings, so "SHOOT_ON_ALBUM:PHOTO:" yields only two parts.
            String destination = parts[0];
            String mediaType = parts.length > 1 ? parts[1] : "";

            try {
                CaptureSettings.ShootDestination dest =
                        CaptureSettings.ShootDestination.valueOf(destination);
                CaptureSettings.MediaType mt = CaptureSettings.MediaType.valueOf(mediaType);

                CaptureSettings captureSettings = new CaptureSettings(dest, mt);
                // Parts after the second become extras: "SHOOT_ON_ALBUM:VIDEO:Trips" gives
                // destination SHOOT_ON_ALBUM, type VIDEO and extras [Trips].
                if (parts.length > 2) {
                    captureSettings.setExtras(Lists.newArrayList(Arrays.copyOfRange(parts, 2, parts.length)));
                }

                switch (dest) {
                    case SHOOT_ON_LAST_ALBUM:
                        break;
                    case SHOOT_ON_ALBUM:
                        // SHOOT_ON_ALBUM needs at least one extra; checkArgument throws
                        // IllegalArgumentException, which the catch below turns into null.
                        com.google.common.base.Preconditions.checkArgument(captureSettings.getExtras() != null
                                && captureSettings.getExtras().size() > 0);
                        break;
                }

                return captureSettings;
            }
            catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }
}
