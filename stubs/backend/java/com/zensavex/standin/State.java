// Stand-in for the app's backend: the in-memory data (members, shake game, projects, welfare entries, messages), seeded.
package com.zensavex.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

/** Everything the stand-in backend keeps. Public fields may be changed by tests (synchronize on this object). */
public final class State {

	static final long HOUR = 3600000L, DAY = 24 * HOUR;

	/** Newest app version; "1.0" is the app's own, so no update is offered. */
	public String newestVersion = "1.0";
	public String versionDescription = "1. 摇一摇新增福利奖品<br>2. 修复了已知问题，运行更稳定";
	/** 福币 price of one extra shake, gold and plays of a new member, seconds until the 5 plays come back. */
	public int fuBiCost = 10, startGold = 100, startPlays = 5, refillSeconds = 3600;
	/** While true every request is answered 500 with a plain-text body, as by a failing server. */
	public volatile boolean down;

	public final List<Member> members = new ArrayList<>();
	public final List<Prize> prizes = new ArrayList<>();
	public final List<Record> records = new ArrayList<>();
	public final List<Project> projects = new ArrayList<>();
	public final List<Entry> entries = new ArrayList<>();
	public final List<Message> messages = new ArrayList<>();
	/** Logs: {MemberID, ProjectID or "R"+RecordsID, channel, IsSuccess, FalseReasons, time}; {MemberID, Content, time}. */
	public final List<String[]> shares = new ArrayList<>(), feedback = new ArrayList<>();
	/** index.php actions that fail (500 with a body that is not JSON), as a server that is down ("http:" + action: over plain http only). */
	public final Set<String> failing = new HashSet<>();
	/** index.php actions answered {"Result":0}, as a server that does not accept them. */
	public final Set<String> refusing = new HashSet<>();
	/** index.php actions whose requests wait, in the order they came, for a permit of their semaphore. */
	public final Map<String, Semaphore> gates = new ConcurrentHashMap<>();
	/** Posts made on QQ zone through graph.qq.com: {openid, title, summary, url, images}. */
	public final List<String[]> qzonePosts = new ArrayList<>();

	public static final class Member {
		public String id, device, name = "", version = "", platform = "";
		public int gold, plays;
		/** When plays are 0: the time (ms) they come back. */
		public long refillAt;
		public String isSina = "0", sinaUid = "", sinaToken = "", sinaPassTime = "";
		public String isQQ = "0", qqOpenid = "", qqToken = "", qqPassTime = "";
		public String consignee = "", phone = "", zipCode = "", areas = "", address = "", push = "1";
	}

	/** Shake-game prize: type 1 welfare item, 2 福币 (amount). */
	public static final class Prize {
		public int id, type, amount, qty;
		public String name, description;
	}

	/** One shake: its prize (null: none) and award state. */
	public static final class Record {
		public int id, spendTime, frequency;
		public Member member;
		public Prize prize;
		public long time;
		/** 0 no prize, 1 pending (not logged in), 2 awarded, 3 given up. */
		public int award;
	}

	/** Lottery project; {@code type} 0 free (share), 1 福币 (price), 2 guess. status 1 not started, 2 running, 3 ended. */
	public static final class Project {
		public int id, status, type, price, participants, pictures;
		public long end;
		public boolean ad;
		public String title, description, welfareTitle, welfare, sponsors, notice, guessTitle = "";
		public List<String> options = new ArrayList<>();
	}

	/** My-welfare entry: type 1 project participation, 2 won prize (status 7 to claim, 6 claimed, 8 expired). */
	public static final class Entry {
		public int id, type, status;
		public Member member;
		public Project project;
		public Prize prize;
		public String randomNo = "", guess = "", channel = "", claimAddress = "";
		public long time;
	}

	public static final class Message {
		public int id;
		public Member member;
		public String content;
		public long time;
		public boolean seen;
	}

