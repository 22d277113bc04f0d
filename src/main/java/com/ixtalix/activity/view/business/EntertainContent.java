/*
 * Edits the content of one entertainment item as a list of numbered paragraph rows, each with text
 * and an optional uploaded image. One row is added at start and more through llAdd. A row's image
 * button opens a single shared popup offering camera or album; the chosen image is compressed and
 * uploaded through the presenter. onUploadSuccess writes the returned client and server paths into
 * the row recorded in currentUploadIndex. Submit joins the rows into one tagged string and saves
 * it together with the bean's other fields; onSaveSuccess then finishes the screen and broadcasts
 * "entertainClose".
 */
package com.ixtalix.activity.view.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.EntertainBean;
import com.ixtalix.activity.common.comment.ImageGroup;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.CompressImgUtil;
import com.ixtalix.activity.commontools.utils.DirectoryUtil;
import com.ixtalix.activity.presenter.BusinessManagePresenter;
import com.ixtalix.activity.view.personal.SettingAbout;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class EntertainContent extends BaseActivity {

    /**
     * Request codes checked in onActivityResult: album picks come back through
     * NativeImageLoader.mSelectList, and camera shots through the file at picPath.
     */
    private static final int WAY_VIEW_IMAGE = 0x0110;
    private static final int WAY_TAKE_PHOTO = 0x0111;

    private BusinessManagePresenter pBusiness;
    private LayoutInflater inflater;
    private LinearLayout llItems;
    private View popwinView;
    private LinearLayout llAdd;
    private BasePopupWindow pWindowPicSelect;
    private Button btnSbumit;
    private EntertainBean entertain;
    /**
     * Absolute path of the temp file handed to the camera; onActivityResult reads it to check
     * whether anything was written.
     */
    private String picPath;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_entertain_content);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar titleBar = (TopBar) this.findViewById(R.id.topbar);
        titleBar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void leftButtonOnClick() {
                EntertainContent.this.finish();
            }

            @Override
            public void rightButtonOnClick() {
                Intent intent = new Intent(EntertainContent.this, SettingAbout.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        // The presenter is given this activity; onSaveSuccess and onUploadSuccess are the public
        // methods that receive its results.
        pBusiness = new BusinessManagePresenter();
        pBusiness.setEntertainContent(this);
        inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A single popup view is shared by all rows; its cancel, camera and album buttons are
        // bound again each time a row is added.
        popwinView = inflater.inflate(R.layout.popwin_common_photo_way, null);

        btnSbumit = (Button) findViewById(R.id.btn_business_entertain_content_submit);
        llItems = (LinearLayout) findViewById(R.id.ll_business_entertain_content_items);
        llAdd = (LinearLayout) findViewById(R.id.ll_business_entertain_content_add);
        // The item being edited, passed in as a serializable extra; on save, every field except
        // the content is sent back as it was loaded.
        entertain = (EntertainBean) getIntent().getSerializableExtra("entertain");
    }

    @Override
    protected void initEvents() {

        btnSbumit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenates the rows in order. For example, a row with text "abc" and server
                // path "p.jpg" yields "_txt_content_abc/////_img_content_p.jpg/////". Empty text
                // or an empty server path is skipped, so a row with neither adds nothing.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < llItems.getChildCount(); i ++) {
                    LinearLayout ll = (LinearLayout) llItems.getChildAt(i);
                    EditText editText = (EditText) ll.findViewById(R.id.et_business_entertain_content_word);
                    TextView textView = (TextView) ll.findViewById(R.id.tv_business_entertain_content_image_server);
                    String content = editText.getText().toString();
                    // This is the hidden server path set by onUploadSuccess, not the local client
                    // path shown in the image.
                    String path = textView.getText().toString();

                    if (!"".equals(content)) {
                        sb.append("_txt_content_").append(content).append("/////");
                    }

                    if (!"".equals(path)) {
                        sb.append("_img_content_").append(path).append("/////");
                    }
                }

                String entertainContent = sb.toString();

                pBusiness.saveEntertainInfo(
                        entertain.getId(),
                        entertainContent,
                        entertain.getEntertainName(),
                        entertain.getEntertainPrice(),
                        entertain.getEntertainMpic(),
                        entertain.getEntertainUnit(),
                        entertain.getForSeason());

                // The blocking dialog stays up until onSaveSuccess closes it.
                showUnClickableProcessDialog(EntertainContent.this);
            }
        });

        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View view = inflater.inflate(R.layout.item_business_entertain_content, null);
                llItems.addView(view);

                // The count taken after adding is this row's 1-based number; with two rows already
                // present, the new one is titled "第3段". Titles are set once and are not renumbered
                // when a row is deleted.
                final int count = llItems.getChildCount();

                final EditText text = (EditText) view.findViewById(R.id.et_business_entertain_content_word);
                final ImageView ivImage = (ImageView) view.findViewById(R.id.iv_business_entertain_content_image);
                ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_business_entertain_content_delete);
                TextView tvTitle = (TextView) view.findViewById(R.id.tv_business_entertain_content_title);
                tvTitle.setText("第" + count + "段");

                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        llItems.removeView(view);
                    }
                });

                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records which row opened the popup, because the camera and album
                        // handlers are shared across all rows and read this field to find their
                        // target.
                        currentUploadRow = view;
                        // Hides the soft keyboard before the popup is shown at the bottom of the
                        // window.
                        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                        manager.hideSoftInputFromWindow(getWindow().getDecorView()
                                        .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);


                        // The popup window is built on the first image click and reused for every
                        // later click from any row.
                        if (pWindowPicSelect != null) {
                            pWindowPicSelect.showAtLocation(ivImage, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        } else {
                            pWindowPicSelect = new BasePopupWindow(EntertainContent.this, popwinView, R.style.AnimBottom, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            pWindowPicSelect.showAtLocation(ivImage, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    }
                });

                // Each new row binds these popup listeners again and replaces the earlier ones;
                // they act on currentUploadRow, not on the row that bound them.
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
                                File photoFile = null;
                                try {
                                    // The timestamp prefix plus the unique suffix from
                                    // createTempFile gives a new .jpg in the picture directory on
                                    // each shot.
                                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                                    String imageFileName = "JPEG_" + timeStamp + "_";
                                    File storageDir = new File(DirectoryUtil.getPicDirectory());
                                    if (!storageDir.isDirectory())
                                        storageDir.mkdirs();
                                    photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);
                                    picPath = photoFile.getAbsolutePath();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                                // If the file could not be created, photoFile stays null and the
                                // camera is not started, but the popup is still dismissed below.
                                if (photoFile != null) {
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(photoFile));
                                    // Stores the target row's 1-based position, e.g. 1 for the
                                    // first row; onUploadSuccess subtracts 1 to get the child
                                    // back.
                                    currentUploadIndex = llItems.indexOfChild(currentUploadRow) + 1;
                                    // Clears the shared selection list so that an image picked
                                    // earlier is not read as the new result.
                                    NativeImageLoader.mSelectList.clear();
                                    startActivityForResult(takePictureIntent,
                                            WAY_TAKE_PHOTO);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(EntertainContent.this, "无法打开相机", Toast.LENGTH_SHORT).show();
                        }
                        pWindowPicSelect.dismiss();
                    }
                });

                // 相册按钮
                TextView tvAlbum = (TextView) popwinView.findViewById(R.id.tv_common_photo_album);
                tvAlbum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets allPicNum to 1 before opening ImageGroup; on return, only the first
                        // entry of mSelectList is used.
                        NativeImageLoader.allPicNum = 1;

                        Intent openAlbumIntent = new Intent(
                                EntertainContent.this,
                                ImageGroup.class);
                        currentUploadIndex = llItems.indexOfChild(currentUploadRow) + 1;
                        NativeImageLoader.mSelectList.clear();
                        startActivityForResult(openAlbumIntent, WAY_VIEW_IMAGE);

                        pWindowPicSelect.dismiss();
                    }
                });

            }
        });

        llAdd.performClick();
    }

    /**
     * 1-based position of the row awaiting an uploaded image; it stays 0 until a camera or album
     * action sets it.
     */
    private int currentUploadIndex = 0;

    /** Row whose image button opened the shared popup. */
    private View currentUploadRow;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An album result is used only with RESULT_OK and a non-empty selection. The camera branch
        // does not check resultCode; it checks the file size instead, so a file with nothing
        // written to it is deleted and no upload starts.
        if (resultCode == Activity.RESULT_OK && requestCode == WAY_VIEW_IMAGE) {
            if (NativeImageLoader.mSelectList.size() > 0) {
                String path = NativeImageLoader.mSelectList.get(0);
                String upath = CompressImgUtil.autoCompress(path, 1200, 1200);
                pBusiness.uploadEntertainContentImage(upath);
                showUnClickableProcessDialog(EntertainContent.this);
            }

        } else if (requestCode == WAY_TAKE_PHOTO) {
            //获取文件的大小
            File file = new File(picPath);
            // Length is 0 for the empty file left by createTempFile when the camera returned
            // without writing a picture.
            Long size = file.length();

            if (size <= 0) {
                if (file.exists()) {
                    file.delete();
                }
            } else {
                String upath = CompressImgUtil.autoCompress(picPath, 1200, 1200);
                pBusiness.uploadEntertainContentImage(upath);
                showUnClickableProcessDialog(EntertainContent.this);
            }
        }

        // The superclass call runs after both branches, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes the dialog and the screen, then broadcasts the "entertainClose" action for any
     * receiver registered for it.
     */
    public void onSaveSuccess(String msg) {
        closeProcessDialog();
        showShortSuccess(msg);
        Intent i = new Intent();
        i.setAction("entertainClose");
        finish();
        sendBroadcast(i);
    }

    /**
     * The map carries "server" and "client" paths. The client path is shown in the row image, and
     * the server path is stored in the hidden TextView that submit reads. The row is chosen by
     * currentUploadIndex - 1, the position recorded when the camera or album was opened.
     */
    public void onUploadSuccess(Map map) {
        String server = (String) map.get("server");
        String client = (String) map.get("client");

        LinearLayout ll = (LinearLayout) llItems.getChildAt(currentUploadIndex - 1);
        ImageView iv = (ImageView) ll.findViewById(R.id.iv_business_entertain_content_image);
        Glide.with(EntertainContent.this).load(client).into(iv);

        ((TextView) ll.findViewById(R.id.tv_business_entertain_content_image_client)).setText(client);
        ((TextView) ll.findViewById(R.id.tv_business_entertain_content_image_server)).setText(server);
    }
}
