/*
 * Turns one stored feed entry into an HTML string, shows it in a WebView, and turns the page's
 * custom links back into app actions. onCreate reads the extras, wraps the layout in the Socialize
 * action bar, binds the audio service and installs a link interceptor with four handlers before
 * loading the page. buildPage puts each media target, URL-encoded, into a query parameter. The
 * handlers decode it again to play audio, open a link or start MapViewActivity.
 */
package com.cyvotia.app400500.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.config.Theme;
import com.cyvotia.app400500.feed.IFeedStore;
import com.cyvotia.app400500.feed.components.Entity;
import com.cyvotia.app400500.media.audio.AudioServiceClient;
import com.cyvotia.app400500.message.Messages;
import com.cyvotia.app400500.socialize.SocializeUtils;
import com.cyvotia.app400500.systems.LogSystem;
import com.cyvotia.app400500.util.DateUtils;
import com.cyvotia.app400500.util.StringUtils;
import com.cyvotia.app400500.util.WebViewFixer;
import com.cyvotia.app400500.web.WebUtils;
import com.cyvotia.app400500.web.WebViewMediaLinkInterceptor;
import com.cyvotia.app400500.web.WebViewMediaLinkInterceptor.MediaLinkInterceptorHandler;

/**
 * Shows one stored feed entry as a page: title, date, content (or summary when there is no
 * content) and links for its audio, video and map. Needs the extras "url" (feed URL),
 * "entry_url" and "caption".
 *
 * The media links carry their target as query parameters, for example
 * playaudio://play?url=..., playvideo://play?url=... and showmap://show?lat=...&long=...&caption=...
 */
public class WebViewActivity extends BaseActivity {
    /**
     * Query parameter that holds the target in the playaudio and playvideo links; buildPage writes
     * it and the handlers read it, so both must use the same name.
     */
    private static final String PARAM_URL = "url";

    private AudioServiceClient audioClient;
    private WebUtils webUtils = new WebUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String feedUrl = getIntent().getExtras().getString(Messages.KEY_URL);
        String entryUrl = getIntent().getExtras().getString(Messages.KEY_ENTRY_URL);
        String caption = getIntent().getExtras().getString(Messages.KEY_CAPTION);

        SocializeUtils socialize = new SocializeUtils();
        setContentView(socialize.insertActionBar(this, R.layout.web_view_activity, feedUrl, entryUrl, caption));

        // Bound for the activity's whole life so the audio handler can call play at once;
        // onDestroy unbinds it.
        audioClient = new AudioServiceClient();
        audioClient.doBindService();

        WebView webView = (WebView) findViewById(R.id.entry_web_view);
        WebViewFixer.fix(webView);
        webView.setWebViewClient(new WebViewMediaLinkInterceptor(
            new MediaLinkInterceptorHandler() {
                @Override
                public void handleUrl(String url) {
                    // This handler passes on the whole link and leaves decoding its url parameter
                    // to playAudio.
                    playAudio(url);
                }
            },
            new MediaLinkInterceptorHandler() {
                @Override
                public void handleUrl(String url) {
                    // Opens the target held in the link's url parameter, the form the playvideo
                    // links take; a link without it gives null, which openLink only logs.
                    openLink(Uri.parse(url).getQueryParameter(PARAM_URL));
                }
            },
            new MediaLinkInterceptorHandler() {
                @Override
                public void handleUrl(String url) {
                    showMap(url);
                }
            },
            new MediaLinkInterceptorHandler() {
                @Override
                public void handleUrl(String url) {
                    // This handler gets the link unchanged and hands it to whatever app opens it.
                    openLink(url);
                }
            }));

        Entity entry = null;
        // Without an entry URL there is nothing to look up, so the entry stays null and the page
        // shows the not-available notice.
        if (entryUrl != null) {
            IFeedStore feedStore = SystemManager.getInstance().getFeedSystem().getFeedStore();
            entry = feedStore.getFeedEntry(feedUrl, entryUrl);
        }

        if (entry == null) {
            LogSystem.getLogger().warn("Entry [" + entryUrl + "] of feed [" + feedUrl + "] is not stored");
        }

        Theme theme = SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme();
        // The entry's own link is the base, so relative image and link URLs in the feed HTML
        // resolve against the entry's site; with no link the base is null.
        String baseUrl = (entry != null && !StringUtils.isNull(entry.getLink())) ? entry.getLink() : null;

