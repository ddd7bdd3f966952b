import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the flat XML files of the game (song.xml, skin.xml): elements whose values are all in
 * attributes, such as &lt;song key="djz0" title="..."/&gt;. Text between elements, comments and
 * nesting are ignored. The text of the last file read is kept until cleanup.
 */
public final class XmlParser {
    private static String textPath;
    private static String text;

    /**
     * Fills list[index] for each song element whose key maps to "index" in keyToIndex; elements
     * with other keys are skipped.
     */
    public final void parse(String resource, SongEntry[] list, Hashtable keyToIndex) {
        Vector songs = readElements(resource, "song");
        for (int i = 0; i < songs.size(); i++) {
            Hashtable song = (Hashtable) songs.elementAt(i);
            String index = (String) keyToIndex.get(attribute(song, "key"));
            if (index == null) {
                continue;
            }
            SongEntry entry = list[Integer.parseInt(index)];
            entry.key = attribute(song, "key");
            entry.title = attribute(song, "title");
            entry.author = attribute(song, "author");
            entry.musicPath = attribute(song, "music");
            entry.chartPath = attribute(song, "chart");
            entry.jacketPath = attribute(song, "jacket");
            entry.length = Integer.parseInt(attribute(song, "length"));
            entry.offset = Integer.parseInt(attribute(song, "offset"));
        }
    }

    /**
     * The attributes of each element named tag, in file order, as name to value tables.
     */
    public static final Vector readElements(String resource, String tag) {
        Vector found = new Vector();
        String source = readText(resource);
        String open = "<" + tag;
        for (int start = source.indexOf(open); start >= 0; start = source.indexOf(open, start + 1)) {
            int end = source.indexOf('>', start);
            char next = source.charAt(start + open.length());
            if (end < 0 || (next != ' ' && next != '/' && next != '>')) {
                continue;
            }
            Hashtable attributes = new Hashtable();
            String body = source.substring(start + open.length(), end);
            int nameStart = 0;
            for (int eq = body.indexOf('='); eq >= 0; eq = body.indexOf('=', nameStart)) {
                int quote = body.indexOf('"', eq);
                int close = body.indexOf('"', quote + 1);
                attributes.put(body.substring(nameStart, eq).trim(), body.substring(quote + 1, close));
                nameStart = close + 1;
            }
            found.addElement(attributes);
        }
        return found;
    }

    private static String attribute(Hashtable attributes, String name) {
        String value = (String) attributes.get(name);
        return value == null ? "" : value;
    }

    private static String readText(String resource) {
        if (!resource.equals(textPath)) {
            byte[] data = ResourceLoader.readFile(resource);
            try {
                text = data == null ? "" : new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                text = new String(data);
            }
            textPath = resource;
        }
        return text;
    }

    public static final void cleanup() {
        textPath = null;
        text = null;
    }
}
