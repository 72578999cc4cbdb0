/*
 * Edits a member's shipping details: consignee, phone, zip code, area and detailed address. Each
 * value is shown as a label, and tapping a label swaps in an EditText through
 * editTextsetVisibility. Closing that editor copies its text back into the label and into a New*
 * field, checking the phone and zip code formats. Saving checks that all five values are
 * non-blank, then posts them with the member ID through MyAsyncHttpClient, and Success copies them
 * into the UserInfo that was passed in. The back arrow and the hardware back key share one exit
 * path: edits counted in BACKDIALOG_SHOW open the confirm dialog, and otherwise the activity
 * finishes, returning the updated UserInfo under "reInfo" if a save succeeded.
 */
package com.zensavex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zensavex.bean.UserInfo;
import com.zensavex.custom.ui.ActivityAnim;
import com.zensavex.custom.ui.AlertDialogWheel;
import com.zensavex.custom.ui.MarqueeTextView;
import com.zensavex.custom.ui.MyAlertDialog;
import com.zensavex.custom.ui.MyProgressDialog;
import com.zensavex.logic.MyAsyncHttpClient;
import com.zensavex.logic.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址修改页面
 * 
 */
public class AddressActivity extends Activity implements MyAsyncHttpClient.OnPostClientListener {
	private ImageButton back, save;
	private MarqueeTextView textNamePut, textCityPut, textCityDetailedPut;
	private TextView textPhonePut, textAddressPut;
	private EditText editNamePut, editPhonePut, editAddressPut,
			editCityDetailedPut;
	private AlertDialog alertDialogWheel;// 城市选择Wheell

	private MyProgressDialog myProDialog;// 进度提示条
	private ProgressDialog proDialog;
	private MyAsyncHttpClient myClient;
	/**
	 * uInfo is the object read from the intent extra. reUInfo is set to that same object after a
	 * successful save, so a non-null reUInfo means at least one save succeeded on this screen.
	 */
	private UserInfo uInfo, reUInfo;// 个人信息
	/**
	 * Holds the last "Result" value from the server; only 1 or 2 are treated as a successful save.
	 */
	private int result;
	/**
	 * 表单格式是否错误；是否由提示框发起保存
	 */
	private boolean FORM_ERROR = false, ALERT_SAVE = false;
	/**
	 * 信息改变或者key值对应的信息不为空是否提示保存
	 */
	private int BACKDIALOG_SHOW = 0;
	private View backView;// 自定义消息提示框
	private AlertDialog backDialog;// dialog窗口对象
	private MyAlertDialog myBackDialog;// 重新定义父类后的窗口
	private TextView textContext;// 提示信息内容
	private Button leftBtn, rightBtn;// 提示窗口左右按钮
	private InputMethodManager mKeyBorad;// 解析键盘输入

	/**
	 * The New* fields hold the values that get posted. They start as "" and are filled only by
	 * init and by closing an editor with non-blank text.
	 */
	private String NewConsignee = "";// 收件人
	private String NewPhone = "";// 手机号码
	private String NewZipCode = "";// 邮政编码
	/**
	 * areaNum and areaName start out equal. Only the wheel callback sets them to different values,
	 * and the back handlers treat any difference as an area choice, unsaved until a save sends it.
	 */
	private String areaNum = "", areaName = "";// 地区编号，地区名称
	private String NewAddress = "";// 详细地区
	/**
	 * Sent as the MemberID parameter; it stays null when the intent carries no "userinfo" extra.
	 */
	private String memberID;// 个人信息(手机端)

	/**
	 * 网络请求回调值
	 */
	private final int EDITADDRESS = 7;

