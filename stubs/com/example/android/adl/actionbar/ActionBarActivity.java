// Stand-in for the action bar compatibility library's ActionBarActivity. On API 11 and later the
// platform's own action bar shows the options menu, so nothing more is needed here.
package com.example.android.adl.actionbar;

import android.app.Activity;

public class ActionBarActivity extends Activity {
}
