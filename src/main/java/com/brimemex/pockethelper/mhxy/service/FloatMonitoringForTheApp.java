/*
 * Owns the floating ball window and a polling timer, and talks to its owning service only through
 * Handler messages. CreateView adds a hidden 40 dp ball at the top left of the window manager, and
 * a click sends START_ACTIVITY. StartMontail then polls every PERIOD ms: a switched-off ball
 * setting sends STOP_SELF, otherwise SHOW_FLOAT, and the service's handler answers with
 * isTopActivity and ToShowFloatBall or ToHideFloatBall. CreateView, SetHandle and StartMontail
 * must run in that order, because clicks and ticks use mHandler. Remove needs CreateView to have
 * run, since it uses wm.
 */
package com.brimemex.pockethelper.mhxy.service;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brimemex.base.storage.SharedPreferencesUtil;
import com.brimemex.base.util.DisplayUtil;
import com.brimemex.pockethelper.mhxy.PocketHelperApplication;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//  用于显示对外服务的 悬浮view
public class FloatMonitoringForTheApp {

	/**
	 * Poll interval in milliseconds for the monitor timer.
	 */
	private static final int PERIOD = 2000;
	
	/**
	 * Set by getDensity to two thirds of the display density, e.g. 3.0 gives 2.0.
	 */
	float density = 0f;
	private WindowManager wm = null;
	private WindowManager.LayoutParams imageParams = null;
	private WindowManager.LayoutParams layoutParams = null;
	
	private MyFloatImageView mFloatImg = null;
	private FloatSearchBar floatSearchBar = null;
	
	/**
	 * Set by SetHandle; both the click listener and the timer send to it, so it must be set before
	 * either can fire.
	 */
	Handler mHandler = null;
	Context context = null;

	EditText search_edit;

	private LinearLayout mFloatCore;
	
	 private ImageView mFloatStart;
	 private ImageView mFloatCard;
	 private ImageView mFloatRecruit;
	 private ImageView mFloatInstance;
	 private ImageView mFloatCensus;
	private ImageView mFloatSetting;

	private LinearLayout mFloatContainer;
	private InputMethodManager mInputMethodManager;
	
	private ImageView mFloatBbs;

    Timer mTimerForMonitor = null;
	
	public FloatMonitoringForTheApp(Context aContext)
	{
		
		context = aContext;
		
	}
	
