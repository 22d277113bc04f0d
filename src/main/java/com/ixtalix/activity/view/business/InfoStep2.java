/*
 * Runs the second step: the farm brief, the reminder and the environment photos, after which the
 * bean moves on to InfoStep3. The photos live in NativeImageLoader's static mSelectList, which is
 * shared by the grid adapter, the image viewer and the album picker. This screen fills that list
 * from the bean, adds camera shots to it and clears it in onDestroy. Tapping the slot after the
 * last photo opens a popup to choose camera or album, and tapping a photo opens ShowPrimaryImages.
 * Next checks the input, then loadMultiImages separates kept server URLs from local files; local
 * files are uploaded through the presenter, and onUploadSuccess joins the results before moving
 * on.
 */
package com.ixtalix.activity.view.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.common.comment.ImageGroup;
import com.ixtalix.activity.common.comment.ShowPrimaryImages;
import com.ixtalix.activity.common.comment.adapter.SelectedAdapter;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;
import com.ixtalix.activity.commontools.ui.NoScrollGridView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.DirectoryUtil;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;
import com.ixtalix.activity.presenter.BusinessInfoPresenter;
import com.ixtalix.activity.view.personal.SettingAbout;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.ixtalix.activity.common.comment.other.NativeImageLoader.mSelectList;

public class InfoStep2 extends BaseActivity {
    /**
     * The album picker and the viewer share WAY_VIEW_IMAGE, and for both the result is handled
     * only by redrawing the grid from mSelectList.
     */
    private static final int WAY_VIEW_IMAGE = 0X110;
    private static final int WAY_TAKE_PHOTO = 0X111;
    private EditText etBrief;
    private NoScrollGridView gvEnvironment;
    private SelectedAdapter adtImage;
    private EditText etWarn;
    private Button btnNext;
    private FarmBean farmBean;

    private BusinessInfoPresenter pBusiness;

    private BasePopupWindow pWindowPicSelect;
    private View popwinView;

    /**
     * File that the camera will write to. It is saved in onSaveInstanceState and restored in
     * onCreate, so that a recreated activity can still find the shot when the camera returns.
     */
    private String picPath;
    /**
     * Server URLs that are still selected. The list is rebuilt on each loadMultiImages call and
     * read again in onUploadSuccess.
     */
    private List<String> imagePathsNotChanged;

    private PreferenceUtils preferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            picPath = savedInstanceState.getString("picPath");
        setContentView(R.layout.activity_business_info_step2);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar topbar = (TopBar) findViewById(R.id.topbar);
        topbar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void leftButtonOnClick() {
                finish();
            }

