/*
 * Shows a swipeable set of large pictures for one content group, with a caption panel, a share
 * action and a save-to-storage action. The base class calls getQuery, which builds a
 * PictureShowQuery from the "infoContentId" entry of the argument map. It then calls
 * onUpdateContent, which hands the query's focus result to the pager adapter. Page changes drive
 * the two progress bars, the caption and title text, and CurPage, which the share and save actions
 * read. Single taps on the pager slide the detail panel in or out. newInstance must supply the
 * argument map before onCreate runs, because onCreate reads it and builds the views.
 */
package com.cysatec.haxiu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.cysatec.haxiu.R;
import com.cysatec.haxiu.adapter.FragmentPictureShowPagerAdapter;
import com.cysatec.haxiu.app.bitmapfun.Sha1Util;
import com.cysatec.haxiu.component.MyViewPager;
import com.cysatec.haxiu.util.AppUtil;
import com.cysatec.haxiu.webservice.BaseMultpage;
import com.cysatec.haxiu.webservice.PictureShowQuery;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.media.UMImage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 高质量大图浏览页面
 */
public class PictureShowFragment extends BaseSwitcherPagerFragment {
	/*--------------------------fields-------------------*/
	private PictureShowQuery m_big_pic_query;
	/**
	 * Shared by the lifecycle callbacks: pausing and resuming flip its on-screen flag, and the
	 * page listeners read its count.
	 */
	private FragmentPictureShowPagerAdapter m_pic_show_adapter;
	/**
	 * Detail panel toggled by single taps; it starts hidden and isShow mirrors its visibility.
	 */
	private View msg_window;
	private TextView picture_textview_detail; //底下主文本框
	private ProgressBar picture_progressgar;   //进度条
	private ProgressBar picture_progressgar_center;   //进度条
	private ImageView picture_back,picture_share,picture_protect;
	private UMSocialService umSocialService;
	private TranslateAnimation mShowAnimation;
	private TranslateAnimation mHideAnimation;
	/**
	 * Index into the focus result used by share and save. It is set only in onPageSelected, so it
	 * stays 0 until the user changes page, which matches the first page.
	 */
	private int CurPage = 0;
	private PopupWindow m_PopupWindow = null;
	private GestureDetector tapGestureDetector;
	private TextView small_viewpager_title;
	private MyViewPager m_full_viewpager;
	private LinearLayout rel;
	private boolean isShow = false;
	private String id;
	/*---------------------------------------------------*/
	private View m_root_group;
	/**
	 * Content layout inflated in onCreate and kept for the fragment's whole life; getContentPager
	 * returns it to the base class.
	 */
	private ViewGroup m_content_group;
	private int m_cur_page = 0;
	/**
	 * Argument map from newInstance; getQuery reads its "infoContentId" to build the picture
	 * query.
	 */
	private HashMap<String, Object> picInfo;
	
	
	
