/*
 * Shows one editable preference for key_slide_text from the default preferences and copies its
 * value into the entry's title, on open and through textChangeListener whenever the value changes.
 * When opened with an img_direction_after_crop path and a number_btn_crop key from 0 to 9, it also
 * writes that path into the colon-separated list_image_btns entry in MY_PREFS.
 */
package com.dradador.photokeypad.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dradador.os8.keypad.R;

public class SetTextActivity extends PreferenceActivity{
    EditTextPreference keyTextPreference;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_set_text);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String slideText = prefs.getString("key_slide_text","");
        keyTextPreference = (EditTextPreference)findPreference("key_slide_text");
        keyTextPreference.setText(slideText);
        keyTextPreference.setTitle(slideText);
        prefs.registerOnSharedPreferenceChangeListener(textChangeListener);
        // A photo key from CropImageUI takes its key's place in the keypads' list: keys 1-9, then 0.
        String keyImage = getIntent().getStringExtra("img_direction_after_crop");
        // 9999 as the default keeps a missing key number out of the 0 to 9 range, so nothing is
        // stored.
        int keyNumber = getIntent().getIntExtra("number_btn_crop", 9999);
        if (keyImage != null && keyNumber >= 0 && keyNumber <= 9) {
            SharedPreferences myPrefs = getSharedPreferences("MY_PREFS", MODE_PRIVATE);
            String[] images = myPrefs.getString("list_image_btns", "").split(":");
            // Fewer than ten entries, including the single empty item that splitting an unset
            // value gives, resets the list to ten None slots.
            if (images.length < 10) {
                images = "None:None:None:None:None:None:None:None:None:None".split(":");
            }
            // Key 1 maps to index 0, key 9 to 8 and key 0 to 9; for key 3, (3 + 9) % 10 = 2.
            images[(keyNumber + 9) % 10] = keyImage;
            myPrefs.edit().putString("list_image_btns", TextUtils.join(":", images)).commit();
        }
    }

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly.
     */
    SharedPreferences.OnSharedPreferenceChangeListener textChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if(key.equals("key_slide_text")) {
                keyTextPreference.setText(prefs.getString("key_slide_text", ""));
                keyTextPreference.setTitle(prefs.getString("key_slide_text", ""));
            }
        }
    };
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
