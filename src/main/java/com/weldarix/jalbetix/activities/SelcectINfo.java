/*
 * Shows a pick list of pet breeds, car brands or car models and sets the picked name as this
 * activity's result, in a Bundle stored under "bun" with the key "info1". The intent extras "flag"
 * and "pinpai" choose the source. getData fills list from the pets or cars XML resource, and
 * getCarsData reads the cars.csv asset into CardBrandBean objects. The search box filters either
 * brand or breed names through searchInfo, or the models of the brand passed as "huiKuiPinPai".
 * Tapping a brand that has models in AppDataManager opens SelcectINfoSubordinate for a result.
 * onActivityResult then hands back the brand together with the chosen model.
 */
package com.weldarix.jalbetix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tools.AppDataManager;
import com.jalbetix.tools.CarModel;
import com.jalbetix.tracker.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 此界面显示宠物的品种和车辆品牌以及车型
 * 
 * @flag 用于判断是宠物品种或是车品牌的区别
 * 
 */
public class SelcectINfo extends Activity implements OnClickListener,
		OnItemClickListener {
	private ExpandableListView elv_carList;
	private TextView select_info_title, tvtitl2;
	private int pinpai;
	// XML数据查找
	private List<String> list = new ArrayList<String>();
	private EditText edcomp;// 其他品牌
	private EditText edsercher;// 品牌搜索
	private String breed;
	private String huiKuiPinPai;
	private int flag;
	private String getinfs;// 获取品种Vlaue值
	/**
	 * getData assigns list itself to this field, so searchInfo filters the same names that were
	 * read from XML, and clearing list also empties this one.
	 */
	private List<String> pinPaiList = new ArrayList<String>();// 品牌集合，用于查询
	private ListView infos;
	private String pinPaiCar;
	private String carbrand;
	private CarPinPaiAdapter adapter;
	private String carmodel;
	private CarsAdapter_ adapterXingHao;
	/**
	 * Holds copies of the cars.csv brands whose name equals huiKuiPinPai. The search and reset
	 * code only ever reads element 0.
	 */
	private ArrayList<CardBrandBean> carsData = new ArrayList<SelcectINfo.CardBrandBean>();
	private String xingHaoCar;
	/**
	 * Every brand parsed from cars.csv, in file order. Each call to getCarsData appends to it
	 * again rather than replacing it.
	 */
	private ArrayList<CardBrandBean> car = new ArrayList<SelcectINfo.CardBrandBean>();
	private String device_sn;// sn号
	private ArrayList<CardBrandBean> listSearch;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_info);
		elv_carList = (ExpandableListView) findViewById(R.id.elv_carList);
		init();

	}

	private void init() {
		findViewById(R.id.jalbetix_info_imgbtn_goback).setOnClickListener(this);
		TextView equipmenttitle = (TextView) findViewById(R.id.selec_info_main_ti);// 标示文字
		infos = (ListView) findViewById(R.id.list_info_item);
		select_info_title = (TextView) findViewById(R.id.select_info_title);// 标示文字
		tvtitl2 = (TextView) findViewById(R.id.select_info_title_other);// 标示文字'
		// flag 1 or 3 shows car models from the CSV and flag 2 or 4 reads pets.xml. pinpai 8, used
		// with any other flag, shows car brands.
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
		edcomp = (EditText) findViewById(R.id.select_ed_info_other);// 其他品牌
		edcomp.setOnClickListener(this);
		edsercher = (EditText) findViewById(R.id.select_ed_info);// 品牌搜索

		edsercher.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The text is read from the field rather than from s. An empty query does nothing
				// here, because afterTextChanged restores the full list in that case.
				String content = edsercher.getText().toString();
				if (!TextUtils.isEmpty(content)) {
					List<String> newlist = searchInfo(content);
					// With no brand passed in, names are filtered with searchInfo. Otherwise only
					// the models of the first carsData bean are filtered, and only when its brand
					// equals huiKuiPinPai. Both sides are lowercased, so "a" matches "A4".
					if (TextUtils.isEmpty(huiKuiPinPai)) {

						if (newlist != null) {
							adapter = new CarPinPaiAdapter();
							adapter.setData(newlist);
							infos.setAdapter(adapter);
						}
					} else {
						// car.size() > 0 means cars.csv has already been parsed, which happens in
						// init for flag 1 or 3.
						if (carsData != null && car.size() > 0) {
							if(huiKuiPinPai!=null){
								listSearch=new ArrayList<SelcectINfo.CardBrandBean>();
								listSearch=carsData;
								if(carsData.size()>0){
									CardBrandBean cardBrandBean= carsData.get(0);
									CardBrandBean card=new CardBrandBean();
									card.brandName=cardBrandBean.brandName;
									card.carList=new ArrayList<String>();
									
									String brandName = cardBrandBean.brandName;
									if (huiKuiPinPai.equals(brandName)) {
										ArrayList<String> carList = cardBrandBean.carList;
										for(int i=0;i<carList.size();i++){
											if(carList.get(i).toLowerCase().contains(content.toLowerCase())){
												card.carList.add(carList.get(i));
											}
										}  infos.setAdapter(new CarsAdapter_(SelcectINfo.this,card.carList));

										
									}
								}
							}
						}

					}

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Once the box is emptied, the full list is shown again: the brand or breed names,
				// or every model of the first carsData bean.
				if (TextUtils.isEmpty(edsercher.getText().toString())) {
					if (TextUtils.isEmpty(huiKuiPinPai)) {
						adapter = new CarPinPaiAdapter();
						adapter.setData(list);
						infos.setAdapter(adapter);
					} else {
						if (car == null) {
							return;
						} 
						if (null != carsData && carsData.size() > 0) {
							CardBrandBean board = carsData.get(0);// 获取默认的
							infos.setAdapter(new CarsAdapter_(
									SelcectINfo.this, board.carList));
						} 
					}
				}
			}
		});

		TextView tvtitl = (TextView) findViewById(R.id.select_info_title);// 标示文字

		// The "key" extra names the XML tag whose text is collected. Nothing is read here when
		// that extra is absent or empty.
		if (null != getinfs) {// 判断传入的String不为空
			if (getinfs.length() > 0) {// 字符串的长度大于0
				// 连入xml 读取数据
				getData(getinfs);
				if (flag == 2) {
					tvtitl.setText("宠物品种");
					tvtitl2.setText("其他品种");
					
				}
			}
		}
		// In model mode the list shows the models of the first matching brand. If no brand
		// matched, adapterXingHao stays null and the list is empty.
		if (flag == 1 || flag == 3) {
			equipmenttitle.setText(device_sn);
			infos.setVisibility(View.VISIBLE);
			ArrayList<CardBrandBean> dataCar = getCarsData();

			if (dataCar != null && dataCar.size() > 0) {
				ArrayList<String> carListCar = dataCar.get(0).carList;
				if (carListCar != null) {
					adapterXingHao = new CarsAdapter_(SelcectINfo.this,
							carListCar);
				}
			}

			infos.setAdapter(adapterXingHao);
		} else {

			// This branch shows list exactly as getData filled it above. It stays empty unless a
			// non-empty "key" extra was passed.
			if (pinpai == 8) {// true 判断 为车辆品牌
				select_info_title.setText("车辆品牌");
				tvtitl2.setText("其他品牌");
				equipmenttitle.setText(device_sn);
				elv_carList.setVisibility(View.GONE);
				infos.setVisibility(View.VISIBLE);
				adapter = new CarPinPaiAdapter();
				adapter.setData(list);
				infos.setAdapter(adapter);
				infos.setOnItemClickListener(this);

			} else {// flase 判断为宠物品种
				select_info_title.setText("宠物品种");
				tvtitl2.setText("其他品种");
				equipmenttitle.setText(device_sn);
				elv_carList.setVisibility(View.GONE);
				infos.setVisibility(View.VISIBLE);
				// In breed mode list is always reloaded from the "string" tag, whatever "key"
				// said.
				getData("string");
				adapter = new CarPinPaiAdapter();
				adapter.setData(list);
				infos.setAdapter(adapter);
				infos.setOnItemClickListener(this);
			}
		}

	}

	/**
	 * 品种获取
	 * 
	 * @param key
	 */
	private void getData(String key) {
		// Clears the list and appends the text of each element whose tag equals key. pets.xml is
		// read for flag 2 or 4, and cars.xml for flag 1 or 3 or pinpai 8.
		if (list != null) {
			list.clear();
		}
		XmlResourceParser parser = null;

		if (flag == 2 || flag == 4) {// flag为宠物品种
			parser = getResources().getXml(R.xml.pets);
		} else if (flag == 1 || flag == 3 || pinpai == 8) {// flag为车辆品牌
			parser = getResources().getXml(R.xml.cars);
		}
		try {
			// 遍历xml文件
			int eventType = parser.getEventType();
			// 文档内容没有结束就循环的读取
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodename = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (key.equals(nodename)) {
						if (huiKuiPinPai != null
								&& huiKuiPinPai.equals(parser.nextText())) {
							list.add(parser.nextText());
						} else {
							list.add(parser.nextText());
						}
					}
					break;
				}
				eventType = parser.next();
				pinPaiList = list;
				System.out.println("----我是品牌集合 你到底有几个" + pinPaiList);

			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the parser in finally releases the XML resource even when parsing throws.
			if (parser != null) {
				parser.close();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		Intent intent;
		String inf;
		switch (v.getId()) {
		case R.id.jalbetix_info_imgbtn_goback:
			back();
			break;
		// Clicking the "other" field returns its typed text. A result is set only for flag 1, flag
		// 2 or pinpai 8, but the screen finishes either way once the input is non-empty.
		case R.id.select_ed_info_other:// 其他品种
			if (""
					.equals(edcomp.getText())
					|| TextUtils.isEmpty(edcomp.getText().toString())) {
				// On empty input a toast is shown and the screen stays open.
				Toast.makeText(this, "输入为空,请重新输入", 0).show();
			} else {
				inf = edcomp.getText().toString();
				intent = new Intent();
				bundle = new Bundle();
				if (flag == 1) {// 判断
					bundle.putString("info1", inf);
					intent.putExtra("bun", bundle);
					setResult(RESULT_OK, intent);
				} else if (flag == 2) {
					bundle.putString("info1", inf);
					intent.putExtra("bun", bundle);
					setResult(RESULT_OK, intent);

				} else if (pinpai == 8) {
					bundle.putString("info1", inf);
					intent.putExtra("bun", bundle);
					setResult(RESULT_OK, intent);
				}
				SelcectINfo.this.finish();
			}
			break;
		}
	}

	private void back() {
		finish();
	}

	/**
	 * Case-sensitive substring match over pinPaiList that keeps the source order. It returns an
	 * empty list, never null, when nothing matches.
	 */
	private List<String> searchInfo(String inf) {
		List<String> nlist = new ArrayList<String>();
		for (String str : pinPaiList)
			if (str.contains(inf))
				nlist.add(str);
		return nlist;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped name comes from the adapter that is currently set, so filtered results map
		// correctly.
		String infoo = (String) parent.getItemAtPosition(position);// 点中的值
		Intent intent1 = new Intent();
		Bundle bundle = new Bundle();

		bundle.putString("info1", infoo);
		intent1.putExtra("bun", bundle);

        ArrayList<String> cm = null;
        // Finds the first car entry whose brand exactly equals the tapped name.
        final List<CarModel> carlist = AppDataManager.GetCarList();
        for (int i = 0; i < carlist.size(); i++) {
        	CarModel cb = carlist.get(i);
        	if (cb.brand.equals(infoo)) {
        		cm = cb.carlist;
        		break;
        	}
        }
        // A brand with at least one model opens the model picker with request code 0 and passes
        // its models along. Any other name is returned directly as the result.
        if ((cm != null) && (cm.size() > 0)) {
			Intent it = new Intent(this, SelcectINfoSubordinate.class);
			it.putExtra("flag", 1);
			it.putExtra("key", "key");
			it.putExtra("device_sn", device_sn);
			it.putExtra("carmodel", carmodel);
			it.putExtra("huiKuiPinPai", huiKuiPinPai);
			it.putExtra("xingHaoCar", xingHaoCar);
			it.putExtra("infoo", infoo);
			it.putExtra("carlist", cm);
            startActivityForResult(it, 0);
		} else {
			setResult(RESULT_OK, intent1);
			SelcectINfo.this.finish();
		}

	}

	 /**
	  * Keeps a reference to the list it is given, not a copy. setData notifies the ListView so it
	  * redraws.
	  */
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

			// Row views are inflated only when there is no recycled view to reuse.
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

	/**
	 * Reads cars.csv decoded as GBK. A row with a non-empty first column starts a new brand with
	 * the model in its second column. A row with an empty first column adds its model to the last
	 * brand, so "B,M1" followed by ",M2" gives B [M1, M2]. Rows with fewer than two columns are
	 * skipped.
	 */
	private ArrayList<CardBrandBean> getCarsData() {
		try {
			InputStream inputStream = getAssets().open("cars.csv");

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream, "gbk"));
			String text = null;
			while ((text = reader.readLine()) != null) {
				String[] split = text.split(",");
				if (split != null) {
					if (split.length > 1) {
						if (!TextUtils.isEmpty(split[0])) {
							CardBrandBean categroy = new CardBrandBean();
							car.add(categroy);
							categroy.brandName = split[0];
							categroy.carList = new ArrayList<String>();
							categroy.carList.add(split[1]);
						} else {

							// This relies on a brand row having appeared earlier in the file.
							car.get(car.size() - 1).carList.add(split[1]);
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// carsData is filled only on the first call and only when a brand was passed in. Brands
		// with no models are left out.
		if (carsData.size() == 0 && huiKuiPinPai != null) {
			for (CardBrandBean bean : car) {
				if (huiKuiPinPai.equals(bean.brandName)) {
					CardBrandBean huiKui = new CardBrandBean();
					huiKui.carList = new ArrayList<String>();
					ArrayList<String> list2 = bean.carList;
					huiKui.brandName = bean.brandName;
					if (null != list2 && list2.size() > 0) {
						huiKui.carList.addAll(list2);
						carsData.add(huiKui);
					}
				}

			}
		}
		for (CardBrandBean C : carsData) {
			System.out.println("C===" + C.brandName + C.carList);

		}
		return carsData;
	}

	public class CardBrandBean {
		public String brandName;
		public ArrayList<String> carList = new ArrayList<String>();
	}

	/**
	 * 车型列表
	 * */
	class CarsAdapter_ extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<String> data;

		/**
		 * Lists model names for the caller to choose from. Each row handles its own clicks.
		 */
		public CarsAdapter_(Context context, List<String> data) {
			this.mInflater = LayoutInflater.from(context);
			this.data = data;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			String haha = data.get(position);
			if (convertView == null) {

				convertView = mInflater.inflate(
						R.layout.layout_select_car_type_item, null);
			}
			TextView tv_typeName = (TextView) convertView
					.findViewById(R.id.tv_typeName);
			tv_typeName.setText(haha);

			// Because each row has its own listener, picking a model sets the result and finishes
			// directly, without going through onItemClick.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String carsName = data.get(position);
					Intent intent1 = new Intent();
					Bundle bundle = new Bundle();

					bundle.putString("info1", carsName);
					intent1.putExtra("bun", bundle);
					setResult(RESULT_OK, intent1);
					SelcectINfo.this.finish();

				}
			});

			return convertView;

		}

	}

	@Override
	public void onBackPressed() {
		back();
	}

	private boolean searchContainBrand(String inf) {
		boolean flag = false;
		if (list != null) {
			// 只检查第一个品牌
			Iterator<String> iterator = list.iterator();
			if (iterator.hasNext()) {
				String str = iterator.next();
				if (str.contains(inf)) {
					flag=true;
				}
			}
		}
		return flag;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK the picked model ("carname") and its brand ("infoo") come from
		// SelcectINfoSubordinate. They are passed on as "carname" and "info1". Any other result
		// code leaves this screen open.
		switch (resultCode) {
		case RESULT_OK:
			Bundle b = data.getExtras(); // data为B中回传的Intent
			String carname = b.getString("carname");// carname即为回传的值
			String infoo = b.getString("infoo");
			Intent intent1 = new Intent();
			Bundle bundle = new Bundle();

			bundle.putString("info1", infoo);
			bundle.putString("carname", carname);
			intent1.putExtra("bun", bundle);
			setResult(RESULT_OK, intent1);
			SelcectINfo.this.finish();
			break;
		default:
			break;
		}
	}

}
