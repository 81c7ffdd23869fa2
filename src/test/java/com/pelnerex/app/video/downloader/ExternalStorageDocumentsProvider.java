/*
 * Answers queries with rows built from files under external storage, and opens documents for
 * reading. A URI whose last segment is "children" lists a folder, and each child's id is the
 * parent id plus "/" and its name. Any other URI yields one row for the document itself. Only the
 * id and display-name columns get values; every other requested column is null.
 */
package com.pelnerex.app.video.downloader;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;

/** The system's documents provider: serves external storage as ids "primary:<path>". */
public class ExternalStorageDocumentsProvider extends ContentProvider {
    private static File file(String id) {
        // "primary:Download/a.mp4" maps to Download/a.mp4 under the storage root. An id with no
        // colon is used whole, since indexOf gives -1 and the substring starts at 0.
        return new File(Environment.getExternalStorageDirectory(), id.substring(id.indexOf(':') + 1));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor c = new MatrixCursor(projection);
        String id = DocumentsContract.getDocumentId(uri);
        boolean children = "children".equals(uri.getLastPathSegment());
        File[] files = children ? file(id).listFiles() : new File[] {file(id)};
        for (File f : files) {
            // For the id "primary:Download", a child a.mp4 gets "primary:Download/a.mp4", which
            // file() maps back to the same file.
            String fid = children ? id + "/" + f.getName() : id;
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = Document.COLUMN_DOCUMENT_ID.equals(projection[i]) ? fid
                        : Document.COLUMN_DISPLAY_NAME.equals(projection[i]) ? f.getName() : null;
            }
            c.addRow(row);
        }
        return c;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Opens read-only whatever mode is asked for.
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Writes and MIME types are not supported: insert, delete and update change nothing.
     */
    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
