// Stand-in for the Tencent open SDK's UiError: failure of the QQ sign-in service, not available here; callers only name the type.
package com.tencent.tauth;

public class UiError {
}
