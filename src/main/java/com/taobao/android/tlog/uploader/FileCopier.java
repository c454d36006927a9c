/*
 * Copies one file to another path with NIO channels and retries the whole copy up to three times.
 * Each attempt creates any missing parent folders and the target, then moves the source bytes from
 * position 0 into the target and returns it. A failed attempt deletes the target before the next
 * try. The third failure is rethrown with both absolute paths.
 */
package com.taobao.android.tlog.uploader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class FileCopier {

    public static File copyFile(File src, File dest) throws Exception {
        // These are declared outside the loop so that the outer finally can still reach the
        // channels from the last attempt.
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            // up to three attempts; the last failure is rethrown
            for (int i = 0; i < 3; i++) {
                try {
                    if (!dest.exists()) {
                        if (!dest.getParentFile().exists()) {
                            dest.getParentFile().mkdirs();
                        }
                        dest.createNewFile();
                    }
                    inChannel = new FileInputStream(src).getChannel();
                    outChannel = new FileOutputStream(dest).getChannel();
                    inChannel.transferTo(0, inChannel.size(), outChannel);
                    return dest;
                } catch (Exception e) {
                    // Deleting the target drops a partial copy. For example, failures at i = 0 and
                    // i = 1 lead to retries, and a failure at i = 2 throws with the original cause
                    // kept.
                    dest.delete();
                    if (i == 2) {
                        throw new Exception("Failed to copy file[src=" + src.getAbsolutePath() + ", " +
                                            "dest=" + dest.getAbsolutePath() + "]", e);
                    }
                } finally {
                    if (inChannel != null) {
                        inChannel.close();
                    }
                    if (outChannel != null) {
                        outChannel.close();
                    }
                }
            }
            return null;
        } finally {
            // This repeats the inner finally. Closing a channel that is already closed has no
            // effect.
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

}
