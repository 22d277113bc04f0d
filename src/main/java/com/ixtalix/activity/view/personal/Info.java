/*
 * Profile screen that shows the user's details, loaded through PersonalUserinfoPresenter, and lets
 * each row be edited. Text rows open editor activities for a result, and onActivityResult copies
 * the returned value back; sex is picked in a popup and sent to the presenter. The avatar and
 * WeChat QR code images come from the camera or from the ImageGroup album picker, are compressed
 * into uploadPath and uploaded. The presenter answers through loadUserinfoSuccess,
 * loadHeadImageSuccess, setWechatQrcodeSuccess and setGenderSuccess. photoPath and uploadPath are
 * shared between launching a picker or the camera, handling its result and the upload callbacks
 * that delete the compressed file.
 */
package com.ixtalix.activity.view.personal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.UserBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.common.comment.FileHandle;
import com.ixtalix.activity.common.comment.ImageGroup;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.activity.commontools.App;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;
import com.ixtalix.activity.commontools.ui.GlideCircleTransform;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.CompressImgUtil;
import com.ixtalix.activity.commontools.utils.DirectoryUtil;
import com.ixtalix.activity.presenter.PersonalUserinfoPresenter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Info extends BaseActivity {
    /**
     * Request codes 1 to 4 route editor results, and the WAY_ codes route image results;
     * onActivityResult tells them apart by value, so the two sets must not overlap.
     */
    private final int REQUEST_USERNAME = 1;
    private final int REQUEST_EMAIL = 2;
    private final int REQUEST_PHONE = 3;
    private final int REQUEST_QQ = 4;
    private LinearLayout llHead, llUsername, llEmail, llPassword, llSex,
            llPhone, llAuth, llWechat, llQQ;
    private TextView tvUsername, tvEmail, tvPhone, tvQQ, tvSex, tvWechat;
    private ImageView ivHead;
    private PersonalUserinfoPresenter pUserinfo;
    /**
     * Each popup is created on the first tap of its row and reused after that. Its content view is
     * inflated earlier, in initView, so its buttons can be wired before the popup exists.
     */
    private BasePopupWindow pWindowHead, pWindowSex, pWindowWechat;
    private View popwinViewHead, popwinViewSex, popwinViewWechat;
    // 声明照片存放路径
    private String photoPath;
    /**
     * Holds the path of one compressed image at a time; every album pick or photo replaces it, and
     * the head and QR success callbacks delete the file it names.
     */
    private String uploadPath;

    /**
     * Request codes for the three image flows: album pick for the avatar, camera capture, and
     * album pick for the WeChat QR code.
     */
    private static final int WAY_VIEW_IMAGE_HEAD = 257;
    private static final int WAY_TAKE_PHOTO = 273;
    private static final int WAY_VIEW_IMAGE_WECHAT = 272;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        // initView creates the presenter and inflates the popup views that initEvents looks up, so
        // the order matters.
        initView();// 初始化View
        onCreateTitleBar();// 设置标题栏
        initEvents();// 每个控件赋予动作
    }

    @Override
    protected void onCreateTitleBar() {
        // 初始化标题栏
        TopBar titleBar = findViewById(R.id.topbar);
        titleBar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void leftButtonOnClick() {
                finish();
            }

            @Override
            public void rightButtonOnClick() {

            }
        });
    }

    @Override
    protected void initView() {
        pUserinfo = new PersonalUserinfoPresenter();
        // The presenter keeps this activity so that it can deliver the callbacks defined at the
        // end of the class.
        pUserinfo.setInfo(this);
        // 初始化控件
        // 获取LinearLayout控件
        llHead = findViewById(R.id.ll_personal_info_head);
        llUsername = findViewById(R.id.ll_personal_info_username);
        llPhone = findViewById(R.id.ll_personal_info_phone);
        llEmail = findViewById(R.id.ll_personal_info_email);
        llPassword = findViewById(R.id.ll_personal_info_password);
        llWechat = findViewById(R.id.ll_personal_info_wechat);
        llQQ = findViewById(R.id.ll_personal_info_qq);
        llAuth = findViewById(R.id.ll_personal_info_auth);
        llSex = findViewById(R.id.ll_personal_info_sex);
        // 获取TextView控件
        tvUsername = findViewById(R.id.tv_personal_info_username);
        tvPhone = findViewById(R.id.tv_personal_info_phone);
        tvEmail = findViewById(R.id.tv_personal_info_email);
        tvQQ = findViewById(R.id.tv_personal_info_qq);
        tvSex = findViewById(R.id.tv_personal_info_sex);
        tvWechat = findViewById(R.id.tv_personal_info_wechat);
        // 获取ImageView控件
        ivHead = findViewById(R.id.iv_personal_info_head);
        // 初始化PopWindow布局
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popwinViewHead = inflater.inflate(R.layout.popwin_common_photo_way, null);
        popwinViewWechat = inflater.inflate(R.layout.popwin_common_photo_way_album, null);
        popwinViewSex = inflater.inflate(R.layout.popwin_personal_info_sex, null);
    }

    @Override
    protected void initEvents() {
        // Starts loading the profile; the rows keep their layout defaults until
        // loadUserinfoSuccess fills them.
        pUserinfo.loadUserinfo();
        // 用户名事件
        llUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Info.this, InfoUsername.class);
                // The shown text is passed to the editor, and the edited value comes back under
                // the same "username" key, which onActivityResult reads.
                intent.putExtra("username", tvUsername.getText());
                startActivityForResult(intent, REQUEST_USERNAME);
            }
        });
        // 邮箱事件
        llEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Info.this, InfoEmail.class);
                intent.putExtra("email", tvEmail.getText());
                // The phone number is passed along with the email, but only "email" is read back
                // from the result.
                intent.putExtra("phone", tvPhone.getText());
                startActivityForResult(intent, REQUEST_EMAIL);
            }
        });
        // 修改密码事件
        llPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Info.this, InfoPassword.class);
                intent.putExtra("phone", tvPhone.getText());
                // The password and identity screens are started without a request code, so nothing
                // on this screen changes when they close.
                startActivity(intent);
            }
        });
        // 手机号码事件
        llPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Info.this, InfoPhone.class);
                intent.putExtra("phone", tvPhone.getText());
                startActivityForResult(intent, REQUEST_PHONE);
            }
        });
        // 身份验证事件
        llAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Info.this, InfoAuth.class);
                intent.putExtra("phone", tvPhone.getText());
                startActivity(intent);
            }
        });
        // QQ号事件
        llQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Info.this, InfoQQ.class);
                intent.putExtra("qq", tvQQ.getText());
                startActivityForResult(intent, REQUEST_QQ);
            }
        });
        // 修改头像
        llHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches show the popup anchored to the bottom and centred horizontally;
                // the else branch first builds it with full-screen size and the AnimBottom style.
                if (pWindowHead != null) {
                    pWindowHead.showAtLocation(llHead, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    pWindowHead = new BasePopupWindow(Info.this, popwinViewHead,
                            R.style.AnimBottom, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    pWindowHead.showAtLocation(llHead, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        // 点击取消按钮事件
        LinearLayout llHeadCancel = popwinViewHead.findViewById(R.id.ll_common_photo_cancel);
        llHeadCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            // 点击取消按钮
            public void onClick(View v) {
                // pWindowHead is non-null here because this button lives inside that popup, and
                // the popup only exists after llHead has been tapped.
                pWindowHead.dismiss();
            }
        });
        // 点击拍照按钮事件
        TextView tvTakephoto = popwinViewHead.findViewById(R.id.tv_common_photo_take);
        tvTakephoto
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Capture is started from the first Runnable given to requestPermission
                        // with the camera permission; the second Runnable is empty.
                        requestPermission(Consts.code_camera, Manifest.permission.CAMERA, new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Intent takePictureIntent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    // 判断是否有可处理拍照的应用
                                    if (takePictureIntent
                                            .resolveActivity(getPackageManager()) != null) {
                                        // 创建一个存放照片的文件
                                        File photoFile = null;
                                        try {
                                            // 照片的命名，目标文件夹下，以当前时间"yyyyMMdd_HHmmss"为名
                                            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                            String timeStamp = timeStampFormat.format(new Date());
                                            String imageFileName = "JPEG_" + timeStamp + "_";
                                            File storageDir = new File(DirectoryUtil.getPicDirectory());
                                            // The directory is created if it is missing, because
                                            // createTempFile throws IOException when the directory
                                            // does not exist.
                                            if (!storageDir.isDirectory()) {
                                                storageDir.mkdirs();
                                            }
                                            // createTempFile adds a unique part between the prefix
                                            // and ".jpg", so two photos taken in the same second
                                            // still get separate files; it also creates the file
                                            // empty right away.
                                            photoFile = File.createTempFile(imageFileName, /* prefix */
                                                    ".jpg", /* suffix */
                                                    storageDir /* directory */
                                            );
                                            // photoPath is recorded before the camera starts so
                                            // that onActivityResult can find the file the camera
                                            // writes to.
                                            photoPath = photoFile.getAbsolutePath();
                                        } catch (IOException ex) {
                                            // Error occurred while creating the File
                                            ex.printStackTrace();
                                        }
                                        // If creating the file failed, photoFile stays null and
                                        // the camera is not started.
                                        if (photoFile != null) {
                                            // EXTRA_OUTPUT with a file Uri tells the camera app to
                                            // write the full-size picture to that file.
                                            takePictureIntent.putExtra(
                                                    MediaStore.EXTRA_OUTPUT,
                                                    Uri.fromFile(photoFile));
                                            startActivityForResult(
                                                    takePictureIntent,
                                                    WAY_TAKE_PHOTO);
                                        }
                                    }
                                } catch (Exception e) {
                                    // 忽略启动拍照时的异常
                                }
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                        // The popup is closed right after the permission request, without waiting
                        // for its outcome.
                        pWindowHead.dismiss();
                    }
                });
        // 相册事件
        TextView tvAlbum = popwinViewHead.findViewById(R.id.tv_common_photo_album);
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission(Consts.code_write_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE, new Runnable() {
                    @Override
                    public void run() {
                        // 清空图片数据
                        NativeImageLoader.mSelectList.clear();
                        // 设置相册最大可选照片
                        NativeImageLoader.allPicNum = 1;
                        // NativeImageLoader holds static selection state shared with ImageGroup.
                        // Clearing mSelectList and setting allPicNum to 1 means that
                        // onActivityResult reads at most one picked path from index 0.
                        Intent intent = new Intent(Info.this, ImageGroup.class);
                        startActivityForResult(intent, WAY_VIEW_IMAGE_HEAD);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                pWindowHead.dismiss();
            }
        });
        // 修改微信二维码
        llWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pWindowWechat != null) {
                    pWindowWechat.showAtLocation(llWechat, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    pWindowWechat = new BasePopupWindow(Info.this, popwinViewWechat,
                            R.style.AnimBottom, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    pWindowWechat.showAtLocation(llWechat, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        // 点击取消按钮事件
        LinearLayout llWechatCancel = popwinViewWechat.findViewById(R.id.ll_common_photo_cancel);
        llWechatCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            // 点击取消按钮
            public void onClick(View v) {
                pWindowWechat.dismiss();
            }
        });
        // 相册事件
        TextView tvWechatAlbum = popwinViewWechat.findViewById(R.id.tv_common_photo_album);
        tvWechatAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission(Consts.code_write_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE, new Runnable() {
                    @Override
                    public void run() {
                        // Same picker setup as for the avatar, but WAY_VIEW_IMAGE_WECHAT makes
                        // onActivityResult upload the pick as the QR code.
                        NativeImageLoader.mSelectList.clear();
                        NativeImageLoader.allPicNum = 1;
                        Intent intent = new Intent(Info.this, ImageGroup.class);
                        startActivityForResult(intent, WAY_VIEW_IMAGE_WECHAT);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                pWindowWechat.dismiss();
            }
        });
        // 性别
        llSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pWindowSex != null) {
                    pWindowSex.showAtLocation(llSex, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    pWindowSex = new BasePopupWindow(Info.this, popwinViewSex,
                            R.style.AnimBottom, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    pWindowSex.showAtLocation(llSex, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        // 点击取消按钮事件
        TextView tvSexCancel = popwinViewSex.findViewById(R.id.tv_personal_info_sex_cancel);
        tvSexCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            // 点击取消按钮
            public void onClick(View v) {
                pWindowSex.dismiss();
            }
        });
        // 选择性别
        TextView tvMale = popwinViewSex.findViewById(R.id.tv_personal_info_sex_male);
        tvMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen value is sent to the presenter; the label changes only when
                // setGenderSuccess reports back.
                pUserinfo.setGender("男");
                pWindowSex.dismiss();
            }
        });
        TextView tvFemale = popwinViewSex.findViewById(R.id.tv_personal_info_sex_female);
        tvFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pUserinfo.setGender("女");
                pWindowSex.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album results need RESULT_OK and a non-empty selection. The camera branch runs whenever
        // photoPath is set, whatever resultCode is, and uses the file size to tell whether a
        // picture was written.
        if (resultCode == RESULT_OK && requestCode == WAY_VIEW_IMAGE_HEAD) {
            if (NativeImageLoader.mSelectList.size() > 0) {
                // 文件路径
                String filePath = NativeImageLoader.mSelectList.get(0);
                // The pick is compressed to fit 1200 by 1200, and the path that autoCompress
                // returns is kept in uploadPath so that loadHeadImageSuccess can delete it after
                // the upload.
                uploadPath = CompressImgUtil.autoCompress(filePath, 1200, 1200);
                // 上传头像
                pUserinfo.setHeadImage(uploadPath);
            }
        } else if (resultCode == RESULT_OK && requestCode == WAY_VIEW_IMAGE_WECHAT) {
            if (NativeImageLoader.mSelectList.size() > 0) {
                // 文件路径
                String filePath = NativeImageLoader.mSelectList.get(0);
                // The compressed copy goes into uploadPath, which setWechatQrcodeSuccess deletes.
                // That copy is what gets passed to the upload.
                uploadPath = CompressImgUtil.autoCompress(filePath, 1200, 1200);
                // 上传微信二维码
                pUserinfo.setWechatQrcode(uploadPath);
            }
        }else if (requestCode == WAY_TAKE_PHOTO && photoPath != null) {
            // The photo is compressed before its size is checked. If the temporary file from
            // createTempFile is still zero-length, it is deleted and nothing is uploaded;
            // otherwise the compressed copy is sent as the avatar.
            uploadPath = CompressImgUtil.autoCompress(photoPath, 1200, 1200);
            // 判断照片是否为空
            File file = new File(photoPath);
            // 文件大小
            if (file.length() <= 0) {
                // 如果图片为空，不加载图片并且删掉文件
                if (file.exists()) {
                    file.delete();
                }
            } else {
                // 如果图片不为空，上传头像
                pUserinfo.setHeadImage(uploadPath);
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_USERNAME) {
            // Each editor result copies the returned extra into its row and switches the row to
            // the grey9 colour used for filled values.
            String username = data.getStringExtra("username");
            tvUsername.setText(username);
            tvUsername.setTextColor(getResources().getColor(R.color.grey9));
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_EMAIL) {
            String email = data.getStringExtra("email");
            tvEmail.setText(email);
            tvEmail.setTextColor(getResources().getColor(R.color.grey9));
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_PHONE) {
            String phone = data.getStringExtra("phone");
            tvPhone.setText(phone);
            tvPhone.setTextColor(getResources().getColor(R.color.grey9));
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_QQ) {
            String qq = data.getStringExtra("qq");
            tvQQ.setText(qq);
            tvQQ.setTextColor(getResources().getColor(R.color.grey9));
        }
        // The superclass receives every result, after this class has handled its own request
        // codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 加载用户详细信息 */
    public void loadUserinfoSuccess(UserBean user) {
        // Each row is replaced only when the server value is not the empty string, so empty values
        // keep the layout's default text and colour.
        if(!"".equals(user.getUserName())){
            tvUsername.setText(user.getUserName());
            tvUsername.setTextColor(getResources().getColor(R.color.grey9));
        }
        if(!"".equals(user.getUserEmail())){
            tvEmail.setText(user.getUserEmail());
            tvEmail.setTextColor(getResources().getColor(R.color.grey9));
        }
        if(!"".equals(user.getUserQq())){
            tvQQ.setText(user.getUserQq());
            tvQQ.setTextColor(getResources().getColor(R.color.grey9));
        }
        if(!"".equals(user.getUserPhone())){
            tvPhone.setText(user.getUserPhone());
            tvPhone.setTextColor(getResources().getColor(R.color.grey9));
        }
        if(!"".equals(user.getSex())){
            tvSex.setText(user.getSex());
            tvSex.setTextColor(getResources().getColor(R.color.grey9));
        }
        if (!"".equals(user.getHeadImagePath())) {
            // The avatar is loaded with the application context and cropped to a circle by
            // GlideCircleTransform.
            Glide.with(App.getContext()).load(user.getHeadImagePath()).bitmapTransform(new GlideCircleTransform(App.getContext())).into(ivHead);
        }
    }

    public void loadHeadImageSuccess(String url) {
        // 删除缓存文件
        new FileHandle().delSDFile(uploadPath);
        Glide.with(App.getContext()).load(url).bitmapTransform(new GlideCircleTransform(App.getContext())).into(ivHead);
    }

    public void setWechatQrcodeSuccess(String text) {
        // 删除缓存文件
        new FileHandle().delSDFile(uploadPath);
        tvWechat.setText("已上传");
    }

    public void setGenderSuccess(String text) {
        // The label shows the text the presenter returns, not the raw value chosen in the popup.
        tvSex.setText(text);
    }
}
