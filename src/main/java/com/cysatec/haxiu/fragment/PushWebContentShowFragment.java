/*
 * Shows one pushed article in a WebView hosted by the view switcher of WebSwitcherPagerFragment,
 * with back, share and bookmark buttons. The map given to newInstance drives everything. Ad items
 * load their URL directly. Other items have their HTML fetched by HtmlFileInfo, get every image
 * source replaced by a placeholder, and are loaded from a string. Once the page finishes,
 * ImageFileInfo tasks run on a thread pool, and each result is pushed into the page through setPic
 * or setPic_loading script calls indexed by the image's position in the HTML.
 */
package com.cysatec.haxiu.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.cysatec.haxiu.HomeFragmentActivity;
import com.cysatec.haxiu.R;
import com.cysatec.haxiu.app.AppPreference;
import com.cysatec.haxiu.app.DBA;
import com.cysatec.haxiu.app.ThreadPool;
import com.cysatec.haxiu.app.bitmapfun.cache.DiskCache;
import com.cysatec.haxiu.util.AppUtil;
import com.cysatec.haxiu.util.DownloadUtils.DownloadListener;
import com.cysatec.haxiu.webservice.HtmlFileInfo;
import com.cysatec.haxiu.webservice.ImageFileInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushWebContentShowFragment extends WebSwitcherPagerFragment{

	/**
	 * Prefix for bundled asset files; it is also the base URL of the loaded HTML, so placeholder
	 * sources resolve against it.
	 */
	private final String ASSETS_PATH="file:///android_asset/";
	/**
	 * Prefix joined directly to an absolute file path, such as an image's getFullName(), to build
	 * a file URL for the page.
	 */
	private final String PRIVATE_PATH="file://";
	
	/**
	 * Article data read in onCreate; the keys used are infoContentUrl, infoIsAd, infoTitle and
	 * infoDescription.
	 */
	HashMap<String,Object> minfo;
	
	private View m_root_group=null;
	private WebView m_webView;
	private String content_url;
	private String m_html_content;
	private ViewGroup m_view_group;
	
	private DBA dba;
	/**
	 * Image sources in HTML order, filled only by htmllistener.downloaded; index i here matches
	 * index i in m_image_cache and in the setPic calls.
	 */
	private List<String> m_image_src;
	/**
	 * Holds ImageFileInfo tasks, cast back from Runnable in onPageFinished and showLargePicById.
	 */
	private List<Runnable> m_image_cache=new ArrayList<Runnable>();
	
	private HtmlFileInfo m_html_runnable;
	private ThreadPool m_thread_pool=ThreadPool.getThreadPool(5);
	private RadioButton ib_favoriten;
	
	private PopupWindow popupWindow;
	private ImageButton ib_share;
	private Bitmap bitmap;
	/**
	 * Value 1 marks an ad: the URL is loaded as is, the HTML is never parsed and the bookmark
	 * button is hidden.
	 */
	private int infoisAd;
	private String infotitle;
	/**
	 * Bound to the main looper so that download callbacks touch the WebView only on the main
	 * thread.
	 */
	private Handler m_main_handler;
	
	/**
	 * Stores the map as a Serializable argument, so it survives fragment re-creation and is read
	 * back in onCreate.
	 */
	public static Fragment newInstance(HashMap<String,Object> info){
		PushWebContentShowFragment f=new PushWebContentShowFragment();
		Bundle args=new Bundle();
		args.putSerializable("info", info);
		f.setArguments(args);
		
		return f;
	}	
	
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init(0);
		dba=DBA.getInstance(getActivity());
		minfo=(HashMap<String, Object>) getArguments().getSerializable("info");
		content_url=(String) minfo.get("infoContentUrl");
		// Cast to Integer and unboxed, so the map must contain infoIsAd as an Integer.
		infoisAd=(Integer) minfo.get("infoIsAd");
		infotitle=(String) minfo.get("infoTitle");
		
		// The placeholder arrays below are loaded here because downloaded and the script callbacks
		// index them later.
		m_main_handler=new Handler(getActivity().getMainLooper());
		normal=getResources().getStringArray(R.array.normalmode);
		nopic=getResources().getStringArray(R.array.nopicmode);
		face=getResources().getStringArray(R.array.face);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates the root only once and keeps it for later calls; onDestroyView detaches it so
		// it can be attached again.
		if(m_root_group==null){
			m_root_group=inflater.inflate(R.layout.layout_tab_webcontent, container,false);
		}
		return m_root_group;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A view can have only one parent, so the parent is emptied before the cached root is
		// returned again; removeAllViewsInLayout clears every child of that parent, not just the
		// root.
		ViewGroup p=(ViewGroup) m_root_group.getParent();
		if(p!=null)
			p.removeAllViewsInLayout();
	}
	
	
	@Override
	protected ViewSwitcher getViewSwitcher() {
		return (ViewSwitcher) m_root_group.findViewById(R.id.web_viewswitcher);
	}



	/**
	 * Builds the content page. It wires the header buttons found in m_root_group, sets up the
	 * WebView and starts the first load through onTouchRefresh.
	 */
	@Override
	protected View getContentPager() {
		m_view_group=(ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.layout_news_content,null);
						
		ImageButton ib_back=(ImageButton) m_root_group.findViewById(R.id.web_btn_back);
		ib_back.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {				
				// CLEAR_TOP brings back an existing HomeFragmentActivity instead of stacking a new
				// one, and this activity is then finished.
				Intent intent=new Intent(getActivity(), HomeFragmentActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(intent);
				getActivity().finish();
			}
		});
		
		ib_share=(ImageButton) m_root_group.findViewById(R.id.web_btn_share);
		// Stays disabled until onPageFinished, so sharing cannot start before the page is loaded.
		ib_share.setEnabled(false);
		ib_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showRelay();
			}
		});
		
		ib_favoriten=(RadioButton) m_root_group.findViewById(R.id.web_btn_favoriten);
		
		// The stored state in DBA decides the initial check, and the click handler queries it
		// again rather than trusting the button state.
		if(!dba.QueryFavoritenSingleItem(minfo)){
			ib_favoriten.setChecked(false);
		}else{
			ib_favoriten.setChecked(true);
		}
		
		ib_favoriten.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) { 
				MobclickAgent.onEvent(getActivity(),"event_detail_bookmark");
				if(!dba.QueryFavoritenSingleItem(minfo)){
					// the first bookmark ever shows a one-time hint popup
					if(!AppPreference.getEnableFavoriten(getActivity())){
						AppPreference.setFavoriten(getActivity(), true);
						LayoutInflater mLayoutInflater=(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View popview=mLayoutInflater.inflate(R.layout.layout_favoriten_popupwindow, null);
						ImageView image=(ImageView) popview.findViewById(R.id.hint_imageview);
						
						popupWindow=new PopupWindow(popview,
								LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
						popupWindow.showAtLocation(m_view_group,
											Gravity.CENTER,
											-(popview.getWidth() / 2), popview.getHeight() / 2);
						
						WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
						// Dims the activity window behind the full-screen popup; only a tap on the
						// hint image restores alpha to 1 and dismisses the popup.
						lp.alpha = 0.3f;
						getActivity().getWindow().setAttributes(lp);
						popupWindow.setFocusable(true);
						popupWindow.setAnimationStyle(R.style.AnimationPreview);
						popupWindow.setOutsideTouchable(true);
						
						image.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
								lp.alpha = 1f;
								getActivity().getWindow().setAttributes(lp);
								popupWindow.dismiss();
							}
						});
						
						ib_favoriten.setChecked(true);
					}
					
					dba.adFavoritenRecord(minfo);
					ib_favoriten.setChecked(true);
					Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
				}else{
					dba.removeFavoritenItem(minfo);
					ib_favoriten.setChecked(false);
					Toast.makeText(getActivity(), "取消收藏", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		if(infoisAd==1){
			ib_favoriten.setEnabled(false);
			ib_favoriten.setVisibility(View.INVISIBLE);
	    }
		
		m_webView=(WebView) m_view_group.findViewById(R.id.weiview_content);
		m_webView.requestFocus();
		m_webView.setWebViewClient(client);
		
		WebSettings settings=m_webView.getSettings();			
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		// Image loading starts switched off and is switched on in onPageFinished, after the
		// placeholders are in place.
		settings.setLoadsImagesAutomatically(false);
				
		onTouchRefresh();
		
		return m_view_group;
	}



	@Override
	protected void onTouchRefresh() {
		if(infoisAd!=1){
			m_html_runnable=new HtmlFileInfo(getActivity(), content_url);
	        m_html_runnable.setDownloadListener(htmllistener);
	        m_html_runnable.start(true);
		}else{
			m_webView.loadUrl(content_url);
		}
	}

	private void showRelay(){
		UMSocialService umSocialService = UMServiceFactory.getUMSocialService("WebContentShowFragment", RequestType.SOCIAL);
		UMWXHandler.WX_APPID="YOUR_WX_APPID";
	    // The share link is the trimmed content URL with query parameters appended, and the titles
	    // come from infoTitle.
	    UMWXHandler.CONTENT_URL=content_url.trim()+"?type=android&from=weixin";
	    UMWXHandler.WX_CONTENT_TITLE=(String) minfo.get("infoTitle");
	    UMWXHandler.WXCIRCLE_CONTENT_TITLE=(String) minfo.get("infoTitle");
	    
	    umSocialService.getConfig().supportWXPlatform(getActivity());
	    umSocialService.getConfig().supportWXPlatform(getActivity(), UMServiceFactory.getUMWXHandler(getActivity()).setToCircle(true));
	    MobclickAgent.onEvent(getActivity(),"event_detail_share");
        umSocialService.setShareContent((String) minfo.get("infoDescription")
        		+"，适合女生的扮靓阅读神器《哈秀画报》，Android下载：http://www.app-download.example/app/");
        
	    UMImage shareImage =null;
	    // The share image is the disk-cache file of the second image source (index 1), the first
	    // one after the index 0 image that always gets face[0]. It is used only for non-ad items
	    // with at least two images; otherwise the bundled ic_share drawable is used.
	    if(infoisAd==0 && m_image_src.size()>1){
		    File path=new File(DiskCache.getDiskCacheDir("bitmap").getAbsolutePath()+File.separator+DiskCache.getFilePath(m_image_src.get(1))+".cache");
		    shareImage = new UMImage(getActivity(), path);
	    }else{
	    	Bitmap iconbit=BitmapFactory.decodeResource(getResources(), R.drawable.ic_share);
	    	shareImage= new UMImage(getActivity(), iconbit);
	    }
	    
	    umSocialService.setShareMedia(shareImage);
	    umSocialService.openShare(getActivity(), false);
	}
	
	private String[] normal=null;
	private String[] nopic=null;
	private String[] face=null;
	
	private WebViewClient client=new WebViewClient(){
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Turns automatic image loading back on once the placeholder page has rendered.
			m_webView.getSettings().setLoadsImagesAutomatically(true);
			showPager(PagerType.TYPE_CONTENTOK);
			
			if(infoisAd!=1 && !m_image_cache.isEmpty()){
			 // Image 0 is always fetched, whatever the network state.
			 m_thread_pool.execute(m_image_cache.get(0));
			 // cached images are shown at once, the rest is only fetched over wifi
			 for(int i=1;i<m_image_cache.size();i++){
				final ImageFileInfo RunImage=(ImageFileInfo) m_image_cache.get(i);
				File file=new File(RunImage.getFullName());
				if(file.exists()){
					// Already downloaded files are set at once through setPic with the same index
					// i that the image had in the HTML; for example, cache entry 3 becomes
					// setPic('3', file URL).
					String icon=PRIVATE_PATH+RunImage.getFullName();
					String callfunc=String.format("javascript:setPic('%d','%s')",i,icon);
					m_webView.loadUrl(callfunc);
				}
				else if(isWifiActive()){				
					m_thread_pool.execute(RunImage);
				}
			 }			 
			}
			ib_favoriten.setEnabled(true);
			ib_share.setEnabled(true);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {			
			// removeJavascriptInterface exists only from API 11, hence the version check.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				view.removeJavascriptInterface("android");
			}
			// Any link followed inside the page loses the android bridge and file access, and is
			// then loaded in this same WebView (true means the default handling is skipped). A
			// later downloaded callback adds the bridge again but does not turn file access back
			// on.
			view.getSettings().setAllowFileAccess(false);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
		}	
	};
	
	private DownloadListener htmllistener=new DownloadListener() {			
		@Override
		public void downloading(int progress) {

		}

		@Override
		public void downloaded() {
			// A null m_html_runnable means no HTML fetch was started, so the callback does
			// nothing.
			if(m_html_runnable!=null){
				m_html_runnable.finish();
			}else{
				return;
			}
			
			String html=m_html_runnable.getHtmlSource();			
			m_image_src=AppUtil.getImgSrc(html);			
			// swap every image source for a placeholder; the real pictures are set later through setPic
			for(int i=0;i<m_image_src.size();i++){
				final  int idx=i;
				final ImageFileInfo image=new ImageFileInfo(getActivity(),m_image_src.get(i));
				// The first image always gets face[0]; the other images get normal[0] on wifi and
				// nopic[0] otherwise, which matches whether onPageFinished fetches them
				// automatically.
				if(i==0){
					html=html.replace(image.getFileUrl(), face[0]);	
				}else{
					if(isWifiActive()){						 
					  html=html.replace(image.getFileUrl(), normal[0]);
					}
					else{
					  html=html.replace(image.getFileUrl(), nopic[0]);
					}
				}
				m_image_cache.add(image);
				image.setDownloadListener(new DownloadListener() {					
					@Override
					public void downloading(final int progress) {						
						m_main_handler.post(new Runnable() {							
							@Override
							public void run() {
								if(idx>0){
									// Picks a loading frame from the progress in steps of ten; for
									// example, progress 37 gives normal[3]. Image 0 gets no
									// loading frames.
									String icon=ASSETS_PATH+normal[progress/10];
									String callfunc=String.format("javascript:setPic_loading('%d','%s')",idx,icon);
									m_webView.loadUrl(callfunc);
								}
							}
						});												
					}
					
					@Override
					public void downloadfail() {
						m_main_handler.post(new Runnable() {						
							@Override
							public void run() {
								if(idx>0){
									// On failure, setPic is still called with the expected local
									// file path.
									String icon="file://"+image.getFullName();
									String callfunc=String.format("javascript:setPic('%d','%s')",idx,icon);
									m_webView.loadUrl(callfunc);
								}
							}
						});						
					}
					
					@Override
					public void downloaded() {
						// Unlike the other callbacks, this one updates image 0 as well.
						image.finish();
						m_main_handler.post(new Runnable() {							
							@Override
							public void run() {
								String icon = PRIVATE_PATH+image.getFullName();
								String callfunc=String.format("javascript:setPic('%d','%s')",idx,icon);
								m_webView.loadUrl(callfunc);
							}
						});
						
					}
				});
			}		
			// Copied into a final local so the posted Runnable can use the rewritten HTML.
			final String content=html;		
			m_main_handler.post(new Runnable() {			
				@Override
				public void run() {
					if(content!=null&& !content.equals("")){
						// below API 17 the page's script could reach any public method of the bridge
						if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
							m_webView.addJavascriptInterface(new JavaScriptinterface(), "android");
						}
						// The HTML is loaded as a string with the assets folder as base URL, so
						// relative placeholder paths load from assets.
						m_webView.loadDataWithBaseURL(ASSETS_PATH, content, "text/html","UTF-8",null);
					}					
				}
			});
		}

		@Override
		public void downloadfail() {
		}
	};
	

	
	/**
	 * Exposed to page script under the name android, but only on API 17 and above and only until a
	 * link is followed.
	 */
	public class JavaScriptinterface{		
		
		// loads a single picture on request when it is not fetched automatically (no wifi)
		@JavascriptInterface
		public void showLargePicById(final int index){
			// With wifi active, onPageFinished has already queued the missing images, so the call
			// does nothing.
			if(!isWifiActive()){
				m_main_handler.post(new Runnable() {			
					@Override
					public void run() {
						String icon=ASSETS_PATH+normal[0];
						String callfunc=String.format("javascript:setPic_loading('%d','%s')",index,icon);
						m_webView.loadUrl(callfunc);
					}
				});
				// index must be a position in m_image_cache, which is the image's order in the
				// parsed HTML.
				m_thread_pool.execute(m_image_cache.get(index));
			}
		}
		
		@JavascriptInterface
		public void showAllLargePic(){
		}
		
	}
}
