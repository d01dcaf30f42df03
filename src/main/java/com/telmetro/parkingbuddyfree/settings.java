package com.telmetro.parkingbuddyfree;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Preference screen built from R.xml.settings. The static getters read the default shared
 * preferences, so other activities can query options without opening this screen.
 */
public class settings extends PreferenceActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    addPreferencesFromResource(R.xml.settings);
		}
		
		/**
		 * Keys read from the default preferences; each default applies while its key is unset.
		 */
		private static final String OPT_COARSELOCATION = "coarse";
		private static final boolean OPT_COARSELOCATION_DEF = false;
		
		private static final String OPT_NOTIF_PLEVEL = "notif_plevel";
		private static final boolean OPT_NOTIF_PLEVEL_DEF = true;
		
		private static final String OPT_NOTIF_PLOCATION = "notif_plocation";
		private static final boolean OPT_NOTIF_PLOCATION_DEF = true;
		
		private static final String OPT_NOTIF_PALARM = "notif_palarm";
		private static final boolean OPT_NOTIF_PALARM_DEF = true;
		
	
		public static boolean getCoarseLocation(Context context) {
		    return PreferenceManager.getDefaultSharedPreferences(context)
		        .getBoolean(OPT_COARSELOCATION, OPT_COARSELOCATION_DEF);
		}
		
		public static boolean getnotif_plevel(Context context) {
		    return PreferenceManager.getDefaultSharedPreferences(context)
		        .getBoolean(OPT_NOTIF_PLEVEL, OPT_NOTIF_PLEVEL_DEF);
		}

		public static boolean getnotif_plocation(Context context) {
		    return PreferenceManager.getDefaultSharedPreferences(context)
		        .getBoolean(OPT_NOTIF_PLOCATION, OPT_NOTIF_PLOCATION_DEF);
		}	
		
		public static boolean getnotif_palarm(Context context) {
		    return PreferenceManager.getDefaultSharedPreferences(context)
		        .getBoolean(OPT_NOTIF_PALARM, OPT_NOTIF_PALARM_DEF);
		}	
		
		
}
