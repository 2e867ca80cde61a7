// Stand-in for the uni-app (DCloud) host API, which is not served: one page, holding its Context (an Activity).
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {
    private final Context mContext;

    public UniSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
