/*
 * Shows the customer service chat page in a WebView inside a dialog. The constructor gathers user,
 * game and cached role details, escapes each value and formats them into an inline HTML page. The
 * page's script passes them to the chat widget's config and opens the chat on success. A close
 * button dismisses the dialog.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.utils.ResourceFinder;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

import java.util.Formatter;

/**
 * @description 客服对话框
 **/
public class OkCustomerServiceDialog extends OkBaseDialog {

    private Activity mAct;

    public OkCustomerServiceDialog(@NonNull Activity context, int themeResId, final String totalPay) {
        super(context, themeResId);
        this.mAct = context;
        setContentView(ResourceFinder.getLayoutId(mAct, "ok_customer_service_view"));

        ImageView ivClose = findViewById(ResourceFinder.getId(mAct, "ok_close"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        WebView contactUsWebView = (WebView) findViewById(ResourceFinder.getId(mAct, "ok_contact_us_webview"));
        WebSettings webSettings = contactUsWebView.getSettings();
        // The page relies on script and DOM storage, and the widget may open new windows.
        webSettings.setJavaScriptEnabled(true);
        // 支持多窗口，再开一个窗口。
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        // With a WebViewClient set, links load inside this WebView rather than in an external
        // browser.
        contactUsWebView.setWebViewClient(new WebViewClient());
        Formatter f = new Formatter();
        String userId = SharedPreferenceUtil.getUserId(mAct);
        // An empty stored username falls back to the guest label.
        String userName = SharedPreferenceUtil.getUsername(mAct).equals("") ? "游客" : SharedPreferenceUtil.getUsername(mAct);
        // Mobile and email are always sent empty.
        String mobile = "";
        String email = "";
        String gameName = ResourceFinder.getString(mAct, "app_name");
        String serverId = "";
        String roleName = "";
        // 有缓存的角色信息时填入区服ID和角色名
        OkRoleEntity entry = DataCacheHandler.getRoleEntity();
        if (entry != null) {
            serverId = entry.getServerId();
            roleName = entry.getRoleName();
        }
        // The eight %s markers are filled in order: uid, name, email, mobile, then the game name,
        // server id, role name and total pay entries, so the argument list must keep that order.
        f.format("<!DOCTYPE html>\n" +
                "<html>\n" +
                "    <head>\n" +
                "        <meta charset=\"utf-8\">\n" +
                "        <title>Web访客接入</title>\n" +
                "    </head>\n" +
                "    <body>\n" +
                "        <script src=\"/script/YOUR_QIYU_APP_KEY.js\"\n" +
                "            charset=\"utf-8\"></script>\n" +
                "        <script type=\"text/javascript\">\n" +
                "            ysf.on({\n" +
                "                'onload': function(){\n" +
                "                    ysf.config({\n" +
                "                       uid:\"%s\",\n" +
                "                       name:\"%s\",\n" +
                "                       email:\"%s\",\n" +
                "                       mobile:\"%s\",\n" +
                "                       data:JSON.stringify([{\"index\":0, \"key\":\"gamename\", \"label\":\"游戏名\", \"value\":\"%s\"},\n" +
                "                           {\"index\":1, \"key\":\"serverid\", \"label\":\"服务器ID\", \"value\":\"%s\"},\n" +
                "                           {\"index\":2, \"key\":\"rolename\", \"label\":\"角色名\", \"value\":\"%s\"},\n" +
                "                           {\"index\":3, \"key\":\"totalpay\", \"label\":\"充值总额\", \"value\":\"%s\"}]),\n" +
                "                       success: function(){\n" +
                "                           ysf.open();\n" +
                "                       },\n" +
                "                       error: function(){\n" +
                "                       }\n" +
                "                   });\n" +
                "                }\n" +
                "            })\n" +
                "        </script>\n" +
                "    </body>\n" +
                "</html>\n", escapeJs(userId), escapeJs(userName), escapeJs(email), escapeJs(mobile),
                escapeJs(gameName), escapeJs(serverId), escapeJs(roleName), escapeJs(totalPay));
        // The base URL gives the relative script path an origin to resolve against.
        contactUsWebView.loadDataWithBaseURL("https://qiyukf.com", f.toString(), "text/html", "utf-8", null);
    }

    /**
     * 转义后才能安全地写入页面脚本中的字符串
     */
    private static String escapeJs(String value) {
        // A null input returns null, which Formatter's %s writes as the text null.
        if (value == null) {
            return null;
        }
        // Backslashes are replaced first so the escapes added after them are not doubled; e.g. a"b
        // becomes a\"b, and < becomes \x3c so a value holding </script> cannot end the script
        // block.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
                .replace("<", "\\x3c").replace("\n", "\\n").replace("\r", "\\r");
    }
}
