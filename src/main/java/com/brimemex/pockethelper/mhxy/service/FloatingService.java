/*
 * Runs the floating ball: onCreate builds a FloatMonitoringForTheApp, gives it a main-thread
 * Handler and starts its polling. The helper's timer and click listener send message codes, which
 * this handler turns into showing or hiding the ball or into opening or closing the answer dialog.
 * onDestroy clears the running flag in the application and removes the ball window.
 */
package com.brimemex.pockethelper.mhxy.service;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.brimemex.pockethelper.mhxy.PocketHelperApplication;
import com.brimemex.pockethelper.mhxy.answer.AnswerListDialog;

/**
 * 此服务为悬浮框窗口 .
 */
public class FloatingService extends Service {
	
    /** 显示悬浮框 */
	public static final int SHOW_FLOAT = 100;

    /** 隐藏悬浮框 */
	public static final int HIDE_FLOAT = 101;

    /** 打开悬浮窗 */
	public static final int START_ACTIVITY = 102;

    /** 悬浮球开关关闭时隐藏悬浮框 */
	public static final int STOP_SELF = 103; 

    /** The notification id. */
    private volatile int notificationId = 1000;

    /** The begindate. */
    private volatile long begindate; 

    /** The mmanager. */
    private NotificationManager mManager; 

    /** The switchs. */
    private boolean switchs = true;
  
    /** The timeDelay. */
    private int timeDelay = 5;

    /** The title. */
    private String title;

    /** The gamebody. */
    private String gamebody;
   
    private static int count = 0;

    private static int countNumber = 3;
  

	/**
	 * Created once in onCreate; the handler checks it for null before each use.
	 */
	FloatMonitoringForTheApp fview = null;
	
	Handler mHandler = null;
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		if(fview == null)
		{
			fview = new FloatMonitoringForTheApp(this);
		}
		
		// Created in onCreate, so it runs on the main looper and can change the overlay view for
		// messages sent from the timer thread.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
					case SHOW_FLOAT:
					{
						
						if(fview != null)
						{
							// SHOW_FLOAT shows the ball only while the game or the answer dialog
							// is in front, otherwise it hides it.
							if (FloatMonitoringForTheApp.isTopActivity(getBaseContext())) 
							{
								fview.ToShowFloatBall();
								
							} 
							else
							{
								fview.ToHideFloatBall();					
							}							
						}
						
					}
					break;
					
					case HIDE_FLOAT:
					{
						if(fview != null)
						{
							fview.ToHideFloatBall();
						}	
					}
					break;
					
					case START_ACTIVITY:
					{
						// Each tap toggles the dialog: an open float activity is finished,
						// otherwise AnswerListDialog is started. NEW_TASK is required when
						// starting an activity from a non-activity context.
						Activity activity = PocketHelperApplication.getFloatActivity();
						if (activity != null) {
							activity.finish();
						} else {
							Intent intent = new Intent(getBaseContext(), AnswerListDialog.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getApplicationContext().startActivity(intent);
						}
					}
					break;
					
					// The service keeps running when the switch is off, and the ball is only
					// hidden.
					case STOP_SELF: 
					{
						if(fview != null)
						{
							fview.ToHideFloatBall();
						}	
					}
					break;
					
					default:
					break;
					
				}
				
			}
		};
		
		// CreateView must come before StartMontail, and the handler must be set before the first
		// timer tick sends to it.
		fview.CreateView();
		fview.SetHandle(mHandler);
		fview.StartMontail();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//当系统资源不够时 ，此服务被销毁时回重新开启
		return Service.START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		PocketHelperApplication.setIsFloatServiceRunning(false);
		
		fview.Remove();
		
	}


}
