/*
 * Keeps cloud-controlled settings. start restores the cached operate-button flag and string
 * strategies from the "cloud" preferences, pushes the strategies into ConfigManager, then asks the
 * controller for two config items, each sent with its last stored version id. The controller calls
 * onCloudControlResult with the replies, which updates the flag and strategies, persists them and
 * stores each item's new version id for the next request. cancle withdraws this listener's pending
 * request.
 */
package com.baidu.eyeprotection.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.BairContext;
import com.baidu.bair.ext.svc.cloud.ConfigRequester;
import com.baidu.bair.ext.svc.cloud.ConfigValues;
import com.baidu.eyeprotection.business.reward.ConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CloudCtrl implements ConfigRequester.ResultListener {

	private Context mContext;
	private ConfigRequester mController; // 多配置Controller
	private List<ConfigRequester.RequestItem> mRequestList = new ArrayList<ConfigRequester.RequestItem>();

	private static int CLOUD_TIME = 10*60*1000;

	private SharedPreferences mShared;

	public final static String OPERATE_BTN = "operate_btn";
	public final static String OPERATE_URL = "operate_url";
	public final static String VERSION_ID = "id";
	public final static int OPERATE_BTN_ID = 1000;
	public final static int STRATEGY_DATA_ID = 1001;

	public CloudCtrl(Context context) {
		mContext = context;
		// start and cancle both check mController for null, so a missing controller makes start
		// return false instead of failing.
		mController = BairContext.getInstance().getCloudControlService().getController((BairConfig) null);
		mShared = mContext.getSharedPreferences("cloud",Context.MODE_PRIVATE);
	}

	public void cancle() {
		if(mController != null) {
			mController.cancel(this);
		}
	}
	
	private boolean mShowOperateBtn = false;
	public boolean isShowOperateBtn(){
		return mShowOperateBtn;
	}

	public long getCoolDownTime() {
		return mCoolDownTime;
	}

	/**
	 * Only read by getCoolDownTime; nothing in this class assigns it after this initial 3600000.
	 */
	private long mCoolDownTime = 3600000L;


	/**
	 * 请求云控配置项
	 */
	public boolean start() {
		if (mShared != null && mController != null) {
			mShowOperateBtn =  mShared.getBoolean(OPERATE_BTN, false);
			Map<String, ?> shaerdValues = mShared.getAll();
			// Only strategy entries pass the String check, because the flag is stored as a boolean
			// and the version ids as ints.
			for(Map.Entry<String, ?> item : shaerdValues.entrySet()) {
				Object obj = item.getValue();

				if(obj instanceof String) {
					// 取出需要的值。
					ConfigManager.getInstance().setStrategy(item.getKey(), (String)obj);
				}
			}
			// Version ids are read from "operate_btnid" and "operate_urlid", with 0 when none is
			// cached. onCloudControlResult writes the same keys and uses OPERATE_URL for
			// STRATEGY_DATA_ID.
			mRequestList.add(new ConfigRequester.RequestItem(OPERATE_BTN_ID, mShared.getInt(OPERATE_BTN+VERSION_ID, 0), ""));
			mRequestList.add(new ConfigRequester.RequestItem(STRATEGY_DATA_ID, mShared.getInt(OPERATE_URL+VERSION_ID, 0), ""));

			mController.request(mRequestList, 0, CLOUD_TIME, 4094, this);
			return true;
		}
		return false;
	}

	@Override
	public Boolean onCloudControlResult(List<ConfigValues> list) {
		for (ConfigValues item : list) {
			// Items with status 0 are skipped; each other item gets its own editor and commit.
			if(item.status != 0) {
				SharedPreferences.Editor editor = mShared.edit();
				String id_str = "";
				switch (item.type) {
					case OPERATE_BTN_ID:
						ConfigValues.ConfigValue value = item.values.get(OPERATE_BTN);
						// Only the exact string "show" turns the button on; any other value turns
						// it off.
						if(value.value.equals("show")) {
							mShowOperateBtn = true;
						} else {
							mShowOperateBtn = false;
						}

						editor.putBoolean(OPERATE_BTN, mShowOperateBtn);
						id_str = OPERATE_BTN;
						break;
					case STRATEGY_DATA_ID:
						for(Map.Entry<String, ConfigValues.ConfigValue> entry : item.values.entrySet()) {
							editor.putString(entry.getKey(), entry.getValue().value);
							id_str = OPERATE_URL;

							// A value of "null" removes the strategy from ConfigManager. The
							// string is still written to preferences above, so the next start
							// replays it through setStrategy.
							if(entry.getValue().value.equals("null")) {
								ConfigManager.getInstance().removeStrategy(entry.getKey());
							} else {
								ConfigManager.getInstance().setStrategy(entry.getKey(), entry.getValue().value);
							}
						}
						break;
					default:
						break;
				}

				// id_str stays empty for unknown types and for a strategy item with no values, so
				// no version id is stored for them.
				if(!id_str.isEmpty()) {
					editor.putInt(id_str+VERSION_ID, item.id);
				}
				editor.commit();
			}
		}
		return true;
	}
}
