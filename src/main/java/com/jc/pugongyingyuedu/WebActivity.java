/*
 * Shows the download site from URL in a WebView. The WebViewClient is attached before loadUrl, so
 * the first page and any links followed from it load in this view.
 */
package com.jc.pugongyingyuedu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页界面：打开下载小说的网站，网页内的链接仍在本WebView中打开
 */
public class WebActivity extends AppCompatActivity
{
    static final String URL="http://m.xqishu.com/";  //下载小说网站

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView=findViewById(R.id.webview_web);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(URL);
    }
}
