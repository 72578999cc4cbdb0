/*
 * Runs a shake game: the accelerometer detects a strong shake to start a round, then counts shakes
 * until a half second passes with none, and opens the result screen with the count and whole
 * seconds. On creation it loads the member ID, or requests an IMEI login, then fetches game data,
 * and may check for a new version. Each response arrives in Success or Failure, keyed by request
 * code. Three static flags gate when the progress dialog closes. When no plays remain, a
 * per-second countdown or a paid request re-enables shaking.
 */
package com.zensavex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zensavex.bean.PrizesInfo;
import com.zensavex.bean.UserLogin;
import com.zensavex.bean.Version;
import com.zensavex.bean.YaoyaoData;
import com.zensavex.custom.ui.ActivityAnim;
import com.zensavex.custom.ui.MarqueeTextView;
import com.zensavex.custom.ui.MyAlertDialog;
import com.zensavex.custom.ui.MyProgressDialog;
import com.zensavex.db.ZensaVexDBService;
import com.zensavex.http.HttpUtil;
import com.zensavex.logic.DBChange;
import com.zensavex.logic.MyAsyncHttpClient;
import com.zensavex.logic.MyConstants;
import com.zensavex.logic.StringFormat;
import com.zensavex.logic.UserLoginUtil;
import com.zensavex.logic.Util;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇摇乐
 * 
 */
