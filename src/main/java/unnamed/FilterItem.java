package unnamed;

import jp.co.cyberagent.android.gpuimage.entity.ServerData;

/**
 * One entry of the filter list (read from the filter catalogue): id, name and colours, its lookup
 * image and, for a filter whose lookup image is downloaded, the material to fetch.
 */
public class FilterItem {

    public int id;
    public String lookupImageName;
    private int itemType;
    private int viewType;
    private int flag;
    private int icon;
    private String name;
    private String title;
    private String color;
    private int maskColor;
    private String drawableCloud;
    private String stringKey;
    private ServerData serverData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getFlag() {
        return flag;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The label's background colour, as "#rrggbb".
     */
    public String getBackgroundColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getLabelColor() {
        return maskColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    /**
     * The thumbnail's file name on the material server.
     */
    public String getThumbName() {
        return drawableCloud;
    }

    public void setDrawableCloud(String drawableCloud) {
        this.drawableCloud = drawableCloud;
    }

    public String getStringKey() {
        return stringKey;
    }

    public void setStringKey(String stringKey) {
        this.stringKey = stringKey;
    }

    public ServerData getServerData() {
        return serverData;
    }

    public void setServerData(ServerData serverData) {
        this.serverData = serverData;
    }

    /**
     * True for a filter whose lookup image is a downloaded file (getPath) rather than one named by
     * lookupImageName.
     */
    public boolean isBuiltIn() {
        return serverData != null;
    }

    /**
     * The downloaded lookup image; null for a filter without server data.
     */
    public String getPath() {
        return ServerPaths.getDownloadPath(serverData);
    }
}