	/**
	 * Stores the map under "info" so it survives fragment re-creation; onCreate reads it back with
	 * the same key.
	 */
	public static Fragment newInstance(HashMap<String, Object> picInfo) {
		PictureShowFragment f = new PictureShowFragment();
		Bundle args = new Bundle();
		args.putSerializable("info", picInfo);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Tells the adapter it is off screen; the null check covers calls before initViews has
		// run.
		if ( m_pic_show_adapter != null ) m_pic_show_adapter.setOnScreen(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if ( m_pic_show_adapter != null ) m_pic_show_adapter.setOnScreen(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.init(1);
		// Unchecked cast of the map stored by newInstance; getArguments would be null if the
		// fragment were made without newInstance.
		picInfo = (HashMap<String, Object>)getArguments().getSerializable("info");
		initViews();
		initAnimation();
	}
	
	
	
	/**
	 * Both slides use a 300 ms duration and move by the panel's own height, so they work at any
	 * panel size.
	 */
	private void initAnimation() {
		//相对自身，y轴百分比 1.0 -> 0.0，从下方滑入
		mShowAnimation = new TranslateAnimation(
		TranslateAnimation.RELATIVE_TO_SELF, 0, 
		TranslateAnimation.RELATIVE_TO_SELF, 0, 
		TranslateAnimation.RELATIVE_TO_SELF, 1, 
		TranslateAnimation.RELATIVE_TO_SELF, 0);
		//相对自身，y轴百分比 0.0 -> 1.0，向下方滑出
		mHideAnimation = new TranslateAnimation(
		TranslateAnimation.RELATIVE_TO_SELF, 0, 
		TranslateAnimation.RELATIVE_TO_SELF, 0, 
		TranslateAnimation.RELATIVE_TO_SELF, 0, 
		TranslateAnimation.RELATIVE_TO_SELF, 1);
		mShowAnimation.setDuration(300);
		mHideAnimation.setDuration(300);
	}
	
	
	private void initViews() {
		// Inflated without a parent because the base class places this view itself.
		m_content_group = (ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.layout_picture_show, null);
		msg_window = m_content_group.findViewById(R.id.layout_dialog_showpic);
		msg_window.setVisibility(View.GONE);
		isShow = false;
		rel = (LinearLayout)m_content_group.findViewById(R.id.relativelayout_hide_detail);
		LinearLayout.LayoutParams para =(LinearLayout.LayoutParams)rel.getLayoutParams();
		 // Sets the detail area's height from the screen width, for example 1080 px wide / 2.25 =
		 // 480 px high.
		 para.height =(int)(getActivity().getResources().getDisplayMetrics().widthPixels/2.25f);
		 rel.setLayoutParams(para);
		picture_progressgar = (ProgressBar) m_content_group.findViewById(R.id.picturere_progressgar_bottom);
		picture_protect = (ImageView)m_content_group.findViewById(R.id.picture_protect);
		picture_protect.setOnClickListener(click);
		picture_progressgar.setMax(100);
		picture_progressgar_center = (ProgressBar) m_content_group.findViewById(R.id.picturere_progressgar_center);
		picture_progressgar_center.setMax(100);
		picture_back = (ImageView) m_content_group.findViewById(R.id.picture_back);
		picture_back.setOnClickListener(click);
		picture_share = (ImageView) m_content_group.findViewById(R.id.picture_share); //分享
		picture_share.setOnClickListener(click);
		picture_textview_detail = (TextView) m_content_group.findViewById(R.id.picture1_textview_detail);
		small_viewpager_title = (TextView) m_content_group.findViewById(R.id.small_viewpager_title); //标题
		m_full_viewpager = (MyViewPager) m_content_group.findViewById(R.id.picture_viewpager);
		m_full_viewpager.setmPager(m_full_viewpager);
		
		m_full_viewpager.setOnPageChangeListener(new GuidePageChangeListener());
		m_pic_show_adapter = new FragmentPictureShowPagerAdapter(getChildFragmentManager(), getActivity());
		m_full_viewpager.setAdapter(m_pic_show_adapter);
		tapGestureDetector = new GestureDetector(getActivity(), new TapGestureListener());
		// The gesture detector only watches touches; returning false leaves the event to the
		// pager, so swipes still change pages while taps are also seen.
		m_full_viewpager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
				tapGestureDetector.onTouchEvent(event);
				return false;
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if ( m_pic_show_adapter != null ) m_pic_show_adapter.setOnScreen(true);
		
		// The root is inflated once and reused, so recreating the view returns the same tree with
		// its state.
		if ( m_root_group == null ) m_root_group = inflater.inflate(R.layout.layout_picture_content, container, false);
		return m_root_group;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ViewGroup p = (ViewGroup)m_content_group.getParent();
		// Detaches the cached views from their old parents so the next onCreateView can attach
		// them again without a parent conflict.
		if (p != null) {p.removeAllViewsInLayout();}
		
		p = (ViewGroup)m_root_group.getParent();
		if (p != null) {p.removeAllViewsInLayout();}
	}
	
	@Override
	protected ViewSwitcher getViewSwitcher() {
		return (ViewSwitcher)m_root_group.findViewById(R.id.picture_viewswitcher);
	}
	
	@Override
	protected View getContentPager() {
		return m_content_group;
	}
	
	@Override
	protected void onUpdateContent(PagerType code) {
		// Only a successful load with at least one item reaches the adapter; this also guarantees
		// updateProgressBar has a page 0 to read.
		ArrayList<HashMap<String, Object>> list = m_big_pic_query.getFocusResult();
		
		if (code == PagerType.TYPE_CONTENTOK) {
			if (m_big_pic_query.getFocusResult().size() > 0) {
				m_pic_show_adapter.setData(list);
				m_pic_show_adapter.notifyDataSetChanged();
				updateProgressBar(0);
			}
		}
	}
	
	@Override
	protected void onDataTimeOut(long nMinute) {
		// Reloads only when the data is older than 24 * 60 = 1440 minutes, that is one day.
		if ( nMinute > 24 * 60 ) refreshData();
	}
	
	@Override
	protected BaseMultpage getQuery() {
		if ( m_big_pic_query == null ) {
			// The query is created lazily, once, on first request; later calls return the same
			// instance, whose focus result the other methods read.
			String groupId = (String)picInfo.get("infoContentId");
			m_big_pic_query = new PictureShowQuery(getActivity(), groupId);
		}
		return m_big_pic_query;
	}
	
	private PopupWindow makePopupWindow(Context cx) {
		// Built once and cached; later calls ignore the passed context and return the same window.
		if ( m_PopupWindow == null ) {
			View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_showpic_popwindow, null);
			m_PopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			m_PopupWindow.setAnimationStyle(R.anim.in_leftright);
			m_PopupWindow.setFocusable(true);
			m_PopupWindow.setTouchable(true);
			m_PopupWindow.setOutsideTouchable(true);
			
		}
		return m_PopupWindow;
	}
	
	
	private void updateProgressBar(int curpage) {
		// Progress counts the current page as complete: page 2 of 5 gives (2+1)*100/5 = 60. The
		// caller must ensure the adapter count is not zero.
		int nprog = (curpage+1) * 100 / m_pic_show_adapter.getCount();
		picture_progressgar.setProgress(nprog);
		picture_progressgar_center.setProgress(nprog);
		// Caption and title come from the same focus-result entry as the page index, so the
		// adapter data and the query list must stay in the same order.
		picture_textview_detail.setText((String)m_big_pic_query.getFocusResult().get(curpage).get("infoDescription"));
		picture_textview_detail.setMovementMethod(ScrollingMovementMethod.getInstance());//如果文本过多，可以滚动
		small_viewpager_title.setText((String)m_big_pic_query.getFocusResult().get(curpage).get("infoTitle"));
	}
	
	
	
	
	/**
	 * One listener serves all three buttons and dispatches on the view id.
	 */
	public View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			if(v.getId()==R.id.picture_back) {
				getActivity().finish();
			}
			if(v.getId()==R.id.picture_share) {
				showRelay();
			}//点击分享
			
			if(v.getId()==R.id.picture_protect) {
				downFile();
			}//保存图片
		}
	};
	
	private void showRelay() {
		ArrayList<HashMap<String, Object>> list = m_big_pic_query.getFocusResult();
		
		// Shares the item on the current page, using its icon URL as both the image and the
		// content link.
		final HashMap<String, Object> item = list.get(CurPage);
		umSocialService = UMServiceFactory.getUMSocialService("TabPictureShowActivity", RequestType.SOCIAL);
		// These are static fields on the handler class, so they must be set before the platform
		// support calls below read them.
		UMWXHandler.WX_APPID = "YOUR_WX_APP_ID";
		UMWXHandler.CONTENT_URL = (String)item.get("infoIconUrl");
		UMWXHandler.WX_CONTENT_TITLE = (String)item.get("infoTitle");
		UMWXHandler.WXCIRCLE_CONTENT_TITLE = (String)item.get("infoTitle");
		umSocialService.getConfig().supportWXPlatform(getActivity());
		// Registers the chat platform twice: first for direct sharing, then with setToCircle(true)
		// for the circle target.
		umSocialService.getConfig().supportWXPlatform(getActivity(), UMServiceFactory.getUMWXHandler(getActivity()).setToCircle(true));
		MobclickAgent.onEvent(getActivity(), "event_viewpoint_photo_share"); 
		String shareContent = " 我在 @示例时尚网 看到，适合女生的扮靓阅读神器《示例画报》，Android下载：http://www.app-site.example/app/";
        umSocialService.setShareContent(shareContent);
        umSocialService.setShareMedia(new UMImage(getActivity(), (String)item.get("infoIconUrl") ));
        umSocialService.openShare(getActivity(), false);
	}
	
	public void downFile(){// 点保存图片判断是否已经下载
		// The save uses the image already loaded into the bitmap cache. The cache file name is the
		// SHA-1 of the URL, under external cache when a card is present, otherwise internal cache.
		String url = (String)m_big_pic_query.getFocusResult().get(CurPage).get("infoIconUrl");
		// Stays empty if hashing throws, in which case copyFile sees no source file and shows its
		// not-loaded message.
		String cachePath = "";
		try {
			if(AppUtil.ExistSDCard()){
				cachePath = getActivity().getExternalCacheDir()+"/bitmap/"+ Sha1Util.SHA1(url);
			}else {
				cachePath = getActivity().getCacheDir()+"/bitmap/"+ Sha1Util.SHA1(url);
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		File m_file = new File(cachePath);
		String SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath()+"/HAXIU_DOWNIMAGE"+ "/image"; //图片下载根目录
		File downloadDir=new File(SDCardRoot);  
		if(!downloadDir.isDirectory()){
			downloadDir.mkdirs();
		}
		// Keeps the leading slash, for example ".../a/b.jpg" yields "/b.jpg", so plain
		// concatenation onto the download root forms a valid path.
		String filename = url.substring(url.lastIndexOf("/")); //获得网址url最后斜杠后面的内容
		String newSDCARD = SDCardRoot + filename; //下载根目录下的文件名
		try {
			// The success toast appears only when copyFile returns true; a missing cache file is
			// reported inside copyFile instead.
			if(copyFile(new File(cachePath), new File(newSDCARD))){ //从本地缓存复制到下载根目录下
				Toast.makeText(getActivity(), "保存成功"+newSDCARD, Toast.LENGTH_SHORT).show();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns true only when the source existed and every byte was copied. An I/O error propagates
	 * to the caller after the finally block closes the streams.
	 */
	public boolean copyFile(File sourceFile,File targetFile) throws IOException{  
        //新建文件输入流并对它进行缓冲      
        boolean flag = false;
        if(sourceFile.exists()){
	        FileInputStream input = new FileInputStream(sourceFile);   
	        BufferedInputStream inBuff=new BufferedInputStream(input);  
	          
	        //新建文件输出流并对它进行缓冲    
	        if(!targetFile.exists()){
	        	// An existing target is not skipped; the output stream below truncates and
	        	// overwrites it.
	        	targetFile.createNewFile();
	        }
	        FileOutputStream output = new FileOutputStream(targetFile);    
	        BufferedOutputStream outBuff=new BufferedOutputStream(output);      
	          
	        //缓冲数组  
	        byte[] b = new byte[1024 * 5];    
	        int len;    
	        try {
	            while ((len =inBuff.read(b)) != -1) {    
	                outBuff.write(b, 0, len);    
	            }  
	            //刷新此缓冲的输出流    
	            outBuff.flush();    
	        } finally {
	            //关闭流，读写失败时也关闭
	            inBuff.close();    
	            outBuff.close();    
	            output.close();    
	            input.close(); 
	        }
	        flag = true;
        }else{
        	// A missing source means the picture has not finished loading, so nothing is written
        	// and the method returns false.
        	Toast.makeText(getActivity(), "图片没有加载完毕，不能下载", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }  
	
	
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener{   //页面变化时，进度条跟着变化
		public void onPageScrollStateChanged(int state) {}
		
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Progress follows the finger. For example, width 1080, 4 pages, position 1 and offset
			// 540 give 2*1080+540 = 2700 out of 4320, so 2700*100/4320 = 62 with integer division.
			int w = getActivity().getResources().getDisplayMetrics().widthPixels;
			int totalWidth = m_pic_show_adapter.getCount() * w;
			int progress = (position+1) * w + positionOffsetPixels;
			int nprog = progress * 100 / totalWidth;
			picture_progressgar.setProgress(nprog);
			picture_progressgar_center.setProgress(nprog);
		}
		
		public void onPageSelected(int position) {
			updateProgressBar(position);
			// Updates text and bars before recording the page, so share and save now act on the
			// newly shown item.
			CurPage = position;
		}
	}
	
	
	
	class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Uses the confirmed single tap, which fires only after double-tap time has passed, so
			// a double tap does not toggle the panel twice.
			if(isShow ){
				
				isShow = false;
				msg_window.startAnimation(mHideAnimation);
				msg_window.setVisibility(View.GONE);
			}else{
				
				isShow = true;
				msg_window.startAnimation(mShowAnimation);
				msg_window.setVisibility(View.VISIBLE);
			}
			// Returns true to mark the tap as consumed by the detector; the pager still got the
			// raw event because onTouch returned false.
			return true;
		}
	}
	
}
