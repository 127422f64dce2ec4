/*
 * Preferences screen opened from the main screen's settings button. It is locked to portrait, has
 * no title bar, and its entries come from the setting XML.
 */
package com.mad.uaradio.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;

import com.mad.uaradio.R;

public class Setting extends PreferenceActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The title feature is requested before super.onCreate and before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
	}

	
}
