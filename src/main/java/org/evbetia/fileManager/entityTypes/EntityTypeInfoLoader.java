package org.evbetia.fileManager.entityTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.evbetia.fileManager.utils.Tools;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class for loading file types information from XML.
 * 
 */
class EntityTypeInfoLoader {
	/** XML root element name. */
	private final String myRootName = "fileFormatsInformation";

	/** XML file format element name. */
	private final String myFileFormatName = "fileFormat";

	/** XML name attribute name. */
	private final String myNameName = "name";

	/** XML description attribute name. */
	private final String myDescriptionName = "description";

	/** XML iconPath attribute name. */
	private final String myIconPathName = "iconPath";

	/** XML priority attribute name. */
	private final String myPriorityName = "priority";

	/** XML type definition element name. */
	private final String myTypeDefinitionName = "typeDefinition";

	/** XML by format value. */
	private final String myByFormatName = "byFormat";

	/** XML by extension value. */
	@SuppressWarnings("unused")
	private final String myByExtensionName = "byExtension";

	/** XML minimum file size element name. */
	private final String myMinFileSizeName = "minFileSize";

	/** XML key byte set element name. */
	private final String myKeyByteSetName = "keyByteSet";

	/** XML byte element name. */
	private final String myByteName = "byte";

	/** XML position attribute name. */
	private final String myPositionName = "position";

	/** XML extension element name. */
	private final String myExtensionName = "extension";

	/** XML file class element name. */
	private final String myFileClassName = "fileClass";

	/** XML image file class value. */
	private final String myImageName = "image";

	/** XML archive file class value. */
	private final String myArchiveName = "archive";

	/** XML executable file class value. */
	private final String myExecutableName = "executable";

	/** XML text file class value. */
	private final String myTextName = "text";

	/** XML sound file class value. */
	@SuppressWarnings("unused")
	private final String mySoundName = "sound";

	/** XML unknown file class value. */
	@SuppressWarnings("unused")
	private final String myUnknownName = "unknown";

	/** XML value attribute name. */
	private final String myValueName = "value";

	/** Array of available file types with information. */
	private ArrayList<AbstractType> myFileTypes;

	/** Instance of this singleton class. */
	private static EntityTypeInfoLoader myInstance = null;

	/** Get loader instance. */
	public static EntityTypeInfoLoader getInstance() {
		if (myInstance == null) {
			myInstance = new EntityTypeInfoLoader();
		}
		return myInstance;
	}

	/** Constructor. */
	private EntityTypeInfoLoader() {
		// Creates a list of available file types.
		myFileTypes = new ArrayList<AbstractType>();
	}

	/** Load file formats information from the specified XML document. */
	public void loadInfo(final String aXmlFileName) {
		// Loading document.
		Document document = Tools.getTools().loadXMLDocument(aXmlFileName);

		// If the document cannot be loaded, the previously loaded types are kept.
		if (document == null) {
			return;
		}

		// Getting root element.
		Element root = document.getDocumentElement();
		// Reloading replaces the earlier list, and a view returned by getFileTypes sees the
		// change.
		myFileTypes.clear();

		// Get info for all file formats.
		NodeList fileFormatsList = root.getElementsByTagName(myFileFormatName);
		// getElementsByTagName matches fileFormat elements at any depth below the root.
		for (int i = 0; i < fileFormatsList.getLength(); i++) {
			// Settings absent from the XML keep their defaults: matching by extension "###", no
			// key bytes, minimum size 0, priority Integer.MAX_VALUE.
			AutomaticallyGeneratedType fileType = new AutomaticallyGeneratedType();
			NamedNodeMap attrs = fileFormatsList.item(i).getAttributes();
			// name, description, iconPath and priority must all be present, since getNamedItem
			// returns null for a missing attribute. Priority is decimal.
			fileType.setName(attrs.getNamedItem(myNameName).getNodeValue());
			fileType.setDescription(attrs.getNamedItem(myDescriptionName)
					.getNodeValue());
			fileType.setIcon(attrs.getNamedItem(myIconPathName).getNodeValue());
			fileType.setPriority(Integer.parseInt(attrs.getNamedItem(
					myPriorityName).getNodeValue()));

			NodeList content = fileFormatsList.item(i).getChildNodes();

			// Only direct children are scanned, and text nodes fail every name test. A repeated
			// element overrides the earlier one.
			for (int j = 0; j < content.getLength(); j++) {
				Node item = content.item(j);
				String childName = item.getNodeName();
				// Get type definition.
				if (childName.equals(myTypeDefinitionName)) {
					// Any value other than byFormat selects matching by extension.
					fileType.setDefineByFormat(getValue(item).equals(
							myByFormatName));
				}
				// Get minimum file size.
				if (childName.equals(myMinFileSizeName)) {
					fileType.setMinFileSize(Integer.parseInt(getValue(item)));
				}
				// Get keyBytes set.
				if (childName.equals(myKeyByteSetName)) {
					NodeList keyBytes = item.getChildNodes();
					for (int k = 0; k < keyBytes.getLength(); k++) {
						Node keyByteItem = keyBytes.item(k);
						if (keyByteItem.getNodeName().equals(myByteName)) {
							// Position is decimal but value is hexadecimal: value="FF" gives 255,
							// which is compared with the unsigned byte at that position.
							int bytePosition = Integer.parseInt(keyByteItem
									.getAttributes().getNamedItem(
											myPositionName).getNodeValue());
							int byteValue = Integer.parseInt(keyByteItem
									.getAttributes().getNamedItem(myValueName)
									.getNodeValue(), 16);
							fileType.addKeyByte(bytePosition, byteValue);
						}
					}
				}
				// Get extension.
				if (childName.equals(myExtensionName)) {
					fileType.setExtension(getValue(item));
				}
				// Get file class.
				if (childName.equals(myFileClassName)) {
					// Values other than text, image, archive and executable leave the default
					// empty viewer.
					if (getValue(item).equals(myTextName)) {
						fileType.setViewer(TextViewer.getInstance());
					}
					if (getValue(item).equals(myImageName)) {
						fileType.setViewer(ImageViewer.getInstance());
					}
					if (getValue(item).equals(myArchiveName)) {
						fileType.setViewer(EmptyViewer.getInstance());
						fileType.setArchiveFlag(true);
					}
					if (getValue(item).equals(myExecutableName)) {
						fileType.setViewer(ExecutableFileViewer.getInstance());
						fileType.setExecutableFlag(true);
					}
				}
			}
			myFileTypes.add(fileType);
		}
	}

	/**
	 * Expects a value attribute; an element without one throws NullPointerException.
	 */
	private String getValue(final Node aNode) {
		return aNode.getAttributes().getNamedItem(myValueName).getNodeValue();
	}

	/** Return collection of file types. */
	public Collection<AbstractType> getFileTypes() {
		// A read-only view, not a copy.
		return Collections.unmodifiableCollection(myFileTypes);
	}
}
