/*
 * Second step of setting a keypad password: the value from the "new_password" extra must be typed
 * again on a ten-key pad that takes up to four digits. Each key press appends a digit and
 * schedules verifyPassword 80 ms later. A match saves the password in "MY_PREFS", restarts
 * MainService, marks it enabled in the main preference file and opens MainActivity. Four digits
 * that don't match vibrate the phone, shake the dots and clear the input 220 ms later. Key
 * backgrounds come from the colon-separated "list_image_btns" setting, and the screen closes when
 * a call rings or is answered.
 */
package com.dradador.keypad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.os8.keypad.R;
import com.dradador.photokeypad.main.MainActivity;
import com.dradador.photokeypad.main.MainService;

import java.io.File;

public class ActivityConfirmKeypad extends Activity {
	private SharedPreferences prefs;
	public static String PREFS_NAME = "MY_PREFS";
	/**
	 * This second preference file is used only by enableMainService, for the "service_enabled"
	 * flag.
	 */
	public static String MAIN_PREFS_NAME = "hpv.photokeypad.preferences";
	private RelativeLayout oneButton;
	private RelativeLayout twoButton;
	private RelativeLayout threeButton;
	private RelativeLayout fourButton;
	private RelativeLayout fiveButton;
	private RelativeLayout sixButton;
	private RelativeLayout sevenButton;
	private RelativeLayout eightButton;
	private RelativeLayout nineButton;
	private RelativeLayout zeroButton;
	private TextView backButton;
	private TextView cancelButton;
	/**
	 * Holds the digits typed so far; digitCount is kept equal to its length by appendDigit, the
	 * back key and both clear paths.
	 */
	protected StringBuilder input;
	private int digitCount;
	/**
	 * Serves both as the input cap in appendDigit and as the length at which a mismatch is
	 * reported; updateDots draws only four dots.
	 */
	private int maxDigits = 4;
	ImageView dot1;
	ImageView dot2;
	ImageView dot3;
	ImageView dot4;
	TextView backLabel;
	String newPassword;
	int mode = Activity.MODE_PRIVATE;
	boolean done = false;
	private int clearDelay = 60;
	private int errorDelay = 30;
	private int[] dotColors = new int[]{Color.BLUE, Color.RED, Color.GREEN, Color.CYAN};
	/**
	 * "None" means the key keeps its built-in drawable; btn1Image to btn0Image are replaced from
	 * the saved setting in onCreate.
	 */
	String btn1Image = "None";
	String btn2Image = "None";
	String btn3Image = "None";
	String btn4Image = "None";
	String btn5Image = "None";
	String btn6Image = "None";
	String btn7Image = "None";
	String btn8Image = "None";
	String btn9Image = "None";
	String btn0Image = "None";
	String spareImage1 = "None";
	String spareImage2 = "None";
	String spareImage3 = "None";
	String spareImage4 = "None";
	String spareImage5 = "None";
	String spareImage6 = "None";
	String spareImage7 = "None";
	String spareImage8 = "None";
	String spareImage9 = "None";
	String spareImage10 = "None";
	String imageConfig;
	CallStateListener callStateListener;
	/**
	 * A single shared Handler lets scheduleVerify remove a verify check that is still pending.
	 */
	private Handler verifyHandler = new Handler();
	
	/**
	 * Posted after a failed attempt; it resets the text, the dots and the count together so they
	 * stay in step.
	 */
	private Runnable clearInput = new Runnable()
	{
		public void run()
		{
			input.setLength(0);
			updateDots(0);
			digitCount = 0;
		}
	};
	
	private Runnable verifyTask = new Runnable()
	{
		public void run(){
			verifyPassword();
		}
	};
	
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("hanv9488", "confirm keypad activity");
		setContentView(R.layout.activity_confirm_keypad);
		Intent i = getIntent();
		// This is null when the extra is absent; equals then never matches, and only the
		// four-digit failure path can run.
		newPassword = i.getStringExtra("new_password");
		Log.d("new_password", "vao day");
		
