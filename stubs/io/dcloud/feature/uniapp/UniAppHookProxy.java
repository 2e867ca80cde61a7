// Stand-in for the uni-app (DCloud) host API, which is not served: the start hook a plug-in implements.
package io.dcloud.feature.uniapp;

import android.app.Application;

public interface UniAppHookProxy {
    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
