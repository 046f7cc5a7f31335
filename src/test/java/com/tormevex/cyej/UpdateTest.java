package com.tormevex.cyej;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.tormevex.cyej.service.DownloadApkService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class UpdateTest extends ServerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final File apk = new File(Environment.getExternalStorageDirectory(), "cyej/cyej.apk");

	/** The package download the start asks for, if it asks for one. */
	private Intent download() {
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			if (DownloadApkService.class.getName().equals(service.getComponent().getClassName())) {
				return service;
			}
		}
		return null;
	}

	private byte[] newVersion() throws Exception {
		byte[] pkg = new byte[300000];
		new Random(7).nextBytes(pkg);
		File file = server.files.resolve(server.store.find("app", "platform", "andro").s("apk")).toFile();
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), pkg);
		server.store.find("app", "platform", "andro").with("version", "5.5.4.0");
		return pkg;
	}

	/** Downloads as the start asked and answers the screen that offers to install. */
	private Intent downloadAndOffer() {
		Intent service = download();
		Robolectric.buildService(DownloadApkService.class, service).create().startCommand(0, 1);
		Intent[] offer = new Intent[1];
		waitFor(() -> (offer[0] = shadowOf(app).getNextStartedActivity()) != null
				&& ShowDownloadActivity.class.getName().equals(offer[0].getComponent().getClassName()));
		return offer[0];
	}

	@Test
	public void theSameOrAnOlderVersionIsNotOffered() {
		for (String version : new String[] { "5.5.3.16", "5.5.2.9" }) {
			server.store.find("app", "platform", "andro").with("version", version);
			start();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertNull(version, download());
		}
	}

	@Test
	public void aNewerVersionIsDownloadedAndOfferedForInstall() throws Exception {
		byte[] pkg = newVersion();
		start();
		Intent offer = downloadAndOffer();
		assertArrayEquals(pkg, Files.readAllBytes(apk.toPath()));
		Robolectric.buildActivity(ShowDownloadActivity.class, offer).setup();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void aDownloadCutHalfwayResumesWhereItStopped() throws Exception {
		byte[] pkg = newVersion();
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), Arrays.copyOf(pkg, 150000));
		start();
		downloadAndOffer();
		assertEquals("bytes=150000-", server.lastRange);
		assertArrayEquals(pkg, Files.readAllBytes(apk.toPath()));
	}
}
