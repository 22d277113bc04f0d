/*
 * Side menu fragment whose rows each report a type constant to a listener supplied by the host
 * through setClickListener. The one exception is the index row, which opens ActIndex itself. On
 * each resume, the order-management row is shown only when the current user type is FARMHOUSE, and
 * it first loads the last stored user if no user id is set yet.
 */
package com.ixtalix.activity.farmhouse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.ActIndex;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.sqlite.UserHelper;

/**
 * 首页的侧拉框
 */
public class MenuFragment extends Fragment {
	/**
	 * Implemented by the host to switch content according to the type constant a row sends.
	 */
	interface OnItemClickListener {
		abstract void onClickListener(int type);
	}
	
	/**
	 * Consecutive codes from 0 to 7, one for each menu row; INDEX_TYPE is never sent, because the
	 * index row starts an activity directly.
	 */
	public static final int GUIDE_TYPE=0;
	public static final int HOTEL_TYPE=GUIDE_TYPE+1;
	public static final int FARMHOUSE_TYPE=HOTEL_TYPE+1;
	public static final int NONG_TYPE=FARMHOUSE_TYPE+1;
	public static final int NOTE_TYPE=NONG_TYPE+1;
	public static final int PERSONAL_TYPE=NOTE_TYPE+1;
	public static final int INDEX_TYPE=PERSONAL_TYPE+1;
	public static final int ORDERMANAGER_TYPE=INDEX_TYPE+1;
	/**
	 * This has to be set before any listener-backed row is tapped, since the row handlers call it
	 * without a null check.
	 */
	private OnItemClickListener clickListener;
	private View view;
	/**
	 * Static, so it holds the row from the most recently created view, shared by all instances of
	 * this fragment.
	 */
	public static RelativeLayout ordermanager;
	
	public void setClickListener(OnItemClickListener clickListener) {
		this.clickListener=clickListener;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//没有用户信息时从数据库读取最近的用户，再按用户类型显示订单管理
		if(ConstDefinition.userid==null){
			UserHelper helper = new UserHelper(this.getActivity().getApplicationContext());
			helper.queryLastedUser();
		}
		// The literal comes first in the comparison only after a null check, and any type other
		// than FARMHOUSE hides the row.
		if(ConstDefinition.TYPE_USER != null && ConstDefinition.TYPE_USER.equals("FARMHOUSE")){
			ordermanager.setVisibility(View.VISIBLE);
		}else {
			ordermanager.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so layout parameters on the XML root are not applied by a
		// container.
		view=inflater.inflate(R.layout.act_farmhouse_menu_frame,null);
		RelativeLayout guide=(RelativeLayout)view.findViewById(R.id.guide);
		RelativeLayout hotel=(RelativeLayout)view.findViewById(R.id.hotel);
		RelativeLayout farmhouse=(RelativeLayout)view.findViewById(R.id.farmhouse);
		RelativeLayout nong=(RelativeLayout)view.findViewById(R.id.nong);
		RelativeLayout note=(RelativeLayout)view.findViewById(R.id.note);
		RelativeLayout personal=(RelativeLayout)view.findViewById(R.id.personal);
		RelativeLayout index=(RelativeLayout)view.findViewById(R.id.index);
		// Assigned here, before onResume runs in the fragment lifecycle, which reads this field.
		ordermanager=(RelativeLayout)view.findViewById(R.id.ordermanager);
		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onClickListener(GUIDE_TYPE);
			}
		});
		hotel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onClickListener(HOTEL_TYPE);
			}
		});
		farmhouse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onClickListener(FARMHOUSE_TYPE);
			}
		});
		nong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onClickListener(NONG_TYPE);
			}
		});
		note.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onClickListener(NOTE_TYPE);
			}
		});
		personal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onClickListener(PERSONAL_TYPE);
			}
		});
		index.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),ActIndex.class);
				startActivity(intent);
			}
		});
		ordermanager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onClickListener(ORDERMANAGER_TYPE);
			}
		});
		
		return view;
	}
}
