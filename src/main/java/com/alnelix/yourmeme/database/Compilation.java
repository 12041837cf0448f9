/*
 * Holds one compilation's values as a plain object. The constructor sets every field except id,
 * which stays 0 until setId assigns it, and the other fields have only getters, so they cannot
 * change after construction.
 */
package com.alnelix.yourmeme.database;

/**
 * One row of the compilation table: a named group of sounds with its image and list order.
 */
public class Compilation {
    private int id;
    private String name;
    private String description;
    private String imageName;
    private String dataLink;
    private boolean downloaded;
    private int orderNum;

    public Compilation (String name, String description, String imageName, String dataLink, boolean downloaded, int orderNum) {
        this.name = name;
        this.description = description;
        this.imageName = imageName;
        this.dataLink = dataLink;
        this.downloaded = downloaded;
        this.orderNum = orderNum;
    }

    public int getId() {return id;}
    /**
     * The only mutator: id is not a constructor argument, so a caller must set it separately when
     * a row's key is known.
     */
    public void setId(int id) {this.id = id;}

    public String getName(){return name;}
    public String getDescription(){return description;}
    public String getImageName() {return imageName;}
    public String getDataLink() {return dataLink;}
    public boolean isDownloaded() {return downloaded;}
    public int getOrderNum() {return orderNum;}

}
