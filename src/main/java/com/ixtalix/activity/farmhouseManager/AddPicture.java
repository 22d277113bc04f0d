/*
 * Lets the user build a set of farmhouse pictures: it receives a map of local paths to remote
 * paths from the caller, shows the local paths in a grid, and returns the updated map when the
 * user leaves by the back key or the back icon. New pictures come from the camera or from
 * ImageGroup through a bottom popup. Each is recompressed into a UUID-named file and uploaded with
 * FarmhouseManagerService, and it joins the grid and the map only once the server replies.
 * Deleting a tile asks the service to remove the remote file first. NativeImageLoader.mSelectList
 * is a static list shared with the picker and is cleared after each upload.
 */
package com.ixtalix.activity.farmhouseManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.food.ActBottomPopWindow;
import com.ixtalix.activity.common.comment.ImageGroup;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.FileHandle;
import com.ixtalix.common.FormFile;
import com.ixtalix.service.FarmhouseManagerService;
import com.ixtalix.service.OnResultListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AddPicture extends Activity {

    private GridView mGridView;

    /**
     * Local paths shown in the grid. The adapter holds this same list, so edits followed by
     * notifyDataSetChanged show up directly.
     */
    private List<String>        mList;
    /**
     * Maps each UUID upload name to its local compressed path. uploadPic fills it and reads it
     * back when the server reply maps those names to remote paths; entries are never removed.
     */
    private Map<String, String> mMap;

    private TextView            mTvAddPic;

    private AdtAddPicture       mAdapter;

    private ActBottomPopWindow  mWindowPicSelect;
    /**
     * Maps the local path of each uploaded picture to its remote path. It is both the input from
     * the caller's intent and the result handed back on exit, and delete looks up the remote path
     * here.
     */
    private Map<String, String> mMapPath;
    /**
     * Shared upload service; uploadPic replaces its result listener on every call.
     */
    private FarmhouseManagerService mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_picture);
        initView();
        initEvents();
        // mPicPath is restored here because the activity can be destroyed while the camera app
        // runs, and onActivityResult needs the path of the file the camera wrote.
        if (savedInstanceState != null) {
            mPicPath = savedInstanceState.getString("mPicPath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mPicPath", mPicPath);
    }

    private void initView() {
        mService = new FarmhouseManagerService();
        mList = new ArrayList<String>();
        mMap = new HashMap<String, String>();
        // The grid starts from the keys of the passed map, in that map's iteration order. Without
        // the extra, a new empty map is used so later puts and the returned result still work.
        mMapPath = (Map<String, String>) getIntent().getSerializableExtra("mMapPath");
        if (mMapPath == null) {
            mMapPath = new HashMap<String, String>();
        } else {
            for (Map.Entry<String, String> entry : mMapPath.entrySet()) {
                mList.add(entry.getKey());
            }
        }

        mGridView = (GridView) findViewById(R.id.pic_gridView);
        mTvAddPic = (TextView) findViewById(R.id.tv_add_pic);
        mAdapter = new AdtAddPicture(getApplicationContext(), mList, mGridView);
        mGridView.setAdapter(mAdapter);
        ImageView comeBack = (ImageView) findViewById(R.id.comeBack);
        comeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Both exits (this icon and the back key) report RESULT_CANCELED but still hand
                // back the current map, so the caller receives uploads and deletes either way.
                intent.putExtra("mMapPath", (Serializable) mMapPath);
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        });
    }

    private void initEvents() {
        mTvAddPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup and its option list are rebuilt on each tap; mWindowPicSelect keeps
                // the latest one so the item handler can dismiss it.
                View pView = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.act_pic_choose_bottom, null);
                mWindowPicSelect = new ActBottomPopWindow(AddPicture.this, pView);
                mWindowPicSelect.showAtLocation(mGridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                initFilterSelect((ListView) pView.findViewById(R.id.bottom));
            }
        });
        mAdapter.setDeleteListener(new AdtAddPicture.DeleteListener() {
            @Override
            public void onDeleteListener(final String localPath) {
                // Only onSuccess takes the path out of the map and the grid.
                String remotePath = mMapPath.get(localPath);
                // A fresh service per delete keeps this listener from replacing the upload
                // listener on mService.
                final FarmhouseManagerService deleteService = new FarmhouseManagerService();
                deleteService.setResultListener(new OnResultListener() {
                    @Override
                    public void onSuccess(Object resultList) {
                        mMapPath.remove(localPath);
                        mList.remove(localPath);
                        mAdapter.notifyDataSetChanged();
                    }
                    @Override
                    public void onError(String error) {
                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                    }
                });
                deleteService.deleteFarmhousePic(remotePath);
            }
        });
    }

    /**
     * 弹出框选择相片
     * 
     * @param listView
     */
    private void initFilterSelect(ListView listView) {
        // Each row binds picChoose to the visible name and picChooseId to the item_id view, which
        // the click handler parses to choose an action.
        SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), getPicSelect(),
            R.layout.item_listview, new String[] { "picChoose", "picChooseId" }, new int[] {
                R.id.item_name, R.id.item_id });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int picSelect = 0;
                TextView tv_price = (TextView) view.findViewById(R.id.item_name);
                TextView tv_id = (TextView) view.findViewById(R.id.item_id);
                // If the row has no item_name view, picSelect stays 0 and the camera branch runs.
                if (tv_price != null) {

                    picSelect = Integer.parseInt(tv_id.getText().toString());
                }
                if (picSelect == 0) {
                    try {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // resolveActivity returns null when no app handles image capture; then
                        // nothing is launched and the popup just closes.
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            File photoFile = null;
                            try {
                                FileHandle createPath = new FileHandle();
                                photoFile = createPath.createImageFile();
                                // Stored before launch so onActivityResult, and a recreated
                                // activity via onSaveInstanceState, know where the photo lands.
                                mPicPath = photoFile.getAbsolutePath();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            // EXTRA_OUTPUT makes the camera write the full image into photoFile.
                            // If creating the file threw, photoFile is null and the camera is not
                            // started.
                            if (photoFile != null) {
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(photoFile));
                                AddPicture.this.startActivityForResult(takePictureIntent,
                                    RESULT_take_pic);
                            }
                        }
                    } catch (Exception e) {

                    }

                    mWindowPicSelect.dismiss();
                } else if (picSelect == 1) {
                    // The result handler reads the chosen paths from the static
                    // NativeImageLoader.mSelectList and ignores the result intent.
                    NativeImageLoader.allPicNum = 5;
                    Intent intent = new Intent(AddPicture.this, ImageGroup.class);
                    startActivityForResult(intent, REQ_VIEW_IMAGE);
                    mWindowPicSelect.dismiss();
                } else if (picSelect == 2) {
                    mWindowPicSelect.dismiss();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery picks are uploaded only on RESULT_OK. uploadPic compresses every path before
        // returning, so clearing the shared list afterwards leaves the upload intact and the next
        // pick starts empty.
        if (resultCode == RESULT_OK && requestCode == REQ_VIEW_IMAGE) {
            uploadPic(NativeImageLoader.mSelectList);
            NativeImageLoader.mSelectList.clear();
        } else if (requestCode == RESULT_take_pic) {
            File file = new File(mPicPath);
            Long size = file.length();
            if (size <= 0) {
                if (file.exists()) {
                    file.delete();
                }
            } else {
                NativeImageLoader.mSelectList.add(mPicPath);
                uploadPic(NativeImageLoader.mSelectList);
                NativeImageLoader.mSelectList.clear();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled like the back icon, returning the map before finishing; other keys get
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("mMapPath", (Serializable) mMapPath);
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Option ids are the strings "0", "1" and "2", matching the picSelect branches: camera,
     * gallery through ImageGroup, and dismiss only.
     */
    private List<Map<String, Object>> getPicSelect() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("picChoose", "拍照");
        map.put("picChooseId", "0");
        list.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("picChoose", "从手机相册中选择");
        map1.put("picChooseId", "1");
        list.add(map1);
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("picChoose", "取消");
        map2.put("picChooseId", "2");
        list.add(map2);
        return list;
    }

    /**
     * 上传相片
     * @param pics 源图片路径
     */
    private void uploadPic(List<String> pics) {
        // tempList collects the compressed local paths and joins the grid only on success, so a
        // failed upload adds no tiles.
        final List<String> tempList = new ArrayList<String>();
        FormFile[] files = new FormFile[pics.size()];
        for (int i = 0; i < pics.size(); i++) {
            String name = "pictures";
            String sourcePath = pics.get(i);
            // A random UUID names both the compressed file and its FormFile. The onSuccess handler
            // expects the reply map to be keyed by these names so it can find each local path in
            // mMap.
            String filename = UUID.randomUUID().toString();
            File file = saveMyBitmap(sourcePath, filename);
            FormFile formFile = new FormFile(filename, file, name, null);
            files[i] = formFile;
            String localPath = file.getAbsolutePath();
            tempList.add(localPath);
            mMap.put(filename, localPath);
        }

        // 不允许点击屏幕
        BaseActivity.showUnClickableProcessDialog(AddPicture.this, "上传中");
        mService.setResultListener(new OnResultListener() {
            @Override
            public void onSuccess(final Object resultList) {
                // Callbacks are posted with runOnUiThread so the dialog, list and adapter are
                // touched only on the main thread.
                runOnUiThread(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        // 允许点击屏幕
                        BaseActivity.closeProcessDialog1();
                        mList.addAll(tempList);
                        mAdapter.notifyDataSetChanged();
                        // Each reply entry runs name to mMap to local path, and the local path is
                        // then stored in mMapPath against the remote value; a name absent from
                        // mMap is stored under a null key.
                        Map<String, String> map = (Map<String, String>) resultList;
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            String filename = entry.getKey();
                            String localPath = mMap.get(filename);
                            mMapPath.put(localPath, entry.getValue());
                        }
                    }
                });
            }
            @Override
            public void onError(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 允许点击屏幕
                        BaseActivity.closeProcessDialog1();
                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT)
                            .show();
                    }
                });
            }
        });
        // ConstDefinition.userid is sent with the batch. The progress dialog stays up until one of
        // the two callbacks closes it.
        mService.submitPic(files, ConstDefinition.userid);
    }
    private static final int REQ_VIEW_IMAGE = 0x0110;
    private static final int RESULT_take_pic = 0x0111;
    private String           mPicPath;

    /**
     * 保存/压缩图片
     */
    public static File saveMyBitmap(String path, String fileName) {
        Bitmap bitmap = null;
        File f = new File(path);
        // Compressed copies go to a fixed img_interim folder on /sdcard, named by fileName with no
        // extension, so each call with a new UUID creates a new file.
        File file = new File("/sdcard/img_interim/");
        if (!file.exists()) {
            file.mkdir();
        }
        File desF = new File("/sdcard/img_interim/" + fileName);
        // Size is in whole KB by integer division. A 300,000-byte file gives 292 and is decoded at
        // inSampleSize 2, halving width and height (4000x3000 becomes 2000x1500). A 204,800-byte
        // file gives exactly 200 and is decoded at full size.
        if (f.length() / 1024 > 200) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565; // 设置图片的编码格式
            options.inPurgeable = true;// 设置允许图片被回收
            options.inInputShareable = true;// 设置深拷贝或浅拷贝
            options.inSampleSize = 2;// 压缩为原来的二分之一
            bitmap = BitmapFactory.decodeFile(path, options);
        } else {
            bitmap = BitmapFactory.decodeFile(path);
        }

        // Only the first decoded bitmap is recycled in the finally block; bit is a separate bitmap
        // decoded inside compressImage.
        Bitmap bit = compressImage(bitmap);
        FileOutputStream fOut = null;
        try {
            desF.createNewFile();
            fOut = new FileOutputStream(desF);
            bit.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.flush();
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // The File is returned even if writing failed, because the exception is only logged.
        return desF;
    }

    /**
     * Re-encodes as JPEG until the bytes are at most 100 KB. Quality steps through 100, 100, 90,
     * 80 and so on down to 0, since the first pass in the loop reuses 100. The result is decoded
     * from those bytes, so the 100 KB bound applies to this in-memory encoding, not to the file
     * saveMyBitmap later writes at quality 100.
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Whole-KB sizes by integer division: 102,399 bytes gives 99 and 102,400 gives 100, and
        // both stop the loop; 103,424 gives 101 and triggers another pass.
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }

}
