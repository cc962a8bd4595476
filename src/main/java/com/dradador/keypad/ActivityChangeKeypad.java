/*
 * Changes the keypad password stored under "password" in the "MY_PREFS" file. When OK is pressed,
 * the old-password field must equal the stored value, and the new and confirm fields must be equal
 * and non-empty. If so, the new value is committed and the screen closes. A wrong old password
 * only shows a retry toast, while any other failure also clears all three fields.
 */
package com.dradador.keypad;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dradador.os8.keypad.R;

public class ActivityChangeKeypad extends Activity {
	EditText oldPasswordField;
	EditText newPasswordField;
	EditText confirmPasswordField;
	Button okButton;
	public static String PREFS_NAME = "MY_PREFS";
	private SharedPreferences prefs;
	int mode = Activity.MODE_PRIVATE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pass);
		 
		 oldPasswordField = (EditText)this.findViewById(R.id.passwordold);
		 newPasswordField = (EditText)this.findViewById(R.id.passwordnew);
		 confirmPasswordField = (EditText)this.findViewById(R.id.passwordnewconfirm);
		 okButton = (Button)this.findViewById(R.id.ok);
		 
		 okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					prefs  = getSharedPreferences(PREFS_NAME, mode);
					// When no password has been saved, the default is an empty string, so an empty
					// old-password field passes the first check.
					String oldPass = prefs.getString("password", "");
					
					String enteredOld = oldPasswordField.getText().toString();
					String enteredConfirm = confirmPasswordField.getText().toString();
					String enteredNew = newPasswordField.getText().toString();
					
					
					// This branch only shows the toast and keeps the typed fields.
					if(!oldPass.equals(enteredOld))
					{
						Toast.makeText(ActivityChangeKeypad.this,
								getString(R.string.password_try_again),
								Toast.LENGTH_SHORT).show();
					}
					else if(enteredNew.equals(enteredConfirm) && oldPass.equals(enteredOld) && !enteredNew.matches("")){
						// matches("") is true only for an empty string, so any non-empty new value
						// is accepted, with no check of length or digits.
						SharedPreferences.Editor e = prefs.edit();
						e.putString("password", enteredNew);
						e.commit();
						ActivityChangeKeypad.this.finish();
						
					}
					else{
						// This branch is reached when the new and confirm values differ or the new
						// value is empty.
						Toast.makeText(ActivityChangeKeypad.this,
								getString(R.string.password_try_again),
								Toast.LENGTH_SHORT).show();
						oldPasswordField.setText("");
						 newPasswordField.setText("");
						 confirmPasswordField.setText("");
						
					}
			}
		});
		 
	}
	@Override
	public void onBackPressed() {
		// finish() runs first, then the default back handling.
		ActivityChangeKeypad.this.finish();
		super.onBackPressed();
	}

}
