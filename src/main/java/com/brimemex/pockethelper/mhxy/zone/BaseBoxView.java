/*
 * Base for box renderers: creatBoxView inflates a layout and attaches a holder as its tag, and
 * setBoxView later fills such a view from one BoxAllViewsBean.
 */
package com.brimemex.pockethelper.mhxy.zone;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brimemex.pockethelper.mhxy.zone.store.bean.BoxAllViewsBean;

/**
 *         抽象方法：创建View和设置View
 */
public abstract class BaseBoxView {
    
    /**
     * Kept for subclasses through getContext, for inflation and image loading.
     */
    private Context mContext;
    
    public Context getContext() {
        return mContext;
    }

    public BaseBoxView (Context context) {
        mContext = context;
    }

    /**
     * 创建View
     */
    public abstract View creatBoxView();
    
    /**
     * 设置View
     * @param object
     * @param view
     */
    public abstract void setBoxView(BoxAllViewsBean object, View view);
    
    /**
     * 判断字符串是否为 null 或长度为 0
     */
    public boolean isStrEmpty(String string){
        return TextUtils.isEmpty(string);
    }
    
}
