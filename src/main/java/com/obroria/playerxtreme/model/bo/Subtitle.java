/*
 * A persisted subtitle row: a file subtitle carries a path and an empty track id, a track carries
 * its id and keeps filePath at "", and SubtitleManager looks rows up by that path.
 */
package com.obroria.playerxtreme.model.bo;

import com.orm.SugarRecord;

/**
 * A subtitle: a file on disk (filePath) or a track of the playing media (subtitleId). The flag
 * marks an embedded track or a built-in row such as "Disable", which has no file.
 */
public class Subtitle extends SugarRecord {

    private String subtitleName;
    private String subtitleId;
    private String filePath = "";
    private boolean embedded;

    /**
     * Needed by Sugar to build the rows it loads.
     */
    public Subtitle() {
    }

    public Subtitle(String subtitleName, String subtitleId, boolean embedded) {
        this.subtitleName = subtitleName;
        this.subtitleId = subtitleId;
        this.embedded = embedded;
    }

    public String getSubtitleName() {
        return subtitleName;
    }

    public String getSubtitleId() {
        return subtitleId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
