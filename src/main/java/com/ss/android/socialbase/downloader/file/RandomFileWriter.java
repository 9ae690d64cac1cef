/*
 * Writes downloaded bytes into a file at chosen offsets. A RandomAccessFile and a buffered
 * FileOutputStream share one file descriptor, so seek moves the position that later buffered
 * writes use, and flush pushes the buffer and then syncs that descriptor to storage.
 */
package com.ss.android.socialbase.downloader.file;

import com.ss.android.socialbase.downloader.exception.DownloadException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomFileWriter {
    private RandomAccessFile randomFile;
    private BufferedOutputStream outputStream;
    private FileDescriptor fileDescriptor;

    public RandomFileWriter(File saveFile) throws DownloadException {
        try {
            // Mode "rw" creates the file if it does not exist.
            this.randomFile = new RandomAccessFile(saveFile, "rw");
            this.fileDescriptor = this.randomFile.getFD();
            // Both objects wrap the same descriptor and so share one file position.
            this.outputStream = new BufferedOutputStream(new FileOutputStream(this.randomFile.getFD()));
        } catch (IOException e) {
            // Any open failure is wrapped, so callers only handle DownloadException.
            throw new DownloadException(1039, e);
        }
    }

    public void flush() throws IOException {
        if (this.outputStream != null) {
            this.outputStream.flush();
        }
        if (this.fileDescriptor != null) {
            this.fileDescriptor.sync();
        }
    }

    /**
     * Call flush first, or bytes still in the buffer are written at the new offset.
     */
    public void seek(long writeOffset) throws IOException {
        this.randomFile.seek(writeOffset);
    }

    public void write(byte[] buf, int start, int length) throws IOException {
        this.outputStream.write(buf, start, length);
    }

    /**
     * The buffered stream is closed first, so its bytes reach the file before the RandomAccessFile
     * closes the shared descriptor.
     */
    public void close() throws IOException {
        this.outputStream.close();
        if (this.randomFile != null) {
            this.randomFile.close();
        }
    }

    public void truncate(long len) throws IOException {
        // Cuts the file to len bytes, or extends it when len is larger.
        this.randomFile.setLength(len);
    }
}