	public void SetHandle(Handler aHandler)
	{
		mHandler = aHandler;
	}
	
	
	public void Show()
	{
		if(mFloatImg!= null)
		{
			mFloatImg.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	public void CreateView()
	{
		// "window" is the value of Context.WINDOW_SERVICE.
		wm = (WindowManager) context.getSystemService("window");
		
		// The params objects come from the application object, and the fields set below overwrite
		// whatever they held.
		imageParams = ((PocketHelperApplication)context.getApplicationContext()).getImageParams();
		layoutParams = ((PocketHelperApplication)context.getApplicationContext()).getLayoutParams();
		
		getDensity();
		
		mFloatImg = new MyFloatImageView(context.getApplicationContext());
		///////////////设置全局float对象的参数/////////////////////
		
		mFloatImg.setVisibility(View.GONE);
		// TYPE_PHONE draws above other apps. NOT_FOCUSABLE leaves key input with the app
		// underneath, and NOT_TOUCH_MODAL passes touches outside the ball to other windows.
		imageParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		imageParams.format = PixelFormat.RGBA_8888;
		imageParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		imageParams.gravity = Gravity.LEFT | Gravity.TOP;
		imageParams.x =0;
		imageParams.y = 0;
		// The ball is a square 40 dp on each side, converted to pixels for the current display.
		int imageSize = DisplayUtil.dip2px(context.getApplicationContext(), 40);
		imageParams.width = imageSize;
		imageParams.height = imageSize;
		
		wm.addView(mFloatImg, imageParams);
		
		mFloatImg.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				mHandler.sendEmptyMessage(FloatingService.START_ACTIVITY); 
				MobclickAgent.onEvent(context,"FLOAT_BALL_ONCLICK");
			}
		});

	}

	private void getDensity() {
		DisplayMetrics dm = new DisplayMetrics();   
	    wm.getDefaultDisplay().getMetrics(dm);      
	    System.out.println("屏幕密度=" + dm.density);
	    density = (dm.density/3f)*2f;						
	}

	public void StartMontail()
	{
		// The first tick runs 1 ms after scheduling and then every PERIOD ms on the timer's own
		// thread, so it only posts messages and the handler does the view work.
		mTimerForMonitor = new Timer();
		
		mTimerForMonitor.schedule(new TimerTask() {

			@Override
			public void run() {
				
					startBallService(mHandler);
				
			}
		},
		1, PERIOD);

	}

	public boolean checkBallSwitch()
	{
		return SharedPreferencesUtil.getInstance(context.getApplicationContext()).getBallSwitch();
	}

	/**
	 * Takes the package and class from the top running task; on API levels above 20 the package is
	 * replaced by getCurrentPkgName, which may return null, while the class name still comes from
	 * the task list.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isTopActivity(Context aContext) 
	{
		String packgename = "";
		String activityname = "";
		
        ActivityManager am = (ActivityManager) aContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
        if (tasksInfo.size() > 0) 
        {
        	packgename = tasksInfo.get(0).topActivity.getPackageName();
        	activityname = tasksInfo.get(0).topActivity.getClassName();
        }
          if (Build.VERSION.SDK_INT > 20) 
          {
                  packgename = getCurrentPkgName(aContext);          
          }

          return checkPackgeName(packgename,activityname);	
    
	}
	
	
	/**
	 * Needs both names non-empty. AnswerListDialog on top gives true, otherwise the package is
	 * checked for GUANFANG, YINGYONGBAO or OPPO. GUANFANG is a prefix of every com.netease.my.*
	 * constant, so e.g. "com.netease.my.mi" matches at the first test.
	 */
	public static boolean checkPackgeName(String packgename,String activityname)
	{
		boolean result = false;
		if (!TextUtils.isEmpty(packgename) && !TextUtils.isEmpty(activityname)) {
		        	  if(activityname.contains("com.brimemex.pockethelper.mhxy.answer.AnswerListDialog"))
		        	  {
		        		  result = true;
		        	  }
		        	  else 
		        	  {
	        			  Log.e("gq_packgename",packgename);
	        			  Log.e("gq_activityname",activityname);
	        			  
		        		  if(packgename.contains(FloatServiceConstant.GUANFANG))
		        		  {
		        			  result = true;
		        		  }
		        		  else if(packgename.contains(FloatServiceConstant.YINGYONGBAO))
		        		  {
		        			  result = true;
		        		  }
		        		  else if(packgename.contains(FloatServiceConstant.OPPO))
		        		  {
		        			  result = true;
		        		  }
		        	  }		    	  
			      
		       }  
		
		return result;
	}

    /**
     * Reads the processState field by reflection and returns the name of the first foreground
     * process whose state equals START_TASK_TO_FRONT, or null when none matches.
     */
    public static String getCurrentPkgName(Context context) 
    {
            ActivityManager.RunningAppProcessInfo currentInfo = null;
            Field field = null;
            int START_TASK_TO_FRONT = 2;
            try 
            {
                    field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            } 
            catch (Exception e) 
            {
                    // If the field lookup fails, field stays null, so field.getInt below throws
                    // inside its try, state stays null and the method returns null.
                    e.printStackTrace();
            }
            ActivityManager am = (ActivityManager) context
                            .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appList = am
                            .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo app : appList) 
            {
                    if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) 
                    {
                            Integer state = null;
                            try 
                            {
                                    state = field.getInt(app);
                            } 
                            catch (Exception e)
                            {
                                    e.printStackTrace();
                            }
                            if (state != null && state == START_TASK_TO_FRONT)
                            {
                                    currentInfo = app;
                                    break;
                            }
                    }
            }
            String pkgName = null;
            if (currentInfo != null)
            {
                    pkgName = currentInfo.processName;
            }
            return pkgName;
    }

    
    public void sendMsgToShow(Handler handler)
    {
    	handler.sendEmptyMessage(FloatingService.SHOW_FLOAT);  	
    }

    public void sendMsgToHide(Handler handler)
    {
    	handler.sendEmptyMessage(FloatingService.HIDE_FLOAT);  	
    }
    
    public void sendMsgToStopSelf(Handler handler)
    {
    	handler.sendEmptyMessage(FloatingService.STOP_SELF);  	
    }
    
    /**
     * STOP_SELF only makes FloatingService hide the ball; SHOW_FLOAT makes it recheck the
     * foreground app first.
     */
    public void startBallService(Handler handler)
	{
		if (!checkBallSwitch()) { //停止后台服务
			sendMsgToStopSelf(handler);  
		} 
		else
		{
			sendMsgToShow(handler); 
		}
	}
    
    public void ToShowFloatBall()
	{
		if(mFloatImg!= null)
		{
    	  mFloatImg.setVisibility(View.VISIBLE);
		}
	}
	
	public void ToHideFloatBall()
	{
		if(mFloatImg!= null)
		{
    	  mFloatImg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Cancelling the timer first stops further messages; clearing mFloatImg afterwards makes Show,
	 * ToShowFloatBall and ToHideFloatBall no-ops.
	 */
	public void Remove()
	{
		if(mTimerForMonitor != null)
		{
		mTimerForMonitor.cancel();
		}
		wm.removeView(mFloatImg);
		mFloatImg = null;
	}
}
