/*
 * Checks the app's content provider from the ContentResolver side, as another app would. A path
 * under the provider's authority names an asset, and its type, metadata columns and bytes must
 * match the asset file. A missing asset must fail to open and must report no size column.
 */
package com.mivorio.dev750372.app867710;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String PHOTO = "Gallery177638/gallery_867710_750372_177638/sky.jpg";
    private static final String PROVIDER = "content://com.mivorio.dev750372.app867710.provider.FileAssetProvider/";
    /**
     * Every call goes through the application's ContentResolver, so the provider is reached by its
     * registered authority.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static byte[] read(AssetFileDescriptor descriptor) throws Exception {
        try (InputStream in = descriptor.createInputStream()) {
            // readAllBytes drains the whole stream, so the comparison covers every byte.
            return in.readAllBytes();
        }
    }

    @Test
    public void anotherAppReadsASharedPhoto() throws Exception {
        Uri uri = Uri.parse(PROVIDER + PHOTO);
        byte[] photo;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(PHOTO)) {
            photo = in.readAllBytes();
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        // A query with a null projection must give one row with the display name, size, mime_type
        // and _data, where _data holds only the file name.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("sky.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
            assertEquals("sky.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_data")));
        }
        assertArrayEquals(photo, read(resolver.openAssetFileDescriptor(uri, "r")));
        assertArrayEquals(photo, read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null)));
    }

    @Test
    public void aMissingPhotoIsNotFoundAndHasNoSize() {
        Uri uri = Uri.parse(PROVIDER + "Gallery177638/missing.jpg");
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message must be exactly "Unable to open " followed by the uri.
            assertEquals("Unable to open " + uri, e.getMessage());
        }
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // A query for a missing file still returns a cursor, but one without a SIZE column.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
    }
}
