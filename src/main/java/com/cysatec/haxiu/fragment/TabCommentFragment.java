/*
 * Shows the comment list for one piece of content and lets the user go back, write a comment, or
 * vote praise or step on it. newInstance stores the content map as an argument. onCreate builds
 * the shared vote bitmaps and, through initView, the list and its adapter. onCreateView inflates
 * the root layout once and wires the four buttons. Comment pages come from the CommentQuery made
 * in getQuery and reach the adapter in onUpdateContent. Writing or voting needs a stored Sina or
 * Tencent uid, otherwise the login screen opens; a vote shows a progress dialog until its listener
 * dismisses it and reloads the comments.
 */
package com.cysatec.haxiu.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.cysatec.haxiu.R;
import com.cysatec.haxiu.TabWriteCommentActivity;
import com.cysatec.haxiu.UserLoginActivity;
import com.cysatec.haxiu.adapter.FragmentCommentListAdapter;
import com.cysatec.haxiu.app.AccountPreference;
import com.cysatec.haxiu.component.XListView;
import com.cysatec.haxiu.packet.CommentQuery;
import com.cysatec.haxiu.packet.CommitPraiseQuery;
import com.cysatec.haxiu.webservice.BaseMultpage;
import com.cysatec.haxiu.webservice.BaseWebService;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;

public class TabCommentFragment extends BaseSwitcherCommentFragment implements XListView.IXListViewListener {
	/**
	 * initView reads "infoContentId" and "infoTitle" from this map as Strings, so the fragment
	 * must be built here with both keys present, or getArguments().getSerializable("info") returns
	 * nothing to read.
	 */
	public static Fragment newInstance(HashMap<String, Object> info) {
		TabCommentFragment f = new TabCommentFragment();
		Bundle args = new Bundle();
		args.putSerializable("info", info);
		f.setArguments(args);
		return f;
	}

	public void TabCommentFragment() {

	}

	private BaseMultpage m_base_query = null;
	public boolean m_WifiActive = false;

	private XListView m_comment_listview;
	private Handler m_main_thread_handler;
	private AnimationDrawable m_anDrawable;
	private ImageView m_loadingBar;
	private View m_base_error_pager;
	private ViewSwitcher m_base_view_switcher;
	private View m_child_dataerr;
	private View m_child_neterr;
	private View m_child_waitanswer;
	private ViewSwitcher viewswitcher_tab_comment;
	// 交换ID, good为赞，bad为踩
	private CommitPraiseQuery commit_praise_step;

	private HashMap<String, Object> m_curr_channel = null;
	private boolean m_bfirstLoad = true;
	private FragmentCommentListAdapter m_list_adapter;
	private ProgressDialog progress;

	/**
	 * Holds 50 until onCreate overwrites it with the header height dimension in pixels.
	 */
	private int defHeight = 50;
	private String onlyID;

	public static final int DEFAULT_PRAISE_TEXTS = R.array.DAFAULT_PRAISE;
	/**
	 * Index 0 is praise and index 1 is step, the same order as praise_string and praise_messages.
	 */
	public static int[] mPraiseIds = new int[] { R.drawable.praise,
			R.drawable.step, };
	/** 点击回复时跳转到评论页面传递的id */
	private String infoContentId;

	/** 点击回复时跳转到评论页面传递的title */
	private String infoTitle;

	// 存储图片名称
	public static String[] praise_string = { "[赞]", "[踩]" };
	public static final String[] praise_messages = { "[赞]赞了一下", "[踩]踩了一下" };
	/**
	 * Static and shared by every instance; each onCreate replaces the array with bitmaps built
	 * from mPraiseIds.
	 */
	public static Bitmap[] bitmap_praise_change = new Bitmap[2];

	private ArrayList<HashMap<String, Object>> list;

	/** 上下文 */
	private Context mcontext;

