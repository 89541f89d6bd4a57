package com.brimemex.pockethelper.mhxy.zone.store.bean.compare;

import com.brimemex.pockethelper.mhxy.zone.store.bean.attributebox.AttributeItemBean;

/**
 * One figure of a hero comparison: its name and its values, read like an attribute item.
 */
public class HeroCompareStaticsBean extends AttributeItemBean {
}