            @Override
            public void rightButtonOnClick() {
                Intent intent = new Intent(InfoStep2.this, SettingAbout.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        pBusiness = new BusinessInfoPresenter();
        pBusiness.setInfoStep2(this);

        preferenceUtils = PreferenceUtils.getInstance("business.info");
        etBrief = (EditText) findViewById(R.id.et_business_info_step2_brief);
        etWarn = (EditText) findViewById(R.id.et_business_info_step2_warn);
        btnNext = (Button) findViewById(R.id.btn_business_info_step2_next);
        //选择图片
        gvEnvironment = (NoScrollGridView) findViewById(R.id.gv_business_info_step2_environment);
        // The adapter shares the static list, so any change to mSelectList needs a
        // notifyDataSetChanged call to show up in the grid.
        adtImage = new SelectedAdapter(this, mSelectList, gvEnvironment);
        gvEnvironment.setAdapter(adtImage);
        //popup初始化
        LayoutInflater mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popwinView = mInflater.inflate(R.layout.popwin_common_photo_way, null);
        // The caller must supply a "farmBean" extra, because the lines below dereference it with
        // no null check.
        farmBean = (FarmBean) getIntent().getSerializableExtra("farmBean");
        //展示接收farmBean中的内容
        if (farmBean.getFarmhouseBrief() != null)
            etBrief.setText(farmBean.getFarmhouseBrief());
        if (farmBean.getFarmReminder() != null)
            etWarn.setText(farmBean.getFarmReminder());

        if (farmBean.getEnvirPictureGroup1() != null) {
            // Replaces any earlier selection with the stored paths. For example, "a,b" gives two
            // entries. Later, loadMultiImages matches entries that contain "http" against
            // getEnvirPictureGroup.
            String[] envirImagePaths = farmBean.getEnvirPictureGroup1().split(",");
            mSelectList.clear();
            mSelectList.addAll(Arrays.asList(envirImagePaths));
            adtImage.notifyDataSetChanged();
        }

        //此变量存储已上传的环境图片
        imagePathsNotChanged = new ArrayList<>();

        //此广播接收器用于接收信息相关Activity关闭时的广播，关闭自身
        IntentFilter intentFilter = new IntentFilter("farmDetailClose");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void initEvents() {
        //环境图片
        gvEnvironment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * 上传图片方式
             * 1.拍照
             * 2.从图片组中选取
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    // A position equal to the list size lies past every selected image; that slot
                    // opens the photo-source popup instead of the viewer.
                    if (position == mSelectList.size()) {

                        //隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        // The popup is created on the first tap and reused on later taps.
                        if (pWindowPicSelect != null) {
                            pWindowPicSelect.showAtLocation(gvEnvironment, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        } else {
                            pWindowPicSelect = new BasePopupWindow(InfoStep2.this, popwinView, R.style.AnimBottom, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            pWindowPicSelect.showAtLocation(gvEnvironment, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    } else {
                        Intent intent = new Intent(InfoStep2.this, ShowPrimaryImages.class);
                        intent.putStringArrayListExtra("selectedImgsPath", mSelectList);
                        intent.putExtra("currentPosition", position);
                        startActivityForResult(intent, WAY_VIEW_IMAGE);
                    }
                }

            }
        });

        //popup事件
        LinearLayout cancel = (LinearLayout) popwinView.findViewById(R.id.ll_common_photo_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pWindowPicSelect.dismiss();
            }
        });

        TextView tvTakephoto = (TextView) popwinView.findViewById(R.id.tv_common_photo_take);
        tvTakephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = null;
                        try {
                            // createTempFile adds its own generated part after this prefix, so two
                            // shots taken in the same second still get different names.
                            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                            String imageFileName = "JPEG_" + timeStamp + "_";
                            File storageDir = new File(DirectoryUtil.getPicDirectory());
                            if (!storageDir.isDirectory())
                                storageDir.mkdirs();
                            photoFile = File.createTempFile(imageFileName, /* prefix */
                                    ".jpg",         /* suffix */
                                    storageDir      /* directory */
                            );
                            // The path is recorded before the camera launches, because
                            // onActivityResult reads the result from this file and not from the
                            // returned intent.
                            picPath = photoFile.getAbsolutePath();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                            startActivityForResult(takePictureIntent, WAY_TAKE_PHOTO);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showShortWarn("无法打开相机");
                }
                // The popup closes whether or not the camera started.
                pWindowPicSelect.dismiss();
            }
        });

        TextView tvAlbum = (TextView) popwinView.findViewById(R.id.tv_common_photo_album);
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开图片组，最多选择9张
                NativeImageLoader.allPicNum = 9;
                Intent intent = new Intent(InfoStep2.this, ImageGroup.class);
                startActivityForResult(intent, WAY_VIEW_IMAGE);
                pWindowPicSelect.dismiss();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String brief = etBrief.getText().toString();
                String warn = etWarn.getText().toString();
                // As in step one, only the first missing item is reported. At least one photo is
                // required, whether it is local or remote.
                if ("".equals(brief)) {
                    showShortWarn("商家概述不能为空");
                } else if ("".equals(warn)) {
                    showShortWarn("商家提示不能为空");
                } else if (mSelectList.size() == 0) {
                    showShortWarn("请至少上传一张环境组图");
                } else {
                    // The text is stored before branching, so both the direct path and the upload
                    // path carry it forward.
                    farmBean.setFarmhouseBrief(brief);
                    farmBean.setFarmReminder(warn);
                    loadMultiImages();
                }
            }
        });
    }

    /**
     * Splits the selection into remote URLs (any path containing "http") and local files. With no
     * local files, the kept URLs are joined and InfoStep3 opens directly. Otherwise the local files
     * go to uploadEnvironmentImages and onUploadSuccess continues the flow.
     */
    private void loadMultiImages() {
        List<String> imagePaths = new ArrayList<>();
        imagePathsNotChanged.clear();
        int i;
        for (i = 0; i < mSelectList.size(); i++) {
            String selectPath = mSelectList.get(i);
            if (selectPath.indexOf("http") != -1) {
                String[] envirImages = farmBean.getEnvirPictureGroup().split(",");
                for (int j = 0; j < envirImages.length; j++) {
                    String envirImage = envirImages[j];
                    if (selectPath.indexOf(envirImage) > -1) {
                        //此图片未改变，之前有该URL
                        imagePathsNotChanged.add(envirImage);
                        break;
                    }
                }
                // Entries containing "http" are never uploaded. One that matches no stored value
                // is dropped from the result entirely.
                continue;
            }

            imagePaths.add(selectPath);
        }

        if (imagePaths.size() == 0) {
            // Joins the kept URLs and cuts the trailing comma: ["k1","k2"] gives "k1,k2", and an
            // empty list gives "".
            StringBuilder stringBuilder = new StringBuilder();
            for (i = 0; i < imagePathsNotChanged.size(); i++) {
                stringBuilder.append(imagePathsNotChanged.get(i));
                stringBuilder.append(",");
            }
            String imageString = "";
            if (stringBuilder.length() > 0) {
                imageString = stringBuilder.substring(0, stringBuilder.length() - 1);
            }

            farmBean.setEnvirPictureGroup(imageString);
            Intent intent = new Intent(this, InfoStep3.class);
            intent.putExtra("farmBean", farmBean);
            startActivity(intent);
        } else {
            // The progress dialog opened here is closed in onUploadSuccess.
            pBusiness.uploadEnvironmentImages(imagePaths);
            showUnClickableProcessDialog(this);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        outState.putString("picPath", picPath);
    }

    @Override
    protected void onResume() {
        // Another screen may have changed the shared list while this one was hidden, so the grid
        // is redrawn whenever the screen resumes.
        if (adtImage != null) {
            adtImage.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == WAY_VIEW_IMAGE) {
            adtImage.notifyDataSetChanged();
        } else if (requestCode == WAY_TAKE_PHOTO) {
            File f = new File(picPath);
            Long fileSize = (f.length());
            if (fileSize <= 0) {
                if (f.exists())
                    f.delete();
            } else {
                mSelectList.add(picPath);
                adtImage.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Clearing the static list here keeps this record's photos from appearing the next time a
        // photo screen opens.
        mSelectList.clear();
        unregisterReceiver(receiver);
        super.onDestroy();
    }


    //广播接收器
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered in initView and removed in onDestroy.
            InfoStep2.this.finish();
        }
    };

    /**
     * *********************************************************************
     * ********************************            回调方法
     * *********************************************************************
     */
    public void onUploadSuccess(List<Map> serverPaths) {
        // Closes the dialog that loadMultiImages opened.
        closeProcessDialog();

        // Joins the "server" value of each map, then the kept URLs: two results and one kept give
        // "s1,s2,k1" once the trailing comma is removed. Nothing gives "".
        StringBuilder sb = new StringBuilder();
        for (Map map : serverPaths) {
            sb.append((String) map.get("server"));
            sb.append(",");
        }
        for (String kept : imagePathsNotChanged) {
            sb.append(kept);
            sb.append(",");
        }
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);
        // Replaces the stored group outright, so photos the user removed are not carried into it.
        farmBean.setEnvirPictureGroup(sb.toString());

        // Continues to InfoStep3 in the same way as the path without uploads.
        Intent intent = new Intent(this, InfoStep3.class);
        intent.putExtra("farmBean", farmBean);
        startActivity(intent);
    }
}
