/*
 * Stand-in for the switch button widget library (no registry serves it): a checkable switch
 * that hands on to the framework's own switch.
 */
package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
