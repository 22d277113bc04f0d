/*
 * Gets a coupon code and passes it to BusinessPresenter for checking. initEvents wires the three
 * buttons and, if the intent carries a code, checks it at once. Both picture routes end in
 * onActivityResult, which passes a file path to readPicture. decode shrinks the picture and reads
 * it with zxing, and check sends any non-empty code on. The presenter answers through onSuccess,
 * which closes the screen, or onWarn, which leaves it open for another try.
 */
package com.ixtalix.activity.view.business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixtalix.activity.R;
import com.ixtalix.activity.common.comment.ImageGroup;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.DirectoryUtil;
import com.ixtalix.activity.presenter.BusinessPresenter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

/**
 * 优惠券验证：读出顾客优惠券上二维码里的券码，交给 BusinessPresenter.validCoupon 核验。
 * The code is read with zxing from a picture of the QR code (a photo taken by the camera app or
 * one picked in the album), or typed by hand, or handed in as the "code" extra. The presenter
 * answers through onSuccess / onWarn, errors through showShortError.
 */
public class CouponQRCapture extends BaseActivity {

    /**
     * Request codes that tell onActivityResult whether a camera photo or an album pick has come
     * back.
     */
    private static final int WAY_TAKE_PHOTO = 1;
    private static final int WAY_VIEW_IMAGE = 2;

    private BusinessPresenter pBusiness;

    private Button btnTake;
    private Button btnAlbum;
    private Button btnSubmit;
    private EditText etCode;

    /**
     * Set just before the camera starts and reset to null once its result is handled.
     */
    private String picPath;// 拍照时照片的保存路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_coupon_qrcapture);

        // initView must run first: it creates pBusiness and finds the buttons and field that
        // initEvents uses.
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar titleBar = (TopBar) findViewById(R.id.topbar);
        titleBar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void rightButtonOnClick() {
            }

            @Override
            public void leftButtonOnClick() {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        pBusiness = new BusinessPresenter();
        pBusiness.setQrCapture(this);

        btnTake = (Button) findViewById(R.id.btn_business_coupon_qr_take);
        btnAlbum = (Button) findViewById(R.id.btn_business_coupon_qr_album);
        btnSubmit = (Button) findViewById(R.id.btn_business_coupon_qr_submit);
        etCode = (EditText) findViewById(R.id.et_business_coupon_qr_code);
    }

    @Override
    protected void initEvents() {
        // 拍照扫码
        btnTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // resolveActivity returns null when no app handles image capture, so the user is
                // pointed to typing the code.
                if (takePictureIntent.resolveActivity(getPackageManager()) == null) {
                    showShortWarn("没有可用的相机，请输入券码");
                    return;
                }
                try {
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    File storageDir = new File(DirectoryUtil.getPicDirectory());
                    if (!storageDir.isDirectory()) {
                        storageDir.mkdirs();
                    }
                    // createTempFile puts a unique part between the prefix and ".jpg", so two
                    // photos taken in the same second get different files.
                    File photoFile = File.createTempFile("QR_" + timeStamp + "_", ".jpg", storageDir);
                    picPath = photoFile.getAbsolutePath();
                    // EXTRA_OUTPUT makes the camera app write the full-size photo to this file
                    // rather than return a small thumbnail.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    startActivityForResult(takePictureIntent, WAY_TAKE_PHOTO);
                } catch (IOException e) {
                    showShortError("无法保存照片，请输入券码");
                }
            }
        });

        // 从相册选一张二维码图片
        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker hands back its choice through the static mSelectList, so the list is
                // emptied first; otherwise an earlier selection would be read as this pick.
                NativeImageLoader.mSelectList.clear();
                NativeImageLoader.allPicNum = 1;
                Intent intent = new Intent(CouponQRCapture.this, ImageGroup.class);
                startActivityForResult(intent, WAY_VIEW_IMAGE);
            }
        });

        // 手动输入券码
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check(etCode.getText().toString().trim());
            }
        });

        // 调用方直接给出的券码
        String code = getIntent().getStringExtra("code");
        // A code from the caller fills the field and is checked at once, without any tap.
        if (code != null) {
            etCode.setText(code);
            check(code.trim());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An album pick counts only with RESULT_OK and a non-empty selection, and only the first
        // selected path is read.
        if (resultCode == RESULT_OK && requestCode == WAY_VIEW_IMAGE) {
            if (NativeImageLoader.mSelectList.size() > 0) {
                readPicture(NativeImageLoader.mSelectList.get(0));
            }
        } else if (requestCode == WAY_TAKE_PHOTO && picPath != null) {
            File f = new File(picPath);
            // The file already exists from createTempFile even when no photo was taken, so a
            // length of zero means nothing was shot.
            if (resultCode == RESULT_OK && f.length() > 0) {
                readPicture(picPath);
            }
            f.delete();
            picPath = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void readPicture(String path) {
        String code = decode(path);
        if (code == null) {
            showShortWarn("未识别到二维码，请重试或输入券码");
        } else {
            etCode.setText(code);
            check(code);
        }
    }

    /**
     * Only the empty string is refused here. Typed codes and codes from the extras are trimmed
     * first; a decoded code is passed as read.
     */
    private void check(String code) {
        if ("".equals(code)) {
            showShortWarn("请输入券码");
        } else {
            pBusiness.validCoupon(code);
        }
    }

    /**
     * 验证通过
     */
    public void onSuccess(String msg) {
        showShortSuccess(msg);
        finish();
    }

    /**
     * 验证未通过，可重新扫码或输入
     */
    public void onWarn(String warn) {
        showShortWarn(warn);
    }

    /**
     * The text of the QR code in the picture file at path, or null when it holds none. A large
     * photo is read at a reduced size (at most about 1200 pixels a side).
     */
    public static String decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // loaded.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles until both sides fit. For a 4000×3000 photo, 2 still gives 2000×1500,
        // and 4 gives 1000×750, so sample ends at 4.
        while (options.outWidth / sample > 1200 || options.outHeight / sample > 1200) {
            sample *= 2;
        }
        // New options, so inJustDecodeBounds is off and the real pixels are decoded at the chosen
        // sample size.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : decode(bitmap);
    }

    /**
     * The text of the QR code in the picture, or null when it holds none.
     */
    public static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel: a 1000×750 picture needs 750000 entries, about 3 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // RGBLuminanceSource turns the pixels into grey levels, and HybridBinarizer turns those
        // into the black-and-white image that QRCodeReader reads.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Reading only QR codes, trying harder, and decoding the code's text as UTF-8 lets
        // non-ASCII text come through.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new QRCodeReader().decode(image, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
