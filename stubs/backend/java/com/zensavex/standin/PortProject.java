// Stand-in for the app's backend: module PortProject (lottery projects, ads, joining by 福币 or share, my welfare).
package com.zensavex.standin;

import static com.zensavex.standin.Backend.BASE;
import static com.zensavex.standin.Backend.obj;
import static com.zensavex.standin.Backend.pic;
import static com.zensavex.standin.Backend.result;
import static com.zensavex.standin.Backend.time;
import static com.zensavex.standin.Backend.v;

import com.zensavex.standin.State.Entry;
import com.zensavex.standin.State.Member;
import com.zensavex.standin.State.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PortProject {

	private PortProject() {
	}

	static Map<String, Object> handle(String action, Map<String, String> p, State s) {
		long now = System.currentTimeMillis();
		if (action.equals("ProjectListsTwo")) {
			List<Object> rows = new ArrayList<>();
			for (Project j : Backend.page(s.projects, p))
				rows.add(json(j, s, now));
			return rows.isEmpty() ? result(0) : obj("Result", 1, "InfoList", rows, "PageInfo",
					obj("RecordCount", String.valueOf(s.projects.size())));
		}
		if (action.equals("AdListsTwo")) {
			List<Object> ads = new ArrayList<>();
			for (Project j : s.projects)
				if (j.ad) {
					Map<String, Object> a = json(j, s, now);
					a.put("AdPicture", pic("ad" + j.id));
					a.put("AdUrl", a.get("DetailUrl"));
					ads.add(a);
				}
			return ads.isEmpty() ? result(0) : obj("Result", 1, "AdList", ads);
		}
		if (action.equals("ProjectInfo")) {
			Project j = s.project(v(p, "ProjectID"));
			return j == null ? result(0) : obj("Result", 1, "InfoList", json(j, s, now));
		}
		if (action.equals("DoPrize")) {
			Entry e = s.entry(v(p, "MyLotteryID"));
			if (e == null || e.type != 2 || e.status != 7)
				return result(0);
			Member m = e.member;
			e.status = 6;
			e.claimAddress = m.consignee + " " + m.phone + " " + m.zipCode + " " + m.areas + " " + m.address;
			return result(1);
		}
		Member m = s.member(v(p, "MemberID"));
		if (m == null)
			return action.matches("IsYasPart|IsHasShare|ProjectOut|SharePart|AddShare|MyLotteryFour") ? result(-1) : null;
		if (action.equals("MyLotteryFour")) {
			List<Entry> mine = new ArrayList<>();
			for (Entry e : s.entries)
				if (e.member == m)
					mine.add(e);
			mine.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id);
			List<Object> rows = new ArrayList<>();
			for (Entry e : Backend.page(mine, p))
				rows.add(entry(e, s, now));
			return rows.isEmpty() ? result(0) : obj("Result", 1, "PageInfo",
					obj("RecordCount", String.valueOf(mine.size())), "InfoList", rows);
		}
		Project j = s.project(v(p, "ProjectID"));
		if (j == null)
			return result(-1);
		String channel = v(p, action.equals("SharePart") ? "ShareTpye" : "SinaOrQQ");
		if (action.equals("IsYasPart")) {
			for (Entry e : s.entries)
				if (e.member == m && e.project == j)
					return result(3);
			if (j.status != 2 || j.type != 1)
				return result(0);
			if (m.gold < j.price)
				return result(2);
			m.gold -= j.price;
			return obj("Result", 1, "RandomNo", join(s, m, j, "0", "", now).randomNo);
		}
		if (action.equals("IsHasShare"))
			return result(shared(s, m, j, channel) ? 2 : 1);
		if (action.equals("ProjectOut"))
			// The real backend posts to Weibo with the member's stored token; 3 asks the client to authorise again.
			return result(j.status != 2 ? 0 : m.isSina.equals("1") && !PortErnie.expired(m.sinaPassTime, now) ? 1 : 3);
		if (action.equals("SharePart")) {
			if (j.status != 2 || !channel.matches("[123]"))
				return result(0);
			if (shared(s, m, j, channel))
				return result(2);
			join(s, m, j, channel, v(p, "JingCaiID"), now);
			return result(1);
		}
		if (action.equals("AddShare")) {
			s.shares.add(new String[] { m.id, String.valueOf(j.id), channel, v(p, "IsSuccess"), v(p, "FalseReasons"),
					time(now) });
			return result(1);
		}
		return null;
	}

	private static boolean shared(State s, Member m, Project j, String channel) {
		for (Entry e : s.entries)
			if (e.member == m && e.project == j && e.channel.equals(channel))
				return true;
		return false;
	}

	/** A participation (type 1 entry) with a fresh lottery number; channel "0" 福币, 1 Sina, 2 QQ, 3 WeChat. */
	private static Entry join(State s, Member m, Project j, String channel, String guess, long now) {
		j.participants++;
		Entry e = s.addEntry(m, 1, j, null, now);
		e.channel = channel;
		e.guess = guess;
		e.randomNo = String.valueOf(j.id * 1000000 + 100000 + j.participants);
		return e;
	}

	private static Map<String, Object> entry(Entry e, State s, long now) {
		if (e.type == 1) {
			boolean open = e.project.status == 1 || e.project.status == 2;
			return obj("ProjectID", String.valueOf(e.project.id), "OpenStatus", open ? "等待开奖" : "已开奖，未中奖",
					"OpenStatusID", open ? "5" : "9", "SmallPicture", pic("project" + e.project.id), "PrizesName",
					e.project.title, "PartTime", "参与时间：" + time(e.time), "RandomNo", "抽奖号：" + e.randomNo,
					"MyLotteryType", "1", "MyLotteryID", String.valueOf(e.id), "DoPrizeText", "", "TheProjectLists",
					json(e.project, s, now));
		}
		String status = e.status == 7 ? "待领取" : e.status == 6 ? "已领取" : "已过期";
		return obj("ProjectID", "0", "OpenStatus", status, "OpenStatusID", String.valueOf(e.status), "SmallPicture",
				pic("prize" + e.prize.id), "PrizesName", e.prize.name, "PartTime", "获得时间：" + time(e.time), "RandomNo", "",
				"MyLotteryType", "2", "MyLotteryID", String.valueOf(e.id), "DoPrizeText", e.status == 7 ? "领取" : "");
	}

	/** The project object (§0.5 of the API inventory). */
	static Map<String, Object> json(Project j, State s, long now) {
		List<Object> more = new ArrayList<>(), pics = new ArrayList<>(), guess = new ArrayList<>();
		for (Project o : s.projects)
			if (o != j && o.status == 2 && more.size() < 3)
				more.add(obj("ProjectID", String.valueOf(o.id), "ProjectTitle", o.title));
		if (j.status == 3)
			more.clear();
		for (int i = 1; i <= Math.min(7, j.pictures); i++)
			pics.add(obj("PicturUrl", pic("project" + j.id + "-" + i)));
		for (int i = 0; i < j.options.size(); i++)
			guess.add(obj("JingCaiID", String.valueOf(j.id * 10 + i + 1), "JingCaiText", j.options.get(i)));
		long left = j.status == 1 || j.status == 2 ? Math.max(0, (j.end - now) / 1000) : 0;
		return obj("ProjectID", String.valueOf(j.id), "ParticipateNum", String.valueOf(j.participants), "Status",
				String.valueOf(j.status), "ProjectTitle", j.title, "Description", j.description, "SmallPicture",
				pic("project" + j.id), "SurplusTime", String.valueOf(Math.min(Integer.MAX_VALUE, left)), "Type",
				String.valueOf(j.type), "Mode", String.valueOf(j.price), "ShareContent", "我正在参加“" + j.title
						+ "”，奖品是" + j.welfare + "，快来一起参与吧！",
				"ShareUrl", BASE + "share.php?ProjectID=" + j.id, "SharePicture", pic("share-project" + j.id),
				"ShareSmallPicture", pic("thumb-project" + j.id), "WelfareTitle", j.welfareTitle, "Welfare", j.welfare,
				"Sponsors", j.sponsors, "EventsNotifiedTitle", "活动须知", "EventsNotifiedContent", j.notice, "DetailUrl",
				BASE + "detail.php?ProjectID=" + j.id, "JingCaiTitle", j.guessTitle, "JingCaiInfo", guess,
				"MoreProject", more, "PicturInfo", pics);
	}
}
