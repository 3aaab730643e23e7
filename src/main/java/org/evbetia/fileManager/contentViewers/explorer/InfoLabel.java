package org.evbetia.fileManager.contentViewers.explorer;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;

import org.evbetia.fileManager.entities.IEntity;
import org.evbetia.fileManager.entityTypes.XlsViewer;
import org.evbetia.fileManager.utils.Settings;
import org.evbetia.fileManager.utils.Tools;

/**
 * This class represents info box displayed above selected 
 * entity in the viewer ContentsViewer. <br>
 * The infoLabel is actually just a standard JLabel.
 *  
 */
public class InfoLabel extends JLabel {
	/**
	 * Constructs a new InfoLabel containing the information about 
	 * selected entity in the tree viewer.<br>
	 * Constructor receive an IEntity and retrieves the file type
	 * of the entity as a String from the getTypeDescription() method of JFileChooser.
	 * @param entity specifies entity which info must be returned
	 * @param theWidth gives the width in pixels for the infoLabel
	 */
	public InfoLabel(IEntity entity, int theWidth) {
		// Label defaults are applied before any text is set.
		Settings.setInfoHtmlAreaDefaults(this);
		StringBuffer buffer = new StringBuffer();
		// Figure out the properties of the entity:
		// Unless the entity is the Root Directory or a GUI entity,
		// java will generate the info that's displayed in the box above the viewer.
		if (!entity.isGuiEntity() && !entity.isTreeRoot()) {
			String theType = "";
			String theSize = "";
			
            // Use JFileChooser to get a description of what type of file the entity is.
			if (!entity.isCompressedEntity()) {
				// Compressed entities skip this lookup and are labelled "Compressed file".
				try {
					JFileChooser fc = new JFileChooser();
					File theFile = new File(entity.getFullName());
					// A missing file gets a fixed text instead of a type; any exception's message
					// is shown as the type.
					if (theFile.exists()) {
						theType = fc.getTypeDescription(theFile);
					} else {
						// File may have been deleted or renamed by user at an outside application
						theType = "File does not exist"; 
					}
				}
				catch(Exception e) {
					theType = e.getMessage();
				}
			} else {
				theType = "Compressed file";
			}

			// See if the entity is a folder.  If it's not, give it a size.
			// A compressed file's own zip entry answers its time and size; its file is the archive.
			boolean fromEntry = entity.isCompressedEntity() && entity.isFileEntity();
			String theDate = Tools.getDateTimeString(fromEntry ? entity.getLastModified() : entity.getFile().lastModified());
			// Only file entities get a size; directories leave the size cell empty.
			if (entity.isFileEntity()) {
				theSize = Tools.getFileSizeString(fromEntry ? entity.getSize() : entity.getFile().length());
			}
			// Build a table in a table cell inside the Info box.
			buffer.append("<html><table border=1 cellspacing=0 cellpadding=0 width=" + theWidth + ">");

			// Insert a caption at the top of the table with the entity name
			buffer.append("<tr><td colspan=3 " + "align=center>&nbsp;");
			buffer.append(XlsViewer.escapeHtml(entity.toString())).append("&nbsp;</td></tr>"); 

			// place and label headings for data
			buffer.append("<td width=\"40%\">&nbsp;" + "Type" + "&nbsp;</td>");
			buffer.append("<td width=\"40%\">&nbsp;" + "Last Modified" + "&nbsp;</td>");
			buffer.append("<td>&nbsp;" + "Size" + "&nbsp;</td></tr>");

			// Bottom Row of the table inside the info panel shows the data.
			buffer.append("<td>&nbsp;" + theType + "&nbsp;</td>");
			buffer.append("<td>&nbsp;" + theDate + "&nbsp;</td>");
			buffer.append("<td>&nbsp;" + theSize + "&nbsp;</td></tr>");

			// Close the table and the two html tags and we have a info box.
			buffer.append("</table></html>");	
			setText(buffer.toString());
		} else {
			// All except real files use the data files in the "data" folder for 
			// the contents of the info pane.
			buffer.append("<html>");
			String filename = entity.getShortName();
			// The root uses a fixed name, and other GUI entities use their short name. "Quick
			// Picks" loads "data/Quick Picks.htm".
			if (entity.isTreeRoot()) {
				filename = "Armchair"; 
			} else {
			    // Only this entry gets the version line in bold above the document text.
			    if (entity.getShortName().equals("About Armchair")) {
			        buffer.append("<b>" + Tools.getArmchairVersion() + "</b><br><br>");
			    }
			}
			filename = "data/" + filename + ".htm";
			buffer.append("<table border=0 cellspacing=0 cellpadding=0 width=" + theWidth + "><tr>");
			String theContents = Tools.getTools().readTextDataDocument(filename);
			buffer.append(theContents);
			buffer.append("</tr></table></html>");
			setText(buffer.toString());
		}
	}
	/**
	 * returns the maximum number of vertical pixels for an infoLabel.
	 * Calculated by taking the InfoFont point size of the label 
	 * and multiplying it by 7.<br>
	 * @return int pixels height
	 */
	public static int getMaxHeight() {
		// A 12-point InfoFont gives 84 pixels, which refreshContent subtracts from the window
		// height.
		return Settings.getInfoFont().getSize() * 7;
	}
}
