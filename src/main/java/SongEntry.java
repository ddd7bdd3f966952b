/**
 * One song element of song.xml as XmlParser fills it. author names the author picture under
 * /song/, length is in seconds.
 */
public final class SongEntry {
    public String key;

    public String title;

    public String author;

    public String musicPath;

    public String chartPath;

    public String jacketPath;

    public int length;

    public int offset;
}
