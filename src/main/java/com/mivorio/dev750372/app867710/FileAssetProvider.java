/*
 * Serves files from the app's assets through a content provider, where the URI path minus its
 * leading slash names the asset. onCreate keeps the AssetManager that openAssetFile,
 * openTypedAssetFile and query use, so it must run before them. Every file is reported as
 * image/jpeg. Insert, update and delete change nothing, and openFile returns null, so readers go
 * through the asset-descriptor methods.
 */
package com.mivorio.dev750372.app867710;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assets;

    private static String getOpenErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    public int delete(Uri uri, String where, String[] whereArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public boolean onCreate() {
        this.assets = getContext().getAssets();
        return true;
    }

    /**
     * Dropping the first character turns a path like /photos/a.jpg into photos/a.jpg, the relative
     * name openFd expects. An open failure becomes a FileNotFoundException carrying the
     * unable_to_open_file message.
     */
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);
        if (fileName == null) {
            throw new FileNotFoundException(FileAssetProvider.getOpenErrorMessage(uri));
        }
        try {
            return this.assets.openFd(fileName);
        } catch (IOException e) {
            throw new FileNotFoundException(FileAssetProvider.getOpenErrorMessage(uri));
        }
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    /**
     * Ignores the MIME filter and options and opens the same asset as openAssetFile.
     */
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);
        if (fileName == null) {
            throw new FileNotFoundException(FileAssetProvider.getOpenErrorMessage(uri));
        }
        try {
            return this.assets.openFd(fileName);
        } catch (IOException e) {
            throw new FileNotFoundException(FileAssetProvider.getOpenErrorMessage(uri));
        }
    }

    /**
     * Gets the asset's length by opening a descriptor and closing it again. When the open fails or
     * the length is zero, the _size column is left out of the cursor entirely.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        long fileSize;
        String fileName = uri.getPath().substring(1);
        if (fileName != null) {
            try {
                AssetFileDescriptor fd;
                fd = this.assets.openFd(fileName);
                if (fd != null) {
                    fileSize = fd.getLength();
                    // A failed close keeps the size already read
                    try {
                        fd.close();
                    } catch (IOException e) {
                    }
                } else {
                    fileSize = 0;
                }
            } catch (IOException e) {
                fileSize = 0;
            }
        } else {
            fileSize = 0;
        }
        // Example: a 2048-byte asset gives the columns _display_name, _size, mime_type and _data.
        // Both the name and _data carry the URI's last path segment.
        String [] projectionValues = fileSize == 0 ? new String[]{"_display_name", "mime_type", "_data"} : new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor cursor = new MatrixCursor(projectionValues);
        cursor.addRow(fileSize == 0 ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} : new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg",  uri.getLastPathSegment()});
        return cursor;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
