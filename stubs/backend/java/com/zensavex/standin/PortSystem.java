// Stand-in for the app's backend: module PortSystem (newest version) and the plain pages (detail, share, download).
package com.zensavex.standin;

import static com.zensavex.standin.Backend.BASE;
import static com.zensavex.standin.Backend.obj;
import static com.zensavex.standin.Backend.result;
import static com.zensavex.standin.Backend.v;

import com.zensavex.standin.State.Project;
import com.zensavex.standin.State.Record;

import java.util.Map;

final class PortSystem {

	private PortSystem() {
	}

	static Map<String, Object> handle(String action, Map<String, String> p, State s) {
		if (action.equals("GetNweVersion")) {
			if (v(p, "VersionNO").isEmpty())
				return result(-1);
			if (!newer(s.newestVersion, v(p, "VersionNO")))
				return result(0);
			return obj("Result", 1, "NewVersionInfo", obj("VersionNO", s.newestVersion, "DownloadUrl",
					BASE + "download.php?VersionNO=" + s.newestVersion, "Description", s.versionDescription));
		}
		return null;
	}

	/** Whether dotted version a is above b ("1.10" > "1.9"; a non-number part counts as 0). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0)
				return d > 0;
		}
		return false;
	}

	private static int part(String[] v, int i) {
		try {
			return i < v.length ? Integer.parseInt(v[i].replaceAll("\\D", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** HTML for /detail.php, /share.php and /download.php; null for anything else. */
	static String page(String path, Map<String, String> p, State s) {
		String title, body;
		Project j = s.project(v(p, "ProjectID"));
		if (path.equals("/detail.php") && j != null) {
			title = j.title;
			body = "<h2>" + j.welfareTitle + "</h2><p>" + j.welfare + "</p><p>" + j.description + "</p><h3>活动须知</h3><p>"
					+ j.notice + "</p><p>赞助单位：" + j.sponsors + "</p>";
		} else if (path.equals("/share.php") && j != null) {
			title = j.title;
			body = "<p>" + j.description + "</p><p>奖品：" + j.welfare + "</p>";
		} else if (path.equals("/share.php") && s.record(v(p, "RecordsID")) != null) {
			Record r = s.record(v(p, "RecordsID"));
			title = "摇一摇，福利到";
			body = "<p>" + s.nameOf(r.member) + "用" + r.spendTime + "秒摇了" + r.frequency + "次"
					+ (r.prize == null ? "" : "，摇中了" + r.prize.name) + "。</p>";
		} else if (path.equals("/download.php")) {
			title = "下载新版本 " + s.newestVersion;
			body = "<p>" + s.versionDescription + "</p>";
		} else {
			return null;
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + body + "</body></html>";
	}
}
