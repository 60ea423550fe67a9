/*
 * Stand-in for the 360 game-center SDK (com.qihoo.gamecenter.sdk), which no registry serves: the
 * activity that stands for all of the SDK's screens. It shows nothing.
 */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
