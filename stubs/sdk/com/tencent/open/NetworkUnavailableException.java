// Stand-in for the Tencent open SDK's NetworkUnavailableException: no network for the QQ open API, not available here; callers only name the type.
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
}
