// Stand-in for the Tencent open SDK's HttpStatusException: an HTTP failure of the QQ open API, not available here; callers only name the type.
package com.tencent.open;

public class HttpStatusException extends Exception {
}
