/*
 * Empty class implementing the edit-video contract's Model interface, with no members.
 */
package com.galvavex.videoeditor.editvideo.model;

import com.galvavex.videoeditor.editvideo.contract.EditVideoContract;

public class EditVideoModel implements EditVideoContract.Model {
}
