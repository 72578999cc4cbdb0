// Stand-in for the app's backend: module PortMember (device login, Sina/QQ binding, profile, address, messages, flags).
package com.zensavex.standin;

import static com.zensavex.standin.Backend.obj;
import static com.zensavex.standin.Backend.result;
import static com.zensavex.standin.Backend.time;
import static com.zensavex.standin.Backend.v;

import com.zensavex.standin.State.Entry;
import com.zensavex.standin.State.Member;
import com.zensavex.standin.State.Message;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PortMember {

	private PortMember() {
	}

	static Map<String, Object> handle(String action, Map<String, String> p, State s) {
		long now = System.currentTimeMillis();
		if (action.equals("MemberLoginByDeviceNumber")) {
			String device = v(p, "DeviceNumber");
			if (device.isEmpty())
				return result(-1);
			Member m = s.memberByDevice(device);
			boolean isNew = m == null;
			if (isNew)
				m = s.newMember(device, now);
			m.version = v(p, "VersionNO");
			m.platform = v(p, "IsAndroid").equals("1") ? "Android" : "iOS";
			return obj("Result", isNew ? 1 : 2, "MemberInfo", obj("MemberID", m.id, "IsSina", m.isSina,
					"SinaUid", m.sinaUid, "SinaPassTime", m.sinaPassTime, "SinaAccessToken", m.sinaToken, "IsQQ", m.isQQ,
					"QQOpenid", m.qqOpenid, "QQPassTime", m.qqPassTime, "QQAccessToken", m.qqToken));
		}
		if (action.equals("MemberBinding")) {
			String device = v(p, "DeviceNumber"), which = v(p, "SinaOrQQ"), json = v(p, "SinaOrQQJson");
			String token = field(json, "access_token"), expires = field(json, "expires_in");
			String uid = field(json, which.equals("1") ? "uid" : "openid");
			if (device.isEmpty() || token.isEmpty() || uid.isEmpty() || !(which.equals("1") || which.equals("2")))
				return result(0);
			Member m = s.memberByDevice(device);
			if (m == null)
				m = s.newMember(device, now);
			if (which.equals("1")) {
				m.isSina = "1";
				m.sinaUid = uid;
				m.sinaToken = token;
				m.sinaPassTime = expires;
			} else {
				m.isQQ = "1";
				m.qqOpenid = uid;
				m.qqToken = token;
				m.qqPassTime = expires;
			}
			if (!v(p, "MemberName").isEmpty())
				m.name = v(p, "MemberName");
			return obj("Result", 1, "MemberInfo", obj("MemberID", m.id, "ThirdPartyType", which, "PassTime", expires,
					"UidOrOpenid", uid, "QQAccessToken", m.qqToken, "SinaAccessToken", m.sinaToken));
		}
		if (action.equals("AddFeedback")) {
			if (v(p, "Content").isEmpty())
				return result(-1);
			s.feedback.add(new String[] { v(p, "MemberID"), v(p, "Content"), time(now) });
			return result(1);
		}
		if (action.equals("DoIsSee")) {
			List<String> ids = Arrays.asList(v(p, "IsSeeString").split("\\s*,\\s*"));
			for (Message g : s.messages)
				if (ids.contains(String.valueOf(g.id)))
					g.seen = true;
			return result(1);
		}
		if (action.equals("IsNewInfo") || action.equals("MemberInfo") || action.equals("EditAddress")
				|| action.equals("MessageLists") || action.equals("EditIsPushMessag")) {
			Member m = s.member(v(p, "MemberID"));
			if (m == null)
				return result(v(p, "MemberID").isEmpty() || !action.equals("MemberInfo") ? -1 : 0);
			return member(action, m, p, s, now);
		}
		return null;
	}

	private static Map<String, Object> member(String action, Member m, Map<String, String> p, State s, long now) {
		if (action.equals("MemberInfo"))
			return obj("Result", 1, "MemberInfo", obj("MemberID", m.id, "MemberName", s.nameOf(m), "Gold", m.gold,
					"IsSina", m.isSina, "IsQQ", m.isQQ, "IsNoOne", m.isSina.equals("1") || m.isQQ.equals("1") ? "0" : "1",
					"Consignee", m.consignee, "Phone", m.phone, "ZipCode", m.zipCode, "Areas", areaName(m.areas), "Address",
					m.address));
		if (action.equals("EditAddress")) {
			// Areas is kept as sent (area codes, or the text shown before); MemberInfo answers codes as names, which the
			// client shows verbatim.
			m.consignee = v(p, "Consignee");
			m.phone = v(p, "Phone");
			m.zipCode = v(p, "ZipCode");
			m.areas = v(p, "Areas");
			m.address = v(p, "Address");
			return result(1);
		}
		if (action.equals("EditIsPushMessag")) {
			String want = v(p, "IsPushMessag");
			if (!(want.equals("1") || want.equals("2")) || want.equals(m.push))
				return result(-1);
			m.push = want;
			return result(1);
		}
		if (action.equals("MessageLists")) {
			List<Message> mine = new ArrayList<>();
			for (Message g : s.messages)
				if (g.member == m)
					mine.add(g);
			mine.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id);
			List<Object> rows = new ArrayList<>();
			for (Message g : Backend.page(mine, p))
				rows.add(obj("MessageID", g.id, "IsSee", g.seen ? "1" : "0", "Content", g.content, "AddTime", time(g.time)));
			if (rows.isEmpty())
				return result(0);
			return obj("Result", 1, "PageInfo", String.valueOf(mine.size()), "MessageLists", rows);
		}
		// IsNewInfo
		boolean msg = false, lottery = false;
		for (Message g : s.messages)
			msg |= g.member == m && !g.seen;
		for (Entry e : s.entries)
			lottery |= e.member == m && e.type == 2 && e.status == 7;
		boolean version = PortSystem.newer(s.newestVersion, v(p, "VersionNO"));
		return obj("Result", 1, "IsMessage", msg ? "1" : "0", "IsMyLottery", lottery ? "1" : "0", "IsVersion",
				version ? "1" : "0", "HasValue", msg || lottery || version ? "1" : "0");
	}

	/**
	 * The text shown for stored area codes (province+city[+district] AreaIDs, as the app's wheel joins them):
	 * "省-市[-区]" from the area table the app ships; any other text as it is.
	 */
	static String areaName(String areas) {
		String table, p = "", c = "", pName = "", cName = "";
		if (!areas.matches("\\d+"))
			return areas;
		try {
			table = new String(Files.readAllBytes(Paths.get("src/main/assets/area.txt")), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return areas;
		}
		Matcher m = Pattern.compile("\"AreaID\"\\s*:\\s*\"(\\d+)\"\\s*,\\s*\"Ab\"\\s*:\\s*\"([^\"]*)\""
				+ "\\s*(,\\s*\"(chinaren|there)\")?").matcher(table);
		while (m.find()) {
			if ("chinaren".equals(m.group(4))) {
				p = m.group(1);
				pName = m.group(2);
			} else if ("there".equals(m.group(4))) {
				c = p + m.group(1);
				cName = pName + "-" + m.group(2);
				if (areas.equals(c))
					return cName;
			} else if (areas.equals(c + m.group(1))) {
				return cName + "-" + m.group(2);
			}
		}
		return areas;
	}

	/** A string or number field of the flat JSON object the client builds. */
	static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([-\\w.]+))").matcher(json);
		return !m.find() ? "" : m.group(1) != null ? m.group(1) : m.group(2).equals("null") ? "" : m.group(2);
	}
}
