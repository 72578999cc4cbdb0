/*
 * Turns the server's JSON replies into bean objects and user-facing toasts. Each parse method
 * first reads the integer "Result" code and shows a toast for the error codes: -1 is a parameter
 * error, -2 a server exception, and in some methods 0 means no data. Only on a success code does
 * it pass the payload to HttpDataPack and store the outcome in a field. Callers run a parse
 * method, check the returned code, then read the matching getter. The fields keep the last parsed
 * value across calls and stay null until a parse succeeds.
 */
package com.zensavex.http;

import android.content.ContentValues;
import android.content.Context;
import android.widget.Toast;

import com.zensavex.bean.Adlist;
import com.zensavex.bean.InfoList;
import com.zensavex.bean.MyWelfare;
import com.zensavex.bean.Paihang;
import com.zensavex.bean.PrizeList;
import com.zensavex.bean.PrizeNews;
import com.zensavex.bean.PrizesInfo;
import com.zensavex.bean.UserInfo;
import com.zensavex.bean.UserLogin;
import com.zensavex.bean.UserMessage;
import com.zensavex.bean.UserRegist;
import com.zensavex.bean.Version;
import com.zensavex.bean.YaoyaoData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http解析类，根据接口解析获取到的json字符串
 *
 */
public class HttpUtil {
	/**
	 * Used only to show toasts, so the parse methods should run where a Toast can be displayed,
	 * such as the main thread.
	 */
	private Context context;
	/**
	 * Filled by ChoujiangAdData. Like the other result fields, it is replaced rather than merged
	 * on each successful parse, and left unchanged when the reply carries an error code.
	 */
	private ArrayList<Adlist> AdLists;
	private ArrayList<InfoList> InfoLists;
	private InfoList info;//单个活动的信息json的解析，然后获取到的结果存在此变量 ；
	private UserInfo uInfo;//用户信息的json的解析，然后获取到的结果存在此变量 ；
	private YaoyaoData yaoyaoData;//摇摇夺宝页面信息的解析类
	private ArrayList<PrizesInfo> priLists;//现金派送列表
	private ArrayList<UserMessage> userMsg;//用户消息
	private ArrayList<MyWelfare> welfare;//我的福利
	private ArrayList<Paihang> paihangList;//福利兑换积分排行
	private ArrayList<PrizeList> PrizeLists;//获取抽奖人数
	/**
	 * Shared by three methods with different content. seeMsg stores the whole "PageInfo" value as
	 * a string, while myWelfare and prizeList store only its "RecordCount", so the getter reflects
	 * whichever of these ran last.
	 */
	private String PageInfo;//分页信息
	private PrizeNews pNews;//摇摇夺宝 -朗朗消息
	private UserLogin userLogin;//IMEI号登录
	private UserRegist userRegoruserLogin;//第三方登录的用户信息
	private Version vs;//版本更新信息

	

	public HttpUtil(Context context) {
		this.context=context;
	}

	/**
	 * 抽奖活动获取列表数据解析   包含分页数据
	 * InfoList-解析
	 * 
	 * @param json
	 * @return
	 */
	public ContentValues ChoujiangActivityDatas(JSONObject json) {
		// -5 marks a local parse failure. It is returned when "Result" itself is missing or when
		// any later key fails to parse.
		int info_result = -5;
		int RecordCount = 0;
		try {
			info_result = json.getInt("Result");
			if (info_result == -2) {
				serverException();
			} else if (info_result == -1) {
				parameterError();
			} else if (info_result == 0) {
				dataNull();
			} else {
				JSONArray inJson = json.getJSONArray("InfoList");//InfoList-解析
				// Example: {"Result":1,"PageInfo":{"RecordCount":"25"},"InfoList":[...]} yields
				// info_result 1 and RecordCount 25. RecordCount arrives as a string and must hold
				// a decimal number.
				JSONObject jsObj=json.getJSONObject("PageInfo");
				String recordCount=(String) jsObj.get("RecordCount");
				RecordCount=Integer.valueOf(recordCount);
				this.InfoLists = HttpDataPack.InfoListPacks(inJson);//InfoList-解析
			}
		} catch (JSONException e) {
			System.out.println("e="+e.toString());
			e.printStackTrace();
			info_result = -5;
			dataException();
		}
		// Callers read the keys "info_result" and "RecordCount". RecordCount stays 0 for every
		// non-success code and for a parse failure.
		ContentValues cv=new ContentValues();
		cv.put("info_result", info_result);
		cv.put("RecordCount", RecordCount);
		return cv;
	}

