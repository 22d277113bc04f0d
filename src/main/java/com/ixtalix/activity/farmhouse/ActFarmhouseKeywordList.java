/*
 * Lists the keywords of one type that the keyword screen passed in its Intent, titled with the
 * type name. Tapping a row ends this screen with that row's text as the "keywordName" extra, which
 * the keyword screen forwards to its own caller; the back image only closes the screen, with no
 * result Intent.
 */
package com.ixtalix.activity.farmhouse;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.model.MKeyword;

import java.util.List;

public class ActFarmhouseKeywordList  extends BaseActivity {  
	private AdtFarmhouseKeywordList adapter;
	private ListView keyword_list;  
	private ImageView back;  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.act_farmhouse_keyword_view);  
        super.onCreate(savedInstanceState);
        keyword_list = (ListView) this.findViewById(R.id.keyword_list);
        back = (ImageView)this.findViewById(R.id.comeBack);
        back.setOnClickListener(new back());
        closeProcessDialog1();
        Intent intent = getIntent();
        List<MKeyword> list;  
	    // Unchecked cast of the "keywordList" extra; the adapter receives it as is, so it is null
	    // if the extra was not put.
	    list=(List<MKeyword>)intent.getSerializableExtra("keywordList");
        adapter = new AdtFarmhouseKeywordList(this, list);
        keyword_list.setAdapter(adapter);
        keyword_list.setOnItemClickListener(new KeywordItemCLickListener());
        TextView type_name = (TextView)findViewById(R.id.type_name);
        // The title comes from the "typeName" extra set when the type row was tapped.
        type_name.setText(intent.getStringExtra("typeName"));
	}
	
	class KeywordItemCLickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView keyword_name = (TextView) view.findViewById(R.id.keyword_name);
			// Rows without a keyword_name view do nothing when tapped.
			if (keyword_name != null) {
				String keywordName = keyword_name.getText().toString();	
				Intent intent = new Intent();
				intent.putExtra("keywordName", keywordName);
				setResult(RESULT_CANCELED, intent);
				finish();
			} 
		}
	}
	
	class back implements OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}
}