public class YaoyaoActivity extends Activity implements SensorEventListener,
		MyAsyncHttpClient.OnPostClientListener {
	// 变量初始化
	private static final int YAOYAO_RECODE = 1;
	/**
	 * Sent as the "Counts" parameter with every game-data request from init.
	 */
	private static final String COUNTS = "2";
	/**
	 * Set in onCreate and cleared by the first onResume, so init is not sent twice at startup.
	 */
	private static boolean FIST_START = false;

	private ZensaVexDBService DBService = null;

	private MyAsyncHttpClient myClient;
	private MyProgressDialog myProDoalog;
	private ProgressDialog proDialog;
	// 头部滚动文字
	private MarqueeTextView userText1, userText2;
	// 时间计时
	private TextView textTime, timeNumText, fistMarkText;
	private RelativeLayout yaoyaoStart;

	// 中部倒计时
	private TextView gameCounts, gameTimesTextView, pointText,
			timeDownTextView;
	private Button goldBtn, prizeListBtn, paihangbangBtn;

	private SensorManager senorManager;
	private Sensor sensor;
	private Timer timer;
	private Timer timerDown;

	private Handler handler;
	private Handler handlerDowm;
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Shake count for the current round; start() resets it to 0.
	 */
	private Integer count = 0;
	private Integer time = 0;
	/**
	 * Snapshots of count taken every other half second; the round ends when the two are equal.
	 */
	private int countAtHalfSecond = 0;
	private int countAtWholeSecond = 0;
	/**
	 * Epoch seconds when init sent its request. Used with overTime to subtract the response delay
	 * from the server's countdown.
	 */
	private int inTime;
	private int overTime;
	private int resultTime;
	private String MemberID;
	private String gold;
	private UserLoginUtil loginUtil;
	private String IMEI;

	private AlertDialog alerDialog;
	private TextView alertTitle;
	private TextView alertTextContext;
	private Button alertLeftBtn;
	private Button alertRightBtn;
	private View alertView;
	private MyAlertDialog versionDialog;
	private String version_URL;

	private View netErroView;

	/**
	 * Static, so shared by every instance of this activity. When all three are true, the error
	 * view is hidden, the progress dialog is closed and all three are reset to false.
	 */
	private static boolean YAOYAOT_END = false;
	private static boolean IMEILOGIN_END = false;
	private static boolean VERSION_END = false;

	private YaoyaoData yaoyaoData;
	private ArrayList<PrizesInfo> prizesInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaoyao);
		FIST_START = true;

		// findview初始化
		userText1 = (MarqueeTextView) findViewById(R.id.yaoyao_user1);
		userText2 = (MarqueeTextView) findViewById(R.id.yaoyao_user2);
		textTime = (TextView) findViewById(R.id.yaoyao_textTime);
		timeNumText = (TextView) findViewById(R.id.yaoyao_timesNum);
		fistMarkText = (TextView) findViewById(R.id.yaoyao_fistMark);
		yaoyaoStart = (RelativeLayout) findViewById(R.id.yaoyao_start);
		gameTimesTextView = (TextView) findViewById(R.id.yaoyao_gameTimes);
		pointText = (TextView) findViewById(R.id.yaoyao_text);
		timeDownTextView = (TextView) findViewById(R.id.yaoyao_timeDown);
		gameCounts = (TextView) findViewById(R.id.yaoyao_gameCount);
		goldBtn = (Button) findViewById(R.id.yaoyao_goldpalyBtn);
		prizeListBtn = (Button) findViewById(R.id.yaoyao_prizeListBtn);
		paihangbangBtn =(Button) findViewById(R.id.yaoyao_paihang);

		// 显示弹出框（版本更新）
		alertView = LayoutInflater.from(this).inflate(
				R.layout.version_alertdialog_view, null);
		alertTitle = (TextView) alertView
				.findViewById(R.id.version_alertdialog_title);
		alertTextContext = (TextView) alertView
				.findViewById(R.id.version_alertdialog_context);
		alertLeftBtn = (Button) alertView
				.findViewById(R.id.version_alertdialog_lBtn);
		alertRightBtn = (Button) alertView
				.findViewById(R.id.version_alertdialog_rBtn);

		textTime.setText(StringFormat.OneWord(
				getResources().getString(R.string.yaoyao_timecount), "0.0"));

		alerDialog = new AlertDialog.Builder(this).create();
		versionDialog = new MyAlertDialog(this, alerDialog, alertView);
		versionDialog.setButtonOntouch(alertLeftBtn);
		versionDialog.setButtonOntouch(alertRightBtn);

		// 网络异常
		netErroView = findViewById(R.id.yaoyao_neterror);
		IMEI = Util.getIMEI(this);

		myClient = new MyAsyncHttpClient();
		loginUtil = new UserLoginUtil();
		proDialog = new ProgressDialog(this);
		myProDoalog = new MyProgressDialog(proDialog);

		myProDoalog.progressDialogShow();
		DBService = new ZensaVexDBService(this);
		MemberID = DBService.loginUserMeIdSelect();
		// With no stored member ID, the IMEI login's success callback stores the ID and calls
		// init. Otherwise the login step counts as done and game data is requested now.
		if (MemberID == null) {
			loginUtil.IMEILogin(myClient, IMEI, this);
		} else {
			IMEILOGIN_END = true;
			init();
		}

		// The version check is skipped when versionSelect reports a positive value. The dialog's
		// left button writes a versionID row through DBService.version.
		if (DBService.versionSelect() <= 0) {
			RequestParams params = new RequestParams();
			params.put("VersionNO", getResources().getString(
					R.string.versionName));
			myClient.postClient("https://www.lottery.example/index.php?module=PortSystem&action=GetNweVersion", params, MyConstants.NEWVERSION_CODE);
		} else {
			VERSION_END = true;
		}

		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// Partial wake lock, acquired by the round's timer handler and released when the round
		// ends or the activity pauses.
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"my lock");

		senorManager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);
		sensor = senorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// 绑定事件接口
		myClient.setOnPostClientListener(this);

		// Arms start detection so the first strong shake calls start().
		playGame = true;

		if (playGame) {
			senorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);

		}

		// 绑定点击事件
		goldBtn.setOnClickListener(listener);
		prizeListBtn.setOnClickListener(listener);
		paihangbangBtn.setOnClickListener(listener);
		netErroView.setOnClickListener(listener);
		alertLeftBtn.setOnClickListener(listener);
		alertRightBtn.setOnClickListener(listener);
	}

	/**
	 * Records the send time in seconds for the countdown calculation. The reply is handled by
	 * Success under YAOYAOT_CODE.
	 */
	private void init() {
		inTime = (int) (System.currentTimeMillis() / 1000);
		RequestParams params = new RequestParams();
		params.put("MemberID", MemberID);
		params.put("Counts", COUNTS);
		myClient.postClient("http://www.lottery.example/index.php?module=PortErnie&action=GetAwardsListsTwo", params, MyConstants.YAOYAOT_CODE);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// Pays to play using gold, the FuBi value taken from the last game-data reply. The
			// button is shown only in that reply's no-plays branch, where gold is set.
			case R.id.yaoyao_goldpalyBtn:
				myProDoalog.progressDialogShow();
				RequestParams rp = new RequestParams();
				rp.put("MemberID", MemberID);
				rp.put("FuBi", gold);
				myClient.postClient("http://www.lottery.example/index.php?module=PortErnie&action=GetOneErnie", rp, MyConstants.GETONEERNIE_CODE);
				break;

			case R.id.yaoyao_prizeListBtn:
				startActivity(new Intent(YaoyaoActivity.this,
						PrizeActivity.class));
				break;
			case R.id.yaoyao_paihang:
				startActivity(new Intent(YaoyaoActivity.this,
						PaihangActivity.class));
				break;

			// Tapping the network-error view repeats the startup requests.
			case R.id.yaoyao_neterror:
				myProDoalog.progressDialogShow();
				if (MemberID == null) {
					loginUtil.IMEILogin(myClient, IMEI, YaoyaoActivity.this);
				} else {
					IMEILOGIN_END = true;
					init();
				}
				if (DBService.versionSelect() <= 0) {
					RequestParams params = new RequestParams();
					params.put("VersionNO", getResources().getString(
							R.string.versionName));
					myClient.postClient("https://www.lottery.example/index.php?module=PortSystem&action=GetNweVersion", params, MyConstants.NEWVERSION_CODE);
				} else {
					VERSION_END = true;
				}
				break;

			// Declining the update records a versionID row.
			case R.id.version_alertdialog_lBtn:
				ContentValues cv = new ContentValues();
				cv.put("versionID", "1");
				DBService.version(cv);
				versionDialog.cancel();
				break;
			// Opens the download URL from the last version reply in a viewer.
			case R.id.version_alertdialog_rBtn:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(version_URL);
				intent.setData(content_url);
				startActivity(intent);
				versionDialog.cancel();
				break;

			}
		}
	};

	/**
	 * Last reading used for counting shakes. The …P fields below are a separate copy used only to
	 * detect the shake that starts a round.
	 */
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastTime;

	private float lastXP = 0;
	private float lastYP = 0;
	private float lastZP = 0;
	private long lastTimeP;

	private boolean playGame = false;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	// 重力感应
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Each branch samples at most every 100 ms. It takes the Euclidean length of the change
		// since the previous sample and calls it a shake when that exceeds 25. Example: going from
		// (0, 9.8, 0) to (20, -5, 10) gives sqrt(400 + 219 + 100) ≈ 26.8, which counts.
		long currentUpdateTime = System.currentTimeMillis();
		
		// playGame is cleared before start() so later shakes cannot restart the round.
		if (playGame && (currentUpdateTime - lastTimeP) > 100) {
			
			float xFP = event.values[0];
			float yFP = event.values[1];
			float zFP = event.values[2];
			float xxP = (lastXP - xFP) * (lastXP - xFP);
			float yyP = (lastYP - yFP) * (lastYP - yFP);
			float zzP = (lastZP - zFP) * (lastZP - zFP);

			double speedP = Math.sqrt(xxP + yyP + zzP);
			if (speedP > 25) {
				playGame = false;
				start();
			}
			
			lastXP = xFP;
			lastYP = yFP;
			lastZP = zFP;
			lastTimeP = currentUpdateTime;
		}

		// Counting runs whether or not a round is active. Counts taken before a round are
		// discarded because start() zeroes count.
		if ((currentUpdateTime - lastTime) > 100) {
			float xF = event.values[0];
			float yF = event.values[1];
			float zF = event.values[2];
			float xx = (lastX - xF) * (lastX - xF);
			float yy = (lastY - yF) * (lastY - yF);
			float zz = (lastZ - zF) * (lastZ - zF);
			double speed = Math.sqrt(xx + yy + zz);
			if (speed > 25) {
				count++;
				gameCounts.setText(String.valueOf(count));
			}

			lastX = xF;
			lastY = yF;
			lastZ = zF;
			lastTime = currentUpdateTime;

		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Shows the start overlay again and resets the time text when returning from another
		// screen, such as the result screen.
		yaoyaoStart.setVisibility(View.VISIBLE);
		textTime.setText(StringFormat.OneWord(
				getResources().getString(R.string.yaoyao_timecount), "0.0"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the sensor, the round timer and its queued messages, the wake lock and the
		// countdown, so nothing runs while the screen is hidden.
		senorManager.unregisterListener(this, sensor);

		if (timer != null) {
			timer.cancel();
			handler.removeCallbacksAndMessages(null);
		}
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (timerDown != null) {
			timerDown.cancel();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		yaoyaoStart.setVisibility(View.VISIBLE);
		// Zeroing the start baseline means the first sample after resume is compared against zero.
		// A device at rest reads about 9.8 from gravity, below 25, so this does not start a round
		// by itself.
		lastXP = 0;
		lastYP = 0;
		lastZP = 0;
		
		// Forcing these true, including on the first resume right after onCreate, lets the next
		// response that sets the remaining flag close the progress dialog.
		IMEILOGIN_END = true;
		VERSION_END = true;
		// onCreate already sent init, or the IMEI login will, so only later resumes refetch game
		// data.
		if (FIST_START) {
			FIST_START = false;
		} else {
			init();
		}

		playGame = true;
		if (playGame) {
			senorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releases the sensor and both timers again in case onStop arrives without the timers
		// having been stopped.
		senorManager.unregisterListener(this, sensor);
		if (timer != null) {
			timer.cancel();
		}
		if (timerDown != null) {
			timerDown.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myProDoalog.progressDialogCancel();
	}

	/**
	 * Starts a round. The Timer thread posts tenth-of-second ticks to a Handler created here on
	 * the UI thread, which updates the views and decides when the round ends.
	 */
	private void start() {
		playGame = false;
		yaoyaoStart.setVisibility(View.GONE);
		time = 0;
		count = 0;
		countAtHalfSecond = 0;
		countAtWholeSecond = 0;
		timer = new Timer();
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 只持有一次，避免每次计时重复加锁
				if (!wakeLock.isHeld()) {
					wakeLock.acquire();
				}
				textTime.setText(StringFormat.OneWord(getResources().getString(
						R.string.yaoyao_timecount), timeFormat(msg.what)));

				// From tick 5 on, odd multiples of 5 (5, 15, 25…) store countAtHalfSecond and even
				// multiples (10, 20…) store countAtWholeSecond. So each snapshot is refreshed once
				// per second, half a second apart.
				if (msg.what >= 5) {
					if (msg.what % 2 != 0) {
						if (msg.what % 5 == 0) {
							countAtHalfSecond = count;
						}
					} else {
						if (msg.what % 5 == 0) {
							countAtWholeSecond = count;
						}
					}

					// 每半秒比较一次摇动次数，未再增加则结束游戏
					if (msg.what >= 10
							&& (msg.what % 10 == 5 || (msg.what / 10 >= 1 && msg.what % 10 == 0))
							&& countAtHalfSecond == countAtWholeSecond) {
						
						// Ends the round. The snapshots are left unequal (0 and 1), so the check
						// cannot pass again until new snapshots are taken.
						timer.cancel();
						wakeLock.release();
						senorManager.unregisterListener(YaoyaoActivity.this,
								sensor);
						countAtHalfSecond = 0;
						countAtWholeSecond = 1;
						Intent intent = new Intent(YaoyaoActivity.this,
								YaoyaoresultActivity.class);
						intent.putExtra("count", String.valueOf(count));
						intent.putExtra("time", timeFormat(msg.what));
						startActivityForResult(intent, YAOYAO_RECODE);
						ActivityAnim.Push_left_in(YaoyaoActivity.this);
					}
				}
			}
		};
		// The first tick fires after 100 ms with value 0, so msg.what is the number of tenths
		// elapsed minus one.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = time++;
				handler.sendMessage(msg);
			}
		}, 100, 100);
	}

	// 时间格式化，以0.1秒为单位，返回整秒数，例：15=1
	private String timeFormat(Integer time) {
		// Integer division truncates, so 9 gives "0" and 29 gives "2".
		return String.valueOf(time / 10);
	}

	@Override
	public void Success(JSONObject result, int JSONID) {
		// Each request code updates its own completion flag before the shared three-flag check.
		HttpUtil httpUtil = new HttpUtil(this);
		int IMEI_Result;

		switch (JSONID) {
		case MyConstants.NEWVERSION_CODE:
			// 版本更新
			VERSION_END = true;
			if (YAOYAOT_END && IMEILOGIN_END && VERSION_END) {
				
				YAOYAOT_END = false;
				IMEILOGIN_END = false;
				VERSION_END = false;
				netErroView.setVisibility(View.GONE);
				myProDoalog.progressDialogCancel();
			}
			
			try {
				// A result of 1 fills and shows the update dialog and keeps the download URL for
				// the right button.
				if (httpUtil.newAppCheck(result) == 1) {
					Version vs = httpUtil.getNewVersion();
					alertTitle.setText(Html.fromHtml(vs.getVersionNO()));
					alertTextContext.setText(Html.fromHtml(vs
							.getDescription()));
					version_URL = vs.getDownloadUrl();
					alertRightBtn.setText(getResources().getString(
							R.string.version_start));
					alertLeftBtn.setText(getResources().getString(
							R.string.version_no));
					versionDialog.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
		case MyConstants.IMEILOGIN_CODE:
			// 如果DB中没有MemberID,先进行IMEI初始化登陆（返回MemberID）
			IMEILOGIN_END = true;
			if (YAOYAOT_END && IMEILOGIN_END && VERSION_END) {

				YAOYAOT_END = false;
				IMEILOGIN_END = false;
				VERSION_END = false;
				netErroView.setVisibility(View.GONE);
				myProDoalog.progressDialogCancel();
			}
			try {
				IMEI_Result = httpUtil.userIMEILogin(result);
				// Results 1 and 2 are both accepted. The user is saved and init then fetches game
				// data with the new member ID.
				if (IMEI_Result == 1 || IMEI_Result == 2) {
					UserLogin userData = httpUtil.getUserIMEILogin();
					if (userData != null) {
						DBChange.IMEILogin(userData, DBService);
						MemberID = userData.getMemberID();
						init();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		case MyConstants.YAOYAOT_CODE:
			// 摇摇乐初始化数据
			YAOYAOT_END = true;
			if (YAOYAOT_END && IMEILOGIN_END && VERSION_END) {
				YAOYAOT_END = false;
				IMEILOGIN_END = false;
				VERSION_END = false;
				netErroView.setVisibility(View.GONE);
				myProDoalog.progressDialogCancel();
			}
			try {
				if (httpUtil.yaoyaoIndexData(result) == 1) {
					
					yaoyaoData = httpUtil.getYaoyaoData();
					prizesInfos = httpUtil.getPriLists();

					timeNumText.setText(Html.fromHtml(yaoyaoData.getNumText()));
					fistMarkText.setText(Html.fromHtml(yaoyaoData
							.getFrequencyText()));

					int size = prizesInfos.size();
					// Exactly two entries fill both marquees and exactly one fills the first. Zero
					// or more than two leaves both unchanged.
					if (size > 1 && size <= 2) {
						userText1.setText(Html.fromHtml(prizesInfos.get(0)
								.getPrizesText()));
						userText2.setText(Html.fromHtml(prizesInfos.get(1)
								.getPrizesText()));
					} else if (size > 0 && size <= 1) {
						userText1.setText(Html.fromHtml(prizesInfos.get(0)
								.getPrizesText()));
					}
					
					String timesNum = yaoyaoData.getTimesNum();
					// With plays left, shaking stays enabled. With none, the sensor is stopped and
					// the gold button and countdown are shown.
					if (Integer.valueOf(timesNum) > 0) {
						goldBtn.setVisibility(View.GONE);
						timeDownTextView.setVisibility(View.GONE);
						gameTimesTextView.setText(Html.fromHtml(timesNum));
						pointText.setText(Html.fromHtml(yaoyaoData
								.getStartText()));

					} else {
						senorManager.unregisterListener(this, sensor);
						gameTimesTextView.setText(Html.fromHtml(timesNum));
						gold = yaoyaoData.getFuBi();
						goldBtn.setText(yaoyaoData.getDoFuBi());
						goldBtn.setVisibility(View.VISIBLE);
						timeDownTextView.setVisibility(View.VISIBLE);
						overTime = (int) (System.currentTimeMillis() / 1000);
						pointText.setText(Html.fromHtml(yaoyaoData
								.getTimesText()));

						// Remaining seconds minus the time spent waiting for this reply. Example:
						// Times 300, sent at second 1000, answered at 1002, gives 298.
						resultTime = Integer.valueOf(yaoyaoData.getTimes())
								- (overTime - inTime);

						timerDown = new Timer();
						handlerDowm = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								// Each tick shows the value and then decrements it. At 0 or below
								// the countdown stops, shaking is re-enabled and the play count
								// shows "5".
								if (msg.what > 0) {
									timeDownTextView.setText(Util
											.timeFormat(msg.what));
								} else {
									// 倒计时结束方法

									timerDown.cancel();
									senorManager.registerListener(
											YaoyaoActivity.this, sensor,
											SensorManager.SENSOR_DELAY_GAME);
									goldBtn.setVisibility(View.GONE);
									timeDownTextView.setVisibility(View.GONE);
									gameTimesTextView.setText("5");
									pointText.setText(Html.fromHtml(yaoyaoData
											.getStartText()));

								}
							}

						};
						// The first tick fires immediately, then every second.
						timerDown.schedule(new TimerTask() {

							@Override
							public void run() {
								Message msg = new Message();
								msg.what = resultTime--;
								handlerDowm.sendMessage(msg);
							}
						}, 0, 1000);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case MyConstants.GETONEERNIE_CODE:
			myProDoalog.progressDialogCancel();
			try {
				// Result 1 means the paid play was granted: the countdown stops, shaking resumes
				// and one play is shown. Result 0 shows the server's FalseText.
				int Result = result.getInt("Result");
				System.out.println("result=" + Result);
				if (Result == 1) {
					timerDown.cancel();
					senorManager.registerListener(this, sensor,
							SensorManager.SENSOR_DELAY_GAME);
					gameTimesTextView.setText("1");
					goldBtn.setVisibility(View.GONE);
					timeDownTextView.setVisibility(View.GONE);
					pointText
							.setText(Html.fromHtml(result.getString("StartText")));
				} else if (Result == 0) {
					Toast.makeText(this, result.getString("FalseText"), 3000)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		}

	}

	@Override
	public void Failure(int JSONID) {
		switch (JSONID) {
		case MyConstants.GETONEERNIE_CODE:
			myProDoalog.progressDialogCancel();
			Toast.makeText(this, getString(R.string.net_error), 3000).show();
			break;
		default:
			netErroView.setVisibility(View.VISIBLE);
			myProDoalog.progressDialogCancel();
			break;
		}
	}
}
