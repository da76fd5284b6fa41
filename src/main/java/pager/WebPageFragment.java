/*
 * Loads the address given at construction into a WebView with JavaScript on. The address also goes
 * into the arguments, so a page recreated through the empty constructor loads the same one.
 */
package pager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import rensalor.com.smartmirror.R;

// The web page section: the URL from settings in a WebView
public class WebPageFragment extends Fragment {

    private String url = "";

    public WebPageFragment() {
    }

    @SuppressLint("ValidFragment")
    public WebPageFragment(String url) {
        this.url = url;
        Bundle arguments = new Bundle(); // kept for the page that is made again from saved state
        arguments.putString("url", url);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_webpage, container, false);
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        WebView web_page = (WebView) view.findViewById(R.id.web_page);
        // With a WebViewClient set, followed links load in this view instead of being handed to
        // another app.
        web_page.setWebViewClient(new WebViewClient());
        web_page.getSettings().setJavaScriptEnabled(true);
        // An empty address leaves the view blank.
        if (!url.equals("")) {
            web_page.loadUrl(url);
        }
        return view;
    }
}
