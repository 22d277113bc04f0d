/*
 * Builds a full-width popup menu with four buttons whose click handlers are supplied by the
 * caller. The constructor inflates the layout, wires each listener to its button, then sets the
 * size, focus, animation and a semi-transparent background. A touch that is lifted above the
 * dialog view closes the popup.
 */
package com.ixtalix.activity.note;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ixtalix.activity.R;

public class ActNoteListDialog extends PopupWindow {

	private Activity context;			//上下文
	private View mMenuView;				//布局文件
	private Button pulished_note;		//我发布的
	private Button local_note;			//我的草稿
	private Button collection_note;		//我点赞的
	private Button write_note;			//写笔记
	
	public ActNoteListDialog(Activity context, View.OnClickListener pulishedNoteListener, View.OnClickListener localNoteListener, View.OnClickListener collectionNoteListener, View.OnClickListener writeNoteListener) {
		super(context);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.act_note_list_dialog, null);

		pulished_note = (Button) mMenuView.findViewById(R.id.pulished_note);
		local_note = (Button) mMenuView.findViewById(R.id.local_note);
		collection_note = (Button) mMenuView.findViewById(R.id.collection_note);
		write_note = (Button) mMenuView.findViewById(R.id.write_note);
		//设置按钮监听
		pulished_note.setOnClickListener(pulishedNoteListener);
		local_note.setOnClickListener(localNoteListener);
		collection_note.setOnClickListener(collectionNoteListener);
		write_note.setOnClickListener(writeNoteListener);
		//设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		//设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		//设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimTop);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);		// argb值
		//设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			// Returns true, so every touch on the root view is consumed.
			public boolean onTouch(View v, MotionEvent event) {
				
				// Top edge of the dialog view, compared with the touch's y within mMenuView; y <
				// height means the finger was lifted in the area above the dialog.
				int height = mMenuView.findViewById(R.id.dialog).getTop();
				int y=(int) event.getY();
				// Only ACTION_UP is checked, so the popup closes where the finger is lifted,
				// whatever point the press started from.
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				return true;
			}
		});

	}

}
