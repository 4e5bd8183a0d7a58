/*
 * Hosts a WebView that posts a payment request to a payment gateway and waits for the gateway to
 * redirect back. The transaction fields arrive as intent extras. They are HTML-escaped into the
 * hidden inputs of a self-submitting form, and that page is loaded from a string. The shared
 * WebViewClient keeps every navigation inside the WebView and inspects the URL of each finished
 * page to decide between success, cancellation and staying open.
 */
package com.priviren.dishhome.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.resources.ViewIds;

import com.priviren.dishhome.R;

import java.util.HashMap;

public final class ConnectIpsActivity extends AppCompatActivity {

    /**
     * Created lazily by findCachedView; it maps a view id to the view found for it.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_ips);

        Intent intent = getIntent();
        String txnAmt = intent.getStringExtra("txnAmt");
        String customerId = intent.getStringExtra("customer_id");
        final String rememberToken = intent.getStringExtra("remember_token");
        String merchantId = intent.getStringExtra("merchantId");
        String appId = intent.getStringExtra("appId");
        String appName = intent.getStringExtra("appName");
        String date = intent.getStringExtra("date");
        String txnId = intent.getStringExtra("txnId");
        String token = intent.getStringExtra("token");
        try {
            // Any exception while configuring the WebView is swallowed. JavaScript must be on for
            // the form's onload submit to run.
            WebView webView = (WebView) this.findCachedView(ViewIds.webview);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webView.setWebViewClient(this.webClient);
            webView.setWebChromeClient(new WebChromeClient());
        } catch (Exception e) {
            ;
        }

        // Auto-submitting form that posts the payment request to the gateway
        String postData = "<!DOCTYPE html><html><body onload='document.frm1.submit()'><form action='https://login.connectips.com/connectipswebgw/loginpage' method='post' name='frm1'>" +
                "  <input type='hidden' name='MERCHANTID' value=\'" + TextUtils.htmlEncode(merchantId) + "\'><br>" +
                "  <input type='hidden' name='APPID' value=\'" + TextUtils.htmlEncode(appId) + "\'><br>" +
                "  <input type='hidden' name='APPNAME' value=\'" + TextUtils.htmlEncode(appName) + "\'><br>" +
                "  <input type='hidden' name='TXNID' value=\'" + TextUtils.htmlEncode(txnId) + "\'><br>" +
                "  <input type='hidden' name='TXNDATE' value=\'" + TextUtils.htmlEncode(date) + "\'><br>" +
                "  <input type='hidden' name='TXNCRNCY' value='NPR'><br>" +
                "  <input type='hidden' name='TXNAMT' value=\'" + TextUtils.htmlEncode(txnAmt) + "\'><br>" +
                "  <input type='hidden' name='REFERENCEID' value=\'" + TextUtils.htmlEncode(customerId) + "\'><br>" +
                "  <input type='hidden' name='REMARKS' value=\'Customer ID " + TextUtils.htmlEncode(customerId) + "\'><br>" +
                "  <input type='hidden' name='PARTICULARS' value='Example TV Recharge-CIPS'><br>" +
                "  <input type='hidden' name='TOKEN' value=\'" + TextUtils.htmlEncode(token) + "\'><br>" +
                "</form></body></html>";
        ((WebView) this.findCachedView(ViewIds.webview)).loadData(postData, "text/html", "UTF-8");
    }

    /**
     * Built at field initialization, so it is ready when onCreate installs it. Both URL overloads
     * load the target in the same view and return true, so links and redirects never leave the
     * WebView.
     */
    private final WebViewClient webClient = (new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (view != null) {
                view.loadUrl(request.getUrl().toString());
            }

            return true;
        }

        // Older string-based counterpart with the same behavior, for platform versions that call
        // this form.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (view != null) {
                view.loadUrl(url);
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The spinner shows for every page load, including each gateway redirect.
            ProgressBar pbLoading = (ProgressBar) ConnectIpsActivity.this.findCachedView(ViewIds.pbLoading);
            pbLoading.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Order matters. A URL with both the app marker and TXNID is the success return: a
            // query of TXNID=ABC123 puts "ABC123" under "urlString". A gateway URL with the marker
            // but no TXNID counts as cancelled; no result is set, so the caller gets the default
            // RESULT_CANCELED.
            ProgressBar pbLoading = (ProgressBar) ConnectIpsActivity.this.findCachedView(ViewIds.pbLoading);
            pbLoading.setVisibility(View.GONE);
            if (url.contains("dishhome") && url.contains("TXNID")) {
                Uri uri = Uri.parse(url);
                String transactionId = uri.getQueryParameter("TXNID");
                Intent data = new Intent();
                data.putExtra("urlString", transactionId);
                ConnectIpsActivity.this.setResult(RESULT_OK, data);
            } else if (url.contains("connectips")
                    && url.contains("dishhome")) {
                Toast.makeText(ConnectIpsActivity.this, "Payment is cancelled", Toast.LENGTH_SHORT).show();

            } else {
                return;
            }
            ConnectIpsActivity.this.finish();
        }
    });

    /**
     * Keeps findViewById results per id so the page callbacks need not search the view tree each
     * time. A null result is stored, but since a cached null counts as a miss, that id is looked
     * up again on the next call.
     */
    public View findCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

}
