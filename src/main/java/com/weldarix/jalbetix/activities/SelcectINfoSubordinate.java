/*
 * Shows the models of one brand, which arrive as the "carlist" extra, filters them as the user
 * types, and returns the tapped model. onCreate has to copy that extra into listOriginalData and
 * listdata before init builds the adapter on listdata. A tap sets "carname" and "infoo" as result
 * extras, which SelcectINfo's onActivityResult reads.
 */
package com.weldarix.jalbetix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbetix.tracker.R;

import java.util.ArrayList;
import java.util.List;

public class SelcectINfoSubordinate extends Activity implements OnClickListener,
		OnItemClickListener {
	private int pinpai;
	private EditText edsercher;// 品牌搜索
	private String breed;
	private String huiKuiPinPai;
	private int flag;
	private String getinfs;// 获取品种Vlaue值
	private ListView infos;
	private String pinPaiCar;
	private String carbrand;
	private CarPinPaiAdapter adapter;
	private String carmodel;
	private String xingHaoCar;
	private String device_sn;// sn号
	private ImageView jalbetix_info_imgbtn_goback;
     private  String infoo;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_info);
		flag = getIntent().getIntExtra("flag", 0);
		device_sn = getIntent().getStringExtra("device_sn");
		pinpai = getIntent().getIntExtra("pinpai", 0);
		breed = getIntent().getStringExtra("breed");
		huiKuiPinPai = getIntent().getStringExtra("huiKuiPinPai");
		getinfs = getIntent().getStringExtra("key");
		pinPaiCar = getIntent().getStringExtra("pinPaiCar");
		carbrand = getIntent().getStringExtra("carbrand");
		carmodel = getIntent().getStringExtra("carmodel");
		xingHaoCar = getIntent().getStringExtra("xingHaoCar");
		infoo = getIntent().getStringExtra("infoo");
		// The unfiltered models from the caller. listdata gets its own copy, so filtering does not
		// change this list.
		listOriginalData= (ArrayList<String>) getIntent().getSerializableExtra("carlist");
		listdata.addAll(listOriginalData);
		init();

	}

	private void init() {
		findViewById(R.id.jalbetix_info_imgbtn_goback).setOnClickListener(this);
		TextView equipmenttitle = (TextView) findViewById(R.id.selec_info_main_ti);// 标示文字
		infos = (ListView) findViewById(R.id.list_info_item);
		infos.setOnItemClickListener(this);
        
		// The back button is given its own listener, which just finishes, so the onClick below is
		// never needed for it.
		jalbetix_info_imgbtn_goback = (ImageView) findViewById(R.id.jalbetix_info_imgbtn_goback);
		jalbetix_info_imgbtn_goback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelcectINfoSubordinate.this.finish();
			}
		});
		carmodel = getIntent().getStringExtra("carmodel");
		xingHaoCar = getIntent().getStringExtra("xingHaoCar");
		// Hides the "other model" text, because this screen only lists the models it was given.
		findViewById(R.id.qtxh_text).setVisibility(View.GONE);//车型屏幕-->无文字
		edsercher = (EditText) findViewById(R.id.select_ed_info);// 品牌搜索
		adapter = new CarPinPaiAdapter();
		adapter.setData(listdata);
		infos.setAdapter(adapter);
		edsercher.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				   String content=  edsercher.getText().toString();
				// Filtering happens only when no huiKuiPinPai was passed. SelcectINfo passes its
				// own value, so when that is set, typing leaves the list unchanged.
				if (!TextUtils.isEmpty(content)) {
					if (TextUtils.isEmpty(huiKuiPinPai)) {
                       listdata= (ArrayList<String>) searchInfo(content);

						if (listdata != null) {
							adapter.setData(listdata);
							adapter.notifyDataSetChanged();
						}
					} 
				} else {
                     // An empty query points listdata back at the original list itself, not at a
                     // copy.
                     listdata=listOriginalData;
                     adapter.setData(listdata);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) { 
			}
		});

	}
	
	@Override
	public void onClick(View arg0) {

		
	}

 private ArrayList<String> listOriginalData=new ArrayList<String>();
	private ArrayList<String> listdata=new ArrayList<String>();
	/**
	 * Case-sensitive substring match that always runs over the full original list, so deleting
	 * characters widens the results again.
	 */
	private List<String> searchInfo(String inf) {
		List<String> nlist = new ArrayList<String>();
		for (String str : listOriginalData) {
			if (str.contains(inf)) {
				nlist.add(str);
			}
		}
		return nlist;
	}

	class CarPinPaiAdapter extends BaseAdapter {
		private List<String> carPinPaiListLL;

		public void setData(List<String> list) {
			this.carPinPaiListLL = list;
			notifyDataSetChanged();

		}

		@Override
		public int getCount() {
			return carPinPaiListLL != null ? carPinPaiListLL.size() : 0;

		}

		@Override
		public Object getItem(int position) {

			return carPinPaiListLL.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.layout_select_car_brand_item, null);
			}

			TextView tv_car_pinpai = (TextView) convertView
					.findViewById(R.id.tv_brandName);
			tv_car_pinpai.setText(carPinPaiListLL.get(position));
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// listdata always holds the list currently shown, so position picks the model from the
		// filtered view.
		String	carname =  listdata.get(position);
		Intent it=new Intent();
		it.putExtra("carname", carname);
		it.putExtra("infoo", infoo);
		setResult(RESULT_OK,it);
		 finish();
	}
}
