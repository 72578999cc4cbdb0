// Stand-in for the app's backend: Weibo users/show.json and QQ share/add_share, answered from what the client sends.
package com.zensavex.standin;

import static com.zensavex.standin.Backend.obj;
import static com.zensavex.standin.Backend.v;

import com.zensavex.standin.State.Member;

import java.util.Map;

final class ThirdParty {

	private ThirdParty() {
	}

	/** GET api.weibo.com/2/users/show.json: the account of uid; its name is the bound member's, else one made from uid. */
	static Map<String, Object> weiboUser(Map<String, String> p, State s) {
		String uid = v(p, "uid");
		if (v(p, "access_token").isEmpty() || uid.isEmpty())
			return obj("error", "invalid_access_token", "error_code", 21332, "request", "/2/users/show.json");
		String name = "微博用户" + uid;
		for (Member m : s.members)
			if (m.sinaUid.equals(uid) && !m.name.isEmpty())
				name = m.name;
		return obj("idstr", uid, "screen_name", name, "name", name);
	}

	/** POST graph.qq.com/share/add_share: ret 0 with openid and access_token (the post is kept), else 3048 (QQ internal error). */
	static Map<String, Object> qqShare(Map<String, String> p, State s) {
		if (v(p, "openid").isEmpty() || v(p, "access_token").isEmpty())
			return obj("ret", 3048, "msg", "openid or access_token missing");
		s.qzonePosts.add(new String[] { v(p, "openid"), v(p, "title"), v(p, "summary"), v(p, "url"), v(p, "images") });
		return obj("ret", 0, "msg", "ok");
	}
}
