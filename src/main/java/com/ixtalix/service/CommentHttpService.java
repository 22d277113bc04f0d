/*
 * Sends shop comments to the server and fetches them page by page, through the asynchronous calls
 * of HttpServiceHelper. getComments passes its query map straight to get_Asyn. addComment instead
 * stores its arguments in fields and calls post_Asyn. postMethod reads those fields, re-encodes
 * each picture with saveMyBitmap, and uploads the form fields and files through UploadUtil.post,
 * answering "success" or "false".
 */
package com.ixtalix.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.ixtalix.common.CompressImg;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.FormFile;
import com.ixtalix.common.UploadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论服务操作函数-add；findById
 */
public class CommentHttpService extends HttpServiceHelper {

	protected final static String ACTION_ADD = ConstDefinition.HTTPURL
			+ "/MobileGuide/comment/comment_add.action";

	protected final static String ACTION_GET_BY_ID = ConstDefinition.HTTPURL
			+ "/MobileGuide/comment/comment_findComments.action";

	private CompressImg comImg = new CompressImg();
	private CompressImg.CompressImgConfig compressConfig = comImg.new CompressImgConfig();

	public CommentHttpService(Context context) {
		super(context);
		compressConfig.setCompressRatio(10);
		compressConfig.setDirPathTo(Environment.getExternalStorageDirectory()
				+ "/foodmap/cache");
		compressConfig.setRequestHeight(320);
		compressConfig.setRequestWide(400);
		comImg.setConfig(compressConfig);
	}

	/**
	 * Number, page and limit are sent as strings, while type goes in as an int. The page size
	 * comes from ConstDefinition.limit.
	 */
	public void getComments(int shopId, int pageNumber, int type,
			IOnHttpRequeseListener iOnHttpRequeseListener) {

		setRequestListener(iOnHttpRequeseListener);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", type);
		map.put("number", shopId + "");
		map.put("page", pageNumber + "");
		map.put("limit", ConstDefinition.limit + "");
		get_Asyn(ACTION_GET_BY_ID, map);
	}

	/**
	 * Pending comment request: addComment writes these fields and postMethod reads them, so they
	 * hold the arguments of the latest addComment call.
	 */
	private String userId;
	private int ShopId;
	private List<String> PicsPath;
	private double GradeAvg;
	private double CostAvg;
	private String Comment;
	private String type;

	public void addComment(String mUserId, int mShopId, List<String> picPaths,
			double mRating, double mCostFloat, String mCommentStr, String type,
			IOnHttpRequeseListener mIOnHttpRequeseListener) {

		// With a null listener nothing is stored or sent, so the call does nothing.
		if (mIOnHttpRequeseListener != null) {
			setRequestListener(mIOnHttpRequeseListener);
			userId = mUserId;
			ShopId = mShopId;
			PicsPath = picPaths;
			GradeAvg = mRating;
			CostAvg = mCostFloat;
			Comment = mCommentStr;
			this.type = type;
			post_Asyn();
		}

	}

	@Override
	protected String postMethod() {
		List<String> pathList = PicsPath;

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", type);
		map.put("number", ShopId + "");
		map.put("userId", userId);
		map.put("content", Comment);
		map.put("score", GradeAvg);
		map.put("costAvg", CostAvg);

		// A slot stays null when saveMyBitmap returns null, so a failed picture leaves a gap in
		// the array. No picture paths give an empty array.
		FormFile[] files = new FormFile[pathList.size()];
		for (int i = 0; i < pathList.size(); i++) {
			String path = pathList.get(i);

			File f = saveMyBitmap(path, new SimpleDateFormat(
					"yyyy-MM-dd-HH-mm-ss-SSS").format(new Date()).toString());

			if (f != null) {
				files[i] = new FormFile(null, f, "picture", null);
			}

		}

		String backflag;
		try {
			boolean flag = UploadUtil.post(ACTION_ADD, map, files);
			if (flag) {
				backflag = "success";
			} else {
				backflag = "false";
			}
		} catch (Exception e) {
			backflag = "false";
			e.printStackTrace();
		}

		return backflag;
	}

	// 保存文件到指定路径
	public File saveMyBitmap(String path, String name) {

		// Writes a re-encoded copy of the picture at path into img_interim under external storage
		// and returns it, or null if writing fails. The source file is left as it is.
		File sourseFile = new File(path);

		File dir = new File(Environment.getExternalStorageDirectory(), "img_interim");
		if (!dir.exists()) {
			dir.mkdir();
		}

		File f = new File(dir, name);
		Bitmap mBitmap = null;
		// The size test uses whole kilobytes. 204,800 bytes gives 200, which keeps full
		// resolution, while 206,848 bytes gives 202 and takes the sampled branch.
		if (sourseFile.length() / 1024 > 200) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565; // 默认是Bitmap.Config.ARGB_8888
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inSampleSize = 2; // 图片压缩 宽高为原有的一半 如果压缩了 size是压缩了4倍 图片宽高分别缩小2倍
			// RGB_565 uses 2 bytes per pixel instead of 4, and the image is halved in each side. A
			// 2000x1500 image decodes at 1000x750, about 1.5 MB instead of 12 MB.
			mBitmap = BitmapFactory.decodeFile(path, opts);
		} else
			mBitmap = BitmapFactory.decodeFile(path);
		FileOutputStream fOut = null;
		try {
			f.createNewFile();
			fOut = new FileOutputStream(f);
			// Large sources become JPEG at quality 50, and small ones become PNG, where the
			// quality value has no effect. If decodeFile returned null, compress throws a
			// NullPointerException, which is caught below and makes the result null.
			if (sourseFile.length() / 1024 > 200)
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
			else
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

			fOut.flush();
			fOut.close();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			f = null;
		} catch (Exception e) {
			e.printStackTrace();
			f = null;
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return f;
	}

}
