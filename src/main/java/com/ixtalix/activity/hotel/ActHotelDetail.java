/*
 * Shows the full record of one hotel and offers the actions that can be taken from it. The
 * launching intent supplies the hotel id and optional check-in and check-out dates. HotelService
 * is then asked for the hotel; on success the text views and header image are filled, and the
 * name, phone, coordinates, pictures, enable value, score and comment count are kept in fields.
 * Click listeners later read those fields to open navigation, the dialer, the image gallery, the
 * room screen, the comment list or the nearby-places screen. Listeners that need loaded data
 * either return early or show a toast when it is still absent. A Handler maps integer codes sent
 * through sendMsg to toasts or screen launches.
 */
package com.ixtalix.activity.hotel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.ActCommentList;
import com.ixtalix.activity.common.ActNavigation;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.common.CommonAround;
import com.ixtalix.activity.food.ActSeeFoodComments;
import com.ixtalix.activity.guide.ActImageShow;
import com.ixtalix.baseview.DownLoadImageView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.DateUtil;
import com.ixtalix.common.NetworkHandle;
import com.ixtalix.model.MComment;
import com.ixtalix.model.MHotelInfo;
import com.ixtalix.model.MHotelRoom;
import com.ixtalix.model.MPicture;
import com.ixtalix.service.HotelService;
import com.ixtalix.service.OnResultListener;

import java.io.Serializable;
import java.util.List;

public class ActHotelDetail extends BaseActivity {

    /**
     * Set to -1 when the intent has no "hotelId" extra; that value is still passed to the service
     * lookup.
     */
    private int hotelId;// 酒店ID
    private FrameLayout titleBar;// 标题
    private MHotelInfo hotel;// 酒店对象

    /** 返回按钮 */
    private ImageView back;
    private DownLoadImageView imageView;// 酒店图片
    private TextView type_name;// 酒店类型
    private TextView hotel_name;// 酒店名
    private TextView hotel_address;// 酒店地址
    private TextView hotel_phone;// 酒店联系电话
    private TextView comment_score;// 评分
    private TextView comment_count;// 总评论
    private TextView remark;// 酒店描述

    private TextView mAround;

    private Button roomBtn;

    /** 进度条 */
    private ProgressBar progress;

    /**
     * Either date may be null when the launching intent omits it; the room button then replaces
     * both dates.
     */
    private String inDate;
    private String outDate;

    private String telphone;
    private String hotelName;
    /**
     * Both coordinates stay 0.0 until dealSuccessData parses them, and they also stay 0.0 when the
     * hotel's text is empty or not numeric.
     */
    private double longitude;// 经度
    private double latitude;// 纬度
    /** 评论列表 */
    private List<MComment> commentList;
    /** 图片列表 */
    private List<MPicture> picList;
    /** 房间列表 */
    private MHotelRoom roomList;

    /** 评论按钮 */
    private View btn_comment;

    private int commentCount;
    private float mAvgScore;

    /**
     * Copied from the loaded hotel and passed unchanged to the room screen, so it is null if rooms
     * are opened before data arrives.
     */
    private String enable;

