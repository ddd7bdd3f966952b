import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Reads resources, .pak archives and the save record. A .pak holds an int entry count, then for
 * each entry its name (writeUTF), an int length and that many bytes. The last pak read is kept
 * until cleanup, so that a bank's names and images come from one read.
 */
public final class ResourceLoader {
    private static final String SAVE_STORE = "save";

    private static String pakPath;
    private static String[] pakNames;
    private static byte[][] pakEntries;

    /**
     * Returns null when the resource does not exist or can't be read.
     */
    public static final byte[] readFile(String path) {
        InputStream in = ResourceLoader.class.getResourceAsStream(path);
        if (in == null) {
            System.out.println("Resource not found: " + path);
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The entries' bytes in archive order; an archive that can't be read has none.
     */
    public static final byte[][] readPak(String pak) {
        if (pak.equals(pakPath)) {
            return pakEntries;
        }
        pakPath = pak;
        pakNames = new String[0];
        pakEntries = new byte[0][];
        byte[] data = readFile(pak);
        if (data == null) {
            return pakEntries;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int count = in.readInt();
            String[] names = new String[count];
            byte[][] entries = new byte[count][];
            for (int i = 0; i < count; i++) {
                names[i] = in.readUTF();
                entries[i] = new byte[in.readInt()];
                in.readFully(entries[i]);
            }
            pakNames = names;
            pakEntries = entries;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pakEntries;
    }

    public static final String[] getEntryNames(String pak) {
        readPak(pak);
        return pakNames;
    }

    /**
     * The image stored under name in the pak, or null when there is none or it can't be decoded.
     */
    public static final Image loadImage(String pak, String name) {
        byte[][] entries = readPak(pak);
        for (int i = 0; i < entries.length; i++) {
            if (pakNames[i].equals(name)) {
                try {
                    return Image.createImage(entries[i], 0, entries[i].length);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        System.out.println("Pak entry not found: " + pak + " " + name);
        return null;
    }

    public static final Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static final void cleanup() {
        pakPath = null;
        pakNames = null;
        pakEntries = null;
    }

    /**
     * The save record, or null when none was written yet.
     */
    public static final byte[] readSave() {
        try {
            RecordStore store = RecordStore.openRecordStore(SAVE_STORE, true);
            byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            store.closeRecordStore();
            return data;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static final void writeSave(byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(SAVE_STORE, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
