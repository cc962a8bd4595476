/*
 * Shows the permission popup with its toggle already switched on, slides the icon 32 pixels to the
 * right over 1.5 seconds, and closes the activity when that slide ends. FillAfter keeps the icon
 * at its shifted spot until finish runs.
 */
package com.dradador.photokeypad.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.dradador.os8.keypad.R;
import com.kyleduo.switchbutton.SwitchButton;

public class PopupNotificationPermissionActivity extends Activity {
    private ImageView iconView;
    private SwitchButton toggleSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_notification_permission);
        iconView = (ImageView) findViewById(R.id.iconPopup);
        toggleSwitch = (SwitchButton) findViewById(R.id.togglePermission);
        // The deltas are in pixels: x goes from offset 0 to 32, with no vertical movement.
        Animation buttonAppearAnimation = new TranslateAnimation(0, 32, 0, 0);
        buttonAppearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Finishing here ties the popup's lifetime to the single 1500 ms run of the
                // animation.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        buttonAppearAnimation.setDuration(1500);
        buttonAppearAnimation.setFillAfter(true);
        toggleSwitch.setChecked(true);
        iconView.startAnimation(buttonAppearAnimation);

    }

}
