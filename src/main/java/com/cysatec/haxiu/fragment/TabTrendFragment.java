/*
 * Shows a pull-to-refresh news list whose header is a paging strip of focus items, and hides or
 * shows a top bar as the user swipes. The data comes from a single TrendQuery that getQuery
 * creates lazily and points at the current channel. Results arrive through onUpdateContent, which
 * fills both adapters, restores the header page and passes the channel list to the slider menu.
 * setChannelInfo switches the channel and reloads from the first page. The fling callbacks and the
 * touch listener share the isShow flag and the two animations to move the top bar.
 */
package com.cysatec.haxiu.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.cysatec.haxiu.R;
import com.cysatec.haxiu.WebContentPageFragmentActivity;
import com.cysatec.haxiu.adapter.FragmentTrendListAdapter;
import com.cysatec.haxiu.adapter.FragmentTrendPagerAdapter;
import com.cysatec.haxiu.component.XListView;
import com.cysatec.haxiu.component.XListViewViewPager;
import com.cysatec.haxiu.webservice.BaseMultpage;
import com.cysatec.haxiu.webservice.TrendQuery;

import java.util.HashMap;

public class TabTrendFragment extends BaseSwitcherPagerFragment implements XListView.IXListViewListener, GestureDetector.OnGestureListener {
    private final String TAG = "TabTrendFragment";
    private FragmentTrendListAdapter m_list_adapter;
    private FragmentTrendPagerAdapter m_viepager_adapter;
    private View m_root_group = null;
    /**
     * Created only in getQuery. setChannelInfo, onUpdateContent, onDataTimeOut and the header tap
     * all dereference it, so getQuery must have run before any of them.
     */
    private TrendQuery m_current_news_cache = null;
    /**
     * Holds an Integer under "channelId" and a String under "channelTitle". getQuery casts
     * channelId to Integer, so any replacement map from the channel results must keep that type.
     */
    private HashMap<String, Object> m_curr_channel = null;
    /**
     * Pixel height passed to autoRefresh; the literal 50 is replaced in onCreate by the header's
     * default height dimension.
     */
    private int defHeight = 50;
    /**
     * Header page to show after data arrives. It is saved in onSaveInstanceState and
     * onDestroyView, reset to 0 on pull-refresh, and passed to update in onUpdateContent.
     */
    private int m_cur_pager = 0;
    /**
     * Makes the first stale-data timeout call refreshData directly, while later timeouts go
     * through autoRefresh.
     */
    private boolean m_bfirstLoad = true;
    /**
     * Fed by m_touchListener and built with this fragment as its listener, so swipes reach onFling
     * below.
     */
    private GestureDetector mGestureDetector;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.init(0);
        defHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_headerview_default_height);
        m_main_thread_handler = new Handler(getActivity().getMainLooper());
        // Default channel used until setChannelInfo picks one from the server's channel list.
        m_curr_channel = new HashMap<String, Object>();
        m_curr_channel.put("channelId", 1021);
        m_curr_channel.put("channelTitle", "精选");
        // The list and header pager are built once per fragment instance, so later onCreateView
        // calls reuse them instead of rebuilding.
        initViews();
        initAnimation();
    }

    private void initAnimation() {
        // Slide distance equals the top bar height set in onCreateView (screen width / 9), so on a
        // 1080 px wide screen the bar moves 120 px, exactly its own height.
        float y = getActivity().getResources().getDisplayMetrics().widthPixels / 9.0F;
        mShowAnimation = new TranslateAnimation(0, 0, -y, 0);
        mHideAnimation = new TranslateAnimation(0, 0, 0, -y);
        mShowAnimation.setDuration(600);
        mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topbar.setVisibility(View.VISIBLE);
            }
        });
        mHideAnimation.setDuration(600);
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topbar.setVisibility(View.GONE);
            }
        });
        // Starts true, so gestures that show the bar do nothing until an upward gesture has hidden
        // it once.
        isShow = true;
    }

    private void initViews() {
        mGestureDetector = new GestureDetector(this);
        m_trend_listview = new XListView(getActivity());
        // Load-more stays on until onUpdateContent gets TYPE_NODATA; the next successful content
        // turns it back on.
        m_trend_listview.setPullLoadEnable(true);
        m_trend_listview.setOnItemClickListener(listener);
        m_trend_listview.setDivider(null);
        m_trend_listview.setXListViewListener(this);
        m_trend_listview.setHeaderDividersEnabled(true);
        m_trend_listview.setFadingEdgeLength(0);
        m_trend_listview.setCacheColorHint(Color.TRANSPARENT);
        m_trend_listview.setHeaderProgressDrawable(R.drawable.xlist_white_loading_an);
        m_list_adapter = new FragmentTrendListAdapter(getActivity());
        m_viepager_adapter = new FragmentTrendPagerAdapter(getChildFragmentManager(), getActivity());
        // Taps on the header pager go to TapGestureListener, which opens the tapped focus item.
        tapGestureDetector = new GestureDetector(getActivity(), new TapGestureListener());
        // Keeps a single pager instance, so its adapter and indicator are set up only once.
        if (m_trend_viewpager == null) {
            m_trend_viewpager = new XListViewViewPager(getActivity());
            m_trend_viewpager.setEnableIndicator(true);
            m_trend_viewpager.setIndicatorDrawable(R.drawable.cover_selector_dot);
            m_trend_viewpager.setGestureDetector(tapGestureDetector);
            m_trend_viewpager.setAdapter(m_viepager_adapter);
        }

        // The header is added before setAdapter because ListView on older platform versions
        // rejects addHeaderView after an adapter is set.
        m_trend_listview.addHeaderView(m_trend_viewpager);
        m_trend_listview.setAdapter(m_list_adapter);
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header and footer rows report id -1 through the header-wrapping adapter, so taps on
            // the pager header or the load-more footer are ignored here.
            if (id >= 0) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
                // Changes the adapter's own row map in place, marking it as not an ad before it is
                // serialized under "info".
                item.put("infoIsAd", 0);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", item);
                Intent intent = new Intent(getActivity(), WebContentPageFragmentActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Also records the page in m_cur_pager, so a later onUpdateContent restores the same
            // header page.
            m_cur_pager = m_trend_viewpager.getCurPage();
            outState.putInt("curpage", m_cur_pager);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adapters are flagged on screen whenever a view is requested, matching onResume and
        // undone in onDestroyView.
        if (m_list_adapter != null) {
            m_list_adapter.setOnScreen(true);
        }
        if (m_viepager_adapter != null) {
            m_viepager_adapter.setOnScreen(true);
        }
        // The root is inflated once and returned again on later calls. onDestroyView detaches it
        // from its old parent so it can be reattached.
        if (m_root_group == null) {
            m_root_group = inflater.inflate(R.layout.layout_tab_fragment_trend, container, false);
            topbar = m_root_group.findViewById(R.id.layout_top);
            LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) topbar.getLayoutParams();
            // Bar height is one ninth of the screen width, the same distance the show and hide
            // animations travel.
            lp.height = getActivity().getResources().getDisplayMetrics().widthPixels / 9;
            topbar.setLayoutParams(lp);
            tv_channel_name = (TextView) m_root_group.findViewById(R.id.trend_channel_name);
            ImageView iv_button = (ImageView) m_root_group.findViewById(R.id.trend_openmenu);
            iv_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.OnOpenSlider();
                }
            });
        }
        return m_root_group;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (m_list_adapter != null) {
            m_list_adapter.setOnScreen(true);
        }
        if (m_viepager_adapter != null) {
            m_viepager_adapter.setOnScreen(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Remembers the header page before teardown so the rebuilt view returns to it.
        m_cur_pager = m_trend_viewpager.getCurPage();
        if (m_list_adapter != null) {
            m_list_adapter.setOnScreen(false);
        }
        if (m_viepager_adapter != null) {
            m_viepager_adapter.setOnScreen(false);
        }
        // The list and root outlive the view, so they are detached from their parents here. Adding
        // a view that still has a parent to a new container throws IllegalStateException.
        ViewGroup p = (ViewGroup) m_trend_listview.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        ViewGroup p1 = (ViewGroup) m_root_group.getParent();
        if (p1 != null) {
            p1.removeAllViewsInLayout();
        }
    }

    /*****************************
     * Update的情况比较复杂， 有刷新、更多、还有就是选择频道之后的更新。
     *****************************/

    public void setChannelInfo(int position) {
        // Does nothing while no channels have arrived. Otherwise position indexes the channel list
        // that onUpdateContent handed to the slider menu.
        if (m_current_news_cache.getChannelResult().size() > 0) {
            m_curr_channel = m_current_news_cache.getChannelResult().get(position);
            // Resetting to page 1 makes the next result replace the list rather than append, since
            // onUpdateContent appends only when the page number is above 1.
            m_current_news_cache.setFirstPage();
            reLoadData();
        }
    }

    /********************************* Data *******************************************/
    private XListViewViewPager m_trend_viewpager;
    private XListView m_trend_listview;

    @Override
    protected ViewSwitcher getViewSwitcher() {
        // Looked up from the root on every call, so it needs onCreateView to have inflated
        // m_root_group.
        return (ViewSwitcher) m_root_group.findViewById(R.id.trend_viewswitcher);
    }

    @Override
    protected View getContentPager() {
        return m_trend_listview;
    }


    @Override
    public void onRefresh() {
        refreshData();
        // reset pager
        m_cur_pager = 0;
    }

    @Override
    public void onLoadMore() {
        moreData();
    }

    @Override
    protected void onUpdateContent(PagerType code) {
        if (PagerType.TYPE_CONTENTOK == code) {
            if (m_current_news_cache.getNewsResult().size() > 0) {
                // Page 1 replaces the rows, while page 2 or later appends them to what the list
                // already shows.
                boolean bAppendData = m_current_news_cache.getCurrentPageNum() > 1 ? true : false;
                m_list_adapter.setData(m_current_news_cache.getNewsResult(), bAppendData);
                m_list_adapter.notifyDataSetChanged();
                m_viepager_adapter.setData(m_current_news_cache.getFocusResult());
                m_viepager_adapter.notifyDataSetChanged();
                m_trend_viewpager.update(m_cur_pager);
                // Hands the server's channel list to the slider menu; setChannelInfo later indexes
                // into this same list.
                mListener.OnSliderMenuHasArrived(m_current_news_cache.getChannelResult());
                m_trend_listview.setLastUpdateTime(m_current_news_cache.getLastUpdateTime());
                tv_channel_name.setText((String) m_curr_channel.get("channelTitle"));
                m_trend_listview.setPullLoadEnable(true);
                // Ends the pull-refresh or load-more state once new rows are in place.
                m_trend_listview.reset();
            }
        }
        if (PagerType.TYPE_NODATA == code) {
            // Stops further load-more requests and tells the user this is the last page.
            m_trend_listview.setPullLoadEnable(false);
            Toast.makeText(getActivity(), "已是最后一页了", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDataTimeOut(long nMinute) {
        // Only data older than 3 minutes triggers a refresh; exactly 3 minutes does not.
        if (nMinute > 3) // 大于3分钟
        {
            m_trend_listview.reset();
            m_trend_listview.setLastUpdateTime(m_current_news_cache.getLastUpdateTime());
            if (m_bfirstLoad) {
                refreshData();
                m_bfirstLoad = false;
            } else {
                // After the first load, the refresh goes through the list's header so the user
                // sees the pull-down indicator.
                m_trend_listview.autoRefresh(defHeight);
            }
        }
    }

    @Override
    protected BaseMultpage getQuery() {
        if (m_current_news_cache == null) {
            m_current_news_cache = new TrendQuery(getActivity());
        }
        if (m_curr_channel != null) {
            // Converts the Integer id to text, e.g. 1021 becomes "1021". It is reapplied on every
            // call so the query follows the current channel.
            String channelId = String.valueOf((Integer) m_curr_channel.get("channelId"));
            m_current_news_cache.setChannel(channelId);
        }
        return m_current_news_cache;
    }


    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The pager's current page indexes into the focus results, so both must come from the
            // same result set.
            int index = m_trend_viewpager.getCurPage();
            HashMap<String, Object> item = m_current_news_cache.getFocusResult().get(index);
            if (item != null) {
                // Copies the focus item's top-prefixed fields into info-prefixed keys, giving it
                // the same "info" map shape the list click sends.
                HashMap<String, Object> bundleitem = new HashMap<String, Object>();
                bundleitem.put("infoChannelId", item.get("topChannelId"));
                bundleitem.put("infoTitle", item.get("topTitle"));
                bundleitem.put("infoContentId", item.get("topContentId"));
                bundleitem.put("infoIconUrl", item.get("topIconUrl"));
                bundleitem.put("infoUpdateDate", item.get("topUpdateDate"));
                bundleitem.put("infoDescription", item.get("topDescription"));
                bundleitem.put("infoContentUrl", item.get("topContentUrl"));
                bundleitem.put("infoReviewNum", item.get("topReviewNum"));
                bundleitem.put("infoGood", item.get("topGood"));
                bundleitem.put("infoBad", item.get("topBad"));
                bundleitem.put("infoIsAd", item.get("topIsAd"));
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", bundleitem);
                Intent intent = new Intent(getActivity(), WebContentPageFragmentActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                return true;
            }

            // The tap is consumed whether or not an item was found.
            return true;
        }
    }

    private Handler m_main_thread_handler;


    private TextView tv_channel_name;


    private View topbar;
    private GestureDetector tapGestureDetector;


    @Override
    public boolean onDown(MotionEvent e) {
        // 按下

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        //向下滑动
        if (e2.getY() - e1.getY() > 100 && Math.abs(velocityY) > 200) {
            if (!isShow) {
                isShow = true;
                topbar.setVisibility(View.VISIBLE);
                topbar.startAnimation(mShowAnimation);
            }
            Log.i("MyGesture", "Fling down");
        }
        //向上滑动
        else if (e1.getY() - e2.getY() > 100
                && Math.abs(velocityY) > 200) {

            // An upward fling hides the bar at once without mHideAnimation, and isShow is cleared
            // so the next downward gesture can show it again.
            topbar.setVisibility(View.GONE);
            if (isShow) {
                isShow = false;
                topbar.setVisibility(View.GONE);
            }


            Log.i("MyGesture", "Fling up");
        }


        // Returning false leaves the fling unconsumed, so the list still scrolls normally.
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    private TranslateAnimation mShowAnimation;
    private TranslateAnimation mHideAnimation;
    private boolean isShow = false;

    @Override
    public void onLongPress(MotionEvent e) {
        // 长按不作处理


    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {


        return false;
    }

    /**
     * Y position of the last ACTION_DOWN, reset to 0 on ACTION_UP.
     */
    private float mLastMotionY = 0;

    private View.OnTouchListener m_touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d(TAG,"onTouch--->ACTION_DOWN");
                    mLastMotionY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.d(TAG,"onTouch--->ACTION_MOVE");
                    // deltaY is measured from the down position, not the previous move. From a
                    // down at 500 px, a move to 485 gives -15 and hides the bar, and every later
                    // move beyond 10 px repeats the check.
                    float deltaY = y - mLastMotionY;
                    if (deltaY < -10) {  //当手指往上滑动的距离大于10的时候再隐藏
                        topbar.setVisibility(View.GONE);
                        if (isShow) {
                            isShow = false;
                            topbar.setVisibility(View.GONE);
                        }
                    }
                    if (deltaY > 10) {  //当手指往下滑动的距离大于10的时候,再弹出
                        if (!isShow) {
                            isShow = true;
                            topbar.setVisibility(View.VISIBLE);
                            topbar.startAnimation(mShowAnimation);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    Log.i(TAG,"onTouch--->ACTION_UP");
                    mLastMotionY = 0;
                    break;
            }
            //复写onTouch之后手势将不会起效,所以最后再把手势事件传给GestureDetector
            return mGestureDetector.onTouchEvent(event);
        }
    };
}