        webView.loadDataWithBaseURL(baseUrl, buildPage(entry, caption, theme), "text/html", "utf-8", null);
    }

    /**
     * The entry as an HTML page. A missing entry gives a page with the caption and a notice.
     */
    private String buildPage(Entity entry, String caption, Theme theme) {
        StringBuilder html = new StringBuilder();
        html.append("<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head><body>");

        // The stored title wins over the caption; the heading is left out only when both are
        // empty.
        String title = (entry != null && !StringUtils.isNull(entry.getTitle())) ? entry.getTitle() : caption;
        if (!StringUtils.isNull(title)) {
            html.append("<h3 style=\"color:").append(theme.getDescriptionTitleColorHTMLRGB()).append("\">")
                .append(TextUtils.htmlEncode(title)).append("</h3>");
        }

        if (entry == null) {
            html.append("<p>This story is not available.</p>");
        } else {
            if (entry.getPubdate() != null) {
                html.append("<p style=\"color:gray\"><small>")
                    .append(TextUtils.htmlEncode(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate())))
                    .append("</small></p>");
            }

            // Content and summary are HTML from the feed and go in as they are.
            if (!StringUtils.isNull(entry.getContent())) {
                html.append("<div>").append(entry.getContent()).append("</div>");
            } else if (!StringUtils.isNull(entry.getSummary())) {
                html.append("<div>").append(entry.getSummary()).append("</div>");
            }

            if (!StringUtils.isNull(entry.getPlayableAudioUrl())) {
                // Uri.encode keeps the media URL's own ?, & and = inside one parameter: a target
                // such as a.mp3?id=1&s=2 comes back whole from getQueryParameter in playAudio.
                appendLink(html, "playaudio://play?" + PARAM_URL + "=" + Uri.encode(entry.getPlayableAudioUrl()), "Play audio");
            }

            if (!StringUtils.isNull(entry.getPlayableVideoUrl())) {
                appendLink(html, "playvideo://play?" + PARAM_URL + "=" + Uri.encode(entry.getPlayableVideoUrl()), "Play video");
            }

            if (!StringUtils.isNull(entry.getGeoPointLat()) && !StringUtils.isNull(entry.getGeoPointLong())) {
                // Coordinates are trimmed before encoding, and a missing title becomes an empty
                // caption so the parameter is still present.
                String mapUrl = "showmap://show?" + Messages.KEY_LAT + "=" + Uri.encode(entry.getGeoPointLat().trim())
                    + "&" + Messages.KEY_LONG + "=" + Uri.encode(entry.getGeoPointLong().trim())
                    + "&" + Messages.KEY_CAPTION + "=" + Uri.encode(title == null ? "" : title);
                appendLink(html, mapUrl, "Show map");
            }
        }

        html.append("</body></html>");
        return html.toString();
    }

    private void appendLink(StringBuilder html, String href, String text) {
        // The href is HTML-encoded, so the & between map parameters is written as &amp; and the
        // WebView decodes it back; the text is not encoded because every caller passes a fixed
        // label.
        html.append("<p><a href=\"").append(TextUtils.htmlEncode(href)).append("\">")
            .append(text).append("</a></p>");
    }

    private void playAudio(String link) {
        // Null when the link has no url parameter, and then nothing is played.
        String url = Uri.parse(link).getQueryParameter(PARAM_URL);
        if (url != null) {
            audioClient.play(url);
        }
    }

    private void showMap(String link) {
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(this, MapViewActivity.class);
        intent.putExtra(Messages.KEY_LAT, uri.getQueryParameter(Messages.KEY_LAT));
        intent.putExtra(Messages.KEY_LONG, uri.getQueryParameter(Messages.KEY_LONG));
        intent.putExtra(Messages.KEY_CAPTION, uri.getQueryParameter(Messages.KEY_CAPTION));
        // The coordinates travel as the strings taken from the link, not as parsed numbers.
        startActivityForResult(intent, MapViewActivity.GOOGLE_MAP_VIEW);
    }

    /**
     * Opens a web or media link in whichever app handles it.
     */
    private void openLink(String url) {
        // A missing target and a link that no app accepts both end in the same warning.
        if (url == null || !webUtils.goToLink(this, url)) {
            LogSystem.getLogger().warn("Nothing can open [" + url + "]");
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the service connection made in onCreate before the activity itself is torn
        // down.
        audioClient.doUnbindService();
        super.onDestroy();
    }
}
