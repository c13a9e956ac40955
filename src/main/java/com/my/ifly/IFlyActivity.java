/*
 * Game activity that fans each lifecycle event out to the social, MRGS and video recording
 * helpers, so they track the activity's state. In the create, start and resume callbacks the base
 * class runs first and the helpers after. In pause, stop and destroy the helpers run first and the
 * base class last, so they act while the activity is still active. Tools and Downloader are only
 * initialised in onCreate and get no later events.
 */
package com.my.ifly;

import android.content.Intent;
import android.os.Bundle;

import com.my.ifly.mcsocial.MCSocialWrapper;
import com.my.ifly.mrgs.MrgsWrapper;
import com.my.ifly.tools.Downloader;
import com.my.ifly.tools.Tools;
import com.my.ifly.tools.VideoRecorder;
import com.unity3d.player.UnityPlayerActivity;

public class IFlyActivity extends UnityPlayerActivity
{

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Activity results go to all three result-aware helpers before the base class, and each
		// helper receives every request code.
		MrgsWrapper.OnActivityResult(requestCode, resultCode, data);
		MCSocialWrapper.OnActivityResult(requestCode, resultCode, data);
		VideoRecorder.OnActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MrgsWrapper.Init(this);
		MCSocialWrapper.OnCreate(this);
		Tools.OnCreate(this);
		Downloader.OnCreate(this);
		VideoRecorder.OnCreate(this);
	}

	@Override
	protected void onDestroy()
	{
		MCSocialWrapper.OnDestroy();
		MrgsWrapper.OnDestroy();

		VideoRecorder.OnDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		MCSocialWrapper.OnPause();
		MrgsWrapper.OnPause();
		VideoRecorder.OnPause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MCSocialWrapper.OnResume();
		MrgsWrapper.OnResume();
		VideoRecorder.OnResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		MrgsWrapper.OnStart();
		MCSocialWrapper.OnStart();
		VideoRecorder.OnStart();
	}

	@Override
	protected void onStop()
	{
		MCSocialWrapper.OnStop();
		MrgsWrapper.OnStop();
		VideoRecorder.OnStop();
		super.onStop();
	}

}
