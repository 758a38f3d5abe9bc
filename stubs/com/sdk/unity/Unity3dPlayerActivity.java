// Stand-in for the game engine's player activity: the engine is a host, not rebuilt here.
package com.sdk.unity;

import android.app.Activity;

public class Unity3dPlayerActivity extends Activity {
}
