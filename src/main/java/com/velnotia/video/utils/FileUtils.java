/*
 * Turns the URIs that pickers return into file paths, and builds new recording paths. A file URI
 * yields its path. Primary external-storage documents and raw download documents are read from the
 * document id alone. Media documents become a MediaStore query by row id, and any other content
 * URI is queried directly for its data column.
 */
package com.velnotia.video.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.velnotia.video.activity.VideoRecordActivity;

import java.io.File;

/**
 * 类描述： 文件路径工具
 */
public class FileUtils {

    /**
     * Turns what a picker hands back (a file uri, a media document or a MediaStore content uri)
     * into a file path; null when the provider has no file path for it.
     */
    public static String getPhotoPathFromContentUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Uri contentUri = uri;
        String selection = null;
        String[] selectionArgs = null;
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            // The id is split once, at the first colon: "primary:DCIM/a.mp4" gives "primary" and
            // "DCIM/a.mp4".
            String[] parts = DocumentsContract.getDocumentId(uri).split(":", 2);
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())
                    && "primary".equalsIgnoreCase(parts[0]) && parts.length > 1) {
                // A path on the primary volume is rebuilt under the external storage root, with no
                // query.
                return Environment.getExternalStorageDirectory() + "/" + parts[1];
            }
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())
                    && "raw".equals(parts[0]) && parts.length > 1) {
                // For a raw download, the part after the colon is already the file path.
                return parts[1];
            }
        }
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // 媒体文档的id形如 "video:12"
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                // Any kind other than image or audio is looked up in the video table.
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
            selection = MediaStore.MediaColumns._ID + "=?";
            // The last piece after splitting on every colon is the row id, so "image:7" queries
            // the image table with _ID = 7.
            selectionArgs = new String[]{split[split.length - 1]};
        }
        String path = null;
        // With no selection, the first row of the URI's own query is used; a null cursor or an
        // empty result leaves null.
        Cursor cursor = context.getContentResolver().query(contentUri,
                new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 生成一个新的视频输出路径（录制目录下，以时间命名）
     */
    public static String newOutgoingFilePath() {
        // mkdirs runs on every call, so the directory exists before anything is written there; its
        // result is not checked.
        new File(VideoRecordActivity.RECORD_PATH).mkdirs();
        return VideoRecordActivity.RECORD_PATH + "VID_" + System.currentTimeMillis() + ".mp4";
    }
}