	/**
	 * Builds the progress dialog and HTTP client, finds the label/editor pairs, fills them from
	 * the intent, prepares the reusable confirm dialog, then wires listeners. Listeners are
	 * attached only after init has filled the labels.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address);

		proDialog = new ProgressDialog(this);
		myProDialog = new MyProgressDialog(proDialog);
		myClient = new MyAsyncHttpClient();
		myClient.setOnPostClientListener(this);

		View titileView = findViewById(R.id.address_title);
		back = (ImageButton) titileView.findViewById(R.id.twobtn_left);
		save = (ImageButton) titileView.findViewById(R.id.twobtn_right);

		editNamePut = (EditText) findViewById(R.id.address_edit_namePut);
		textNamePut = (MarqueeTextView) findViewById(R.id.address_namePut);

		editPhonePut = (EditText) findViewById(R.id.address_edit_phonePut);
		textPhonePut = (TextView) findViewById(R.id.address_phonePut);

		editAddressPut = (EditText) findViewById(R.id.address_edit_addressPut);
		textAddressPut = (TextView) findViewById(R.id.address_addressPut);

		textCityPut = (MarqueeTextView) findViewById(R.id.address_cityPut);

		editCityDetailedPut = (EditText) findViewById(R.id.address_edit_cityDetailedPut);
		textCityDetailedPut = (MarqueeTextView) findViewById(R.id.address_cityDetailedPut);

		// 获取传过来的用户信息
		uInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
		// Without the extra, init is skipped and every New* value stays "", so any save attempt
		// stops at the first blank-field toast.
		if (uInfo != null) {
			memberID = uInfo.getMemberID();
			init();
		}

		// 保存用户信息提示框
		backView = getLayoutInflater().inflate(
				R.layout.addressaffirm_alertdialog_view, null);
		textContext = (TextView) backView
				.findViewById(R.id.addressaffirm_alertdialog_context);
		leftBtn = (Button) backView
				.findViewById(R.id.addressaffirm_alertdialog_lBtn);
		rightBtn = (Button) backView
				.findViewById(R.id.addressaffirm_alertdialog_rBtn);

		// 设置详细地址保存信息提示框的文本信息
		textContext.setText("是否保存收货方式");
		leftBtn.setText("取消");
		rightBtn.setText("保存");

		// The confirm dialog is built once here and reused; MyAlertDialog shows and cancels it
		// with backView as its content.
		backDialog = new AlertDialog.Builder(this).create();
		myBackDialog = new MyAlertDialog(this, backDialog, backView);
		myBackDialog.setButtonOntouch(leftBtn);// 设置Button点击，背景的改变
		myBackDialog.setButtonOntouch(rightBtn);

		// 初始化解析键盘
		mKeyBorad = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// 监听键盘输入回车_setOnEditorActionListener()_只适用EditText
		editNamePut.setOnEditorActionListener(actionListener);
		editPhonePut.setOnEditorActionListener(actionListener);
		editAddressPut.setOnEditorActionListener(actionListener);
		editCityDetailedPut.setOnEditorActionListener(actionListener);

		// 点击事件_setOnClickListener()
		back.setOnClickListener(listener);
		save.setOnClickListener(listener);

		// The labels open editors. The two confirm-dialog buttons share the same listener and are
		// told apart by their ids.
		textNamePut.setOnClickListener(listener);
		textPhonePut.setOnClickListener(listener);
		textAddressPut.setOnClickListener(listener);
		textCityPut.setOnClickListener(listener);
		textCityDetailedPut.setOnClickListener(listener);

		leftBtn.setOnClickListener(listener);
		rightBtn.setOnClickListener(listener);
	}

	/**
	 * 初始化
	 * 
	 */
	private void init() {
		// Each value is copied only when it is non-empty. An empty one leaves its label as the
		// layout set it and its field at "".
		if (!uInfo.getConsignee().equals("")) {
			NewConsignee = uInfo.getConsignee();
			textNamePut.setText(NewConsignee);
		}
		if (!uInfo.getPhone().equals("")) {
			NewPhone = uInfo.getPhone();
			textPhonePut.setText(NewPhone);
		}
		if (!uInfo.getZipCode().equals("")) {
			NewZipCode = uInfo.getZipCode();
			textAddressPut.setText(NewZipCode);
		}
		if (!uInfo.getAreas().equals("")) {
			// Both area fields get the same stored text, so the pair stays equal and the area is
			// not counted as changed until the wheel reports a pick.
			areaNum = areaName = uInfo.getAreas();
			textCityPut.setText(areaName);
		}
		if (!uInfo.getAddress().equals("")) {
			NewAddress = uInfo.getAddress();
			textCityDetailedPut.setText(NewAddress);
		}
	}

