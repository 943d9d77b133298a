/*
 * Holds one picker group: a title and its media files.
 */
package com.torsavia.aorecorder.home.picker;

import com.torsavia.aorecorder.common.beans.MediaFileInfo;

import java.util.List;

public class PickerData {
    public String title;
    public List<MediaFileInfo> mediaFiles;
}