	public State() {
		long now = System.currentTimeMillis();
		String[][] pool = {
			{ "1", "0", "8", "精美保温杯", "304不锈钢真空保温杯，保温12小时" },
			{ "2", "5", "500", "5福币", "摇中即得5福币，可用于再摇一次或参与福币抽奖" },
			{ "1", "0", "5", "蓝牙耳机", "入耳式无线蓝牙耳机，续航8小时" },
			{ "2", "10", "300", "10福币", "摇中即得10福币" },
			{ "1", "0", "20", "电影票两张", "全国通用2D电影兑换券两张" },
			{ "2", "20", "200", "20福币", "摇中即得20福币" },
			{ "1", "0", "6", "10000毫安充电宝", "轻薄大容量移动电源" },
			{ "2", "50", "50", "50福币", "摇中即得50福币" },
			{ "1", "0", "30", "咖啡兑换券", "连锁咖啡店中杯饮品兑换券一张" },
			{ "2", "2", "1000", "2福币", "摇中即得2福币" },
			{ "1", "0", "10", "定制文化衫", "纯棉定制文化衫，尺码随机" },
			{ "2", "100", "10", "100福币", "幸运大奖：100福币" } };
		for (String[] a : pool) {
			Prize z = new Prize();
			z.id = prizes.size() + 1;
			z.type = Integer.parseInt(a[0]);
			z.amount = Integer.parseInt(a[1]);
			z.qty = Integer.parseInt(a[2]);
			z.name = a[3];
			z.description = a[4];
			prizes.add(z);
		}
		// Other players and their past shakes (leaderboard, ranking, winner ticker).
		String[] names = { "快乐的小鱼", "阿杰", "晴天娃娃", "老王在此", "摇摇达人", "小米粒", "风中的蒲公英", "李雷" };
		for (int i = 0; i < names.length; i++) {
			Member m = newMember("seed-device-" + (i + 1), now);
			m.name = names[i];
			m.isSina = "1";
			m.sinaUid = String.valueOf(3100000 + i);
			for (int k = 0; k < 1 + i % 3; k++) {
				Record r = new Record();
				r.id = records.size() + 1;
				r.member = m;
				r.spendTime = 8 + (i * 3 + k) % 7;
				r.frequency = 18 + (i * 37 + k * 53) % 90;
				r.time = now - (30 - records.size()) * HOUR;
				r.prize = (i + k) % 2 == 0 ? prizes.get((i + k) % prizes.size()) : null;
				r.award = r.prize == null ? 0 : 2;
				records.add(r);
			}
		}
		Object[][] pj = {
			// status, type, price, ad, hours left, title, description, welfare title, welfare
			{ 2, 0, 0, true, 50, "iPad mini 免费抽", "分享即可参与，每个渠道一个抽奖号", "一等奖", "iPad mini 一台（共1名）" },
			{ 2, 1, 20, false, 30, "电影票福币抽奖", "20福币参与一次，100张电影票等你拿", "电影票", "全国通用电影票两张（共50名）" },
			{ 2, 2, 0, true, 20, "周末足球赛竞猜", "猜中比赛结果，赢取球队签名足球", "竞猜大奖", "签名足球一个（共3名）" },
			{ 2, 0, 0, false, 70, "蓝牙音箱免费送", "分享活动即可获得抽奖号", "蓝牙音箱", "便携蓝牙音箱（共10名）" },
			{ 2, 1, 50, true, 90, "智能手环福币专场", "50福币参与，中奖率超高", "智能手环", "运动智能手环（共20名）" },
			{ 1, 0, 0, false, 200, "新春大礼包预告", "活动即将开始，敬请期待", "新春大礼包", "年货大礼包（共30名）" },
			{ 2, 1, 200, true, 120, "扫地机器人福币抽奖", "200福币参与，解放双手", "扫地机器人", "智能扫地机器人（共2名）" },
			{ 3, 0, 0, false, 0, "中秋月饼礼盒", "活动已结束，感谢参与", "月饼礼盒", "精品月饼礼盒（共50名）" },
			{ 2, 2, 0, false, 40, "电视剧大结局竞猜", "猜猜大结局，赢取视频会员", "视频会员", "视频网站年卡会员（共20名）" },
			{ 3, 1, 30, false, 0, "咖啡机福币抽奖", "活动已结束，中奖名单已公布", "咖啡机", "家用胶囊咖啡机（共3名）" },
			{ 1, 1, 40, false, 300, "旅行箱福币抽奖", "活动即将开始", "旅行箱", "20寸万向轮旅行箱（共5名）" },
			{ 2, 0, 0, false, 60, "图书礼券免费领", "分享活动即可参与", "图书礼券", "100元图书礼券（共100名）" } };
		for (Object[] a : pj) {
			Project p = new Project();
			p.id = projects.size() + 1;
			p.status = (Integer) a[0];
			p.type = (Integer) a[1];
			p.price = (Integer) a[2];
			p.ad = (Boolean) a[3];
			p.end = now + (Integer) a[4] * HOUR;
			p.title = (String) a[5];
			p.description = (String) a[6];
			p.welfareTitle = (String) a[7];
			p.welfare = (String) a[8];
			p.participants = 120 + p.id * 37;
			p.pictures = 1 + p.id % 4;
			p.sponsors = "星河科技有限公司";
			p.notice = "1. 每位用户通过每个渠道只能参与一次<br>2. 开奖结果将在活动结束后公布<br>3. 中奖用户请在7天内填写收货地址";
			projects.add(p);
		}
		projects.get(2).guessTitle = "本周末主队对客队，比赛结果是？";
		projects.get(2).options.addAll(Arrays.asList("主队胜", "平局", "客队胜"));
		projects.get(8).guessTitle = "男女主角最后在一起了吗？";
		projects.get(8).options.addAll(Arrays.asList("在一起了", "没有在一起", "开放式结局"));
	}

