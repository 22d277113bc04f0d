/*
 * Lets a user book a farmhouse service package. onCreate reads the package details from the
 * launching intent, restores the form saved at the last submit from a local SQLite table, and
 * wires up the date, contact, count and card controls. Submitting checks the network, saves the
 * form back to that table, validates the required fields, and sends the order on a background
 * thread. That thread reports its outcome as a numeric code through sendMsg to a Handler on the
 * main thread, which opens the success page or the login page, or shows an error and re-enables
 * the submit button. The total shown is price times the count in service_count, except for type 1,
 * where no total is shown.
 */
package com.ixtalix.activity.farmhouse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.ActCommonNumber;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.hotel.ActHotelSuccess;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.squareup.timessquare.CalendarPickerView;
import com.ixtalix.common.DateUtil;
import com.ixtalix.common.NetworkHandle;
import com.ixtalix.service.FarmhouseService;
import com.ixtalix.sqlite.FarmhouseOrderMsgDbHelper;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：农家网预订页面
 * 其中包括农家网的各种套餐预订等
 */
public class ActFarmhouseReservation extends BaseActivity
{
    // 到店日期
    private EditText arrive_date;
    // 服务数量
    private TextView service_count;
    // 联系人
    private EditText contact_name;
    // 联系电话
    private EditText contact_phone;
    // 备注
    private EditText remark;
    // 联系人按钮
    private Button contact_btn;
    // 预约按钮
    private Button submitOrder;
    // 标题栏
    private FrameLayout titleBar;
    // 返回
    private ImageView back;
    // 农家店名
    private TextView farmhouse_name;
    // 总金额
    private TextView totalMoney;
    // 服务项目标识
    private int type;
    // 套餐ID
    private int farmhouseServiceId;
    // 服务数量
    private String serviceCount;
    // 价钱
    private Double price;
    // 消息对象
    private Handler handler;
    // 订单号
    String orderId = "";
    // 错误信息
    private String error;
    // 数据库表对象
    private FarmhouseOrderMsgDbHelper dbHelper;
    // 当前店标识
    private int farmhouseId;
    // 消费卡
    private TextView mTvcardCount;
    // 消费卡数量
    private int mCardCount;
    // 消费金额
    private View label_total_money;
    // 数量选择
    private ActCommonNumber commonNumber;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 隐藏抬头
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 设置窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // setContentView must come after requestWindowFeature, because Android only accepts window
        // features before any content is added.
        setContentView(R.layout.act_farmhouse_reservation);
        Drawable drawable = getResources().getDrawable(R.color.white);
        getWindow().setBackgroundDrawable(drawable);

