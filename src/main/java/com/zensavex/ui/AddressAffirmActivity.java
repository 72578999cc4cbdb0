/*
 * Shows a screen where a logged-in member reviews and edits a delivery address (consignee, phone,
 * zip code, area, detailed address) and then claims a prize. On open it posts request code 6 to
 * fetch the member's saved info and fills the fields from the reply. Saving runs a chain of
 * requests: code 7 saves the address, and a Result of 1 or 2 then triggers a DoPrize request with
 * MyLotteryID. A DoPrize Result of 1 returns "change" = true and finishes the activity. The
 * progress dialog stays up across the whole chain and is dismissed at its end or on any failure.
 * The New* fields and PRESS_OK are shared between the click handlers and the network callbacks.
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
import com.zensavex.db.ZensaVexDBService;
import com.zensavex.http.HttpUtil;
import com.zensavex.logic.MyAsyncHttpClient;
import com.zensavex.logic.MyConstants;
import com.zensavex.logic.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives every network reply through Success and Failure, told apart only by the request code
 * passed to postClient.
 */
public class AddressAffirmActivity extends Activity implements
		MyAsyncHttpClient.OnPostClientListener {

	/**
	 * Local database helper, used once to read the logged-in member's ID.
	 */
	private ZensaVexDBService DBService;

	private View titleView;
	private TextView title;
	/**
	 * Each editable field is a pair: an EditText for typing and a display view for showing the
	 * value, swapped by editTextsetVisibility.
	 */
	private EditText editNamePut, editPhonePut, editAddressPut,
			editCityDetailedPut;
	private MarqueeTextView textNamePut, textCityPut, textCityDetailedPut;

	/**
	 * upLoadBtn is the title bar's right button; tapping it validates the form and asks for
	 * confirmation before saving.
	 */
	private ImageButton back, upLoadBtn;

	private TextView textPhonePut, textAddressPut;

	/**
	 * PRESS_OK decides what the confirm dialog's right button does: true sends the address, false
	 * leaves without saving.
	 */
	private boolean FORM_ERROR = false, PRESS_OK = false; // 表单有无错误

	/**
	 * memberID comes from the local login record; MyLotteryID comes from the launching intent and
	 * is sent only with the DoPrize request.
	 */
	private String memberID, MyLotteryID;

	private UserInfo userData;

	/**
	 * Holds the "Result" value of the most recent reply; each callback overwrites it before
	 * branching.
	 */
	private int result;

	private MyAsyncHttpClient myClient;
	/**
	 * One reply intent reused for every setResult call, so the latest "change" extra is what the
	 * caller receives.
	 */
	private Intent itRetrun;

	/**
	 * Pending values sent by the save request; they are filled from the server profile and then
	 * from accepted edits, and empty means not yet provided.
	 */
	private String NewConsignee = "", NewPhone = "", NewZipCode = "",
			NewAddress = "", areaNum = "";

	/**
	 * alertDialogWheel is passed to the area picker as is; pressAgainDialog backs myAlertDialog,
	 * the one dialog for both leave and save confirmation.
	 */
	private AlertDialog alertDialogWheel, pressAgainDialog;

	/**
	 * Custom content of the confirmation dialog; its text is swapped depending on whether the back
	 * or the save path opened it.
	 */
	private View againDiaView;
	private TextView alDiaContext;
	private Button alDiaLeftBtn, alDiaRightBtn;

	/**
	 * Keyboard service, used to show the keyboard when an editor opens and hide it when the editor
	 * commits.
	 */
	private InputMethodManager mKeyBorad;

	private ProgressDialog proDialog;
	private MyProgressDialog myProDialog;

	/**
	 * Wraps pressAgainDialog and againDiaView so the same dialog is shown and cancelled from
	 * several handlers.
	 */
	private MyAlertDialog myAlertDialog;

	/**
	 * Creates the views, dialogs and HTTP client, then loads the member and calls init. Listeners
	 * are set last, so no click or editor action can run before mKeyBorad and the dialogs exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address);
		

		titleView = findViewById(R.id.address_title);

		title = (TextView) titleView.findViewById(R.id.twobtn_titleText);
		back = (ImageButton) titleView.findViewById(R.id.twobtn_left);
		upLoadBtn = (ImageButton) titleView.findViewById(R.id.twobtn_right);

		editNamePut = (EditText) findViewById(R.id.address_edit_namePut);
		textNamePut = (MarqueeTextView) findViewById(R.id.address_namePut);
		editPhonePut = (EditText) findViewById(R.id.address_edit_phonePut);
		textPhonePut = (TextView) findViewById(R.id.address_phonePut);
		editAddressPut = (EditText) findViewById(R.id.address_edit_addressPut);
		textAddressPut = (TextView) findViewById(R.id.address_addressPut);
		textCityPut = (MarqueeTextView) findViewById(R.id.address_cityPut);
		editCityDetailedPut = (EditText) findViewById(R.id.address_edit_cityDetailedPut);
		textCityDetailedPut = (MarqueeTextView) findViewById(R.id.address_cityDetailedPut);

		// Created before any handler runs, because both the dialog buttons and the DoPrize reply
		// attach the "change" extra to it.
		itRetrun = new Intent();

		// Null if the launching intent has no such extra; it is used only in the DoPrize request.
		MyLotteryID = getIntent().getStringExtra("MyLotteryID");

		pressAgainDialog = new AlertDialog.Builder(this).create();
		againDiaView = getLayoutInflater().inflate(
				R.layout.addressaffirm_alertdialog_view, null);
		myAlertDialog = new MyAlertDialog(this, pressAgainDialog,
				againDiaView);

		alDiaContext = (TextView) againDiaView
				.findViewById(R.id.addressaffirm_alertdialog_context);
		alDiaLeftBtn = (Button) againDiaView
				.findViewById(R.id.addressaffirm_alertdialog_lBtn);
		alDiaRightBtn = (Button) againDiaView
				.findViewById(R.id.addressaffirm_alertdialog_rBtn);

		upLoadBtn.setBackgroundResource(R.drawable.lingqu_btn_selector);

		myAlertDialog.setButtonOntouch(alDiaLeftBtn);
		myAlertDialog.setButtonOntouch(alDiaRightBtn);

		title.setText(R.string.address_affirm);

		// The client and progress dialog must exist before init runs, because init uses both right
		// away.
		myClient = new MyAsyncHttpClient();
		myClient.setOnPostClientListener(this);

		proDialog = new ProgressDialog(this);
		myProDialog = new MyProgressDialog(proDialog);

		// The member ID is read before init because the info request sends it.
		DBService = new ZensaVexDBService(this);
		memberID = DBService.loginUserMeIdSelect();

		init();

		mKeyBorad = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		editNamePut.setOnEditorActionListener(actionListener);
		editPhonePut.setOnEditorActionListener(actionListener);
		editAddressPut.setOnEditorActionListener(actionListener);
		editCityDetailedPut.setOnEditorActionListener(actionListener);

		back.setOnClickListener(listener);
		upLoadBtn.setOnClickListener(listener);
		textNamePut.setOnClickListener(listener);
		textPhonePut.setOnClickListener(listener);
		textAddressPut.setOnClickListener(listener);
		textCityPut.setOnClickListener(listener);
		textCityDetailedPut.setOnClickListener(listener);
		alDiaLeftBtn.setOnClickListener(listener);
		alDiaRightBtn.setOnClickListener(listener);

	}

	/**
	 * Shows the progress dialog and posts the member ID with request code 6; Success case 6 hides
	 * the dialog and fills the form.
	 */
	private void init() {
		myProDialog.progressDialogShow();
		RequestParams params = new RequestParams();
		params.put("MemberID", memberID);
		myClient.postClient(
				"http://www.backend.example/index.php?module=PortMember&action=MemberInfo",
				params, 6);

	}

	/**
	 * Opens or commits one field. Opening copies the shown text into the editor, puts the cursor
	 * at the end and shows the keyboard. Committing copies the editor text back to the display
	 * view and stores it in the matching New* field, then hides the editor and the keyboard.
	 */
	private void editTextsetVisibility(EditText editText, TextView textView,
			boolean isVisibility) {
		if (isVisibility) {
			String st = textView.getText().toString();
			editText.setText(st);
			editText.setSelection(st.length());
			editText.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
			editText.setFocusableInTouchMode(true);
			editText.setFocusable(true);
			mKeyBorad.showSoftInput(editText, 0);
		} else {
			// Blank editor text is ignored, so clearing a field keeps both the old displayed value
			// and the old New* value.
			if (!editText.getText().toString().trim().equals("")) {

				String old = textView.getText().toString();
				String st = editText.getText().toString();
				textView.setText(st);
				// The display view's id selects which pending value gets updated; name and
				// detailed address take any non-blank text.
				int id = textView.getId();
				switch (id) {
				case R.id.address_namePut:
					NewConsignee = st;
					break;
				case R.id.address_phonePut:

					// Phone and zip code are stored only if Util accepts them. Otherwise the
					// display view goes back to the old text, the New* value stays unchanged and
					// FORM_ERROR is set, which stops the save confirmation from opening.
					if (Util.isPhoneNumber(st)) {
						FORM_ERROR = false;
						NewPhone = st;
					} else {

						if (!st.trim().equals("")) {
							FORM_ERROR = true;
							textView.setText(old);
							Toast.makeText(AddressAffirmActivity.this,
									"格式错误，请重新输入..",
									3000).show();
						}
					}
					break;
				case R.id.address_addressPut:
					if (Util.isZipCode(st)) {
						FORM_ERROR = false;
						NewZipCode = st;
					} else {
						if (!st.trim().equals("")) {
							FORM_ERROR = true;
							textView.setText(old);
							Toast.makeText(AddressAffirmActivity.this,
									"格式错误，请重新输入..",
									3000).show();
						}
					}
					break;
				case R.id.address_cityDetailedPut:
					NewAddress = st;
					break;
				}

			}
			// The editor is made INVISIBLE and unfocusable, so it cannot take input until opened
			// again.
			editText.setVisibility(View.INVISIBLE);
			textView.setVisibility(View.VISIBLE);
			editText.setFocusableInTouchMode(false);
			editText.setFocusable(false);
			mKeyBorad
					.hideSoftInputFromWindow(editText.getWindowToken(),
							0);
		}
	}

	/**
	 * Handles taps on the display views, the title buttons and both confirm-dialog buttons.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.address_namePut:
				// Before a new editor opens, the first other editor found visible is committed, so
				// its text is not lost when the tapped field takes over.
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
				// The area is picked from a wheel dialog, not typed. The dialog writes the chosen
				// name into textCityPut and hands the area number to the listener below.
				AlertDialogWheel dialog = new AlertDialogWheel(
						AddressAffirmActivity.this);
				dialog.dialogWheel(alertDialogWheel, textCityPut);
				// Only the number is kept, and it is the value sent as "Areas" on save.
				dialog.setOnAreasNumberListener(new AlertDialogWheel.OnAreasNumberListener() {

					@Override
					public void OnAreasNumber(String areasNumber,
							String areasName) {
						areaNum = areasNumber;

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
			// Back in the title bar works like the hardware back key: it opens the confirmation in
			// leave mode instead of finishing.
			case R.id.twobtn_left:
				PRESS_OK = false;
				alDiaContext.setText(getResources().getText(
						R.string.address_affirm_suggest));
				myAlertDialog.show();
				break;

			case R.id.twobtn_right:

				// PRESS_OK is set before the dialog opens, so the dialog's right button knows to
				// send the save request.
				PRESS_OK = true;
				alDiaContext.setText(getResources().getText(
						R.string.address_affirm_again_text));

				// Any open editor is committed first, so text still being typed reaches the New*
				// fields before they are checked.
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

				// Each empty check shows a toast and breaks out of the switch at the first missing
				// value, in order: consignee, phone, zip, area, address.
				if (NewConsignee.trim().equals("")) {
					Toast.makeText(AddressAffirmActivity.this, "收件人不能为空",
							3000).show();
					break;
				} else if (NewPhone.trim().equals("")) {
					Toast.makeText(AddressAffirmActivity.this, "手机号码不能为空",
							3000).show();
					break;
				} else if (NewZipCode.trim().equals("")) {
					Toast.makeText(AddressAffirmActivity.this, "邮政编码不能为空",
							3000).show();
					break;
				} else if (areaNum.trim().equals("")) {
					Toast.makeText(AddressAffirmActivity.this, "所在地区不能为空",
							3000).show();
					break;
				} else if (NewAddress.trim().equals("")) {
					Toast.makeText(AddressAffirmActivity.this, "详细地区不能为空",
							3000).show();
					break;
				}

				// The dialog opens only when the last phone or zip commit passed, so a rejected
				// entry blocks saving.
				if (!FORM_ERROR) {
					myAlertDialog.show();
				}

				break;
			// The left button sets "change" = false but only closes the dialog; the activity stays
			// open.
			case R.id.addressaffirm_alertdialog_lBtn:

				itRetrun.putExtra("change", false);
				setResult(0, itRetrun);
				myAlertDialog.cancel();
				break;
			// The dialog is cancelled on both branches: after sending the save request, or after
			// finishing in leave mode.
			case R.id.addressaffirm_alertdialog_rBtn:

				// Sends all five pending values with request code 7; the progress dialog opened
				// here stays up until the DoPrize reply or a failure.
				if (PRESS_OK) {
					myProDialog.progressDialogShow();

					RequestParams params = new RequestParams();
					params.put("MemberID", memberID);
					params.put("Consignee", NewConsignee);
					params.put("Phone", NewPhone);
					params.put("ZipCode", NewZipCode);
					params.put("Areas", areaNum);
					params.put("Address", NewAddress);
					myClient.postClient(
							"https://www.backend.example/index.php?module=PortMember&action=EditAddress",
							params, 7);

				} else {
					// In leave mode the activity finishes with "change" = false, and the exit
					// animation runs after finish.
					itRetrun.putExtra("change", false);
					setResult(0, itRetrun);
					finish();
					ActivityAnim.Push_right_in(AddressAffirmActivity.this);
				}
				myAlertDialog.cancel();
				break;
			}
		}
	};

	/**
	 * The IME Done action on any editor commits that field, the same as tapping another field.
	 */
	private TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			int id = v.getId();
			switch (id) {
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
			// Returns false, so the keyboard's default handling of the action still runs.
			return false;
		}
	};

	/**
	 * Sorts replies by request code. Code 6 fills the form, code 7 starts the DoPrize request, and
	 * DoPrize ends the flow. Every path passes result code 0, so the caller tells outcomes apart
	 * by the "change" extra.
	 */
	@Override
	public void Success(JSONObject response, int requestCode) {

		// HttpUtil parses the member info reply into a UserInfo, read back through getuInfo.
		HttpUtil util = new HttpUtil(AddressAffirmActivity.this);
		switch (requestCode) {
		case 6:
			myProDialog.progressDialogCancel();
			try {
				result = response.getInt("Result");
				if (result == 1) {
					util.userData(response);
					userData = util.getuInfo();
					// Only non-blank server values replace the defaults, so a missing item leaves
					// its pending value empty and the save check still catches it.
					if (!userData.getConsignee().trim().equals("")) {
						NewConsignee = userData.getConsignee();
						textNamePut.setText(NewConsignee);
					}
					if (!userData.getPhone().trim().equals("")) {
						NewPhone = userData.getPhone();
						textPhonePut.setText(NewPhone);
					}
					if (!userData.getZipCode().trim().equals("")) {
						NewZipCode = userData.getZipCode();
						textAddressPut.setText(NewZipCode);
					}

					if (!userData.getAreas().trim().equals("")) {
						areaNum = userData.getAreas();
						textCityPut.setText(areaNum);
					}
					if (!userData.getAddress().trim().equals("")) {
						NewAddress = userData.getAddress();
						textCityDetailedPut.setText(NewAddress);
					}

				} else {
					Toast.makeText(
							AddressAffirmActivity.this,
							getResources().getString(R.string.net_error),
							3000).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// The progress dialog stays open on success because the next request follows right away;
		// it is closed here only on error or a parse failure.
		case 7:
			try {
				result = response.getInt("Result");
				// Result 1 and Result 2 both count as saved and move on to the prize claim.
				if (result == 1 || result == 2) {

					RequestParams params = new RequestParams();
					params.put("MyLotteryID", MyLotteryID);
					myClient
							.postClient(
									"http://www.backend.example/index.php?module=PortProject&action=DoPrize",
									params, MyConstants.DOPRIZE_CODE);

				} else {
					myProDialog.progressDialogCancel();
					Toast.makeText(
							AddressAffirmActivity.this,
							getResources().getString(R.string.net_error),
							3000).show();
				}

			} catch (JSONException e) {
				myProDialog.progressDialogCancel();
				e.printStackTrace();
			}
			break;
		// Result 1 means the prize was claimed: the result gets "change" = true and the activity
		// finishes. Result 0 and any other value show different toasts and keep the screen open
		// for a retry.
		case MyConstants.DOPRIZE_CODE:
			myProDialog.progressDialogCancel();
			try {
				result = response.getInt("Result");
				if (result == 1) {
					itRetrun.putExtra("change", true);
					setResult(0, itRetrun);
					Toast.makeText(AddressAffirmActivity.this, "福利领取成功，我们将与您联系！",
							3000).show();

					finish();
					ActivityAnim.Push_right_in(AddressAffirmActivity.this);

				} else if (result == 0) {
					Toast.makeText(AddressAffirmActivity.this, "操作失败,请重新尝试!",
							3000).show();
				} else {
					Toast.makeText(
							AddressAffirmActivity.this,
							getResources().getString(R.string.net_error),
							3000).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		}
	}

	/**
	 * On a failure for any request code, closes the progress dialog and shows the network error.
	 */
	@Override
	public void Failure(int requestCode) {
		myProDialog.progressDialogCancel();
		Toast.makeText(AddressAffirmActivity.this,
				getResources().getString(R.string.net_error),
				3000).show();
	}

	/**
	 * Takes over the hardware back key and opens the leave confirmation with PRESS_OK cleared.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (KeyEvent.KEYCODE_BACK == keyCode) {
			PRESS_OK = false;
			alDiaContext.setText(getResources().getText(
					R.string.address_affirm_suggest));
			myAlertDialog.show();
		}
		// Returns true for back so the system does not also finish the activity; other keys go to
		// the default handler.
		return KeyEvent.KEYCODE_BACK == keyCode || super.onKeyDown(keyCode, event);

	}

	/**
	 * onResume and onPause report the session to the analytics agent, which needs both calls.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
