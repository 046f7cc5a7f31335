// Stand-in for the Umeng social share SDK, which no registry serves: no share board opens and
// nothing leaves the device; openShare records the contents set so far in SHARED.
package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.ShareContentBase;

public class UMSocialService {
	/** Every content handed to openShare, in order; read by tests. */
	public static final List<ShareContentBase> SHARED = Collections.synchronizedList(new ArrayList<ShareContentBase>());

	private final Config config = new Config();
	private final Map<SHARE_MEDIA, ShareContentBase> contents = new LinkedHashMap<SHARE_MEDIA, ShareContentBase>();

	public Config getConfig() {
		return config;
	}

	/** The content for its platform; a later one for the same platform replaces it. */
	public void setShareMedia(ShareContentBase content) {
		contents.put(content.getPlatform(), content);
	}

	public void openShare(Activity activity, boolean forceLogin) {
		SHARED.addAll(contents.values());
	}

	public static class Config {
		private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

		public void setPlatforms(SHARE_MEDIA... media) {
			platforms.clear();
			platforms.addAll(Arrays.asList(media));
		}

		public List<SHARE_MEDIA> getPlatforms() {
			return platforms;
		}
	}
}
