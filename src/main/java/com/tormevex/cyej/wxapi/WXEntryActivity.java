/*
 * Inherits all its behaviour from the Umeng social library's WXCallbackActivity.
 */
package com.tormevex.cyej.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
