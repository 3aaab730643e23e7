/*
 * Builds Windows shell link files byte by byte and checks three things: the file manager expands a
 * link into its target folder, it alerts for a missing target or a file that is no link, and
 * LnkParser resolves paths from ANSI or Unicode link info. link() writes the header, an optional
 * ID list and a link info block. The tests save its output, beside a plain text file, in a Links
 * folder under home() before the program starts.
 */
package org.evbetia.fileManager;

import static org.evbetia.fileManager.ProgramDriver.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.evbetia.fileManager.entities.IEntity;
import org.evbetia.fileManager.utils.LnkParser;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Follow a Windows shortcut to its target (job 5).
 */
public class LnkIT {
    private static File target;
    private static File links;

    /**
     * A shell link whose LinkInfo holds base + suffix, in Unicode when asked (with a wrong ANSI
     * base, which must not be read then), after a LinkTargetIDList when asked.
     */
    static byte[] link(String base, String suffix, boolean unicode, boolean idList) {
        ByteBuffer b = ByteBuffer.allocate(2048).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0x4C).put(new byte[] { 1, 0x14, 2, 0, 0, 0, 0, 0, (byte) 0xC0, 0, 0, 0, 0, 0, 0, 0x46 });
        // The bit added for idList marks the ID list that follows the header; the other bit marks
        // the link info block.
        b.putInt(0x02 | (idList ? 0x01 : 0));
        b.position(0x4C);
        if (idList) {
            b.putShort((short) 6).put(new byte[6]);
        }
        int info = b.position();
        // The link info header holds seven ints, 0x1C bytes, or nine with the two Unicode offsets,
        // 0x24 bytes.
        int header = unicode ? 0x24 : 0x1C;
        byte[] ansiBase = ((unicode ? "/wrong" : base) + "\0").getBytes(StandardCharsets.UTF_8);
        byte[] ansiSuffix = ((unicode ? "" : suffix) + "\0").getBytes(StandardCharsets.UTF_8);
        // The ANSI base follows the 16-byte volume block, so it starts at 0x2C, or at 0x34 with
        // the Unicode offsets.
        int ansi = header + 0x10;
        b.putInt(0).putInt(header).putInt(0x01).putInt(header).putInt(ansi).putInt(0)
                .putInt(ansi + ansiBase.length);
        if (unicode) {
            // Example with Unicode: the ANSI base "/wrong\0" takes 7 bytes and the empty suffix 1,
            // so the wide base starts at 0x34 + 8 = 0x3C. The wide suffix follows after two bytes
            // per base character plus a two-byte terminator.
            int wide = ansi + ansiBase.length + ansiSuffix.length;
            b.putInt(wide).putInt(wide + 2 * base.length() + 2);
        }
        b.putInt(0x10).put(new byte[12]).put(ansiBase).put(ansiSuffix);
        if (unicode) {
            b.put((base + "\0" + suffix + "\0").getBytes(StandardCharsets.UTF_16LE));
        }
        return java.util.Arrays.copyOf(b.array(), b.position());
    }

    @BeforeClass
    public static void startWithLinks() throws Exception {
        target = file("target/one.txt", "1").getParentFile();
        file("target/two.txt", "2");
        links = new File(home(), "Links");
        links.mkdirs();
        Files.write(new File(links, "folder.lnk").toPath(), link(target.getPath(), "", false, true));
        Files.write(new File(links, "missing.lnk").toPath(), link(target.getPath() + "-gone", "", false, false));
        Files.write(new File(links, "plain.lnk").toPath(), "not a link".getBytes());
        start();
    }

    @Test
    public void expandsALinkIntoItsTargetFolder() {
        IEntity lnk = select(new File(links, "folder.lnk").getPath());
        assertTrue(lnk.isLnkEntity());
        keys(KeyEvent.VK_RIGHT);
        waitFor(() -> tree().isExpanded(tree().getSelectionPath()));
        IEntity folder = children(lnk).get(0);
        assertEquals(target.getPath(), folder.getFullName());
        assertEquals(List.of("one.txt", "two.txt"), names(folder));
    }

    @Test
    public void alertsWhenTheTargetIsMissingOrTheFileIsNoLink() throws Exception {
        select(new File(links, "missing.lnk").getPath());
        keys(KeyEvent.VK_RIGHT);
        waitFor(() -> alert() != null);
        assertEquals("Shortcut " + new File(links, "missing.lnk").getPath()
                + " could not be resolved. Target of shortcut does not exist.", alert());
        select(new File(links, "plain.lnk").getPath());
        keys(KeyEvent.VK_RIGHT);
        // The first alert may still be showing, so waiting for any alert would pass at once; the
        // wait looks for this link's text.
        waitFor(() -> alert() != null && alert().contains("plain.lnk could not"));
        assertTrue(alert().endsWith("plain.lnk is not a shell link."));
    }

    @Test
    public void readsUnicodeOrAnsiPathsJoinedWithTheirSuffix() throws Exception {
        File lnk = new File(links, "x.lnk");
        // The base ends in a slash and the suffix is the folder's name, so joining them gives
        // target's path. The wrong ANSI base must be ignored when Unicode text is present.
        Files.write(lnk.toPath(), link(target.getParent() + "/", target.getName(), true, false));
        assertEquals(target.getPath(), new LnkParser(lnk).getRealFilename());
        Files.write(lnk.toPath(), link(target.getParent() + "/", target.getName(), false, true));
        assertEquals(target.getPath(), new LnkParser(lnk).getRealFilename());
        byte[] noInfo = link(target.getPath(), "", false, false);
        // Offset 0x14 is the low byte of the flags, written after the header size and the 16 fixed
        // bytes. Clearing it drops the link info, and the parser then returns an empty name.
        noInfo[0x14] = 0;
        Files.write(lnk.toPath(), noInfo);
        assertEquals("", new LnkParser(lnk).getRealFilename());
        noInfo[0x14] = 2;
        // With the flag restored, the file is cut to 0x50 bytes: the 0x4C header plus four bytes
        // of link info, too short to parse.
        Files.write(lnk.toPath(), java.util.Arrays.copyOf(noInfo, 0x50));
        try {
            new LnkParser(lnk);
            fail();
        } catch (Exception e) {
            assertEquals("x.lnk is a damaged shell link.", e.getMessage());
        }
    }
}
