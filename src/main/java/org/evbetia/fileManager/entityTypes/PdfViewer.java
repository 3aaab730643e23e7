/*
 * Shows a PDF one page at a time as an image in a label inside a scroll pane. openPDFFile maps the
 * whole file read-only into memory, builds the document from that buffer and shows page 1.
 * nextPage, previousPage, magnify and shrink change the shared page number or magnification and
 * then redraw through showPage. Pages are numbered from 1. Calling magnify or shrink before a
 * document is open makes showPage fail on the null document, and that exception is only logged.
 */
package org.evbetia.fileManager.entityTypes;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;

import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 *
 * Performs various PDFFile Reader actions
 *
 */
public class PdfViewer {
    private JScrollPane documentScroller = null;

    private JPanel documentPanel = null;

    private PDFFile myPdfFile = null;

    private int myWidth; // Width of view window

    private int currentPage = 1; // current page number

    private int numberOfPages = 0;  // total number of pages in this document

    private double magnification = 1.0;

    /**
     * The width is fixed here and sets the unmagnified width of every rendered page.
     */
    public PdfViewer(int aWidth) {
        myWidth = aWidth;
        documentPanel = new JPanel();
        documentScroller = new JScrollPane();
        documentScroller.setViewportView(documentPanel);
    }

    /**
     *
     * Open the PDF file given
     *
     */
    public void openPDFFile(String aPdfFile) throws Exception {
        // Reopening drops the previous document and clears the panel before the new file is read.
        if (myPdfFile != null)
            closePDFFile();

        File file = new File(aPdfFile);
        ByteBuffer buf;
        // The mapping stays valid once the file is closed.
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            FileChannel channel = raf.getChannel();
            buf = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        }
        myPdfFile = new PDFFile(buf);
        numberOfPages = myPdfFile.getNumPages();
        currentPage = 1;
        showPage(1);
    }

    /**
    * Drops the PDF document and removes the display content; openPDFFile closed the file.
    */
    public void closePDFFile() {
        try {
            myPdfFile = null;
            documentPanel.removeAll();
        }
        catch (Exception e) {
            final Logger logger = Logger.getLogger("org.evbetia.fileManager");
            logger.log(Level.SEVERE, "Uncaught exception: " + e.getMessage(), e);
        }

    } // close

    /**
     *
     * Show next page
     *
     */
    public boolean nextPage() {
        // Keeps currentPage within 1..numberOfPages. Before any file is opened, numberOfPages is
        // 0, so this returns false.
        if (currentPage < numberOfPages) {
            currentPage++;
            showPage(currentPage);
            return true;
        }
        return false;
    }

    /**
     *
     * Show previous page
     *
     */
    public boolean previousPage() {
        if (currentPage > 1) {
            currentPage--;
            showPage(currentPage);
            return true;
        }
        return false;
    }

    /**
     *
     * Show a page in the document part
     *
     */
    private void showPage(int pageNumber) {
        try {
            PDFPage page = myPdfFile.getPage(pageNumber);
            Rectangle rect = new Rectangle(0, 0, (int) page.getBBox().getWidth(), (int) page
                    .getBBox().getHeight());
            // Scales the height to keep the page's aspect ratio at the viewer width. For a 612 by
            // 792 page and a width of 600, the height is 600 / 612 * 792 = 776.
            int newHeight = (int) ((float) myWidth / rect.width * rect.height);

            // The magnification scales both sides, so at 1.2 the 600 by 776 page renders at 720 by
            // 931.
            Image img = page.getImage((int) (myWidth * magnification),
                    (int) (newHeight * magnification), rect, null, true, true);

            // Removes the previous page's label so the panel only ever holds one page image.
            if (documentPanel.getComponentCount() > 0) {
                documentPanel.remove(0);
            }
            documentPanel.add(new JLabel(new ImageIcon(img)));
            // Without this the scroll pane would keep its old size after the image changes.
            documentScroller.revalidate();
        }
        catch (Exception e) {
            final Logger logger = Logger.getLogger("org.evbetia.fileManager");
            logger.log(Level.SEVERE, "Uncaught exception: " + e.getMessage(), e);
        }
    }

    /**
     *
     * Increase magnification factor
     *
     */
    public void magnify() {
        magnification *= 1.2;
        showPage(currentPage);
    }

    /**
     *
     * Decrease magnification factor
     *
     */
    public void shrink() {
        // 1.2 times .833 is 0.9996, so a magnify followed by a shrink leaves the factor slightly
        // below where it started.
        magnification *= .833;
        showPage(currentPage);
    }

    public JScrollPane getPdfScrollPane() {
        return documentScroller;
    }
}
