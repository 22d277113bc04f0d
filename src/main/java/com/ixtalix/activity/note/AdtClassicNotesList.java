/*
 * Adapts a list of MNote objects into ListView rows. Each row shows the note's title, id, author
 * and like count, and its picture path is handed to ImageManager for loading into the row's image
 * view. Rows are recycled, and a ViewHolder kept in each row's tag avoids repeating findViewById
 * lookups. The constructor attaches a scroll listener that locks an AsyncImageLoader while the
 * list moves; when scrolling stops, the listener gives the loader the visible position range and
 * unlocks it. A static helper also produces a rounded-corner copy of a bitmap.
 */
package com.ixtalix.activity.note;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixtalix.activity.R;
import com.ixtalix.common.AsyncImageLoader;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.ImageManager;
import com.ixtalix.model.MNote;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdtClassicNotesList extends ArrayAdapter<MNote> {
	Map<Integer, View> viewMap = new HashMap<Integer, View>();
	Activity activity;
	ListView listView;
	Bitmap bit;
	AsyncImageLoader imageLoader;// 异步加载图片

	public AdtClassicNotesList(Activity activity, List<MNote> notes,
			ListView listView) {
		// Passes 0 as the resource id because getView inflates its own layout instead of using
		// ArrayAdapter's default row creation.
		super(activity, 0, notes);
		this.activity = activity;
		imageLoader = new AsyncImageLoader(activity.getApplicationContext());
		this.listView = listView;
		// From here on, the ListView's scroll state drives imageLoader's lock and load range
		// through onScrollListener.
		listView.setOnScrollListener(onScrollListener);
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		MNote NoteObj = getItem(position);
		// A null rowView means no recycled row is available, so a new one is inflated and its
		// child views are cached; otherwise the holder stored in the tag is reused.
		if (rowView == null) {
			// 设定布局文件
			holder = new ViewHolder();
			rowView = ((Activity) getContext()).getLayoutInflater().inflate(
					R.layout.item_note_same, null);
			holder.NoteTitle = (TextView) rowView.findViewById(R.id.NoteTitle);
			holder.NoteId = (TextView) rowView.findViewById(R.id.NoteId);
			holder.NoteAuthor = (TextView) rowView.findViewById(R.id.NoteAuthor);
			holder.GoodCount = (TextView) rowView.findViewById(R.id.GoodCounte);
			
			holder.thumb_image = (ImageView) rowView
					.findViewById(R.id.list_image);
			// 为holder设定标签
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
       // 设置显示内容
		holder.NoteTitle.setText(NoteObj.getTitle());
		// Unlike the like count, the id is converted without a null check, so every note shown is
		// expected to carry an id.
		holder.NoteId.setText(NoteObj.getNoteId().toString());
		holder.NoteAuthor.setText(NoteObj.getUserName());
		
		// Tags the image view with the path of the note it currently displays.
		holder.thumb_image.setTag(NoteObj.getPicPath());
		// A missing like count is shown as zero, e.g. null gives "0赞" while 12 gives "12赞".
		if (NoteObj.getGood()==null) {
			holder.GoodCount.setText("0"+"赞");
		} else {
			holder.GoodCount.setText(NoteObj.getGood().toString()+"赞");
		}
		// 异步加载并缓存图片
		  ImageManager.Load(ConstDefinition.HTTPURL +NoteObj.getPicPath(),holder.thumb_image,new ImageLoadingListener() {
			
			// The loading callbacks do nothing here; ImageManager.Load alone puts the picture into
			// the view.
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
        
		return rowView;
	}

	/**
	 * Overwritten on every getView call with the holder of the row being bound.
	 */
	ViewHolder holder;

	/**
	 * Caches one row's child views; an instance lives in the row's tag and is reused when the row
	 * is recycled.
	 */
	static class ViewHolder {

		private TextView NoteTitle;
		private ImageView thumb_image;
		private TextView NoteId;
		private TextView NoteAuthor;
		private TextView GoodCount;
	}
    
	/**
	 * 转化图片成圆角
	 * 
	 * @param bitmap
	 *            传入Bitmap对象
	 * @param pixels
	 *            圆角半径
	 * @return 圆角图片，内存不足时返回null
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = null;
		try {
			// ARGB_8888 gives the output an alpha channel, which the transparent corners need.
			output = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;

		paint.setAntiAlias(true);
		// Clears the new canvas to fully transparent before the mask is drawn.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// Draws an opaque rounded rectangle as a mask; its color never shows, because only its
		// alpha matters for the next draw.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the mask is drawn, so with pixels=10 a 100x100
		// image loses everything outside 10-pixel corner arcs.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Lists the names in the "icon" assets folder; an IOException from the asset manager
	 * propagates to the caller.
	 */
	public void getAssetsBitmap() throws IOException {
		String[] strs;
		strs = activity.getAssets().list("icon");
		for (int i = 0; i < strs.length; i++) {

		}
	}

	public AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView listView, int scrollState) {
			// 锁定 或 释放
			switch (scrollState) {

			// When scrolling stops, the loader gets the first and last visible positions as its
			// range and is unlocked so it may load.
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// 空闲滚动状态
				int frist = AdtClassicNotesList.this.listView
						.getFirstVisiblePosition();// 可视区域的第一个
				int last = AdtClassicNotesList.this.listView
						.getLastVisiblePosition();// 可视区域的最后一个
				// Clamps last to the final adapter index, e.g. with 20 items a last visible
				// position of 21 becomes 19.
				if (last >= getCount()) {
					last = getCount() - 1;
				}
				imageLoader.setLoadLimit(frist, last);
				imageLoader.unlock();
				// 空闲状态下，可以加载图片
				break;

			// Touch scrolling and fling both lock the loader; only the idle state unlocks it
			// again.
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// 滚动的状态，用户手指依然触摸屏幕，视图依然在移动中
				imageLoader.lock();// 滚动时锁定，即不加载图片
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				// 快速滚动状态，用户手指已经离开屏幕，视图依然在移动中。
				imageLoader.lock();// 快速滚动时锁定，不加载图片
				break;

			}
		}

		// Per-frame scroll positions are not used; the load range changes only on idle.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};
}
