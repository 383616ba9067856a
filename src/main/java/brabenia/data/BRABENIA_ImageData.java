package brabenia.data;

/**
 * One picture of the device or of the selection: its file path and the album it lies in.
 */
public class BRABENIA_ImageData {
    public String imagePath;
    public String folderName;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
