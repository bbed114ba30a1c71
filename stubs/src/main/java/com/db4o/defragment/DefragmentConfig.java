/*
 * Stand-in for db4o's com.db4o.defragment.DefragmentConfig (db4o is served by no package
 * registry).
 */
package com.db4o.defragment;

/**
 * Which file to defragment, and whether an old backup beside it may be deleted.
 */
public class DefragmentConfig {

    private final String origPath;

    private boolean forceBackupDelete;

    /**
     * @param origPath the container file; its backup is origPath + ".backup"
     */
    public DefragmentConfig(String origPath) {
        this.origPath = origPath;
    }

    /**
     * @param flag whether an existing backup is deleted instead of stopping the run
     */
    public void forceBackupDelete(boolean flag) {
        this.forceBackupDelete = flag;
    }

    String origPath() {
        return origPath;
    }

    String backupPath() {
        return origPath + ".backup";
    }

    boolean forceBackupDelete() {
        return forceBackupDelete;
    }
}
