/*
 * Keeps FloatingService alive by polling: a timer posts an empty message every 2000 ms, starting
 * after 1 ms, and each start command posts one at once. The handler, on the main looper, looks for
 * FloatingService among the running services and starts it if it is missing. onDestroy cancels the
 * timer.
 */
package com.brimemex.pockethelper.mhxy.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 守护服务，定时检查悬浮框服务是否在运行.
 */
public class GuardService extends Service {
	Timer mTimerForMonitor;
	private Handler mHandler;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
			
		super.onCreate();
		
        mTimerForMonitor = new Timer();

		// Handles every message the same way and ignores its code, so any message causes a check.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) 
			{
				if (!ServiceisWorked()) { // 启动主服务
					Intent newIntent = new Intent(GuardService.this, FloatingService.class);
					newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startService(newIntent);
				} 		
			}
		};

		mTimerForMonitor.schedule(new TimerTask()
		{
			@Override
			public void run() {						
							Log.e("gq","GuardService running...");				
							mHandler.sendEmptyMessage(0);	
				
				}	
		}, 1, 2000);
		
		
	}

	/**
	    * 获取FloatingService状态，判断是否在运行
	    * 
	    * @return 是否在运行
	    */
	   public boolean ServiceisWorked() {
	       ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	       // Checks at most 60 running services and matches on the class name string, so renaming
	       // or moving FloatingService changes the result.
	       List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(60);
	       for (int i = 0; i < runningService.size(); i++) {
	           if (runningService.get(i).service.getClassName().toString()
	        		   .equals("com.brimemex.pockethelper.mhxy.service.FloatingService")) {
	               return true;
	           }
	       }
	       return false;
	   }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs one check at once on each start instead of waiting for the next tick.
		mHandler.sendEmptyMessage(0);
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(mTimerForMonitor != null)
		{
			mTimerForMonitor.cancel();
		}
	}
	
}
