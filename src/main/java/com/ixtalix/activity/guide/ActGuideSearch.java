/*
 * Fragment that collects scenic-spot search criteria (city, district, type and keyword), restores
 * the last used criteria from a local SQLite table when its view is built, and lets the user
 * change each criterion through list dialogs. The current_*_id fields are shared state: the
 * dialogs write them, insertValues saves them, and searchGuide sends them as extras. A search
 * first checks the network, then saves the criteria, shows a progress dialog and waits for a
 * location callback before opening ActSearchResultScenicList with the criteria and coordinates.
 */
package com.ixtalix.activity.guide;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.ActAdverUtil;
import com.ixtalix.activity.common.ActGuideType;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.common.GetCityAndCountry;
import com.ixtalix.activity.common.LocationUtli;
import com.ixtalix.activity.farmhouse.ActFarmhouseStart;
import com.ixtalix.common.NetworkHandle;
import com.ixtalix.service.OnResultListener;
import com.ixtalix.service.ScenicService;
import com.ixtalix.sqlite.ScenicSearchDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导览--搜索
 */
public class ActGuideSearch extends Fragment {
    private View view;
    private LinearLayout cCity, cCountry, cType;// 选择城市，区县，类型布局
    private TextView tv_city, tv_country, tv_type;// 城市，区县，类型
    private EditText et_keyWord;// 关键字
    private RelativeLayout titlebar;// 背景
    private Button btn_map; // 切换到地图
    private Button btn_search_guide;// 搜索
    // 当前选择的城市，区县，类型
    private String current_city_id = "-1";
    private String current_country_id = "-1";
    private String current_type_id = "0";
    private GetCityAndCountry cityAndCountry;
    /**
     * Created lazily by whichever of initData or insertValues runs first.
     */
    private ScenicSearchDbHelper helper;
    public final String LEVEL = "3";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.act_guide_search, null);
        // 找到ID
        cCity = (LinearLayout) view.findViewById(R.id.cCity);
        cCountry = (LinearLayout) view.findViewById(R.id.cCountry);
        cType = (LinearLayout) view.findViewById(R.id.cType);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_country = (TextView) view.findViewById(R.id.tv_country);
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        et_keyWord = (EditText) view.findViewById(R.id.et_keyWord);

        // 背景
        titlebar = (RelativeLayout) view.findViewById(R.id.titlebar);
        titlebar.setBackgroundDrawable(getResources().getDrawable(R.drawable.topbackground));

        // Must run after the text views and keyword field are found, because it writes the
        // restored values into them and overwrites the default ids above.
        initData();


        // 转到地图的按钮
        btn_map = (Button) view.findViewById(R.id.btn_map);
        btn_map.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), ActScenicMap.class);
                startActivity(intent);
            }
        });
        // 搜索的按钮
        btn_search_guide = (Button) view.findViewById(R.id.btn_search_guide);
        btn_search_guide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchGuide();
            }
        });
        // 点击城市，区县，类型
        cCity.setOnClickListener(new CityOnClickListener());
        cCountry.setOnClickListener(new CountryOnClickListener());
        cType.setOnClickListener(new TypeOnClickListener());

        ImageView iv = (ImageView) view.findViewById(R.id.liebiao);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActFarmhouseStart.sm.showMenu();
            }
        });

        // The click listener is empty, so tapping an advert does nothing here.
        ActAdverUtil adver = new ActAdverUtil("guide", null, view);
        adver.setClickListener(new ActAdverUtil.ClickListener() {
            @Override
            public void onClick(String serviceId) {
            }
        });
        return view;
    }

    /**
     * 搜索导览项
     */
    public void searchGuide() {
        // 检查网络链接
        if (!new NetworkHandle(
                getActivity().getApplicationContext()).isNetConnOpen()) {
            Toast toast = Toast
                    .makeText(
                            getActivity().getApplicationContext(),
                            "未连接到互联网，请检查网络配置！",
                            Toast.LENGTH_LONG);
            toast.show();
        } else {
            final String cityName = (String) tv_city.getText();
            final String countryName = (String) tv_country.getText();
            final String typeName = (String) tv_type.getText();
            final String keyword = et_keyWord.getText().toString();
            // Criteria are saved before the location request, so initData restores them next time
            // even if no location callback ever arrives.
            insertValues(cityName, countryName, typeName, keyword);

            // 打开进度条
            new BaseActivity().showUnClickableProcessDialog(getActivity());
            LocationUtli location = new LocationUtli(getActivity().getApplication());
            location.startLocation();
            location.setListener(new LocationUtli.BackListener() {
                @Override
                public void getLocation(double lat, double log, String address) {
                    // 关闭进度条
                    BaseActivity.closeProcessDialog1();
                    // The callback can arrive after the fragment has left its activity, so the
                    // activity is checked before building the intent.
                    if (getActivity()!=null && !getActivity().isFinishing()) {
                        Intent intent = new Intent(getActivity(), ActSearchResultScenicList.class);
                        intent.putExtra("current_type_id", current_type_id);
                        intent.putExtra("current_city_id", current_city_id);
                        intent.putExtra("current_country_id", current_country_id);
                        intent.putExtra("keyword", keyword);
                        // The sort order is always "3"; lat and log come straight from the
                        // location callback.
                        intent.putExtra("orderTypeId", "3");//搜索结果排序方式
                        intent.putExtra("lat", lat);
                        intent.putExtra("log", log);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * 把数据插入到数据库
     */

    private void insertValues(String cityName, String countryName, String typeName, String keyword) {
        // The lazy creation mirrors initData, so either method can run first.
        if (helper == null) {// 创建或者打开数据库
            helper = new ScenicSearchDbHelper(getActivity().getApplicationContext());
        }
        // 每次点击查询的时候都清空表一次
        helper.clear(helper.TABLE_NAME);
        ContentValues cv = new ContentValues();
        cv.put("city_name", cityName);
        cv.put("city_id", current_city_id);
        cv.put("country_name", countryName);
        cv.put("country_id", current_country_id);
        cv.put("type_name", typeName);
        cv.put("type_id", current_type_id);
        cv.put("keyword", keyword);
        helper.insert(cv, helper.TABLE_NAME);
    }

    /**
     * 从数据库中查询上次查询数据，并设置上去
     */
    private void initData() {
        if (helper == null) {// 创建或者打开数据库
            helper = new ScenicSearchDbHelper(getActivity().getApplicationContext());
        }
        Cursor cursor = null;
        try {
            // Columns 1 to 7 are read as city name, city id, district name, district id, type
            // name, type id and keyword, the same fields insertValues writes; column 0 is not
            // read.
            cursor = helper.query(helper.TABLE_NAME);
            if (cursor != null && cursor.moveToFirst()) {
                tv_city.setText(cursor.getString(1));
                current_city_id = cursor.getString(2);
                tv_country.setText(cursor.getString(3));
                current_country_id = cursor.getString(4);
                tv_type.setText(cursor.getString(5));
                current_type_id = cursor.getString(6);
                et_keyWord.setText(cursor.getString(7));
            }
        } catch (Exception e) {
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 显示对话框
     *
     * @param title 标题
     * @param list  数据集
     * @param name  显示什么数据key
     * @param id    id的key
     */
    public void showDialog(String title, final List list, final String name, final String id) {
        if (getActivity()!=null && !getActivity().isFinishing()) {
            SimpleAdapter adapter1 = new SimpleAdapter(getActivity(), list,
                    R.layout.item_listview, new String[]{name, id},
                    new int[]{R.id.item_name, R.id.item_id});
            // 加载布局文件
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getApplicationContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.arriveview,
                    (ViewGroup) view.findViewById(R.id.layout_myview));
            // 加载数据适配器
            final ListView myListView = (ListView) layout
                    .findViewById(R.id.mylistview);
            TextView t = (TextView) layout.findViewById(R.id.title);
            t.setText(title);
            myListView.setAdapter(adapter1);
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(layout)
                    .create();
            if(getActivity()!=null && !getActivity().isFinishing()){
                dialog.show();
            }
            myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                    // The cast holds for the type list built below, whose entries are HashMaps.
                    HashMap<String, String> map = (HashMap<String, String>) myListView.getItemAtPosition(position);
                    // Choosing a city resets the district to "全部" and "-1", because the district
                    // list is looked up by the current city id.
                    if (name.equals("city_name")) {
                        tv_city.setText(map.get(name));
                        tv_country.setText("全部");
                        // String.valueOf turns the stored id into text whatever type the map holds
                        // it as.
                        current_city_id = String.valueOf(map.get(id));
                        current_country_id = "-1";
                    } else if (name.equals("country_name")) {
                        tv_country.setText(map.get(name));
                        current_country_id = String.valueOf(map.get(id));
                    } else if (name.equals("typeName")) {
                        tv_type.setText(map.get(name));
                        // Type ids are stored as Strings by TypeOnClickListener, so no conversion
                        // is needed.
                        current_type_id = map.get(id);
                    }
                    dialog.dismiss();
                }
            });

        }
    }


    @Override
    public void onDestroy() {
        // Removes the background drawable's callback to the title bar view before the fragment is
        // destroyed.
        titlebar.getBackground().setCallback(null);
        titlebar = null;
        super.onDestroy();
    }

    /**
     * 城市被点击了
     **/
    class CityOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The singleton is fetched on the first click; the city data is loaded again on every
            // click and the dialog opens when the finish callback fires.
            if (cityAndCountry == null) {
                cityAndCountry = GetCityAndCountry.getInstance();
            }
            cityAndCountry.loadCityAndCountry();
            cityAndCountry.setFinishListener(new GetCityAndCountry.OnFinishListener() {
                @Override
                public void finish(List<Map<String, Object>> cityMap) {
                    if (getActivity()!=null && !getActivity().isFinishing()) {
                        showDialog("城市", cityMap, "city_name", "city_id");
                    }
                }

                @Override
                public void error(String error) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity().getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 区县被点击了
     **/
    class CountryOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The city data is loaded only when the singleton is first fetched here; later clicks
            // query it directly.
            if (cityAndCountry == null) {
                cityAndCountry = GetCityAndCountry.getInstance();
                cityAndCountry.loadCityAndCountry();
            }
            // current_city_id is parsed as an int, so -1 is passed when no city has been picked.
            List<Map<String, Object>> list = cityAndCountry.findCountryByCity(Integer.valueOf(current_city_id), "-1", "-1");
            if (getActivity()!=null && !getActivity().isFinishing()) {
                showDialog("区县", list, "country_name", "country_id");
            }
        }
    }

    /**
     * 类别被点击了
     **/
    class TypeOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Type lists are cached in the ActGuideType singleton and fetched from ScenicService
            // only when the cache is null or empty.
            final ActGuideType guideType = ActGuideType.getInstance();
            final List<Map<String, Object>> typeList = guideType.getList();
            if (typeList == null || typeList.isEmpty()) {
                ScenicService service = new ScenicService();
                service.findScenicType();
                service.setResultListener(new OnResultListener() {

                    @Override
                    public void onSuccess(Object obj) {
                        // Entries that fail to parse are skipped: for three JSON objects where one
                        // lacks typeName, the list ends with four entries, "全部" plus two types.
                        JSONArray ja = (JSONArray) obj;
                        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("typeId", "0");
                        map.put("typeName", "全部");
                        list.add(map);
                        for (int i = 0; i < ja.length(); i++) {
                            try {
                                JSONObject jo = ja.getJSONObject(i);
                                Map<String, Object> map1 = new HashMap<String, Object>();
                                map1.put("typeId", jo.getString("typeId"));
                                map1.put("typeName", jo.getString("typeName"));
                                list.add(map1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Caching before showing the dialog lets later clicks skip the network
                        // request.
                        guideType.setList(list);
                        showDialog("类别", list, "typeName", "typeId");

                    }

                    @Override
                    public void onError(String errorMsg) {

                        if (getActivity() != null) {
                            Toast.makeText(getActivity().getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } else {
                showDialog("类别", typeList, "typeName", "typeId");
            }
        }
    }
}