	/**
	 * 控件的点击事件
	 * 
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		// Before opening an editor, every branch closes the first visible editor in a fixed order.
		// That commits its text into the label and fields before another field takes over.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.address_namePut:
				if (editPhonePut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editPhonePut, textPhonePut, false);
				} else if (editAddressPut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editAddressPut, textAddressPut, false);
				} else if (editCityDetailedPut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editCityDetailedPut,
							textCityDetailedPut, false);
				}
				editTextsetVisibility(editNamePut, textNamePut, true);
				break;
			case R.id.address_phonePut:
				if (editNamePut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editNamePut, textNamePut, false);
				} else if (editAddressPut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editAddressPut, textAddressPut, false);
				} else if (editCityDetailedPut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editCityDetailedPut,
							textCityDetailedPut, false);
				}
				editTextsetVisibility(editPhonePut, textPhonePut, true);
				break;
			case R.id.address_addressPut:
				if (editNamePut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editNamePut, textNamePut, false);
				} else if (editPhonePut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editPhonePut, textPhonePut, false);
				} else if (editCityDetailedPut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editCityDetailedPut,
							textCityDetailedPut, false);
				}
				editTextsetVisibility(editAddressPut, textAddressPut, true);
				break;
			case R.id.address_cityPut:
				if (editNamePut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editNamePut, textNamePut, false);
				} else if (editPhonePut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editPhonePut, textPhonePut, false);
				} else if (editAddressPut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editAddressPut, textAddressPut, false);
				} else if (editCityDetailedPut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editCityDetailedPut,
							textCityDetailedPut, false);
				}
				// 初始化地区选择Wheel
				AlertDialogWheel dialog = new AlertDialogWheel(
						AddressActivity.this);
				dialog.dialogWheel(alertDialogWheel, textCityPut);
				dialog.setOnAreasNumberListener(new AlertDialogWheel.OnAreasNumberListener() {
					@Override
					public void OnAreasNumber(String number, String name) {
						areaNum = number;
						areaName = name;
					}
				});
				break;
			case R.id.address_cityDetailedPut:
				if (editNamePut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editNamePut, textNamePut, false);
				} else if (editPhonePut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editPhonePut, textPhonePut, false);
				} else if (editAddressPut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editAddressPut, textAddressPut, false);
				}
				editTextsetVisibility(editCityDetailedPut,
						textCityDetailedPut, true);
				break;
			// Cancel leaves without calling setResult, so this exit returns no "reInfo" to the
			// caller, even after an earlier successful save.
			case R.id.addressaffirm_alertdialog_lBtn:
				myBackDialog.cancel();
				AddressActivity.this.finish();
				break;
			case R.id.addressaffirm_alertdialog_rBtn:
				// ALERT_SAVE tells Success to finish and return the data once the save succeeds,
				// instead of staying on the page.
				ALERT_SAVE = true;
				// The first blank value in this order gets the only toast. The dialog is cancelled
				// at the end in every case, so a failed check leaves the user on the form.
				if (NewConsignee.trim().equals("")) {
					Toast.makeText(AddressActivity.this, "收件人不能为空", 3000).show();
				} else if (NewPhone.trim().equals("")) {
					Toast.makeText(AddressActivity.this, "手机号码不能为空", 3000).show();
				} else if (NewZipCode.trim().equals("")) {
					Toast.makeText(AddressActivity.this, "邮政编码不能为空", 3000).show();
				} else if (areaNum.trim().equals("")) {
					Toast.makeText(AddressActivity.this, "所在地区不能为空", 3000).show();
				} else if (NewAddress.trim().equals("")) {
					Toast.makeText(AddressActivity.this, "详细地区不能为空", 3000).show();
				} else {
					// FORM_ERROR is true when the last phone or zip entry was rejected; the
					// request is then skipped without a further message, since the rejection
					// already showed one.
					if (!FORM_ERROR) {
						myProDialog.progressDialogShow();
						// 添加后台传值的数据变量，请求参数
						RequestParams params = new RequestParams();
						// 将收货信息传到后台
						params.put("MemberID", memberID);// 用户与手机绑定ID
						params.put("Consignee", NewConsignee);// 收件人
						params.put("Phone", NewPhone);// 手机号码
						params.put("ZipCode", NewZipCode);// 邮政编码
						params.put("Areas", areaNum);// 所在地区
						params.put("Address", NewAddress);// 详细地址

						// The response comes back through Success or Failure with EDITADDRESS as
						// the request code.
						myClient.postClient("https://www.app-host.example/index.php?module=PortMember&action=EditAddress",
								params, EDITADDRESS);
					}
				}
				myBackDialog.cancel();
				break;
			// The open editor is closed first because committing its text can raise
			// BACKDIALOG_SHOW or set FORM_ERROR, and both decide what this press does.
			case R.id.twobtn_left:
				if (editNamePut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editNamePut, textNamePut, false);
				} else if (editPhonePut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editPhonePut, textPhonePut, false);
				} else if (editAddressPut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editAddressPut, textAddressPut, false);
				} else if (editCityDetailedPut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editCityDetailedPut,
							textCityDetailedPut, false);
				}
				// A differing pair means a new area was picked, unsaved unless the last save sent it.
				// Repeated presses raise the counter further, but only "greater than zero" is ever checked.
				if (!areaName.equals(areaNum) && (reUInfo == null || !areaName.equals(reUInfo.getAreas())))
					BACKDIALOG_SHOW++;
				// While FORM_ERROR is set, a press only clears it. For example, a phone entry the
				// validator rejects sets the flag, the first back press clears it, and the second
				// press proceeds to the dialog or the exit.
				if (!FORM_ERROR) {
					if (BACKDIALOG_SHOW > 0) {
						myBackDialog.show();
					} else {
						// Both branches finish with the same right-slide animation; they differ
						// only in whether result code 0 carries reUInfo.
						if (reUInfo != null) {
							// 用来回传更新后的信息
							Intent reIt = new Intent();
							reIt.putExtra("reInfo", reUInfo);
							setResult(0, reIt);

							AddressActivity.this.finish();
							/*
							 * 点击退出是屏幕右移出事件
							 */
							ActivityAnim.Push_right_in(AddressActivity.this);
						} else {
							AddressActivity.this.finish();
							/*
							 * 点击退出是屏幕右移出事件
							 */
							ActivityAnim.Push_right_in(AddressActivity.this);
						}
					}
				} else {
					FORM_ERROR = false;
				}
				break;
			case R.id.twobtn_right:
				// With ALERT_SAVE false, a successful save keeps the page open and resets the
				// change counter.
				ALERT_SAVE = false;
				if (editNamePut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editNamePut, textNamePut, false);
				} else if (editPhonePut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editPhonePut, textPhonePut, false);
				} else if (editAddressPut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editAddressPut, textAddressPut, false);
				} else if (editCityDetailedPut.getVisibility() == View.VISIBLE) {
					editTextsetVisibility(editCityDetailedPut,
							textCityDetailedPut, false);
				}
				// These are the same checks, in the same order, as the dialog's save button.
				if (NewConsignee.trim().equals("")) {
					Toast.makeText(AddressActivity.this, "收件人不能为空", 3000).show();
				} else if (NewPhone.trim().equals("")) {
					Toast.makeText(AddressActivity.this, "手机号码不能为空", 3000).show();
				} else if (NewZipCode.trim().equals("")) {
					Toast.makeText(AddressActivity.this, "邮政编码不能为空", 3000).show();
				} else if (areaNum.trim().equals("")) {
					Toast.makeText(AddressActivity.this, "所在地区不能为空", 3000).show();
				} else if (NewAddress.trim().equals("")) {
					Toast.makeText(AddressActivity.this, "详细地区不能为空", 3000).show();
				} else {
					if (!FORM_ERROR) {
						myProDialog.progressDialogShow();
						// 添加后台传值的数据变量，请求参数
						RequestParams params = new RequestParams();
						// 将收货信息传到后台
						params.put("MemberID", memberID);// 用户与手机绑定ID
						params.put("Consignee", NewConsignee);// 收件人
						params.put("Phone", NewPhone);// 手机号码
						params.put("ZipCode", NewZipCode);// 邮政编码
						params.put("Areas", areaNum);// 所在地区
						params.put("Address", NewAddress);// 详细地址

						myClient.postClient("https://www.app-host.example/index.php?module=PortMember&action=EditAddress",
								params, EDITADDRESS);
					}
				}
				break;
			}
		}
	};

	/**
	 * 监听键盘输入回车
	 */
	private TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
		// An IME "done" action closes the matching editor and commits its text. Returning false
		// leaves the action unconsumed for the framework.
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (v.getId()) {
			case R.id.address_edit_namePut:
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					editTextsetVisibility(editNamePut, textNamePut, false);
				}
				break;
			case R.id.address_edit_phonePut:
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					editTextsetVisibility(editPhonePut, textPhonePut, false);
				}
				break;
			case R.id.address_edit_addressPut:
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					editTextsetVisibility(editAddressPut, textAddressPut, false);
				}
				break;
			case R.id.address_edit_cityDetailedPut:
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					editTextsetVisibility(editCityDetailedPut,
							textCityDetailedPut, false);
				}
				break;
			}
			return false;
		}
	};

	/**
	 * EditText和TextView的切换
	 * 
	 * @param editText
	 *            要显示的EditText
	 * @param textView
	 *            要显示的TextView
	 * @param isVisibility
	 *            判断是否显示
	 */
	private void editTextsetVisibility(EditText editText, TextView textView,
			boolean isVisibility) {
		// Opening copies the label's text into the editor and puts the cursor at the end; for a
		// six-character zip code, setSelection(6). It then requests the soft keyboard.
		if (isVisibility) {
			// 显示EditText时将TextView中的文本信息传递给EditText
			String st = textView.getText().toString();
			editText.setText(st);
			// 设置EditText的光标定位，得到EditText的长度对其进行设置
			editText.setSelection(st.length());
			editText.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
			editText.setFocusableInTouchMode(true);
			editText.setFocusable(true);
			mKeyBorad.showSoftInput(editText, 0);
		} else {
			// A blank editor changes neither the label nor any field; only the visibility switch
			// below runs.
			if (!editText.getText().toString().trim().equals("")) {
				// 隐藏EditText,设置TextView
				String old = textView.getText().toString();
				String st = editText.getText().toString();
				// 判断文本是否改变
				if (!st.trim().equals("") && !old.equals(st))
					BACKDIALOG_SHOW++;
				// The label is updated before validation, so a rejected phone or zip must put the
				// old text back.
				textView.setText(st);
				int id = textView.getId();
				// The label's id decides which field variable takes the text. Name and detailed
				// address accept any text; a blank entry is skipped above and changes nothing.
				switch (id) {
				case R.id.address_namePut:// 获取收件人
					NewConsignee = st;
					break;
				case R.id.address_phonePut:// 获取手机号码
					// A valid phone clears FORM_ERROR even if the zip field set it, because both
					// fields share the one flag.
					if (Util.isPhoneNumber(st)) {
						FORM_ERROR = false;
						NewPhone = st;
					} else {
						if (!st.trim().equals("")) {
							FORM_ERROR = true;
							// This undoes the increment made above for changed text, so a rejected
							// entry does not by itself ask to save on exit.
							BACKDIALOG_SHOW--;
							textView.setText(old);
							Toast.makeText(this, "格式错误，请重新输入..", 3000).show();
						}
					}
					break;
				case R.id.address_addressPut:// 获取邮政编码
					// A rejected zip is handled like a rejected phone: the flag is set, the
					// counter is reduced, the old label is restored and a format toast is shown.
					if (Util.isZipCode(st)) {
						FORM_ERROR = false;
						NewZipCode = st;
					} else {
						if (!st.trim().equals("")) {
							FORM_ERROR = true;
							BACKDIALOG_SHOW--;
							textView.setText(old);
							Toast.makeText(this, "格式错误，请重新输入..", 3000).show();
						}
					}
					break;
				case R.id.address_cityDetailedPut:// 获取详细地址
					NewAddress = st;
					break;
				}
			}
			// Hiding disables focus and closes the keyboard through the editor's window token, so
			// an idle editor cannot keep input.
			editText.setVisibility(View.INVISIBLE);
			textView.setVisibility(View.VISIBLE);
			editText.setFocusableInTouchMode(false);
			editText.setFocusable(false);
			mKeyBorad.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * 网络请求成功时，数据回调接口
	 */
	@Override
	public void Success(JSONObject response, int requestCode) {
		// The progress dialog is dismissed first for every response, whatever its content.
		myProDialog.progressDialogCancel();
		switch (requestCode) {
		case EDITADDRESS:
			try {
				// getInt throws JSONException when "Result" is absent or not a number. That is
				// caught below and logged, with no toast and no change to the saved state.
				result = response.getInt("Result");
				if (result == 1 || result == 2) {
					// reUInfo refers to the same object as uInfo, so these setters also change the
					// object read from the intent. The back handlers then compare areaName against
					// this saved area.
					reUInfo = uInfo;
					reUInfo.setConsignee(NewConsignee);
					reUInfo.setPhone(NewPhone);
					reUInfo.setZipCode(NewZipCode);
					// The area name, not the posted number, is stored, so the returned UserInfo
					// carries the display text in its Areas value.
					reUInfo.setAreas(areaName);
					reUInfo.setAddress(NewAddress);

					if (ALERT_SAVE) {
						// 用来回传更新后的信息
						Intent reIt = new Intent();
						reIt.putExtra("reInfo", reUInfo);
						setResult(0, reIt);

						AddressActivity.this.finish();
						/*
						 * 点击退出是屏幕右移出事件
						 */
						ActivityAnim.Push_right_in(AddressActivity.this);
					} else {
						// Resetting the counter marks the form as unchanged, so the next back
						// press leaves directly and returns reUInfo.
						BACKDIALOG_SHOW = 0;
					}
					Toast.makeText(AddressActivity.this, "保存成功！", 3000).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("异常");
			}
			break;
		}
	}

	/**
	 * 网络请求失败回调接口
	 */
	@Override
	public void Failure(int requestCode) {
		// The network error string is shown only for the address request code; the form values and
		// counters are left as they were, so the user can retry.
		myProDialog.progressDialogCancel();
		switch (requestCode) {
		case EDITADDRESS:
			Toast.makeText(this, getResources().getString(R.string.net_error),
					3000).show();
			break;
		}
	}

	/**
	 * 监听物理按键的返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back arrow's logic: commit the open editor, count an unsaved area pick, and
		// then either clear FORM_ERROR, show the confirm dialog, or finish.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (editNamePut.getVisibility() == View.VISIBLE) {
				editTextsetVisibility(editNamePut, textNamePut, false);
			} else if (editPhonePut.getVisibility() == View.VISIBLE) {
				editTextsetVisibility(editPhonePut, textPhonePut, false);
			} else if (editAddressPut.getVisibility() == View.VISIBLE) {
				editTextsetVisibility(editAddressPut, textAddressPut, false);
			} else if (editCityDetailedPut.getVisibility() == View.VISIBLE) {
				editTextsetVisibility(editCityDetailedPut,
						textCityDetailedPut, false);
			}
			if (!areaName.equals(areaNum) && (reUInfo == null || !areaName.equals(reUInfo.getAreas())))
				BACKDIALOG_SHOW++;
			if (!FORM_ERROR) {
				if (BACKDIALOG_SHOW > 0) {
					myBackDialog.show();
				} else {
					if (reUInfo != null) {
						// 用来回传更新后的信息
						Intent reIt = new Intent();
						reIt.putExtra("reInfo", reUInfo);
						setResult(0, reIt);

						AddressActivity.this.finish();
						/*
						 * 点击退出是屏幕右移出事件
						 */
						ActivityAnim.Push_right_in(AddressActivity.this);
					} else {
						AddressActivity.this.finish();
						/*
						 * 点击退出是屏幕右移出事件
						 */
						ActivityAnim.Push_right_in(AddressActivity.this);
					}
				}
			} else {
				FORM_ERROR = false;
			}
		}
		// The back key is always reported as handled, so the system never finishes the activity on
		// its own; other keys go to the default handling.
		return KeyEvent.KEYCODE_BACK == keyCode || super.onKeyDown(keyCode, event);
	}

	/**
	 * umeng
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume to the analytics agent; onPause reports the matching pause.
		MobclickAgent.onResume(this);
	}

	/**
	 * umeng
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
