package com.tormevex.cyej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tormevex.cyej.service.CYEJService;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends ServerTest {

	@Test
	public void firstStartInstallsTheDatabaseAndShowsTheGuide() {
		Intent next = start();
		assertTrue(new File(ShowFrontActivity.DB_PATH + ShowFrontActivity.DB_NAME).exists());
		assertEquals(TweenActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(TweenActivity.class, next).setup();
	}

	@Test
	public void aSignedInMembersStartOpensMainAndLogsInOnTheSocket() {
		String id = signUp("张三", "13800000001", "abc123");
		Intent main = startSignedIn(id);
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CYEJService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(CYEJService.class, service).create().startCommand(0, 1);
		waitFor(() -> server.online(id));
		Robolectric.buildActivity(Main.class, main).setup();
	}
}