		this.input = new StringBuilder();
		
		oneButton = (RelativeLayout)this.findViewById(R.id.one_btn);
		// Every digit key does the same two steps, and scheduleVerify runs even when appendDigit
		// dropped the digit at the cap.
		oneButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				appendDigit("1");
				scheduleVerify();
			}
			
		});
	
		twoButton = (RelativeLayout)this.findViewById(R.id.two_btn);
		twoButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				appendDigit("2");
				scheduleVerify();
			}
			
		});
		
		threeButton = (RelativeLayout)this.findViewById(R.id.three_btn);
		threeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				appendDigit("3");
				scheduleVerify();
			}
			
		});
		
		fourButton = (RelativeLayout)this.findViewById(R.id.four_btn);
		fourButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				appendDigit("4");
				scheduleVerify();
			}
			
		});
		
		fiveButton = (RelativeLayout)this.findViewById(R.id.five_btn);
		fiveButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				appendDigit("5");
				scheduleVerify();
			}
			
		});
		
		sixButton = (RelativeLayout)this.findViewById(R.id.six_btn);
		sixButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				appendDigit("6");
				scheduleVerify();
			}
			
		});
		
		sevenButton = (RelativeLayout)this.findViewById(R.id.seven_btn);
		sevenButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				appendDigit("7");
				scheduleVerify();
			}
			
		});
		
		eightButton = (RelativeLayout)this.findViewById(R.id.eight_btn);
		eightButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				appendDigit("8");
				scheduleVerify();
			}
			
		});
		
		nineButton = (RelativeLayout)this.findViewById(R.id.nine_btn);
		nineButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				appendDigit("9");
				scheduleVerify();
			}
			
		});
		
		zeroButton = (RelativeLayout)this.findViewById(R.id.zero_btn);
		zeroButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				appendDigit("0");
				scheduleVerify();
			}
			
		});
		
		backButton = (TextView) this.findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Removes the last digit and keeps digitCount and the dots in step; on empty input
				// it does nothing.
				if(input.length() > 0)
				{
					digitCount--;
					input.deleteCharAt(input.length() - 1);
					updateDots(digitCount);
				}
			}
			
		});
		
		cancelButton = (TextView)this.findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		
		// A long press on the back key empties everything. Returning false leaves the press
		// unconsumed, so the click listener may also run afterwards, and it then finds the input
		// empty.
		backButton.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				digitCount = 0;
				input = new StringBuilder();
				updateDots(digitCount);
				return false;
			}
			
		});
		
		prefs  = getSharedPreferences(PREFS_NAME, mode);
		// With no saved value, the default "" splits into one part, so every key keeps "None".
		imageConfig = prefs.getString("list_image_btns", "");
		
		/*
		 * each button image path is separated by a colon
		 * if the image file doesn't exist, the default drawable of each button is used instead
		 */
		String[] arr = imageConfig.split(":");
		// At least ten parts are needed, in key order 1 to 9 then 0, and any extra parts are
		// ignored. split drops trailing empty parts, so a setting that ends with a colon and an
		// empty tenth path yields nine parts, and every key keeps its default.
		if(arr.length > 9)
		{		
			btn1Image = arr[0];
			btn2Image = arr[1];
			btn3Image = arr[2];
			btn4Image = arr[3];
			btn5Image = arr[4];
			btn6Image = arr[5];
			btn7Image = arr[6];
			btn8Image = arr[7];
			btn9Image = arr[8];
			btn0Image = arr[9];
		}
		// Each key below follows the same rule. "None", or a path that is not an existing file,
		// gives the key its built-in drawable; otherwise the image is loaded from that file.
		if(btn1Image.equals("None") || btn1Image == null)
		{
			oneButton.setBackgroundResource(R.drawable.btn1_bg);
		}
		else
		{
			File file = new File(btn1Image);
			if(file.exists())
			{
				// If the file can't be decoded, createFromPath returns null and the key is left
				// with no background.
				Drawable img1 = Drawable.createFromPath(btn1Image);
				oneButton.setBackgroundDrawable(img1);
			}
			else
			{
				oneButton.setBackgroundResource(R.drawable.btn1_bg);
			}
		}
		
		if(btn2Image.equals("None") || btn2Image == null)
		{
			twoButton.setBackgroundResource(R.drawable.btn2_bg);
		}
		else
		{
			File file = new File(btn2Image);
			if(file.exists())
			{
				Drawable img2 = Drawable.createFromPath(btn2Image);
				twoButton.setBackgroundDrawable(img2);
			}
			else
			{
				twoButton.setBackgroundResource(R.drawable.btn2_bg);
			}
		}
		
		if(btn3Image.equals("None") || btn3Image == null)
		{
			threeButton.setBackgroundResource(R.drawable.btn3_bg);
		}
		else
		{
			File file = new File(btn3Image);
			if(file.exists())
			{
				Drawable img3 = Drawable.createFromPath(btn3Image);
				threeButton.setBackgroundDrawable(img3);
			}
			else
			{
				threeButton.setBackgroundResource(R.drawable.btn3_bg);
			}
		}
		
		if(btn4Image.equals("None") || btn4Image == null)
		{
			fourButton.setBackgroundResource(R.drawable.btn4_bg);
		}
		else
		{
			File file = new File(btn4Image);
			if(file.exists())
			{
				Drawable img4 = Drawable.createFromPath(btn4Image);
				fourButton.setBackgroundDrawable(img4);
			}
			else
			{
				fourButton.setBackgroundResource(R.drawable.btn4_bg);
			}
		}
		
		if(btn5Image.equals("None") || btn5Image == null)
		{
			fiveButton.setBackgroundResource(R.drawable.btn5_bg);
		}
		else
		{
			File file = new File(btn5Image);
			if(file.exists())
			{
				Drawable img5 = Drawable.createFromPath(btn5Image);
				fiveButton.setBackgroundDrawable(img5);
			}
			else
			{
				fiveButton.setBackgroundResource(R.drawable.btn5_bg);
			}
		}
		
		if(btn6Image.equals("None") || btn6Image == null)
		{
			sixButton.setBackgroundResource(R.drawable.btn6_bg);
		}
		else
		{
			File file = new File(btn6Image);
			if(file.exists())
			{
				Drawable img6 = Drawable.createFromPath(btn6Image);
				sixButton.setBackgroundDrawable(img6);
			}
			else
			{
				sixButton.setBackgroundResource(R.drawable.btn6_bg);
			}
		}
		
		// Same rule as the other keys, with a debug log marking which branch ran.
		if(btn7Image.equals("None") || btn7Image == null)
		{
			Log.d("img_btn7", "4");
			sevenButton.setBackgroundResource(R.drawable.btn7_bg);
		}
		else
		{
			Log.d("img_btn7", "1");
			File file = new File(btn7Image);
			if(file.exists())
			{
				Log.d("img_btn7", "2");
				Drawable img7 = Drawable.createFromPath(btn7Image);
				sevenButton.setBackgroundDrawable(img7);
			}
			else
			{
				Log.d("img_btn7", "3");
				sevenButton.setBackgroundResource(R.drawable.btn7_bg);
			}
		}
		
		if(btn8Image.equals("None") || btn8Image == null)
		{
			eightButton.setBackgroundResource(R.drawable.btn8_bg);
		}
		else
		{
			File file = new File(btn8Image);
			if(file.exists())
			{
				Drawable img8 = Drawable.createFromPath(btn8Image);
				eightButton.setBackgroundDrawable(img8);
			}
			else
			{
				eightButton.setBackgroundResource(R.drawable.btn8_bg);
			}
		}
		
		if(btn9Image.equals("None") || btn9Image == null)
		{
			nineButton.setBackgroundResource(R.drawable.btn9_bg);
		}
		else
		{
			File file = new File(btn9Image);
			if(file.exists())
			{
				Drawable img9 = Drawable.createFromPath(btn9Image);
				nineButton.setBackgroundDrawable(img9);
			}
			else
			{
				nineButton.setBackgroundResource(R.drawable.btn9_bg);
			}
		}
		
		if(btn0Image.equals("None") || btn0Image == null)
		{
			zeroButton.setBackgroundResource(R.drawable.btn0_bg);
		}
		else
		{
			File file = new File(btn0Image);
			if(file.exists())
			{
				Drawable img0 = Drawable.createFromPath(btn0Image);
				zeroButton.setBackgroundDrawable(img0);
			}
			else
			{
				zeroButton.setBackgroundResource(R.drawable.btn0_bg);
			}
		}
		
		// The key listeners call updateDots, which uses these views. Clicks are dispatched on the
		// main thread only after onCreate returns, so these views are set in time.
		this.dot1 = (ImageView)findViewById(R.id.imgpass1);
		this.dot2 = (ImageView)findViewById(R.id.imgpass2);
		this.dot3 = (ImageView)findViewById(R.id.imgpass3);
		this.dot4 = (ImageView)findViewById(R.id.imgpass4);
		// This is the same view as backButton; updateDots shows it and hides cancelButton while
		// any digit is entered.
		this.backLabel = (TextView)findViewById(R.id.back_btn);
		
		callStateListener = new CallStateListener();
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
	    // The listener is registered here and removed with LISTEN_NONE in onDestroy.
	    tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    // Returning false from both menu callbacks keeps the options menu from showing.
	    return false;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    return false;
	}
	
	public void scheduleVerify()
	{
		// The 80 ms delay lets the dot for the last digit draw before checking; a key press
		// replaces a check that has not run yet.
		verifyHandler.removeCallbacks(verifyTask);
		verifyHandler.postDelayed(verifyTask, 80);
	}
	
	
