/*
 * Runs the subscription payment screen, where the user buys a period through the UnionPay plugin
 * or redeems an activation code. onCreate builds the views and asks kukeManager for prices, and
 * showPrice labels the period buttons. A period button creates a server order whose number and
 * keyword feed showOrderView, startPayUP and the later payment check. The use-code button is
 * reused: on the buy view it opens code entry, and on the order view it either sends the code or
 * starts payment, depending on usecode. onActivityResult takes the plugin's result, asks the
 * server to confirm the order by orderNumber, and closes the screen through a dialog.
 */
package com.elmenia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenia.R;
import com.elmenia.core.KukeStbLoaderManager;
import com.elmenia.model.PriceInfo;
import com.elmenia.util.DialogUtils;
import com.elmenia.util.FileUtils;
import com.milara.util.Log;
import com.unionpay.UPPayAssistEx;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends AbstractActivity implements View.OnClickListener,
		View.OnFocusChangeListener {
	
	/**
	 * Compared with the return of UPPayAssistEx.startPay; either value makes startPayUP offer to
	 * install the plugin.
	 */
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int PLUGIN_NEED_UPGRADE = 2;
	private Button monthButton;// 一个月
	private Button halfYearButton;// 半年
	private Button yearButton;// 一年

	private FrameLayout payOrderTitle;// 订单标题，下面的里边包含有订单号和产品信息
	private LinearLayout payOrderInfo;
	private LinearLayout payOrderLayout;
	private TextView textTitle;// 订单的标题，有订单号或者输入激活码
	private TextView textInfo;// 订单的内容，输入激活码时提示输入信息
	private TextView productTitle;// 产品说明
	private TextView productPrice;// 产品的价格
	private Button useCodeButton;// 使用激活码按钮

	private EditText codeInput;// 调起软键盘，输入激活码的位置

	/**
	 * VIEWBUY and VIEWORDER are the two values of currentView. Only showOrderView sets VIEWORDER,
	 * and nothing here sets it back, so the use-code button keeps its order-view role afterwards.
	 */
	private int VIEWBUY = 0;
	private int VIEWORDER = 1;
	private int currentView = VIEWBUY;

	private String orderNumber;// 生成的订单号
	private PriceInfo priceInfo;// 根据选择，选定的产品
	private List<PriceInfo> priceInfos;// 获取到的所有产品
	/**
	 * Set by onClick as 0 for month, 1 for half year and 2 for year, then used by addOrder as a
	 * position in priceInfos.
	 */
	private int currentChoose;// 当前选中的选项
	/**
	 * Chooses both what showOrderView shows and what the use-code button does on the order view.
	 */
	private boolean usecode = false;// 判断是不是使用激活码
	
	/**
	 * Filled from the addOrder response, shown in the order title and passed to startPay.
	 */
	private String unionpayKeyword;// 平台号
	
	
	/**
	 * Sent unchanged as the last argument of UPPayAssistEx.startPay.
	 */
	private String mMode = "01";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_view);
		// initView must run first, because the price callback writes into the buttons it looks up.
		initView();
		initData();
	}

	private void initData() {
		kukeManager.getPrice(new String[] {},
				new KukeStbLoaderManager.MyAsyncLoaderCallBack() {

					@Override
					public void refereshView(Object object) {
						Log.d("test", "------ refereshView ");
						// Unchecked cast: the price loader is expected to deliver a
						// List<PriceInfo>.
						priceInfos = (List<PriceInfo>) object;
						// An empty price list shows a network error and passes finishRunnable,
						// which closes this screen.
						if (priceInfos.size() > 0) {
							showPrice();
						} else {
							DialogUtils.info(PayActivity.this, getResources().getString(
									R.string.dialog_info), getResources().getString(R.string.network_error),
									finishRunnable);
						}

					}
				});
	}

	private void initView() {
		monthButton = (Button) findViewById(R.id.month_button);
		monthButton.setOnFocusChangeListener(this);
		monthButton.setOnClickListener(this);
		yearButton = (Button) findViewById(R.id.year_botton);
		yearButton.setOnClickListener(this);
		yearButton.setOnFocusChangeListener(this);
		useCodeButton = (Button) findViewById(R.id.use_test_code);
		useCodeButton.setOnClickListener(this);
		useCodeButton.setOnFocusChangeListener(this);
		halfYearButton = (Button) findViewById(R.id.half_year);
		halfYearButton.setOnClickListener(this);
		halfYearButton.setOnFocusChangeListener(this);
		payOrderInfo = (LinearLayout) findViewById(R.id.pay_order_info);
		payOrderTitle = (FrameLayout) findViewById(R.id.pay_order_title);
		payOrderLayout = (LinearLayout) findViewById(R.id.pay_order_layout);
		textTitle = (TextView) findViewById(R.id.indent_number_text_title);
		textInfo = (TextView) findViewById(R.id.indent_number_text);
		productTitle = (TextView) findViewById(R.id.pay_order_info_product_number);
		productPrice = (TextView) findViewById(R.id.pay_order_info_product_price);
		codeInput = (EditText) findViewById(R.id.pay_input);
	}

	/**
	 * Labels a button per product by getNum: "1" goes to month, "12" to year, any other value to
	 * half year, as "name:price元". Month always takes focus, and the others only if no earlier
	 * product claimed it. For nums 12, 6, 1, year gets focus first and month takes it at the end.
	 */
	private void showPrice() {
		Log.d("test", "-----showPrice");
		boolean hasReseved = false;
		for (PriceInfo priceInfo : priceInfos) {
			String num = priceInfo.getNum();
			if (num.equals("1")) {
				monthButton.setText(priceInfo.getProName() + ":"
						+ priceInfo.getProPrice() + "元");
				monthButton.setVisibility(View.VISIBLE);
				monthButton.requestFocus();
				hasReseved = true;
			} else if (num.equals("12")) {
				yearButton.setText(priceInfo.getProName() + ":"
						+ priceInfo.getProPrice() + "元");
				yearButton.setVisibility(View.VISIBLE);
				if (!hasReseved) {
					yearButton.requestFocus();
					hasReseved = true;
				}
			} else {
				halfYearButton.setText(priceInfo.getProName() + ":"
						+ priceInfo.getProPrice() + "元");
				halfYearButton.setVisibility(View.VISIBLE);
				if (!hasReseved) {
					halfYearButton.requestFocus();
					hasReseved = true;
				}
			}
		}
		showServiceClose();
	}

	/**
	 * Hides the order panels, then selects and focuses the first visible button in the order
	 * month, year, half year. key records 1, 2 or 3 for that choice and is used only in the log
	 * line.
	 */
	private void showServiceClose() {
		Log.d("test", "-----showServiceClose");
		int key = 0;
		useCodeButton.setVisibility(View.VISIBLE);
		payOrderTitle.setVisibility(View.GONE);
		payOrderInfo.setVisibility(View.GONE);
		if (monthButton.getVisibility() == View.VISIBLE) {
			monthButton.setSelected(true);
			monthButton.requestFocus();
			key = 1;
		} else if (yearButton.getVisibility() == View.VISIBLE) {
			yearButton.setSelected(true);
			yearButton.requestFocus();
			key = 2;
		} else if (halfYearButton.getVisibility() == View.VISIBLE) {
			halfYearButton.setSelected(true);
			halfYearButton.requestFocus();
			key = 3;

		}

		Log.i("", "()()()\t" + getCurrentFocus() + "&&&&&&&&" + key);
	}

	/**
	 * Period buttons become INVISIBLE rather than GONE, so they keep their layout space. In code
	 * mode the panel becomes a code input prompt. Otherwise it shows the chosen product, which
	 * needs priceInfo and unionpayKeyword set by addOrder.
	 */
	private void showOrderView() {
		currentView = VIEWORDER;
		if (yearButton.getVisibility() == View.VISIBLE) {
			yearButton.setVisibility(View.INVISIBLE);
		}

		if (monthButton.getVisibility() == View.VISIBLE) {
			monthButton.setVisibility(View.INVISIBLE);
		}

		if (halfYearButton.getVisibility() == View.VISIBLE) {
			halfYearButton.setVisibility(View.INVISIBLE);
		}
		useCodeButton.setVisibility(View.VISIBLE);
		useCodeButton.setSelected(true);

		payOrderTitle.setVisibility(View.VISIBLE);
		if (usecode) {
			payOrderLayout.setVisibility(View.GONE);
			codeInput.setVisibility(View.VISIBLE);
			yearButton.setText(R.string.ok);
			textInfo.setGravity(Gravity.LEFT);
			// Left padding is in pixels.
			textInfo.setPadding(40, 0, 0, 0);
			useCodeButton.setText(R.string.ok);
			textInfo.setText(R.string.input_code);
			textTitle.setVisibility(View.INVISIBLE);

		} else {
			payOrderLayout.setVisibility(View.VISIBLE);
			codeInput.setVisibility(View.GONE);
			payOrderInfo.setVisibility(View.VISIBLE);
			textInfo.setVisibility(View.INVISIBLE);
			useCodeButton.setText(R.string.order_pay);

			productTitle.setText(priceInfo.getProName());
			productPrice.setText(priceInfo.getProPrice()
					+ getContext().getResources().getString(R.string.yuan));
			textTitle.setTextSize(18f);
			textTitle.setText(getResources().getString(R.string.order_title) + unionpayKeyword);
		}
	}

	@Override
	protected Context getContext() {
		return this;
	}

	/**
	 * Expects {"result":true,"data":{"keyword":..,"unionpay_keyword":..}}. keyword becomes
	 * orderNumber for the later checkUserPay. An empty response does nothing, result false shows
	 * the server message, and a missing key or bad JSON shows the system error dialog.
	 */
	private void addOrder() {
		priceInfo = priceInfos.get(currentChoose);
		kukeManager.addOrder(new String[] { priceInfo.getId() },
				new KukeStbLoaderManager.MyAsyncLoaderCallBack() {

					@Override
					public void refereshView(Object object) {
						String json = String.valueOf(object);
						try {
							if (!TextUtils.isEmpty(json)) {
								JSONObject jsonObject = new JSONObject(json);
								if (jsonObject.getBoolean("result")) {
									jsonObject = jsonObject
											.getJSONObject("data");
									orderNumber = jsonObject
											.getString("keyword");
									unionpayKeyword = jsonObject.getString("unionpay_keyword");
									showOrderView();
								} else {
									DialogUtils.info(PayActivity.this, "",
											jsonObject.getString("message"), null);
								}
							}
						} catch (Exception exception) {
							exception.printStackTrace();
							DialogUtils.info(PayActivity.this, 0,
									R.string.system_error, null);
						}
					}
				});

	}

	/**
	 * Input is trimmed first. If it is empty, no request is sent and no message is shown.
	 */
	private void tryCodeUse() {
		String string = codeInput.getText().toString().trim();
		if (!TextUtils.isEmpty(string)) {
			kukeManager.useTryCode(new String[] { string },
					new KukeStbLoaderManager.MyAsyncLoaderCallBack() {

						@Override
						public void refereshView(Object object) {
							String string = String.valueOf(object);
							try {
								saveUserInfo(string);
							} catch (Exception exception) {
								exception.printStackTrace();
								DialogUtils.info(PayActivity.this, 0,
										R.string.system_error, null);
							}

						}
					});
		}

	}

	/**
	 * Stores an array of an empty first entry, cname and end_date, then closes the screen. JSON
	 * errors propagate to tryCodeUse's callback, which shows the system error dialog.
	 */
	private void saveUserInfo(String json) throws Exception {
		if (!TextUtils.isEmpty(json)) {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getBoolean("result")) {
				jsonObject = jsonObject.getJSONObject("data");
				String headems = "";
				String name = jsonObject.getString("cname");
				String endtime = jsonObject.getString("end_date");
				String[] usernameStrings = new String[] { headems, name, endtime };
				FileUtils.writeLoginSharePreference(usernameStrings, this);
				finish();
				
			} else {
				DialogUtils.info(this, "", jsonObject.getString("message"), null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.month_button:// 第一个购买按钮，也就是一个月
			usecode = false;
			currentChoose = 0;
			addOrder();
			break;
		case R.id.half_year:
			usecode = false;
			currentChoose = 1;
			addOrder();
			break;

		case R.id.year_botton:// 一年购买
			usecode = false;
			currentChoose = 2;
			addOrder();
			break;

		// The same button serves both views, so currentView and then usecode choose its action.
		case R.id.use_test_code:// 因为第一页的按钮也指向这里，所以会有两次判断
			if (currentView == VIEWBUY) {
				usecode = true;
				showOrderView();
				break;
			} else {
				if (usecode) {
					tryCodeUse();
				} else {
					// Reached only on the order view after a period button, so unionpayKeyword
					// comes from addOrder.
					startPayUP(unionpayKeyword);
				}
			}
			break;
		}

	}

	
	/**
	 * Only the two plugin codes lead to the install prompt. installTask runs if the user confirms,
	 * and any other return value is not handled here.
	 */
	private void startPayUP(String unionpayKeyword2) {
		int ret = UPPayAssistEx.startPay(this, null, null, unionpayKeyword2, mMode);
		if (ret == PLUGIN_NOT_INSTALLED || ret == PLUGIN_NEED_UPGRADE) {
			DialogUtils.confirm(this, getString(R.string.dialog_info), getString(R.string.order_install_upp),
					getString(R.string.ok), getString(R.string.cancel), installTask, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		// A null intent is ignored. Otherwise pay_result is read from the extras.
		if (intent != null) {
			// Stays 0 when pay_result is none of success, fail or cancel.
			int msgId = 0;
			Bundle bundle = intent.getExtras();
			String result = bundle.getString("pay_result");
			
			// The server check runs for every result, cancel included. A true result saves
			// end_date as a long and closes the screen.
			kukeManager.checkUserPay(new String[] { orderNumber },
					new KukeStbLoaderManager.MyAsyncLoaderCallBack() {

						@Override
						public void refereshView(Object object) {
							String json = String.valueOf(object);
							JSONObject jsonObject;
							try {
								if (!TextUtils.isEmpty(json)) {
									jsonObject = new JSONObject(json);
									if (jsonObject.getBoolean("result")) {
										fileUtils.saveEndDate(jsonObject.getLong("end_date"), PayActivity.this);
										finish();
									} else {
										DialogUtils.info(PayActivity.this, "",
												jsonObject.getString("message"), null);
									}
								} else {
									DialogUtils.info(PayActivity.this, 0, R.string.system_error, null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});

			// A "success" result also sends uupayCallBack. Every non-empty result ends in a dialog
			// that closes this screen through finishRunnable.
			if (!TextUtils.isEmpty(result)) {
				if (result.equalsIgnoreCase("success")) {
					msgId = R.string.pay_success;
					
					kukeManager.uupayCallBack(new String[] {}, 
								new KukeStbLoaderManager.MyAsyncLoaderCallBack() {
									@Override
									public void refereshView(Object object) {
										
									}
								});
				}
				else if (result.equalsIgnoreCase("fail")) {
					msgId = R.string.pay_fail;
				}
				else if (result.equalsIgnoreCase("cancel")) {
					msgId = R.string.pay_cancel;
				}
				DialogUtils.info(this, 0, msgId, finishRunnable);
				
			}
		}
		
	}

	/**
	 * Run from the OK button of the install dialog in startPayUP.
	 */
	Runnable installTask = new Runnable() {

		@Override
		public void run() {
			UPPayAssistEx.installUPPayPlugin(PayActivity.this);
		}

	};

	/**
	 * Passed to dialogs so closing them ends the activity.
	 */
	Runnable finishRunnable = new Runnable() {

		@Override
		public void run() {
			finish();
		}
	};

	/**
	 * Marks a button selected when it gains focus. This method does not clear the selected state
	 * when focus is lost.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.month_button:
				monthButton.setSelected(true);
				monthButton.requestFocus();
				break;

			case R.id.half_year:
				halfYearButton.setSelected(true);
				halfYearButton.requestFocus();
				break;

			case R.id.year_botton:
				yearButton.setSelected(true);
				yearButton.requestFocus();
				break;
			case R.id.use_test_code:
				useCodeButton.setSelected(true);
				useCodeButton.requestFocus();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 回车键按方向键中间的确认键处理
		if(keyCode == KeyEvent.KEYCODE_ENTER){
			// Enter is remapped to the D-pad centre key before the superclass sees it, so Enter on a
			// keyboard or remote acts like the OK key.
			keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	

	
}
