/*
 * Turns an RSS 2.0 document into a Feed. read parses the whole stream into a DOM tree, takes the
 * channel's title, link and date, then hands each direct item child to readItem, which builds an
 * Entity from the item's child elements, enclosures and extension elements. Lookups go through
 * firstChild and childText for direct children, and through firstDescendant for any depth. Items
 * whose key (guid, else link) comes out empty are logged and left out, so the feed keeps only
 * keyed entries, in document order.
 */
package com.cyvotia.app400500.feed.reader;

import com.cyvotia.app400500.feed.FeedReader;
import com.cyvotia.app400500.feed.components.Entity;
import com.cyvotia.app400500.feed.components.Feed;
import com.cyvotia.app400500.systems.LogSystem;
import com.cyvotia.app400500.util.DateUtils;
import com.cyvotia.app400500.util.StringUtils;

import java.io.InputStream;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * RSS 2.0 reader on the DOM parser. Extension elements are matched by their usual prefixed names
 * (content:encoded, dc:creator, media:thumbnail, media:content, geo:lat, geo:long, georss:point).
 * Items with neither guid nor link have no key and are skipped.
 */
public class CyvoTiaFeedReader implements FeedReader {

    @Override
    public Feed read(String url, InputStream in) throws Exception {
        DocumentBuilder builder = createFactory().newDocumentBuilder();
        // fatal errors are thrown to the caller instead of also being printed by the parser
        builder.setErrorHandler(new DefaultHandler());
        Document doc = builder.parse(in);

        // Only the root's direct children are searched and the root's own name is not checked, so
        // any root with a channel child is accepted.
        Element channel = firstChild(doc.getDocumentElement(), "channel");
        if (channel == null) {
            throw new SAXException("Not an RSS 2.0 document: no channel in [" + url + "]");
        }

        Feed feed = new Feed();
        feed.setUrl(url);
        feed.setTitle(childText(channel, "title"));
        feed.setBaseUrl(childText(channel, "link"));
        feed.setPublicationDate(parseDate(childText(channel, "pubDate")));

        // Only direct item children of channel are read; items nested deeper are not visited.
        NodeList children = channel.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && "item".equals(node.getNodeName())) {
                Entity entry = readItem((Element) node);
                if (StringUtils.isEmpty(entry.getUrl())) {
                    LogSystem.getLogger().warn("Skipping item without guid or link in [" + url + "]");
                } else {
                    feed.addItem(entry);
                }
            }
        }

        return feed;
    }

    private Entity readItem(Element item) {
        Entity entry = new Entity();

        String link = childText(item, "link");
        String guid = childText(item, "guid");
        // guid wins over link as the entry key: guid tag:1 with link /a gives url tag:1, while
        // link stays /a.
        entry.setUrl(!StringUtils.isEmpty(guid) ? guid : link);
        entry.setLink(link);
        entry.setTitle(childText(item, "title"));
        entry.setSummary(childText(item, "description"));
        entry.setContent(childText(item, "content:encoded"));
        entry.setPubdate(parseDate(childText(item, "pubDate")));
        entry.setCategory(childText(item, "category"));

        String author = childText(item, "author");
        // Falls back to dc:creator when author is absent or blank, since childText returns null
        // for both.
        entry.setAuthorName(!StringUtils.isEmpty(author) ? author : childText(item, "dc:creator"));

        // getElementsByTagName matches enclosures at any depth under the item, in document order.
        // A missing type attribute reads as an empty string and so matches none of the branches
        // below.
        NodeList enclosures = item.getElementsByTagName("enclosure");
        for (int i = 0; i < enclosures.getLength(); i++) {
            Element enclosure = (Element) enclosures.item(i);
            String type = enclosure.getAttribute("type");
            String encUrl = enclosure.getAttribute("url");
            if (StringUtils.isEmpty(encUrl)) {
                continue;
            }
            // The first audio enclosure always sets the media type, even over one a video set
            // earlier: video/mp4 then audio/mpeg leaves audio/mpeg, and audio/mpeg then video/mp4
            // also keeps audio/mpeg.
            if (type.startsWith("audio") && entry.getPlayableAudioUrl() == null) {
                entry.setPlayableAudioUrl(encUrl);
                entry.setPlayableMediaType(type);
            } else if (type.startsWith("video") && entry.getPlayableVideoUrl() == null) {
                entry.setPlayableVideoUrl(encUrl);
                if (entry.getPlayableMediaType() == null) {
                    entry.setPlayableMediaType(type);
                }
            } else if (type.startsWith("image") && entry.getImageUrl() == null) {
                entry.setImageUrl(encUrl);
            }
        }

        // Only the first media:thumbnail anywhere under the item is considered; a later one is not
        // tried when the first has no url.
        Element thumbnail = firstDescendant(item, "media:thumbnail");
        if (thumbnail != null && !StringUtils.isEmpty(thumbnail.getAttribute("url"))) {
            entry.setThumbnailUrl(thumbnail.getAttribute("url"));
        }

        // An image enclosure takes precedence. media:content fills imageUrl only when no image
        // enclosure was found, and only the first media:content is checked.
        Element mediaContent = firstDescendant(item, "media:content");
        if (mediaContent != null && entry.getImageUrl() == null && isImage(mediaContent)
            && !StringUtils.isEmpty(mediaContent.getAttribute("url"))) {
            entry.setImageUrl(mediaContent.getAttribute("url"));
        }

        String lat = childText(item, "geo:lat");
        String lng = childText(item, "geo:long");
        // geo:lat and geo:long are used only as a pair; with either one missing, georss:point is
        // tried instead.
        if (!StringUtils.isEmpty(lat) && !StringUtils.isEmpty(lng)) {
            entry.setGeoPointLat(lat);
            entry.setGeoPointLong(lng);
        } else {
            String point = childText(item, "georss:point");
            if (!StringUtils.isEmpty(point)) {
                // "lat long", separated by white space
                String[] parts = point.trim().split("\\s+");
                // Any other count sets nothing: "45.5 -122.6" gives lat 45.5 and long -122.6,
                // while "45.5" alone or three numbers leave both unset.
                if (parts.length == 2) {
                    entry.setGeoPointLat(parts[0]);
                    entry.setGeoPointLong(parts[1]);
                }
            }
        }

        return entry;
    }

    /**
     * A media:content counts as an image unless its medium or type names something else.
     */
    private static boolean isImage(Element mediaContent) {
        String medium = mediaContent.getAttribute("medium");
        String type = mediaContent.getAttribute("type");
        // For example, medium video is rejected, type image/png with no medium is accepted, and an
        // element with neither attribute counts as an image.
        return (StringUtils.isEmpty(medium) || "image".equals(medium))
            && (StringUtils.isEmpty(type) || type.startsWith("image"));
    }

    private DocumentBuilderFactory createFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getNodeName returns the name as written, prefix included,
        // which lets lookups like content:encoded match. The same elements under other prefixes go
        // unmatched.
        factory.setNamespaceAware(false);
        return factory;
    }

    /**
     * DateUtils shares its formats, which are not thread-safe, so parsing is serialised here;
     * an unreadable date gives null.
     */
    private Date parseDate(String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        synchronized (DateUtils.class) {
            return DateUtils.parseRSSDate(text);
        }
    }

    /**
     * Direct children only; the first match in document order is returned, or null when there is
     * none.
     */
    private static Element firstChild(Element parent, String name) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
                return (Element) node;
            }
        }
        return null;
    }

    private static Element firstDescendant(Element parent, String name) {
        // Searches all depths in document order, so the result can come from inside a nested
        // element.
        NodeList nodes = parent.getElementsByTagName(name);
        return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
    }

    /**
     * Trimmed text of the first direct child with that name, or null when there is none or it is
     * blank.
     */
    private static String childText(Element parent, String name) {
        Element child = firstChild(parent, name);
        if (child == null) {
            return null;
        }
        String text = child.getTextContent();
        if (text == null) {
            return null;
        }
        text = text.trim();
        return text.length() > 0 ? text : null;
    }
}
