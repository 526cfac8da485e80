/*
 * Robolectric tests that drive the favourites, settings, sign-in and feedback screens through
 * their real views. They check the results in the database, preferences, push state, toasts and
 * the local content server. Tests that need the network call startServer first, and tearDown hands
 * the server field to AppWork.finish after every test. Results of background work are awaited with
 * waitFor rather than asserted right after a click.
 */
package com.cysatec.haxiu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.jpush.android.api.JPushInterface;
import contentserver.ContentServer;

import com.cysatec.haxiu.app.AccountManager;
import com.cysatec.haxiu.app.AccountPreference;
import com.cysatec.haxiu.app.AppPreference;
import com.cysatec.haxiu.app.DBA;
import com.cysatec.haxiu.app.bitmapfun.cache.DiskCache;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Favourites, settings, sign-in and feedback, through the screens as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	private ContentServer server;

	@After
	public void tearDown() throws Exception {
		// Runs after every test, including those that never called startServer and leave server
		// null.
		AppWork.finish(server);
	}

	/** Runs the main looper (each time once the app's threads are done) until the condition holds. */
	private static void waitFor(Callable<Boolean> cond) throws Exception {
		// The condition is checked again each time the looper has run, so a slow background task
		// only delays the test and does not fail it.
		AppWork.waitFor(cond, 0);
	}

	private void startServer() throws Exception {
		// Kept in the field so that tearDown can stop it and the test can read the users it
		// received.
		server = AppWork.start();
	}

	/**
	 * Builds a favourite record with every text derived from the id, e.g. "a1" gives "title a1",
	 * so the assertions can tell the rows apart.
	 */
	private static HashMap<String, Object> article(String id) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("infoContentId", id);
		m.put("infoTitle", "title " + id);
		m.put("infoIconUrl", "");
		m.put("infoDescription", "text " + id);
		m.put("infoContentUrl", "http://server.example/article/" + id + ".html");
		m.put("infoIsAd", 0);
		return m;
	}

	@Test
	public void favouritesOpenRemoveOneByLongPressAndClearAll() throws Exception {
		final DBA dba = DBA.getInstance(RuntimeEnvironment.getApplication());
		// Cleared first so the list holds exactly the two rows added here.
		dba.clearFavoritenHistoryInfo();
		dba.adFavoritenRecord(article("a1"));
		dba.adFavoritenRecord(article("a2"));
		TabFavoritenActivity a = Robolectric.buildActivity(TabFavoritenActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.history_listview);
		ViewSwitcher switcher = (ViewSwitcher) a.findViewById(R.id.viewswitcher_tab_favoriten);
		// Robolectric lays out no list rows by itself; populateItems creates the child views that
		// getChildAt returns.
		shadowOf(list).populateItems();
		assertEquals(2, list.getAdapter().getCount());
		String first = (String) ((HashMap<?, ?>) list.getItemAtPosition(0)).get("infoContentId");
		// The list order is not assumed: whichever id comes first, second is the other one.
		String second = first.equals("a1") ? "a2" : "a1";
		assertEquals("title " + first, ((TextView) list.getChildAt(0).findViewById(R.id.article_title)).getText().toString());

		// Row 1 is clicked, so the started article must be the second id, carried as the whole map
		// in the info extra.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(WebContentPageFragmentActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(second, ((HashMap<?, ?>) started.getSerializableExtra("info")).get("infoContentId"));

		// long press on the first row removes only that one
		// consumed, so the release opens no article under the dialog
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除", confirm.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The count is awaited rather than read at once, because the list refills only after the
		// delete has run.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, dba.geFavoritenHistoryInfo().size());
		assertEquals(second, dba.geFavoritenHistoryInfo().get(0).get("infoContentId"));

		((RadioButton) a.findViewById(R.id.btn_favoriten_delete)).setChecked(true);
		AlertDialog clear = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("清空", clear.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		clear.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "已清空收藏夹!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, dba.geFavoritenHistoryInfo().size());
		// With no favourites left, the switcher shows history_tips in place of the list.
		assertEquals(R.id.history_tips, switcher.getCurrentView().getId());

		a.findViewById(R.id.btn_favoriten_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void settingsSwitchesSurviveRestartAndClearCacheReportsFreedSize() throws Exception {
		// Push is resumed first, so the screen starts with push on and the click below turns it
		// off.
		JPushInterface.resumePush(null);
		UserSettingActivity s = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		// One click on each row turns no-picture mode on and push notifications off.
		s.findViewById(R.id.setting_layout_liuliang).performClick();
		s.findViewById(R.id.setting_layout_push_msg).performClick();
		assertTrue(AppPreference.getEnableNoPictrue(s));
		assertTrue(JPushInterface.isStopped());

		// A second instance reads only what was stored, so its checkboxes show whether the
		// settings outlive a restart.
		UserSettingActivity again = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.seting_checkbox_liuliang)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.seting_checkbox_pushnotify)).isChecked());
		((CheckBox) again.findViewById(R.id.seting_checkbox_pushnotify)).performClick();
		assertFalse(JPushInterface.isStopped());
		assertTrue(AppPreference.getEnablePushNotify(again));

		File dir = DiskCache.getDiskCacheDir("bitmap");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "cached"));
		// A little over 2 MB, which the toast shows as 2MB.
		out.write(new byte[2 * 1024 * 1024 + 100]);
		out.close();
		again.findViewById(R.id.setting_layout_clearcache).performClick();
		assertEquals("已清除2MB缓存:", ShadowToast.getTextOfLatestToast());
		assertEquals(0, DiskCache.getDiskCacheSize());
		// A second clear finds nothing, so the toast gives the already-cleared message and no
		// size.
		again.findViewById(R.id.setting_layout_clearcache).performClick();
		assertEquals("缓存已清除!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsAccountRowBindsUnbindsAndQuitSignsOut() throws Exception {
		UserSettingActivity s = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		TextView sina = (TextView) s.findViewById(R.id.seting_checkbox_sinaweibo);
		// an unbound platform's row shows the not-bound text, the header the login tip
		assertEquals("未绑定", sina.getText().toString());
		assertEquals(View.VISIBLE, sina.getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.setting_layout_login_tips).getVisibility());

		// Binding SINA completes at once with the local account, whose name then shows in the row
		// and in the header, and whose uid AccountManager returns.
		s.findViewById(R.id.setting_layout_bind_sina).performClick();
		assertEquals("SINA绑定成功.", ShadowToast.getTextOfLatestToast());
		assertEquals("Local SINA", sina.getText().toString());
		assertEquals("Local SINA", ((TextView) s.findViewById(R.id.setting_screen_name)).getText().toString());
		assertEquals(View.VISIBLE, s.findViewById(R.id.setting_layout_login_avatar).getVisibility());
		assertEquals("local_sina", AccountManager.getUserId(s, SHARE_MEDIA.SINA));

		// bound: the row offers the unbind dialog, whose OK signs out
		s.findViewById(R.id.setting_layout_bind_sina).performClick();
		Dialog unbind = ShadowDialog.getLatestDialog();
		// OK in the unbind dialog revokes the authorization and forgets the uid, and the row goes
		// back to the unbound text.
		unbind.findViewById(R.id.btn_unbind_ok).performClick();
		assertFalse(UMInfoAgent.isOauthed(s, SHARE_MEDIA.SINA));
		assertNull(AccountManager.getUserId(s, SHARE_MEDIA.SINA));
		assertEquals("未绑定", sina.getText().toString());

		// The QQ row binds under SHARE_MEDIA.TENCENT, so the header shows the TENCENT account.
		s.findViewById(R.id.setting_layout_bind_qq).performClick();
		assertEquals("Local TENCENT", ((TextView) s.findViewById(R.id.setting_screen_name)).getText().toString());
		// Quit signs out the account shown and switches the header from the avatar back to the
		// login tip.
		s.findViewById(R.id.setting_iv_quit_account).performClick();
		assertFalse(UMInfoAgent.isOauthed(s, SHARE_MEDIA.TENCENT));
		assertEquals(View.VISIBLE, s.findViewById(R.id.setting_layout_login_tips).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.setting_layout_login_avatar).getVisibility());
	}

	@Test
	public void signInStoresAndUploadsProfileAndSettingsShowsIt() throws Exception {
		startServer();
		UserSettingActivity s = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		// The login tip opens UserLoginActivity for a result; the same intent starts the login
		// screen and later delivers its result back.
		s.findViewById(R.id.setting_layout_login_tips).performClick();
		Intent toLogin = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(UserLoginActivity.class.getName(), toLogin.getComponent().getClassName());

		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, toLogin).setup().get();
		login.findViewById(R.id.login_iv_qq).performClick();
		assertEquals("TENCENT绑定成功.", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertEquals(20, shadowOf(login).getResultCode());
		Intent result = shadowOf(login).getResultIntent();
		assertEquals("TENCENT", result.getStringExtra("platform"));
		assertEquals("Local TENCENT", ((HashMap<?, ?>) result.getSerializableExtra("userinfo")).get("screen_name"));
		// The uid is stored before the settings screen has seen the result.
		assertEquals("local_tencent", AccountPreference.getUid(s, SHARE_MEDIA.TENCENT));
		// The profile upload finishes in the background, so the server is polled until the user
		// appears. TENCENT is sent with utype "0", and SINA with "1" in the next test.
		waitFor(() -> server.getUser("local_tencent") != null);
		assertEquals("Local TENCENT", server.getUser("local_tencent").get("username"));
		assertEquals("0", server.getUser("local_tencent").get("utype"));

		// The header changes only when the result reaches the settings screen.
		shadowOf(s).receiveResult(toLogin, 20, result);
		assertEquals("Local TENCENT", ((TextView) s.findViewById(R.id.setting_screen_name)).getText().toString());
		assertEquals(View.GONE, s.findViewById(R.id.setting_layout_login_tips).getVisibility());
	}

	@Test
	public void homeStartSyncsSignedInAccountButNotAnUnchangedProfile() throws Exception {
		startServer();
		Context ctx = RuntimeEnvironment.getApplication();
		// signed in earlier, profile not stored yet
		AccountManager.authorize(ctx, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
			public void onStart(SHARE_MEDIA p) {}
			public void onError(SocializeException e, SHARE_MEDIA p) {}
			public void onComplete(Bundle v, SHARE_MEDIA p) {}
			public void onCancel(SHARE_MEDIA p) {}
		});
		// On app start, open() fetches the authorized platform's profile, stores it and uploads
		// it.
		AccountManager.open(ctx);
		waitFor(() -> server.getUser("local_sina") != null);
		assertEquals("1", server.getUser("local_sina").get("utype"));
		assertEquals("Local SINA", AccountManager.getScreenName(ctx, SHARE_MEDIA.SINA));

		// the next start finds the same profile: nothing goes to a fresh server
		server.stop();
		startServer();
		AccountManager.open(ctx);
		// Nothing is meant to happen, so there is no condition to wait for; the app's work is
		// settled and then the server is checked.
		AppWork.settle();
		assertNull(server.getUser("local_sina"));

		// an account stored without avatar (none given by the platform) still syncs
		AccountPreference.DeleteAcountInfo(ctx, SHARE_MEDIA.SINA);
		HashMap<String, Object> noAvatar = new HashMap<String, Object>();
		noAvatar.put("uid", "local_sina");
		// Only the uid is stored, so the stored profile differs from the last upload and open()
		// sends it again.
		AccountPreference.SaveAcountInfo(ctx, SHARE_MEDIA.SINA, noAvatar);
		AccountManager.open(ctx);
		waitFor(() -> server.getUser("local_sina") != null);
	}

	@Test
	public void feedbackSendsTextAndQqButNotEmptyText() throws Exception {
		// The agent is built only to read the default conversation and the stored contact; before
		// is the number of replies already there.
		Conversation con = new FeedbackAgent(null).getDefaultConversation();
		int before = con.getReplyList().size();
		UserFeedbackActivity f = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
		// With empty text nothing is sent and the screen stays open.
		f.findViewById(R.id.feedback_submit).performClick();
		assertEquals(before, con.getReplyList().size());
		assertFalse(f.isFinishing());

		((EditText) f.findViewById(R.id.feedback_et_content)).setText("页面太慢");
		((EditText) f.findViewById(R.id.feedback_edit_qq)).setText("12345");
		f.findViewById(R.id.feedback_submit).performClick();
		assertEquals(before + 1, con.getReplyList().size());
		assertEquals("页面太慢", con.getReplyList().get(before).getContent());
		// The QQ number is stored as the contact under the key plain.
		assertEquals("12345", new FeedbackAgent(null).getUserInfo().getContact().get("plain"));
		assertEquals("用户反馈完成", ShadowToast.getTextOfLatestToast());
		assertTrue(f.isFinishing());
	}
}
