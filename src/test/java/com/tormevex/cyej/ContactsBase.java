package com.tormevex.cyej;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.cyej.vo.TransObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Store;

/** What the tests of the contacts screens share: members on the stand-in, taps and what a list shows. */
public abstract class ContactsBase extends ServerTest {

	/** A member of the given grade (state), industry (type) and points. */
	static String member(String name, String tel, String state, String type, String jifen) {
		String id = signUp(name, tel, "abc123");
		server.store.user(id).with("state", state).with("type", type).with("jifen", jifen).with("company", name + "公司");
		return id;
	}

	static Store.Rec label(String userid, String name, String time) {
		return server.store.add("labels", new Store.Rec().with("userid", userid).with("name", name).with("time", time));
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String opened(View v) {
		v.performClick();
		return next().getComponent().getShortClassName();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits until the list shows that many rows (headers and footers aside), laid out. */
	static ListView rows(Activity a, int id, int count) {
		ListView list = (ListView) a.findViewById(id);
		waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	static void tap(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}

	static String text(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The member whose card the intent opens. */
	static String card(Intent intent) {
		assertEquals(".BusinessCardActivity", intent.getComponent().getShortClassName());
		return ((TransObject) intent.getSerializableExtra("selectvo")).getFk();
	}
}
