// Stand-in for the QQ open SDK (com.tencent.tauth), which is not served: the error it reports; b is the obfuscated
// errorMessage the app reads.
package com.tencent.tauth;

public class UiError {
    public final String b;

    public UiError(String errorMessage) {
        this.b = errorMessage;
    }
}