        // 获取控件        
        handler = new ReservationHandle();
        back = (ImageView) findViewById(R.id.comeBack);
        back.setOnClickListener(new back());
        titleBar = (FrameLayout) findViewById(R.id.titlebar);
        titleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.topbackground));
        arrive_date = (EditText) findViewById(R.id.arrive_date);
        service_count = (TextView) findViewById(R.id.service_count);
        contact_name = (EditText) findViewById(R.id.contact_name);
        contact_phone = (EditText) findViewById(R.id.contact_phone);
        remark = (EditText) findViewById(R.id.remark);
        contact_btn = (Button) findViewById(R.id.contact_btn);
        farmhouse_name = (TextView) findViewById(R.id.farmhouse_name);
        label_total_money = findViewById(R.id.label_total_money);
        // 禁止文本输入
        arrive_date.setInputType(InputType.TYPE_NULL);
        // TYPE_NULL keeps the keyboard from appearing, so the date can only change through the
        // calendar dialog, which opens on a click or on focus.
        arrive_date.setOnClickListener(new ArriveDateOnClickListener());
        arrive_date.setOnFocusChangeListener(new ArriveDateOnFocusListener());
        contact_btn.setOnClickListener(new ContactBtnClickListener());
        submitOrder = (Button) findViewById(R.id.submitOrder);
        submitOrder.setOnClickListener(new SubmitOrderListener());
        totalMoney = (TextView) findViewById(R.id.totalMoney);
        // 获取传递过来的信息
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // type drives behaviour throughout: 2 uses the unit 份 and any other value uses 人, while 1
        // hides the total. A missing price becomes 0 and a missing farmhouseServiceId becomes -1;
        // both are used as they are, in the total and in the order request.
        type = bundle.getInt("type");
        price = bundle.getDouble("price", 0);
        farmhouseServiceId = bundle.getInt("farmhouseServiceId", -1);
        String farmhouseName = intent.getStringExtra("farmhouseName");
        farmhouse_name.setText(farmhouseName);
        farmhouseId = bundle.getInt("farmhouseId");
        TextView serviceTitle = (TextView) findViewById(R.id.serviceTitle);
        String serviceName = bundle.getString("serviceTitle");
        serviceTitle.setText(serviceName);
        // 从数据库获取数据填充
        dbHelper = new FarmhouseOrderMsgDbHelper(getApplicationContext());
        // Submit clears this table before inserting, so it normally holds one row. If more rows
        // exist, each pass of the loop overwrites the same fields and the last row wins.
        Cursor c = dbHelper.query(dbHelper.TABLE_NAME);
        // moveToNext only tests that at least one row exists; the loop then positions the cursor
        // explicitly with moveToPosition.
        if (c.moveToNext())
        {
            for (int i = 0; i < c.getCount(); i++)
            {
                c.moveToPosition(i);
                // 第2列
                String data = c.getString(1);
                if (data != null && !data.equals(""))
                {
                    // data is non-empty here, so isToday returns 0, 1 or 2. A saved date of today
                    // or later (1 or 2) is kept, and a past date (0) is replaced by today, which
                    // keeps the form inside the range the calendar dialog allows.
                    int isToday = isToday(data, "yyyy-MM-dd");
                    if (isToday != 0)
                    {
                        arrive_date.setText(data);
                    }
                    else
                    {
                        arrive_date.setText(DateUtil.getCurrentDate());
                    }
                }
                else
                {
                    arrive_date.setText(DateUtil.getCurrentDate());
                }
                // 第3列
                String sc = c.getString(2);
                // A blank saved count falls back to 1, matching the default used when no row
                // exists.
                if (sc != null && !sc.equals(""))
                {
                    service_count.setText(sc);
                }
                else
                {
                    service_count.setText("1");
                }
                // 第4列
                contact_name.setText(c.getString(3));
                //第5列
                contact_phone.setText(c.getString(4));
                //第6列
                remark.setText(c.getString(5));
            }
        }
        else
        {
            // With no saved row, the form starts at today with a count of 1, and the contact
            // fields stay empty.
            arrive_date.setText(DateUtil.getCurrentDate());
            service_count.setText("1");
        }
        
        c.close();
        // The unit string follows the same type rule as farmhouseCountData, so type 2 counts
        // portions (份) and every other type counts people (人).
        if (type == 2)
        {
            commonNumber = new ActCommonNumber(this,"份");
        }
        else
        {
            commonNumber = new ActCommonNumber(this,"人");
        }
        // The callback ignores the count it receives and recomputes from the service_count text,
        // as every other total update does.
        commonNumber.setClickListener(new ActCommonNumber.ClickListener() 
        {
            @Override
            public void onClick(int count) 
            {
            	computTotalMoney();
            }
            	
    	});
        // This computes the first total from the restored or default count, before the user
        // touches anything.
        computTotalMoney();
        mTvcardCount = (TextView)findViewById(R.id.card_count);
        ImageView ivCardMinus = (ImageView)findViewById(R.id.iv_cardminus);
        ImageView ivCardAdd = (ImageView)findViewById(R.id.iv_cardadd);
        
        ivCardMinus.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				// The card count never drops below zero, but the add button has no upper limit.
				// The value goes with the order as mCardCount.
				if(mCardCount >0)
					mCardCount --;
				mTvcardCount.setText(String.valueOf(mCardCount));
			}
        	
        });
        ivCardAdd.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				mCardCount ++;
				mTvcardCount.setText(String.valueOf(mCardCount));
			}
        	
        });
    }

    /**
     * 到店日期按钮监听
     *
     */
    class ArriveDateOnClickListener implements OnClickListener
    {
        public void onClick(View v)
        {
            getDialog("选择到店日期");
        }
    }
    /**
     * 到店日期获取焦点监听
     *
     */
    class ArriveDateOnFocusListener implements OnFocusChangeListener
    {
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (hasFocus)
            {
            	// Because it also opens on focus, the arrive_date.requestFocus() in the submit
            	// validation brings the calendar up directly.
            	getDialog("选择到店日期");
            }
        }
    }
    
    // 数量获取焦点监听
    class ServiceCountFocusListener implements OnFocusChangeListener
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (hasFocus)
            {
                // Gaining focus opens the count list, and losing focus recomputes the total from
                // whatever count was chosen.
                showDialog(service_count, "数量", farmhouseCountData());
            }
            else
            {
                computTotalMoney();
            }
        }
    }

    // 数量点击事件监听
    class ServiceCountListener implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            showDialog(service_count, "数量", farmhouseCountData());
        }
    }

    /**
     * 联系人按钮监听
     * 
     */
    class ContactBtnClickListener implements OnClickListener
    {
        public void onClick(View v)
        {
            // 使用ACTION_PICK启动联系人的activity并等候该窗口返回
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // Request code 3 must match the case handled in onActivityResult, or the picked
            // contact is ignored.
            startActivityForResult(intent, 3);
        }
    }

    /**
     * 预约按钮监听
     * 
     */
    class SubmitOrderListener implements OnClickListener
    {
        public void onClick(View v)
        {
            // The network check runs before anything else, so without a connection nothing is read
            // or saved and the button stays enabled.
            NetworkHandle nh = new NetworkHandle(getApplicationContext());
            if (!nh.isNetConnOpen())
            {
            	Toast toast = Toast.makeText(getApplicationContext(), "未连接到互联网，请检查网络配置！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				toast.show();
            }
            else
            {
                // 禁用预约按钮
                submitOrder.setClickable(false);
                // From the setClickable(false) above until a validation failure or a handler
                // message, the button stays unclickable, so repeated taps cannot start a second
                // order thread.
                final String arriveDate = arrive_date.getText().toString().trim();
                serviceCount = service_count.getText().toString().trim();
                final String contactName = contact_name.getText().toString().trim();
                final String contactPhone = contact_phone.getText().toString().trim();
                final String remarks = remark.getText().toString().trim();
                // 非空字符串
                if (serviceCount != null && !serviceCount.trim().equals(""))
                {
                    // Entries picked from the count list end in a one-character unit, so that
                    // character is dropped: "3人" is sent as "3". Plain digits, such as the "12"
                    // of the count buttons, are kept as they are.
                    if (!Character.isDigit(serviceCount.charAt(serviceCount.length() - 1)))
                    {
                        // 去除字符串中的标识量词
                        serviceCount = serviceCount.substring(0, serviceCount
                                .length() - 1);
                    }
                }
                // 每次用户点击提交订单的时候都把农家网预订的数据更新
                dbHelper.clear(dbHelper.TABLE_NAME);
                // The form is saved before validation, so even an incomplete form comes back next
                // time. Clearing first keeps the table at one row.
                ContentValues values = new ContentValues();
                values.put("arrive_date", arriveDate);
                values.put("service_count", serviceCount);
                values.put("contact_name", contactName);
                values.put("contact_phone", contactPhone);
                values.put("remark", remarks);
                dbHelper.insert(values, dbHelper.TABLE_NAME);
                // Fields are checked in the order date, count, name, phone, and only the first
                // empty one is reported. Each failure re-enables the button and focuses that
                // field. The remark may be empty.
                if (arriveDate.equals(""))
                {
                    // 启用预约按钮
                    submitOrder.setClickable(true);
                    Toast.makeText(getApplicationContext(), "到店日期不能为空", Toast.LENGTH_SHORT).show();
                    arrive_date.requestFocus();
                }
                else if (serviceCount.equals(""))
                {
                    // 启用预约按钮
                    submitOrder.setClickable(true);
                    Toast.makeText(getApplicationContext(), "数量不能为空", Toast.LENGTH_SHORT).show();
                    service_count.requestFocus();
                }
                else if (contactName.equals(""))
                {
                    // 启用预约按钮
                    submitOrder.setClickable(true);
                    Toast.makeText(getApplicationContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
                    contact_name.requestFocus();
                }
                else if (contactPhone.equals(""))
                {
                    // 启用预约按钮
                    submitOrder.setClickable(true);
                    Toast.makeText(getApplicationContext(), "电话不能为空", Toast.LENGTH_SHORT).show();
                    contact_phone.requestFocus();
                }
                else
                {
                    // The progress dialog opened here is closed by the handler for codes 0, 2 and
                    // 3.
                    showUnClickableProcessDialog(ActFarmhouseReservation.this);
                    final FarmhouseService service = new FarmhouseService();
                    Thread t = new Thread()
                    {
                        public void run()
                        {
                            try
                            {
                                // The request runs off the main thread. Its result is stored in
                                // the orderId and error fields, which the handler reads only after
                                // the message posted below arrives.
                                orderId = service.submitOrder(arriveDate, serviceCount, contactName, contactPhone, remarks, farmhouseServiceId, farmhouseId,type,mCardCount);
                            }
                            catch(Exception e)
                            {
                                // Any exception is reported as code 3 with its message, and the
                                // return skips the result check that follows.
                                if(e!=null)
                                {
                                    error = e.getMessage();
                                    sendMsg(3);
                                    return;
                                }
                            }
                            // The result maps to codes as follows: "-1" gives 2 (login page), any
                            // other non-empty id gives 1 (success), and null or empty gives 0
                            // (generic failure).
                            if (orderId != null && !orderId.equals(""))
                            {
                                if("-1".equals(orderId))
                                {
                                	sendMsg(2);
                                }
                                else
                                {
                                	sendMsg(1);
                                }
                            }
                            else
                            {
                                sendMsg(0);
                            }
                        }
                    };
                    t.start();
                }
            }
        }
    }

    /**
     * 显示日历对话框选择到店日期
     *
     */
    public void getDialog(final String title)
    {
        // The selectable range runs from today up to the same day one year later.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        LayoutInflater inflater = getLayoutInflater();
        final CalendarPickerView dialogView = (CalendarPickerView)inflater.inflate(R.layout.dialog, null, false);
        // Single selection with today preselected means that pressing 完成 without tapping a day
        // yields today.
        dialogView.init(new Date(), nextYear.getTime())
                .inMode(CalendarPickerView.SelectionMode.SINGLE)
                .withSelectedDate(new Date());
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title)
                .setView(dialogView)
                .setNeutralButton("完成", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // This uses the same yyyy-MM-dd pattern that onCreate passes to isToday
                        // for the stored date, so saved dates parse back.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = dialogView.getSelectedDate();
                        String arriveDateData = sdf.format(date);
                        arrive_date.setText(arriveDateData);
                        dialog.dismiss();
                    }
                }).create().show();
    }
    
    /**
     * 数量选择对话框
     * @param et 显示选中项的控件
     * @param title 对话框标题
     * @param list 可选项
     * @return 始终为null
     */ 
    public String showDialog(TextView et, String title, List<Map<String, Object>> list)
    {
        // A null or empty list shows no dialog at all.
        if (list != null && !list.isEmpty())
        {
            // Each map's "item" value is bound to the item_name view of one row.
            SimpleAdapter adapter = new SimpleAdapter(this,
                    list,
                    R.layout.item_listview,
                    new String[] {"item"},
                    new int[]{R.id.item_name});
            LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.arriveview, (ViewGroup)findViewById(R.id.layout_myview));
            // 获取xml对象中的控件
            TextView t = (TextView)layout.findViewById(R.id.title);
            t.setText(title);
            ListView myListView = (ListView)layout.findViewById(R.id.mylistview);
            myListView.setAdapter(adapter);
            final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(layout)
                .create();
            dialog.show();
           
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();   
           params.height = 200;   
 
            // A tap copies the row text, such as "3人", into the target view and closes the dialog.
            // Submit later strips the trailing unit.
            myListView.setOnItemClickListener(new OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    HashMap<?, ?> listInfo = (HashMap<?, ?>)myListView.getItemAtPosition(position);
                    et.setText((String) listInfo.get("item"));
                    dialog.dismiss();
                }
            });
        }
        // The result is always null; the chosen value is delivered through the target view
        // instead.
        return null;
    }

    private List<Map<String, Object>> farmhouseCountData()
    {
        // This builds 30 entries, "1人" through "30人", or with 份 when type is 2, each under the key
        // "item" that showDialog binds.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String s = "人";
        if (type == 2) s = "份";
        for (int i = 1; i <= 30; i++)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("item", new StringBuilder().append(i).append(s).toString());
            list.add(map);
        }
        return list;
    }

    // 计算总金额
    public void computTotalMoney()
    {
        // Type 1 has no total: the amount is cleared and its label hidden, but the space is kept
        // because the label is INVISIBLE, not GONE.
        if (type == 1)
        {
            totalMoney.setText("");
            label_total_money.setVisibility(View.INVISIBLE);
        }
        else
            {
            // The count is read from the service_count text. For example, price 25.5 and text "3"
            // give 76.5, shown as "76.5"; price 30 and "2" give "60", because ".##" drops trailing
            // zeros. Empty text leaves the previous total unchanged.
            Double c = price.doubleValue();
            String sc = service_count.getText().toString();
            if (sc != null && !sc.equals(""))
            {
                int i = Integer.valueOf(sc).intValue();
                c = Double.valueOf(c*i);
                // 最多保留两位小数
                DecimalFormat df = new DecimalFormat(".##");
                totalMoney.setText(df.format(c));
            }
        }
    }

    public void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        super.onActivityResult(reqCode, resultCode, data);
        // Only request code 3, the contact picker, is handled.
        switch (reqCode)
        {
        case (3):
            if (resultCode == Activity.RESULT_OK)
            {
                // The returned URI identifies the picked contact, and its _ID is used to query
                // that contact's phone rows.
                Uri contactData = data.getData();
                ContentResolver c = getContentResolver();
                Cursor cursor = c.query(contactData, null, null, null, null);
                if (cursor.moveToFirst())
                {
                    String number = "";
                    // 取得联系人ID
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    Cursor phone = c.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] {contactId}, null);
                    // The loop keeps the last phone number found. A contact with no phone leaves
                    // number empty, which clears the phone field.
                    while (phone.moveToNext())
                    {
                        number = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    phone.close();
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                    contact_name.setText(name);
                    contact_phone.setText(number);
                }
                cursor.close();
            }
            break;
        }
    }

    public void sendMsg(int flag)
    {
        // The handler was created in onCreate on the main thread, so handleMessage runs there and
        // may touch views.
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }

    private class ReservationHandle extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Codes: 1 means success, 0 an empty result, 3 an exception with its message in error,
            // and 2 the "-1" result that leads to the login page.
            switch (msg.what)
            {
            // The order id goes to the success page as "reservationId", and finish() removes this
            // form, so going back does not return to it.
            case (1):
                // 启用预约按钮
                submitOrder.setClickable(true);
                Bundle b = new Bundle();
                b.putString("reservationId", orderId);
                Intent intent = new Intent(ActFarmhouseReservation.this, ActHotelSuccess.class);
                intent.putExtras(b);
                startActivity(intent);
                finish();
                break;
            case (0):
                Toast.makeText(getApplicationContext(), "对不起，提交失败", Toast.LENGTH_SHORT).show();
                closeProcessDialog1();
                // 启用预约按钮
                submitOrder.setClickable(true);
                break;
            case (3):
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                closeProcessDialog1();
                // 启用预约按钮
                submitOrder.setClickable(true);
                break;
            // The login page opens on top of this activity, so the filled form is still there when
            // the user comes back to submit again.
            case (2):
                closeProcessDialog1();
                // 启用预约按钮
                submitOrder.setClickable(true);
                Intent intent1 = new Intent(ActFarmhouseReservation.this,ActPersonalLogin.class);
                intent1.setFlags(10);
                startActivity(intent1);
            }
            super.handleMessage(msg);
        }
    }

    // 定义返回按钮的点击事件
    class back implements OnClickListener
    {
        /**
         * This closes the form without saving it; only submit writes to the table.
         */
        public void onClick(View v)
        {
            finish();
        }
    }
    
    /**
     * Clearing the title bar background's callback keeps the drawable from holding a reference to
     * the view after the activity is destroyed.
     */
    @Override
    protected void onDestroy()
    {
        // 清理资源
        titleBar.getBackground().setCallback(null);
        titleBar = null;
        super.onDestroy();
    }
    
    /**
     * 是否当前时间
     * @param dateString 时间
     * @param pattern 格式
     * @return -1时间为空 0已过 1是今天  2未到
     */
    public int isToday(String dateString, String pattern)
    {
    	// A null or empty string returns -1 without parsing.
    	int ret = -1;
    	SimpleDateFormat sdf = new SimpleDateFormat(pattern);
    	if (dateString != null && !"".equals(dateString))
    	{
    		Date anotherDate = null;
    		try
    		{
    			anotherDate = sdf.parse(dateString);
    		}
    		catch (ParseException e)
    		{
    			e.printStackTrace();
    		}
    		// afd becomes today at 00:00:00, with milliseconds left as they were. now is then
    		// reused to hold the parsed date.
    		Calendar now = Calendar.getInstance();
    		Calendar afd = Calendar.getInstance();
    		afd.set(Calendar.YEAR, now.get(Calendar.YEAR));
    		afd.set(Calendar.MONTH, now.get(Calendar.MONTH));
    		afd.set(Calendar.DATE, now.get(Calendar.DATE));
    		afd.set(Calendar.HOUR_OF_DAY, 0);
    		afd.set(Calendar.MINUTE, 0);
    		afd.set(Calendar.SECOND, 0);
    		now.setTime(anotherDate);
    		int n1 = afd.get(Calendar.YEAR);
    		int y1 = afd.get(Calendar.MONTH);
    		int r1 = afd.get(Calendar.DATE);
    		int n2 = now.get(Calendar.YEAR);
    		int y2 = now.get(Calendar.MONTH);
    		int r2 = now.get(Calendar.DATE);
    		// Dates are compared by year, month and day fields. For example, yesterday gives 0,
    		// today gives 1 and tomorrow gives 2.
    		if (n1 == n2 && y1 == y2 && r1 == r2)
    		{
    			ret = 1;
    		}
    		else
    		{
    			// A parsed date falls at midnight, so any later day is after afd, and any earlier
    			// day is not.
    			if (now.after(afd))
    			{
    				ret = 2;
    			}
    			else
    			{
    				ret = 0;
    			}
    		}
    	}
    	return ret;
    }
}
