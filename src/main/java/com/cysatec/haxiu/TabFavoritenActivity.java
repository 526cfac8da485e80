/*
 * Shows the saved favourites read from DBA in a list and lets the user open, delete or clear them.
 * Both delete paths confirm in a dialog, do the database work on a new thread, and post the list
 * refresh back through a handler on the main looper. refreshUi decides between the switcher's list
 * page (child 0) and its other page according to whether m_Record is empty. The lifecycle hooks
 * report to the analytics and push SDKs and tell the adapter whether the screen is visible.
 */
package com.cysatec.haxiu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.jpush.android.api.JPushInterface;

import com.cysatec.haxiu.adapter.FragmentTrendListAdapter;
import com.cysatec.haxiu.app.DBA;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class TabFavoritenActivity extends Activity
{

	private ViewSwitcher viewSwitcher;
	protected ListView history_list_view;
	protected Context mcontext;
	private RadioButton deleteBtn;
	private FragmentTrendListAdapter adapter;
	private DBA mDba = null;
	private ArrayList<HashMap<String, Object>> m_Record = null;
	private boolean isLoading = false;
	private Handler mHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_favoriten);
		mcontext = getApplicationContext();
		// Bound to the main looper so the worker threads below can post UI updates onto it.
		mHandler = new Handler(getMainLooper());
		mDba = DBA.getInstance(mcontext);
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		loadViews();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		if (adapter != null)
		{
			adapter.setOnScreen(true);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		if (adapter != null)
		{
			adapter.setOnScreen(false);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		JPushInterface.activityStarted(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		JPushInterface.activityStopped(this);
	}

	private void loadViews()
	{
		View layout_top = findViewById(R.id.layout_favoriten);
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)layout_top.getLayoutParams();
		// The top bar is one ninth of the screen width, e.g. 1080 px wide gives 120 px.
		lp1.height = getResources().getDisplayMetrics().widthPixels/9;
		layout_top.setLayoutParams(lp1);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewswitcher_tab_favoriten);
		deleteBtn = (RadioButton) findViewById(R.id.btn_favoriten_delete);
		// The button is hidden and left without a listener when there are no favourites at
		// creation.
		if (mDba.geFavoritenHistoryInfo().size() == 0)
		{
			deleteBtn.setVisibility(View.GONE);
		}
		else
		{
			deleteBtn.setVisibility(View.VISIBLE);
			deleteBtn.setOnCheckedChangeListener(deleteListener);
		}
		ImageView backBtn = (ImageView) findViewById(R.id.btn_favoriten_back);
		backBtn.setOnClickListener(backlistener);
		// Cached list shared by the adapter, refreshUi and both delete paths; the deletes change
		// it in place.
		m_Record = mDba.geFavoritenHistoryInfo();
		adapter = new FragmentTrendListAdapter(this);
		history_list_view = (ListView) findViewById(R.id.history_listview);
		history_list_view.setCacheColorHint(Color.TRANSPARENT);
		history_list_view.setOnItemClickListener(click);
		history_list_view.setOnItemLongClickListener(longclick);
		history_list_view.setAdapter(adapter);
		refreshUi();
	}
	private void refreshUi()
	{
		// With records, child 0 is shown and the data is rebound to the adapter. With none, it
		// advances only from child 0, so repeated calls stay on the other page instead of cycling
		// back.
		int nsize = m_Record.size();
		if (nsize > 0)
		{
			viewSwitcher.setDisplayedChild(0);
			adapter.setData(m_Record, false);
			adapter.notifyDataSetChanged();
		}
		else
		{
			if (viewSwitcher.getDisplayedChild() == 0)
			{
				viewSwitcher.showNext();
			}
		}
	}
	// 返回
	private View.OnClickListener backlistener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			TabFavoritenActivity.this.finish();
		}
	};

	// 清空收藏
	private CompoundButton.OnCheckedChangeListener deleteListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// The checked state marks a pending clear; Cancel resets it, and unchecking does
			// nothing else.
			if (isChecked)
			{
				deleteBtn.setChecked(true);
				AlertDialog.Builder builder = new AlertDialog.Builder(TabFavoritenActivity.this);
				builder.setMessage("清空所有收藏吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("清空", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									// The cached list is emptied only when the database reports
									// success, but the UI update below is posted either way.
									if (mDba.clearFavoritenHistoryInfo())
									{
										m_Record.clear();
									}
									// Views may only be touched on the main thread, so the refresh
									// and toast are posted to mHandler.
									mHandler.post(new Runnable()
									{
										@Override
										public void run()
										{
											refreshUi();
											// Hides the button even if the database clear failed.
											deleteBtn.setVisibility(View.GONE);
											Toast.makeText(TabFavoritenActivity.this, "已清空收藏夹!", Toast.LENGTH_LONG).show();
										}
									});
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}).start();
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						deleteBtn.setChecked(false);
					}
				});
				builder.create().show();
			}
			else
			{
				deleteBtn.setChecked(false);
			}
		}
	};

	private AdapterView.OnItemClickListener click = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The row id, cast to int, is used as the index into m_Record rather than position, so
			// the two must match.
			HashMap<String, Object> data = m_Record.get((int)id);
			Bundle bundle = new Bundle();
			// The whole record map is passed as a Serializable extra under the key info.
			bundle.putSerializable("info", data);
			Intent intent = new Intent(TabFavoritenActivity.this, WebContentPageFragmentActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	private AdapterView.OnItemLongClickListener longclick = new AdapterView.OnItemLongClickListener()
	{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			@SuppressWarnings("unchecked")
			final HashMap<String, Object> data = (HashMap<String, Object>) parent.getItemAtPosition(position);
			AlertDialog.Builder builder = new AlertDialog.Builder(TabFavoritenActivity.this);
			builder.setMessage("要删除此书签吗?");
			builder.setTitle("提示");
			builder.setPositiveButton("删除", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								// The record leaves the cached list only when the database removal
								// succeeds; refreshUi is posted either way.
								if (mDba.removeFavoritenItem(data))
								{
									m_Record.remove(data);
								}
								mHandler.post(new Runnable()
								{
									@Override
									public void run()
									{
										refreshUi();
										Toast.makeText(TabFavoritenActivity.this, "已删除!", Toast.LENGTH_LONG).show();
									}
								});
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}).start();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			builder.create().show();
			// Consumed, so the release does not also open the row under the dialog.
			return true;
		}

	};
}
