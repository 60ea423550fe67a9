/*
 * Game activity that, on create, hands itself to ChannelUtil and QiHoo360Util, and on destroy has
 * QiHoo360Util let go of it before the base class tears down.
 */
package com.cyrinix.g1.jijia;

import android.os.Bundle;

import com.cyrinix.g1.channel.ChannelUtil;
import com.cyrinix.g1.channel.QiHoo360Util;

import org.cocos2dx.lib.Cocos2dxActivity;

// 游戏的 activity
public class JiJia extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ChannelUtil.setActivity(this);
		QiHoo360Util.sharedUtil().onCreate(this, this);
	}

	@Override
	protected void onDestroy() {
		QiHoo360Util.sharedUtil().onDestroy2();
		super.onDestroy();
	}
}
