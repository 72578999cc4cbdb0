// Stand-in for the app's backend: module PortErnie (the shake game: plays, prizes, ranking, leaderboard, shares).
package com.zensavex.standin;

import static com.zensavex.standin.Backend.BASE;
import static com.zensavex.standin.Backend.num;
import static com.zensavex.standin.Backend.obj;
import static com.zensavex.standin.Backend.pic;
import static com.zensavex.standin.Backend.result;
import static com.zensavex.standin.Backend.v;

import com.zensavex.standin.State.Member;
import com.zensavex.standin.State.Prize;
import com.zensavex.standin.State.Record;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PortErnie {

	private PortErnie() {
	}

	static Map<String, Object> handle(String action, Map<String, String> p, State s) {
		long now = System.currentTimeMillis();
		if (action.equals("PrizesLists")) {
			List<Object> rows = new ArrayList<>();
			for (Prize z : Backend.page(s.prizes, p))
				rows.add(obj("PrizesID", z.id, "PrizesName", z.name, "PrizesQty", "共" + z.qty + "份", "PrizesDescription",
						z.description, "SmallPicture", pic("prize" + z.id)));
			return rows.isEmpty() ? result(0)
					: obj("Result", 1, "PageInfo", obj("RecordCount", String.valueOf(s.prizes.size())), "InfoList", rows);
		}
		if (action.equals("ErnieBack")) {
			Record r = s.record(v(p, "RecordsID"));
			String award = v(p, "IsAward");
			if (r == null || !(award.equals("1") || award.equals("0")))
				return result(-1);
			if (r.award == 1 && award.equals("1"))
				award(r, s, now);
			else if (r.award == 1) {
				r.award = 3;
				r.prize.qty++;
			}
			return result(r.award == (award.equals("1") ? 2 : 3) ? 1 : 0);
		}
		Member m = s.member(v(p, "MemberID"));
		if (m == null)
			return action.matches("GetAwardsListsTwo|GetOneErnie|AddErnie|NoLoginAddErnie|ErnieOut|AddErnieShare|ErnieLeaderboard")
					? result(-1) : null;
		s.refill(m, now);
		if (action.equals("GetAwardsListsTwo")) {
			List<Object> winners = new ArrayList<>();
			for (int i = s.records.size() - 1; i >= 0 && winners.size() < num(p, "Counts", 2); i--) {
				Record r = s.records.get(i);
				if (r.award == 2)
					winners.add(obj("PrizesText", "恭喜<font color=\"#ffde00\">" + s.nameOf(r.member) + "</font>摇中了"
							+ r.prize.name));
			}
			int best = s.best(m);
			return obj("Result", 1, "NumText", "已有<font color=\"#ffde00\">" + s.records.size() + "</font>人次参与摇奖",
					"FrequencyText", best < 0 ? "您还没有摇奖成绩，快来摇一摇吧" : "我的最好成绩：<font color=\"#ffde00\">" + best
							+ "</font>次",
					"TimesText", "摇奖机会已用完，倒计时结束后再送" + s.startPlays + "次机会",
					"Times", String.valueOf(m.plays > 0 ? 0 : Math.max(0, (m.refillAt - now + 999) / 1000)),
					"TimesNum", String.valueOf(m.plays), "DoFuBi", "花" + s.fuBiCost + "福币再摇一次", "FuBi",
					String.valueOf(s.fuBiCost), "StartText", "摇动手机，开始摇奖吧！", "PrizesInfo", winners);
		}
		if (action.equals("GetOneErnie")) {
			if (m.gold < s.fuBiCost)
				return obj("Result", 0, "FalseText", "福币不足，无法再摇一次！");
			m.gold -= s.fuBiCost;
			m.plays++;
			return obj("Result", 1, "StartText", "已花费" + s.fuBiCost + "福币，摇动手机开始摇奖吧！");
		}
		if (action.equals("AddErnie") || action.equals("NoLoginAddErnie")) {
			int spend = num(p, "SpendTime", -1), freq = num(p, "Frequency", -1);
			if (spend < 0 || freq < 0)
				return result(-1);
			if (m.plays <= 0)
				return result(2);
			m.plays--;
			s.refill(m, now);
			int beaten = 0;
			for (Record o : s.records)
				beaten += o.frequency < freq ? 1 : 0;
			Record r = new Record();
			r.id = s.records.size() + 1;
			r.member = m;
			r.spendTime = spend;
			r.frequency = freq;
			r.time = now;
			// Frequency under 10: no prize; else pool item (Frequency mod pool size) while it lasts.
			Prize z = freq < 10 ? null : s.prizes.get(freq % s.prizes.size());
			r.prize = z != null && z.qty > 0 ? z : null;
			int rank = s.records.isEmpty() ? 100 : beaten * 100 / s.records.size();
			s.records.add(r);
			if (r.prize != null) {
				r.prize.qty--;
				r.award = 1;
				if (action.equals("AddErnie"))
					award(r, s, now);
			}
			String won = r.prize == null ? "" : "，还摇中了" + r.prize.name;
			return obj("Result", 1, "PrizesInfo", obj("RecordsID", r.id, "PrizesName", r.prize == null
					? "很遗憾，这次没有摇中奖品，再接再厉！" : "恭喜您摇中了" + r.prize.name + "！", "PaiMing", String.valueOf(rank),
					"Picture", pic(r.prize == null ? "noprize" : "prize" + r.prize.id), "PrizesType",
					String.valueOf(r.prize == null ? 0 : r.prize.type), "ShareContent", "我用" + spend + "秒摇了" + freq
							+ "次，击败了" + rank + "%的玩家" + won + "，快来一起摇吧！",
					"FenXiangPicture", pic("ernie-share" + r.id), "ShareUrl", BASE + "share.php?RecordsID=" + r.id,
					"ShareTitle", "摇一摇，福利到"));
		}
		if (action.equals("ErnieOut")) {
			Record r = s.record(v(p, "RecordsID"));
			if (r == null)
				return result(0);
			return result(m.isSina.equals("1") && !m.sinaToken.isEmpty() && !expired(m.sinaPassTime, now) ? 1 : 3);
		}
		if (action.equals("AddErnieShare")) {
			Record r = s.record(v(p, "RecordsID"));
			if (r == null)
				return result(-1);
			String key = "R" + r.id, channel = v(p, "SinaOrQQ");
			boolean first = true;
			for (String[] sh : s.shares)
				first &= !(sh[0].equals(m.id) && sh[1].equals(key) && sh[2].equals(channel) && sh[3].equals("1"));
			s.shares.add(new String[] { m.id, key, channel, v(p, "IsSuccess"), v(p, "FalseReasons"), Backend.time(now) });
			if (!v(p, "IsSuccess").equals("1") || !first)
				return result(1);
			m.plays++;
			return obj("Result", 2, "ShareResultText", "分享成功，获得一次摇奖机会！");
		}
		if (action.equals("ErnieLeaderboard")) {
			List<Member> ranked = new ArrayList<>();
			for (Member o : s.members)
				if (s.best(o) >= 0)
					ranked.add(o);
			ranked.sort((a, b) -> s.best(b) - s.best(a));
			List<Object> rows = new ArrayList<>();
			for (int i = 0; i < ranked.size() && i < 10; i++)
				rows.add(row(s, ranked.get(i), i + 1, m));
			int mine = ranked.indexOf(m);
			if (mine < 0 || mine >= 10)
				rows.add(row(s, m, mine < 0 ? ranked.size() + 1 : mine + 1, m));
			return obj("Result", 1, "InfoList", rows);
		}
		return null;
	}

	private static Map<String, Object> row(State s, Member o, int rank, Member me) {
		return obj("MemberName", s.nameOf(o), "Paiming", String.valueOf(rank), "ChengJi",
				String.valueOf(Math.max(0, s.best(o))), "IsMyInfo", o == me ? "1" : "0");
	}

	/** Gives a record's prize to its member: 福币 at once, a welfare item as a to-claim entry. */
	private static void award(Record r, State s, long now) {
		r.award = 2;
		if (r.prize.type == 2)
			r.member.gold += r.prize.amount;
		else
			s.addEntry(r.member, 2, null, r.prize, now);
	}

	static boolean expired(String passTime, long now) {
		try {
			return Long.parseLong(passTime) < now;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
