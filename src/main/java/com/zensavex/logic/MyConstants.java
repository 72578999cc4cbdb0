/*
 * Holds the app's shared constants as static final fields: picture folder paths, server request
 * URLs, platform app keys, login type strings and integer request codes. SINA_LOGIN "1" and
 * QQ_LOGIN "2" equal the type strings that MyAuthUtil and TokenLost compare against, so changing
 * one set means changing the other. The integer codes are the kind of value that
 * MyAsyncHttpClient.postClient hands back unchanged to its listener, so a listener can tell
 * replies apart only while each code differs from the others.
 */
package com.zensavex.logic;

/**
 * All request codes below are distinct, and no constant uses 8 or 14. A new code must avoid every
 * value already in use.
 */
public class MyConstants {
    
	/**文件夹*/
    public static final String MYWELFARE_PIC="/WelfareApp/picture/MyWelfarePic";
    	
    /**
     * Every picture folder starts with /WelfareApp/picture, so moving that root means editing each
     * of these constants.
     */
    public static final String CHOUJIANGMORE_SHAREPIC="/WelfareApp/picture/shareMorePic";
    		
    /**
     * Each folder constant ends in its own leaf name, so no two of them point at the same
     * directory.
     */
    public static final String CHOUJIANGMORE_PIC="/WelfareApp/picture/AdLaPic";
 
    /**
     * Differs from CHOUJIANGMORE_PIC only in its leaf folder: AdPic instead of AdLaPic.
     */
    public static final String CHOUJIANG_AD_PIC="/WelfareApp/picture/AdPic";
    
    public static final String COUJIANG_LIST_PIC="/WelfareApp/picture/listSmallPic";
    
    public static final String PRIZTELIST_PIC="/WelfareApp/picture/prizeListPic";
    
    /**摇一摇结果界面图片地址*/
    public static final String YAOYAORESULT_PIC="/WelfareApp/picture/prozePic";
    
    
    /**
     * Sits under the same root as YAOYAORESULT_PIC but in a folder of its own.
     */
    public static final String YAOYAORESULT_SHARE_PIC="/WelfareApp/picture/sharePic";

    
	/**新浪的app_key*/
    public static final String SINA_APPKEY="YOUR_SINA_APPKEY";
    
    /**腾讯qq申请的app_key*/
    public static final String TENCENT_APPKEY="YOUR_TENCENT_APPKEY";
    
    /**微信申请的app_id*/
    public static final String WCHAR_APPID="YOUR_WECHAT_APPID";
    
    /**最新版本请求地址*/
    public static final String NEWVERSION_URL="http://www.welfare-app.example/index.php?module=PortSystem&action=GetNweVersion";
   
    /**新浪活动分享的链接*/
    public static final String SINA_ACTIVTYSHARE_URL="http://www.welfare-app.example/index.php?module=PortProject&action=ProjectOut";
    
	/**用户获取用户个人信息的链接*/
    public static final String SINA_USER_URL="https://api.weibo.com/2/users/show.json";
    
   /**社会化分享的qq空间链接*/
    public static final String QQZONESHARE_URL="https://graph.qq.com/share/add_share";
    
	/**新浪登陆的参数*/ 
    public static final String SINA_LOGIN="1";
 
    /**腾讯登陆的参数*/ 
    public static final String QQ_LOGIN="2";
  
    /**微信登陆的参数*/ 
    public static final String WEIXIN_LOGIN="3";
    
    /**唯一登陆的参数*/ 
    public static final String ONLY_LOGIN="0";
    
    /**
     * Like YYRL_URL, YYRUL_URL and PAIHANGBANG_URL, this targets the PortErnie module and picks
     * its action through the action query parameter.
     */
    public static final String SINASHARE_URL="http://www.welfare-app.example/index.php?module=PortErnie&action=ErnieOut";
    
    /**
     * YYRL_URL and YYRUL_URL call sibling actions of the same module, and the second action's name
     * carries a NoLogin prefix.
     */
    public static final String YYRL_URL="http://www.welfare-app.example/index.php?module=PortErnie&action=AddErnie";
    
