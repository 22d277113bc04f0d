/*
 * Lists farmhouses that are being downloaded or are already stored for offline use, each row with
 * a progress bar, a state button, a hidden id and a hidden state text. Row state comes from
 * FarmhouseDownloadHelper segment records and from the shared FarmhouseDownloadManager.downloaders
 * map. Tapping a row opens the detail screen once the download is finished, otherwise it starts or
 * pauses the download. A static ProgressListener registered with the manager advances progress
 * bars by matching visible rows on their hidden id. When a download completes, the listener
 * unpacks the archive, reads its JSON, updates the farmhouse database row and removes the
 * downloader. The activity and list are static, so each new adapter replaces them for the listener
 * and the static methods.
 */
package com.ixtalix.activity.farmhouse;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.ixtalix.model.MFarmhouse;
import com.ixtalix.model.MFarmhouseDownloadInfo;
import com.ixtalix.sqlite.FarmhouseDbHelper;
import com.ixtalix.sqlite.FarmhouseDownloadHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdtFarmhouseLocalList extends ArrayAdapter<MFarmhouse> {
	/**
	 * Static so the static listener, handler and file methods can reach them; each constructor
	 * overwrites both.
	 */
	static Activity activity;
	static ListView listView;
	ViewHolder holder;
	Map<Integer, View> viewMap = new HashMap<Integer, View>();
	ImageLoader imageLoader;
	FarmhouseDownloadManager downloadManager;
	/**
	 * Carries label updates from the unpacking thread to the thread whose looper it was bound to
	 * when this class was initialised. what 1 sets the unpacking label and what 3 the finished
	 * label; obj must be the row's Button.
	 */
	static Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==3)
			{
				Button b=(Button)(msg.obj);
				b.setText("已完成");
			}else if(msg.what==1)
			{
				Button b=(Button)(msg.obj);
				b.setText("解压中");
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * The manager calls this with a farmhouse id; rows are matched by parsing the text of their
	 * hidden farmhouseId view, so that text must be numeric.
	 */
	public static FarmhouseDownloadManager.ProgressListener listener = new FarmhouseDownloadManager.ProgressListener() {

		@Override
		public void getProgress(int farmhouseId,String fileName,int completeSize) {
			try {
				// getCount counts adapter items but getChildAt indexes only visible children, so
				// the loop returns at the first missing child and rows scrolled out of view are
				// never updated.
				int len = listView.getCount();
				for (int i = 0; i < len; i++) {
					View view = listView.getChildAt(i);
					if (view == null) {
						return;
					}
					TextView s = (TextView) view
							.findViewById(R.id.farmhouseId);
					int sid = Integer.valueOf(String.valueOf(s.getText()));
					if (sid == farmhouseId) {
						ProgressBar bar = (ProgressBar) view
								.findViewById(R.id.progress);
						// The value is added to the current progress, so each call counts as an
						// increment rather than a total.
						bar.incrementProgressBy(completeSize);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void complete(final int farmhouseId,final String fileName) {
			// With no list attached, the archive is still unpacked and the downloader dropped, on
			// the calling thread.
			if(listView==null)
			{
				try {
					dealDownloadFile(fileName, "");
					FarmhouseDownloader dl = FarmhouseDownloadManager.downloaders.get(farmhouseId);
					if (dl != null) {
						dl.delete(farmhouseId);
						dl.reset();
						FarmhouseDownloadManager.downloaders.remove(farmhouseId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return ;
			}
			
			// Each path that finds no matching visible row still unpacks and clears the
			// downloader, so a finished download is stored whether or not its row is shown.
			int len = listView.getCount();
			if (len == 0) {
				// no rows to update, just unpack the download
				try {
					dealDownloadFile(fileName, "");
					FarmhouseDownloader dl = FarmhouseDownloadManager.downloaders.get(farmhouseId);
					if (dl != null) {
						dl.delete(farmhouseId);
						dl.reset();
						FarmhouseDownloadManager.downloaders.remove(farmhouseId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			for (int i = 0; i < len; i++) {
				View view = listView.getChildAt(i);
				if (view == null) {
					try {
						dealDownloadFile(fileName, "");
						// Removing the entry from the shared map means showProgress no longer
						// shows this farmhouse as downloading.
						FarmhouseDownloader dl = FarmhouseDownloadManager.downloaders.get(farmhouseId);
						if (dl != null) {
							dl.delete(farmhouseId);
							dl.reset();
							FarmhouseDownloadManager.downloaders.remove(farmhouseId);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				TextView s = (TextView) view.findViewById(R.id.farmhouseId);
				int sid = Integer.valueOf(String.valueOf(s.getText()));
				if (sid == farmhouseId) {
					ProgressBar bar = (ProgressBar) view
							.findViewById(R.id.progress);
					// Captured as final so the worker thread can hand the same button back through
					// the handler.
					final Button b=(Button)view.findViewById(R.id.downloadState);
					Message msg=new Message();
					msg.obj=b;
					msg.what=1;
					// The unpacking label is queued first; the finished label follows after
					// unpacking, even when unpacking failed and was only printed.
					mHandler.sendMessage(msg);
					// unpack off the UI thread, then mark the row as finished
					new Thread()
					{
						@Override
						public void run() {
							try {
								dealDownloadFile(fileName, "");
								FarmhouseDownloader dl = FarmhouseDownloadManager.downloaders.get(farmhouseId);
								if (dl != null) {
									dl.delete(farmhouseId);
									dl.reset();
									FarmhouseDownloadManager.downloaders.remove(farmhouseId);
								}
								} catch (Exception e) {
									e.printStackTrace();
								}
								Message m=new Message();
								m.what=3;
								m.obj=b;
								mHandler.sendMessage(m);
						};
					}.start();
					
					// The bar is hidden at once, while unpacking is still running on the worker.
					bar.setVisibility(View.INVISIBLE);
					break;
				} else {
					// Reached only when the last visible index has no match.
					if(i>=len-1)
					{
						try {
							dealDownloadFile(fileName, "");
							FarmhouseDownloader dl = FarmhouseDownloadManager.downloaders.get(farmhouseId);
							if (dl != null) {
								dl.delete(farmhouseId);
								dl.reset();
								FarmhouseDownloadManager.downloaders.remove(farmhouseId);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
					continue;
				}
			}

		}
	};
	FarmhouseDownloadHelper helper;
	FarmhouseDbHelper farmhouseHelper;

	/**
	 * Besides storing the statics, this sets the row click listener on the list and registers the
	 * static listener with the shared download manager.
	 */
	public AdtFarmhouseLocalList(Activity activity, List<MFarmhouse> farmhouseList,
			ListView listView) {
		super(activity, 0, farmhouseList);
		AdtFarmhouseLocalList.activity = activity;
		AdtFarmhouseLocalList.listView = listView;
		imageLoader = new ImageLoader(activity.getApplicationContext());
		downloadManager = FarmhouseDownloadManager.getInstance(activity);
		farmhouseHelper = new FarmhouseDbHelper(activity);
		listView.setOnItemClickListener(new FarmhouseItemClickListener());
		downloadManager.setProgressListener(listener);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public MFarmhouse getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		// The state button is made non-clickable so it does not handle taps itself.
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = ((Activity) getContext()).getLayoutInflater().inflate(
					R.layout.local_farmhouse_item, null);

			holder.farmhouseName = (TextView) rowView
					.findViewById(R.id.farmhouseName);
			holder.farmhouseId = (TextView) rowView
					.findViewById(R.id.farmhouseId);
			holder.thumb_image = (ImageView) rowView
					.findViewById(R.id.list_image);
			holder.downloadState = (Button) rowView
					.findViewById(R.id.downloadState);
			holder.downloadState.setClickable(false);
			holder.bar = (ProgressBar) rowView.findViewById(R.id.progress);
			holder.state = (TextView) rowView.findViewById(R.id.state);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		
		MFarmhouse farmhouse = getItem(position);
		int farmhouseId = farmhouse.getFarmhouseId();
		showProgress(farmhouseId, holder.bar, holder.downloadState,
				holder.thumb_image, holder.state);
		holder.farmhouseName.setText(farmhouse.getFarmhouseName());
		holder.farmhouseId.setText(farmhouse.getFarmhouseId().toString());
		return rowView;
	}

	/**
	 * Sums each stored segment as end minus start plus one and adds up their completed counts:
	 * segments 0–999 and 1000–1999 with 300 and 200 done give max 2000 and progress 500. No
	 * records, or a total of 0, count as finished: the finished label is shown and the bar is
	 * hidden. The hidden state view gets "true" or "false", which the click listener reads back.
	 */
	public void showProgress(int farmhouseId, ProgressBar bar, Button downloadState, ImageView thumb, TextView state) {
		if (helper == null) {
			helper = new FarmhouseDownloadHelper(activity);
		}
		List<MFarmhouseDownloadInfo> infos = helper.getInfos(farmhouseId);
		Log.v("TAG", "not isFirst size="+infos.size());
		int size = 0;
		int compeleteSize = 0;
		FarmhouseDownloader loader = FarmhouseDownloadManager.downloaders.get(farmhouseId);
		// Only a downloader that is present and in DOWNLOADING state counts as running; an absent
		// or stopped one shows the pause label.
		if (loader != null && loader.state == FarmhouseDownloader.DOWNLOADING) {
			downloadState.setText("下载中");
			state.setText("true");
		} else {
			downloadState.setText("暂停");
			state.setText("false");
		}

		bar.setVisibility(View.VISIBLE);
		if (infos != null && !infos.isEmpty()) {

			for (MFarmhouseDownloadInfo info : infos) {

				compeleteSize += info.getCompeleteSize();
				size += info.getEndPos() - info.getStartPos() + 1;
			}

			bar.setMax(size);
			bar.setProgress(compeleteSize);
			if (size == 0) {
				downloadState.setText("已完成");
				bar.setVisibility(View.GONE);
			}

		} else {
			downloadState.setText("已完成");
			bar.setVisibility(View.GONE);
		}

		String picPath = farmhouseHelper.findPicPath(farmhouseId);
		// HTTPURL is added only when the stored path lacks it, and the thumbnail is tagged with
		// the resulting URL for the callback lookup.
		if(!picPath.contains(ConstDefinition.HTTPURL))
		{
			picPath=ConstDefinition.HTTPURL+picPath;
		}
		thumb.setTag(picPath);
		Drawable cachedImage = imageLoader.loadDrawable(picPath,new ImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,String imageUrl) {
						ImageView image = (ImageView) listView.findViewWithTag(imageUrl);
						if (image != null) {
							image.setImageDrawable(imageDrawable);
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

	class FarmhouseItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView tvName = (TextView) view
					.findViewById(R.id.farmhouseName);
			TextView tvId = (TextView) view.findViewById(R.id.farmhouseId);
			Button downloadState = (Button) view
					.findViewById(R.id.downloadState);
			String sid = (String) tvId.getText();
			Integer farmhouseId = Integer.valueOf(sid);
			TextView tvState = (TextView) view.findViewById(R.id.state);
			String state = (String) tvState.getText();
			// The downloaded check comes first, so a finished farmhouse opens its detail screen
			// whatever the state text says.
			if (farmhouseHelper.isAlreadyDownload(farmhouseId)) {
				Intent intent = new Intent(activity, ActFarmhouseDetail.class);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra("farmhouseId", String.valueOf(farmhouseId));
				activity.startActivity(intent);
			} else if (state.equals("false")) {
				String name = (String) tvName.getText();
				downloadState.setText("下载中");
				FarmhouseDownloadHelper h = new FarmhouseDownloadHelper(activity);
				List<MFarmhouseDownloadInfo> list = h.getInfos(farmhouseId);
				// A download restarts only if a segment record exists; its URL and picture path
				// come from the first record.
				if (list != null && !list.isEmpty()) {
					String url = list.get(0).getUrl();
					String picPath = list.get(0).getPicPath();
					downloadManager.startDownload(url, name, farmhouseId,picPath);
				}
				tvState.setText("true");
			} else {
				downloadState.setText("暂停");
				downloadManager.pauseDownload(farmhouseId);
				tvState.setText("false");
			}

		}
	};
	
	/**
	 * Unpacks TempRoot+name+".zip" into DownloadRoot+name, reads the UTF-8 JSON in name+".txt"
	 * inside that folder and passes it to resolveJson. For example, "f12" reads
	 * DownloadRoot+"f12/f12.txt". Unzip errors are only printed, so a missing text file then
	 * throws to the caller, and the zip is kept. A database error shows a toast and the zip is
	 * still deleted.
	 */
	public static void dealDownloadFile(String fileName,String fileSize) throws Exception
	{	
		String outPath=ConstDefinition.DownloadRoot+fileName;
		String inPath=ConstDefinition.TempRoot+fileName+".zip";
		File of=new File(outPath);
		if(!of.isDirectory())
		{
			of.mkdirs();
		}

		try {
				XZip.UnZipFolder(inPath, outPath);

			} catch (Exception e) {
				e.printStackTrace();
			}
		StringBuffer sb=new StringBuffer();
		sb.append(outPath).append("/").append(fileName).append(".txt");
		File file=new File(sb.toString());
		FileInputStream is=new FileInputStream(file);
		InputStreamReader isr=new InputStreamReader(is,"utf-8");
		BufferedReader br=new BufferedReader(isr);
		String line;
		StringBuffer resultJson=new StringBuffer();
		try {
			// Lines are joined with no separator, so the JSON must not depend on line breaks.
			while((line=br.readLine())!=null)
			{
				resultJson.append(line);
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
		File f=new File(inPath);
		if(f.exists())
		{
			f.delete();
		}
	}
	/**
	 * Every key read with getString must be present or a JSONException is thrown. The one
	 * exception is video, which is written only when present and not null. The row for farmhouseId
	 * is updated and marked as downloaded, with fileSize stored as given; the shown callers pass
	 * "".
	 */
	public static void resolveJson(String json,String fileSize,String fileName) throws Exception
	{
		FarmhouseDbHelper helper=new FarmhouseDbHelper(activity);
		JSONObject farmhouse=new JSONObject(json);
		
		ContentValues cv=new ContentValues();
		cv.put("longitude", farmhouse.getString("longitude"));
		cv.put("latitude", farmhouse.getString("latitude"));
		cv.put("address", farmhouse.getString("farmhouseAddress"));
		cv.put("lowest_price", farmhouse.getString("lowestPrice"));
		cv.put("telephone1", farmhouse.getString("telephone1"));
		cv.put("telephone2", farmhouse.getString("telephone2"));
		cv.put("remark", farmhouse.getString("remark"));
		cv.put("special", farmhouse.getString("special"));
		cv.put("file_size", fileSize);
		cv.put("is_download", "true");
		cv.put("info", farmhouse.getString("info"));
		cv.put("file_name", fileName);
		cv.put("isBack_money", farmhouse.getString("isBackMoney"));
		cv.put("pic_path",farmhouse.getString("images"));
		cv.put("special_pic_path", farmhouse.getString("specialImages"));
		if(!farmhouse.isNull("video"))
		{
			cv.put("vedio_path",farmhouse.getString("video"));
		}
		int farmhouseId = farmhouse.getInt("farmhouseId");
		helper.updateFarmhouse(farmhouseId, cv);
	}

	static class ViewHolder {
		TextView farmhouseName;
		TextView farmhouseId;
		Button downloadState;
		Button pauseButton;
		ProgressBar bar;
		TextView state;
		ImageView thumb_image;
	}

}
