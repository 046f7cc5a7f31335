package com.tormevex.cyej;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the README's start command runs it (build/start) against the stand-in that the
 * command started first. It opens the app from the manifest's launcher as a phone's launcher
 * does, follows the screens it opens, and prints what each one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	/** Main's tabs, in the order of its TabHost. */
	private static final java.util.List<Class<? extends Activity>> TABS = java.util.Arrays.asList(Funding.class,
			MicroBlogActivity.class, ContactsActivity.class, ContactActivity2Fenlei.class, FuwuActivity.class, MineActivity.class);

	@Test
	public void run() throws Exception {
		new ServerTest() {
		}.linkDatabaseFolder();
		Intent next = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		while (next != null) {
			Activity screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			next = null;
			for (int i = 0; i < 100 && (next = shadowOf(screen).getNextStartedActivity()) == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
			show(screen);
			if (screen instanceof TweenActivity && next == null) {
				screen.findViewById(R.id.try_use).performClick();
				next = shadowOf(screen).getNextStartedActivity();
			}
			if (screen instanceof Main) {
				for (Class<? extends Activity> tab : TABS) {
					show(ServerTest.tab((Main) screen, tab));
				}
				next = null;
			}
		}
	}

	private static void show(Activity screen) {
		StringBuilder shown = new StringBuilder();
		texts(screen.getWindow().getDecorView(), shown);
		System.out.println("== " + screen.getClass().getSimpleName() + ":" + shown);
	}

	private static void texts(View view, StringBuilder shown) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() == 0 && view instanceof EditText) {
				text = ((EditText) view).getHint();
			}
			if (text != null && text.length() > 0) {
				shown.append(" [").append(text).append(']');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}
}