	/** A member with start gold and plays, plus the welcome welfare entries and messages. */
	Member newMember(String device, long now) {
		Member m = new Member();
		m.id = String.valueOf(10001 + members.size());
		m.device = device;
		m.gold = startGold;
		m.plays = startPlays;
		members.add(m);
		addEntry(m, 2, null, prizes.get(4), now - 20 * DAY).status = 8;
		addEntry(m, 2, null, prizes.get(0), now - DAY).status = 7;
		String[] texts = {
			"欢迎加入！新用户赠送100福币和5次摇奖机会。",
			"摇一摇玩法：用力摇动手机，摇得越多排名越高。",
			"福币可以用来再摇一次，也可以参与福币抽奖活动。",
			"绑定新浪微博或QQ后，摇中的福利会自动保存到“我的福利”。",
			"分享摇奖结果可以额外获得一次摇奖机会。",
			"“iPad mini 免费抽”活动火热进行中，分享即可参与！",
			"周末足球赛竞猜开始啦，猜中赢签名足球。",
			"请在“我的资料”中完善收货地址，方便福利寄送。",
			"中秋月饼礼盒活动已结束，感谢您的参与。",
			"您有一件福利待领取，请到“我的福利”中查看。",
			"电视剧大结局竞猜上线，快来猜一猜。",
			"系统维护通知：本周三凌晨2点至4点暂停服务。",
			"每天摇奖次数用完后，倒计时结束会再送5次机会。" };
		for (int i = 0; i < texts.length; i++) {
			Message g = new Message();
			g.id = messages.size() + 1;
			g.member = m;
			g.content = texts[i];
			g.time = now - (texts.length - i) * DAY / 2;
			messages.add(g);
		}
		return m;
	}

	Entry addEntry(Member m, int type, Project p, Prize z, long time) {
		Entry e = new Entry();
		e.id = entries.size() + 1;
		e.member = m;
		e.type = type;
		e.project = p;
		e.prize = z;
		e.time = time;
		e.status = type == 2 ? 7 : 5;
		entries.add(e);
		return e;
	}

	public Member member(String id) {
		for (Member m : members)
			if (m.id.equals(id))
				return m;
		return null;
	}

	public Member memberByDevice(String device) {
		for (Member m : members)
			if (m.device.equals(device))
				return m;
		return null;
	}

	public Project project(String id) {
		for (Project p : projects)
			if (String.valueOf(p.id).equals(id))
				return p;
		return null;
	}

	Record record(String id) {
		for (Record r : records)
			if (String.valueOf(r.id).equals(id))
				return r;
		return null;
	}

	Entry entry(String id) {
		for (Entry e : entries)
			if (String.valueOf(e.id).equals(id))
				return e;
		return null;
	}

	/** With no plays left: starts the refill clock, and gives the plays back once it has run out. */
	void refill(Member m, long now) {
		if (m.plays > 0)
			return;
		if (m.refillAt <= 0) {
			m.refillAt = now + refillSeconds * 1000L;
		} else if (now >= m.refillAt) {
			m.plays = startPlays;
			m.refillAt = 0;
		}
	}

	/** Best shake count of a member, -1 when none. */
	int best(Member m) {
		int b = -1;
		for (Record r : records)
			if (r.member == m)
				b = Math.max(b, r.frequency);
		return b;
	}

	String nameOf(Member m) {
		return m.name.isEmpty() ? "游客" + m.id : m.name;
	}
}
