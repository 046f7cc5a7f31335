package com.tormevex.cyej;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the activities a tab host or an image pager embeds, as LocalActivityManager does on a
 * phone (its own way reaches for a system context Robolectric does not have): each is created
 * with the host as its parent, and its window's view is the page.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	@RealObject
	private LocalActivityManager mReal;
	private final Map<String, Activity> mStarted = new HashMap<String, Activity>();
	private Activity mCurrent;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		mCurrent = mStarted.get(id);
		if (mCurrent == null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			org.robolectric.android.controller.ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
			Shadows.shadowOf(c.get()).setParent((Activity) ReflectionHelpers.getField(mReal, "mParent"));
			mCurrent = c.create().start().postCreate(null).resume().get();
			mStarted.put(id, mCurrent);
		}
		return mCurrent.getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		return mStarted.get(id);
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return mCurrent;
	}
}
