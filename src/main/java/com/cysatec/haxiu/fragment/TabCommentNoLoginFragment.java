/*
 * Shows the comments for one piece of content to a user who is not logged in, and sends every
 * write, dislike and like tap to the login screen. The content id and title come from the "info"
 * map that newInstance stores in the arguments. onCreate loads the like/dislike and emoji bitmaps
 * and builds the comment list, before onCreateView inflates a root layout that is created once and
 * then reused. Paging runs through the CommentQuery made in getQuery, and onUpdateContent pushes
 * its results into the adapter and decides whether pull-to-load stays on. onDestroyView detaches
 * the cached root and list so the next onCreateView can attach the same objects again.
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
import com.cysatec.haxiu.component.XListView;
import com.cysatec.haxiu.packet.CommentQuery;
import com.cysatec.haxiu.packet.CommitPraiseQuery;
import com.cysatec.haxiu.webservice.BaseMultpage;

import java.util.ArrayList;
import java.util.HashMap;

public class TabCommentNoLoginFragment extends BaseSwitcherCommentFragment
        implements  XListView.IXListViewListener {
    // 列表集合
    private ArrayList<HashMap<String, Object>> list;
    /**
     * Array resource id for the default like/dislike texts.
     */
    public static final int DEFAULT_PRAISE_TEXTS = R.array.DAFAULT_PRAISE;

    // 资源id数组
    public static int[] mPraiseIds = { R.drawable.praise,R.drawable.step};
    // 普通字符处理
    public static String[] praise_string = { "[赞]", "[踩]" };

    public static final String[] praise_messages = {
            "[赞]赞了一下", "[踩]踩了一下"};

    // 记录赞、踩Bitmap图的数组
    public static Bitmap[] bitmap_praise_change = new Bitmap[2];


    private ProgressDialog progress;
    private ImageView comment_back_bg;
    private ImageView comment_step_bg;
    private ImageView comment_add_new;
    private ImageView comment_praise_bg;
    private AnimationDrawable m_anDrawable;
    private ViewSwitcher viewswitcher_tab_comment;
    private Context mcontext;
     
    private ImageView m_loadingBar;
    private  View m_base_error_pager;
    private  View m_child_dataerr;
    private  View m_child_neterr;
    private  View m_child_waitanswer;
    private BaseMultpage m_base_query = null;
    private  ViewSwitcher m_base_view_switcher;
    // 子导航fragment的ListView 列表
    private  XListView m_comment_listview;
    private  FragmentCommentListAdapter m_list_adapter;
    // 网络是否连接
    public boolean m_WifiActive = false;
    private HashMap<String, Object> m_curr_channel = null;
    private boolean m_bfirstLoad = true;
    private int defHeight=50;

    // 主线程Handler
    private Handler m_main_thread_handler;
    // 请求评论数据
    private CommentQuery m_commentQuery;
    // 赞和踩评论数据
    private CommitPraiseQuery commit_praise_step;

    // 传入的资讯信息
     private HashMap<String,Object> m_info=new HashMap<String,Object>();
    private String infoContentId;
    private String infoTitle;
    private String onlyID;

    
    public static Fragment newInstance(HashMap<String, Object> info) {
        TabCommentNoLoginFragment fragment = new TabCommentNoLoginFragment();
        Bundle args = new Bundle();
        args.putSerializable("info",info);
        fragment.setArguments(args);
        return fragment;
    }

    public void TabCommentFragment() {

    }
    
    @Override   
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        mcontext=getActivity();
         // The list header's default height in pixels, read from a dimension resource.
         defHeight=getResources().getDimensionPixelSize(R.dimen.xlistview_headerview_default_height);
        super.init(0);
        // Bound to the activity's main looper, so posted work runs on the UI thread.
        m_main_thread_handler = new Handler(getActivity().getMainLooper());

        //载入赞、踩图片
        bitmap_praise_change = TabWriteCommentActivity.createPraiseBitmaps(mcontext, mPraiseIds);
         
        //载入表情图片
        TabWriteCommentActivity.bitmap_change = TabWriteCommentActivity.createThumbBitmaps(mcontext, TabWriteCommentActivity.mThumbIds);
         
        // getArguments must return the Bundle set by newInstance; a fragment built any other way
        // has no "info" argument and fails in initView.
        initView();

    }


    public void initView() {

        // The "info" map must hold infoContentId and infoTitle as Strings, or these casts fail.
        m_info = (HashMap<String, Object> )getArguments().getSerializable("info");
        infoContentId= (String)m_info.get("infoContentId");
        infoTitle= (String)m_info.get("infoTitle");
        // The list is built in code rather than inflated, and getContentPager hands it to the base
        // class.
        m_comment_listview = new XListView(getActivity());
        m_list_adapter = new FragmentCommentListAdapter(mcontext);
        // Pull-to-load starts on; onUpdateContent turns it off once there is no more to fetch.
        m_comment_listview.setPullLoadEnable(true);
        m_comment_listview.setDivider(null);
        m_comment_listview.setFastScrollEnabled(true);
        m_comment_listview.setXListViewListener(this);
        m_comment_listview.setHeaderDividersEnabled(true);
        m_comment_listview.setFadingEdgeLength(0);
        m_comment_listview.setCacheColorHint(Color.TRANSPARENT);
        m_comment_listview.setHeaderProgressDrawable(R.drawable.xlist_white_loading_an);
        m_comment_listview.setAdapter(m_list_adapter);

    }
    
    
    public View.OnClickListener onBack_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    };
    
    /**
     * Writing a comment needs a login, so this shows a toast and opens UserLoginActivity with the
     * content id and title. The request code is 100, and because the activity starts it, the
     * result goes to the hosting activity, not this fragment.
     */
    public View.OnClickListener onAdd_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(mcontext,"请先登录",Toast.LENGTH_SHORT).show();
            Intent intent=new Intent(getActivity(),UserLoginActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("infoContentId",infoContentId);
            bundle.putString("infoTitle", infoTitle);
            intent.putExtras(bundle);
            getActivity().startActivityForResult(intent,100);

        }
    };

    // 踩的按钮
    public View.OnClickListener onStep_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(mcontext,"请先登录",Toast.LENGTH_SHORT).show();
            Intent intent=new Intent(getActivity(),UserLoginActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("infoContentId",infoContentId);
            bundle.putString("infoTitle",infoTitle);
            intent.putExtras(bundle);
            getActivity().startActivityForResult(intent,100);
        }
    };

    //赞的按钮
    public View.OnClickListener onPraise_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(mcontext,"请先登录",Toast.LENGTH_SHORT).show();
            Intent intent=new Intent(getActivity(),UserLoginActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("infoContentId",infoContentId);
            bundle.putString("infoTitle",infoTitle);
            intent.putExtras(bundle);
            getActivity().startActivityForResult(intent,100);
        }
    };
    
    private View m_root_group = null;    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
    {
        // Runs even when the cached root is reused, so the adapter is marked on screen every time
        // the view is recreated.
        if( m_list_adapter != null ) m_list_adapter.setOnScreen( true );
        // Inflated only once; later calls return the same root, whose listeners are already wired.
        if( m_root_group == null ){
        	m_root_group = inflater.inflate(R.layout.layout_comment, container, false);
            m_root_group.findViewById(R.id.comment_behind_bg);
            comment_back_bg = (ImageView) m_root_group.findViewById(R.id.comment_back_bg);
            comment_step_bg = (ImageView) m_root_group.findViewById(R.id.comment_step_bg);
            comment_add_new = (ImageView) m_root_group.findViewById(R.id.comment_add_new);
            comment_praise_bg= (ImageView)m_root_group.findViewById(R.id.comment_praise_bg);
            comment_back_bg.setOnClickListener(onBack_click);
            comment_add_new.setOnClickListener(onAdd_click);
            comment_step_bg.setOnClickListener(onStep_click);
            comment_praise_bg.setOnClickListener(onPraise_click);
        
        }
        
        return m_root_group;    
    }

    @Override
    public void onDestroyView() 
    {
        super.onDestroyView();
        if( m_list_adapter != null ) m_list_adapter.setOnScreen( false );
        
        // A View that already has a parent cannot be added to another, so the list and the root
        // are detached here. removeAllViewsInLayout clears every child of that parent, not only
        // these views.
        ViewGroup in_Parent = (ViewGroup)m_comment_listview.getParent();
        if( in_Parent != null ) in_Parent.removeAllViewsInLayout();
        
        in_Parent = (ViewGroup)m_root_group.getParent();
        if( in_Parent != null ) in_Parent.removeAllViewsInLayout();        
    } 


    /**
     * Needs getQuery to have run first; until then m_commentQuery is null.
     */
    public void refreshComments() {
       m_commentQuery.getRefresh();
        
    }
    
    @Override
    public void onRefresh() 
    {
       refreshData();
    }

    @Override
    public void onLoadMore() 
    {
       
        // Asks the query for the next page, and the result comes back through onUpdateContent.
        m_commentQuery.getMore();
    }
    
    @Override
    protected ViewSwitcher getViewSwitcher() 
    {
        // Looked up from the cached root on each call, so it needs onCreateView to have run.
        return (ViewSwitcher)m_root_group.findViewById(R.id.viewswitcher_tab_comment);
    }

    @Override
    protected View getContentPager() 
    {
        return m_comment_listview;
    }

    @Override
    protected void onUpdateContent(PagerType code) 
    {
        if( PagerType.TYPE_CONTENTOK == code ){
            // A page number above 1 means this result is appended to the list and does not replace
            // it.
            boolean loadmore =  (m_commentQuery.getCurrentPageNum() > 1);

            m_list_adapter.setData(m_commentQuery.getNewsResult(), loadmore);

            m_list_adapter.notifyDataSetChanged();
            m_comment_listview.reset();
            // A first page with fewer than 10 items means there is nothing more to load. For
            // example, page 1 with 7 items turns pull-to-load off, but page 2 with 3 items leaves
            // it on until a TYPE_NODATA result arrives.
            if(  ! loadmore &&  m_commentQuery.getItemSize() < 10 ){
                m_comment_listview.setPullLoadEnable(false);
            }
            
        }
        if( PagerType.TYPE_NODATA == code ){
        	m_comment_listview.setPullLoadEnable(false);
        	Toast.makeText(getActivity(), "已是最后一页了",Toast.LENGTH_LONG).show();
        }        
        
    }
    

    /**
     * Left empty, so a data timeout triggers no automatic refresh on this screen.
     */
    @Override
    protected void onDataTimeOut(long nMinute) 
    {
    

       
    }

    @Override
    protected BaseMultpage getQuery() 
    {
    	 // A new query is made on every call, so page state starts over and m_commentQuery points
    	 // to the newest one.
    	 m_commentQuery = new CommentQuery(mcontext,infoContentId);
         return m_commentQuery;
    }

    @Override
    protected void openInputMode() {
       // Opening the input mode needs a login, so it goes through the same login redirect as the
       // write button.
       onAdd_click.onClick(comment_add_new);
    }


}
