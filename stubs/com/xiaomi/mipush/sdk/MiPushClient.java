// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not the SDK itself: Xiaomi's push
// service cannot be reached here, so registering does nothing and no token ever arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