	/**
	 * 单个抽奖活动详细数据解析
	 * InfoList-解析
	 * 
	 * @param json
	 * @return
	 */
	public int ChoujiangActivityData(JSONObject json) {
		// Uses the same code scheme as ChoujiangActivityDatas, but "InfoList" is a single object
		// here, and a parse failure returns -5 without a toast.
		int info_result = -5;
		try {
			info_result = json.getInt("Result");
			if (info_result == -2) {
				serverException();
			} else if (info_result == -1) {
				parameterError();
			} else if (info_result == 0) {
				dataNull();
			} else {
				JSONObject inJson = json.getJSONObject("InfoList");//InfoList-解析
				this.info = HttpDataPack.InfoListPack(inJson);//InfoList-解析
			}
		} catch (JSONException e) {
			System.out.println("单个活动信息异常——"+e.toString());
			e.printStackTrace();
			info_result = -5;
		}
		return info_result;
	}

	/**
	 * 抽獎广告图json的解析
	 * AdList-解析
	 * 
	 * @param json
	 * @return
	 */
	public int ChoujiangAdData(JSONObject json) {
		// Starts at -10, so a missing "Result" returns -10. If "Result" was read but "AdList"
		// fails, the code returned is the one read, and the data-exception toast still shows.
		int ADResult = -10;
		try {
			ADResult = json.getInt("Result");
			if (ADResult == -2) {
				serverException();
			} else if (ADResult == -1) {
				parameterError();
			} else if (ADResult == 0) {
				dataNull();
			} else {
				JSONArray adJson = json.getJSONArray("AdList");
				this.AdLists = HttpDataPack.AdlistPacks(adJson);
			}
		} catch (JSONException e) {
			System.out.println("e="+e.toString());
			e.printStackTrace();
			dataException();
		}
		return ADResult;
	}

	/**
	 * 第三方登录，用户注册json的解析
	 * MemberInfo-解析
	 * @param json
	 * 
	 */
	public int userLoginData(JSONObject json) throws JSONException {
		// Unlike the methods above, a missing "Result" reaches the caller as a JSONException. Code
		// 0, or any code other than -1, -2 and 1, passes through with no toast and no parse.
		int result=json.getInt("Result");
		if (result == -1) {
			parameterError();
		} else if (result == -2) {
			serverException();
		}else if (result==1) {//result 返回值 : 1返回 MemberInfo 对象
			JSONObject userJs = json.getJSONObject("MemberInfo");//MemberInfo-解析
			userRegoruserLogin=HttpDataPack.userRegistPack(userJs);
		}	
		return result;
	}
	
	/**
	 * 用户数据json的解析
	 * MemberInfo-解析
	 * @param json
	 * 
	 */
	public int userData(JSONObject json) throws JSONException {
		// Any code besides -1, -2 and 1, including 0, shows a user-not-found toast.
		int result=json.getInt("Result");
		if (result == -1) {
			parameterError();
		} else if (result == -2) {
			serverException();
		}else if (result==1) {//result 返回值 : 1返回 MemberInfo 对象
			JSONObject userJs = json.getJSONObject("MemberInfo");//MemberInfo-解析
			uInfo=HttpDataPack.userPack(userJs);
		}else {
			Toast.makeText(context, "用户不存在！", Toast.LENGTH_LONG).show();
		}	
		return result;
	}
	
//************************************************>>>>>用户注冊和登录数据解析<<<<<<******************************************************
	
	
	/**
	 * 更新用户配送地址
	 * @param json
	 * 
	 */
	public int upAddress(JSONObject json) throws JSONException {
		// Only reports the code, since this reply has no payload to parse.
		int result=json.getInt("Result");
		if (result == -1) {
			parameterError();
		} else if (result == -2) {
			serverException();
		}	
		return result;
	}
	
//************************************************>>>>>更新用户配送地址<<<<<<******************************************************
	
	/**
	 * 反馈意见
	 * @param json
	 */
	public int upSuggest(JSONObject json) throws JSONException {
		// Uses the same status-only handling as upAddress.
		int result=json.getInt("Result");
		if (result == -1) {
			parameterError();
		} else if (result == -2) {
			serverException();
		}	
		return result;
	}
	
//************************************************>>>>>反馈意见<<<<<<******************************************************
	
