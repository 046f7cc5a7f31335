package com.tormevex.cyej;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tormevex.cyej.database.MyDataBaseHelper;
import com.tormevex.cyej.utils.CYEJUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIn;
import standin.Store;

/**
 * Runs the app against the stand-in server on this machine (URLHead reads its address from
 * the cyej.host and cyej.port properties that the build sets).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected static StandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandIn.start("127.0.0.1", Integer.getInteger("cyej.port"), 7194);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * ShowFrontActivity installs the database at the phone's path of the app's databases
	 * (/data/data/com.tormevex.cyej/databases/); on this host that path leads to the folder where
	 * Robolectric keeps this app's databases.
	 */
	@Before
	public void linkDatabaseFolder() throws Exception {
		// Each test is a new phone: no database helper or user state left from the last one.
		ReflectionHelpers.setStaticField(MyDataBaseHelper.class, "mdbhelp", null);
		CYEJUtils.MyInfo(RuntimeEnvironment.getApplication());
		File folder = RuntimeEnvironment.getApplication().getDatabasePath(ShowFrontActivity.DB_NAME).getParentFile();
		folder.mkdirs();
		Path link = Paths.get(ShowFrontActivity.DB_PATH);
		Files.createDirectories(link.getParent());
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, folder.toPath());
	}

	/** A member registered on the stand-in, as phone_regedit.do keeps one; answers the user id. */
	protected static String signUp(String name, String tel, String password) {
		return server.store.add("users", new Store.Rec().with("tel", tel).with("password", password)
				.with("name", name).with("index", "z").with("type", "1").with("state", "2")
				.with("checkstatus", "0").with("isdelete", "0").with("time", Store.now())).s("id");
	}

	/**
	 * Starts the app from the launcher as a phone does, for a member registered on the stand-in
	 * who signed in earlier (the preferences LoginActivity writes); the start installs the
	 * database and brings the member into it. Answers the intent that opens Main.
	 */
	protected static Intent startSignedIn(String id) {
		RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).edit().putString("userid", id)
				.putString("state", "2").putString("checkstatus", "0").putBoolean("yd", false).commit();
		return start();
	}

	/** Starts the app from the launcher; answers the intent of the screen it opens next. */
	protected static Intent start() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.tormevex.cyej");
		ShowFrontActivity front = Robolectric.buildActivity(ShowFrontActivity.class, launcher).setup().get();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(front).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Opens one of Main's tabs as Main's TabHost does on a phone: the tab's activity with Main
	 * as its parent (Robolectric's TabHost starts no tab content itself).
	 */
	protected static <T extends Activity> T tab(Main main, Class<T> tab) {
		ActivityController<T> screen = Robolectric.buildActivity(tab, new Intent(main, tab));
		shadowOf(screen.get()).setParent(main);
		return screen.setup().get();
	}

	/** Lets the app's threads talk to the stand-in, running the main looper until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
