// Stand-in for the Umeng social SDK's RequestType: kinds of service the sign-in and share service offers, not available here.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