	/**
	 * 摇摇夺宝页面信息
	 * @param json
	 */
	public int yaoyaoIndexData(JSONObject json) throws JSONException {
		// Any code other than -1, -2 and 0 counts as success here. All eight text keys and
		// "PrizesInfo" must be present; otherwise the JSONException reaches the caller after
		// yaoyaoData has already been replaced by a partly filled object.
		int result=json.getInt("Result");
		if (result == -1) {
			parameterError();
		} else if (result == -2) {
			serverException();
		}	else if (result!=0){
			yaoyaoData=new YaoyaoData();
			yaoyaoData.setNumText(json.getString("NumText"));
			yaoyaoData.setFrequencyText(json.getString("FrequencyText"));
			yaoyaoData.setTimesText(json.getString("TimesText"));
			yaoyaoData.setTimes(json.getString("Times"));
			yaoyaoData.setTimesNum(json.getString("TimesNum"));
			yaoyaoData.setDoFuBi(json.getString("DoFuBi"));
			yaoyaoData.setFuBi(json.getString("FuBi"));
			yaoyaoData.setStartText(json.getString("StartText"));
			JSONArray prizesArray = json.getJSONArray("PrizesInfo");
			priLists=HttpDataPack.yaoPack(prizesArray);
		}	
		return result;
	}
	
//************************************************>>>>>摇摇夺宝页面信息<<<<<<******************************************************

	/**
	 * 查看是否有新消息
	 * @param json
	 */
	public int newMsg(JSONObject json) throws JSONException {
		// Returns the raw code with no toast, so the caller alone interprets it.
		int result=json.getInt("Result");
		return result;
	}
	
//************************************************>>>>>查看是否有新消息<<<<<<******************************************************
	/**
	 * 消息中心查看消息列表
	 * @param json
	 */
	public int seeMsg(JSONObject json) throws JSONException {
		// Any non-zero code other than -1 and -2 loads the page-info string and the message list.
		// Code 0 returns quietly and leaves userMsg as it was.
		int result=json.getInt("Result");
		if (result == -1) {
			parameterError();
		} else if (result == -2) {
			serverException();
		}	else if (result!=0){
			this.PageInfo=json.getString("PageInfo");
			JSONArray msgJson = json.getJSONArray("MessageLists");
			userMsg=HttpDataPack.msgPack(msgJson);
		}	
		return result;
	}
	
//************************************************>>>>>消息中心查看消息列表<<<<<<******************************************************
	
	/**
	 * 摇摇夺宝之夺宝记录
	 * @param json
	 */
	public int yaoyaoNotes(JSONObject json) throws JSONException {
		int result=json.getInt("Result");
		if (result == -1) {
			parameterError();
		} else if (result == -2) {
			serverException();
		}	else if (result!=0){
			// Only code 1 carries "PrizesInfo"; other success codes return without touching pNews.
			if (result==1) {//PrizesInfo-解析
				this.pNews=HttpDataPack.prizesPack(json.getJSONObject("PrizesInfo"));
			}
		}	
		return result;
	}
	
//************************************************>>>>>摇摇夺宝之夺宝记录<<<<<<******************************************************

	/**
	 * 通过IMEI号实现登录
	 * 
	 */
	public int userIMEILogin(JSONObject json) throws JSONException {
		int result=json.getInt("Result");
		// Both 1 and 2 carry a "MemberInfo" object. Code 0 and other positive codes return without
		// parsing or toast.
		if (result == 1||result == 2) {
			JSONObject memberJson=json.getJSONObject("MemberInfo");
			userLogin=HttpDataPack.userIMEILoginPack(memberJson);
		}else if (result == -2) {
			serverException();
		}else if (result == -1) {
			parameterError();
		}
		return result;
	}

//************************************************>>>>>通过IMEI号实现登录<<<<<<******************************************************

		/**
		 * 福利兑换积分排行
		 * 
		 */
		public int paiHang(JSONObject json) throws JSONException {
			// Only -2 shows a toast; -1 and 0 return silently.
			int result=json.getInt("Result");
			if (result==1) {
				JSONArray jsonArray=json.getJSONArray("InfoList");
				paihangList=HttpDataPack.paihangPack(jsonArray);
			}else if (result==-2) {
				serverException();
			}
			return result;
		}
//************************************************>>>>>福利兑换积分排行<<<<<<******************************************************