	private View m_root_group = null;
	private CommentQuery m_commentQuery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = getActivity();
		defHeight = getResources().getDimensionPixelSize(
				R.dimen.xlistview_headerview_default_height);
		super.init(0);
		// Bound to the main looper, so anything posted through it runs on the UI thread.
		m_main_thread_handler = new Handler(getActivity().getMainLooper());
		// Both bitmap sets are static, so every new fragment rebuilds them for all users of those
		// fields.
		bitmap_praise_change = TabWriteCommentActivity.createPraiseBitmaps(mcontext,
				mPraiseIds);
		TabWriteCommentActivity.bitmap_change = TabWriteCommentActivity.createThumbBitmaps(mcontext,
				TabWriteCommentActivity.mThumbIds);
		// Runs in onCreate, so the list and adapter exist before onCreateView and getContentPager
		// need them.
		initView();
	}

	public void initView() {
		m_info = (HashMap<String, Object>) getArguments().getSerializable("info");
		infoContentId = (String) m_info.get("infoContentId");
		infoTitle = (String) m_info.get("infoTitle");
		// Prefers the Sina uid and falls back to Tencent; onlyID is null when neither account is
		// stored.
		if (AccountPreference.getUid(mcontext, SHARE_MEDIA.SINA) != null) {
			onlyID = AccountPreference.getUid(mcontext, SHARE_MEDIA.SINA);
		} else {
			onlyID = AccountPreference.getUid(mcontext, SHARE_MEDIA.TENCENT);
		}
		// The list is built in code rather than inflated, and is handed out only through
		// getContentPager.
		m_comment_listview = new XListView(getActivity());
		m_list_adapter = new FragmentCommentListAdapter(mcontext);
		m_comment_listview.setPullLoadEnable(true);
		// Only pull-up loading is on; new pages arrive through onLoadMore.
		m_comment_listview.setPullRefreshEnable(false);
		m_comment_listview.setDivider(null);
		m_comment_listview.setFastScrollEnabled(true);
		m_comment_listview.setXListViewListener(this);
		m_comment_listview.setHeaderDividersEnabled(true);
		m_comment_listview.setFadingEdgeLength(0);
		m_comment_listview.setCacheColorHint(Color.TRANSPARENT);

		m_comment_listview
				.setHeaderProgressDrawable(R.drawable.xlist_white_loading_an);
		m_comment_listview.setAdapter(m_list_adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (m_list_adapter != null) {
			m_list_adapter.setOnScreen(true);
		}
		// The root is inflated once and reused when the view is recreated; onDestroyView detaches
		// it from its old parent so it can be attached again.
		if (m_root_group == null) {
			m_root_group = inflater.inflate(R.layout.layout_comment, container,
					false);

			m_root_group.findViewById(R.id.comment_behind_bg);
			comment_back_bg = (ImageView) m_root_group
					.findViewById(R.id.comment_back_bg);
			comment_step_bg = (ImageView) m_root_group
					.findViewById(R.id.comment_step_bg);
			comment_add_new = (ImageView) m_root_group
					.findViewById(R.id.comment_add_new);
			comment_praise_bg = (ImageView) m_root_group
					.findViewById(R.id.comment_praise_bg);
			comment_back_bg.setOnClickListener(onBack_click);
			comment_add_new.setOnClickListener(onAdd_click);
			comment_step_bg.setOnClickListener(onStep_click);
			comment_praise_bg.setOnClickListener(onPraise_click);
		}
		return m_root_group;
	}

	@Override
	public void onResume() {
		if (m_list_adapter != null) {
			m_list_adapter.setOnScreen(true);
		}
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (m_list_adapter != null) {
			m_list_adapter.setOnScreen(false);
		}

		// Android rejects adding a view that still has a parent, so both reused views are detached
		// here. removeAllViewsInLayout clears every child of that parent, not just this view.
		ViewGroup p = (ViewGroup) m_comment_listview.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		ViewGroup p1 = (ViewGroup) m_root_group.getParent();
		if (p1 != null) {
			p1.removeAllViewsInLayout();
		}
	}

	public void refreshComments() {
		m_commentQuery.getRefresh();
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void onLoadMore() {
		m_commentQuery.getMore();
	}

	@Override
	protected ViewSwitcher getViewSwitcher() {
		// Looked up on each call, so it needs m_root_group, which exists only after onCreateView.
		return (ViewSwitcher) m_root_group
				.findViewById(R.id.viewswitcher_tab_comment);
	}

	@Override
	protected View getContentPager() {
		return m_comment_listview;
	}

	@Override
	protected void onUpdateContent(PagerType code) {
		if (PagerType.TYPE_CONTENTOK == code) {
			// bPlus tells the adapter whether this result is a later page. Example: page 1 with 7
			// items turns load-more off; page 1 with 10 keeps it on; page 2 with 3 items keeps it
			// on until a TYPE_NODATA result arrives.
			boolean bPlus = m_commentQuery.getCurrentPageNum() > 1;
			m_list_adapter.setData(m_commentQuery.getNewsResult(), bPlus);
			m_list_adapter.notifyDataSetChanged();
			m_comment_listview.reset();
			if (!bPlus && m_commentQuery.getItemSize() < 10) {
				m_comment_listview.setPullLoadEnable(false);
			}
		}
		if (PagerType.TYPE_NODATA == code) {
			// With no more data, pulling up is disabled and the toast reports that this is the
			// last page.
			m_comment_listview.setPullLoadEnable(false);
			Toast.makeText(getActivity(), "已是最后一页了", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void onDataTimeOut(long nMinute) {

	}

	private ImageView comment_add_new;
	private ImageView comment_back_bg;
	private ImageView comment_step_bg;
	private ImageView comment_praise_bg;

	public View.OnClickListener onBack_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes the host activity, not just this fragment.
			getActivity().finish();
		}
	};
	private HashMap<String, Object> m_info = new HashMap<String, Object>();

	public View.OnClickListener onAdd_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Counts as logged out only when both uids are null; an empty Sina uid passes this
			// check and is replaced by the Tencent uid below.
			if (AccountPreference.getUid(getActivity(), SHARE_MEDIA.SINA) == null
					&& AccountPreference.getUid(getActivity(),
							SHARE_MEDIA.TENCENT) == null) {
				// 启动登录界面吧

				Intent intent = new Intent(getActivity(),
						UserLoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("infoContentId", infoContentId);
				bundle.putString("infoTitle", infoTitle);
				intent.putExtras(bundle);
				// Started from the activity, so the result with request code 100 goes to the
				// activity's onActivityResult, not to this fragment's.
				getActivity().startActivityForResult(intent, 100);
			} else {
				String onlyIdforuid = AccountPreference.getUid(getActivity(),
						SHARE_MEDIA.SINA);
				if (onlyIdforuid == null || onlyIdforuid.equals("")) {
					onlyIdforuid = AccountPreference.getUid(getActivity(),
							SHARE_MEDIA.TENCENT);
				}

				Intent intent = new Intent(mcontext,
						TabWriteCommentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("infoContentId", infoContentId);
				// The writing screen receives the chosen uid under the key "onlyID".
				bundle.putString("onlyID", onlyIdforuid);
				bundle.putString("infoTitle", infoTitle);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
	};
	public View.OnClickListener onStep_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (AccountPreference.getUid(getActivity(), SHARE_MEDIA.SINA) == null
					&& AccountPreference.getUid(getActivity(),
							SHARE_MEDIA.TENCENT) == null) {
				// 启动登录界面吧

				Intent intent = new Intent(getActivity(),
						UserLoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("infoContentId", infoContentId);
				bundle.putString("infoTitle", infoTitle);
				intent.putExtras(bundle);
				getActivity().startActivityForResult(intent, 100);
			} else {
				String onlyIdforuid = AccountPreference.getUid(getActivity(),
						SHARE_MEDIA.SINA);
				if (onlyIdforuid == null || onlyIdforuid.equals("")) {
					onlyIdforuid = AccountPreference.getUid(getActivity(),
							SHARE_MEDIA.TENCENT);
				}
				// The dialog opens before the request is sent; whichever listener receives the
				// reply dismisses it.
				openProgressDialog();
				// "bad" marks a step vote; onPraise_click sends "good" with the same content id
				// and uid.
				commit_praise_step = new CommitPraiseQuery(mcontext,
						infoContentId, "bad", onlyIdforuid);

				commit_praise_step.setCacheListener(onSteplistener);
				commit_praise_step.getRefresh();

			}
		}
	};

	public View.OnClickListener onPraise_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (AccountPreference.getUid(getActivity(), SHARE_MEDIA.SINA) == null
					&& AccountPreference.getUid(getActivity(),
							SHARE_MEDIA.TENCENT) == null) {
				// 启动登录界面吧

				Intent intent = new Intent(getActivity(),
						UserLoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("infoContentId", infoContentId);
				bundle.putString("infoTitle", infoTitle);
				intent.putExtras(bundle);
				getActivity().startActivityForResult(intent, 100);
			} else {
				String onlyIdforuid = AccountPreference.getUid(getActivity(),
						SHARE_MEDIA.SINA);
				if (onlyIdforuid == null || onlyIdforuid.equals("")) {
					onlyIdforuid = AccountPreference.getUid(getActivity(),
							SHARE_MEDIA.TENCENT);
				}

				openProgressDialog();
				commit_praise_step = new CommitPraiseQuery(mcontext,
						infoContentId, "good", onlyIdforuid);
				commit_praise_step.setCacheListener(onPraiselistener);
				commit_praise_step.getRefresh();

			}

		}
	};

	/**
	 * Handles a reply from the server and one from the cache the same way: dismiss the dialog,
	 * reload comments on 200, otherwise toast the first string of the vote query's result.
	 */
	private BaseWebService.ICacheUpdateListener onSteplistener = new BaseWebService.ICacheUpdateListener() {

		@Override
		public void notifyServerDataHasArrived(int result) {
			progress.dismiss();
			if (result == 200) {
				Log.d("TabCommentStepActicity",
						"TabCommentStepActicity--------------返回数据啦");
				// refreshComments calls m_commentQuery, so it works only after getQuery has
				// created that query.
				refreshComments();
				m_list_adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(mcontext,
						commit_praise_step.getNewsResult().get(0),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void notifyDataHasExpired(long nTimeoutMinutes) {
			// Expiry is passed to onDataTimeOut, which does nothing in this class.
			onDataTimeOut(nTimeoutMinutes);
		}

		@Override
		public void notifyCacheDataHasArrived(int result) {
			progress.dismiss();
			if (result == 200) {
				Log.d("TabCommentStepActicity",
						"TabCommentStepActicity--------------返回数据啦");
				refreshComments();
				m_list_adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(mcontext,
						commit_praise_step.getNewsResult().get(0),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 点赞接口返回后的操作内容
	 */
	private BaseWebService.ICacheUpdateListener onPraiselistener = new BaseWebService.ICacheUpdateListener() {

		@Override
		public void notifyServerDataHasArrived(int result) {
			// Dismisses the dialog inside each branch rather than before them; the outcome matches
			// the step listener.
			if (result == 200) {
				progress.dismiss();
				Log.d("TabPraiseCommentActicity",
						"TabPraiseCommentActicity--------------返回数据啦");
				refreshComments();
				m_list_adapter.notifyDataSetChanged();
			} else {
				progress.dismiss();
				Toast.makeText(mcontext,
						commit_praise_step.getNewsResult().get(0),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void notifyDataHasExpired(long nTimeoutMinutes) {
			onDataTimeOut(nTimeoutMinutes);
		}

		@Override
		public void notifyCacheDataHasArrived(int result) {
			if (result == 200) {
				progress.dismiss();
				Log.d("TabPraiseCommentActicity",
						"TabPraiseCommentActicity--------------返回数据啦");
				refreshComments();
				m_list_adapter.notifyDataSetChanged();
			} else {
				progress.dismiss();
				Toast.makeText(mcontext,
						commit_praise_step.getNewsResult().get(0),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected BaseMultpage getQuery() {
		// This is the only place m_commentQuery is set, and each call replaces it. onLoadMore,
		// refreshComments and onUpdateContent all depend on it having been called first.
		m_commentQuery = new CommentQuery(mcontext, infoContentId);
		return m_commentQuery;
	}

	private void openProgressDialog() {
		// Each call makes a new dialog and keeps only the latest in progress. Passing false makes
		// it non-cancelable at first, and the next line lets the back key cancel it anyway.
		progress = ProgressDialog.show(mcontext, null, "正在提交，请稍候。。。", true,
				false);
		progress.setCancelable(true);
	}

	@Override
	protected void openInputMode() {
		// Reuses the add button's handler, so opening input mode while logged out shows the login
		// screen instead.
		onAdd_click.onClick(comment_add_new);
	}
}
