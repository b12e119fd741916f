/*
 * Shows the About screen: the app version, links to the website, terms and shop, and rows that
 * open the guide, function and question screens or this app's store page. On creation it also
 * starts an Update check, whose listener pops up the update dialog when a newer version is
 * reported. onDestroy then releases that Update object. Row clicks all go through the single
 * onClick switch, while the website, terms and shop links use their own anonymous listeners.
 */
package com.weldarix.jalbetix.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.update.TourHttpApi;
import com.weldarix.jalbetix.update.Update;

/**
 * 关于主界面
 *
 *
 * */
public class AboutKaibuActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * View references filled by init(); setListener relies on them already being non-null.
	 */
	private LinearLayout ll_pf;
	private LinearLayout aboutJalbetix_sy,aboutJalbetix_gn,aboutJalbetix_wt,aboutJalbetix_gx;
	private ImageView back;
	private TextView tv_sy, tv_gn, tv_wt, tv_gx,tv_pf;

	/** 版本更新框架 */
	private Update update;

	/** 是否有新版本 */
	private boolean mbNewVersion = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_jalbetix);

		// init must run before setListener, because setListener registers clicks on the views that
		// init looks up.
		init();
		setListener();
		/*进入官网*/
		findViewById(R.id.tv_gw).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Sends an ACTION_VIEW intent for the site URL, so whichever installed app handles
				// http links opens it.
				Intent i = new Intent();  
				i.setAction(Intent.ACTION_VIEW);    
				Uri content_url = Uri.parse("http://www.vendor.example/");   
				i.setData(content_url);  
				startActivity(i);
				
			}
		});
		/*条款服务*/
		findViewById(R.id.tv_fw).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(AboutKaibuActivity.this, Clause.class));
				
			}
		});
		/*商店入口*/
		findViewById(R.id.tv_sd).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();  
				i.setAction(Intent.ACTION_VIEW);    
				Uri content_url = Uri.parse("http://shop.vendor.example/v2/showcase/homepage");   
				i.setData(content_url);  
				startActivity(i);
				
			}
		});
		
		TextView txt_benben = (TextView) findViewById(R.id.tv_banben);
		// Shows the version as "V " followed by the value TourHttpApi.getVersion returns for this
		// context and 0.
		txt_benben.setText("V " + TourHttpApi.getVersion(this,0));
		// The listener is attached before checkUpdate, so the check's result reaches
		// ImpHasNewVersionListener.
		update = new Update();
		update.setHasNewVersionListener(new ImpHasNewVersionListener());
		update.checkUpdate(this);
		

	}

	/**
	 * Routes the back button and the five row layouts to this activity's onClick; ll_pf goes to
	 * the store-page case with the go_to_score message.
	 */
	private void setListener() {
		back.setOnClickListener(this);
		ll_pf.setOnClickListener(this);
		aboutJalbetix_sy.setOnClickListener(this);
		aboutJalbetix_gn.setOnClickListener(this);
		aboutJalbetix_wt.setOnClickListener(this);
		aboutJalbetix_gx.setOnClickListener(this);
		
	}

	private void init() {
		ll_pf = (LinearLayout) findViewById(R.id.ll_pf);
		aboutJalbetix_sy = (LinearLayout) findViewById(R.id.aboutJalbetix_sy);
		aboutJalbetix_gn = (LinearLayout) findViewById(R.id.aboutJalbetix_gn);
		aboutJalbetix_wt = (LinearLayout) findViewById(R.id.aboutJalbetix_wt);			
		aboutJalbetix_gx = (LinearLayout) findViewById(R.id.aboutJalbetix_gx);
		
		back = (ImageView) findViewById(R.id.goback);
		tv_sy = (TextView) findViewById(R.id.tv_sy);
		tv_gn = (TextView) findViewById(R.id.tv_gn);
		tv_wt = (TextView) findViewById(R.id.tv_wt);
		tv_gx = (TextView) findViewById(R.id.tv_gx);
		
	}

	/**
	 * Closes the screen, just as the goback case in onClick does.
	 */
	public void btnAboutBackOnClick(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id: the function, guide and question rows open their own activities,
		// goback finishes, and the two store rows open this app's market page.
		switch (v.getId()) {
		case R.id.aboutJalbetix_gn:
			Intent intent2 = new Intent(AboutKaibuActivity.this, AboutFunction.class);
			AboutKaibuActivity.this.startActivity(intent2);
			break;
		case R.id.goback:
			finish();
			break;
		case R.id.aboutJalbetix_gx:
                // Opens this app's own page in the store app, built from getPackageName(). When no
                // installed app handles market: links, a toast is shown instead.
                Uri urii = Uri.parse("market://details?id="+ getPackageName());
                if (null == urii) {
                    Toast.makeText(this, "暂无最新版本", Toast.LENGTH_SHORT).show();
                } else {
                    Intent updateIntent = new Intent(Intent.ACTION_VIEW, urii);
                    updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(updateIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "暂无最新版本", Toast.LENGTH_SHORT).show();
                    }

            	}
            break;
		case R.id.aboutJalbetix_sy:
			Intent intent4 = new Intent(AboutKaibuActivity.this, AboutGuideActivity.class);
			AboutKaibuActivity.this.startActivity(intent4);
			break;
		case R.id.aboutJalbetix_wt:
			Intent intent3 = new Intent(AboutKaibuActivity.this, AboutQuestion.class);
			AboutKaibuActivity.this.startActivity(intent3);
			break;
		// Uses the same market link as the update row, but on failure it shows the go_to_score
		// string resource instead of fixed text.
		case R.id.ll_pf:
            Uri uri = Uri.parse("market://details?id="+ getPackageName());
            if (uri == null) {
              Toast.makeText(AboutKaibuActivity.this, getResources().getString(R.string.go_to_score),
                      Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // startActivity throws ActivityNotFoundException when no installed app handles
                // market: links; it is caught here, so the click only shows a toast.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(AboutKaibuActivity.this, getResources().getString(R.string.go_to_score),
                            Toast.LENGTH_SHORT).show();
                }
            }
            break;
		default:
			break;
		}
	}
	/**
	 * Releases the Update object created in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		update.destroy();
	}

	private class ImpHasNewVersionListener implements Update.HasNewVersionListener {

		/**
		 * 新版本检查
		 *
		 * @param hasNewVersion 是否有新版本
		 */
		@Override
		public void hasNewVersion(boolean hasNewVersion) {
			// Only a true result acts on the screen: it records the flag and shows the update
			// dialog, while false leaves the screen unchanged.
			if (hasNewVersion) {
				mbNewVersion = true;
				update.showUpdateDialog();
			}
		}
	}
}