    public static final String YYRUL_URL="http://www.welfare-app.example/index.php?module=PortErnie&action=NoLoginAddErnie";
    
    /**排行榜*/
    public static final String PAIHANGBANG_URL="http://www.welfare-app.example/index.php?module=PortErnie&action=ErnieLeaderboard";
    
    
    /**
     * Uses https, as LOGINRE_URL does, while most other addresses here use http.
     */
    public static final String USEIMEI_LOGIN_URL="https://www.welfare-app.example/index.php?module=PortMember&action=MemberLoginByDeviceNumber";
    
    /**会员资产*/    
    public static final String USER_URL="http://www.welfare-app.example/index.php?module=PortMember&action=MemberInfo";
    
    
    /**会员绑定*/
    public static final String LOGINRE_URL="https://www.welfare-app.example/index.php?module=PortMember&action=MemberBinding";
    
    /**修改用户数据*/
    public static final String UP_URL="http://www.welfare-app.example/index.php?module=PortMember&action=EditAddress";
    
    /**查看星级礼品是否已被看过*/
    public static final String IS_SEE_URL="http://www.welfare-app.example/index.php?module=PortMember&action=DoIsSee";
    
    /**签到*/
    public static final String DOPRIZE_URL="http://www.welfare-app.example/index.php?module=PortProject&action=DoPrize";
    
    /**获取签到信息*/
    public static final String LOGINPRIZ_URL="http://www.welfare-app.example/index.php?module=PortErnie&action=ErnieBack";
    
    /**用户意见反馈*/
    public static final String FEEDBACK_URL="http://www.welfare-app.example/index.php?module=PortMember&action=AddFeedback";
    
    /**用户消息列表*/
    public static final String MSG_URL="http://www.welfare-app.example/index.php?module=PortMember&action=MessageLists";
    
    /**新手奖励列表*/
    public static final String NEW_URL="http://www.welfare-app.example/index.php?module=PortMember&action=NewMessageLists";
  
    /**检测用户是否有新消息*/
    public static final String ISNEWINFO_URL="http://www.welfare-app.example/index.php?module=PortMember&action=IsNewInfo";

    /**获送奖品列表*/
    public static final String PRIZELIST_URL="http://www.welfare-app.example/index.php?module=PortErnie&action=PrizesLists";
    
    /**其他抽奖活动地址*/
    
    public static final String GETONEERNIE_URL="http://www.welfare-app.example/index.php?module=PortErnie&action=GetOneErnie";
    
    /**
     * Shares its name stem with ADDERNIESHARE_CODE (26).
     */
    public static final String ADDERNIESHARE_URL="http://www.welfare-app.example/index.php?module=PortErnie&action=AddErnieShare";
    
    /**抽奖幻灯片内容*/
    public static final String ADT_URL="http://www.welfare-app.example/index.php?module=PortProject&action=AdListsTwo";
    
    /**
     * Shares its name stem with MYWELFARE_CODE (10) and the MYWELFARE_PIC folder.
     */
    public static final String MYWELFARE_URL="http://www.welfare-app.example/index.php?module=PortProject&action=MyLotteryFour";
    
    
    /**
     * 查看是否参加过抽奖
     */
    public static final String CHOUJIANG_GOLD_URL="http://www.welfare-app.example/index.php?module=PortProject&action=IsYasPart";
    
    
    /**
     * 用户抽奖分享地址
     */
    public static final String CHOUJIANG_SHARE_URL="http://www.welfare-app.example/index.php?module=PortProject&action=SharePart";
    
    /**
     * Same module as CHOUJIANG_SHARE_URL but a different action: AddShare instead of SharePart.
     */
    public static final String CHOUJIANG_SHAREMARK_URL="http://www.welfare-app.example/index.php?module=PortProject&action=AddShare";
    
    
    /**
     * 查看是否有分享加积分
     */
    
    public static final String IS_SHARE_URL="http://www.welfare-app.example/index.php?module=PortProject&action=IsHasShare";
    
