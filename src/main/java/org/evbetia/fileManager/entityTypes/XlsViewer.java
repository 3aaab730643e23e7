package org.evbetia.fileManager.entityTypes;

import java.io.FileInputStream;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.evbetia.fileManager.utils.Settings;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Displays the first sheet of an Excel file as an HTML table.
 *
 */
public class XlsViewer {
	private POIFSFileSystem fs = null;
	private HSSFWorkbook workBook = null;
	private HSSFSheet sheet = null;	
	private StringBuffer buffer = new StringBuffer();
	
	private JLabel myHtmlArea = null;
	private JScrollPane myScrollPane = null;
	
	/**
	 * Creates the HTML area and its scroll pane
	 */
	public XlsViewer()
	{
		myHtmlArea = new JLabel();
		Settings.setInfoHtmlAreaDefaults(myHtmlArea);
		myScrollPane = new JScrollPane(myHtmlArea);
	} // XlsViewer


	/**
	 * Opens the Excel file with the given name.
	 * 
	 * @param file
	 *            name of the Excel file.
	 * 
	 * @exception Exception
	 *                if an error occurs accessing the file.
	 */

	public void openXlsFile(String file) throws Exception {
		try {
			// Open the file and obtain the workbook
			fs = new POIFSFileSystem(new FileInputStream(file));
			workBook = new HSSFWorkbook(fs);
			sheet = workBook.getSheetAt(0);
			
			// Get the last row and column number.
			int maxRows = sheet.getLastRowNum();
			int maxCols = 0;

			// Get the maximum columnNumber 
			Iterator rows = sheet.rowIterator();
			while (rows.hasNext()) {
				HSSFRow row = (HSSFRow) rows.next();
				Iterator cells = row.cellIterator();
				while (cells.hasNext()) {
					HSSFCell cell = (HSSFCell) cells.next();
					int colNumber = cell.getColumnIndex();
					// maxCols ends as the largest zero-based column index: cells in columns A and
					// D give 3, that is, four columns.
					if(colNumber > maxCols)
						maxCols = colNumber;
				}
			}
			
			buffer.append("<html><table border=1 cellspacing=0 cellpadding=0>");

			for (int r = 0; r <= maxRows; r++) 
			{			
				// Missing rows and cells are written as empty cells, so every row has maxCols + 1
				// cells and the table stays rectangular.
				HSSFRow row = sheet.getRow(r);
				buffer.append("<tr>");
				for (int c = 0; c <= maxCols; c++) 
				{
					HSSFCell theCell = null;
					String theCellValue = "";
					if(row != null)
						theCell = row.getCell(c);
					
					if (theCell != null) {
						theCellValue = theCell.toString();
						if(theCell.getCellType() == HSSFCell.CELL_TYPE_FORMULA)
						{
							try
							{
								// Formulas show their cached numeric result; a formula whose
								// result is not numeric throws here and shows #ERR!.
								theCellValue = String.valueOf(theCell.getNumericCellValue());
							}
							catch (Exception n)
							{
								theCellValue = "#ERR!";
							}
						}						
					}
					buffer.append("<td>" + escapeHtml(theCellValue) + "</td>");
				}
				buffer.append("</tr>");
			}
			buffer.append("</table></html>");
			myHtmlArea.setText(buffer.toString());
		} 
		catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			// The buffer is a field; clearing it on every path keeps a failed or earlier open out
			// of the next table.
			buffer.setLength(0);
			fs = null;
			workBook = null;	
			sheet = null;
		}
	}

	/**
	 * Escapes cell text so it is shown literally in the HTML table
	 */
	public static String escapeHtml(String text)
	{
		if (text == null)
			return null;
		// & is replaced first so the ampersands of the entities added after it are not escaped
		// again.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public JScrollPane getXlsScrollPane()
	{
		return myScrollPane;
	}
}
