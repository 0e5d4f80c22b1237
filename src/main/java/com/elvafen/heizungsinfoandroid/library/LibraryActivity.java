/*
 * Builds the start screen in code as a vertical stack. The banner web view goes on top when the
 * assets hold one. Below it comes either the HTML library web view, bridged to the model through
 * LibraryApiMediator, or the native cover grid wired to the model's folios, with tapping opening a
 * viewable folio. Every onCreate asks the model to update. Every onPause persists it on the
 * background executor.
 */
package com.elvafen.heizungsinfoandroid.library;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.folioview.FolioActivity;
import com.elvafen.heizungsinfoandroid.jsapi.LibraryApiMediator;
import com.elvafen.heizungsinfoandroid.library.model.LibraryModel;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.utils.AssetUtils;
import com.elvafen.heizungsinfoandroid.utils.DpsActivity;
import com.elvafen.heizungsinfoandroid.utils.concurrent.BackgroundExecutor;
import com.elvafen.heizungsinfoandroid.web.WebViewUtils;

import javax.inject.Inject;

/**
 * The start: the library. The HTML library when the app ships one, else the covers of the
 * library's folios; the banner above when there is one. Each start refreshes the library.
 */
public class LibraryActivity extends DpsActivity {

    /** The name the HTML library's bridge finds the mediator under. */
    public static final String LIBRARY_API = "LibraryApi";

    private static final int BANNER_HEIGHT_DP = 90;

    /**
     * Filled by the injection in the constructor, so they are all set before onCreate runs.
     */
    @Inject LibraryModel _libraryModel;
    @Inject AssetUtils _assetUtils;
    @Inject WebViewUtils _webViewUtils;
    @Inject PreviewCachingStrategyFactory _previewCachingStrategyFactory;
    @Inject BackgroundExecutor _executor;

    public LibraryActivity() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        if (_assetUtils.evaluateBannerAvailability()) {
            // The banner is 90 dp tall, scaled by screen density, and spans the full width.
            root.addView(webView("file:///android_asset/banner/index.html"), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, Math.round(BANNER_HEIGHT_DP * getResources().getDisplayMetrics().density)));
        }

        final View library;
        if (_assetUtils.isHtmlLibraryAvailable()) {
            // The page is loaded only after the interface is added, so the library's scripts can
            // reach the mediator from the first load.
            final WebView webView = webView(null);
            webView.addJavascriptInterface(new LibraryApiMediator(webView), LIBRARY_API);
            webView.loadUrl("file:///android_asset/library/index.html");
            library = webView;
        } else {
            final CoverGridView coverGrid = new CoverGridView(this);
            coverGrid.setFolios(_libraryModel.getFolios());
            // The factory gets the grid so previews can be tied to it.
            _previewCachingStrategyFactory.create(coverGrid);
            coverGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openFolio((Folio) parent.getItemAtPosition(position));
                }
            });
            library = coverGrid;
        }
        // Zero height with weight 1 makes the library take all the height the banner leaves.
        root.addView(library, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        // The update runs on every onCreate, including each re-creation of the activity.
        _libraryModel.update();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The library is kept for the next start.
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                _libraryModel.persist();
            }
        });
    }

    /**
     * Only a folio whose files are on the device can be read.
     */
    private void openFolio(Folio folio) {
        if (folio.isViewable()) {
            // FolioActivity gets only the folio's id, under the key "folioId".
            startActivity(new Intent(this, FolioActivity.class).putExtra("folioId", folio.getId()));
        }
    }

    private WebView webView(String url) {
        final WebView webView = new WebView(this);
        _webViewUtils.applyViewerConfig(webView);
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
