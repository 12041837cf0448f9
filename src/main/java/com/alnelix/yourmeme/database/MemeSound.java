/*
 * Holds one sound row. Every field except id is fixed by the constructor and has no setter. id
 * starts at 0 until setId assigns it, as MemeSoundDao_Impl does when reading rows. On insert, an
 * id of 0 makes the database assign a fresh one.
 */
package com.alnelix.yourmeme.database;

public class MemeSound {
    private int id;
    private String compilationName;
    private String name;
    private String description;
    private String imageName;
    private String soundName;
    private boolean verified;

    /**
     * Takes every column except id, in the same order that MemeSoundDao_Impl reads them from the
     * cursor.
     */
    public MemeSound (String compilationName, String name, String description, String imageName, String soundName, boolean verified) {
        this.compilationName = compilationName;
        this.name = name;
        this.description = description;
        this.imageName = imageName;
        this.soundName = soundName;
        this.verified = verified;
    }

    public int getId() {return id;}
    public void setId(int id) {this.id = id;}

    public String getName(){return name;}
    public String getDescription(){return description;}
    public String getCompilationName() {return compilationName;}
    public String getImageName() {return imageName;}
    public String getSoundName() {return soundName;}
    public boolean isVerified() {return verified;}

}
