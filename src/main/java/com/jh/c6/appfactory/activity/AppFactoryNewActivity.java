/*
 * Shows the IU market page in a WebView, loaded from AddressConfig's app address plus
 * AppAssembly/Index. onCreate shows the loading panel, configures the WebView and starts the load.
 * onPageFinished hides the loading panel, while onReceivedError swaps the WebView for the failure
 * panel. Tapping the failure panel restores the WebView and reloads the same URL, and the back key
 * steps back through the page history before leaving the activity.
 */
package com.jh.c6.appfactory.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.BaseActivity;
import com.jh.common.app.application.AddressConfig;

public class AppFactoryNewActivity extends BaseActivity {
    private LinearLayout loadingLL;

    private LinearLayout loadFail;

    private TextView title;

    private WebView mWebView;

    private Button returnBtn;  //返回按钮

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appfactorynewactivity);
        getIntent();
        loadingLL = (LinearLayout)findViewById(R.id.custom_content_loading);
        loadingLL.setVisibility(View.VISIBLE);
        loadFail = (LinearLayout)findViewById(R.id.custom_content_loading_faild);
        ImageView loadingImageView = (ImageView)findViewById(R.id.custom_content_loading_image);
        TextView returnTv=(TextView) findViewById(R.id.custom_return_home);
        returnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        title = (TextView)findViewById(R.id.custom_title);
        title.setText("IU市场");

        mWebView = (WebView)findViewById(R.id.custom_webview);
        // Colour 0 is fully transparent, so the layout behind the WebView shows through.
        mWebView.setBackgroundColor(0);
        loadFail.setOnClickListener(new View.OnClickListener() {

            //加载失败点击重新加载
            @Override
            public void onClick(View arg0) {
                // Reverses the error state set by onReceivedError before retrying.
                loadFail.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                loadingLL.setVisibility(View.VISIBLE);
                mWebView.loadUrl(AddressConfig.getInstance().getAPPAddress() + "AppAssembly/Index");
            }
        });



        WebSettings webSettings = mWebView.getSettings();
        // A wide viewport with overview mode fits the page width to the screen; DOM storage, file
        // access, app cache and JavaScript are enabled for the page.
        webSettings.setUseWideViewPort(true);  //设置宽度适应屏幕
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setBuiltInZoomControls(true); // 启用内置缩放装置
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient()
        {

            public void onProgressChanged(WebView view, int progress)
            {

                super.onProgressChanged(view, progress);
            }

        });

        mWebView.setWebViewClient(new WebViewClient()
        {

            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {

                // Every link is loaded in this same WebView and true is returned, so no external
                // browser opens.
                view.getSettings().setJavaScriptEnabled(true);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading panel once any page load finishes, including retries.
                loadingLL.setVisibility(View.GONE);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Hides the WebView and the loading panel and shows the failure panel, whose click
                // handler reloads the page.
                mWebView.setVisibility(View.GONE);
                loadingLL.setVisibility(View.GONE);
                loadFail.setVisibility(View.VISIBLE);
            }
        });

        mWebView.loadUrl(AddressConfig.getInstance().getAPPAddress() + "AppAssembly/Index");

    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back goes to the previous page while the WebView has history; with none left, the
            // key falls through to the default handling.
            boolean result = mWebView.canGoBack();
            if(result){
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void init() {

    }




}
