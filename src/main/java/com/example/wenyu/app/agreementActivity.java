/*
 * Shows one of four documents in a WebView, chosen by Constant.agreementNumber, which the caller
 * sets before starting this activity, as agreementDialog does with 0 and 1. The title text follows
 * the same choice.
 */
package com.example.wenyu.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.wenyu.R;

public class agreementActivity extends AppCompatActivity {
    public TextView name;
    public String url;
    public WebView mWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        name=findViewById(R.id.name);

        // Values 0, 1 and 3 load pages bundled in assets and 2 loads a remote site. Any other
        // value leaves url null.
        if (Constant.agreementNumber==0){
            url="file:///android_asset/yinsi.html";
            name.setText("隐私政策");
        }
        else  if (Constant.agreementNumber==1){
            url="file:///android_asset/user.html";
            name.setText("用户协议");
        }
        else  if (Constant.agreementNumber==2){
            url="https://beian.miit.gov.cn/";
            name.setText("ICP备案");
        }
        else if (Constant.agreementNumber==3){
            url="file:///android_asset/vip.html";
            name.setText("会员服务协议");

        }
        mWebView=findViewById(R.id.webview);
        // JavaScript is turned on only for the remote page. The asset pages load without it.
        if (Constant.agreementNumber==2){
            mWebView.getSettings().setJavaScriptEnabled(true);
        }
        mWebView.loadUrl(url);
    }
    public void goBack(View view){
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Back always closes the activity rather than stepping back through the WebView history.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, and only if the view was found.
        if (mWebView != null) {
            mWebView.destroy();
        }

        super.onDestroy();
    }
}
