/*
 * Shows a debug settings screen made of one preference fragment. The screen lets the user switch
 * the server environment, toggle a debug flag and open a user-info entry. When the fragment is
 * created it shows the current stored values. One change listener then writes each change back to
 * AppPreferences, ServerConfig, PushPrefs and the static CreditStore.debugMode.
 */
package com.teldalin.cronus.ui.debug;

import android.app.Activity;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import com.teldalin.cronus.R;
import com.teldalin.cronus.config.AppPreferences;
import com.teldalin.cronus.push.PushPrefs;
import com.teldalin.cronus.remote.ServerConfig;
import com.teldalin.cronus.util.CreditStore;

public class DebugActivity extends PreferenceActivity {
	/**
	 * The fragment is the listener for both the environment list and the debug switch, so
	 * onPreferenceChange tells them apart by identity.
	 */
	public static class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
		ListPreference environmentPreference;
		SwitchPreference debugModePreference;
		
		public SettingsFragment() {
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			PreferenceManager manager=getPreferenceManager();
			final Activity activity=getActivity();
			addPreferencesFromResource(R.xml.debug_settings);
			environmentPreference=(ListPreference)manager.findPreference("environmentId");
			int envId=AppPreferences.getEnvironmentId(activity);
			// The stored environment id is used directly as an entry index, so it must lie within
			// the list's entries; for example, id 1 selects and summarises the second entry.
			environmentPreference.setValueIndex(AppPreferences.getEnvironmentId(activity));
			environmentPreference.setSummary(environmentPreference.getEntries()[envId]);
			environmentPreference.setOnPreferenceChangeListener(this);
			debugModePreference=(SwitchPreference)manager.findPreference("debugMode");
			debugModePreference.setChecked(CreditStore.debugMode);
			debugModePreference.setOnPreferenceChangeListener(this);
			final String pushInfo=PushPrefs.getPushInfo(activity);
			final MyPreference pref=(MyPreference)manager.findPreference("userInfo");
			pref.setBackClickListener(new UserInfoClickListener(this,activity,pref,pushInfo));
		}

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			if(preference==environmentPreference) {
				// The new value is the entry's value string parsed as an int and reused as an
				// entries index, so the XML values must equal their positions ("0", "1", ...).
				int envId=Integer.parseInt((String)newValue);
				environmentPreference.setSummary(environmentPreference.getEntries()[envId]);
				// The live server configuration is switched before the id is persisted, so
				// requests made from now on use the new environment.
				ServerConfig.setEnvironment(envId);
				AppPreferences.setEnvironmentId(getActivity(),envId);
			} else if(preference==debugModePreference) {
				boolean debugMode=(Boolean)newValue;
				Activity activity=getActivity();
				// The push tag, the stored preference and the in-memory flag all get the same
				// value so the three agree.
				PushPrefs.setTag(activity,"LiudaDev",debugMode);
				AppPreferences.setDebugMode(activity,debugMode);
				CreditStore.debugMode=debugMode;
			}
			// Returning true lets the preference save and show the new value.
			return true;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must run before super.onCreate, which reads the extra to open SettingsFragment
		// directly instead of a header list.
		getIntent().putExtra(EXTRA_SHOW_FRAGMENT,SettingsFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean isValidFragment(String fragmentName) { 
		// Only SettingsFragment may be attached by name; any other fragment class is refused.
		return SettingsFragment.class.getName().equals(fragmentName);
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
