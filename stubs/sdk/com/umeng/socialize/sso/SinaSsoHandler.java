// Stand-in for the Umeng social SDK's SinaSsoHandler: single sign-on through the Sina app, not available here.
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class SinaSsoHandler extends UMSsoHandler {
}
