/*
 * Tests the comment list (CommentContentFragmentActivity), the writer (TabWriteCommentActivity)
 * and the older CommentNoLoginActivity against the local ContentServer. The server's getComments
 * and getUser let tests check what the app sent. signIn taps the login screen's button and checks
 * the stored uid; write opens the writer with the extras the list passes and sends the text.
 * rows() and row() reach through the XListView's HeaderViewListAdapter to the list's own adapter
 * and build a row so its spanned text can be read. Tests that never call signIn run signed out.
 */
package com.cysatec.haxiu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import contentserver.ContentServer;

import com.cysatec.haxiu.app.AccountPreference;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Comments, writing one, and the older comment screen, against the content server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommentScreensTest {
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = AppWork.start();
	}

	@After
	public void tearDown() throws Exception {
		AppWork.finish(server);
	}

	/** Runs the main looper (each time once the app's threads are done) until the condition holds. */
	static void waitFor(Callable<Boolean> cond) throws Exception {
		AppWork.waitFor(cond, 0);
	}

	/** Signs in with Sina on the login screen, as a user does. */
	static void signIn() {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		login.findViewById(R.id.login_iv_sina).performClick();
		// This uid is what later screens pass as onlyID and what ContentServer stores as a
		// comment's key.
		assertEquals("local_sina", AccountPreference.getUid(login, SHARE_MEDIA.SINA));
	}

	/** The write screen as the comment list opens it, with text typed and sent. */
	private static TabWriteCommentActivity write(String aid, String text) {
		// The extras match the intent the list is checked to start: infoContentId, onlyID, and
		// infoTitle, which fills the edit hint.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TabWriteCommentActivity.class)
				.putExtra("infoContentId", aid).putExtra("onlyID", "local_sina").putExtra("infoTitle", "标题" + aid);
		TabWriteCommentActivity w = Robolectric.buildActivity(TabWriteCommentActivity.class, i).setup().get();
		((EditText) w.findViewById(R.id.write_edit_add_comment)).setText(text);
		// Sending is asynchronous, so callers wait for isFinishing or for a toast.
		w.findViewById(R.id.write_comment_ensure_bg).performClick();
		return w;
	}

	private static Intent info(Class<?> screen, String aid) {
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("infoContentId", aid);
		info.put("infoTitle", "标题" + aid);
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("info", info);
	}

	/** The comment list's own adapter (inside the XListView's header/footer wrapper). */
	private static ListAdapter rows(android.app.Activity a) {
		// The switcher's first child is the list. Its adapter is wrapped for header and footer, so
		// the wrapped adapter gives counts without them.
		ListView list = (ListView) ((ViewSwitcher) a.findViewById(R.id.viewswitcher_tab_comment)).getChildAt(0);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static Spanned row(ListAdapter rows, int i) {
		// getView with no convertView builds a fresh row, so its text reflects the adapter's
		// current data.
		return (Spanned) ((TextView) rows.getView(i, null, null).findViewById(R.id.input_comment_bg_item)).getText();
	}

	@Test
	public void signedInUserWritesWithEmojiThenPraisesAndTheListAndCounterFollow() throws Exception {
		signIn();
		// The sign-in also reaches the server asynchronously. The test waits until the server
		// knows the user, whose name a comment row shows later.
		waitFor(() -> server.getUser("local_sina") != null);
		ActivityController<CommentContentFragmentActivity> list = Robolectric.buildActivity(
				CommentContentFragmentActivity.class, info(CommentContentFragmentActivity.class, "4005")).setup();
		final CommentContentFragmentActivity c = list.get();
		final View tips = c.findViewById(R.id.comment_tips);
		waitFor(() -> tips.isShown());

		// no comments yet: the empty state's tip opens the writer for the signed-in user
		tips.performClick();
		Intent toWrite = shadowOf(c).getNextStartedActivity();
		assertEquals(TabWriteCommentActivity.class.getName(), toWrite.getComponent().getClassName());
		assertEquals("local_sina", toWrite.getStringExtra("onlyID"));
		// The list is paused while the writer runs; list.resume() later brings it back as
		// returning from the writer would.
		list.pause();

		final TabWriteCommentActivity w = Robolectric.buildActivity(TabWriteCommentActivity.class, toWrite).setup().get();
		InputMethodManager imm = (InputMethodManager) w.getSystemService(Context.INPUT_METHOD_SERVICE);
		CheckBox keyboard = (CheckBox) w.findViewById(R.id.comment_checkbox_keyboard);
		GridView grid = (GridView) w.findViewById(R.id.gridview_comment);
		EditText edit = (EditText) w.findViewById(R.id.write_edit_add_comment);
		assertEquals("评论\"标题4005\"", edit.getHint().toString());
		// The writer opens with the soft keyboard up, and the checkbox takes it down.
		assertTrue(shadowOf(imm).isSoftInputVisible());
		keyboard.performClick();
		assertFalse(shadowOf(imm).isSoftInputVisible());
		// the keyboard going away lets the window grow, which brings the grid
		View root = w.findViewById(R.id.write_comment_bg);
		// The window does not resize by itself here, so the root is grown by 300 px by hand.
		// Idling then delivers the layout change that shows the grid.
		root.layout(0, 0, root.getWidth(), root.getHeight() + 300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, grid.getVisibility());

		edit.setText("好看");
		edit.setSelection(1);
		// Emoji item 0 goes in at the cursor, after the first character, as its bracket code with
		// one ImageSpan over it.
		grid.performItemClick(null, 0, 0);
		assertEquals("好[爱你]看", edit.getText().toString());
		assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
		long t = SystemClock.uptimeMillis();
		// Touching the text field hides the grid, checks the keyboard box again and brings the
		// keyboard back.
		edit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.GONE, grid.getVisibility());
		assertTrue(keyboard.isChecked());
		assertTrue(shadowOf(imm).isSoftInputVisible());

		w.findViewById(R.id.write_comment_ensure_bg).performClick();
		waitFor(() -> w.isFinishing());
		List<Map<String, String>> stored = server.getComments("4005");
		// The server stores the bracket code as text, not the image, with the writer's uid as key.
		assertEquals("好[爱你]看", stored.get(0).get("msg"));
		assertEquals("local_sina", stored.get(0).get("key"));

		// back on the list, the comment is there with its emoji and the writer's name
		list.resume();
		waitFor(() -> rows(c).getCount() == 1);
		// The stored text is 6 characters long (1 + 4-char code + 1), so getSpans(0, 6) covers all
		// of it and must find the one emoji.
		assertEquals(1, row(rows(c), 0).getSpans(0, 6, ImageSpan.class).length);
		assertEquals("Local SINA", ((TextView) rows(c).getView(0, null, null).findViewById(R.id.title_comment_bg_item)).getText().toString());

		c.findViewById(R.id.comment_praise_bg).performClick();
		// Praise posts a vote that shows as its own row at the top, so the count goes from 1 to 2.
		// Row 0's leading 3-character code carries one span.
		waitFor(() -> rows(c).getCount() == 2);
		assertEquals("[赞]赞了一下", row(rows(c), 0).toString());
		assertEquals(1, row(rows(c), 0).getSpans(0, 3, ImageSpan.class).length);
		assertEquals("good", server.getComments("4005").get(1).get("vote"));
		c.findViewById(R.id.comment_step_bg).performClick();
		// The step button is a second vote: it is refused with a toast and adds nothing on the
		// server.
		waitFor(() -> "你已经评价过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, server.getComments("4005").size());

		// the article's comment button counts comments and votes
		Intent article = info(WebContentPageFragmentActivity.class, "4005");
		HashMap<String, Object> a = (HashMap<String, Object>) article.getSerializableExtra("info");
		a.put("infoContentUrl", "http://server.example/article/4005.html");
		a.put("infoIsAd", 0);
		final WebContentPageFragmentActivity web = Robolectric.buildActivity(WebContentPageFragmentActivity.class,
				article.putExtra("info", a)).setup().get();
		// The article's counter shows 2: the one comment plus the one vote.
		waitFor(() -> "2".equals(((TextView) web.findViewById(R.id.web_text_commit)).getText().toString()));
	}

	@Test
	public void listPagesByTenAndLoadsMoreUntilTheLastPage() throws Exception {
		// 11 comments make one full page of 10 and a second page holding 1.
		for (int i = 1; i <= 11; i++) {
			final TabWriteCommentActivity w = write("4006", "第" + i + "条");
			waitFor(() -> w.isFinishing());
		}
		CommentContentFragmentActivity c = Robolectric.buildActivity(CommentContentFragmentActivity.class,
				info(CommentContentFragmentActivity.class, "4006")).setup().get();
		waitFor(() -> rows(c).getCount() >= 10);
		// The footer click asks for page 2, which adds the eleventh row. A further click finds
		// nothing more, shows the last-page toast and leaves the count at 11.
		c.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(c).getCount() == 11);
		c.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> "已是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, rows(c).getCount());
	}

	@Test
	public void writingAndVotingNeedSignInFirst() throws Exception {
		final CommentContentFragmentActivity c = Robolectric.buildActivity(CommentContentFragmentActivity.class,
				info(CommentContentFragmentActivity.class, "4007")).setup().get();
		waitFor(() -> c.findViewById(R.id.comment_tips).isShown());
		ShadowActivity sc = shadowOf(c);
		// Signed out, each of the four controls starts the login screen for a result with request
		// code 100 instead of acting.
		for (int id : new int[] { R.id.comment_tips, R.id.comment_add_new, R.id.comment_praise_bg, R.id.comment_step_bg }) {
			c.findViewById(id).performClick();
			ShadowActivity.IntentForResult login = sc.getNextStartedActivityForResult();
			assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
			assertEquals(100, login.requestCode);
		}
		assertTrue(server.getComments("4007").isEmpty());
	}

	@Test
	public void refusedCommentKeepsTheTextAndTheScreen() throws Exception {
		// The server refuses posts for 9999. The writer shows the too-fast toast, stays open and
		// keeps the text.
		TabWriteCommentActivity w = write("9999", "好看");
		waitFor(() -> "你评论太快了, 喝杯咖啡,稍微休息一下!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(w.isFinishing());
		assertEquals("好看", ((EditText) w.findViewById(R.id.write_edit_add_comment)).getText().toString());

		// empty text is sent as it is; the server refuses it the same way
		ShadowToast.reset();
		TabWriteCommentActivity empty = write("4008", "");
		waitFor(() -> "你评论太快了, 喝杯咖啡,稍微休息一下!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(empty.isFinishing());
		assertTrue(server.getComments("4008").isEmpty());
	}

	@Test
	public void olderScreenListsCommentsSendsWritersToLoginAndClosesAfterIt() throws Exception {
		// No signIn is needed here, because write hands the writer its onlyID directly.
		final TabWriteCommentActivity w = write("4009", "[鼓掌]不错");
		waitFor(() -> w.isFinishing());
		CommentNoLoginActivity c = Robolectric.buildActivity(CommentNoLoginActivity.class,
				info(CommentNoLoginActivity.class, "4009")).setup().get();
		waitFor(() -> rows(c).getCount() == 1);
		// The stored text starts with a 4-character bracket code, which carries the one span.
		assertEquals(1, row(rows(c), 0).getSpans(0, 4, ImageSpan.class).length);

		ShadowActivity sc = shadowOf(c);
		ShadowActivity.IntentForResult login = null;
		// Unlike the newer list, this screen toasts a sign-in request before it starts login.
		// login keeps the last intent, which is used for the sign-in below.
		for (int id : new int[] { R.id.comment_add_new, R.id.comment_praise_bg, R.id.comment_step_bg }) {
			c.findViewById(id).performClick();
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			login = sc.getNextStartedActivityForResult();
			assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
			assertEquals(100, login.requestCode);
		}
		UserLoginActivity l = Robolectric.buildActivity(UserLoginActivity.class, login.intent).setup().get();
		l.findViewById(R.id.login_iv_sina).performClick();
		// The login screen's result code and intent are fed back to the older screen as its
		// activity result, and the screen then finishes.
		sc.receiveResult(login.intent, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
		assertTrue(c.isFinishing());
	}
}
