package com.tormevex.cyej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.ListView;

import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.vo.TransObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** My contacts and the frequent ones beside the phone's own, one phone contact, and inviting friends. */
public class MyContactsTest extends ContactsBase {

	@Test
	public void myAndFrequentContactsSitBesideThePhonesOwnAndOneIsPickedForTheChat() {
		String me = member("吴一", "13800000071", "2", "1", "0");
		String kept = member("吴二", "13800000072", "2", "1", "0");
		String called = member("吴三", "13800000073", "2", "1", "0");
		server.store.add("shoucang", new Store.Rec().with("userid", me).with("sc_userid", kept));
		for (String to : new String[] { called, called, "13800000072" }) {
			server.store.add("calls", new Store.Rec().with("kind", to.length() == 11 ? "1" : "2").with("userid", me).with("to", to));
		}
		PhoneContacts.install();
		PhoneContacts.add("老王", "139 1234 5678");
		startSignedIn(me);

		MyContactsActivity mine = open(MyContactsActivity.class, new Intent());
		ListView list = rows(mine, R.id.mycollect_list, 2);
		assertEquals("吴二", text(list, 1, R.id.name));
		assertEquals("老王", text(list, 2, R.id.name1));
		assertEquals(1, CYEJUtils.getShared(mine).getLong("netrenmai", 0));
		tap(list, 1);
		assertEquals(kept, card(next()));
		tap(list, 2);
		Intent phone = next();
		assertEquals(".ContactPhoneActivity", phone.getComponent().getShortClassName());
		assertEquals("139 1234 5678", ((TransObject) phone.getSerializableExtra("contactsone")).getPhoneNumber());

		MyContactsActivity picker = open(MyContactsActivity.class, new Intent().putExtra("messagetobusinesscard", "1"));
		tap(rows(picker, R.id.mycollect_list, 2), 1);
		assertEquals(5, shadowOf(picker).getResultCode());
		assertEquals(kept, shadowOf(picker).getResultIntent().getStringExtra("fk"));
		assertTrue(picker.isFinishing());

		CommonContactsActivity common = open(CommonContactsActivity.class, new Intent());
		ListView often = rows(common, R.id.mycollect_list, 3);
		assertEquals("吴三", text(often, 1, R.id.name));
		assertEquals("吴二", text(often, 2, R.id.name));
		assertEquals("老王", text(often, 3, R.id.name1));
	}

	@Test
	public void aPhoneContactIsCalledTextedAndInvitedAndFriendsAreInvitedBySms() {
		PhoneContacts.install();
		InviteFriendActivity none = open(InviteFriendActivity.class, new Intent());
		waitFor(none::isFinishing);
		assertEquals("vnd.android-dir/mms-sms", next().getType());

		PhoneContacts.add("老王", "13912345678");
		PhoneContacts.add("小李");
		TransObject to = new TransObject();
		to.setName("老王");
		to.setPhoneNumber("13912345678");
		ContactPhoneActivity one = open(ContactPhoneActivity.class, new Intent().putExtra("contactsone", to));
		assertEquals("老王", text(one, R.id.name));
		one.findViewById(R.id.callContacts).performClick();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL + " tel:13912345678", call.getAction() + " " + call.getDataString());
		one.findViewById(R.id.sendxiaoxi).performClick();
		assertEquals("smsto:13912345678", next().getDataString());
		one.findViewById(R.id.yaoqing).performClick();
		assertTrue(next().getStringExtra("sms_body").contains("创业e家"));

		InviteFriendActivity invite = open(InviteFriendActivity.class, new Intent());
		ListView list = rows(invite, R.id.contacts, 1);
		assertEquals("老王", text(list, 0, R.id.name));
		list.getChildAt(0).findViewById(R.id.invite).performClick();
		assertEquals("13912345678", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		waitFor(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
