/*
 * Scrambles or restores ten bytes of a file in place by XOR-ing them with a ten-byte key built
 * from a fixed character pattern. It also reads a file's first ten bytes back as text. The public
 * decode and encode build the key and hand it to the private deCode and enCode. Those two differ
 * only in the byte value that makes them leave the file untouched. XOR with the same key undoes
 * itself.
 */
package com.ixtalix.other;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class CodeHandle {
	public static void main(String[] args) {
		new CodeHandle().decode(null);
	}

	public void decode(String url) {
		// Nine key characters are copied into a ten-byte array, so the last key byte stays 0. The
		// cast keeps only the low eight bits of each char.
		char[] c = String.valueOf(
				new char[] { 'K', 'E', 'Y', 'K', 'E', 'Y', 'K', 'E', 'Y' })
				.toCharArray();
		byte[] bt = new byte[10];
		for (int i = 0; i < c.length; i++) {
			bt[i] = (byte) c[i];
		}
		deCode(bt, url);
	}

	/**
	 * Builds the same ten-byte key as decode and differs from it only by calling enCode.
	 */
	public void encode(String url) {
		char[] c = String.valueOf(
				new char[] { 'K', 'E', 'Y', 'K', 'E', 'Y', 'K', 'E', 'Y' })
				.toCharArray();
		byte[] bt = new byte[10];
		for (int i = 0; i < c.length; i++) {
			bt[i] = (byte) c[i];
		}
		enCode(bt, url);
	}

	/**
	 * XORs bytes 1..10 of the file with the key derived from bt, unless the
	 * first mapped byte is 0.
	 */
	private void deCode(byte[] bt, String filePath) {

		// Caps the key at ten bytes. The second loop writes bt up to index 9, so bt must have at
		// least ten elements, as the arrays built by decode and encode do.
		int len = bt.length;
		if (len > 10) {
			len = 10;
		}
		byte[] data = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		int i = 0;
		// Combines each key byte with the matching data byte in place, so the caller's bt array is
		// changed too.
		for (i = 0; i < len; i++) {
			byte src = bt[i];
			src = (byte) (data[i] ^ src);
			bt[i] = src;
		}
		for (; i < 10; i++) {
			bt[i] = data[i];

		}

		try {
			File file = new File(filePath);
			if (file.exists() == false || file.isFile() == false) {
				return;
			}
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			try {
				FileChannel channel = raf.getChannel();
				// Maps file offsets 1 through 11 and leaves offset 0 untouched. Because
				// FileChannel.map extends a file that is shorter than the requested region, a
				// read-write map here grows the file to at least 12 bytes.
				MappedByteBuffer buffer = channel.map(
						FileChannel.MapMode.READ_WRITE, 1, 11);
				long t1 = System.currentTimeMillis();

				// Index 0 of the buffer is file offset 1. The early return still runs the finally
				// block, so the file is closed.
				if (buffer.get(0) == 0) {
					return;
				}
				// Only ten of the eleven mapped bytes are changed, and file offset 11 is mapped
				// but never written. Example: a file byte 0x41 combined with key byte 0x4B ('K')
				// gives 0x0A.
				for (int j = 0; j < 10; j++) {
					byte src = buffer.get(j);
					src = (byte) (bt[j] ^ src);
					buffer.put(j, src);
				}

				// Writes the changed bytes back to the file before it is closed. clear only resets
				// position and limit and does not unmap.
				buffer.force();
				((Buffer) buffer).clear();
				long l = System.currentTimeMillis() - t1;
				return;
			} finally {
				raf.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

	}

	/**
	 * XORs bytes 1..10 of the file with the key derived from bt, unless the
	 * first mapped byte is 'a'.
	 */
	private void enCode(byte[] bt, String filePath) {
		int len = bt.length;
		if (len > 10) {
			len = 10;
		}
		byte[] data = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		int i = 0;
		for (i = 0; i < len; i++) {
			byte src = bt[i];
			src = (byte) (data[i] ^ src);
			bt[i] = src;
		}
		for (; i < 10; i++) {
			bt[i] = data[i];
		}
		try {
			File file = new File(filePath);
			if (file.exists() == false || file.isFile() == false) {
				return;
			}
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			try {
				FileChannel channel = raf.getChannel();
				MappedByteBuffer buffer = channel.map(
						FileChannel.MapMode.READ_WRITE, 1, 11);
				long t1 = System.currentTimeMillis();

				// The byte compared is file offset 1; any value other than 'a', including 0, lets
				// the XOR run.
				if (buffer.get(0) == 'a') {
					return;
				}
				for (int j = 0; j < 10; j++) {
					byte src = buffer.get(j);
					src = (byte) (bt[j] ^ src);
					buffer.put(j, src);
				}
				buffer.force();
				((Buffer) buffer).clear();
				long l = System.currentTimeMillis() - t1;
				return;
			} finally {
				raf.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Returns the first ten bytes decoded with the platform default charset, or null when the path
	 * is not an existing regular file. Open and map errors propagate to the caller.
	 */
	public String getFrontByte10(String filepath) throws FileNotFoundException,
			IOException {
		MappedByteBuffer buffer = null;
		File file = new File(filepath);
		if (file.exists() == false || file.isFile() == false) {
			if (buffer != null) {
				((Buffer) buffer).clear();
			}
		} else {
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			try {
				FileChannel channel = raf.getChannel();
				// Because the mapping is read-write from offset 0, a file shorter than ten bytes
				// is extended to ten before the bytes are read.
				buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, 10);
				long t1 = System.currentTimeMillis();
				byte[] front = new byte[10];
				for (int j = 0; j < 10; j++) {
					front[j] = buffer.get(j);
				}
				return new String(front);
			} finally {
				raf.close();
			}
		}
		return null;
	}
}
