/*
 * Shows the user's pushed messages in a paged AutoListView backed by messageList and loaded
 * through MessagePresenter. Refresh resets page to 1 and scrolling to the end loads page + 1. The
 * success callback appends results, clearing the list first on page 1, and the failure callback
 * steps page back. Tapping a row marks it read locally, lowers the stored unread counter, asks the
 * presenter to mark it read on the server, then opens either a consult chat or a detail screen.
 * Which one depends on the function type held in the row's hidden views.
 */
package com.ixtalix.activity.view.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.MessageBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;
import com.ixtalix.activity.presenter.MessagePresenter;
import com.ixtalix.activity.view.farm.Consult;

import java.util.ArrayList;
import java.util.List;

public class Message extends BaseActivity {
    private AutoListView lvMessage;// 消息列表

    private MessageAdapter adtMessage;// 消息适配器
    private List<MessageBean> messageList;// 消息列表

    private MessagePresenter mPresenter;
    private PreferenceUtils preferenceUtils;// 内存本地存储
    // ------------------------------------------------------------
    private int page = 1;// 页码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_message);

        this.initView();
        this.onCreateTitleBar();
        this.initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar titleBar = (TopBar) this.findViewById(R.id.topbar);
        titleBar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void rightButtonOnClick() {}

            @Override
            public void leftButtonOnClick() {
                Message.this.finish();
            }
        });
    }

    @Override
    protected void initView() {
        // This is the same store the login screen writes. Here "msgNum" holds the unread count as
        // a string.
        preferenceUtils = PreferenceUtils.getInstance("personal.login");
        mPresenter = new MessagePresenter();
        mPresenter.setMessage(this);

        // 初始化列表
        lvMessage = (AutoListView) this.findViewById(R.id.lv_personal_message);
        messageList = new ArrayList<MessageBean>();
        adtMessage = new MessageAdapter(this, messageList);
        lvMessage.setAdapter(adtMessage);
    }

    /**
     * The first request uses page 1 and is sent before the listeners are attached; its result
     * arrives through getMessageListSuccess.
     */
    @Override
    protected void initEvents() {
        // 加载
        mPresenter.getMessageList(page);
        // 消息点击
        lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a message row, so list position N maps to messageList index
                // N-1. For example, tapping position 3 marks messageList.get(2) read.
                if (view == null || position == 0) return ;
                TextView tvContent = (TextView) view.findViewById(R.id.tv_personal_message_content);
                // --------动作：请求后台，设置为已读--功能类型判断(系统:无，客服：fromId、功能：normalId)跳转---------------------------
                ImageView ivRead = (ImageView) view.findViewById(R.id.badge_view);
                // The counter changes only when the badge was still visible, and it never goes
                // below zero: "3" becomes "2", while "0" stays "0".
                if (ivRead.getVisibility() == View.VISIBLE) {
                    ivRead.setVisibility(View.INVISIBLE);
                    Integer number = Integer.parseInt(preferenceUtils.getPrefString("msgNum", "0"));
                    if (number > 0) number--;
                    preferenceUtils.setPrefString("msgNum", number.toString());
                }
                messageList.get(position - 1).isRead = 1;
                // list末位补位
                MessageBean message = messageList.remove(messageList.size() - 1);
                // The element just removed from the end is re-added as a new MessageBean carrying
                // copies of six fields, so the list size does not change.
                MessageBean m = new MessageBean();
                m.pushId = message.pushId;
                m.extend = message.extend;
                m.isRead = message.isRead;
                m.message = message.message;
                m.time = message.time;
                m.title = message.title;
                messageList.add(m);
                
                adtMessage.notifyDataSetChanged();
                // 请求后台，设置成已读
                if (tvContent != null) {
                    // Marking the message read on the server and navigating happen only when the
                    // row has a content view. The push id, function type, sender and normal id
                    // come from the row's own views, not from messageList.
                    String content = tvContent.getText().toString();
                    TextView tvFromId = (TextView) view.findViewById(R.id.tv_fromId);
                    TextView tvId = (TextView) view.findViewById(R.id.tv_id);
                    TextView tvFunction = (TextView) view.findViewById(R.id.tv_function_type);
                    TextView tvNormalId = (TextView) view.findViewById(R.id.tv_normalId);
                    // 动作：请求后台，设置为已读
                    String pushId = tvId.getText().toString();
                    mPresenter.setPushRead(pushId);
                    // 根据功能类型，跳转
                    String functionType = tvFunction.getText().toString();
                    String fromId = tvFromId.getText().toString();
                    String normalId = tvNormalId.getText().toString();
                    Message.this.switchToIntent(functionType, fromId, normalId, messageList.get(position - 1).title, content);
                }
            }
        });
        // 刷新
        lvMessage.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            public void onRefresh() {
                // page is shared by refresh, load and both callbacks. The callbacks rely on it
                // still holding the page that the request used.
                page = 1;
                mPresenter.getMessageList(page);// 刷新：page = 1
            }
        });
        // 加载
        lvMessage.setOnLoadListener(new AutoListView.OnLoadListener() {
            public void onLoad() {
                page++;
                mPresenter.getMessageList(page);// 加载：page++
            }
        });
    }

    /* 回调方法 */
    // 获取消息列表成功回调
    public void getMessageListSuccess(List<MessageBean> list) {
        // Clearing only for page 1 lets a refresh replace the list, while later pages are
        // appended.
        if (page == 1) messageList.clear();// 清空
        lvMessage.onLoadComplete();
        lvMessage.onRefreshComplete();
        lvMessage.setResultSize(list.size());// 设置状态

        messageList.addAll(list);
        adtMessage.notifyDataSetChanged();
    }

    // 获取列表失败回调
    public void stopLoading() {
        // Undoes the page++ of a failed load, so the next load asks for the same page again.
        page--;// 加载失败：page--
        lvMessage.setResultSize(0);
        lvMessage.onLoadComplete();
        lvMessage.onRefreshComplete();
    }

    // 功能跳转
    private void switchToIntent(String functionType, String fromId, String normalId, String title, String msg) {
        Intent intent;
        // Only "user_msg" opens Consult, with the sender as "toid" and normalId as "farmhouseId".
        // Every other type, empty included, opens MessageDetail with the title and text.
        switch (functionType) {
        case "user_msg"://客服会话
            intent = new Intent(this, Consult.class);
            intent.putExtra("toid", fromId);
            intent.putExtra("farmhouseId", normalId);
            break;
        default://无:详情通告
            intent = new Intent(this, MessageDetail.class);
            intent.putExtra("title", title);
            intent.putExtra("content", msg);
            break;
        }
        this.startActivity(intent);
    }
}
