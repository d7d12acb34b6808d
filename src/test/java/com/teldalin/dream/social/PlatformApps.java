/*
 * Helpers that make WeChat appear installed and answer a request sent by its SDK, for tests of the
 * social screens. install puts a package with one signature into the shadow package manager, and
 * installWeChat uses the signature that the SDK checks. weChatRequest takes the next activity the
 * app started and returns its extras; weChatAnswers wraps a response the way WeChat does and
 * delivers it to the host SocialActivity; weChatSignsIn chains the two for a sign-in. Calls follow
 * the order of the real exchange: install, let the app send, then answer.
 */
package com.teldalin.dream.social;

import static com.teldalin.cronus.AppRun.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test support: the platforms' apps on the device. QQ and Weibo answer through their stand-ins;
 * WeChat is the served SDK, and its app is a package that a test installs and plays: it reads the
 * request that the SDK sends it and answers the app's wxapi entry.
 */
public final class PlatformApps {

    public static void install(String packageName, String signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.signatures = new Signature[]{new Signature(signature)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * WeChat, signed as the SDK expects it to be.
     */
    public static void installWeChat() throws Exception {
        // The SDK's own private static signature is read by reflection, so the SDK's check of the
        // installed package passes.
        java.lang.reflect.Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        install("com.tencent.mm", (String) signature.get(null));
    }

    /**
     * The request that the SDK sent to WeChat.
     */
    public static Bundle weChatRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] sent = new Intent[1];
        // Takes the first started activity not yet taken, so one started earlier and not consumed
        // would be read instead of the request.
        await("a request to WeChat", () -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        return sent[0].getExtras();
    }

    /**
     * WeChat answers through the SDK's channel to the app's wxapi entry, which is the host.
     */
    public static void weChatAnswers(ActivityController<SocialActivity> host, BaseResp resp) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key, and the sendresp content carrying the app's WeChat id, are what the SDK's
        // entry expects on an incoming response.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + SocialSdk.wxAppId;
        args.bundle = bundle;
        // The context reports WeChat's package name, so the message is sent as if from WeChat.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The started component is an alias whose target activity is SocialActivity; its intent
        // then reaches the running host as a new intent, not as a new activity.
        assertEquals(SocialActivity.class.getName(), app.getPackageManager().getActivityInfo(intent.getComponent(), 0).targetActivity);
        host.newIntent(intent);
    }

    /**
     * WeChat's user agrees to the sign-in that the host asked for: WeChat answers with an
     * authorisation code. Returns the request.
     */
    public static SendAuth.Req weChatSignsIn(ActivityController<SocialActivity> host, String code) throws Exception {
        SendAuth.Req req = new SendAuth.Req(weChatRequest());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        // The state is copied from the request so the host can match the answer to what it asked
        // for.
        resp.state = req.state;
        weChatAnswers(host, resp);
        return req;
    }
}
