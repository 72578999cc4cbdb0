/*
 * Turns JSON arrays and objects from server responses into the app's bean objects: project lists
 * and details, ad banners, user records, messages, rankings, welfare records, prize notices,
 * version data and prize lists. Each static method reads named keys with getString or
 * getJSONArray, so a single missing key throws JSONException and the caller gets no partial
 * result. The three project parsers share one field mapping and read the JingCaiInfo array only
 * when the "Type" value is the JINGCAI code. mywelfarePack reuses InfoListPack for nested project
 * objects. Apart from that constant, the methods share no state and may be called in any order.
 */
package com.zensavex.http;

import com.zensavex.bean.Adlist;
import com.zensavex.bean.InfoList;
import com.zensavex.bean.JingCai;
import com.zensavex.bean.MoreProject;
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
import com.zensavex.logic.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDataPack {
	/**
	 * Type code compared against the trimmed "Type" value. " 2" and "2 " match, but "02" does not.
	 * Only matching items read a JingCaiInfo array.
	 */
	private static final String JINGCAI = "2";
	//首页列表
	public static ArrayList<InfoList> InfoListPacks(JSONArray inJson) throws JSONException{
		ArrayList<InfoList> InfoLists = new ArrayList<InfoList>();
		int size1 = inJson.length();
		for(int i = 0;i < size1; i++){
			InfoList infoList = new InfoList();
			String ProjectID = inJson.getJSONObject(i).getString("ProjectID");
			String ParticipateNum = inJson.getJSONObject(i).getString("ParticipateNum");
			String Status = inJson.getJSONObject(i).getString("Status");
			String ProjectTitle = inJson.getJSONObject(i).getString("ProjectTitle");
			String Description  = inJson.getJSONObject(i).getString("Description");
			String SmallPicture = inJson.getJSONObject(i).getString("SmallPicture");
			String SurplusTime = inJson.getJSONObject(i).getString("SurplusTime");
			// The server's "Type" key is stored through setMode and its "Mode" key through
			// setGold. InfoListPack and AdlistPacks use the same mapping, so a change here must be
			// made in all three places.
			String Mode = inJson.getJSONObject(i).getString("Type");
			String gold= inJson.getJSONObject(i).getString("Mode");
			String ShareContent = inJson.getJSONObject(i).getString("ShareContent");
			String SharePicture = inJson.getJSONObject(i).getString("SharePicture");
			String ShareUrl = inJson.getJSONObject(i).getString("ShareUrl");
			String ShareSmallPicture = inJson.getJSONObject(i).getString("ShareSmallPicture");
			String WelfareTitle = inJson.getJSONObject(i).getString("WelfareTitle");
			String Welfare = inJson.getJSONObject(i).getString("Welfare");
			String Sponsors = inJson.getJSONObject(i).getString("Sponsors");
			String EventsNotifiedTitle = inJson.getJSONObject(i).getString("EventsNotifiedTitle");
			String EventsNotifiedContent = inJson.getJSONObject(i).getString("EventsNotifiedContent");
			String DetailUrl = inJson.getJSONObject(i).getString("DetailUrl");
			String JingCaiTitle = inJson.getJSONObject(i).getString("JingCaiTitle");
			// Stays null unless the type matches JINGCAI, so setJingCaiInfo receives null rather
			// than an empty list for other types. For example, Type "1" gives null, and Type "2"
			// with two JingCaiInfo entries gives a list of two.
			ArrayList<JingCai> jingCais = null;
			if(Mode.trim().equals(JINGCAI)){
				// Read only for JINGCAI items, so other items may omit this key without failing
				// the parse.
				JSONArray JingCaiJson = inJson.getJSONObject(i).getJSONArray("JingCaiInfo");
				int size2 = JingCaiJson.length();
				jingCais = new ArrayList<JingCai>();
				for(int j=0;j<size2;j++){
					JingCai jingCai = new JingCai();
					jingCai.setJingCaiID(JingCaiJson.getJSONObject(j).getString("JingCaiID"));
					jingCai.setJingCaiText(JingCaiJson.getJSONObject(j).getString("JingCaiText"));
					jingCais.add(jingCai);
				}
			}
			// MoreProject is required on every item whatever its type. An empty array gives an
			// empty list.
			ArrayList<MoreProject> moreProjects = new ArrayList<MoreProject>();
			JSONArray projectJson = inJson.getJSONObject(i).getJSONArray("MoreProject");
			int size3 = projectJson.length();
			for(int j=0;j<size3;j++){
				MoreProject moreProject = new MoreProject();
				moreProject.setProjectID(projectJson.getJSONObject(j).getString("ProjectID"));
				moreProject.setProjectTitle(projectJson.getJSONObject(j).getString("ProjectTitle"));
				moreProjects.add(moreProject);
			}
			ArrayList<String> PicturInfos = new ArrayList<String>();
			JSONArray PicturInfoJson = inJson.getJSONObject(i).getJSONArray("PicturInfo");
			int size4 = PicturInfoJson.length();
			for(int j=0;j<size4;j++){
				// Each PicturInfo element is an object, and only its PicturUrl string is kept.
				PicturInfos.add(PicturInfoJson.getJSONObject(j).getString("PicturUrl"));
			}
			//对计时器所用时间
			long time = Util.getSystemTimeL();
			
			infoList.setProjectID(ProjectID);
			infoList.setParticipateNum(ParticipateNum);
			infoList.setStatus(Status);
			infoList.setProjectTitle(ProjectTitle);
			infoList.setDescription(Description);
			infoList.setSmallPicture(SmallPicture);
			infoList.setSurplusTime(SurplusTime);
			infoList.setMode(Mode);
			infoList.setGold(gold);
			infoList.setShareContent(ShareContent);
			infoList.setSharePicture(SharePicture);
			infoList.setShareUrl(ShareUrl);
			infoList.setShareSmallPicture(ShareSmallPicture);
			infoList.setWelfareTitle(WelfareTitle);
			infoList.setWelfare(Welfare);
			infoList.setSponsors(Sponsors);
			infoList.setEventsNotifiedTitle(EventsNotifiedTitle);
			infoList.setEventsNotifiedContent(EventsNotifiedContent);
			infoList.setDetailUrl(DetailUrl);
			infoList.setJingCaiTitle(JingCaiTitle);
			infoList.setJingCaiInfo(jingCais);
			infoList.setMoreProject(moreProjects);
			infoList.setPicturInfo(PicturInfos);
			infoList.setStartSystemTime(time);
			
			InfoLists.add(infoList);
		}
		return InfoLists;
	}
	//详情
	public static InfoList InfoListPack(JSONObject inJson ) throws JSONException{
		InfoList infoList = new InfoList();
		String ProjectID = inJson.getString("ProjectID");
		String ParticipateNum = inJson.getString("ParticipateNum");
		String Status = inJson.getString("Status");
		String ProjectTitle = inJson.getString("ProjectTitle");
		String Description  = inJson.getString("Description");
		String SmallPicture = inJson.getString("SmallPicture");
		String SurplusTime = inJson.getString("SurplusTime");
		String Mode = inJson.getString("Type");
		String gold= inJson.getString("Mode");
		String ShareContent = inJson.getString("ShareContent");
		String SharePicture = inJson.getString("SharePicture");
		String ShareUrl = inJson.getString("ShareUrl");
		String ShareSmallPicture = inJson.getString("ShareSmallPicture");
		String WelfareTitle = inJson.getString("WelfareTitle");
		String Welfare = inJson.getString("Welfare");
		String Sponsors = inJson.getString("Sponsors");
		String EventsNotifiedTitle = inJson.getString("EventsNotifiedTitle");
		String EventsNotifiedContent = inJson.getString("EventsNotifiedContent");
		String DetailUrl = inJson.getString("DetailUrl");
		String JingCaiTitle = inJson.getString("JingCaiTitle");
		// Null for any type other than JINGCAI, as in the list parser.
		ArrayList<JingCai> jingCais = null;
		if(Mode.trim().equals(JINGCAI)){
			JSONArray JingCaiJson = inJson.getJSONArray("JingCaiInfo");
			int size2 = JingCaiJson.length();
			jingCais = new ArrayList<JingCai>();
			for(int j=0;j<size2;j++){
				JingCai jingCai = new JingCai();
				jingCai.setJingCaiID(JingCaiJson.getJSONObject(j).getString("JingCaiID"));
				jingCai.setJingCaiText(JingCaiJson.getJSONObject(j).getString("JingCaiText"));
				jingCais.add(jingCai);
			}
		}
		ArrayList<MoreProject> moreProjects = new ArrayList<MoreProject>();
		JSONArray projectJson = inJson.getJSONArray("MoreProject");
		int size3 = projectJson.length();
		for(int j=0;j<size3;j++){
			MoreProject moreProject = new MoreProject();
			moreProject.setProjectID(projectJson.getJSONObject(j).getString("ProjectID"));
			moreProject.setProjectTitle(projectJson.getJSONObject(j).getString("ProjectTitle"));
			moreProjects.add(moreProject);
		}
		ArrayList<String> PicturInfos = new ArrayList<String>();
		JSONArray PicturInfoJson = inJson.getJSONArray("PicturInfo");
		int size4 = PicturInfoJson.length();
		for(int j=0;j<size4;j++){
			PicturInfos.add(PicturInfoJson.getJSONObject(j).getString("PicturUrl"));
		}
		//对计时器所用时间
		long time = Util.getSystemTimeL();
		
		infoList.setProjectID(ProjectID);
		infoList.setParticipateNum(ParticipateNum);
		infoList.setStatus(Status);
		infoList.setProjectTitle(ProjectTitle);
		infoList.setDescription(Description);
		infoList.setSmallPicture(SmallPicture);
		infoList.setSurplusTime(SurplusTime);
		infoList.setMode(Mode);
		infoList.setGold(gold);
		infoList.setShareContent(ShareContent);
		infoList.setSharePicture(SharePicture);
		infoList.setShareUrl(ShareUrl);
		infoList.setShareSmallPicture(ShareSmallPicture);
		infoList.setWelfareTitle(WelfareTitle);
		infoList.setWelfare(Welfare);
		infoList.setSponsors(Sponsors);
		infoList.setEventsNotifiedTitle(EventsNotifiedTitle);
		infoList.setEventsNotifiedContent(EventsNotifiedContent);
		infoList.setDetailUrl(DetailUrl);
		infoList.setJingCaiTitle(JingCaiTitle);
		infoList.setJingCaiInfo(jingCais);
		infoList.setMoreProject(moreProjects);
		infoList.setPicturInfo(PicturInfos);
		infoList.setStartSystemTime(time);
		
		return infoList;
	}
	/**
	 * Each ad carries the full project field set plus AdPicture and AdUrl. An ad element lacking
	 * any project key, or the MoreProject or PicturInfo arrays, makes the whole call throw.
	 */
	public static ArrayList<Adlist> AdlistPacks( JSONArray adJson) throws JSONException{
		ArrayList<Adlist> AdLists = new ArrayList<Adlist>();
		int size1 = adJson.length();
		for(int i=0;i<size1;i++){
			Adlist ad = new Adlist();
			String AdPicture = adJson.getJSONObject(i).getString("AdPicture");
			String AdUrl = adJson.getJSONObject(i).getString("AdUrl");
			String ProjectID = adJson.getJSONObject(i).getString("ProjectID");
			String ParticipateNum = adJson.getJSONObject(i).getString("ParticipateNum");
			String Status = adJson.getJSONObject(i).getString("Status");
			String ProjectTitle =adJson.getJSONObject(i).getString("ProjectTitle");
			String Description  =adJson.getJSONObject(i).getString("Description");
			String SmallPicture =adJson.getJSONObject(i).getString("SmallPicture");
			String SurplusTime = adJson.getJSONObject(i).getString("SurplusTime");
			String Mode = adJson.getJSONObject(i).getString("Type");
			String gold= adJson.getJSONObject(i).getString("Mode");
			String ShareContent = adJson.getJSONObject(i).getString("ShareContent");
			String SharePicture = adJson.getJSONObject(i).getString("SharePicture");
			String ShareUrl = adJson.getJSONObject(i).getString("ShareUrl");
			String ShareSmallPicture = adJson.getJSONObject(i).getString("ShareSmallPicture");
			String WelfareTitle = adJson.getJSONObject(i).getString("WelfareTitle");
			String Welfare = adJson.getJSONObject(i).getString("Welfare");
			String Sponsors = adJson.getJSONObject(i).getString("Sponsors");
			String EventsNotifiedTitle =adJson.getJSONObject(i).getString("EventsNotifiedTitle");
			String EventsNotifiedContent = adJson.getJSONObject(i).getString("EventsNotifiedContent");
			String DetailUrl = adJson.getJSONObject(i).getString("DetailUrl");
			String JingCaiTitle = adJson.getJSONObject(i).getString("JingCaiTitle");
			// Null unless the ad's "Type" value matches JINGCAI.
			ArrayList<JingCai> jingCais = null;
			if(Mode.trim().equals(JINGCAI)){
				JSONArray JingCaiJson = adJson.getJSONObject(i).getJSONArray("JingCaiInfo");
				int size2 = JingCaiJson.length();
				jingCais = new ArrayList<JingCai>();
				for(int j=0;j<size2;j++){
					JingCai jingCai = new JingCai();
					jingCai.setJingCaiID(JingCaiJson.getJSONObject(j).getString("JingCaiID"));
					jingCai.setJingCaiText(JingCaiJson.getJSONObject(j).getString("JingCaiText"));
					jingCais.add(jingCai);
				}
			}
			ArrayList<MoreProject> moreProjects = new ArrayList<MoreProject>();
			JSONArray projectJson = adJson.getJSONObject(i).getJSONArray("MoreProject");
			int size3 = projectJson.length();
			for(int j=0;j<size3;j++){
				MoreProject moreProject = new MoreProject();
				moreProject.setProjectID(projectJson.getJSONObject(j).getString("ProjectID"));
				moreProject.setProjectTitle(projectJson.getJSONObject(j).getString("ProjectTitle"));
				moreProjects.add(moreProject);
			}
			ArrayList<String> PicturInfos = new ArrayList<String>();
			JSONArray PicturInfoJson = adJson.getJSONObject(i).getJSONArray("PicturInfo");
			int size4 = PicturInfoJson.length();
			for(int j=0;j<size4;j++){
				PicturInfos.add(PicturInfoJson.getJSONObject(j).getString("PicturUrl"));
			}
			//对计时器所用时间
			long time = Util.getSystemTimeL();
			
			ad.setAdPicture(AdPicture);
			ad.setAdUrl(AdUrl);
			ad.setProjectID(ProjectID);
			ad.setParticipateNum(ParticipateNum);
			ad.setStatus(Status);
			ad.setProjectTitle(ProjectTitle);
			ad.setDescription(Description);
			ad.setSmallPicture(SmallPicture);
			ad.setSurplusTime(SurplusTime);
			ad.setMode(Mode);
			ad.setGold(gold);
			ad.setShareContent(ShareContent);
			ad.setSharePicture(SharePicture);
			ad.setShareUrl(ShareUrl);
			ad.setShareSmallPicture(ShareSmallPicture);
			ad.setWelfareTitle(WelfareTitle);
			ad.setWelfare(Welfare);
			ad.setSponsors(Sponsors);
			ad.setEventsNotifiedTitle(EventsNotifiedTitle);
			ad.setEventsNotifiedContent(EventsNotifiedContent);
			ad.setDetailUrl(DetailUrl);
			ad.setJingCaiTitle(JingCaiTitle);
			ad.setJingCaiInfo(jingCais);
			ad.setMoreProject(moreProjects);
			ad.setPicturInfo(PicturInfos);
			ad.setStartSystemTime(time);
			
			AdLists.add(ad);
		}
		
		return AdLists;
	}
	/**
	 * 用户相关
	 */
	
	//用户资料
	public static UserInfo userPack(JSONObject userJson) throws JSONException{
		UserInfo userInfo = new UserInfo();
		userInfo.setMemberID(userJson.getString("MemberID"));
		userInfo.setMemberName(userJson.getString("MemberName"));
		userInfo.setGold(userJson.getString("Gold"));
		userInfo.setIsSina(userJson.getString("IsSina"));
		userInfo.setIsQQ(userJson.getString("IsQQ"));
		userInfo.setIsNoOne(userJson.getString("IsNoOne"));
		userInfo.setConsignee(userJson.getString("Consignee"));
		userInfo.setPhone(userJson.getString("Phone"));
		userInfo.setZipCode(userJson.getString("ZipCode"));
		userInfo.setAreas(userJson.getString("Areas"));
		userInfo.setAddress(userJson.getString("Address"));
		return userInfo;
	}
	//摇奖获奖名
	public static ArrayList<PrizesInfo> yaoPack(JSONArray yaoArray) throws JSONException{
		ArrayList<PrizesInfo> list = new ArrayList<PrizesInfo>();
		// Walks the array from first to last, so the list keeps the server's order.
		for(int i=0;i<yaoArray.length();i++)
		{
			PrizesInfo prInfo = new PrizesInfo();
			prInfo.setPrizesText(yaoArray.getJSONObject(i).getString("PrizesText"));
			list.add(prInfo);
		}
		return list;
	}
	//我的消息
	public static ArrayList<UserMessage> msgPack(JSONArray msgArray) throws JSONException{
		ArrayList<UserMessage> msgList = new ArrayList<UserMessage>();
		// Counting down from length minus one produces that reversal. An empty array skips the
		// loop and returns an empty list.
		for(int i = msgArray.length()-1;i>=0;i--)
		{
			UserMessage userMsg = new UserMessage();
			userMsg.setMessageID(msgArray.getJSONObject(i).getString("MessageID"));
			userMsg.setIsSee(msgArray.getJSONObject(i).getString("IsSee"));
			userMsg.setContent(msgArray.getJSONObject(i).getString("Content"));
			userMsg.setAddTime(msgArray.getJSONObject(i).getString("AddTime"));
			msgList.add(userMsg);
		}
		return msgList;
	}
		
	//显示绑定的第三方 
	public static UserRegist userRegistPack(JSONObject regJson) throws JSONException{
		UserRegist userR = new UserRegist();
		userR.setMemberID(regJson.getString("MemberID"));
		userR.setThirdPartyType(regJson.getString("ThirdPartyType"));
		userR.setPassTime(regJson.getString("PassTime"));
		userR.setUidOrOpenid(regJson.getString("UidOrOpenid"));
		userR.setQQToken(regJson.getString("QQAccessToken"));
		userR.setSinaToken(regJson.getString("SinaAccessToken"));
		return userR;
	}
	//第一次用户注册
	public static UserLogin userIMEILoginPack(JSONObject loginJson) throws JSONException{
			UserLogin userLogin = new UserLogin();
			userLogin.setMemberID(loginJson.getString("MemberID"));
			userLogin.setIsSina(loginJson.getString("IsSina"));
			userLogin.setSinaUid(loginJson.getString("SinaUid"));
			userLogin.setSinaPassTime(loginJson.getString("SinaPassTime"));
			userLogin.setSinaAccessToken(loginJson.getString("SinaAccessToken"));
			userLogin.setIsQQ(loginJson.getString("IsQQ"));
			userLogin.setQQOpenid(loginJson.getString("QQOpenid"));
			userLogin.setQQPassTime(loginJson.getString("QQPassTime"));
			userLogin.setQQAccessToken(loginJson.getString("QQAccessToken"));
			return userLogin;
	}
	//排行榜
	public static ArrayList<Paihang> paihangPack(JSONArray paihangArray) throws JSONException{
		ArrayList<Paihang> paihangList = new ArrayList<Paihang>();
		for(int i=0;i<paihangArray.length();i++){
			Paihang ph = new Paihang();
			// Each row must have all four keys, or the whole ranking fails to parse.
			ph.setName(paihangArray.getJSONObject(i).getString("MemberName"));
			ph.setNumber(paihangArray.getJSONObject(i).getString("Paiming"));
			ph.setTimes(paihangArray.getJSONObject(i).getString("ChengJi"));
			ph.setIsMyInfo(paihangArray.getJSONObject(i).getString("IsMyInfo"));
			paihangList.add(ph);
		}	
		return paihangList;
	}
	//我的福利
	public static ArrayList<MyWelfare> mywelfarePack(JSONArray welfareArrays) throws JSONException{
		ArrayList<MyWelfare> welfareList = new  ArrayList<MyWelfare>();
		int size = welfareArrays.length();
		for(int i=0;i<size;i++){
			MyWelfare welfare = new MyWelfare();
			welfare.setProjectID(welfareArrays.getJSONObject(i).getString("ProjectID"));
			welfare.setOpenStatus(welfareArrays.getJSONObject(i).getString("OpenStatus"));
			welfare.setOpenStatusID(welfareArrays.getJSONObject(i).getString("OpenStatusID"));
			welfare.setSmallPicture(welfareArrays.getJSONObject(i).getString("SmallPicture"));
			// The server's PrizesName key fills the project title field here, unlike the project
			// parsers, which read ProjectTitle.
			welfare.setProjectTitle(welfareArrays.getJSONObject(i).getString("PrizesName"));
			welfare.setPartTime(welfareArrays.getJSONObject(i).getString("PartTime"));
			welfare.setRandomNo(welfareArrays.getJSONObject(i).getString("RandomNo"));
			welfare.setMyLotteryType(welfareArrays.getJSONObject(i).getString("MyLotteryType"));
			welfare.setMyLotteryID(welfareArrays.getJSONObject(i).getString("MyLotteryID"));
			welfare.setDoPrizeText(welfareArrays.getJSONObject(i).getString("DoPrizeText"));
			// Exact comparison without trimming, unlike the JINGCAI check. "1" parses the nested
			// TheProjectLists object, while "2" or " 1" leaves info null. Elements of other types
			// may omit TheProjectLists.
			if(welfare.getMyLotteryType().equals("1")){
				JSONObject infoJson = welfareArrays.getJSONObject(i).getJSONObject("TheProjectLists");
				// Any JSONException from the nested parse propagates and aborts the whole welfare
				// list.
				welfare.setInfo(InfoListPack(infoJson));
			}else{
				// Callers must expect null info for every non-"1" lottery type.
				welfare.setInfo(null);
			}
			welfareList.add(welfare);
		}
		return welfareList;
	}
	//获奖信息
	public static PrizeNews prizesPack(JSONObject priJson) throws JSONException{
		PrizeNews pNews = new PrizeNews();
		pNews.setRecordsID(priJson.getString("RecordsID"));
		pNews.setPrizesName(priJson.getString("PrizesName"));
		pNews.setPaiMing(priJson.getString("PaiMing"));
		pNews.setPicture(priJson.getString("Picture"));
		pNews.setPrizesType(priJson.getString("PrizesType"));
		pNews.setShareContent(priJson.getString("ShareContent"));
		pNews.setFenXiangPicture(priJson.getString("FenXiangPicture"));
		pNews.setShareUrl(priJson.getString("ShareUrl"));
		pNews.setShareTitle(priJson.getString("ShareTitle"));
		return pNews;
	}
	/**
	 * 检查版本更新
	 */
	public static Version newVersion(JSONObject versionJson) throws JSONException{
		Version vs = new Version();
		vs.setVersionNO(versionJson.getString("VersionNO"));
		vs.setDownloadUrl(versionJson.getString("DownloadUrl"));
		vs.setDescription(versionJson.getString("Description"));
		return vs;
	}
	/**
	 * 奖品列表
	 */
	public static ArrayList<PrizeList> PrizeListPack(JSONArray jsonArray) throws JSONException
	{
		ArrayList<PrizeList> PrizeLists = new ArrayList<PrizeList>();
		int size = jsonArray.length();
		for(int i=0;i<size;i++){
			PrizeList prize = new PrizeList();
			prize.setPrizesID(jsonArray.getJSONObject(i).getString("PrizesID"));
			prize.setPrizesName(jsonArray.getJSONObject(i).getString("PrizesName"));
			// The quantity is kept exactly as the server sent it. Any numeric use needs parsing by
			// the caller.
			prize.setPrizesQty(jsonArray.getJSONObject(i).getString("PrizesQty"));
			prize.setPrizesDescription(jsonArray.getJSONObject(i).getString("PrizesDescription"));
			prize.setSmallPicture(jsonArray.getJSONObject(i).getString("SmallPicture"));
			PrizeLists.add(prize);
		}
		return PrizeLists;
	}
}
