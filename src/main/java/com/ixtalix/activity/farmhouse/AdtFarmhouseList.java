/*
 * Binds each MFarmhouse to an item_farmhouse row showing name, id, address, score, type, lowest
 * price, back-money badge, distance and a rounded-corner thumbnail. The thumbnail source depends
 * on the type given to the constructor: ONLINE fetches it through ImageLoader from HTTPURL plus
 * the item's picture path, while any other value reads a file under PictureRoot. For online images
 * the ImageView is tagged with the full URL before loading, so the later callback can use
 * listView.findViewWithTag to find the row that still shows that URL; a recycled row that has
 * since been retagged is not matched.
 */
package com.ixtalix.activity.farmhouse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.FileHandle;
import com.ixtalix.common.ImageLoader;
import com.ixtalix.model.MFarmhouse;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class AdtFarmhouseList extends ArrayAdapter<MFarmhouse> {
	
	/**
	 * Used only to find the row's ImageView by its URL tag when an image arrives later.
	 */
	private ListView listView;
	public ImageLoader imageLoader;
	/**
	 * Compared only against ONLINE, so LOCAL and any other value take the local-file branch.
	 */
	private int type;
	/**
	 * Holder of the row being bound, reassigned on every getView call, so callbacks must not rely
	 * on it.
	 */
	private ViewHolder holder;
	public static final int LOCAL=0; 
	public static final int ONLINE=1;
	public AdtFarmhouseList(Activity activity,List<MFarmhouse>farmhouseList,ListView listView,int type) {
		super(activity, 0, farmhouseList);
		this.listView=listView;
		imageLoader=new ImageLoader(activity.getApplicationContext());
		this.type=type;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		
		// A row is inflated only when no recycled view is passed in; a recycled row reuses the
		// holder stored in its tag.
		if (rowView == null) {
			holder=new ViewHolder();
			LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
			rowView = inflater.inflate(R.layout.item_farmhouse, null);
			holder.farmhouseName=(TextView)rowView.findViewById(R.id.farmhouseName);
			holder.farmhouseId=(TextView)rowView.findViewById(R.id.farmhouseId);
			holder.distance=(TextView)rowView.findViewById(R.id.distance);
			holder.thumb_image=(ImageView)rowView.findViewById(R.id.list_image);
			holder.farmhosueAddress=(TextView)rowView.findViewById(R.id.farmhouseAddress);
			holder.commentScore=(TextView)rowView.findViewById(R.id.comment_score);
			holder.lowestPrice=(TextView)rowView.findViewById(R.id.lowest_price);
			holder.labelPrice=rowView.findViewById(R.id.label_price);
			holder.backMoney=(TextView)rowView.findViewById(R.id.backMoney);
			holder.type=(TextView)rowView.findViewById(R.id.type);
			rowView.setTag(holder);
		}else
		{
			holder=(ViewHolder)rowView.getTag();
		}
			MFarmhouse farmObj = getItem(position);
			// This must be the same string passed to loadDrawable, since the callback looks up the
			// view by it.
			holder.thumb_image.setTag(ConstDefinition.HTTPURL+farmObj.getPicPath());
			holder.farmhouseName.setText(farmObj.getFarmhouseName());
			holder.farmhouseId.setText(farmObj.getFarmhouseId().toString());
			holder.farmhosueAddress.setText(farmObj.getFarmhouseAddress());
			holder.commentScore.setText(farmObj.getCommentScore());
			// The type is cleared explicitly because a recycled row would otherwise keep the
			// previous item's text.
			if(farmObj.type!=null)
			{
				holder.type.setText(farmObj.type);
			}else
			{
				holder.type.setText("");
			}
			String lowest_price=farmObj.getLowestPrice();
			// A null or whitespace-only price hides the whole price label view; in that case the
			// old lowestPrice text is not cleared.
			if(lowest_price==null||"".equals(lowest_price.trim()))
			{
				holder.labelPrice.setVisibility(View.GONE);
			}else
			{
				holder.labelPrice.setVisibility(View.VISIBLE);
				holder.lowestPrice.setText(farmObj.getLowestPrice());
			}
			
			String isBackMoney=farmObj.getIsBackMoney();
			// The badge is hidden only for exactly "N"; null or any other value shows it.
			if(isBackMoney!=null&&isBackMoney.equals("N"))
			{
				holder.backMoney.setVisibility(View.GONE);
			}else
			{
				holder.backMoney.setVisibility(View.VISIBLE);
			}
			if(farmObj.getDistance()!=null)
			{
				DecimalFormat df=new DecimalFormat(".##");
				double distance=farmObj.getDistance();
				String disStr;
				// Distance is in metres: above 1000 it is shown in km with pattern ".##", e.g.
				// 2345.6 gives "2.35km"; 1000 or less is truncated to whole metres, e.g. 999.9
				// gives "999m".
				if(distance>1000)
				{
					disStr=df.format((distance/1000.0))+"km";
				}else
				{
					disStr=Integer.valueOf((int)distance).toString()+"m";
				}
				holder.distance.setText(disStr);
			}else
			{
				holder.distance.setText("");
			}
			
			String path=farmObj.getPicPath();
			if(type==ONLINE)
			{
				if(path!=null)
				{
					// A non-null return is drawn at once; on null a placeholder is shown and the
					// callback replaces it if the row is still found.
					Drawable cachedImage = imageLoader.loadDrawable(position,ConstDefinition.HTTPURL+path,
							new ImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									// The lookup goes by tag because, by the time this runs, the
									// holder field may belong to another row.
									ImageView imageViewByTag=(ImageView)listView.findViewWithTag(imageUrl);
									if (imageViewByTag != null&&imageDrawable!=null) {
										BitmapDrawable bd=(BitmapDrawable)imageDrawable;
										Bitmap bitmap=bd.getBitmap();
										BitmapDrawable b =new BitmapDrawable(toRoundCorner(bitmap, 5));
										imageViewByTag.setImageDrawable(b);
										// Clearing the tag keeps later callbacks for the same URL
										// from matching this view again.
										imageViewByTag.setTag("");
									}
								}
							});
					if (cachedImage == null) {
						holder.thumb_image.setImageResource(R.drawable.downloadfalse);
					}else
					{
						BitmapDrawable bd=(BitmapDrawable)cachedImage;
						Bitmap bitmap=bd.getBitmap();
						BitmapDrawable b =new BitmapDrawable(toRoundCorner(bitmap, 5));
						holder.thumb_image.setImageDrawable(b);
					}
				 }else
				 {
					holder.thumb_image.setImageResource(R.drawable.downloadfalse);
				 }
			}else
			{
				if(path!=null)
				{
					// local pictures are stored without extension; rename temporarily to decode them
					String iconName=path.substring(0,path.lastIndexOf("."));
					// The file sits under PictureRoot without its extension, e.g. "a/b.jpg" is
					// stored as "a/b"; the path must contain a dot or substring throws.
					if(new FileHandle().isFileExist(ConstDefinition.PictureRoot+iconName))
					{
						File file1=new File(ConstDefinition.PictureRoot+iconName);
						File file2=new File(ConstDefinition.PictureRoot+path);
						// The file gets its extension only for the decode and is renamed back
						// afterwards, so the next bind finds it under the bare name again.
						file1.renameTo(file2);
						Bitmap bitmap=BitmapFactory.decodeFile(ConstDefinition.PictureRoot+path);
						if(bitmap!=null)
						{
							BitmapDrawable b =new BitmapDrawable(toRoundCorner(bitmap, 5));
							holder.thumb_image.setImageDrawable(b);
						}
						file2.renameTo(file1);
						// The decoded bitmap can be recycled because the displayed drawable wraps
						// the copy made by toRoundCorner.
						if(bitmap!=null&&!bitmap.isRecycled())
						{
							bitmap.recycle();
						}
					}
				}
			}
		 return rowView;
	}
	/**
	 * Draws a rounded rectangle with corner radius pixels into a new ARGB_8888 bitmap of the same
	 * size, then draws the source with SRC_IN so only pixels inside that shape keep the image and
	 * the corners stay transparent. The grey paint only supplies the mask's alpha; its colour does
	 * not show.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap,int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(),bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
	
	static class ViewHolder{
		TextView farmhouseName;
		TextView farmhouseId;
		TextView commentScore;
		ImageView thumb_image;
		TextView distance;
		TextView lowestPrice;
		View labelPrice;
		TextView farmhosueAddress;
		TextView backMoney;
		TextView type;
}
}
