package com.tormevex.cyej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.tormevex.cyej.service.CYEJService;

public class StartTest extends ServerTest {

	private Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.tormevex.cyej");
	}

	@Test
	public void firstStartInstallsTheDatabaseAndShowsTheGuide() {
		Intent start = launcher();
		assertEquals(ShowFrontActivity.class.getName(), start.getComponent().getClassName());
		ShowFrontActivity front = Robolectric.buildActivity(ShowFrontActivity.class, start).setup().get();
		assertTrue(new File(ShowFrontActivity.DB_PATH + "cyej.db").exists());
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(front).getNextStartedActivity()) != null);
		assertEquals(TweenActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(front.isFinishing());
		Robolectric.buildActivity(TweenActivity.class, next[0]).setup();
	}

	@Test
	public void aSignedInUsersStartOpensMainAndLogsInOnTheSocket() {
		String id = signUp("张三", "13800000001", "abc123");
		RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).edit()
				.putString("userid", id).putBoolean("yd", false).commit();
		ShowFrontActivity front = Robolectric.buildActivity(ShowFrontActivity.class, launcher()).setup().get();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(front).getNextStartedActivity()) != null);
		assertEquals(Main.class.getName(), next[0].getComponent().getClassName());
		Intent service = shadowOf(front).getNextStartedService();
		assertEquals(CYEJService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(CYEJService.class, service).create().startCommand(0, 1);
		waitFor(() -> server.online(id));
		Robolectric.buildActivity(Main.class, next[0]).setup();
	}
}
