/*
 * Shows a full-screen splash screen and records the screen width in CommonUrlParam.SCREEN_WIDTH.
 * After a 500 ms delay posted through a Handler, it opens MainTabActivity and finishes itself.
 * onDestroy removes the pending message, so a splash closed early never opens the main screen. A
 * nested background task can request flash image info through ZoneDownloader.
 */
package com.brimemex.pockethelper.mhxy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.androidplus.os.PriorityAsyncTask;
import com.brimemex.base.network.Result;
import com.brimemex.base.network.httpurlconnection.CommonUrlParam;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.article.DeviceUtil;
import com.brimemex.pockethelper.mhxy.zone.network.ZoneDownloader;
import com.brimemex.pockethelper.mhxy.zone.store.FlashImageInfo;

@ViewMapping(id = R.layout.loading_activity)
public class LoadingActivity extends Activity {

    /**
     * The message code that handleMessage matches to trigger the jump to the main screen.
     */
    private static final int MESSAGE_WHAT_TOMAIN = 1;

    /**
     * The field initializer runs while the activity is built on the main thread, so this Handler
     * uses the main looper and jumpToMainActivity runs on the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAT_TOMAIN:
                    jumpToMainActivity();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before any content view is set, which is why it runs
        // ahead of the view mapping.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewMappingUtil.mapView(this, this);
        initView();
        //设置全局屏幕宽
        CommonUrlParam.SCREEN_WIDTH = DeviceUtil.getScreenWidthInPixel(this);
    }
    private void initView() {
        // The jump happens 500 ms after creation; if this value changes, the splash stays on
        // screen for that long.
        handler.sendEmptyMessageDelayed(MESSAGE_WHAT_TOMAIN, 500);
    }

    @Override
    protected void onDestroy() {
        // A splash left before its delay (Back) opens no main screen.
        handler.removeMessages(MESSAGE_WHAT_TOMAIN);
        super.onDestroy();
    }

    private void jumpToMainActivity() {
        startActivity(MainTabActivity.getStartIntent(this));
        // Finishing removes the splash from the back stack, so Back on the main screen does not
        // return here.
        finish();
    }

    /**
     * Background task that calls ZoneDownloader.getFlashImageInfo. Any exception is caught and
     * printed rather than thrown.
     */
    private class GetFlashImageInfoAsyncTask extends PriorityAsyncTask<Void, Void, Result<FlashImageInfo>> {
        private boolean isRefresh;

        public GetFlashImageInfoAsyncTask(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        protected void onPreExecute(Void... params) {
            // The base pre-execute step runs only when the task was built with isRefresh set to
            // true.
            if (isRefresh) {
                super.onPreExecute();
            }
        }

        @Override
        protected Result<FlashImageInfo> doInBackground(Void... params) {
            Result<FlashImageInfo> flashImageInfoResult = null;
            try {
                ZoneDownloader zoneDownloader = new ZoneDownloader(LoadingActivity.this);
                zoneDownloader.getFlashImageInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return flashImageInfoResult;
        }

        @Override
        protected void onPostExecute(Result<FlashImageInfo> flashImageInfoResult) {
            super.onPostExecute(flashImageInfoResult);
        }
    }
}
