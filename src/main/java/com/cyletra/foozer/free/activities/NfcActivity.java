/*
 * Reads NFC tags that arrive with the launch intent and passes each text they contain to the
 * subclass. Intents with the NDEF action and a text/plain type start a TagReadTask, as do intents
 * with the tech action whose tag lists Ndef. The task's result list is walked, and each string
 * goes through CaptureSettingsParser to onNfcMessage. handleNfcIntent is protected, so subclasses
 * can feed it later intents too.
 */
package com.cyletra.foozer.free.activities;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.util.Log;

import com.cyletra.foozer.free.nfc.CaptureSettings;
import com.cyletra.foozer.free.nfc.CaptureSettingsParser;
import com.cyletra.foozer.free.nfc.TagReadTask;

import java.util.List;

public abstract class NfcActivity extends ProgressActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleNfcIntent(getIntent());
    }

    protected void handleNfcIntent(Intent intent) {
        // Any other action, such as a plain launch, is ignored.
        String action = intent.getAction();
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            String type = intent.getType();
            if ("text/plain".equals(type)) {
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                new TagReadTask() {
                    @Override
                    protected void onPostExecute(List<String> result) {
                        dispatchTexts(result);
                    }

                    protected void dispatchTexts(List<String> texts) {
                        for (String text : texts) {
                            dispatchNfcRecord(text);
                        }
                    }
                }.execute(tag);
            } else {
                // NDEF intents with any other type are only logged.
                Log.d("foozer", "Wrong mime type: " + type);
            }
        } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String[] techList = tag.getTechList();
            String searchedTech = Ndef.class.getName();

            // The break starts at most one read per intent, even if Ndef appears more than once in
            // the list.
            for (String tech : techList) {
                if (searchedTech.equals(tech)) {
                    new TagReadTask() {
                        @Override
                        protected void onPostExecute(List<String> result) {
                            dispatchTexts(result);
                        }

                        protected void dispatchTexts(List<String> texts) {
                            for (String text : texts) {
                                dispatchNfcRecord(text);
                            }
                        }
                    }.execute(tag);
                    break;
                }
            }
        }
    }

    private void dispatchNfcRecord(String text) {
        CaptureSettings captureSettings = CaptureSettingsParser.parse(text);
        // A null from parse skips the text without calling onNfcMessage.
        if (captureSettings != null) {
            onNfcMessage(captureSettings);
        }
        Log.d("foozer", "NFC messages ignored: " + text);
    }

    /**
     * Called once per text that parses into CaptureSettings, from the task's onPostExecute.
     */
    public abstract void onNfcMessage(CaptureSettings settings);
}
