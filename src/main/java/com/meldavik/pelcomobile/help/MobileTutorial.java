package com.meldavik.pelcomobile.help;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.R;

/**
 * This activity class shows the tutorial help 
 * items, at first installation. And saves
 * reference in shared preference, so 
 * that the help screen is not shown again.
 *
 */
public class MobileTutorial extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView( R.layout.help_tutorial_layout);	
		
		dismmisHelpTutorial();
	}
	
	/**
	 * Dismiss help tutorial.
	 */
	private void dismmisHelpTutorial()
	{
		LinearLayout helpView = (LinearLayout)findViewById( R.id.help_view);
		// Any tap on the help view marks the tutorial as seen, closes this screen and opens the
		// camera screen.
		helpView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				setSharefPrefernceForHelp();
				finish();
				loadCameraScreenActivity();
			}
			
		});
	}
	
	/**
	 *  Load camera screen activity
	 */
	private void loadCameraScreenActivity()
	{
		Intent intent =  new Intent( MobileTutorial.this, CameraScreen.class);
		startActivityForResult( intent, 0);
		
		
	}
	

	/**
	 * set share preference, first_installation
	 * to false. So to show help tutorial once.
	 */
	private void setSharefPrefernceForHelp()
	{
		// Clearing first_installation in this private preference file is what keeps the tutorial
		// from showing again.
		SharedPreferences shareSharedPreferencePref = getSharedPreferences( "com.meldavik.pelcomobile.sharedpreference", MODE_PRIVATE);
		Editor sharedPreferenceEditor = shareSharedPreferencePref.edit();
		sharedPreferenceEditor.putBoolean( "first_installation", false);
		// commit writes synchronously, so the flag is stored before the activity finishes.
		sharedPreferenceEditor.commit();
	}
	
}
