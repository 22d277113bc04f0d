/*
 * Binds scenic entries to list rows showing name, hidden number, formatted distance, thumbnail and
 * download progress, which it reads from DownloadHelper records and the live
 * DownloadManager.downloaders map. Tapping a row opens ActScenicDetail when ScenicDbHelperV3
 * reports the scenic as downloaded; otherwise it starts or pauses the download, using the hidden
 * state TextView's "true"/"false" text as the row's running flag. A static ProgressListener
 * updates the matching visible row as data arrives. On completion it unzips the archive through
 * dealDownloadFile, stores its JSON in the scenic and view tables, and removes the finished
 * downloader. The activity and list are static fields so that the static listener, handler and
 * parsing methods can reach them.
 */
package com.ixtalix.activity.guide;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.ImageLoader;
import com.ixtalix.common.XZip;
import com.ixtalix.model.MDownloadInfo;
import com.ixtalix.model.MScenic;
import com.ixtalix.sqlite.DownloadHelper;
import com.ixtalix.sqlite.ScenicDbHelperV3;
import com.ixtalix.sqlite.ViewDbHelperV3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdtLocalScenic extends ArrayAdapter<MScenic> {
	/**
	 * Static so the static listener and parsing methods can use it; each new adapter overwrites
	 * the value set by the one before it.
	 */
	static Activity activity;
	static ListView listView;
	/**
	 * Holds the holder of the most recently bound row; it is shared across getView calls, not kept
	 * per row.
	 */
	ViewHolder holder;
	Map<Integer, View> viewMap = new HashMap<Integer, View>();
	DownloadManager downloadManager;
	DownloadHelper helper;
	boolean started;
	ImageLoader imageLoader;
	ScenicDbHelperV3 scenicHelper;
	
	public AdtLocalScenic(Activity activity, List<MScenic> scenicList, ListView listView) {
		super(activity, 0, scenicList);
		AdtLocalScenic.activity = activity;
		AdtLocalScenic.listView = listView;
		imageLoader = new ImageLoader(activity.getApplicationContext());
		this.downloadManager = DownloadManager.getInstance(activity);
		this.scenicHelper = new ScenicDbHelperV3(activity);
		listView.setOnItemClickListener(new ScenicItemClickListener());
		// Registers the static listener, so progress and completion events go to the static
		// listView set above.
		downloadManager.setProgressListener(listener);
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}
	
	@Override
	public MScenic getItem(int position) {
		return super.getItem(position);
	}

	/**
	 * Reuses the holder of a recycled row. Every bind re-runs showProgress, so the label, flag and
	 * bar are rebuilt from database and downloader state rather than kept in the row.
	 */
	public View getView(int position, View rowView, ViewGroup parent) {
		if (rowView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
			rowView = inflater.inflate(R.layout.local_scenic_item, null);
			holder.ScenicName = (TextView) rowView.findViewById(R.id.SceneName);
			holder.ScenicId = (TextView) rowView.findViewById(R.id.SceneId);
			holder.Distance = (TextView) rowView.findViewById(R.id.Distance);
			holder.thumb_image = (ImageView) rowView.findViewById(R.id.list_image);
			holder.downloadState = (Button)rowView.findViewById(R.id.downloadState);
			// The button only shows state; taps reach the row through ScenicItemClickListener.
			holder.downloadState.setClickable(false);
			holder.bar=(ProgressBar)rowView.findViewById(R.id.progress);
			holder.state = (TextView)rowView.findViewById(R.id.state);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		MScenic ScenicObj = getItem(position);
		int scenicId = ScenicObj.getScenicNumber();
		showProgress(scenicId, holder.bar, holder.downloadState, holder.thumb_image, holder.state);

		holder.ScenicName.setText(ScenicObj.getScenicName());
		holder.ScenicId.setText(ScenicObj.getScenicNumber().toString());
		Double distance = ScenicObj.getDistance();
		// Distances are in metres; a null value or one over 10,000,000 m hides the field. Example:
		// 2345.678 becomes 2.345678, formatted as "2.35Km"; 850.0 shows as "850.0m".
		if (distance != null && !(distance/1000 > 10000)) {
			if (ScenicObj.getDistance() != null) {
				holder.Distance.setVisibility(View.VISIBLE);
				DecimalFormat df = new DecimalFormat(".##");
				String disStr;
				if (distance > 1000) {
					disStr = df.format(distance / 1000) + "Km";
				} else {
					disStr = distance.toString() + "m";
				}
				holder.Distance.setText(disStr);
			}
		} else {
			holder.Distance.setVisibility(View.GONE);
		}
		
		return rowView;
	}

	/**
	 * Picks the tap action: a downloaded scenic opens the detail screen, otherwise the row's
	 * hidden state text chooses between starting and pausing.
	 */
	class ScenicItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView tvName = (TextView) view.findViewById(R.id.SceneName);
			TextView tvId = (TextView) view.findViewById(R.id.SceneId);
			Button downloadState=(Button) view.findViewById(R.id.downloadState);
			// The hidden SceneId text holds the scenic number written in getView and must parse as
			// an integer.
			String sid = (String) tvId.getText();
			Integer scenicId = Integer.valueOf(sid);
			TextView tvState = (TextView) view.findViewById(R.id.state);
			String state = (String) tvState.getText();
			
			if(scenicHelper.isAlreadyDownload(scenicId)==true)
			{
				Intent intent = new Intent(activity, ActScenicDetail.class);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra("scenicId", scenicId);
				activity.startActivity(intent);
			}
			else if (state.equals("false")) 
			{
				String name = (String) tvName.getText();
				downloadState.setText("\u4e0b\u8f7d\u4e2d");
				DownloadHelper h = new DownloadHelper(activity);
				// The first stored download record supplies the url and picture path; with no
				// records nothing starts, but the row's flag still flips to "true".
				List<MDownloadInfo> list = h.getInfos(scenicId);
				
				if (list != null && !list.isEmpty()) 
				{
					String url = list.get(0).getUrl();
					String picPath = list.get(0).getPicPath();
					downloadManager.startDownload(url, name, scenicId, picPath);
				}
				// Flips the hidden flag so the next tap takes the pause branch.
				tvState.setText("true");
			}
			else 
			{
				downloadState.setText("\u6682\u505c");
				downloadManager.pauseDownload(scenicId);
				tvState.setText("false");
			}
		}
	}

	/**
	 * Sets the label, hidden flag, progress bar and thumbnail for one row. The label follows
	 * whether this scenic's live downloader is in DOWNLOADING state. The bar sums all records: max
	 * is the total byte span and progress is the completed bytes. Example: records 0–499 with 200
	 * done and 500–999 with 100 done give max 1000 and progress 300. No records, or a total span
	 * of 0, mark the row finished and hide the bar.
	 */
	public void showProgress(int scenicId, ProgressBar bar,Button downloadState, ImageView thumb, TextView state)
	{
		if(helper == null)
		{
			// Created lazily on the first call and reused for every later row.
			helper = new DownloadHelper(activity);	
		}
		
		List<MDownloadInfo> infos = helper.getInfos(scenicId);
		Log.v("TAG", "not isFirst size=" + infos.size());
		int size = 0;
		int compeleteSize = 0;
		Downloader loader = DownloadManager.downloaders.get(scenicId);
		if(loader!=null&&loader.state==Downloader.DOWNLOADING)
		{
			downloadState.setText("\u4e0b\u8f7d\u4e2d");
			state.setText("true");
		}
		else
		{
			downloadState.setText("\u6682\u505c");
			state.setText("false");
		}
		bar.setVisibility(ProgressBar.VISIBLE);
		if (infos == null || infos.isEmpty()) 
		{
			downloadState.setText("\u5df2\u5b8c\u6210");
			bar.setVisibility(ProgressBar.GONE);
		}
		else 
		{
			for (MDownloadInfo info : infos) 
			{
				compeleteSize += info.getCompeleteSize();
				size += info.getEndPos() - info.getStartPos() + 1;
			}
			bar.setMax(size);
			bar.setProgress(compeleteSize);
			if(size==0)
			{
				downloadState.setText("\u5df2\u5b8c\u6210");
				bar.setVisibility(ProgressBar.GONE);
			}
		}
			// Relative picture paths get the server base and guide folder prepended; paths that
			// already contain HTTPURL are used unchanged.
			String picPath = scenicHelper.findPicPath(scenicId);
			if (!picPath.contains(ConstDefinition.HTTPURL)) 
			{
				picPath = ConstDefinition.HTTPURL + "/MobileGuide/guide" + picPath;
			}
			// Tagging the view with the URL lets the async callback find this row by tag; a row
			// rebound to another URL no longer matches.
			thumb.setTag(picPath);
			Drawable cachedImage = imageLoader.loadDrawable(picPath, new ImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView image = (ImageView) listView.findViewWithTag(imageUrl);
					if (image != null) {
						image.setImageDrawable(imageDrawable);
						// Clearing the tag means a repeated callback for this URL no longer finds
						// this view.
						image.setTag("");
					}
				}
			});
			if (cachedImage == null) {
				thumb.setImageResource(R.drawable.downloadfalse);
			} else {
				thumb.setImageDrawable(cachedImage);
			}
	}

	/**
	 * Static listener for DownloadManager callbacks; it finds the scenic's row among the list's
	 * current children by comparing the hidden SceneId text.
	 */
	public static DownloadManager.ProgressListener listener = new DownloadManager.ProgressListener() 
	{
		public void getProgress(int scenicId, String fileName, int completeSize) 
		{
			try 
			{
				// getCount counts adapter items, while getChildAt returns only the rows currently
				// attached; past those rows it returns null and the method exits without an
				// update.
				int len = listView.getCount();
				
				for (int i=0; i<len; i++) 
				{
					View view = listView.getChildAt(i);
					if (view == null) 
					{
						return;
					}
					TextView s = (TextView) (view.findViewById(R.id.SceneId));
					int sid = Integer.valueOf(String.valueOf(s.getText()));
					if (sid == scenicId) 
					{
						ProgressBar bar = (ProgressBar) view.findViewById(R.id.progress);
						// completeSize is added to the bar's current progress, so each call's
						// value counts as newly received data.
						bar.incrementProgressBy(completeSize);
						break;
					}
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}

		}

		// Every path ends by running dealDownloadFile and then deleting, resetting and removing
		// the scenic's downloader. When the row is visible, mHandler sets the unzipping label
		// (what 1), the work runs on a new thread, and the finished label (what 3) follows;
		// otherwise the work runs on the calling thread.
		public void complete(final int scenicId, final String fileName) 
		{
			if (listView != null) 
			{
				int len = listView.getCount();
				for (int i=0; i<len; i++) 
				{
					View view = listView.getChildAt(i);
					if (view == null) 
					{
						break;
					}
					TextView s = (TextView) view.findViewById(R.id.SceneId);
					int sid = Integer.valueOf(String.valueOf(s.getText()));
					if (sid == scenicId) 
					{
						final Button b = (Button) view.findViewById(R.id.downloadState);
						Message msg = new Message();
						msg.obj = b;
						msg.what = 1;
						mHandler.sendMessage(msg);
						
						new Thread()
						{
							public void run()
							{
								try 
								{
									dealDownloadFile(fileName, "");
								} 
								catch (Exception e) 
								{
									e.printStackTrace();
								}
								
								finally
								{
									// The finally block clears the downloader even when unpacking
									// or parsing fails.
									Downloader dl = DownloadManager.downloaders.get(scenicId);
									if(dl!=null)
									{
										dl.delete(scenicId);
										dl.reset();
										DownloadManager.downloaders.remove(scenicId);
									}
								}
								// Runs after the finally block, so the finished label is set even
								// when processing failed.
								Message m = new Message();
								m.what = 3;
								m.obj = b;
								mHandler.sendMessage(m);
							}
						}.start();
						
						ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progress);
						progressBar.setVisibility(ProgressBar.INVISIBLE);
						return;
					}
					// After the last adapter index with no match, the file is processed in place
					// and the method returns.
					if(i >= len - 1)
					{
						try {
							dealDownloadFile(fileName, "");
						} catch (Exception e) {
							e.printStackTrace();
						}
						finally
						{
							Downloader dl = DownloadManager.downloaders.get(scenicId);
							if(dl!=null)
							{
								dl.delete(scenicId);
								dl.reset();
								DownloadManager.downloaders.remove(scenicId);
							}
						}
						return;
					}
				}
				try {
					dealDownloadFile(fileName, "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally
				{
					Downloader dl = DownloadManager.downloaders.get(scenicId);
					if(dl!=null)
					{
						dl.delete(scenicId);
						dl.reset();
						DownloadManager.downloaders.remove(scenicId);
					}
				}
			} 
			else 
			{
				try {
					dealDownloadFile(fileName, "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally
				{
					Downloader dl = DownloadManager.downloaders.get(scenicId);
					if(dl!=null)
					{
						dl.delete(scenicId);
						dl.reset();
						DownloadManager.downloaders.remove(scenicId);
					}
				}
			}
		}
	};

	/**
	 * Created at class load with the no-argument constructor, which binds it to the Looper of the
	 * loading thread; it sets the label on the Button carried in msg.obj.
	 */
	static Handler mHandler=new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			// what 3: finished, what 1: unzipping
			if(msg.what==3)
			{
				((Button)msg.obj).setText("\u5df2\u5b8c\u6210");
			}
			else if(msg.what==1)
			{
				((Button)msg.obj).setText("\u89e3\u538b\u4e2d");
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Subviews looked up once per inflated row and reattached through the row's tag.
	 */
	static class ViewHolder 
	{
		TextView ScenicName;
		TextView ScenicId;
		TextView ViewCount;
		TextView Distance;
		ImageView thumb_image;
		ProgressBar bar;
		Button downloadState;
		Button pauseButton;
		TextView state;
	}
	
	/**
	 * Unzips TempRoot + fileName + ".zip" into DownloadRoot + fileName, reads the text file named
	 * after fileName in that folder as UTF-8 JSON, stores it through resolveJson, then deletes the
	 * zip. An unzip failure is only logged, so a missing text file then throws from
	 * FileInputStream; a parse or database failure is caught and reported through a Toast before
	 * the zip is deleted.
	 */
	public static void dealDownloadFile(String fileName, String fileSize) throws Exception
	{
			String outPath = ConstDefinition.DownloadRoot + fileName;
			String inPath = ConstDefinition.TempRoot + fileName + ".zip";
			try {
				XZip.UnZipFolder(inPath, outPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Example: for fileName "abc" the path is DownloadRoot + "abc" + "/abc.txt".
			StringBuffer sb = new StringBuffer();
			sb.append(outPath);
			sb.append("/");
			sb.append(fileName);
			sb.append(".txt");
			File file = new File(sb.toString());
			FileInputStream is = new FileInputStream(file);
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			StringBuffer resultJson = new StringBuffer();
			String tempString = "";
			try {
				// readLine drops line breaks, so the JSON is joined into one line; JSON needs none
				// between tokens.
				while ((tempString = br.readLine()) != null) {
					resultJson.append(tempString);
				}
			} finally {
				br.close();
			}
			try {
				resolveJson(resultJson.toString(), fileSize, fileName);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "插入数据库出错", Toast.LENGTH_SHORT).show();
			}
			File f = new File(inPath);
			if (f.exists()) {
				f.delete();
			}
	}
	
	/**
	 * Expects an object with scenicInfo and a viewInfo array. It updates the scenic row keyed by
	 * scenicNumber, marking it downloaded and recording file size and name, then inserts one view
	 * row per viewInfo entry. A missing key makes the JSON getter throw and stops processing
	 * there; the scenic update happens before any view is read.
	 */
	public static void resolveJson(String json, String fileSize, String fileName) throws Exception 
	{
		ScenicDbHelperV3 helper = new ScenicDbHelperV3(activity);
		JSONObject jo = new JSONObject(json);
		JSONObject scenic = jo.getJSONObject("scenicInfo");
		ContentValues cv = new ContentValues();
			cv.put("icon_path", scenic.getString("picPath"));
			cv.put("longitude", scenic.getString("longitude"));
			cv.put("latitude", scenic.getString("latitude"));
			cv.put("address", scenic.getString("address"));
			cv.put("ticket", scenic.getString("ticket"));
			cv.put("type", scenic.getString("scenicType"));
			cv.put("level", scenic.getString("level"));
			cv.put("file_size", fileSize);
			cv.put("is_download", "true");
			cv.put("info", scenic.getString("info"));
			cv.put("file_name", fileName);
		int scenicId = scenic.getInt("scenicNumber");
		helper.updateScenic(scenicId, cv);
		JSONArray ja = jo.getJSONArray("viewInfo");
		int len = ja.length();
		for (int i=0; i < len; i++) 
		{
			JSONObject jobj = ja.getJSONObject(i);
			insertView(jobj, scenicId);
		}
	}

	/**
	 * Maps one viewInfo object to a row of the view table, storing images as picpath; it returns
	 * true or throws.
	 */
	private static boolean insertView(JSONObject jo, int scenicId) throws Exception {
		ViewDbHelperV3 vHelper = new ViewDbHelperV3(activity);
		
		ContentValues cv = new ContentValues();
			cv.put("viewid", jo.getInt("viewNumber"));
			cv.put("iconpath", jo.getString("iconPath"));
			cv.put("picpath", jo.getString("images"));
			cv.put("scenicid", scenicId);
			cv.put("videopath", jo.getString("video"));
			cv.put("viewname", jo.getString("viewName"));
			cv.put("viewInfo", jo.getString("info"));
		vHelper.insert(cv, "view");
		
		return true;
	}
}
