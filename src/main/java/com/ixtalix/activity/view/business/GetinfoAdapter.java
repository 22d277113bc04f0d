/*
 * Binds each GetinfoBean to a row showing its id, contact phone, submit time and status, plus a
 * dot for confirming the record and a phone icon for calling its contact. The adapter casts its
 * context to Getinfo, so it only works inside that activity. Dot taps go to Getinfo.startConfirm.
 * Phone taps either request CALL_PHONE on API 23 and later, which leaves
 * Getinfo.onRequestPermissionsResult to dial, or dial at once on older versions. The status set by
 * the activity decides whether dot taps are active. checkedIds keeps the rows confirmed during
 * this session drawn as selected.
 */
package com.ixtalix.activity.view.business;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.GetinfoBean;

import java.util.List;

public class GetinfoAdapter extends ArrayAdapter<GetinfoBean> {

	Context context;

	private List<GetinfoBean> dataList;

	/**
	 * Reused holder field that is only meaningful during the current getView call.
	 */
	FarmGetinfoHolder holder;

	/**
	 * Comma-terminated ids such as "12,15,"; an empty string means none have been confirmed yet.
	 */
	private String checkedIds = "";
	/**
	 * Phone number of the last tapped row; Getinfo reads it after the permission result.
	 */
	private String phone;

	private int status = Getinfo.ORDER_STATUS_UNCHECK;

	public GetinfoAdapter(Context context,List data) {
		super(context, 0, data);
		this.context = context;
		this.dataList = data;
	}
	public String getPhone(){
		return this.phone;
	}
	public void setStatus(int status){
		this.status = status;
	}

	public void setCheckedIds(String ids) {
		this.checkedIds = ids;
	}

	public String getCheckedIds() {
		return this.checkedIds;
	}

	static class FarmGetinfoHolder {
		TextView tvId;
		TextView tvPhone;
		TextView tvTime;
		TextView tvStatus;
		View ivDot;
		ImageView ivTel;
	}	

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// A recycled row already carries its holder in its tag, so views are looked up only for
		// new rows.
		if (rowView == null) {
			holder = new FarmGetinfoHolder();
			rowView = inflater.inflate(R.layout.item_list_business_visit, null);
			holder.tvId = (TextView)rowView.findViewById(R.id.tv_business_visit_id);
			holder.tvPhone = (TextView)rowView.findViewById(R.id.tv_business_visit_phone);
			holder.tvTime = (TextView)rowView.findViewById(R.id.tv_business_visit_time);
			holder.tvStatus = (TextView)rowView.findViewById(R.id.tv_business_visit_status);
			holder.ivDot = rowView.findViewById(R.id.v_business_visit_dot);
			holder.ivTel = (ImageView)rowView.findViewById(R.id.iv_business_visit_tel);
			rowView.setTag(holder);    
		} else {
			holder = (FarmGetinfoHolder) rowView.getTag();
		}

		final GetinfoBean o = dataList.get(position);

		holder.tvId.setText(o.getGetId());
		holder.tvPhone.setText(o.getContactPhone());
		holder.tvTime.setText("提交时间:"+o.getGetTime());
		// Only "1" and "2" set a label; any other value leaves tvStatus as it was.
		if ("1".equals(o.getGetStatus()))
			holder.tvStatus.setText("确认状态:未确认");
		else if ("2".equals(o.getGetStatus()))
			holder.tvStatus.setText("确认状态:已确认");

		// Prefixing a comma gives ",12,15,", and searching for ",15," finds 15 while ",1," does
		// not match 15 or 12. Rows already at status "2" are selected too.
		if ((","+checkedIds).indexOf(","+o.getGetId()+",") > -1 || "2".equals(o.getGetStatus()))
			holder.ivDot.setBackground(context.getResources().getDrawable(R.drawable.icon_select_orange));
		else
			holder.ivDot.setBackground(context.getResources().getDrawable(R.drawable.icon_unselect_orange));

		holder.ivTel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				// With no number there is nothing to dial, so the tap is ignored.
				if(o.getContactPhone() == null || "".equals(o.getContactPhone())){
					return;
				}
				// Stored before the permission request, because dialing happens later in the
				// activity's callback.
				phone = o.getContactPhone();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

					((Getinfo)context).requestPermissions(new String[] { Manifest.permission.CALL_PHONE }, 111);

				}else{
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+o.getContactPhone()));
					try{
						((Getinfo)context).startActivityForResult(intent, 1);
					}catch (SecurityException e){

					}}
			}});


		// The listener is cleared in the else branch, because a recycled row from the unconfirmed
		// tab would otherwise keep its confirm action.
		if (status == Getinfo.ORDER_STATUS_UNCHECK) {
			holder.ivDot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Getinfo)context).startConfirm(o.getGetId());
				}
			});
		} else {
			holder.ivDot.setOnClickListener(null);
		}
		return rowView;		
	}




}
