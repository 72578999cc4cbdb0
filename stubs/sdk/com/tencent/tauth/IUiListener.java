// Stand-in for the Tencent open SDK's IUiListener: the answer of the QQ sign-in service, not available here.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	public void onComplete(JSONObject response);
	public void onError(UiError e);
	public void onCancel();
}
