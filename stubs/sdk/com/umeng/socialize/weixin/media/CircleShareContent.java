// Stand-in for the Umeng social share SDK, which no registry serves: WeChat Moments share content.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.ShareContentBase;

public class CircleShareContent extends ShareContentBase {
	@Override
	public SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.WEIXIN_CIRCLE;
	}
}
