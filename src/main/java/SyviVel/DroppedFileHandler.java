package SyviVel;

import java.io.File;

/**
 * Interface - a file has been dropped
 */
public interface DroppedFileHandler {
    /**
     * Called by NormsDropTarget once for each File in a drop.
     */
    void handleDroppedFile(File fl);
}
