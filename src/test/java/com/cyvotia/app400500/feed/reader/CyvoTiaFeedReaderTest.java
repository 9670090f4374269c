/*
 * Parses one RSS string with CyvoTiaFeedReader and checks the feed's fields and the entries made
 * from its items, in document order. The first item has every media and geo element. The second is
 * keyed by its link and uses fallbacks. The third has neither guid nor link, and the fourth has a
 * video media:content and a short date.
 */
package com.cyvotia.app400500.feed.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyvotia.app400500.feed.components.Entity;
import com.cyvotia.app400500.feed.components.Feed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CyvoTiaFeedReaderTest {

    /**
     * The media, geo, georss and dc prefixes are bound on the root element, so the item elements
     * using them resolve to namespaces.
     */
    private static final String RSS = "<rss version='2.0' xmlns:media='m' xmlns:geo='g' xmlns:georss='r' xmlns:dc='d'><channel>"
        + "<title>Feed</title><link>http://x/</link><pubDate>Mon, 03 Jun 2024 09:30:00 GMT</pubDate>"
        + "<item><guid>a</guid><link>http://x/a</link><title>A</title><description>Sum</description>"
        + "<pubDate>Mon, 03 Jun 2024 09:15:00 GMT</pubDate><author>Ann</author><dc:creator>Not</dc:creator>"
        + "<enclosure url='http://x/a.mp3' type='audio/mpeg'/><enclosure url='http://x/a.mp4' type='video/mp4'/>"
        + "<media:thumbnail url='http://x/t.png'/><media:content url='http://x/i.png' type='image/png'/>"
        + "<geo:lat>40.5</geo:lat><geo:long>-73.25</geo:long></item>"
        + "<item><link>http://x/b</link><pubDate>yesterday</pubDate><dc:creator>Bo</dc:creator>"
        + "<enclosure url='http://x/b.jpg' type='image/jpeg'/><georss:point>1.5 -2.25</georss:point></item>"
        + "<item><title>no key</title></item>"
        + "<item><guid>d</guid><pubDate>May</pubDate><media:content url='http://x/d.mp4' medium='video'/></item>"
        + "</channel></rss>";

    @Test
    public void mapsChannelAndItemsInDocumentOrder() throws Exception {
        Feed feed = new CyvoTiaFeedReader().read("http://x/feed", new ByteArrayInputStream(RSS.getBytes(StandardCharsets.UTF_8)));
        // The feed URL is the one passed to read, and the channel link becomes the base URL. The
        // channel date, 09:30 GMT, gives 1717407000000.
        assertEquals("http://x/feed|Feed|http://x/|1717407000000",
            feed.getUrl() + "|" + feed.getTitle() + "|" + feed.getBaseUrl() + "|" + feed.getPublicationDate().getTime());

        List<Entity> entries = feed.getEntries();
        assertEquals(3, entries.size());
        Entity a = entries.get(0);
        // The guid becomes the entry URL, and author is used over dc:creator; the item's 09:15 is
        // 900000 ms earlier than the channel's time, giving 1717406100000.
        assertEquals("a|http://x/a|A|Sum|Ann|1717406100000", a.getUrl() + "|" + a.getLink() + "|" + a.getTitle() + "|"
            + a.getSummary() + "|" + a.getAuthorName() + "|" + a.getPubdate().getTime());
        // Enclosures are told apart by type, audio/mpeg to the audio URL and video/mp4 to the
        // video URL, while media:thumbnail and the image media:content fill thumbnail and image.
        assertEquals("http://x/a.mp3|http://x/a.mp4|http://x/t.png|http://x/i.png|40.5|-73.25", a.getPlayableAudioUrl() + "|"
            + a.getPlayableVideoUrl() + "|" + a.getThumbnailUrl() + "|" + a.getImageUrl() + "|" + a.getGeoPointLat() + "|" + a.getGeoPointLong());

        // no guid: the link is the key; an unreadable date is null; an image enclosure is the image
        Entity b = entries.get(1);
        // With no author, dc:creator supplies the name; georss:point "1.5 -2.25" is split at the
        // space into latitude and longitude.
        assertEquals("http://x/b|Bo|http://x/b.jpg|1.5|-2.25",
            b.getUrl() + "|" + b.getAuthorName() + "|" + b.getImageUrl() + "|" + b.getGeoPointLat() + "|" + b.getGeoPointLong());
        assertNull(b.getPubdate());

        // the keyless item is skipped; a video media:content is no image; a short date is null
        assertEquals("d", entries.get(2).getUrl());
        assertNull(entries.get(2).getImageUrl());
        assertNull(entries.get(2).getPubdate());
    }
}
