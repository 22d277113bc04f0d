/*
 * Builds a personal-center screen from two rounded lists: a menu of account destinations and a
 * two-row list for password and login or logout. Taps are routed by comparing the tapped row's
 * label with string resources or literals, not by position. Most destinations first look for a
 * user through the static ConstDefinition.userid or UserHelper.queryLastedUser() and open
 * ActPersonalLogin when neither finds one. Those taps set isLogin, so the next onResume restarts
 * ActFarmhouseStart and finishes the host activity. At creation a background thread checks the
 * stored token with the server and clears stored user data if it is rejected.
 */
package com.ixtalix.activity.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.active.ActPersonalActive;
import com.ixtalix.activity.farmhouse.ActFarmhouseStart;
import com.ixtalix.activity.farmhouse.MenuFragment;
import com.ixtalix.activity.farmhouseManager.FarmhousePersonalInfo;
import com.ixtalix.activity.farmhouseManager.RegisterSuccess;
import com.ixtalix.activity.hotel.ActHotelOrder;
import com.ixtalix.activity.note.ActPersonalNote;
import com.ixtalix.baseview.CornerListView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.service.UserService;
import com.ixtalix.sqlite.UserHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActPersonalMain extends Fragment {
	
	private OnHotelOrderClickListener clickListener;

	public void setClickListener(OnHotelOrderClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface OnHotelOrderClickListener {
		public void onClick();
	}

	private View view;

	/**
	 * Set to true by the taps that open login-dependent screens, by logout and by the login row,
	 * then read and reset in onResume. Returning to this fragment after one of those taps
	 * therefore restarts ActFarmhouseStart.
	 */
	private boolean isLogin = false;
	SimpleAdapter adapter;
	List<Map<String, Object>> listData;
	private SimpleAdapter adapter1;
	private List<Map<String, Object>> listData1;
	UserHelper helper;

	public static final int FARMHOUSE_REGISTER = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.act_personal_main, null);
		helper = new UserHelper(getActivity().getApplicationContext());
		// Returns at once and does its check on another thread, so setListData1 below reads the
		// login state before the token check has finished.
		checkLogin();
		// 设置屏幕背景色
		Drawable drawable = this.getResources()
				.getDrawable(R.color.lightgrey);
		view.setBackgroundDrawable(drawable);

		CornerListView corner = (CornerListView) view
				.findViewById(R.id.personal_list);

		listData = setListData();

		// "text" fills the label TextView and "pic" the icon ImageView of each row; the click
		// listeners read the label back from setting_list_item_text, so the label text is what
		// selects the action.
		adapter = new SimpleAdapter(getActivity().getApplicationContext(),
				listData, R.layout.tab_setting_list_item, new String[] { "text",
						"pic" }, new int[] { R.id.setting_list_item_text,
						R.id.iv });
		corner.setAdapter(adapter);
		corner.setOnItemClickListener(new OnPersonalItemListener());

		CornerListView corner1 = (CornerListView) view
				.findViewById(R.id.personal_list1);
		listData1 = setListData1();

		// The from and to arrays are listed in a different order than above, but each key still
		// pairs with the same view: pic with iv and text with the label.
		adapter1 = new SimpleAdapter(getActivity().getApplicationContext(),
				listData1, R.layout.tab_setting_list_item, new String[] {
						"pic", "text" }, new int[] { R.id.iv,
						R.id.setting_list_item_text });
		corner1.setAdapter(adapter1);
		corner1.setOnItemClickListener(new OnPersonalItemListener1());
		
		ImageView iv = (ImageView) view.findViewById(R.id.liebiao);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Relies on the static sm field of ActFarmhouseStart being set by the time this
				// button is tapped.
				ActFarmhouseStart.sm.showMenu();
			}
		});

		return view;
	}

	/**
	 * Eight rows in fixed order. The first six labels come from resources and the last two are
	 * literal strings that OnPersonalItemListener compares against the same literals, so changing
	 * one side alone breaks the match.
	 */
	private List<Map<String, Object>> setListData() {
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("text", getResources().getString(R.string.sys_13));
		map.put("pic", R.drawable.iv_persoanl);
		listData.add(map);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("text", getResources().getString(R.string.sys_14));
		map1.put("pic", R.drawable.iv_hotel);
		listData.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("text", getResources().getString(R.string.sys_15));
		map2.put("pic", R.drawable.iv_farmhouse);
		listData.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("text", getResources().getString(R.string.sys_16));
		map3.put("pic", R.drawable.iv_note);
		listData.add(map3);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("text", getResources().getString(R.string.sys_17));
		map4.put("pic", R.drawable.iv_money);
		listData.add(map4);

		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("text", getResources().getString(R.string.sys_4));
		map5.put("pic", R.drawable.iv_setup);
		listData.add(map5);
		
		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("text", "我的活动");
		map7.put("pic", R.drawable.iv_active);
		listData.add(map7);
		
		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("text", "成为商家");
		map6.put("pic", R.drawable.iv_shop);
		listData.add(map6);
		return listData;
	}

	class OnPersonalItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's position and id are ignored; the displayed label decides which screen
			// opens, and a label that matches no branch does nothing.
			TextView tv = (TextView) view.findViewById(R.id.setting_list_item_text);
			String s = tv.getText().toString();
			if (s.equals(getResources().getString(R.string.sys_4))) {
				// Settings opens without a login check and leaves isLogin false, so coming back
				// from it does not restart the start activity.
				Intent intent = new Intent(getActivity(), ActSetup.class);
				startActivity(intent);
			} else if (s.equals(getResources().getString(R.string.sys_13))) {
				isLogin = true;
				Intent intent;
				// The login screen opens only when userid is null and queryLastedUser() also
				// returns false; either one finding a user is enough to go on. Each row passes its
				// own value to addFlags on the login intent: 6 here and for the activity and
				// merchant rows, 8, 11 and 16 for the hotel, money and farmhouse rows.
				if (ConstDefinition.userid == null
						&& !helper.queryLastedUser()) {
					intent = new Intent(getActivity(), ActPersonalLogin.class);
					intent.addFlags(6);
				} else {
					// A user type of FARMHOUSE or MIDDLE opens the farmhouse profile; a null or
					// any other type opens the ordinary profile.
					if(ConstDefinition.TYPE_USER!=null&&(ConstDefinition.TYPE_USER.equals("FARMHOUSE")||ConstDefinition.TYPE_USER.equals("MIDDLE"))){
						intent = new Intent(getActivity(), FarmhousePersonalInfo.class);
					}else{
						intent = new Intent(getActivity(), ActPersonalInfo.class);
					}
				}
				startActivity(intent);
			} else if (s.equals(getResources().getString(R.string.sys_14))) {
				isLogin = true;
				Intent intent;
				if (ConstDefinition.userid == null
						&& !helper.queryLastedUser()) {
					intent = new Intent(getActivity(), ActPersonalLogin.class);
					intent.addFlags(8);
				} else {
					intent = new Intent(getActivity(), ActHotelOrder.class);
				}
				startActivity(intent);
			} else if (s.equals(getResources().getString(R.string.sys_17))) {
				isLogin = true;
				Intent intent;
				if (ConstDefinition.userid == null
						&& !helper.queryLastedUser()) {
					intent = new Intent(getActivity(), ActPersonalLogin.class);
					intent.addFlags(11);
				} else {
					intent = new Intent(getActivity(), ActMoney.class);
				}
				startActivity(intent);
			} else if (s.equals(getResources().getString(R.string.sys_15))) {
				isLogin = true;
				Intent intent;
				if (ConstDefinition.userid == null
						&& !helper.queryLastedUser()) {
					intent = new Intent(getActivity(), ActPersonalLogin.class);
					intent.addFlags(16);
					startActivity(intent);
				} else {
					intent = new Intent(getActivity(), ActFarmhouseOrder.class);
					startActivity(intent);
				}
			} else if (s.equals(getResources().getString(R.string.sys_16))) {
				// Notes open with no login check and do not set isLogin.
				Intent intent = new Intent(getActivity(), ActPersonalNote.class);
				startActivity(intent);
			} else if (s.equals("我的活动")) {
				isLogin = true;
				Intent intent;
				if (ConstDefinition.userid == null
						&& !helper.queryLastedUser()) {
					intent = new Intent(getActivity(), ActPersonalLogin.class);
					intent.addFlags(6);
					startActivity(intent);
				} else {
					intent = new Intent(getActivity(), ActPersonalActive.class);
					startActivity(intent);
				}
			}else if (s.equals("成为商家")) {
				isLogin = true;
				Intent intent;
				if (ConstDefinition.userid == null
						&& !helper.queryLastedUser()) {
					intent = new Intent(getActivity(), ActPersonalLogin.class);
					intent.addFlags(6);
					startActivity(intent);
				} else {
					intent = new Intent(getActivity(), RegisterSuccess.class);
					startActivity(intent);
				}
			}

		}
	}
	class OnPersonalItemListener1 implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView tv = (TextView) view.findViewById(R.id.setting_list_item_text);
			String s = tv.getText().toString();
			// The second list uses the same label-matching scheme; its logout and login labels are
			// the two texts that setListData1 and changeText swap between.
			if (s.equals(getResources().getString(R.string.sys_26))) {
				isLogin = true;
				Intent intent;
				if (ConstDefinition.userid == null
						&& !helper.queryLastedUser()) {
					intent = new Intent(getActivity(), ActPersonalLogin.class);
					intent.addFlags(2);
				} else {
					intent = new Intent(getActivity(), ActEditPassword.class);
				}
				startActivity(intent);
			} else if (s.equals(getResources().getString(R.string.sys_28))) {
				isLogin = true;
				// Nothing is cleared here; logoutOrNot only clears state once the user confirms in
				// the dialog.
				logoutOrNot();
			} else if(s.equals(getResources().getString(R.string.sys_24))){
				isLogin = true;
				Intent intent = new Intent(getActivity(),ActPersonalLogin.class);
				// setFlags replaces the intent's flags with 3, unlike the other rows, which add
				// theirs with addFlags.
				intent.setFlags(3);
				startActivity(intent);
			}
		}
		
	}
	

	/**
	 * The second row's label is chosen once, when the list is built: the logout text (sys_28) when
	 * a user is found, otherwise the login text (sys_24). After this only changeText alters it.
	 */
	private List<Map<String, Object>> setListData1() {
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("text", getResources().getString(R.string.sys_26));
		map.put("pic", R.drawable.iv_password);
		listData.add(map);

		Map<String, Object> map1 = new HashMap<String, Object>();
		if (ConstDefinition.userid != null || helper.queryLastedUser()) {
			map1.put("text", getResources().getString(R.string.sys_28));
		} else {
			map1.put("text", getResources().getString(R.string.sys_24));
		}
		map1.put("pic", R.drawable.iv_logout);
		listData.add(map1);
		return listData;
	}

	/**
	 * Shows a confirm dialog; only the positive button logs out, and the negative one just closes
	 * the dialog.
	 */
	private void logoutOrNot() {
		/** 提示框：用户确认是否退出登录 */
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("您确定要退出登录吗？");
		builder.setTitle(R.string.tips_2);
		builder.setPositiveButton(R.string.sys_3,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						try {
							
							// The server logout runs off the UI thread, and its failures are only
							// printed. The stored users and menu are cleared at once whatever the
							// server answers; the ids once the logout, which sends the id, is done.
							new Thread() {
								@Override
								public void run() {
									try {
										new UserService().logout(getActivity().getApplicationContext());
									} catch (Exception e) {
										
										e.printStackTrace();
									} finally {
										ConstDefinition.userid = null;
										ConstDefinition.uuid = null;
										ConstDefinition.TYPE_USER = null;
									}
								};
							}.start();
							
							// The UI-thread steps throw only into the catch below, whose message
							// is shown as a toast; the background logout thread is already running
							// by then.
							MenuFragment.ordermanager.setVisibility(View.GONE);
							helper.deleteAll();
							changeText();
						} catch (Exception e) {
							Toast.makeText(
									getActivity().getApplicationContext(),
									e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
		builder.setNegativeButton(R.string.sys_2,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	private void changeText(){
		// Removes row 1 and appends it again, reusing the same map object. With the two rows built
		// by setListData1, the refilled row goes back to position 1, so the list order stays the
		// same; with more rows it would move to the end.
		Map<String,Object> map = listData1.remove(1);
		map.clear();
		map.put("text", getResources().getString(R.string.sys_24));
		map.put("pic", R.drawable.iv_logout);
		listData1.add(map);
		// The adapter holds listData1 itself, so this notification alone shows the new login
		// label.
		adapter1.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a resume that follows one of the isLogin taps restarts ActFarmhouseStart and
		// finishes the current activity.
		if (isLogin) {
			Intent intent = new Intent(getActivity(), ActFarmhouseStart.class);
			intent.addFlags(5);
			startActivity(intent);
			getActivity().finish();
		}
		// Cleared on every resume, so a later resume with no such tap leaves the screen as it is.
		isLogin = false;
	}
	
	private void checkLogin(){
		// Uses its own UserHelper and ignores the return value of queryLastedUser(). It reads
		// userid and uuid right after: when both are null nothing happens; otherwise
		// checkLoginByToken asks the server, and a false answer deletes the stored users and nulls
		// both ids. Any exception is only printed.
		new Thread(){
			public void run() {
				try{
					UserHelper helper = new UserHelper(getActivity().getApplicationContext());
					helper.queryLastedUser();
					if(ConstDefinition.userid==null&&ConstDefinition.uuid==null){
						
					}else{
						boolean validate = new UserService().checkLoginByToken(getActivity().getApplicationContext());
						if(!validate){
							helper.deleteAll();
							ConstDefinition.userid = null;
							ConstDefinition.uuid = null;
						}
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
				
				super.run();
			}
		}.start();
	}
}
