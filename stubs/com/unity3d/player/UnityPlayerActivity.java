package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player activity: a plain activity whose content view is an
 * empty frame where the engine would draw. It does nothing of the engine itself.
 */
public class UnityPlayerActivity extends Activity
{
	protected FrameLayout mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mUnityPlayer = new FrameLayout(this);
		setContentView(mUnityPlayer);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() { super.onStart(); }

	@Override
	protected void onResume() { super.onResume(); }

	@Override
	protected void onPause() { super.onPause(); }

	@Override
	protected void onStop() { super.onStop(); }

	@Override
	protected void onDestroy() { super.onDestroy(); }
}
