/*
 * Renders comment rows, each with an avatar loaded through the inherited image worker, a user
 * name, and a message whose smiley or praise codes are drawn as inline images. The constructor
 * loads two arrays of codes, builds one alternation regex per array, and pairs each array index by
 * index with a drawable ID array to map code to resource ID. addSmileySpans finds each code, maps
 * it to a resource ID and then to a bitmap index, and lays an ImageSpan over the code's
 * characters. setData appends to or replaces the backing list without notifying the view.
 */
package com.cysatec.haxiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysatec.haxiu.R;
import com.cysatec.haxiu.TabWriteCommentActivity;
import com.cysatec.haxiu.component.RoundAngleImageView;
import com.cysatec.haxiu.fragment.TabCommentFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentCommentListAdapter extends BaseCacheAdapter {
	private final String TAG = "FragmentCommentListAdapter";

	private Context mcontext;
	private ArrayList<HashMap<String, Object>> list;
	private LayoutInflater mInflater;
	private Bitmap bitmapLoading;
	private Handler handler = new Handler();

	private int maxWidth = 0;
	private int maxHeight = 0;
    /**
     * Only stored and returned by setSelected and getSelected; nothing in this class reads it.
     */
    private int selected=0;
    private Pattern mPattern;
    private Pattern mPattern_praise;
    private HashMap<String, Integer> mSmileyToRes;
    private HashMap<String, Integer> mPraiseToRes;
    
	private String[] mSmileyTexts;
	private String[] mPraiseTexts;

	public FragmentCommentListAdapter(Context context) {
		super(context);
		list = new ArrayList<HashMap<String, Object>>();
		selected=0;
		mcontext = context;
		mInflater = LayoutInflater.from(context);
		 mSmileyTexts = mContext.getResources().getStringArray(
	              R.array.default_smiley_texts);
		 mPraiseTexts = mContext.getResources().getStringArray(
	              R.array.DAFAULT_PRAISE);
		
        mPattern = buildPattern(mSmileyTexts);
        mPattern_praise=buildPattern(mPraiseTexts);
        
        
        // Each pairing throws IllegalStateException at construction if the ID array and the text
        // array differ in length.
        mSmileyToRes = buildSmileyToRes(TabWriteCommentActivity.mThumbIds, mSmileyTexts);
        mPraiseToRes=buildSmileyToRes(TabCommentFragment.mPraiseIds, mPraiseTexts);
	}

	@Override
	public int getCount() {
		int nsize = 0;
		if (list != null)
			nsize = list.size();
		return nsize;
	}

	public ArrayList<HashMap<String, Object>> getData() {
		return list;
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		// list.get throws IndexOutOfBoundsException for a position outside the list.
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Null data leaves the list unchanged; bAppend false clears first. Items are added by
	 * reference, and no change notification is sent, so the caller must call notifyDataSetChanged.
	 */
	public void setData(ArrayList<HashMap<String, Object>> data, boolean bAppend) {

        
		if (data != null) {
			if (bAppend) {
				for (HashMap<String, Object> item : data) {
					list.add(item);
				}
			} else {
				list.clear();
				for (HashMap<String, Object> item : data) {
					list.add(item);
				}
			}
		}
	}
    
	public void setSelected(int sel){
		selected=sel;
	}
	public int getSelected(){
		return selected;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent drops the root layout params set in the row's XML.
			convertView = mInflater.inflate(R.layout.layout_comment_item, null);

			holder = new ViewHolder();
			holder.tv_icon = (RoundAngleImageView) convertView
					.findViewById(R.id.comment_vip_photo);
			holder.tv_comment = (TextView) convertView
					.findViewById(R.id.input_comment_bg_item);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.title_comment_bg_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String imageUrl = (String) item.get("infoFace");
		String s = (String) item.get("infoContentUrl");
		holder.tv_comment.setText(addSmileySpans(mcontext, (String)item.get("infoMsg")));
		holder.tv_title.setText((String) item.get("infoUserName"));
		// With a recycled row, the worker gets the new URL for the same ImageView, under this
		// adapter's tag.
		mImageWorker.loadBitmap(imageUrl, holder.tv_icon, null);
        return convertView;
	}

	@Override
	protected int getMaxImageWidth() {
		return 70;
	}

	@Override
	protected int getMaxImageHeight() {
		return 70;
	}

	@Override
	protected int getLoadingResId() {
		return R.drawable.btn_menu_shape_bg;
	}

	@Override
	protected String getTag() {
		return "FragmentCommentListAdapter";
	}
	  /**
	   * Builds "(a|b|c)" with each code quoted literally, and overwrites the trailing '|' with
	   * ')'. Matching tries codes in array order, so if one code is a prefix of another, the
	   * earlier one wins. An empty array leaves just ")", which Pattern.compile rejects.
	   */
	  private Pattern buildPattern(String[] string) {
	        StringBuilder patternString = new StringBuilder( string.length * 3);
	        
	        patternString.append('(');
	        for(String s:string) {
	            patternString.append(Pattern.quote(s));
	            patternString.append('|');
	        }
	        patternString.replace(patternString.length() - 1, patternString.length(), ")");
	        return Pattern.compile(patternString.toString());
	    }
	    
	  
	    /**
	     * Maps texts[i] to ids[i]; if a text appears twice, the later ID wins.
	     */
	    private HashMap<String,  Integer> buildSmileyToRes(int[] mThumbIds,String[] mSmileyTexts) {
	        if(mThumbIds.length != mSmileyTexts.length) {
	            throw new IllegalStateException("buildSmileyToRes resource ID/text mismatch");
	        }
	        HashMap<String,  Integer> smileyToRes = new HashMap<String, Integer>(mSmileyTexts.length);
	        for(int i=0; i<mSmileyTexts.length; i++) {
	            smileyToRes.put(mSmileyTexts[i], mThumbIds[i]);
	        }
	       
	        return smileyToRes;
	    }

	    /**
	     * Praise mode is chosen only when the text ends with one of the two praise messages, and
	     * then only praise codes are replaced; any other text gets only smiley codes replaced. The
	     * returned builder keeps the original characters, and the images overlay the matched
	     * codes.
	     */
	    public CharSequence addSmileySpans(Context context,String text) {
	        SpannableStringBuilder builder = new SpannableStringBuilder(text);
	        
	        if(text.endsWith(TabCommentFragment.praise_messages[0])||text.endsWith(TabCommentFragment.praise_messages[1])){
	        	
	        	 Matcher matcher = mPattern_praise.matcher(text);
	 	        while(matcher.find()) {
	 	        	// Every match is a key of the map because the pattern and the map come from
	 	        	// the same text array; the resource ID is turned back into a position to pick
	 	        	// the prepared bitmap.
	 	        	int resId = mPraiseToRes.get(matcher.group()).intValue();
	 	            
	 	           int index=TabWriteCommentActivity.indexOfPraiseId(resId);
	 	            
	 	          // the index is into bitmap_praise_change, so indexOfPraiseId must return a position
	 	          // inside that array.
	 	          builder.setSpan(new ImageSpan(context, TabCommentFragment.bitmap_praise_change[index]),matcher.start(),
	 	                   matcher.end(),
	 	                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	 	        }
	 	        
	        }else{
	        
	        Matcher matcher = mPattern.matcher(text);
	        while(matcher.find()) {
	            // For example, a smiley code in the middle of "hi <code> ok" is matched, its ID is
	            // looked up, and the bitmap at that ID's index covers exactly the code's
	            // characters. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the
	            // span.
	            int resId = mSmileyToRes.get(matcher.group()).intValue();
	            
	           int index=TabWriteCommentActivity.indexOfThumbId(resId);
	            
	          // the index is into bitmap_change, so indexOfThumbId must return a position inside that
	          // array.
	          builder.setSpan(new ImageSpan(context, TabWriteCommentActivity.bitmap_change[index]),matcher.start(),
	                   matcher.end(),
	                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        }}
	        return builder;
	    }
	 
	/**
	 * Stored as the row's tag so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	public class ViewHolder {
		TextView tv_title, tv_comment;
		RoundAngleImageView tv_icon;
	}

}