    /**
     * 摇一摇活动次数
     */
    public static final String YAOYAOT_URL="http://www.welfare-app.example/index.php?module=PortErnie&action=GetAwardsListsTwo";
    
    /**
     * 简介详情一
     */
    public static final String INFO_ONE_URL="http://www.welfare-app.example/index.php?module=PortProject&action=ProjectInfo";
    
    
    /**
     * 获取服务器时间
     */
    public static final String GETTIME_URL="http://www.welfare-app.example/index.php?module=PortSystem&action=GetTime";
    
    
    /**
     * 获取用户是否接受推送消息请求地址
     */
    public static final String ISPUSH_URL="http://www.welfare-app.example/index.php?module=PortMember&action=GetIsPushMessag";
    
    
    /**
     * 编辑用户是否接受推送的地址
     */
    public static final String PUSH_URL="http://www.welfare-app.example/index.php?module=PortMember&action=EditIsPushMessag";
       
    
    /**
     * 简介列表
     */
    public static final String INFOT_URL="http://www.welfare-app.example/index.php?module=PortProject&action=ProjectListsTwo";
    
    
    
    /**
     * 最新版本
     */
    public static final int NEWVERSION_CODE=0;
    
    /**
     * IMIE登陆成功返回
     */
    public static final int IMEILOGIN_CODE=1;
    
    /**
     * 手机登陆成功
     */
    public static final int ONLY_MEMBER_LOGIN_CODE=2;
    
    /**
     *新浪返回成功
     */
    public static final int SINA_MEMBER_LOGIN_CODE=3;
    
    /**
     * QQ返回成功
     */
    public static final int QQ_MEMBER_LOGIN_CODE=4;
    
    
    /**
     *用户登陆后返回的信息
     */
    public static final int USERLOGIN_CODE=5;
    
    /**
     * 用户登陆后根据参数修改用户数据
     */
    public static final int USERDATA_CODE=6;
    
    
    /**
     * 修改完用户数据后再拉去一次接口
     */
    public static final int UPUSERDATA_CODE=7;
    
    /**
     * 排行榜
     */
    public static final int PAIHANGBANG_CODE=9;
    /**
     * 从服务器获取专享价数据
     */
    public static final int MYWELFARE_CODE=10;
    		
    /**
     * 检测用户是否有一元购权限
     */
    public static final int MYWELFARE_ADD_CODE=11;
    		
    /**
     * 检测用户已抽奖次数
     */
    public static final int CHOUJIANG_GOLD_CODE=12;
    		
    /**
     * 根据星级检测是否获得礼品
     */
    public static final int LOGINPRIZ_CODE=13;
    		
    /**
     * 微信登陆回调
     */
    public static final int WEIXINLOGIN_CODE=15;
   
    /**
     * 微信重复登陆
     */
    public static final int MYWELFARELOGIN_CODE=16;

    /**
     * 进行签到
     */
    public static final int MYWELFARE_DOPRIZE_CODE=17;
    
    /**检测用户是否有新消息*/
    public static final int NEWMESSAGELOGIN_CDOE=18;
    
    
    /**
     * 签到
     */
    public static final int DOPRIZE_CODE=19;
     /**
     * 旧版抽奖获取抽奖次数
     */
    public static final int GETTIMES_CODE=20;
    /**
     * 是否重新登陆获取红点
     */
     public static final int ISNEWINFO_CODE=21;
    /**
     *礼品列表
     */
    public static final int PRIZELIST_CODE=22;
    /**
     *礼品列表加载更多
     */
    public static final int PRIZELISTADDMORE_CODE=23;
    
    /**
     *新规则摇摇活动
     */
    public static final int YAOYAOT_CODE=24;
    
    /**
     *旧版摇摇活动
     */
    public static final int GETONEERNIE_CODE=25;
    
    /**
     *摇摇分享加一次
     */
    public static final int ADDERNIESHARE_CODE=26;
    
    /**
     *简介详情页一
     */
    public static final int INFO_ONE_CODE=27;
    
}
