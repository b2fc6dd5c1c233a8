/*
 * Tests the contact and Facebook invite screens: launchWith fills a contacts provider, launches
 * the game and seeds the "invited" preferences with a JSON list of past invites whose "when" dates
 * decide today's count. Tests tick rows, send through SendActivity and check the SMS sent, the
 * stored list, the toasts and the itemForFriend line the game prints. Several read static fields
 * of FriendActivity, such as today_invite, inviteList and MemberAdapter.checkList, after a fresh
 * launch and screen open.
 */
package org.cocos2dx.slaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The contact and Facebook invites, opened as the game opens them. */
public class InvitesTest extends GameTestCase {
	/**
	 * Same yyyyMMdd form as the stored dates, so entries dated TODAY count as invited today.
	 */
	static final String TODAY = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date());

	/** The phone's contacts, as the contacts provider hands them out. */
	public static class Contacts extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider itself; query returns these rows
		 * whatever the arguments.
		 */
		static MatrixCursor rows;
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return rows; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	static slaser launchWith(int contacts, String key, String stored) {
		Contacts.rows = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
		for (int i = contacts; i > 0; i--)
			Contacts.rows.addRow(new Object[] { "friend" + (char)('a' + i - 1), "0101000000" + i });
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		slaser game = launch();
		// commit writes at once, so the screens read the seeded list.
		game.getSharedPreferences("invited", 0).edit().putString(key, stored).commit();
		return game;
	}

	/**
	 * Names follow position: invited(TODAY, "20200101") gives frienda dated today and friendb
	 * dated 20200101, the same names as the first contacts.
	 */
	static String invited(String... days) {
		StringBuilder json = new StringBuilder("[");
		for (int i = 0; i < days.length; i++)
			json.append(i == 0 ? "" : ",").append("{\"name\":\"friend").append((char)('a' + i)).append("\",\"when\":\"").append(days[i]).append("\"}");
		return json.append("]").toString();
	}

	static Dialog openFriends() {
		Dialog gift = open(slaser.SCREEN_FRIEND);
		click(gift, R.id.okay);
		return ShadowDialog.getLatestDialog();
	}

	static View row(Dialog friends, int position) {
		ListView list = friends.findViewById(R.id.listView1);
		// A null convertView builds a fresh row view on each call, so what a click changes must
		// live in the adapter, not in a view.
		return list.getAdapter().getView(position, null, list);
	}

	static void tick(Dialog friends, int... positions) {
		for (int position : positions)
			row(friends, position).findViewById(R.id.chk_invite).performClick();
	}

	@Test
	public void contactInvitesSendSmsStoreAndReward() throws Exception {
		// Two stored invites, one from today: the total shows 2 and the daily line shows 1 used
		// and 19 left, a limit of 20.
		slaser game = launchWith(3, "members", invited(TODAY, "20200101"));
		Dialog gift = open(slaser.SCREEN_FRIEND);
		assertTrue(text(gift, R.id.myAllInvite).contains("2"));

		click(gift, R.id.okay);
		Dialog friends = ShadowDialog.getLatestDialog();
		assertFalse(gift.isShowing());
		ListAdapter list = ((ListView)friends.findViewById(R.id.listView1)).getAdapter();
		assertEquals(3, list.getCount());
		assertEquals("frienda", text(row(friends, 0), R.id.txtName));
		assertEquals("01010000001", text(row(friends, 0), R.id.txtPhone));
		// frienda is in the stored list, so its checkbox is hidden; friendc is not, so it can be
		// ticked.
		assertEquals(View.GONE, row(friends, 0).findViewById(R.id.chk_invite).getVisibility());
		assertEquals(View.VISIBLE, row(friends, 2).findViewById(R.id.chk_invite).getVisibility());
		assertEquals("1" + game.getString(R.string.friend_today_can) + "19)", text(friends, R.id.myTodayInvite));

		// Inviting with nothing ticked only gives the friend_must_select toast.
		click(friends, R.id.invite);
		assertEquals(game.getString(R.string.friend_must_select), ShadowToast.getTextOfLatestToast());

		tick(friends, 2);
		click(friends, R.id.invite);
		Dialog send = ShadowDialog.getLatestDialog();
		assertTrue(text(send, R.id.txtWho).startsWith("friendc"));
		click(send, R.id.sendOkay);

		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("01010000003", sms.getDestinationAddress());
		assertEquals(game.getString(R.string.send_sms_title), sms.getText());
		assertTrue(game.getSharedPreferences("invited", 0).getString("members", "")
				.contains("{\"name\":\"friendc\",\"when\":\"" + TODAY + "\"}"));
		// One new invite gives itemForFriend(1), the total goes from 2 to 3 and today's count from
		// 1 to 2.
		assertEquals("itemForFriend(1)\n", game(game));
		assertTrue(text(friends, R.id.myAllInvite).endsWith("3"));
		assertTrue(text(friends, R.id.myTodayInvite).startsWith("2"));
	}

	@Test
	public void cancellingTheInviteSendsNothing() throws Exception {
		slaser game = launchWith(1, "members", "");
		Dialog friends = openFriends();
		tick(friends, 0);
		click(friends, R.id.invite);
		Dialog send = ShadowDialog.getLatestDialog();
		click(send, R.id.sendCancel);
		assertFalse(send.isShowing());
		assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals("", game(game));
	}

	@Test
	public void tickingStopsAtTenAtOnceAndAtTheDailyRemainder() {
		slaser game = launchWith(11, "members", "");
		Dialog friends = openFriends();
		// Eleven rows ticked at once: the eleventh is refused with friend_once_can and stays
		// unticked, so ten is the cap per send.
		tick(friends, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
		assertEquals(game.getString(R.string.friend_once_can), ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBox)row(friends, 10).findViewById(R.id.chk_invite)).isChecked());

		// Sixteen stored invites, fifteen of them today, so 20 - 15 = 5 may still go today; of the
		// six rows ticked only five are kept.
		launchWith(22, "members", invited(TODAY, TODAY, TODAY, TODAY, TODAY, TODAY, TODAY, TODAY, TODAY, TODAY, TODAY, TODAY, TODAY, TODAY, TODAY, "20200101"));
		friends = openFriends();
		assertEquals(15, FriendActivity.today_invite);
		// Rows 16 to 21 are the first not in the stored list, whose sixteen names run from frienda
		// to friendp.
		tick(friends, 16, 17, 18, 19, 20, 21);
		assertEquals(game.getString(R.string.friend_today_is) + 5 + game.getString(R.string.friend_limit_can), ShadowToast.getTextOfLatestToast());
		assertEquals(5, FriendActivity.MemberAdapter.checkList.size());
	}

	@Test
	public void bonusHintsComeWhenTheTotalFirstReachesAThreshold() throws Exception {
		// Each case is {invites before, new invites, expected reward}: 2+1 gives 1; 9+1 reaches 10
		// and adds 5; 25+5 reaches 30 and adds 10; 5+25 crosses both, 25+5+10 = 40.
		int[][] cases = { { 2, 1, 1 }, { 9, 1, 1 + 5 }, { 25, 5, 5 + 10 }, { 5, 25, 25 + 5 + 10 } };
		for (int[] invite : cases) {
			slaser game = launchWith(0, "members", "");
			Dialog friends = openFriends();
			for (int i = 0; i < invite[0]; i++) {
				FriendActivity.SaveInvite before = new FriendActivity.SaveInvite();
				// Dated 1970, these entries count toward the total but not toward today.
				before.when = new Date(0);
				FriendActivity.inviteList.add(before);
			}
			ArrayList<FriendActivity.Member> members = new ArrayList<FriendActivity.Member>();
			for (int i = 0; i < invite[1]; i++)
				members.add(((FriendActivity)friends).new Member("new" + i, "0102000000" + i));

			// Built directly with the members, so the ten-at-once tick cap plays no part.
			Dialog send = new SendActivity(game, members);
			send.show();
			click(send, R.id.sendOkay);
			String[] lines = game(game).split("\n");
			// Only the last printed line is checked.
			assertEquals("itemForFriend(" + invite[2] + ")", lines[lines.length - 1]);
		}
	}

	@Test
	public void facebookInvitesCountTodayAndReward() throws Exception {
		slaser game = launchWith(0, "fb_members", invited(TODAY, "20200101"));
		open(slaser.SCREEN_FACEBOOK); // the game may open this screen more than once
		Dialog facebook = open(slaser.SCREEN_FACEBOOK);
		// Despite the two opens, the daily line still shows one invite today.
		assertEquals("1" + game.getString(R.string.friend_today_can) + "19)", text(facebook, R.id.myTodayInvite));
		assertTrue(text(facebook, R.id.myAllInvite).endsWith("2"));
		click(facebook, R.id.invite);
		assertEquals(game.getString(R.string.friend_must_select), ShadowToast.getTextOfLatestToast());

		ArrayList<FacebookGiftActivity.FriendUser> friends = new ArrayList<FacebookGiftActivity.FriendUser>();
		for (String id : new String[] { "11", "12" }) {
			FacebookGiftActivity.FriendUser user = new FacebookGiftActivity.FriendUser();
			user.name = "user" + id;
			user.id = id;
			friends.add(user);
		}
		Dialog send = new SendActivity(game, true, friends);
		send.show();
		click(send, R.id.sendOkay);
		// Two Facebook friends give itemForFriend(2) and raise today's count from 1 to 3; the
		// older 20200101 entry stays stored.
		assertEquals("itemForFriend(2)\n", game(game));
		assertTrue(text(facebook, R.id.myTodayInvite).startsWith("3"));
		assertTrue(game.getSharedPreferences("invited", 0).getString("fb_members", "").contains("20200101"));
	}
}
