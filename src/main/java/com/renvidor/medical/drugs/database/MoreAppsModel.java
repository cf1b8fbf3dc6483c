package com.renvidor.medical.drugs.database;

/**
 * The other apps: id, name, description, image, package.
 */
public class MoreAppsModel extends BaseModel {
    public MoreAppsModel() {
        super("more_apps");
    }
}
