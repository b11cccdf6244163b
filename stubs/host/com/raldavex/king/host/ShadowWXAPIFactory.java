// Stand-in for the WeChat app (test only): a Robolectric shadow of the WeChat SDK's WXAPIFactory,
// registered in src/test/resources/robolectric.properties, that hands out a WeChatStandIn.
package com.raldavex.king.host;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = WXAPIFactory.class, isInAndroidSdk = false)
public class ShadowWXAPIFactory {

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId) {
        return new WeChatStandIn(context, appId);
    }

    /**
     * checkSignature and launchMode are ignored here, while the SDK's factory passes them on to
     * the IWXAPI it builds.
     */
    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WeChatStandIn(context, appId);
    }

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature, int launchMode) {
        return new WeChatStandIn(context, appId);
    }
}
