// Stand-in for the uni-app (DCloud) host API, which is not served: a JS callback handed to a plug-in method.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    /** Answers once; the host drops the callback afterwards. */
    void invoke(Object data);

    /** Answers and keeps the callback for later answers. */
    void invokeAndKeepAlive(Object data);
}
