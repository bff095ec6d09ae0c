/*
 * Holds one file action's details: old and target paths, a size parsed from text, a URL, the
 * action name, and a cached file path that starts null.
 */
package com.privetec.webInstaller.model;

public class ActionDetailsModel {
    public String oldAbsFilepath;
    public String targetAbsFilepath;
    public final long size;
    public final String url;

    public String cachedFile = null;

    public final String action;

    public ActionDetailsModel(String oldAbsFilepath, String targetAbsFilepath, String size, String url, String action) {
        this.oldAbsFilepath = oldAbsFilepath;
        this.targetAbsFilepath = targetAbsFilepath;
        // A null or empty size gives 0; other text must parse as a long ("2048" gives 2048) or
        // NumberFormatException is thrown.
        if(size != null && size.length() != 0){
            this.size = Long.parseLong(size);
        } else {
            this.size = 0;
        }
        this.url = url;
        this.action = action;
    }
}
