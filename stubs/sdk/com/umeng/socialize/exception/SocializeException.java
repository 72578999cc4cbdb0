// Stand-in for the Umeng social SDK's SocializeException: failure of the sign-in and share service, not available here; callers only name the type.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
