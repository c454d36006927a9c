/*
 * Checks FileCopier.copyFile inside a temporary folder. It creates missing parent folders and
 * copies bytes unchanged, and a missing source raises an exception that names both paths.
 */
package com.taobao.android.tlog.uploader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class FileCopierTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copiesIntoNewParentFolders() throws Exception {
        File src = tmp.newFile("a.log");
        Files.write(src.toPath(), "line 1\nline 2\n".getBytes());
        // Neither x nor y exists yet, so the copy has to create both.
        File dest = new File(tmp.getRoot(), "x/y/a.log");

        File copied = FileCopier.copyFile(src, dest);

        // The copy is read through the returned file, which must hold the same bytes.
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(copied.toPath()));
    }

    @Test
    public void unreadableSourceFailsNamingBothPaths() {
        File src = new File(tmp.getRoot(), "missing.log");
        File dest = new File(tmp.getRoot(), "out/missing.log");
        try {
            FileCopier.copyFile(src, dest);
            fail("copied a missing file");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains(src.getAbsolutePath()));
            assertTrue(e.getMessage(), e.getMessage().contains(dest.getAbsolutePath()));
            // A failed copy leaves no destination file behind.
            assertFalse(dest.exists());
        }
    }
}