		/**
		 * 检测新版本
		 * 
		 */
		public int newAppCheck(JSONObject json) throws JSONException {
			// Code 0 means the installed version is current, so no toast is shown. Every code
			// other than 1, 0 and -1, not just -2, shows the server-exception toast.
			int result=json.getInt("Result");
			if (result==1) {
				vs=HttpDataPack.newVersion(json.getJSONObject("NewVersionInfo"));
			}else if (result==0) {  //result为0时  当前已经是最新版本!
			}
			else if (result==-1) { //result为-1时  请求参数错误!
				parameterError();
			}else {
				serverException();
			}
			return result;
		}
//************************************************>>>>>检测新版本<<<<<<******************************************************

		/**
		 * 我的幸运
		 * 
		 */
		public int myWelfare(JSONObject json) throws JSONException {
			// Stores only "RecordCount" from "PageInfo" into the shared PageInfo field before
			// parsing "InfoList".
			int result=json.getInt("Result");
			if (result==1) {
				JSONObject pageInfo=json.getJSONObject("PageInfo");
				PageInfo=pageInfo.getString("RecordCount");
				JSONArray infoJsonArray=json.getJSONArray("InfoList");
				welfare=HttpDataPack.mywelfarePack(infoJsonArray);
			}else if (result==-1) {
				parameterError();
			}else if (result==-2) {
				serverException();
			}
			return result;
		}
//************************************************>>>>>我的幸运<<<<<<******************************************************

				/**
				 *  得到抽奖人数
				 * 
				 */
				public int prizeList(JSONObject json) throws JSONException {
					// Same layout as myWelfare; a success overwrites PageInfo with this list's
					// record count.
					int result=json.getInt("Result");
					if (result==1) {
						JSONObject pageInfo=json.getJSONObject("PageInfo");
						PageInfo=pageInfo.getString("RecordCount");
						JSONArray infoJsonArray=json.getJSONArray("InfoList");
						PrizeLists=HttpDataPack.PrizeListPack(infoJsonArray);
					}else if (result==-1) {
						parameterError();
					}else if (result==-2) {
						serverException();
					}
					return result;
				}
		//************************************************>>>>>得到抽奖人数<<<<<<******************************************************
	
	
	public ArrayList<Adlist> getAdLists() {
		return AdLists;
	}

	public ArrayList<InfoList> getInfoLists() {
		return InfoLists;
	}

	public InfoList getInfo() {
		return info;
	}

	/**
	 * Lets a caller replace or clear the single-activity result that ChoujiangActivityData stores.
	 */
	public void setInfo(InfoList info) {
		this.info = info;
	}
	
	public UserInfo getuInfo() {
		return uInfo;
	}

	public YaoyaoData getYaoyaoData() {
		return yaoyaoData;
	}

	public ArrayList<PrizesInfo> getPriLists() {
		return priLists;
	}
	
	public ArrayList<UserMessage> getUserMsg() {
		return userMsg;
	}

	/**
	 * Holds either a full page-info string or a bare record count, depending on which parse method
	 * ran last.
	 */
	public String getPageInfo() {
		return PageInfo;
	}

	public PrizeNews getpNews() {
		return pNews;
	}

	public UserRegist getUserRegorUserLogin() {
		return userRegoruserLogin;
	}

	public UserLogin getUserIMEILogin() {
		return userLogin;
	}

	public Version getNewVersion() {
		return vs;
	}

	
	public ArrayList<Paihang> getPaihangList() {
		return paihangList;
	}

	public ArrayList<MyWelfare> getMyWelfare() {
		return welfare;
	}
	
	public ArrayList<PrizeList> getPrizeList() {
		return PrizeLists;
	}
	/**
	 * 请求参数错误！
	 */
	private void parameterError() {
		// These toast helpers only show a message; the calling parse method still returns its code
		// normally.
		Toast.makeText(context, "请求参数错误！！", Toast.LENGTH_LONG).show();
	}

	/**
	 * 服务器异常！
	 */
	private void serverException() {
		Toast.makeText(context, "服务器异常！！", Toast.LENGTH_LONG).show();
	}

	/**
	 * 当前无数据！
	 */
	private void dataNull() {
		Toast.makeText(context, "当前无数据！", Toast.LENGTH_LONG).show();
	}

	/**
	 * 数据异常！
	 */
	private void dataException() {
		Toast.makeText(context, "数据异常！！", 2000).show();
	}
}
