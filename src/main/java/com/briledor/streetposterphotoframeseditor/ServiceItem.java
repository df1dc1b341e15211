/*
 * Plain holder for one more-apps entry: a display name, a link and an icon URL. Each field stays
 * null until its setter is called.
 */
package com.briledor.streetposterphotoframeseditor;

public class ServiceItem {

    private String name;
    private String link;
    private String iconUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
