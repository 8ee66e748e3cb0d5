/*
 * Reads a tag's NDEF message on a background thread and returns the decoded texts of its
 * well-known Text records, in record order. It returns null when the tag does not support NDEF,
 * and an empty list when the tag holds no message or no text records.
 */
package com.cyletra.foozer.free.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.util.Log;

import com.google.common.collect.Lists;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

public class TagReadTask extends AsyncTask<Tag, Void, List<String>> {

    @Override
    protected List<String> doInBackground(Tag... params) {
        return readTexts(params);
    }

    /**
     * Only tags[0] is read, so at least one tag must be passed.
     */
    protected List<String> readTexts(Tag... tags) {
        List<String> texts = null;
        Ndef ndef = Ndef.get(tags[0]);
        if (ndef == null) return null;

        // Returns the message cached at discovery, so the tag need not be connected here; a blank
        // tag has none and gives no texts.
        NdefMessage message = ndef.getCachedNdefMessage();

        NdefRecord[] records = message == null ? new NdefRecord[0] : message.getRecords();
        texts = Lists.newArrayList();
        for (NdefRecord record : records) {
            if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN &&
                    Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
                try {
                    texts.add(decodePayload(record));
                }
                catch (UnsupportedEncodingException e) {
                    // A record with an unsupported encoding is logged and skipped, and the
                    // remaining records are still decoded.
                    Log.e("foozer", "Unsupported Encoding", e);
                }
            }
        }
        return texts;
    }

    private String decodePayload(NdefRecord record) throws UnsupportedEncodingException {

        byte[] payload = record.getPayload();

        // Status byte: bit 7 selects the encoding, bits 0-5 hold the language code length
        String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";

        int languageCodeLength = payload[0] & 0077;

        // The text starts after the status byte and the language code: status 0x02 means UTF-8
        // with a two-byte code, so the text begins at offset 3 and runs for payload.length - 3
        // bytes.
        return new String(payload, languageCodeLength + 1,
                payload.length - languageCodeLength - 1, textEncoding);

    }
}
