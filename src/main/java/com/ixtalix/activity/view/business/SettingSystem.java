/*
 * Presents the system settings list. Its rows open the image, feedback and about screens, route
 * the message settings screen through a login check, clear the image cache after confirmation, and
 * show a popup for choosing the automatic download and install mode. initView finds the rows and
 * inflates the popup content once, and initEvents wires the rows and the popup's own cancel and
 * option rows. The cache size in the confirmation dialog comes from getCacheSize, which measures
 * the directory that the confirm button later deletes.
 */
package com.ixtalix.activity.view.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.common.MyDialog;
import com.ixtalix.activity.commontools.App;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.CheckLoginUtil;
import com.ixtalix.activity.commontools.utils.FileUtils;
import com.ixtalix.activity.view.personal.SettingAbout;
import com.ixtalix.activity.view.personal.SettingFeedback;
import com.ixtalix.activity.view.personal.SettingImage;

import java.io.File;
import java.text.DecimalFormat;

public class SettingSystem extends BaseActivity
{
	/**
	 * Null until the install row is first tapped; the cancel listener dismisses it, and that
	 * button can only be reached once the popup is shown.
	 */
	private BasePopupWindow pWindowDownload;
	/**
	 * Inflated in initView before initEvents runs, so initEvents can look up the popup's cancel
	 * and option views before any window exists.
	 */
	private View popwinViewDownload;

	private CheckBox ckWifi;
	private CheckBox ckNever;

	private LinearLayout llImage;
	private LinearLayout llMessage;
	private LinearLayout llCache;
	private LinearLayout llFeedback;
	private LinearLayout llVersion;
	private LinearLayout llInstall;
	private LinearLayout llAbout;
	private CheckLoginUtil checkLoginUtil;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_business_setting_system);

		initView();

		onCreateTitleBar();

		initEvents();
	}

	@Override
	protected void onCreateTitleBar()
	{
		TopBar topbar = (TopBar) findViewById(R.id.topbar);
		topbar.setClickListener(new TopBar.ButtonClickListener()
		{
			@Override
			public void rightButtonOnClick()
			{

			}

			@Override
			public void leftButtonOnClick()
			{
				finish();
			}
		});
	}

	@Override
	protected void initView()
	{
		checkLoginUtil = new CheckLoginUtil(this);
		llImage = (LinearLayout) findViewById(R.id.ll_business_setting_image);
		llMessage = (LinearLayout) findViewById(R.id.ll_business_setting_message);
		llCache = (LinearLayout) findViewById(R.id.ll_business_setting_cache);
		llFeedback = (LinearLayout) findViewById(R.id.ll_business_setting_feedback);
		llVersion = (LinearLayout) findViewById(R.id.ll_business_setting_version);
		llInstall = (LinearLayout) findViewById(R.id.ll_business_setting_install);
		llAbout = (LinearLayout) findViewById(R.id.ll_business_setting_about);

		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		popwinViewDownload = inflater.inflate(R.layout.popwin_personal_setting_download, null);
		ckWifi = (CheckBox) popwinViewDownload.findViewById(R.id.ck_personal_setting_download_wifi);
		ckNever = (CheckBox) popwinViewDownload.findViewById(R.id.ck_personal_setting_download_never);
		// The checkboxes neither take focus nor handle clicks themselves; in the shown code their
		// checked state is changed only by the llWifi and llNever listeners.
		ckWifi.setFocusable(false);
		ckNever.setFocusable(false);

		ckWifi.setClickable(false);
		ckNever.setClickable(false);
	}

	@Override
	protected void initEvents()
	{

		llImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(SettingSystem.this, SettingImage.class);
				startActivity(intent);
			}
		});

		llMessage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Hands the SettingMessage class and a null second argument to CheckLoginUtil
				// rather than starting the screen directly like the other rows.
				checkLoginUtil.checkLoginAndStartActivity(SettingMessage.class,null);
			}
		});

		llFeedback.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(SettingSystem.this, SettingFeedback.class);
				startActivity(intent);
			}
		});

		llAbout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(SettingSystem.this, SettingAbout.class);
				startActivity(intent);
			}
		});

		llCache.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The message text is the prompt followed by getCacheSize() and "M", for example
				// 2.50 when the cached files total 2,621,440 bytes.
				final MyDialog dialog = new MyDialog(SettingSystem.this, "您可以清除应用缓存"+ getCacheSize() + "M");
				dialog.show();

				dialog.setClickListener(new MyDialog.ClickListener()
				{
					@Override
					public void onButtonOk()
					{
						// Deletes the same Glide photo cache directory that getCacheSize measured,
						// then closes the dialog; Cancel only closes it.
						FileUtils.deleteDirectory(Glide.getPhotoCacheDir(App.getContext()));
						dialog.dismiss();
					}

					@Override
					public void onButtonCancel()
					{
						dialog.dismiss();
					}
				});
			}
		});

		llInstall.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Builds the full-screen popup with the AnimBottom style on the first tap and
				// reuses it on later taps, each time showing it centred with llInstall as the
				// anchor.
				if (pWindowDownload != null) 
				{
					pWindowDownload.showAtLocation(llInstall, Gravity.CENTER, 0, 0);
				} 
				else 
				{
					pWindowDownload = new BasePopupWindow(SettingSystem.this,popwinViewDownload,R.style.AnimBottom, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

					pWindowDownload.showAtLocation(llInstall, Gravity.CENTER, 0, 0);
				}
			}
		});

		TextView cancel = (TextView) popwinViewDownload.findViewById(R.id.tv_personal_setting_download_cancel);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				pWindowDownload.dismiss();
			}
		});

		LinearLayout llWifi = (LinearLayout) popwinViewDownload.findViewById(R.id.ll_personal_setting_download_wifi);
		llWifi.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// setAutoDownloadInstall(true) is called only when the Wi-Fi box was unchecked, so
				// tapping an option that is already chosen does not call it again; the boxes are
				// then set so that only Wi-Fi is checked.
				if (!ckWifi.isChecked())
				{
					setAutoDownloadInstall(true);
				}
				ckWifi.setChecked(true);
				ckNever.setChecked(false);
			}
		});

		LinearLayout llNever = (LinearLayout) popwinViewDownload.findViewById(R.id.ll_personal_setting_download_never);
		llNever.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Mirror of the Wi-Fi row: calls setAutoDownloadInstall(false) only when the
				// choice changes, then checks only the never box.
				if (!ckNever.isChecked()) 
				{
					setAutoDownloadInstall(false);
				}
				ckWifi.setChecked(false);
				ckNever.setChecked(true);
			}
		});

	}

	/**
	 * Sums the byte lengths of the cache directory's direct children only, without descending into
	 * subdirectories, and formats the total in megabytes with two decimals, so 3,145,728 bytes
	 * gives 3.00.
	 */
	private String getCacheSize()
	{
		File file = Glide.getPhotoCacheDir(App.getContext());
		File[] childFile = file.listFiles();
		String size;
		// listFiles returns null when the path is not a readable directory, and the size is then
		// reported as 0.00; an empty directory instead goes through the loop with a sum of 0.
		if (null == childFile)
		    size="0.00";
		else{
		    long sum= 0;
		    for (int i = 0; i < childFile.length; i++)
		    {
		        sum += childFile[i].length();
		    }
		    // Dividing by 1024.0 makes this floating-point division; integer division would
		    // truncate any size under 1 MB to 0.
		    double num=sum/(1024.0*1024);
		    DecimalFormat    df   = new    DecimalFormat("0.00");
		    size=df.format(num);
		}
		return size;
	}

	private void setAutoDownloadInstall(Boolean auto)
	{
	}

}
