/*
 * Maps box type strings from BoxAllViewsBean to integer ids and turns those ids into views. The
 * creatViewBy* methods build a view for a type, and setBoxViewByType fills a view with a bean's
 * data; both dispatch on the same id to the matching Box* class. The ids run from 0 to 6, and
 * getTypeCount returns 7, one more than the highest id. An unrecognised string maps to
 * ERROR_TYPE_ID, for which no view is built and setBoxViewByType does nothing.
 */
package com.brimemex.pockethelper.mhxy.zone;

import android.content.Context;
import android.view.View;

import com.brimemex.pockethelper.mhxy.zone.store.bean.BoxAllViewsBean;

public class ZoneBoxHelper {
	
	/**
	 * The ids run without gaps from 0. Adding a type needs a new id and string, a branch in
	 * getBoxTypeId, a case in both switches, and a higher BOXID_MAX.
	 */
	public static final int BOXID_INFO = 0;
	public static final int BOXID_TEXT = 1;
	public static final int BOXID_ATTRIBUTE = 2;
	public static final int BOXID_IMAGE = 3;
	public static final int BOXID_BIG_IMAGE = 4;
	public static final int BOXID_TABLE_LEFT_IMG = 5;
	public static final int BOXID_TABLE_RIGHT_IMG = 6;
	
	public static final String INFO_BOX = "info_box";
	public static final String TEXT_BOX = "text_box";
	public static final String ATTRIBUTE_BOX= "attribute_box";
	/**
	 * This string maps to BOXID_BIG_IMAGE in getBoxTypeId.
	 */
	public static final String HEAD_IMG_BOX= "head_img_box";
	public static final String IMAGE_BOX = "image_box";
	public static final String TABLE_LEFT_IMG_BOX = "table_left_img_box";
	public static final String TABLE_RIGHT_IMG_BOX = "table_right_img_box";
	
	/**
	 * Returned by getBoxTypeId for any string that matches none of the box strings.
	 */
	public final static int ERROR_TYPE_ID = -1;
	
	/**
	 * The number of ids, one more than the highest id (6), and the value getTypeCount returns.
	 */
	public final static int BOXID_MAX = 7;
    
    /**
     * Matching is exact and case-sensitive, and equals is called on strType, so a null type
     * throws. For example, "text_box" gives 1, while "Text_Box" gives -1.
     */
    public static int getBoxTypeId(String strType){
        int typeId = ERROR_TYPE_ID;

        if(strType.equals(INFO_BOX)){
            typeId = BOXID_INFO;
        }else if(strType.equals(TEXT_BOX)){
	        typeId = BOXID_TEXT;
	    }else if(strType.equals(ATTRIBUTE_BOX)){
	        typeId = BOXID_ATTRIBUTE;
	    }else if(strType.equals(IMAGE_BOX)){
	        typeId = BOXID_IMAGE;
	    }else if(strType.equals(HEAD_IMG_BOX)){
	        typeId = BOXID_BIG_IMAGE;
	    }else if(strType.equals(TABLE_LEFT_IMG_BOX)){
	        typeId = BOXID_TABLE_LEFT_IMG;
	    }else if(strType.equals(TABLE_RIGHT_IMG_BOX)){
	        typeId = BOXID_TABLE_RIGHT_IMG;
	    }
        return typeId;
    }
    
	private Context mContext;
	public ZoneBoxHelper(Context context) {
		mContext = context;
	}
	
    public int getTypeCount() {
        return BOXID_MAX;
    }
    
	/**
	 * Each call builds a new Box* helper. ERROR_TYPE_ID, or any id outside 0 to 6, returns null.
	 */
	private View creatViewByTypeId(int typeId){
	    View mViewBox = null;
	    switch (typeId) {
	        case ZoneBoxHelper.BOXID_INFO:
	            mViewBox = new BoxInfoView(mContext).creatBoxView();
	            break;
	        case ZoneBoxHelper.BOXID_TEXT:
	            mViewBox = new BoxTextView(mContext).creatBoxView();
	            break;
	        case ZoneBoxHelper.BOXID_ATTRIBUTE:
	            mViewBox = new BoxAttribute(mContext).creatBoxView();
	            break;
	        case ZoneBoxHelper.BOXID_IMAGE:
	            mViewBox = new BoxImage(mContext).creatBoxView();
	            break;
	        case ZoneBoxHelper.BOXID_BIG_IMAGE:
	            mViewBox = new BoxBigImage(mContext).creatBoxView();
	            break;
	        case ZoneBoxHelper.BOXID_TABLE_LEFT_IMG:
	            mViewBox = new BoxTableLeftImage(mContext).creatBoxView();
	            break;
	        case ZoneBoxHelper.BOXID_TABLE_RIGHT_IMG:
	            mViewBox = new BoxTableRightImage(mContext).creatBoxView();
	            break;

	        default:
	            break;
	    }
	    return mViewBox;
	}
	
	public View creatViewByTypeString(String strType){
	    return creatViewByTypeId(ZoneBoxHelper.getBoxTypeId(strType));
	}
	
	/**
	 * Chains bean type to string to id to view, so an unknown bean type yields a null view that
	 * callers must handle.
	 */
	public View creatViewByTypeBean(BoxAllViewsBean bean){
	    return creatViewByTypeString(bean.getType());
	}
	
	/**
	 * Dispatches on the same id as creatViewByTypeId, so a view built for one type is filled by
	 * the same Box* class. An unknown type leaves the view unchanged.
	 */
	public void setBoxViewByType(BoxAllViewsBean bean, View view) {
	    int typeId = ZoneBoxHelper.getBoxTypeId(bean.getType());
	    switch (typeId) {
	        case ZoneBoxHelper.BOXID_INFO:
                new BoxInfoView(mContext).setBoxView(bean, view);
	            break;
	        case ZoneBoxHelper.BOXID_TEXT:
                new BoxTextView(mContext).setBoxView(bean, view);
	            break;
	        case ZoneBoxHelper.BOXID_ATTRIBUTE:
	            new BoxAttribute(mContext).setBoxView(bean, view);
	            break;
	        case ZoneBoxHelper.BOXID_IMAGE:
	            new BoxImage(mContext).setBoxView(bean, view);
	            break;
	        case ZoneBoxHelper.BOXID_BIG_IMAGE:
	            new BoxBigImage(mContext).setBoxView(bean, view);
	            break;
	        case ZoneBoxHelper.BOXID_TABLE_LEFT_IMG:
	            new BoxTableLeftImage(mContext).setBoxView(bean, view);
	            break;
	        case ZoneBoxHelper.BOXID_TABLE_RIGHT_IMG:
	            new BoxTableRightImage(mContext).setBoxView(bean, view);
	            break;

	        default:
	            break;
	    }
    }
}
