// Stand-in for the Umeng social share SDK, which no registry serves: hands out share services.
package com.umeng.socialize.controller;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
