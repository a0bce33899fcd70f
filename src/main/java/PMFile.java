/*
 * Reads game data packed into numbered bank resources "/N.bfc", located through an index in
 * "/head.bfc". loadHeader must run first: it builds the CRC table, reads each entry's id, flags,
 * offset, bank and length, and sizes the cache. Files are named by the CRC-16 of their path.
 * seekFile finds the entry, positions one shared stream at its offset and, unless its flag byte is
 * negative, copies the file into cachedData. The read methods then take bytes from the cache at
 * cachePos or from the stream at streamPos, chosen by inCache, so only one file is positioned for
 * reading at a time.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public class PMFile {
	public static DataInputStream stream = null;
	public static int fileLength;
	public static boolean verbose = false;
	/**
	 * Byte position in the open bank, advanced by every stream read and skip, so seekFile can skip
	 * forward instead of reopening.
	 */
	public static int streamPos = -1;
	/**
	 * Bank number the stream is positioned in; -1 forces the next seekFile to reopen a bank.
	 */
	public static int openBank = -1;
	public static int currentFile = -1;
	public static boolean inCache;
	/**
	 * One array per file number, null until cached; entries with the same bank and offset share
	 * one array.
	 */
	public static byte[][] cachedData;
	public static int cachePos = 0;
	public static short[] fileIds;
	/**
	 * A negative flag byte (high bit set) marks a file that seekFile never caches.
	 */
	public static byte[] fileFlags;
	public static int[] fileOffsets;
	public static byte[] fileBanks;
	public static int[] fileLengths;
	public static int fileCount;

	/**
	 * Linear search by id; with repeated ids the first entry wins. Returns -1 and logs a warning
	 * when the id is absent.
	 */
	public static int findFileIndex(short id) {
		for (int i = 0; i < fileCount; i++) {
			if (fileIds[i] == id) {
				return i;
			}
		}
		GameScreen.logMessage("PMFile.fileNumber(): WARNING! Unable to find file in the bfc. Check /res/bfc.log to make sure the file is in the build.");
		return -1;
	}

	public static void allocateCache(int fileCount) {
		cachedData = new byte[fileCount][];
		inCache = false;
	}

	/**
	 * Expects the stream at the start of the file and fileLength already set, as seekFile leaves
	 * them. Afterwards inCache is true, so reads come from the copy, and streamPos points past the
	 * file.
	 */
	public static void cacheFile(int fileNumber) {
		try {
			currentFile = fileNumber;
			inCache = true;
			cachePos = 0;
			cachedData[fileNumber] = new byte[fileLength];
			int offset = 0;
			int lengthRemaining = fileLength;

			while (lengthRemaining > 0) {
				// read may return fewer bytes than asked, so the loop continues until the file is
				// complete.
				int bytesRead = stream.read(cachedData[fileNumber], offset, lengthRemaining);
				lengthRemaining -= bytesRead;
				offset += bytesRead;
			}

			// if another file in the bfc shares the same location..
			for (int i = 0; i < fileCount; i++) {
				// ..make it share the cache
				if (i != fileNumber && fileOffsets[i] == fileOffsets[fileNumber] && fileBanks[i] == fileBanks[fileNumber]) {
					cachedData[i] = cachedData[fileNumber];
				}
			}
			streamPos += fileLength;
		} catch (Exception ex) {
			GameScreen.logMessage("PMFile.cacheFile(): Exception!");
			// Nothing half read stays cached, and the next seek reopens the bank.
			cachedData[fileNumber] = null;
			inCache = false;
			openBank = -1;
		}
	}

	/**
	 * After a leading unsigned count, each index entry is 9 bytes: 2 id, 1 flags, 3 offset, 1 bank
	 * and 3 length, with multi-byte fields big-endian. openBank is reset so the first seekFile
	 * closes this header stream and opens a bank.
	 */
	public static void loadHeader() {
		openBank = -1;
		streamPos = 0;

		buildCrcTable();

		try {
			String path = "/head.bfc";
			stream = new DataInputStream(path.getClass().getResourceAsStream(path));

			fileCount = stream.readUnsignedShort();
			fileIds = new short[fileCount];
			fileFlags = new byte[fileCount];
			fileOffsets = new int[fileCount];
			fileBanks = new byte[fileCount];
			fileLengths = new int[fileCount];

			for (int i = 0; i < fileCount; i++) {
				// get name id crc
				int checksum = stream.readUnsignedShort();
				fileIds[i] = (short) checksum;

				// get flags
				fileFlags[i] = stream.readByte();

				// get offset
				int b = stream.readUnsignedByte();
				b = b << 16;
				// Offset bytes 01 02 03 give 0x010203, which is 66051.
				int offset = b | stream.readUnsignedByte() << 8 | stream.readUnsignedByte();
				fileOffsets[i] = offset;

				// get bank
				fileBanks[i] = (byte) stream.readUnsignedByte();

				// get last length
				b = stream.readUnsignedByte();
				b = b << 16;
				// After the loop fileLength holds the last entry's length.
				fileLength = b | stream.readUnsignedByte() << 8 | stream.readUnsignedByte();
				fileLengths[i] = fileLength;
			}

		} catch (Exception ex) {
			GameScreen.logMessage("PMFile.cacheFile(): Exception!");
		}
		// Runs even after an exception, sized by whatever fileCount was read, so cachedData exists
		// afterwards.
		allocateCache(fileCount);
	}

	// +=============+
	// | CRC16 CCITT |
	// +=============+

	private static int crcPolynomial = 4129;

	private static int[] crcTable = new int[256];

	/**
	 * Each entry is the CRC remainder of one byte fed through eight shift steps with polynomial
	 * 4129 (0x1021); crc16 depends on this table, and loadHeader builds it.
	 */
	public static void buildCrcTable() {
		for (int nDividend = 0; nDividend < 256; nDividend++) {
			int nRemainder = 0;
			int nData = nDividend << 8;
			for (int nBit = 0; nBit < 8; nBit++) {
				int shifted = nRemainder << 1;
				if (((nRemainder ^ nData) & 32768) != 0) {
					shifted ^= crcPolynomial;
				}
				nData <<= 1;
				nRemainder = shifted & '\uffff';
			}
			crcTable[nDividend] = nRemainder;
		}
	}

	/**
	 * Starts from 0xFFFF and feeds each char through the table as two bytes, high byte first; the
	 * 16-bit result is what the index ids are compared with.
	 */
	public static short crc16(String string) {
		int nRemainder = 65535;

		for (int nPosition = 0; nPosition < string.length(); ++nPosition) {
			char thisChar = string.charAt(nPosition);
			int partial = nRemainder << 8 ^ crcTable[(nRemainder >> 8 ^ thisChar >> 8) & 255];
			// The mask keeps the remainder to 16 bits after the shifts.
			nRemainder = (partial << 8 ^ crcTable[(partial >> 8 ^ (thisChar & 255)) & 255]) & '\uffff';
		}
		return (short) (nRemainder & '\uffff');
	}

	/**
	 * Reads fileLength bytes at the seeked position, taken from the cache when seekFile cached the
	 * file.
	 */
	public static byte[] readFileBytes(short id) {
		if (seekFile(id)) {
			byte[] data = new byte[fileLength];
			return readBytes(data, 0, fileLength);
		}
		GameScreen.logMessage("PMFile.fileToByteArray(): WARNING! Unable to find file in the bfc. Check /res/bfc.log to make sure the file is in the build.");
		return null;
	}

	/**
	 * A cached file is returned as the cache's own array, so a caller's changes show in later
	 * reads of that file and of its duplicates.
	 */
	public static byte[] getFileBytes(short id) {
		int fileNumber = findFileIndex(id);

		// check if it already has a cache
		// this happens if it is a duplicate file (same file length, same file offset)
		// when both files have the same offset, only one of them will cache the data
		// and the other one will share it

		if (fileNumber < 0) {
			return null;
		}

		if (cachedData[fileNumber] != null) {
			return cachedData[fileNumber];
		} else {
			return readFileBytes(id);
		}
	}

	public static short[] readShortArrayByName(String fileName) {
		short id = crc16(fileName);
		return readShortArray(id);
	}

	/**
	 * Reads fileLength/2 big-endian shorts; for a 7-byte file that is 3 shorts, and the last byte
	 * is left unread.
	 */
	public static short[] readShortArray(short id) {
		if (seekFile(id)) {
			short[] data = new short[fileLength / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = readShort();
			}
			return data;
		}
		GameScreen.logMessage("PMFile.fileToShortArray(): WARNING! Unable to find file in the bfc. Check /res/bfc.log to make sure the file is in the build.");
		return null;
	}

	/**
	 * Tries the bank entry for crc16(path) first. On failure seekFile has already cleared inCache,
	 * so later reads use the plain jar resource stream opened here.
	 */
	public static boolean openFile(String path) {
		boolean openSuccessful = seekFile(crc16(path));
		if (openSuccessful) {
			return true;
		} else {
			try {
				GameScreen.logMessage("PMFile.openFile(): WARNING! Failed to open file from the bfc. Trying to open it in the jar file.");
				InputStream resource = path.getClass().getResourceAsStream("/" + path);
				if (resource == null) {
					return false;
				}
				// Closing the bank stream resets openBank, so the next seek reopens a bank.
				closeStream();
				stream = new DataInputStream(resource);
				return true;
			} catch (Exception ex) {
				GameScreen.logMessage("PMFile.openFile(): ERROR! File not found in jar.");
				return false;
			}
		}
	}

	/**
	 * Works in two passes: it counts the entries sharing the bank and offset, then fills the array
	 * with their ids, the given id included. Returns null for an unknown id.
	 */
	public static short[] listDuplicateFiles(short id) {
		int fileNumber = findFileIndex(id);
		int count = 0;

		if (fileNumber < 0) {
			return null;
		}

		for (int i = 0; i < fileCount; i++) {
			if (fileBanks[fileNumber] == fileBanks[i] && fileOffsets[fileNumber] == fileOffsets[i]) {
				count++;
			}
		}
		short[] out = new short[count];

		int x = 0;

		for (int i = 0; i < fileCount; i++) {
			if (fileBanks[fileNumber] == fileBanks[i] && fileOffsets[fileNumber] == fileOffsets[i]) {
				out[x++] = fileIds[i];
			}
		}
		return out;
	}

	/**
	 * A cached file needs no stream work. Otherwise the bank is reopened and skipped from its
	 * start when a different bank is open or the stream is already past the offset; if not, it
	 * skips forward. For example, with bank 2 open at streamPos 500, offset 800 skips 300 bytes
	 * and offset 300 reopens.
	 */
	public static boolean seekFile(short id) {
		if (verbose) {
			GameScreen.logState();
		}

		int fileNumber = findFileIndex(id);
		currentFile = fileNumber;
		// Reset before the lookup, so a failed seek leaves reads on the stream.
		cachePos = 0;
		inCache = false;

		if (fileNumber >= 0 && cachedData[fileNumber] != null) {
			fileLength = fileLengths[fileNumber];
			inCache = true;
			return true;
		}

		if (fileNumber == -1) {
			return false;
		} else {
			fileLength = fileLengths[fileNumber];
			if (openBank != fileBanks[fileNumber] || streamPos > fileOffsets[fileNumber]) {
				try {
					if (stream != null) {
						closeStream();
					}
					InputStream res = GameScreen.midlet.getClass().getResourceAsStream("/" + fileBanks[fileNumber] + ".bfc");
					stream = new DataInputStream(res);
					// skipBytes goes on skipping until the offset is reached or the bank ends.
					stream.skipBytes(fileOffsets[fileNumber]);
					openBank = fileBanks[fileNumber];
					streamPos = fileOffsets[fileNumber];

					if (fileFlags[fileNumber] < 0 || cachedData[fileNumber] != null) {
						// don't cache this file
					} else {
						cacheFile(fileNumber);
					}
				} catch (Exception ex) {
					GameScreen.logMessage("PMFile.openFile(): ERROR! Exception caught.");
					return false;
				}
			} else {
				skipBytes(fileOffsets[fileNumber] - streamPos);
				if (fileFlags[fileNumber] < 0 || cachedData[fileNumber] != null) {
					// don't cache this file
				} else {
					cacheFile(fileNumber);
				}
			}
			return true;
		}
	}

	public static void reserved() {

	}

	/**
	 * In the cache only cachePos moves. On the stream, skip may skip fewer bytes than asked, so it
	 * loops; an exception ends the skip.
	 */
	public static void skipBytes(int n) {
		if (inCache) {
			cachePos += n;
		} else {
			streamPos += n;
			try {
				while (n > 0) {
					n -= stream.skip(n);
				}
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * From the cache, System.arraycopy throws if length runs past the cached file. From the
	 * stream, streamPos is advanced first and null is returned on an exception.
	 */
	public static byte[] readBytes(byte[] data, int offset, int length) {
		if (inCache) {
			System.arraycopy(cachedData[currentFile], cachePos, data, offset, length);
			cachePos += length;
			return data;
		}
		streamPos += length;
		try {
			while (length > 0) {
				int bytesRead = stream.read(data, offset, length);
				length -= bytesRead;
				offset += bytesRead;
			}
			return data;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * The reads below are big-endian and return -1 when the stream throws; streamPos is advanced
	 * either way.
	 */
	public static int readUnsignedShort() {
		if (inCache) {
			int val = (cachedData[currentFile][cachePos] & 255) << 8 | (cachedData[currentFile][cachePos + 1] & 255);
			cachePos += 2;
			return val;
		}
		streamPos += 2;
		try {
			return stream.readUnsignedShort();
		} catch (Exception ex) {
			return -1;
		}
	}

	public static short readShort() {
		if (inCache) {
			// The high byte is not masked, so its sign carries: bytes FF 38 give 0xFF38, which is
			// -200.
			short val = (short) (cachedData[currentFile][cachePos] << 8 | (cachedData[currentFile][cachePos + 1] & 255));
			cachePos += 2;
			return val;
		}
		streamPos += 2;
		try {
			return stream.readShort();
		} catch (Exception ex) {
			return -1;
		}
	}

	public static int readUnsignedByte() {
		if (inCache) {
			int val = (cachedData[currentFile][cachePos] & 255);
			cachePos++;
			return val;
		}
		streamPos++;
		try {
			return stream.readUnsignedByte();
		} catch (Exception ex) {
			return -1;
		}
	}

	public static byte readByte() {
		if (inCache) {
			byte val = cachedData[currentFile][cachePos];
			cachePos++;
			return val;
		}
		streamPos++;
		try {
			return stream.readByte();
		} catch (Exception ex) {
			return -1;
		}
	}

	public static int readInt() {
		if (inCache) {
			int val = (cachedData[currentFile][cachePos] & 255) << 24 | (cachedData[currentFile][cachePos + 1] & 255) << 16 | (cachedData[currentFile][cachePos + 2] & 255) << 8
					| (cachedData[currentFile][cachePos + 3] & 255);
			cachePos += 4;
			return val;
		}
		streamPos += 4;
		try {
			return stream.readInt();
		} catch (Exception ex) {
			return -1;
		}
	}

	/**
	 * currentFile and openBank are reset only when close() returns normally; stream becomes null
	 * in every case.
	 */
	public static void closeStream() {
		try {
			stream.close();
			currentFile = -1;
			openBank = -1;
		} catch (Exception ex) {
		}
		stream = null;
	}
}