    private String error;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏状态

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_hotel_detail);

        progress = (ProgressBar) findViewById(R.id.progress);

        TextView pic = (TextView) findViewById(R.id.pic);
        // An alpha of 100 out of 255 makes the caption background partly transparent over the
        // header image.
        pic.getBackground().setAlpha(100);

        back = (ImageView) findViewById(R.id.comeBack);
        back.setOnClickListener(new back());

        titleBar = (FrameLayout) findViewById(R.id.titlebar);
        titleBar.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.topbackground));

        hotel_name = (TextView) findViewById(R.id.hotel_name);
        hotel_address = (TextView) findViewById(R.id.hotel_address);
        hotel_phone = (TextView) findViewById(R.id.hotel_phone);
        remark = (TextView) findViewById(R.id.remark);
        roomBtn = (Button) findViewById(R.id.roomBtn);
        type_name = (TextView) findViewById(R.id.type_name);
        imageView = (DownLoadImageView) findViewById(R.id.showPic);
        // The screen size is cached in static fields, so it is measured only when no earlier
        // screen has filled it in.
        if (ConstDefinition.screenHeight == 0)
        	setScreenSize();
        // The header spans the full width and 30% of the height; a 1920-pixel-tall screen gives
        // 1920 * 0.3 = 576 pixels, and the cast drops any fraction.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(ConstDefinition.screenWidth, (int) (ConstDefinition.screenHeight * 0.3)));
        imageView.setOnClickListener(new ImgOnClickListener());
        comment_score = (TextView) findViewById(R.id.comment_score);
        comment_count = (TextView) findViewById(R.id.comment_count);

        Intent intent = getIntent();

        hotelId = intent.getIntExtra("hotelId", -1);

        inDate = intent.getStringExtra("inDate");
        outDate = intent.getStringExtra("outDate");

        // Hotel data reaches the views only through the listener set in requestHotelInfo, so every
        // click handler below must cope with fields that are not yet filled.
        requestHotelInfo();
        View tel_layout = findViewById(R.id.tel_layout);
        View addr_layout = findViewById(R.id.addr_layout);

        btn_comment = findViewById(R.id.btn_comment);
        btn_comment.getBackground().setAlpha(50);
        btn_comment.setOnClickListener(new CommentListener());

        addr_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // hotelName stays null until the hotel has loaded, so a tap on the address before
                // then does nothing.
                if (hotelName == null || hotelName.equals(""))
                    return;
                Intent intent = new Intent(ActHotelDetail.this,
                        ActNavigation.class);
                intent.putExtra("desLongitude", longitude);
                intent.putExtra("desLatitude", latitude);
                intent.putExtra("desName", hotelName);
                startActivity(intent);
            }
        });
        tel_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (telphone == null || telphone.equals(""))
                    return;
                // The DIAL action opens the dialer with the number filled in and leaves placing
                // the call to the user.
                Intent phoneIntent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:" + telphone));
                startActivity(phoneIntent);
            }
        });

        roomBtn.setOnClickListener(new RoomBtnClickListener());

        mAround = (TextView) findViewById(R.id.around);
        mAround.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActHotelDetail.this,
                        CommonAround.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("currentType", 2);
                intent.putExtra("firstType", 1);
                startActivity(intent);
            }
        });
    }

    /**
     * 设置屏幕的高和宽
     */
    public void setScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        ActHotelDetail.this.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        ConstDefinition.screenHeight = dm.heightPixels;
        ConstDefinition.screenWidth = dm.widthPixels;
    }
    
    /**
     * Shows the progress bar and asks the service for the hotel by id. The registered listener
     * hides the bar on every success or error outcome.
     */
    private void requestHotelInfo() {
        // 开始开启进度条！
        startProgress(progress);
        HotelService hotelService = new HotelService();
        hotelService.findsHotelInfoById(hotelId);
        hotelService.setResultListener(new OnResultListener() {

            @Override
            public void onSuccess(Object resultList) {
                // Results that arrive after the user has left the screen are dropped, so views of
                // a finishing activity are not updated.
                if (ActHotelDetail.this == null
                        || ActHotelDetail.this.isFinishing())
                    return;
                endProgress(progress);
                // A null result means no hotel matched the id; the progress bar is already hidden,
                // so only a toast is shown.
                if (resultList == null) {
                    Toast.makeText(ActHotelDetail.this.getApplicationContext(),
                            "对不起，没有找到相关的酒店!", Toast.LENGTH_SHORT).show();
                } else {
                    dealSuccessData(resultList);
                }

            }

            @Override
            public void onError(String error) {
                endProgress(progress);
                Toast.makeText(ActHotelDetail.this.getApplicationContext(),
                        error, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Requires the result to be an MHotelInfo, because the cast fails with ClassCastException
     * otherwise. It fills the fields the click listeners depend on as well as the visible text.
     */
    private void dealSuccessData(Object resultList) {
        hotel = (MHotelInfo) resultList;
        this.hotelName = hotel.getHotelName();
        this.telphone = hotel.getHotelPhone();
        String latitudeText = hotel.getHotelLatitude();
        String longitudes = hotel.getHotelLongitud();

        // Coordinates come as text; for example, " 116.39 " is trimmed and parsed to 116.39. A
        // parse failure is swallowed, so the previous value, 0.0 on first load, is kept.
        if (longitudes != null && !longitudes.equals("")) {
            try {
                longitude = Double.valueOf(longitudes.trim());
            } catch (Exception e) {
            }
        }

        if (latitudeText != null && !latitudeText.equals("")) {
            try {
                latitude = Double.valueOf(latitudeText.trim());
            } catch (Exception e) {
            }
        }

        this.picList = hotel.getPicture();// 获取酒店图片
        this.enable = hotel.getEnable();

        mAvgScore = hotel.getCommentScore();// 评分
        commentCount = hotel.getCommentCount();
        comment_score.setText(String.valueOf(mAvgScore));
        comment_count.setText(String.valueOf(commentCount));// 评论总数
        hotel_name.setText(this.hotelName);// 酒店名
        hotel_address.setText(hotel.getHotelAddress());// 酒店地址
        hotel_phone.setText(hotel.getHotelPhone());// 酒店联系电话
        String remarks = hotel.getRemark();// 酒店描述
        // A remark that is null or only whitespace is shown as "无" rather than as a blank area.
        if (remarks != null && !remarks.trim().equals(""))
            remark.setText(remarks);
        else
            remark.setText("无");
        type_name.setText(hotel.getTypeName());

        // Only the first picture is used for the header; the whole list is kept for the full-size
        // gallery.
        if (picList != null && picList.size() > 0) {
            MPicture picture = picList.get(0);
            NetworkHandle.flag = true;
            imageView.setImage(ConstDefinition.HTTPURL + picture.getPicturePath(), 
            		picture.getPictureName());
        } else {
            // Decoding the placeholder can run out of memory; catching the error lets the screen
            // open without a header image.
            try {
                imageView.setImageDrawable(getResources().getDrawable(
                        R.drawable.loading));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 增加图片点击事件！点击查看大图
     */
    class ImgOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // picList is null before the hotel loads and may be empty for a hotel without
            // pictures.
            if (picList == null || picList.size() < 1) {
                Toast.makeText(ActHotelDetail.this, "对不起，没有图片",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            Intent imageIntent = new Intent(ActHotelDetail.this,
                    ActImageShow.class);
            // The cast requires the runtime list to be Serializable; any other List type fails
            // here with ClassCastException.
            imageIntent.putExtra("pictureList", (Serializable) picList);
            startActivity(imageIntent);

        }
    }

    /**
     * 调用此方法，完全退出这个activity
     */
    class back implements OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the drawable's callback stops the title background from holding a reference to
        // this activity's views after it is destroyed.
        titleBar.getBackground().setCallback(null);
        titleBar = null;
        super.onDestroy();
    }

    class RoomBtnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            NetworkHandle nh = new NetworkHandle(getApplicationContext());
            // The room screen is opened only when a network connection is available; otherwise a
            // long toast is shown at the bottom.
            if (!nh.isNetConnOpen()) {
                Toast toast = Toast.makeText(getApplicationContext(),
                        "未连接到互联网，请检查网络配置！", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
            } else {
                // When either date is missing, both are replaced with today and the next day. A
                // check-in date passed without a check-out date is therefore discarded.
                if (outDate == null || inDate == null) {
                    inDate = DateUtil.getCurrentDate();
                    outDate = DateUtil.getNextDate();
                }

                Intent intent = new Intent(getApplicationContext(),
                        ActHotelRoomDetail.class);
                intent.putExtra("inDate", inDate);
                intent.putExtra("outDate", outDate);
                intent.putExtra("hotelName", hotelName);
                intent.putExtra("hotelId", hotelId);
                intent.putExtra("enable", enable);

                startActivity(intent);
            }
        }
    }

    class CommentListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (hotel == null)
                return;
            // The count is read from the loaded hotel, not from the commentCount field. Zero shows
            // a toast instead of opening the list.
            if (Integer.valueOf(hotel.getCommentCount()) == 0) {
                Toast.makeText(getApplicationContext(), "对不起，暂无评论!",
                        Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(ActHotelDetail.this,
                        ActSeeFoodComments.class);

                intent.putExtra("shopId", hotelId);
                intent.putExtra("shopName", hotelName);
                try {
                    // The float average is widened to a Double so the extra is stored as a double.
                    intent.putExtra("shopScore", Double.valueOf(mAvgScore));
                } catch (Exception e) {
                }
                intent.putExtra("shopCommentCount", commentCount);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        }
    }

    /**
     * Handles codes sent through sendMsg: 4 reports that no rooms can be booked and stops the
     * progress bar, 1 opens the comment list, 5 opens the room screen with roomList, and 2 shows
     * the text in the error field. Any other code only reaches the base handler.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 4:
                Toast.makeText(getApplicationContext(), "对不起，该酒店没有可预订房间！", Toast.LENGTH_SHORT).show();
                endProgress(progress);
                break;
            case 1:
                if (commentList.size() < 0) {
                    Toast.makeText(ActHotelDetail.this, "此酒店暂无评论",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(ActHotelDetail.this,
                        ActCommentList.class);
                intent.putExtra("commentList", (Serializable) commentList);
                intent.putExtra("type", 2);
                intent.putExtra("id", hotelId);
                startActivity(intent);
                break;
            case 5:
                Intent intent1 = new Intent(getApplicationContext(),
                        ActHotelRoomDetail.class);
                intent1.putExtra("roomList", roomList);
                intent1.putExtra("inDate", inDate);
                intent1.putExtra("outDate", outDate);
                intent1.putExtra("hotelName", hotelName);
                intent1.putExtra("hotelId", hotelId);
                intent1.putExtra("enable", enable);
                startActivity(intent1);
                break;
            case 2:
            	BaseActivity.endProgress(progress);
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The message is queued on the handler rather than handled directly. It therefore runs on the
     * thread whose looper the handler was bound to when this activity was constructed.
     */
    public void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }
}