/**
 * Compares the whole input with newPassword after every key press, not only at four digits. With
 * newPassword "1234", typing 1, 2, 3 matches neither branch and nothing happens; the fourth key,
 * 4, matches and saves. Typing 1, 2, 3, 5 reaches four digits and fails. A newPassword shorter
 * than four digits can match early, and one longer than four can never match.
 */
public void verifyPassword() {

	/*
	 * If the current input matches the new password,
	 * save it to Shared preference and restart the main service.
	 */

	// Vibrate phone
	Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

	if (this.input.toString().equals(this.newPassword)) {

		// save to Shared preference
		prefs  = getSharedPreferences(PREFS_NAME, mode);
		SharedPreferences.Editor e = prefs.edit();
		e.putString("password", this.newPassword);
		// The password is committed before enableMainService restarts the service.
		e.commit();
		enableMainService();
		Toast.makeText(ActivityConfirmKeypad.this,
				"Password: " + this.newPassword,
				Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(ActivityConfirmKeypad.this,
				MainActivity.class);
		// Closes the activities above an existing MainActivity in the task and passes the
		// "created_pwd" extra for MainActivity to read.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("created_pwd", "created_pwd");
		startActivity(intent);
		ActivityConfirmKeypad.this.finish();
		
		
	} else if (this.input.length() == this.maxDigits) {

		v.vibrate(200);

		Handler handler = new Handler();
		// Set animation
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		findViewById(R.id.lout_dot).startAnimation(shake);

		// Until clearInput runs 220 ms later, digitCount stays at 4, so appendDigit drops any
		// further digits.
		handler.postDelayed(clearInput, 220);

		Toast.makeText(ActivityConfirmKeypad.this,
				getString(R.string.error_password), Toast.LENGTH_SHORT).show();
		
	}
}

/**
 * Stops MainService and starts it again, so a running instance is destroyed and a new one is
 * created. It then sets "service_enabled" to true in the main preference file, and the shared
 * prefs field now points at that file.
 */
private void enableMainService()
{
	
	// Stop Running Main service
	Intent intent = new Intent(this, MainService.class);
	stopService(intent);
	this.startService(intent);
	prefs  = this.getSharedPreferences(MAIN_PREFS_NAME, mode);
	SharedPreferences.Editor e = prefs.edit();
	e.putBoolean("service_enabled", true);
	e.commit();
	
}
	
	/**
	 * Counts first and undoes the count when over the cap. With four digits entered, a fifth press
	 * makes digitCount 5, which exceeds maxDigits, so it returns to 4 and the digit is dropped.
	 */
	public void appendDigit(String digit)
	{
		this.digitCount++;
		if(digitCount <= maxDigits)
		{
			// The dots are redrawn before the digit is appended, using the new count.
			this.updateDots(digitCount);
			
			this.input.append(digit);
		}
		else
		{
			this.digitCount--;
		}
	}
	
	/**
	 * Counts 1 to 4 fill that many dots and swap the cancel label for the back label. Any other
	 * value, including 0, empties all four dots and shows cancel again.
	 */
	public void updateDots(Integer count)
	{
		if (count == 1) {
			this.dot1.setImageResource(R.drawable.feelpass);
			this.dot2.setImageResource(R.drawable.openpass);
			this.dot3.setImageResource(R.drawable.openpass);
			this.dot4.setImageResource(R.drawable.openpass);
			backLabel.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
		} else if (count == 2) {
			this.dot1.setImageResource(R.drawable.feelpass);
			this.dot2.setImageResource(R.drawable.feelpass);
			this.dot3.setImageResource(R.drawable.openpass);
			this.dot4.setImageResource(R.drawable.openpass);
			backLabel.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
		} else if (count == 3) {
			this.dot1.setImageResource(R.drawable.feelpass);
			this.dot2.setImageResource(R.drawable.feelpass);
			this.dot3.setImageResource(R.drawable.feelpass);
			this.dot4.setImageResource(R.drawable.openpass);
			backLabel.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
		} else if (count == 4) {
			this.dot1.setImageResource(R.drawable.feelpass);
			this.dot2.setImageResource(R.drawable.feelpass);
			this.dot3.setImageResource(R.drawable.feelpass);
			this.dot4.setImageResource(R.drawable.feelpass);
			backLabel.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
		} else {
			this.dot1.setImageResource(R.drawable.openpass);
			this.dot2.setImageResource(R.drawable.openpass);
			this.dot3.setImageResource(R.drawable.openpass);
			this.dot4.setImageResource(R.drawable.openpass);
			backLabel.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
    }
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onDestroy()
	{
		// Stops call-state callbacks; otherwise the telephony service keeps the listener, which
		// holds this activity as its outer instance.
		super.onDestroy();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
	
	@Override
	protected void onUserLeaveHint()
	{
		super.onUserLeaveHint();
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}
	
	/**
	 * An inner class, so it can finish this activity: a ringing or answered call closes the
	 * screen, while idle and other states are ignored.
	 */
	class CallStateListener extends PhoneStateListener {
		  @Override
		  public void onCallStateChanged(int state,String incomingNumber){
		   super.onCallStateChanged(state, incomingNumber);
		   
		   switch(state) 
		   {
		   case TelephonyManager.CALL_STATE_IDLE:
			   
		          break;
		      case TelephonyManager.CALL_STATE_OFFHOOK:
		    	  ActivityConfirmKeypad.this.finish(); // finish current activity
		          break;
		      case TelephonyManager.CALL_STATE_RINGING:
		    	  ActivityConfirmKeypad.this.finish(); // finish current activity
		    	  break;
		      default:
		          break;
		   }
		  }
		}
}
