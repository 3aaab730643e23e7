package org.evbetia.fileManager.entityTypes;

import java.applet.Applet;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.evbetia.fileManager.entities.IEntity;
import org.evbetia.fileManager.utils.Tools;

/** This is a simple viewer of images, scaled to fit the given size. */
class ImageViewer extends Applet implements IEntityViewer {
  
  private static ImageViewer myInstance = null;
  private ImageViewer(){}
  /**
   * The single instance is created on first use; the check is not synchronized.
   */
  public static ImageViewer getInstance() {
    if( myInstance == null ){
      myInstance = new ImageViewer();
    }
    return myInstance;
  }
    
  /**
   * Creates a viewer for the image, using an implementation of Applet. 
   * @param theWidth The size of the viewer to create.
   */
  public JComponent getViewerComponent(final IEntity entity, final int theWidth, final int theHeight) {
    return getViewerComponent( entity.getFile().getAbsolutePath(), theWidth, theHeight );
  }
  
  public JComponent getViewerComponent(String filePath, final int theWidth, final int theHeight) {
    //The Image we want to show
    // createImage reads the file each time; getImage would keep every image in a cache.
    Image image = Toolkit.getDefaultToolkit().createImage(filePath);
    
    //Wait until image is loaded
    try{
        // MediaTracker needs a Component; this class extends Applet to supply one. waitForID
        // blocks until the image finishes loading or fails.
        MediaTracker mt = new MediaTracker(this);
        mt.addImage(image, 0);
        mt.waitForID(0);
        mt.removeImage(image, 0);
    }catch(Exception e){
      Tools.log( Level.WARNING, "MediaTracker exception", e );
    }
    
    //Now see if the image needs to scaled to fit in the window...
    float iWidth = image.getWidth(null);
    float iHeight = image.getHeight(null);
    float iAspect = iWidth/iHeight; //< 1 means TALL image
    float wAspect = (float)theWidth/theHeight; //< 1 means TALL window
    
    // A negative size keeps the aspect ratio. An 800x400 image (aspect 2) in a 400x400 window
    // (aspect 1) is fixed to width 400, giving 400x200. Otherwise the height is fixed instead.
    if( iAspect >= wAspect ){ //iW >= wW
      image = image.getScaledInstance( theWidth, -theHeight, Image.SCALE_DEFAULT);
    }else{
      image = image.getScaledInstance( -theWidth, theHeight, Image.SCALE_DEFAULT); 
    }
    
    return new JLabel(new ImageIcon(image));
  }
}
