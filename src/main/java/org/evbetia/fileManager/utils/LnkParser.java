package org.evbetia.fileManager.utils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Reads the local target path of a Windows shortcut in the Shell Link binary format: the header,
 * the LinkTargetIDList (skipped) and the LinkInfo's LocalBasePath and CommonPathSuffix.
 */
public class LnkParser {
    private static final int HEADER_SIZE = 0x4C;
    private static final byte[] LINK_CLSID = { 0x01, 0x14, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00,
            (byte) 0xC0, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x46 };
    private static final int HAS_LINK_TARGET_ID_LIST = 0x01;
    private static final int HAS_LINK_INFO = 0x02;
    private static final int VOLUME_ID_AND_LOCAL_BASE_PATH = 0x01;
    /**
     * A LinkInfo header this large holds the offsets of the Unicode strings.
     */
    private static final int UNICODE_LINK_INFO_HEADER_SIZE = 0x24;

    private ByteBuffer myData;
    private String myRealFilename = "";

    /**
     * @throws Exception when the file is no shell link or is cut short
     */
    public LnkParser(File lnkFile) throws Exception {
        myData = ByteBuffer.wrap(Files.readAllBytes(lnkFile.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        if (myData.limit() < HEADER_SIZE || myData.getInt(0) != HEADER_SIZE
                || !Arrays.equals(Arrays.copyOfRange(myData.array(), 4, 20), LINK_CLSID)) {
            throw new Exception(lnkFile.getName() + " is not a shell link.");
        }
        try {
            int flags = myData.getInt(0x14);
            int linkInfo = HEADER_SIZE;
            if ((flags & HAS_LINK_TARGET_ID_LIST) != 0) {
                linkInfo += 2 + (myData.getShort(HEADER_SIZE) & 0xFFFF);
            }
            if ((flags & HAS_LINK_INFO) != 0
                    && (myData.getInt(linkInfo + 8) & VOLUME_ID_AND_LOCAL_BASE_PATH) != 0) {
                if (myData.getInt(linkInfo + 4) >= UNICODE_LINK_INFO_HEADER_SIZE) {
                    myRealFilename = readUnicode(linkInfo + myData.getInt(linkInfo + 0x1C))
                            + readUnicode(linkInfo + myData.getInt(linkInfo + 0x20));
                } else {
                    myRealFilename = readAnsi(linkInfo + myData.getInt(linkInfo + 0x10))
                            + readAnsi(linkInfo + myData.getInt(linkInfo + 0x18));
                }
            }
        } catch (IndexOutOfBoundsException e) {
            throw new Exception(lnkFile.getName() + " is a damaged shell link.");
        }
    }

    /**
     * A NUL-terminated string in the system code page.
     */
    private String readAnsi(int offset) {
        int end = offset;
        while (myData.get(end) != 0) {
            end++;
        }
        return new String(myData.array(), offset, end - offset, Charset.defaultCharset());
    }

    /**
     * A NUL-terminated UTF-16LE string.
     */
    private String readUnicode(int offset) {
        int end = offset;
        while (myData.getShort(end) != 0) {
            end += 2;
        }
        return new String(myData.array(), offset, end - offset, StandardCharsets.UTF_16LE);
    }

    /**
     * @return the local path that the shortcut points at, or "" when it holds none
     */
    public String getRealFilename() {
        return myRealFilename;
    }
}
